// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.util;

/** Engine settings; this engine has none. */
public class Defs {
    public static void setProperty(String key, String value) {
    }
}
