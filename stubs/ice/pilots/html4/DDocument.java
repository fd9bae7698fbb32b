// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.pilots.html4;

import java.net.URL;

/** HTML copied out of a page, with the page's URL as its base. */
public class DDocument {
    String html = "";
    URL base;
}
