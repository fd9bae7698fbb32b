// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/** Base of the https connection. Nothing installs it: URLs are opened through java.net. */
public class HttpURLConnection extends java.net.HttpURLConnection {
    public HttpURLConnection(URL url) {
        super(url);
    }

    /** Opens the socket for the connection. */
    protected Socket a(InetAddress address, int port) throws IOException {
        return new Socket(address, port);
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public boolean usingProxy() {
        return false;
    }

    public static void setCookieManager(CookieManager manager) {
    }

    public static void setGlobalProxyManager(ProxyManager manager) {
    }
}
