package com.borland.primetime.help.viewer;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The https handler the browser registers by class name with the renderer's handler factory.
 */
public class HttpsURLStreamHandler extends URLStreamHandler {
  protected URLConnection openConnection(URL u) {
    return new HttpsURLConnection(u);
  }
}
