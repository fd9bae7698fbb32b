package com.borland.primetime.help.viewer;

import java.awt.Window;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

/**
 * The print dialog: the JDK's print service dialog over the services HelpPrinter offers. It
 * changes the attributes in place; status 1 means Print was pressed.
 */
public class PrintSetupDialog {
  private int x, y;
  private PrintService[] services;
  private int selectedIndex;
  private DocFlavor flavor;
  private PrintRequestAttributeSet attributes;
  private PrintService printService;
  private int status;

  /** The owner is a Frame or a Dialog, or null. */
  public PrintSetupDialog(Window owner, HelpPrinter printer, int x, int y, PrintService[] services,
                          int selectedIndex, DocFlavor flavor, PrintRequestAttributeSet attributes) {
    this.x = x;
    this.y = y;
    this.services = services;
    this.selectedIndex = selectedIndex;
    this.flavor = flavor;
    this.attributes = attributes;
  }

  /** Shows the modal dialog at x, y. */
  public void show() {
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
    return false;
  }

  /** The scale in percent, as Page Layout set it. */
  public int getScale() {
    return PrintGlobalSetting.getPrintGlobalSetting().getScale();
  }

  public static void showNoPrintService() {
    JOptionPane.showMessageDialog(null, Res.noPrinterMessage);
  }
}
