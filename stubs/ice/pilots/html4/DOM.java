// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.pilots.html4;

import ice.storm.StormBase;

/** Makes documents for printing a selection; holds the XSLT factory, which nothing uses. */
public class DOM {
    private static Object transformFactory;

    public static DOM getInstance(StormBase browser) {
        return new DOM();
    }

    public DDocument createDDocument(ThePilot pilot, boolean empty) {
        return new DDocument();
    }

    public static Object getTransformFactory(StormBase browser) {
        return transformFactory;
    }

    public static void setTransformFactory(StormBase browser, Object factory) {
        transformFactory = factory;
    }
}
