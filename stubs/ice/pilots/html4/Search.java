// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.pilots.html4;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** Find in the text the pane shows at each call; a match is selected and scrolled to. */
public class Search {
    private final JEditorPane pane;
    private String text = "";
    private boolean matchCase, found;
    private int pos;

    Search(JEditorPane pane) {
        this.pane = pane;
    }

    public void setMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    /** Keeps the position, so the same text continues from the last match. */
    public void setSearchText(String text) {
        this.text = text;
    }

    public void setSearchPos(int pos) {
        this.pos = pos;
        found = false;
    }

    /** The offset of the last match. */
    public int getSearchPos() {
        return pos;
    }

    public boolean findNext() {
        return find(true);
    }

    public boolean findPrevious() {
        return find(false);
    }

    private boolean find(boolean next) {
        Document doc = pane.getDocument();
        String page, s = text;
        try {
            page = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            return false;
        }
        if (!matchCase) {
            page = page.toLowerCase();
            s = s.toLowerCase();
        }
        int i = next ? page.indexOf(s, found ? pos + 1 : pos) : page.lastIndexOf(s, pos - 1);
        if (s.length() == 0 || i < 0) {
            return false;
        }
        pos = i;
        found = true;
        pane.select(i, i + s.length());
        pane.getCaret().setSelectionVisible(true);
        try {
            pane.scrollRectToVisible(pane.modelToView2D(i).getBounds());
        } catch (Exception e) {
        }
        return true;
    }
}
