package com.borland.primetime.help.viewer;

/**
 * Opens the print preview of the browser's page; the action queues it on the event dispatch thread.
 */
class PrintPreviewRunnable implements Runnable {
  private HtmlBrowser browser;

  PrintPreviewRunnable(HtmlBrowser browser) {
    this.browser = browser;
  }

  public void run() {
    browser.printPreview();
  }
}
