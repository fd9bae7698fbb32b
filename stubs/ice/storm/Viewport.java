// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.Container;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/** A named display area; its id is its name. Events from it have the viewport as source. */
public class Viewport {
    final StormBase base;
    private final String name;
    final PropertyChangeSupport support = new PropertyChangeSupport(this);
    final List history = new ArrayList();
    int pos = -1;
    Container container;
    Pilot pilot;
    String location;
    private int zoom = 256;

    Viewport(StormBase base, String name) {
        this.base = base;
        this.name = name;
    }

    public Container getContainer() {
        return container;
    }

    public int getZoom() {
        return zoom;
    }

    /** 256 is 100 %; kept between 25 % and 400 %. */
    public void setZoom(int zoom) {
        this.zoom = Math.max(64, Math.min(1024, zoom));
        if (pilot != null) {
            pilot.refreshViewport();
        }
    }

    public String getLocation() {
        return location;
    }

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public Viewport getParent() {
        return null;
    }

    public Pilot getPilot() {
        return pilot;
    }

    public String getBaseUrl() {
        return location;
    }

    void fire(String property, Object oldValue, Object newValue) {
        support.firePropertyChange(property, oldValue, newValue);
    }
}
