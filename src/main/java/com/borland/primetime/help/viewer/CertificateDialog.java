/*
 * Shows a block of read-only wrapped text above three buttons (Close, OK and Cancel) in a dialog
 * that runs modally and is centred on the screen. The constructor creates every component and
 * layout before buildLayout wires them together. The Close, OK and Cancel listeners are handed
 * this dialog. closeWithResult0, 1 and 2 each dispose the dialog and store a code in result, which
 * stays 0 unless one of them runs.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CertificateDialog extends JDialog {
  /**
   * Centring uses the preferred size read after packing, so the frame's real size is known before
   * the location is worked out.
   */
  public void show() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setModal(true);
    pack();
    pack();
    Dimension size = getPreferredSize();
    setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    super.show();
  }

  JPanel contentPanel;
  JPanel textPanel;
  JPanel buttonPanel;
  JButton cancelButton;
  JButton okButton;
  JTextArea textArea;
  BorderLayout textPanelLayout;
  JButton closeButton;
  String text;
  /**
   * Starts at 0, so a dialog closed without any closeWithResult call reports 0.
   */
  int result;

  void closeWithResult0(ActionEvent actionevent) {
    dispose();
    result = 0;
  }

  void closeWithResult1(ActionEvent actionevent) {
    dispose();
    result = 1;
  }

  void closeWithResult2(ActionEvent actionevent) {
    dispose();
    result = 2;
  }

  /**
   * Needs every field, including text and both layouts, to be set first; the constructor assigns
   * them all before calling this.
   */
  private void buildLayout() throws Exception {
    contentPanel.setLayout(contentLayout);
    cancelButton.setText(Res.certificateCancelText);
    cancelButton.addActionListener(new CertificateCancelListener(this));
    okButton.setText(Res.certificateOkText);
    okButton.addActionListener(new CertificateOkListener(this));
    textArea.setText(text);
    textArea.setEditable(false);
    textArea.setBackground(contentPanel.getBackground());
    textArea.setLineWrap(true);
    // When Util.JAPANESE is set, word-boundary wrapping is off, so lines break at any character.
    textArea.setWrapStyleWord(!Util.JAPANESE);
    textPanel.setLayout(textPanelLayout);
    closeButton.setText(Res.certificateCloseText);
    closeButton.addActionListener(new CertificateCloseListener(this));
    buttonPanel.setLayout(buttonPanelLayout);
    getContentPane().add(contentPanel, "Center");
    // The buttons keep their own size in the lower right.
    contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    buttonPanel.add(closeButton, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    // The text stretches across the width only.
    contentPanel.add(textPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    textPanel.add(textArea, "Center");
    // Enter triggers OK.
    getRootPane().setDefaultButton(okButton);
  }

  public CertificateDialog(String s) {
    contentPanel = new JPanel();

    textPanel = new JPanel();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    okButton = new JButton();
    textArea = new JTextArea();
    textPanelLayout = new BorderLayout();
    closeButton = new JButton();


    result = 0;
    contentLayout = new GridBagLayout();
    buttonPanelLayout = new FlowLayout();


    // A failure while building is printed and swallowed, so the dialog still exists but may be
    // only partly laid out.
    try {
      text = s;
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  GridBagLayout contentLayout;
  FlowLayout buttonPanelLayout;

}
