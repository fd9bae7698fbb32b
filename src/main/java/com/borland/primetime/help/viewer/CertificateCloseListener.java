package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the certificate dialog with result 2 (trust and save).
 */
class CertificateCloseListener implements ActionListener {
  private CertificateDialog dialog;

  CertificateCloseListener(CertificateDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.closeWithResult2(e);
  }
}
