/*
 * Shows a modal dialog for choosing a printer, font, size, one or two columns and a letter range,
 * then prints the entries of a JList through the Java print API. On OK, applyAndPrint copies the
 * choices into fields, configures the shared PrinterJob from PrintGlobalSetting and starts the
 * job. The job then calls print once or more per page. print reads those fields, draws entries
 * column by column, and records in pageStarts where the next page begins. Because of that,
 * applyAndPrint must set the fields before the job runs, and pages must be produced in order.
 */
package com.borland.primetime.help.viewer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.RectangularShape;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;

public class IndexPrintDialog extends JDialog
      implements Printable {
   /**
    * Resolved and cached the first time applyAndPrint builds a print request; null until then.
    */
   static Class mediaAreaClass;

   GridBagLayout optionsLayout;
   JCheckBox twoColumnsBox;
   ButtonGroup rangeGroup;
   /**
    * When true, print ignores startLetter and endLetter and prints every non-empty entry.
    */
   boolean allEntries;
   /**
    * Upper-cased first letter of the latest entry not starting with a space. print sets it both in
    * its backward scan and while drawing, so sub-entries inherit their parent's letter across page
    * breaks.
    */
   char currentLetter;
   char endLetter;
   char startLetter;
   int columnCount;
   /**
    * In points. topMargin is both the top inset and the gap added after each line; leftMargin is
    * the x offset of text in the first column and the distance from each column divider to the
    * text after it.
    */
   int topMargin;
   int leftMargin;
   /**
    * List-model index of the first entry of each page, with -1 meaning not yet known. print fills
    * it page by page, and applyAndPrint drops it after each job so the next job recomputes it.
    */
   int[] pageStarts;
   Font font;
   JTextField fontSizeField;
   JLabel sizeLabel;
   JComboBox fontBox;
   JLabel fontLabel;
   JPanel optionsPanel;
   FlowLayout printerFlow;
   FlowLayout buttonFlow;
   JComboBox printerBox;
   JLabel printerLabel;
   JPanel printerPanel;
   JList indexList;
   GridBagLayout rangeLayout;
   GridBagLayout mainLayout;
   JButton cancelButton;
   JButton okButton;
   JPanel buttonPanel;
   JTextField endField;
   JLabel toLabel;
   JTextField startField;
   JLabel startLabel;
   JRadioButton rangeRadio;
   JPanel rangePanel;
   JRadioButton allRadio;
   JPanel mainPanel = new JPanel();

   static void handleRangeChange(IndexPrintDialog dlg) {
      dlg.updateRangeEnabled();
   }

   static void handleOk(IndexPrintDialog dlg) {
      dlg.applyAndPrint();
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
    * need no try block.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * The first call allocates 100 slots regardless of newpages. Later calls grow the array to
    * twice its length when newpages is not below the length, e.g. a request for page 100 on a
    * 100-slot array gives 200 slots. All new slots are -1, so pages never reached read as unknown.
    */
   private void ensureCapacity(int newpages) {
      if (pageStarts == null) {
         pageStarts = new int[100];
         for (int i = 0; i < pageStarts.length; i++) {
            pageStarts[i] = -1;
         }
      } else if (pageStarts.length <= newpages) {
         final int TO_EXTEND = pageStarts.length * 2;
         int[] newStarts = new int[TO_EXTEND];
         for (int i = 0; i < newStarts.length;
                 i++) {
            newStarts[i] = -1;
         }
         System.arraycopy(pageStarts, 0, newStarts, 0, pageStarts.length);
         pageStarts = newStarts;
      }
   }

   private void setPageStart(int page,
                             int start) {
      ensureCapacity(page);
      pageStarts[page] = start;
   }

   /**
    * Returns -1 for a page whose start has not been recorded yet.
    */
   private int getPageStart(int page) {
      ensureCapacity(page);
      return pageStarts[page];
   }

   private void populateFonts() {
      Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
      for (int i = 0; i < fonts.length; i++) {
         fontBox.addItem(fonts[i].getFontName());
      }
      // Selects the name of the current font so the box shows the default chosen in the
      // constructor.
      fontBox.setSelectedItem(font.getFontName());
   }

   private void populatePrinters() {
      PrintGlobalSetting oPrintG = PrintGlobalSetting.getPrintGlobalSetting();
      PrinterJob pjob = oPrintG.getPrinterJob();
      PrintService[] prints = PrinterJob.lookupPrintServices();
      for (int i = 0; i < prints.length; i++) {
         printerBox.addItem(prints[i].getName());
      }
      PrintService curService = pjob.getPrintService();
      // With no current service, the selection is set to null rather than to the first printer.
      printerBox.setSelectedItem(curService == null ? null : curService.getName());
   }

   private void applyAndPrint() {
      String fontName = (String) fontBox.getSelectedItem();

      // Falls back to 12 when the size field is not a whole number, e.g. "10.5" or an empty field.
      int fontSize = 12;
      try {
         fontSize = Integer.parseInt(fontSizeField.getText());
      } catch (NumberFormatException nfe) {
      }
      font = new Font(fontName, Font.PLAIN, fontSize);

      PrintGlobalSetting oPrintG = PrintGlobalSetting.getPrintGlobalSetting();
      PrinterJob pjob = oPrintG.getPrinterJob();
      String printer = (String) printerBox.getSelectedItem();

      PrintService[] prints = PrinterJob.lookupPrintServices();
      // Printers are matched by display name. If setPrintService throws, the job keeps its
      // previous service and the saved name stays unchanged.
      for (int i = 0; i < prints.length; i++) {
         if (prints[i].getName().equals(printer)) {
            try {
               pjob.setPrintService(prints[i]);
               oPrintG.setServiceName(prints[i].getName());
            } catch (PrinterException pe) {
            }
            break;
         }
      }

      try {
         // Only the first character counts, upper-cased, e.g. "mango" gives 'M'. Empty text throws
         // and falls back to 'A' (or 'Z' for the end letter).
         startLetter = startField.getText().toUpperCase().charAt(0);
      } catch (Exception e) {
         startLetter = 'A';
      }

      try {
         endLetter = endField.getText().toUpperCase().charAt(0);
      } catch (Exception e) {
         endLetter = 'Z';
      }

      allEntries = allRadio.isSelected();

      if (twoColumnsBox.isSelected()) {
         columnCount = 2;
      } else {
         columnCount = 1;
      }
      try {
         PageFormat pf = oPrintG.getDefaultPageFormat(oPrintG.getOrieantation());
         Paper p = pf.getPaper();
         // Sets a 10-point inset on every side, e.g. a 612-by-792 sheet gets a 592-by-772
         // imageable area. validatePage may still adjust it to what the printer allows.
         p.setImageableArea(10, 10, p.getWidth()-20, p.getHeight()-20);
         pf.setPaper(p);
         pjob.setPrintable(this, pjob.validatePage(pf));
         final PrintRequestAttributeSet printAttr = oPrintG.getPrintRequestAttributeSet();
         // the request is printed without a MediaPrintableArea attribute
         printAttr.remove( (mediaAreaClass == null ?
                            (mediaAreaClass = loadClass("javax.print.attribute.standard.MediaPrintableArea")) :
                            mediaAreaClass));
         // Blocks until the job has called print for every page, so pageStarts is complete before
         // it is cleared below.
         pjob.print( printAttr );

         pageStarts = null;
      } catch (PrinterException pe) {
         JOptionPane.showMessageDialog(this, Res.printingErrorMessage + pe.getMessage());
      }
   }

   /**
    * Page N starts where page N-1 stopped, so pages must be requested in order, starting at 0.
    * Repeated calls for the same page redraw it identically. Pages go on until the list runs out.
    */
   public int print(Graphics g, PageFormat format,
                    int pageIndex) throws PrinterException {
      // The API never asks for a negative page, but returning NO_SUCH_PAGE keeps getPageStart from
      // indexing below zero.
      if (pageIndex < 0) {
         return NO_SUCH_PAGE;
      }

      int start = getPageStart(pageIndex);
      // Page 0 has no recorded start. Any page reached before the previous one was drawn also
      // falls back to the first entry.
      if (start == -1) {
         start = 0;
      }

      ListModel model = indexList.getModel();
      int listSize = model.getSize();
      // The previous page stores its last drawn index plus one, so once the list is exhausted the
      // stored start reaches at least listSize and the job ends here.
      if (start >= listSize) {
         return NO_SUCH_PAGE;
      }
      // Sub-entries at the top of the page take the letter of the last entry before it that is
      // not one, however often the page is printed.
      for (int i = start - 1; i >= 0; i--) {
         String text = (String) model.getElementAt(i);
         if (text != null && text.length() > 0 && text.charAt(0) != ' ') {
            currentLetter = Character.toUpperCase(text.charAt(0));
            break;
         }
      }

      // Drawing is clipped and translated to the imageable area, so all later coordinates are
      // relative to its top-left corner.
      Graphics2D g2 = (Graphics2D) g.create((int) format.getImageableX(),
                                            (int) format.getImageableY(),
                                            (int) format.getImageableWidth(),
                                            (int) format.getImageableHeight());
      g2.setColor(Color.black);
      // Draws a frame one point inside the imageable area; the page number and column dividers sit
      // inside it.
      g2.drawRect(1, 1, (int) format.getImageableWidth() - 2,
                  (int) format.getImageableHeight() - 2);

      FontRenderContext frc = g2.getFontRenderContext();

      int x = leftMargin;
      int y = topMargin;
      int printedItems;
      int columnDivider = 1;
      // Each column gets an equal share of the width, e.g. 592 points and two columns give 296 per
      // column.
      int columnWidth = (int) (format.getImageableWidth()/columnCount);

      for (printedItems = start; printedItems < listSize; printedItems++) {
         String text = (String) model.getElementAt(printedItems);
         // An entry that cannot be read, or is empty, is skipped.
         if (text == null || text.length() == 0) continue;

         if (!allEntries) {
            // An entry starting with a space keeps the letter of the last entry that did not.
            char firstChar = text.charAt(0);
            if (firstChar != ' ') {
               currentLetter = Character.toUpperCase(firstChar);
            }
            // Range filtering compares characters, e.g. a range of M to P prints "Nail" and any
            // space-led sub-entries after it, but skips "Quartz".
            if ((currentLetter < startLetter) || (currentLetter > endLetter)) {
               continue;
            }
         }

         if (text != null) {
            TextLayout layout = new TextLayout(text, font, frc);
            RectangularShape bounds = layout.getBounds();
            // The baseline is placed one text-height below y, so y marks the top of the line.
            layout.draw(g2, x, y+(int)bounds.getHeight());

            y += (int)bounds.getHeight() + topMargin;
            // The entry that crosses the limit has already been drawn. With topMargin 5 and a
            // 772-point-high area, the limit is 772 - 10 - 20 = 742.
            if (y > format.getImageableHeight() - 2*topMargin - 20) {
               // In the last column the page is full. The loop stops with printedItems on the
               // entry just drawn, so the next page starts one past it.
               if (columnDivider >= columnCount) {
                  break;
               }
               x += columnWidth;
               y = topMargin;
               // The divider sits leftMargin to the left of the new column's text, e.g. x 15 + 296
               // = 311 gives a line at 296.
               g2.drawLine(x - leftMargin, 1, x - leftMargin, (int)format.getImageableHeight() - 2);
               columnDivider++;
            }
         }
      }

      // After a full loop printedItems equals listSize, so the stored start is listSize + 1 and
      // the next request returns NO_SUCH_PAGE. After a break it points just past the last drawn
      // entry.
      setPageStart(pageIndex+1, printedItems+1);

      // Pages are numbered from 1 at the bottom-left, 5 points above the bottom edge.
      g2.drawString("" + (pageIndex+1), leftMargin, (int)format.getImageableHeight()-5);

      g2.dispose();
      return PAGE_EXISTS;
   }

   /**
    * The letter fields are editable only while the range option is chosen.
    */
   private void updateRangeEnabled() {
      startField.setEnabled(rangeRadio.isSelected());
      endField.setEnabled(rangeRadio.isSelected());
   }

   private void initComponents() throws Exception {
      mainPanel.setLayout(mainLayout);
      allRadio.setText("All");
      rangePanel.setLayout(rangeLayout);
      // Row 0 of the range panel holds "All". Row 1 holds the range option, then "start from", the
      // start field, "to" and the end field in columns 1 to 4.
      rangeRadio.setVerifyInputWhenFocusTarget(true);
      rangeRadio.setActionCommand("rangeRadioButton");
      rangeRadio.setText("Indexes");
      startLabel.setText("start from");
      startField.setText("A");
      toLabel.setText("to");
      endField.setText("Z");
      okButton.setText("OK");
      cancelButton.setText("Cancel");
      printerLabel.setText("Printer:");
      buttonPanel.setLayout(buttonFlow);
      buttonFlow.setAlignment(FlowLayout.CENTER);
      printerPanel.setLayout(printerFlow);
      printerFlow.setAlignment(FlowLayout.LEFT);
      fontLabel.setText("Font:");
      sizeLabel.setText("Size:");
      // Reads the font set in the constructor, so the constructor must create it before calling
      // this method.
      fontSizeField.setText("" + font.getSize());
      optionsPanel.setLayout(optionsLayout);
      twoColumnsBox.setText("Two columns");

      getContentPane().add(mainPanel);

      rangePanel.add(allRadio,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 4), 0, 0));
      rangePanel.add(rangeRadio,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 0), 0, 0));
      rangePanel.add(startLabel,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 0, 4, 4), 0, 0));
      rangePanel.add(startField,
                     new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 4, 4, 4), 0, 0));
      rangePanel.add(endField,
                     new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 4, 4, 4), 0, 0));
      rangePanel.add(toLabel,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 4), 0, 0));
      // The main grid puts the printer row at (1,0), the range panel at (1,1), the options across
      // both columns at row 2, and the buttons at (1,3).
      mainPanel.add(optionsPanel,
                    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
      optionsPanel.add(fontLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 5, 5), 0, 0));
      optionsPanel.add(fontBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 5, 5), 0, 0));
      optionsPanel.add(sizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 20, 5, 5), 0, 0));
      optionsPanel.add(fontSizeField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 5, 5), 0, 0));
      optionsPanel.add(twoColumnsBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 0, 5, 4), 0, 0));
      mainPanel.add(printerPanel,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
      printerPanel.add(printerLabel, null);
      printerPanel.add(printerBox, null);
      mainPanel.add(buttonPanel,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(4, 4, 4, 4), 0, 0));
      buttonPanel.add(okButton, null);
      buttonPanel.add(cancelButton, null);
      mainPanel.add(rangePanel,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 4, 4, 4), 0, 0));
      // These controls start from the constructor defaults: all entries and two columns.
      allRadio.setSelected(allEntries);
      populatePrinters();

      populateFonts();

      twoColumnsBox.setSelected(columnCount > 1);
      okButton.addActionListener(new ActionListener() {
         private final IndexPrintDialog dialog = IndexPrintDialog.this;

         public void actionPerformed(ActionEvent e) {
            // Printing runs on the event thread before the dialog closes, so the dialog stays up
            // until pjob.print returns.
            IndexPrintDialog.handleOk(dialog);
            dialog.dispose();
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         private final IndexPrintDialog dialog = IndexPrintDialog.this;

         public void actionPerformed(ActionEvent e) {
            dialog.dispose();
         }
      });
      rangeGroup.add(allRadio);
      rangeGroup.add(rangeRadio);
      allRadio.addActionListener(new ActionListener() {
         private final IndexPrintDialog dialog = IndexPrintDialog.this;

         public void actionPerformed(ActionEvent e) {
            IndexPrintDialog.handleRangeChange(dialog);
         }
      });
      rangeRadio.addActionListener(new ActionListener() {
         private final IndexPrintDialog dialog = IndexPrintDialog.this;

         public void actionPerformed(ActionEvent e) {
            IndexPrintDialog.handleRangeChange(dialog);
         }
      });
      // Syncs the letter fields with the initial radio choice. With allEntries true they start
      // disabled.
      updateRangeEnabled();
   }

   public IndexPrintDialog(Frame owner, String title, JList indexItems) {
      super(owner, title, true);
      allRadio = new JRadioButton();
      rangePanel = new JPanel();
      rangeRadio = new JRadioButton();
      startLabel = new JLabel();
      startField = new JTextField();
      toLabel = new JLabel();
      endField = new JTextField();
      buttonPanel = new JPanel();
      okButton = new JButton();
      cancelButton = new JButton();
      mainLayout = new GridBagLayout();
      rangeLayout = new GridBagLayout();
      printerPanel = new JPanel();
      printerLabel = new JLabel();
      printerBox = new JComboBox();
      buttonFlow = new FlowLayout();
      printerFlow = new FlowLayout();
      optionsPanel = new JPanel();
      fontLabel = new JLabel();
      fontBox = new JComboBox();
      sizeLabel = new JLabel();
      fontSizeField = new JTextField();
      // Defaults: 10-point font, 15-point left margin, 5-point top margin, two columns, all
      // entries. They must be set before initComponents, which reads them.
      font = new Font("dialog.plain", Font.PLAIN, 10);
      leftMargin = 15;
      topMargin = 5;
      columnCount = 2;
      allEntries = true;
      rangeGroup = new ButtonGroup();
      twoColumnsBox = new JCheckBox();
      optionsLayout = new GridBagLayout();

      indexList = indexItems;
      try {
         initComponents();
         pack();
      } catch (Exception ex) {
         // A failure while building the layout is only printed, and the dialog is still returned.
         ex.printStackTrace();
      }
   }
}
