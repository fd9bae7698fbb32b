package com.borland.primetime.help.viewer;

/**
 * Opens the page layout dialog; the action queues it on the event dispatch thread.
 */
class PageLayoutRunnable implements Runnable {
  private HtmlBrowser browser;

  PageLayoutRunnable(HtmlBrowser browser) {
    this.browser = browser;
  }

  public void run() {
    browser.pageLayout();
  }
}
