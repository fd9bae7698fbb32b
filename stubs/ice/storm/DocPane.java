// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JScrollPane;

/** Scroll offsets of a pilot's component. */
public class DocPane {
    private final Component component;

    DocPane(Component component) {
        this.component = component;
    }

    private Point position() {
        return component instanceof JScrollPane ? ((JScrollPane) component).getViewport().getViewPosition() : new Point();
    }

    public int getScrollX() {
        return position().x;
    }

    public int getScrollY() {
        return position().y;
    }
}
