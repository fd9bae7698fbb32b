// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.xslt;

/** XSLT factory for XML pages; this engine shows XML without a transform. */
public class XalanTransformerFactory {
}
