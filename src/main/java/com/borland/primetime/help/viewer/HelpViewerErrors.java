package com.borland.primetime.help.viewer;

/**
 * Error pages the browser shows in place of a page it cannot load. The codes HtmlBrowser uses are
 * 102 (page error: detail), 104 (proxy error: url, hint), 105 (load error: url, message) and 1001
 * (internal problem: class, method, exception text, or the method alone); each argument is shown
 * as a paragraph under the heading.
 */
public class HelpViewerErrors {
  public static String getErrorMessage(int code, String[] args) {
    StringBuffer page = new StringBuffer("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>");
    page.append(Res.unknownErrorMessage).append("</title></head><body><h2>").append(Res.unknownErrorMessage).append("</h2>");
    for (int i = 0; i < args.length; i++) {
      page.append("<p>").append(args[i]).append("</p>");
    }
    return page.append("<p>(").append(code).append(")</p></body></html>").toString();
  }
}
