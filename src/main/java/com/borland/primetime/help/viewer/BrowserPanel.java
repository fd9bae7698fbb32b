package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One browser of the viewer frame, with its status line below the page.
 */
public class BrowserPanel extends JPanel {
  /** Whether the status lines are shown; panels made later follow it too. */
  static boolean statusVisible = true;

  private JLabel statusLine = new JLabel(" ");
  private HtmlBrowser browser;

  public BrowserPanel(ViewerFrame frame) {
    super(new BorderLayout());
    JPanel content = new JPanel(new BorderLayout());
    add(content, BorderLayout.CENTER);
    add(statusLine, BorderLayout.SOUTH);
    statusLine.setVisible(statusVisible);
    browser = new HtmlBrowser(content, frame);
  }

  public HtmlBrowser getBrowser() {
    return browser;
  }

  /**
   * A null url shows the default topic; a title, when given, replaces the page's.
   */
  public void gotoUrl(String url, String title) {
    browser.gotoLocation(url == null ? HelpSystem.getDefaultTopic() : url);
    if (title != null) {
      browser.setDocumentTitle(title);
    }
  }

  public void updateStatus(String status) {
    statusLine.setText(status);
  }

  public void updateStatusVisible() {
    statusLine.setVisible(statusVisible);
    revalidate();
  }
}
