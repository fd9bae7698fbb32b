package com.borland.primetime.help.viewer;

/**
 * Applies the viewer's settings to the page loading, before any browser is made.
 */
public class BrowserConfig {
  /** The proxy of the Preferences dialog, for http and https. */
  public static void setBrowserProperties() {
    ViewerProperties properties = ViewerProperties.getProperties();
    if (!properties.isUseProxy() || properties.getProxyHost() == null) {
      return;
    }
    String[] schemes = {"http", "https"};
    for (int i = 0; i < schemes.length; i++) {
      System.setProperty(schemes[i] + ".proxyHost", properties.getProxyHost());
      if (properties.getProxyPort() != null) {
        System.setProperty(schemes[i] + ".proxyPort", properties.getProxyPort());
      }
    }
  }
}
