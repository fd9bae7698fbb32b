// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

/** Shows one kind of content in a viewport. */
public abstract class Pilot {
    Viewport viewport;
    Component component;

    public abstract Component createComponent();

    public abstract void parse(ContentLoader loader) throws IOException;

    public abstract void clear(String contentType);

    public Viewport getPilotViewport() {
        return viewport;
    }

    public DocPane getDocPane() {
        return new DocPane(component);
    }

    /** Pilots that scroll restore this position after their next parse. */
    public void setPreScrollPosition(int x, int y) {
    }

    public String getCurrentLocation() {
        return viewport.getLocation();
    }

    /** A printer for the content, or null when it cannot be printed. */
    public StormPrinter createPrinter() {
        return null;
    }

    public void refreshViewport() {
        Container c = viewport.getContainer();
        if (c != null) {
            c.revalidate();
            c.repaint();
        }
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        viewport.fire(property, oldValue, newValue);
    }

    protected StormBase getStormBase() {
        return viewport.base;
    }
}
