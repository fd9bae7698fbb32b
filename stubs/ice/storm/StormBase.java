// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The browser engine: named viewports, each showing its content through a pilot. Loads are
 * synchronous and run on the event dispatch thread.
 */
public class StormBase {
    private final Map viewports = new HashMap();
    private final HistoryManager history = new HistoryManager(this);
    private ViewportCallback viewportCallback;
    private ScripterCallback scripterCallback;
    private Viewport main, active;
    private boolean moving;
    private int blank;

    public void setComponentToolkitName(String name) {
    }

    public void setViewportCallback(ViewportCallback callback) {
        viewportCallback = callback;
    }

    public void setScripterCallback(ScripterCallback callback) {
        scripterCallback = callback;
    }

    public void init(StormBase browser) {
    }

    /** The font pages in that encoding get where they name none; null keeps the pilot's own. */
    public Font getUserDefaultFont(String encoding) {
        return null;
    }

    /** Creates the viewport when needed and leaves an empty pilot for the type in it. */
    public void clearContent(String contentType, String viewportName) {
        Viewport vp = target(viewportName);
        setPilot(vp, contentType);
        vp.getPilot().clear(contentType);
        active = vp;
    }

    public Viewport findViewportByName(String name) {
        return (Viewport) viewports.get(name);
    }

    public Viewport getActiveViewport() {
        return active;
    }

    /** null makes the main viewport active. */
    public void setActiveViewport(Viewport vp) {
        active = vp == null ? main : vp;
    }

    public Viewport getCurrentViewport() {
        return active != null ? active : main;
    }

    public HistoryManager getHistoryManager() {
        return history;
    }

    public void gotoLocation(String location) {
        renderContent(location, null, null);
    }

    public void gotoLocation(URL url) {
        gotoLocation(url.toString());
    }

    public void gotoLocation(int id, String target) {
    }

    /** Loads a URL into the viewport named target; links in pages come in here. */
    public void renderContent(String location, String item, String target) {
        renderContent(new ContentLoader(location, null), target);
    }

    public void renderContent(ContentLoader loader, String target) {
        a(loader, target(target));
    }

    /** The render step both renderContent forms end in. */
    protected void a(final ContentLoader loader, final Viewport vp) {
        if (SwingUtilities.isEventDispatchThread()) {
            render(loader, vp);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> render(loader, vp));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stopLoading(String viewportName) {
    }

    public void addPropertyChangeListener(PropertyChangeListener l, String viewportName) {
        Viewport vp = findViewportByName(viewportName);
        if (vp != null) {
            vp.support.addPropertyChangeListener(l);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener l, String viewportName) {
        Viewport vp = findViewportByName(viewportName);
        if (vp != null) {
            vp.support.removePropertyChangeListener(l);
        }
    }

    /** Drops the viewports; windows opened for other targets are disposed. */
    public void dispose() {
        for (Iterator i = viewports.values().iterator(); i.hasNext(); ) {
            Viewport vp = (Viewport) i.next();
            if (vp != main && viewportCallback != null) {
                viewportCallback.disposeTopLevelContainer(vp);
            }
        }
        viewports.clear();
        main = active = null;
    }

    /** Loads a history entry without recording it. */
    void load(Viewport vp, String location) {
        moving = true;
        try {
            a(new ContentLoader(location, null), vp);
        } finally {
            moving = false;
        }
    }

    /** The viewport for a target; unknown names and every "_blank" get a new one. */
    private Viewport target(String name) {
        Viewport vp = name == null ? getCurrentViewport() : findViewportByName(name);
        if (vp == null) {
            vp = new Viewport(this, "_blank".equals(name) ? name + ++blank : name);
            viewports.put(vp.getName(), vp);
            if (main == null) {
                main = vp;
            }
            vp.container = viewportCallback.createTopLevelContainer(vp);
        }
        return vp;
    }

    /** Puts the pilot for the type into the viewport, reusing the one there if it fits. */
    private void setPilot(Viewport vp, String type) {
        boolean html = type == null || type.startsWith("text/") || type.startsWith("image/") || type.indexOf("xml") != -1;
        if (vp.pilot != null && html == vp.pilot instanceof ice.pilots.html4.ThePilot) {
            return;
        }
        Pilot p = html ? (Pilot) new ice.pilots.html4.ThePilot() : new ice.pilots.notsupported.ThePilot();
        p.viewport = vp;
        p.component = p.createComponent();
        vp.pilot = p;
        Container c = vp.getContainer();
        if (c != null) {
            c.removeAll();
            c.setLayout(new BorderLayout());
            c.add(p.component, BorderLayout.CENTER);
            p.refreshViewport();
        }
    }

    private void render(ContentLoader loader, Viewport vp) {
        vp.fire("contentLoading", null, "begin");
        try {
            String type = loader.getContentType();
            if (loader.getException() != null) {
                throw loader.getException();
            }
            setPilot(vp, type);
            vp.fire("contentRendering", null, "begin");
            vp.getPilot().parse(loader);
        } catch (Exception e) {
            loader.fail(e);
            vp.fire("contentLoading", loader, "error");
            return;
        }
        if (loader.getURL() != null) {
            vp.location = loader.getLocation();
            if (!moving && loader.in == null) {
                vp.history.subList(vp.pos + 1, vp.history.size()).clear();
                vp.history.add(vp.location);
                vp.pos++;
            }
        }
        vp.fire("location", null, loader.getLocation());
        vp.fire("history", null, "modified");
        vp.fire("contentRendering", null, "end");
        vp.fire("contentLoading", null, "stop");
    }
}
