// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.util.net;

/** Protocol handlers are java.net's own; these calls change nothing. */
public class URLStreamHandlerFactory {
    public static void removeStreamHandler(String protocol) {
    }

    public static void addStreamHandler(String protocol, String handlerClassName) {
    }
}
