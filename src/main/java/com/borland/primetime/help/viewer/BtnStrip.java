package com.borland.primetime.help.viewer;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A row of dialog buttons, aligned right.
 */
public class BtnStrip extends JPanel {
  /**
   * The flag has no use here; every caller passes false.
   */
  public BtnStrip(boolean flag) {
    super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
  }

  // The labels are the look and feel's own OK and Cancel texts.
  public JButton createOkButton(boolean add) {
    return createButton(UIManager.getString("OptionPane.okButtonText"), add);
  }

  public JButton createCancelButton(boolean add) {
    return createButton(UIManager.getString("OptionPane.cancelButtonText"), add);
  }

  private JButton createButton(String text, boolean add) {
    JButton button = new JButton(text);
    if (add) add(button);
    return button;
  }
}
