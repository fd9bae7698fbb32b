// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

/** A note a pilot gives about its content, sent as the "hint" property. */
public class Hint {
    private String description;

    public Hint(Pilot pilot, ContentLoader loader) {
    }

    public void setCustomDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
