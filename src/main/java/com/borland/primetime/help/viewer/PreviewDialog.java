/*
 * Shows a print preview dialog for a help browser. It stacks one PreviewPage per page that the
 * browser's printer reports inside a gray scrollable container, with Print, Page Layout and Close
 * buttons below. Each constructor builds the components, then initLayout arranges them, fills the
 * pages through populatePages, and attaches button listeners and keyboard bindings before pack
 * sizes the dialog. Page Layout reruns the browser's layout, then on a later event-queue turn
 * reinitializes the printer and rebuilds the pages. Arrow and page keys go through scrollView,
 * which moves the scroll bars by the increments that populatePages derives from the page size.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class PreviewDialog extends DefDialog {
  GridBagLayout mainLayout;
  private PrintGlobalSetting printSettings;
  int pageSpacing;
  int lineSpacing;
  HtmlBrowser browser;
  BorderLayout previewLayout;
  JScrollPane scrollPane;
  PreviewContainer pageContainer;
  JButton printButton;
  GridBagLayout buttonLayout;
  JButton pageLayoutButton;
  JButton closeButton;
  JPanel previewPanel;
  JPanel buttonPanel;
  JPanel mainPanel = new JPanel();
  /**
   * Sizes every preview page from the default page format for the current orientation and ties
   * scrolling to that size. A block step is one page height (or width) and a vertical unit step is
   * a quarter of the height; for example, a 792-point-tall page gives steps of 792 and 198.
   */
  private void populatePages() {
    HelpPrinter printer = browser.getPrinter();
    PageFormat pageOne =
        printSettings.getDefaultPageFormat(printSettings.getOrieantation());
    int width =  (int)pageOne.getWidth();
    int height = (int)pageOne.getHeight();

    scrollPane.getVerticalScrollBar().setBlockIncrement(height);
    scrollPane.getVerticalScrollBar().setUnitIncrement(height/4);
    scrollPane.getHorizontalScrollBar().setBlockIncrement(width);
    int pages = printer.getTotalPages();
    // Old pages are removed first, so calling this again after a layout change replaces the pages
    // rather than appending to them.
    pageContainer.removeAll();
    for (int i=0;i<pages;i++) {
      PreviewPage thePage = new PreviewPage(width,height,i,printer);
      pageContainer.add(thePage);
    }
    // Revalidating lets the scroll pane recompute the container's size after the set of pages has
    // changed.
    this.getRootPane().revalidate();
  }

  /**
   * pageView wins over horiz: a page move shifts the vertical bar by its block increment and falls
   * back to the horizontal bar only if the vertical bar is null. Otherwise horiz picks which bar
   * moves by one unit, and moveUp negates the step. JScrollBar clamps values that fall outside its
   * range, so pressing Page Up at the top has no effect.
   */
  private void scrollView(final boolean horiz,boolean pageView,boolean moveUp) {
    JScrollBar vertBar = scrollPane.getVerticalScrollBar();
    JScrollBar horizBar = scrollPane.getHorizontalScrollBar();
    if (pageView) {
      if (vertBar != null)
        vertBar.setValue(vertBar.getValue() + (moveUp ? (-vertBar.getBlockIncrement()) :
                                               vertBar.getBlockIncrement()) );
      else if (horizBar != null)
        horizBar.setValue(horizBar.getValue() + (moveUp ? (-horizBar.getBlockIncrement()) :
                                                 horizBar.getBlockIncrement()) );
    }
    else {
      // populatePages never sets the horizontal unit increment, so left and right arrows use the
      // scroll bar's own unit increment.
      if (horiz)
        horizBar.setValue(horizBar.getValue() + (moveUp ? (-horizBar.getUnitIncrement()) :
                                                 horizBar.getUnitIncrement()) );
      else
        vertBar.setValue(vertBar.getValue() + (moveUp ? (-vertBar.getUnitIncrement()) :
                                               vertBar.getUnitIncrement()) );
    }
  }
  protected Dimension getMinimumDialogSize() {
    return null;
  }
  /**
   * Only configures components that the constructor has already created, so it must run after all
   * those fields are assigned.
   */
  private void initLayout() throws Exception {
    mainPanel.setLayout(mainLayout);
    closeButton.setText(Res.closeLabel);
    buttonPanel.setLayout(buttonLayout);
    pageLayoutButton.setText(Res.pageLayoutLabel);
    printButton.setText(Res.printLabel);
    previewPanel.setLayout(previewLayout);
    // The preview row takes all the extra height (weighty 1.0), while the button row keeps its
    // natural height and sits at the bottom right.
    mainPanel.add(buttonPanel,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    mainPanel.add(previewPanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

    pageContainer.setBackground(Color.GRAY);
    previewPanel.add(scrollPane, BorderLayout.CENTER);
    // Grid columns 0, 1 and 4 put Print, Page Layout and Close in that order from left to right;
    // the empty columns have no width.
    buttonPanel.add(closeButton,
                    new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    buttonPanel.add(pageLayoutButton,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    buttonPanel.add(printButton,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    this.getContentPane().add(mainPanel);
    // Pages are built once the main panel is in the content pane, so the root-pane revalidate
    // inside populatePages reaches them.
    this.populatePages();
    buttonPanel.invalidate();
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    printButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browser.getPrinter().print();
      }
    });
    pageLayoutButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browser.pageLayout();
        // Runs after events already queued; initPrint comes first so that populatePages reads the
        // page count of the new layout.
        java.awt.EventQueue.invokeLater(new Runnable() {
          public void run() {
            browser.getPrinter().initPrint();
            populatePages();
          }
        });
      }
    });

    // Scroll up one page
    AbstractAction pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(false, true, true);
      }
    };
    // Bindings on the root pane with this condition fire while any component inside the dialog has
    // focus.
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Scroll down one page
    pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(false, true, false);
      }
    };
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Account for scroll down
    pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(false, false, false);
      }
    };
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Account of scroll up
    pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(false, false, true);
      }
    };
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Horizontal move right
    pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(true, false, false);
      }
    };
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Horizontal move left
    pages = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        scrollView(true, false, true);
      }
    };
    getRootPane().registerKeyboardAction(pages, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    setCancelButton(closeButton);
  }

  /**
   * No owner, an empty title, and non-modal.
   */
  public PreviewDialog(HtmlBrowser browser) {
    this(browser, (Frame) null, "", false);
  }
  /**
   * If initLayout throws, the exception is printed and pack is skipped, so the dialog keeps
   * whatever it had been given so far.
   */
  public PreviewDialog(HtmlBrowser browser,Frame owner, String title, boolean isModal) {
    super(owner, title, isModal);
    buttonPanel = new JPanel();
    previewPanel = new JPanel();
    closeButton = new JButton();
    pageLayoutButton = new JButton();
    buttonLayout = new GridBagLayout();
    printButton = new JButton();
    pageContainer = new PreviewContainer();
    scrollPane = new JScrollPane(pageContainer);
    previewLayout = new BorderLayout();
    lineSpacing = 10;
    pageSpacing = 20;
    printSettings = PrintGlobalSetting.getPrintGlobalSetting();
    mainLayout = new GridBagLayout();
    this.browser = browser;
    try  {
      initLayout();
      this.pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
  /**
   * Identical to the Frame-owned constructor except for the owner type, so any change to one body
   * has to be made in the other as well.
   */
  public PreviewDialog(HtmlBrowser browser,Dialog owner, String title, boolean isModal) {
    super(owner, title, isModal);
    buttonPanel = new JPanel();
    previewPanel = new JPanel();
    closeButton = new JButton();
    pageLayoutButton = new JButton();
    buttonLayout = new GridBagLayout();
    printButton = new JButton();
    pageContainer = new PreviewContainer();
    scrollPane = new JScrollPane(pageContainer);
    previewLayout = new BorderLayout();
    lineSpacing = 10;
    pageSpacing = 20;
    printSettings = PrintGlobalSetting.getPrintGlobalSetting();
    mainLayout = new GridBagLayout();
    this.browser = browser;
    try  {
      initLayout();
      this.pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
}
