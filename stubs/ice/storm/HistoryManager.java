// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

/** Back, forward and reload over each viewport's list of visited URLs, keyed by viewport id. */
public class HistoryManager {
    private final StormBase base;

    HistoryManager(StormBase base) {
        this.base = base;
    }

    public boolean canGoBack(String id) {
        Viewport vp = base.findViewportByName(id);
        return vp != null && vp.pos > 0;
    }

    public boolean canGoForward(String id) {
        Viewport vp = base.findViewportByName(id);
        return vp != null && vp.pos < vp.history.size() - 1;
    }

    public void goBack(String id) {
        go(id, -1);
    }

    public void goForward(String id) {
        go(id, 1);
    }

    public void reload(String id) {
        go(id, 0);
    }

    private void go(String id, int step) {
        Viewport vp = base.findViewportByName(id);
        if (vp != null && vp.pos + step >= 0 && vp.pos + step < vp.history.size()) {
            vp.pos += step;
            base.load(vp, (String) vp.history.get(vp.pos));
        }
    }
}
