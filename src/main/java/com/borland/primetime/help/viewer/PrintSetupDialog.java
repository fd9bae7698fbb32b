package com.borland.primetime.help.viewer;

import java.awt.Window;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * The print dialog: the JDK's print service dialog over the services HelpPrinter offers. It
 * changes the attributes in place; status 1 means Print was pressed. When the page has a
 * selection, a small dialog first offers to print the selection only.
 */
public class PrintSetupDialog {
  private Window owner;
  private HelpPrinter printer;
  private int x, y;
  private PrintService[] services;
  private int selectedIndex;
  private DocFlavor flavor;
  private PrintRequestAttributeSet attributes;
  private PrintService printService;
  private int status;
  private boolean selectionOnly;

  /** The owner is a Frame or a Dialog, or null. */
  public PrintSetupDialog(Window owner, HelpPrinter printer, int x, int y, PrintService[] services,
                          int selectedIndex, DocFlavor flavor, PrintRequestAttributeSet attributes) {
    this.owner = owner;
    this.printer = printer;
    this.x = x;
    this.y = y;
    this.services = services;
    this.selectedIndex = selectedIndex;
    this.flavor = flavor;
    this.attributes = attributes;
  }

  /** Shows the modal dialog at x, y. */
  public void show() {
    if (printer.getBrowser().isSelected()) {
      JCheckBox box = new JCheckBox(Res.selectionOnlyText);
      JOptionPane.showMessageDialog(owner, box, Res.printRangeTitle, JOptionPane.PLAIN_MESSAGE);
      selectionOnly = box.isSelected();
    }
    printService = ServiceUI.printDialog(null, x, y, services, services[selectedIndex], flavor, attributes);
    status = printService != null ? 1 : 0;
  }

  public int getStatus() {
    return status;
  }

  public PrintService getPrintService() {
    return printService;
  }

  public PrintRequestAttributeSet getAttributes() {
    return attributes;
  }

  public boolean isSelectionOnly() {
    return selectionOnly;
  }

  /** The scale in percent, as Page Layout set it. */
  public int getScale() {
    return PrintGlobalSetting.getPrintGlobalSetting().getScale();
  }

  public static void showNoPrintService() {
    JOptionPane.showMessageDialog(null, Res.noPrinterMessage);
  }
}
