/*
 * Forwards every action event it receives to the one CertificateDialog given at construction, just
 * as the cancel and close listeners do for their own results.
 */
package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the certificate dialog with result 1 (trust).
 */
class CertificateOkListener implements ActionListener {
  private CertificateDialog dialog;

  CertificateOkListener(CertificateDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.closeWithResult1(e);
  }
}
