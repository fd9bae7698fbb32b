package com.borland.primetime.help.viewer;

import javax.swing.JComboBox;

/**
 * Offers the header and footer fields, in the order of PrintGlobalSetting's TITLE..BLANK.
 */
public class HeaderFooterComboBox extends JComboBox {
  public HeaderFooterComboBox() {
    super(PrintGlobalSetting.HEADERSANDFOOTERS);
  }
}
