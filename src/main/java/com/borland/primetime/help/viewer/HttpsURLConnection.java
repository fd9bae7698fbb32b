package com.borland.primetime.help.viewer;

import ice.net.HttpURLConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLContext;

public class HttpsURLConnection extends HttpURLConnection {
  // Opens the connection socket over TLS; returns null when that fails.
  protected Socket a(InetAddress address, int port) throws
      IOException {
    try {
      // A single TLS context is created on first use and shared by all connections. Initialising
      // it with nulls selects the default key managers, trust managers and random source.
      if (sslContext == null) {
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
      }
      return sslContext.getSocketFactory().createSocket(address, port);
    }
    catch (Exception ex) {
      return null;
    }
  }

  public HttpsURLConnection(URL url) {
    super(url);
  }

  private static SSLContext sslContext;
}
