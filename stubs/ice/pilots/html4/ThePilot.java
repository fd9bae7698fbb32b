// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.pilots.html4;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.StormPrinter;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;

/** The HTML pilot: shows text, HTML and images in a JEditorPane. */
public class ThePilot extends Pilot {
    private static final Pattern CHARSET = Pattern.compile("(?i)charset\\s*=\\s*[\"']?([a-z0-9][\\w.:-]*)");
    private final HTMLEditorKit kit = new HTMLEditorKit();
    private final JEditorPane pane = new JEditorPane();
    private final JScrollPane scroll = new JScrollPane(pane);
    private final Map listeners = new HashMap();
    private String source, html = "", encoding;
    private boolean forced, saveSource = true;
    private URL base;
    private Point preScroll;
    private Document dom;

    public ThePilot() {
        pane.setEditable(false);
        pane.setEditorKit(kit);
        // the viewer's Back, Forward, Home, Select All and New Tab keys
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        for (int key : new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_HOME, KeyEvent.VK_A, KeyEvent.VK_T}) {
            pane.getInputMap().put(KeyStroke.getKeyStroke(key, mask), "none");
            scroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, mask), "none");
        }
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
                String link = String.valueOf(e.getURL() != null ? e.getURL() : e.getDescription());
                firePropertyChange("statusLine", null, e.getEventType() == HyperlinkEvent.EventType.ENTERED ? link : "");
            } else if (e instanceof HTMLFrameHyperlinkEvent) {
                ((HTMLDocument) pane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
            } else if (e.getURL() != null) {
                AttributeSet a = (AttributeSet) e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
                String target = a == null ? null : (String) a.getAttribute(HTML.Attribute.TARGET);
                if (target == null || target.equals("") || target.equals("_self") || target.equals("_top") || target.equals("_parent")) {
                    target = getPilotViewport().getName();
                }
                getStormBase().renderContent(e.getURL().toString(), null, target);
            }
        });
        pane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    send("contextmenu", e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                send(e.isPopupTrigger() ? "contextmenu" : "mouseup", e);
            }
        });
    }

    public Component createComponent() {
        return scroll;
    }

    /** Decodes with the forced charset, else the content type's, else the page's meta, else ISO-8859-1. */
    public void parse(ContentLoader loader) throws IOException {
        String type = loader.getContentType();
        InputStream in = loader.getURLConnection().getInputStream();
        byte[] data;
        try {
            data = in.readAllBytes();
        } finally {
            in.close();
        }
        String cs = forced && encoding != null ? encoding : charset(type);
        if (cs == null) {
            cs = charset(new String(data, "ISO-8859-1"));
        }
        encoding = cs == null ? "ISO-8859-1" : cs;
        source = new String(data, encoding);
        base = loader.getURL();
        if (type != null && type.startsWith("image/")) {
            html = "<html><body><img src=\"" + base + "\"></body></html>";
        } else if (type != null && type.startsWith("text/") && type.indexOf("html") == -1) {
            html = "<pre>" + source.replace("&", "&amp;").replace("<", "&lt;") + "</pre>";
        } else {
            html = source;
        }
        dom = null;
        show();
        Object title = pane.getDocument().getProperty(javax.swing.text.Document.TitleProperty);
        firePropertyChange("title", null, title == null ? "" : title.toString());
        final String ref = base == null ? null : base.getRef();
        final Point at = preScroll == null ? new Point() : preScroll;
        preScroll = null;
        SwingUtilities.invokeLater(() -> {
            if (ref != null) {
                scrollTo(ref);
            } else {
                scroll.getViewport().setViewPosition(at);
            }
        });
    }

    /** Scrolls the element with the id ref, else the <a name> ref, to the top. */
    private void scrollTo(String ref) {
        ElementIterator it = new ElementIterator(pane.getDocument());
        for (Element e = it.first(); e != null; e = it.next()) {
            if (ref.equals(e.getAttributes().getAttribute(HTML.Attribute.ID))) {
                try {
                    Rectangle r = pane.modelToView2D(e.getStartOffset()).getBounds();
                    r.height = scroll.getViewport().getHeight();
                    pane.scrollRectToVisible(r);
                } catch (BadLocationException x) {
                }
                return;
            }
        }
        pane.scrollToReference(ref);
    }

    public void clear(String contentType) {
        source = null;
        html = "";
        dom = null;
        refreshViewport();
    }

    private static String charset(String s) {
        Matcher m = CHARSET.matcher(s == null ? "" : s);
        return m.find() && Charset.isSupported(m.group(1)) ? m.group(1) : null;
    }

    /** font, if not null, is the page's font where the page names none. zoom scales every font, in 256ths. */
    private static HTMLDocument read(HTMLEditorKit kit, String html, URL base, int zoom, Font font) throws IOException {
        // CSS sizes are whole points, too coarse for a step of 16/256, so the fonts are scaled here
        StyleSheet styles = new StyleSheet() {
            public Font getFont(AttributeSet a) {
                Font f = super.getFont(a);
                return f.deriveFont(f.getSize2D() * zoom / 256);
            }
        };
        styles.addStyleSheet(kit.getStyleSheet());
        HTMLDocument doc = new HTMLDocument(styles);
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        doc.setBase(base);
        doc.getStyleSheet().addRule("body { font-size: " + (font == null ? 14 : font.getSize()) + "pt"
            + (font == null ? "" : "; font-family: " + font.getFamily()) + " }");
        try {
            kit.read(new StringReader(html), doc, 0);
        } catch (BadLocationException e) {
            throw new IOException(e);
        }
        return doc;
    }

    private void show() throws IOException {
        pane.setDocument(read(kit, html, base, getPilotViewport().getZoom(), getStormBase().getUserDefaultFont(encoding)));
    }

    /** Shows the page again at the viewport's zoom. */
    public void refreshViewport() {
        try {
            show();
        } catch (IOException e) {
        }
        super.refreshViewport();
    }

    public void setPreScrollPosition(int x, int y) {
        preScroll = new Point(x, y);
    }

    public String getLastParsedSource() {
        return saveSource ? source : null;
    }

    public void saveLastParsedSource(boolean save) {
        saveSource = save;
    }

    /** The page parsed into a W3C DOM (elements and text). */
    public Document getDocument() {
        if (dom == null && source != null) {
            try {
                final Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                final Node[] at = {d.appendChild(d.createElement("html"))};
                new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback() {
                    // The attribute sets handed to the callbacks are dropped, so this Document
                    // holds only element names and text, whereas a W3C HTML DOM of a page keeps
                    // each element's attributes.
                    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                        if (t != HTML.Tag.HTML) {
                            at[0] = at[0].appendChild(d.createElement(t.toString()));
                        }
                    }

                    public void handleEndTag(HTML.Tag t, int pos) {
                        if (t != HTML.Tag.HTML && at[0] != d.getDocumentElement()) {
                            at[0] = at[0].getParentNode();
                        }
                    }

                    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                        at[0].appendChild(d.createElement(t.toString()));
                    }

                    public void handleText(char[] text, int pos) {
                        at[0].appendChild(d.createTextNode(new String(text)));
                    }
                }, true);
                dom = d;
            } catch (Exception e) {
            }
        }
        return dom;
    }

    /** Texts of the h1-h6 headings in the visible area, top to bottom. */
    public String[] getVisibleHeadings() {
        List texts = new ArrayList();
        javax.swing.text.Document doc = pane.getDocument();
        ElementIterator it = new ElementIterator(doc);
        for (Element e = it.first(); e != null; e = it.next()) {
            Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (name instanceof HTML.Tag && name.toString().matches("h[1-6]")) {
                try {
                    Rectangle2D r = pane.modelToView2D(e.getStartOffset());
                    Rectangle view = scroll.getViewport().getViewRect();
                    if (r != null && r.getMaxY() > view.y && r.getY() < view.getMaxY()) {
                        texts.add(doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()).trim());
                    }
                } catch (BadLocationException x) {
                }
            }
        }
        return (String[]) texts.toArray(new String[0]);
    }

    public Search getSearch() {
        return new Search(pane);
    }

    public String getSelectedText() {
        return pane.getSelectedText();
    }

    public void setSelectAll() {
        pane.selectAll();
        pane.getCaret().setSelectionVisible(true);
    }

    public void clearSelection() {
        pane.select(pane.getSelectionStart(), pane.getSelectionStart());
    }

    /** The point is relative to the visible area, scrolled by scrollX, scrollY. */
    public boolean isInSelection(int posX, int posY, int scrollX, int scrollY) {
        int i = pane.viewToModel2D(new Point(posX + scrollX, posY + scrollY));
        return i >= pane.getSelectionStart() && i < pane.getSelectionEnd();
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setForcedEncoding(boolean forced) {
        this.forced = forced;
    }

    /** Kept across pages; adding the same listener again changes nothing. */
    public void addPersistentDOMEventListener(String type, EventListener l, boolean useCapture) {
        ((Set) listeners.computeIfAbsent(type, k -> new LinkedHashSet())).add(l);
    }

    private void send(String type, MouseEvent e) {
        Set set = (Set) listeners.get(type);
        if (set != null) {
            Point at = scroll.getViewport().getViewPosition();
            Point screen = e.getLocationOnScreen();
            DOMUIEvent event = new DOMUIEvent(type, e.getX() - at.x, e.getY() - at.y, at.x, at.y, screen.x, screen.y);
            for (Object l : new ArrayList(set)) {
                ((EventListener) l).handleEvent(event);
            }
        }
    }

    public void copySelected(DDocument dd) {
        StringWriter w = new StringWriter();
        try {
            kit.write(w, pane.getDocument(), pane.getSelectionStart(), pane.getSelectionEnd() - pane.getSelectionStart());
        } catch (Exception e) {
        }
        dd.html = w.toString();
        dd.base = base;
    }

    public StormPrinter createPrinter() {
        return new Printer(html, base, getStormBase().getUserDefaultFont(encoding));
    }

    public StormPrinter createPrinter(DDocument dd) {
        return new Printer(dd.html, dd.base, getStormBase().getUserDefaultFont(encoding));
    }

    /** Pages are slices of an off-screen pane as wide as the page at the zoom, ending above a cut line. */
    private static class Printer implements StormPrinter {
        private final JEditorPane p = new JEditorPane();
        private int zoom = 256, width = 468, height = 648, top, bottom;

        Printer(String html, URL base, Font font) {
            HTMLEditorKit kit = new HTMLEditorKit();
            p.setEditorKit(kit);
            // no background, which would cover a header printed where the page begins
            p.setOpaque(false);
            try {
                p.setDocument(read(kit, html, base, 256, font));
            } catch (IOException e) {
            }
        }

        public boolean layoutNextPage() {
            int w = width * 256 / zoom;
            p.setSize(w, Short.MAX_VALUE);
            p.setSize(w, p.getPreferredSize().height);
            if (bottom >= p.getHeight()) {
                return false;
            }
            top = bottom;
            bottom = top + height * 256 / zoom;
            try {
                Rectangle2D r = p.modelToView2D(p.viewToModel2D(new Point(0, bottom)));
                if (r != null && r.getY() > top && r.getY() < bottom && r.getMaxY() > bottom) {
                    bottom = (int) r.getY();
                }
            } catch (BadLocationException e) {
            }
            return true;
        }

        public void reset() {
            top = bottom = 0;
        }

        public void setZoom(int zoom) {
            this.zoom = Math.max(1, zoom);
        }

        public void setPageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void printPage(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(zoom / 256.0, zoom / 256.0);
            g2.translate(0, -top);
            g2.clipRect(0, top, p.getWidth(), bottom - top);
            p.print(g2);
            g2.dispose();
        }
    }
}
