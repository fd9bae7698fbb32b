/*
 * Draws one page of the help printer's output as a fixed-size white panel with a black matte
 * border. paint replays the shared StormPrinter's layout from the start to reach its own page
 * index, then draws the header, the page body clipped to the imageable area, and the footer.
 * Preferred, minimum and maximum sizes all equal the given width and height plus the border
 * insets, so layouts cannot stretch or shrink the panel.
 */
package com.borland.primetime.help.viewer;

import ice.storm.StormPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class PreviewPage extends JPanel {

  private PrintGlobalSetting settings = PrintGlobalSetting.getPrintGlobalSetting();

  private HelpPrinter printer;
  private int width, height;
  private int pageIndex;

  /**
   * Each repaint lays out every earlier page again: page index 3 lays out pages 0 to 2 and then 3,
   * so painting later pages costs more.
   */
  public void paint(Graphics g) {
    StormPrinter stormPrinter = printer.getStormPrinter();
    // The printer, shared with other pages and with printing, lays out pages in sequence; restart
    // and skip ahead. Stops early if the printer runs out of pages first.
    stormPrinter.reset();
    for (int i=0;i<pageIndex&&stormPrinter.layoutNextPage();i++);
    // If this index has no page, nothing is drawn.
    if (stormPrinter.layoutNextPage() == false) return;

    g.setColor(getBackground());
    g.fillRect(0,0,getWidth(),getHeight());

    // The imageable offsets come from getPageFormat, while PreviewDialog sizes the panel from
    // getDefaultPageFormat.
    PageFormat pf = settings.getPageFormat(settings.getOrieantation());

    HeaderFooter header = printer.getHeader(pageIndex);
    header.setSize(getWidth(),header.getHeight());
    header.paint(g);
    // The created Graphics is translated and clipped to the imageable rectangle, so printPage
    // draws from its own origin inside the margins.
    Graphics pg2 = g.create((int)pf.getImageableX(),(int)pf.getImageableY(),
                            (int)pf.getImageableWidth(),(int)pf.getImageableHeight());
    stormPrinter.printPage(pg2);
    pg2.dispose();
    HeaderFooter footer = printer.getFooter(pageIndex);
    footer.setSize(getWidth(),footer.getHeight());
    // The footer's Graphics starts at the bottom strip of the panel, one footer height tall.
    pg2 = g.create(0,getHeight() - footer.getHeight(),getWidth(),footer.getHeight());

    footer.paint(pg2);
    pg2.dispose();
    // The border is painted last so it stays on top of the header, body and footer.
    paintBorder(g);
  }
  public Dimension getMinimumSize() { return getPreferredSize();}
  public Dimension getMaximumSize() { return getPreferredSize();}
  public Dimension getPreferredSize() {
    Insets iets = getInsets();
    return new Dimension(width + iets.left + iets.right,height + iets.top + iets.bottom);
  }
  /**
   * Only repaints; the parent picks up the new preferred size the next time it is validated.
   */
  public void setScaledSize(int width,int height) {
    this.width = width;
    this.height = height;
    this.repaint();
  }
  public PreviewPage(int width,int height,int pageIndex,HelpPrinter printer) {
    super();
    this.printer = printer;
    this.width = width;
    this.height = height;
    this.pageIndex = pageIndex;
    this.setBackground(Color.white);
    this.setBorder(new MatteBorder(1,1,2,2,Color.black));
  }
}
