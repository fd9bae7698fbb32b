package com.borland.primetime.help;

/**
 * A help topic given by its url.
 */
public class SimpleHelpTopic implements HelpTopic {
  private String url;

  public SimpleHelpTopic(String url) {
    this.url = url;
  }

  public String getUrlString() {
    return url;
  }
}
