// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.net;

import java.net.URL;

/** Base of the https connection. Nothing installs it: URLs are opened through java.net. */
public class HttpURLConnection extends java.net.HttpURLConnection {
    public HttpURLConnection(URL url) {
        super(url);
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
