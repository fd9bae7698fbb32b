package com.borland.primetime.help.viewer;

/**
 * Prints the browser's page; the action queues it on the event dispatch thread.
 */
class PrintRunnable implements Runnable {
  private HtmlBrowser browser;

  PrintRunnable(HtmlBrowser browser) {
    this.browser = browser;
  }

  public void run() {
    browser.printDoc();
  }
}
