// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.net;

/** Cookies are left to java.net. */
public class CookieManager {
}
