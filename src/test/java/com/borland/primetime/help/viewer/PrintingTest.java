/*
 * Builds the example help base plus long.html, a page of 80 paragraphs that prints to several
 * pages, and opens it in one shared frame. The global print settings are cloned first; after each
 * test they are copied back and every "print." viewer property is removed, so a layout saved by
 * one test does not reach the next. Pages are checked by painting a Printable into a white image
 * and counting the runs of inked rows in bands such as the top and bottom 20 points. Actions that
 * show a modal dialog are posted with later, which returns at once, so the test thread can go on
 * to find the dialog and click its button. Most tests run only when the machine has no print
 * service, since they expect the no-printer messages.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Page layout, print preview, print and print index, used as a user does. The machine may have no
 * printer, so pages are painted into images.
 */
public class PrintingTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File base;
  private static ViewerFrame frame;
  /**
   * Snapshot of the global settings taken before any test changes them; resetSettings restores it.
   */
  private static PrintGlobalSetting saved;

  @BeforeClass
  public static void open() throws Exception {
    base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    String page = "<html><head><title>Long page</title></head><body><h1>Long page</h1>";
    for (int i = 0; i < 80; i++) page += "<p>Paragraph " + i + " of a page long enough for several printed pages.</p>";
    Files.write(new File(base, "long.html").toPath(), (page + "</body></html>").getBytes("UTF-8"));
    frame = ViewerFixture.open(base, "long.html");
    // Cloned, because the global object itself is changed by the tests and copied back from this
    // copy.
    saved = (PrintGlobalSetting)PrintGlobalSetting.getPrintGlobalSetting().clone();
  }

  @AfterClass
  public static void close() throws Exception {
    ViewerFixture.close(frame);
  }

  @After
  public void resetSettings() {
    PrintGlobalSetting.getPrintGlobalSetting().copy(saved);
    // The keys are copied to an array first, so entries can be removed without changing the set
    // being walked.
    Object[] keys = ViewerProperties.getProperties().keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      if (keys[i].toString().startsWith("print.")) ViewerProperties.getProperties().remove(keys[i]);
    }
  }

  /** Page i of p painted on a white page of the format, or null when p has no page i. */
  static BufferedImage paint(Printable p, PageFormat pf, int i) throws Exception {
    // One pixel per point of the format, so a width of 792.0 points gives an image 792 pixels
    // wide.
    BufferedImage image = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    // Any result other than PAGE_EXISTS, such as NO_SUCH_PAGE past the last page, makes paint
    // return null.
    int result = p.print(g, pf, i);
    g.dispose();
    return result == Printable.PAGE_EXISTS ? image : null;
  }

  /** The number of runs of rows y0..y1 that hold a non-white pixel between x0 and x1. */
  static int lines(BufferedImage image, int x0, int y0, int x1, int y1) {
    // Counts each change from a blank row to an inked row: rows blank, ink, ink, blank, ink give
    // 2. The mask drops the alpha byte, so any colour but pure white counts as ink; the end bounds
    // are exclusive.
    int lines = 0;
    boolean before = false;
    for (int y = y0; y < y1; y++) {
      boolean ink = false;
      for (int x = x0; x < x1; x++) ink |= (image.getRGB(x, y) & 0xffffff) != 0xffffff;
      if (ink && !before) lines++;
      before = ink;
    }
    return lines;
  }

  /** The image's pixels but for a 20 point strip at the top and the bottom. */
  static int[] body(BufferedImage image) {
    // Rows 20 up to height - 20, read as one array of width times (height - 40) pixels.
    return image.getRGB(0, 20, image.getWidth(), image.getHeight() - 40, null, 0, image.getWidth());
  }

  /** Clicks the only button of the message showing now, after checking its text. */
  static void answer(String message) throws Exception {
    // Fails the test if the message showing is not the expected one, before any button is clicked.
    final JOptionPane pane = (JOptionPane)ViewerFixture.find(JOptionPane.class);
    assertEquals(message, pane.getMessage());
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        ((JButton)find(pane, JButton.class, null)).doClick();
      }
    });
  }

  /** Clicks OK in the index print dialog; with no printer here, printing fails and says so. */
  static void printIndex(final IndexPrintDialog dialog) throws Exception {
    // The dialog's printing runs in a later task, so the test thread can then find and answer the
    // error message it raises.
    later(new Runnable() {
      public void run() {
        dialog.okButton.doClick();
      }
    });
    // With no print service the message is the error text followed by "No print service found.".
    answer(Res.printingErrorMessage + "No print service found.");
  }

  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  @Test
  public void pageLayoutIsSavedAndUsedByPreviewAndPrint() throws Exception {
    ViewerFixture.click(frame, HelpActions.PRINTSETUP);
    final PageLayoutDialog dialog = (PageLayoutDialog)ViewerFixture.find(PageLayoutDialog.class);
    final PrintGlobalSetting settings = PrintGlobalSetting.getPrintGlobalSetting();
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        PageLayoutPanel panel = dialog.layoutPanel;
        // The 85 point margin is converted into the settings' current unit, as the field expects
        // values in that unit.
        panel.topMarginField.setText("" + PrintGlobalSetting.convertFromPoint(85, settings.getUnit()));
        panel.landscapeButton.doClick();
        panel.scaleSpinner.setValue(Integer.valueOf(50));
        panel.topHeaderBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[PrintGlobalSetting.SIMPLEPAGENO]);
        dialog.okButton.doClick();
      }
    });
    assertEquals(OrientationRequested.LANDSCAPE, settings.getOrieantation());
    // The margin is stored in points; it is rounded before comparing, so a value such as 84.99
    // from the unit round trip still reads 85.
    assertEquals("85 50 1", Math.round(Double.parseDouble(ViewerProperties.getProperties().getProperty("print.margin.top")))
                 + " " + ViewerProperties.getProperties().getProperty("print.scale")
                 + " " + ViewerProperties.getProperties().getProperty("print.header.middle"));
    // Printing: the header (title, page number, URL) at the paper's top, the text below the
    // 85 point margin, on landscape pages.
    final HelpPrinter[] printer = new HelpPrinter[1];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        printer[0] = new HelpPrinter(frame.getActiveBrowser());
      }
    });
    // The page number chosen for the middle of the top header reads "1" on page 0.
    assertEquals("1", printer[0].getHeader(0).middleLabel.getText());
    PageFormat pf = settings.getDefaultPageFormat(settings.getOrieantation());
    BufferedImage page = paint(printer[0], pf, 0);
    // The landscape layout saved above makes the page wider than it is tall.
    assertTrue(page.getWidth() > page.getHeight());
    // One inked run in the top 20 rows, the header line; rows 21 to 84 stay blank up to the 85
    // point margin, and text follows below it.
    assertEquals(1, lines(page, 0, 0, page.getWidth(), 20));
    assertEquals(0, lines(page, 0, 21, page.getWidth(), 84));
    assertTrue(lines(page, 0, 85, page.getWidth(), page.getHeight() - 20) > 3);
    // The preview lays out the same pages.
    ViewerFixture.click(frame, HelpActions.PRINTPREVIEW);
    final PreviewDialog preview = (PreviewDialog)ViewerFixture.find(PreviewDialog.class);
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        preview.closeButton.doClick();
      }
    });
    // The preview holds one component for each page the printer lays out.
    assertEquals(printer[0].getTotalPages(), preview.pageContainer.getComponentCount());
    // Each preview page component is 3 pixels wider than the painted page.
    assertEquals(page.getWidth() + 3, preview.pageContainer.getComponent(0).getPreferredSize().width);
  }

  @Test
  public void previewShowsPagesWithHeadersAndFootersAndItsButtonsWork() throws Exception {
    // Skipped where a print service exists, as the Print button would then not show the no-printer
    // message.
    Assume.assumeTrue(PrinterJob.lookupPrintServices().length == 0);
    ViewerFixture.click(frame, HelpActions.PRINTPREVIEW);
    final PreviewDialog preview = (PreviewDialog)ViewerFixture.find(PreviewDialog.class);
    final BufferedImage[] pages = new BufferedImage[4];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // Pages 0 and 1, then both again with the shared printer rewound in between.
        for (int i = 0; i < pages.length; i++) {
          // Before the fourth paint the printer the pages share is rewound, so pages[3] repaints
          // page 1 from the start and must equal pages[1].
          if (i == 3) frame.getActiveBrowser().getPrinter().getStormPrinter().reset();
          // i % 2 paints the components 0, 1, 0, 1.
          JComponent page = (JComponent)preview.pageContainer.getComponent(i % 2);
          pages[i] = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
          Graphics2D g = pages[i].createGraphics();
          page.paint(g);
          g.dispose();
        }
      }
    });
    assertTrue(preview.pageContainer.getComponentCount() > 2);
    BufferedImage page = pages[1];
    int w = page.getWidth(), h = page.getHeight();
    // Inside a 3 pixel border, the top 20 rows hold one header line and the bottom 20 rows one
    // footer line.
    assertEquals(1, lines(page, 3, 3, w - 3, 20));
    assertEquals(1, lines(page, 3, h - 20, w - 3, h - 3));
    // The bodies of pages 0 and 1 differ, so each shows its own part of the text.
    assertFalse(Arrays.equals(body(pages[0]), body(page)));
    assertArrayEquals(body(page), body(pages[3]));
    // Print (no printer here), Page Layout (cancelled) and Close.
    later(new Runnable() {
      public void run() {
        preview.printButton.doClick();
      }
    });
    // With no printer, Print in the preview only shows this message.
    answer(Res.noPrinterMessage);
    later(new Runnable() {
      public void run() {
        preview.pageLayoutButton.doClick();
      }
    });
    final PageLayoutDialog layout = (PageLayoutDialog)ViewerFixture.find(PageLayoutDialog.class);
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        layout.cancelButton.doClick();
      }
    });
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        preview.closeButton.doClick();
      }
    });
    assertFalse(preview.isShowing());
  }

  @Test
  public void printSaysNoPrinterAndPrintsThroughHelpPrinter() throws Exception {
    Assume.assumeTrue(PrinterJob.lookupPrintServices().length == 0);
    ViewerFixture.click(frame, HelpActions.PRINT);
    // With no printer, the Print action shows only the no-printer message and prints nothing.
    answer(Res.noPrinterMessage);
    // A new HelpPrinter prints every page, each with its header and footer.
    final HelpPrinter[] printer = new HelpPrinter[1];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        printer[0] = new HelpPrinter(frame.getActiveBrowser());
      }
    });
    PrintGlobalSetting settings = PrintGlobalSetting.getPrintGlobalSetting();
    PageFormat pf = settings.getDefaultPageFormat(settings.getOrieantation());
    int pages = 0;
    // Paints pages from 0 until paint returns null, checking the header in the top 20 rows and the
    // footer in the bottom 20 of each.
    for (BufferedImage page; (page = paint(printer[0], pf, pages)) != null; pages++) {
      assertEquals(1, lines(page, 0, 0, page.getWidth(), 20));
      assertEquals(1, lines(page, 0, page.getHeight() - 20, page.getWidth(), page.getHeight()));
    }
    assertTrue(pages > 1);
    // The pages painted match the printer's own page count.
    assertEquals(printer[0].getTotalPages(), pages);
    // Content that cannot be printed is said so, and has no pages.
    final File zip = new File(base, "data.zip");
    Files.write(zip.toPath(), new byte[] {'P', 'K', 5, 6});
    // Navigating and building the printer run in one later task; that task shows the not-supported
    // message, which answer dismisses before the page count is read.
    later(new Runnable() {
      public void run() {
        frame.getActiveBrowser().gotoLocation(zip.toURI().toString());
        printer[0] = new HelpPrinter(frame.getActiveBrowser());
      }
    });
    answer(Res.printingNotSupportedMessage);
    try {
      assertEquals(0, printer[0].getTotalPages());
      assertNull(paint(printer[0], pf, 0));
    } finally {
      // The shared frame goes back to long.html even when the checks fail, as the other tests
      // print that page.
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          frame.getActiveBrowser().gotoLocation(base.toURI() + "long.html");
        }
      });
    }
  }

  @Test
  public void printIndexLaysOutTheChosenRangeInOneOrTwoColumns() throws Exception {
    Assume.assumeTrue(PrinterJob.lookupPrintServices().length == 0);
    // Selects the Index tab, whose list takes the key that opens the index print dialog.
    final JTabbedPane tabs = (JTabbedPane)find((Container)find(frame, NavPanel.class, null), JTabbedPane.class, null);
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        tabs.setSelectedIndex(1);
      }
    });
    final JList list = (JList)find((Container)tabs.getComponentAt(1), JList.class, null);
    later(new Runnable() {
      public void run() {
        // Ctrl+Shift+P on the index list opens the modal IndexPrintDialog, so the key is posted
        // with later.
        list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, KeyEvent.VK_P, 'P'));
      }
    });
    final IndexPrintDialog dialog = (IndexPrintDialog)ViewerFixture.find(IndexPrintDialog.class);
    assertEquals("Dialog.plain", dialog.fontBox.getSelectedItem());
    // A 300 by 150 point sheet whose imageable area is the whole sheet, small enough that 40
    // entries need more than one page.
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(300, 150);
    paper.setImageableArea(0, 0, 300, 150);
    pf.setPaper(paper);
    // Entries from O to P in one column: "options" and "printing".
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        dialog.rangeRadio.doClick();
        dialog.startField.setText("o");
        dialog.endField.setText("p");
        dialog.twoColumnsBox.setSelected(false);
      }
    });
    printIndex(dialog);
    assertFalse(dialog.isShowing());
    BufferedImage page = paint(dialog, pf, 0);
    // The band x 10 to 140 holds just two lines, the entries "options" and "printing".
    assertEquals(2, lines(page, 10, 3, 140, 130));
    // All entries in two columns fill the second column too.
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        dialog.allRadio.doClick();
        dialog.twoColumnsBox.setSelected(true);
      }
    });
    printIndex(dialog);
    page = paint(dialog, pf, 0);
    assertTrue(lines(page, 10, 3, 130, 130) > 4);
    // Ink right of x 160 shows the second column is used.
    assertTrue(lines(page, 160, 3, 297, 130) > 0);
    // Entries that cannot be read or are empty are left out.
    final IndexPrintDialog[] other = new IndexPrintDialog[1];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // The null entry and the empty one are dropped, leaving two lines for "apple" and "pear".
        other[0] = new IndexPrintDialog(frame, "", new JList(new Object[] {"apple", null, "", "pear"}));
        other[0].rangeRadio.doClick();
      }
    });
    printIndex(other[0]);
    assertEquals(2, lines(paint(other[0], pf, 0), 10, 3, 140, 130));
    // An index longer than two pages prints to its last entry.
    final String[] entries = new String[40];
    for (int i = 0; i < entries.length; i++) entries[i] = "entry " + i;
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        other[0] = new IndexPrintDialog(frame, "", new JList(entries));
        other[0].twoColumnsBox.setSelected(false);
      }
    });
    printIndex(other[0]);
    int printed = 0;
    // Summing the lines over every page up to the first missing one must give 40, one line per
    // entry, with none lost or repeated across pages.
    for (int i = 0; (page = paint(other[0], pf, i)) != null; i++) printed += lines(page, 10, 3, 290, 130);
    assertEquals(entries.length, printed);
    // A page painted twice, as printing does, keeps the sub-entries of the term before it.
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // "apple" with eleven sub-entries and then "banana", the range ending at "a", so the
        // sub-entries run onto page 1.
        other[0] = new IndexPrintDialog(frame, "", new JList(new Object[] {"apple", " pl", " pl", " pl", " pl", " pl", " pl", " pl", " pl", " pl", " pl", " pl", "banana"}));
        other[0].rangeRadio.doClick();
        other[0].endField.setText("a");
        other[0].twoColumnsBox.setSelected(false);
      }
    });
    printIndex(other[0]);
    // Page 0 is painted first, as a print job would, before page 1 is painted twice.
    paint(other[0], pf, 0);
    assertEquals(3, lines(paint(other[0], pf, 1), 10, 3, 290, 130));
    // The second paint of page 1 must show the same 3 lines as the first.
    assertEquals(3, lines(paint(other[0], pf, 1), 10, 3, 290, 130));
  }

  /** While service is set, it is the default print service, standing in for a printer. */
  static class StreamLookup extends PrintServiceLookup {
    /**
     * Set by the selection test before printing and cleared in its finally block.
     */
    static PrintService service;

    /**
     * Each lookup returns an empty array, so this provider adds no services and supplies only the
     * default one.
     */
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
      return new PrintService[0];
    }

    public PrintService[] getPrintServices() {
      return new PrintService[0];
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
      return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
      return service;
    }
  }

  @Test
  public void printWithSelectionOnlyPaintsJustTheSelection() throws Exception {
    Assume.assumeTrue(PrinterJob.lookupPrintServices().length == 0);
    // The editor pane inside the browser container that holds the text of long.html.
    final JEditorPane pane = (JEditorPane)find(frame.getActiveBrowser().iceBrowserContainer, JEditorPane.class, null);
    final HelpPrinter[] printer = new HelpPrinter[1];
    // Registers the lookup, then sets as its default service a PostScript stream service that
    // writes into a byte buffer, so the job has somewhere to print.
    PrintServiceLookup.registerServiceProvider(new StreamLookup());
    StreamLookup.service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
        .getPrintService(new ByteArrayOutputStream());
    try {
      // Paragraphs 3 and 4 selected, Print, "Selection only" ticked, then Print in the JDK's dialog.
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          try {
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            // Selects from the start of "Paragraph 3 " up to the start of "Paragraph 5 ", covering
            // paragraphs 3 and 4.
            pane.select(text.indexOf("Paragraph 3 "), text.indexOf("Paragraph 5 "));
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
          printer[0] = new HelpPrinter(frame.getActiveBrowser());
        }
      });
      later(new Runnable() {
        public void run() {
          // print shows a modal choice first, so it runs in a later task.
          printer[0].print();
        }
      });
      // The choice holds the "Selection only" check box, ticked here before its button is clicked.
      final JOptionPane choice = (JOptionPane)ViewerFixture.find(JOptionPane.class);
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          ((JCheckBox)find(choice, JCheckBox.class, Res.selectionOnlyText)).doClick();
          ((JButton)find(choice, JButton.class, null)).doClick();
        }
      });
      // The next dialog is the JDK's print dialog; its default button starts the job.
      final JDialog dialog = (JDialog)ViewerFixture.find(JDialog.class);
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          dialog.getRootPane().getDefaultButton().doClick();
        }
      });
    } finally {
      // Cleared so no later lookup gets the stream service as the default.
      StreamLookup.service = null;
    }
    // The printer is rewound after the job, which read it to its end.
    printer[0].getStormPrinter().reset();
    PrintGlobalSetting settings = PrintGlobalSetting.getPrintGlobalSetting();
    BufferedImage page = paint(printer[0], settings.getDefaultPageFormat(settings.getOrieantation()), 0);
    // Between the header and footer strips the page holds just two inked lines, the two selected
    // paragraphs.
    assertEquals(2, lines(page, 0, 21, page.getWidth(), page.getHeight() - 21));
  }
}
