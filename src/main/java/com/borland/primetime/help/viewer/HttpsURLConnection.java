/*
 * Opens HTTP connections over TLS, verifying that the server's certificate names the host in the
 * URL.
 */
package com.borland.primetime.help.viewer;

import ice.net.HttpURLConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class HttpsURLConnection extends HttpURLConnection {
  // Opens the connection socket over TLS to the URL's host, whose name the server's certificate
  // must hold; throws IOException when that fails.
  protected Socket a(InetAddress address, int port) throws
      IOException {
    try {
      // One SSLContext is made on first use and shared by all instances through the static field.
      // Passing nulls to init uses the default key managers, trust managers and random source.
      if (sslContext == null) {
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
      }
      // The TLS socket is layered over a plain socket to the given address. The final true makes
      // closing the TLS socket close the plain one too.
      SSLSocket socket = (SSLSocket)sslContext.getSocketFactory().createSocket(new Socket(address, port), url.getHost(), port, true);
      SSLParameters parameters = socket.getSSLParameters();
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      socket.setSSLParameters(parameters);
      return socket;
    }
    catch (GeneralSecurityException ex) {
      throw new IOException(ex);
    }
  }

  public HttpsURLConnection(URL url) {
    super(url);
  }

  private static SSLContext sslContext;
}
