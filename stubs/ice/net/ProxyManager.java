// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.net;

/** Proxies are left to java.net. */
public class ProxyManager {
    public void setNoProxy(String hosts) {
    }
}
