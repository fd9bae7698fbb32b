package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the certificate dialog with result 0 (do not trust), as closing the window does.
 */
class CertificateCancelListener implements ActionListener {
  private CertificateDialog dialog;

  CertificateCancelListener(CertificateDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.closeWithResult0(e);
  }
}
