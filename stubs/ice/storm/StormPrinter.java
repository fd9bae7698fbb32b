// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.Graphics;

/** Lays content out on pages one after another and paints the page laid out last. */
public interface StormPrinter {
    boolean layoutNextPage();

    /** Rewinds to before the first page. */
    void reset();

    /** 256 is 100 %. */
    void setZoom(int zoom);

    void setPageSize(int width, int height);

    void printPage(Graphics g);
}
