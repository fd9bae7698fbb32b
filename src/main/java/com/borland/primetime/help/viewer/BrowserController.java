package com.borland.primetime.help.viewer;

import javax.swing.JPopupMenu;

/**
 * The window an HtmlBrowser reports to: status text, menu states and its context menu.
 */
public interface BrowserController {
  JPopupMenu getContextMenu();

  void updateStatus(String status);

  void updateCopyMenuState(boolean enabled);

  void updateControlStates(boolean canGoBack, boolean canGoForward);

  HtmlBrowser getHtmlBrowser();
}
