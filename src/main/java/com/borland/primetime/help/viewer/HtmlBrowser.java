/*
 * Wraps an HTML rendering engine (a StormBase subclass) as the help viewer's browser, sending
 * navigation, search, printing, clipboard, zoom and encoding requests to the active viewport's
 * pilot and reporting state back to a BrowserController. Setup runs in a fixed order: the no-arg
 * constructor sets flags and fonts, initBrowser binds the Swing container, registers this object
 * as viewport and scripter callback and records the named viewport's id, and initBrowserController
 * then subscribes this object to that viewport's property changes. The engine reports loading,
 * rendering, title, location, focus, zoom and history through propertyChange, which updates the
 * rendering flags, status line and current URL and shows error pages. A static block configures
 * networking once and builds shared HelpAction objects whose handlers act on the HtmlBrowser found
 * as the event source.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.net.ProxyManager;
import ice.pilots.html4.DOM;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.Search;
import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.Defs;
import ice.util.net.URLStreamHandlerFactory;
import ice.xslt.XalanTransformerFactory;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Implements the engine's scripter and viewport callbacks plus DOM and property listeners, so the
 * engine calls back into this one object for dialogs, windows, clicks and load state.
 */
public class HtmlBrowser extends StormBase implements ScripterCallback, ViewportCallback, EventListener, PropertyChangeListener {
    /**
     * True from construction until the first createTopLevelContainer call, which then hands back
     * the embedded container instead of opening a popup window.
     */
    private boolean containerPending;
    private static final String lineSeparator = System.getProperty("line.separator");
    /**
     * These actions are built once in the static block and shared by every browser; each handler
     * casts the event source to HtmlBrowser and does nothing when the cast fails.
     */
    public static HelpAction VIEWSOURCE_ACTION;
    public static HelpAction ZOOMNORMAL_ACTION;
    public static HelpAction ZOOMOUT_ACTION;
    public static HelpAction ZOOMIN_ACTION;
    public static HelpAction FORWARD_ACTION;
    public static HelpAction BACK_ACTION;
    public static HelpAction HOME_ACTION;
    public static HelpAction SELECTALL_ACTION;
    public static HelpAction COPY_ACTION;
    public static HelpAction PRINT_SETUP_ACTION;
    public static HelpAction PRINT_PREVIEW_ACTION;
    public static HelpAction PRINT_ACTION;
    public static HelpAction REFRESH_ACTION;
    /**
     * Set to true only when the class-loading probe for TransformerFactory in the static block
     * succeeds.
     */
    private static boolean xsltAvailable = false;
    private String pendingTarget;
    /**
     * Created on first use by getPrinter and reused afterwards.
     */
    private HelpPrinter printer;
    /**
     * Cleared by gotoLocation(String, String) and by htmlAppend; only gotoLocation(int, String,
     * String[]) sets it and keeps it through rendering.
     */
    private String[] searchWords;
    private int searchPosition;
    private FontManager fontManager;
    private BrowserController browserController;
    private String documentBase;
    private String currentUrl;
    private String searchText;
    private Font browserFont;
    /**
     * Past search strings, most recent first, with no duplicates; recordSearch keeps that order.
     */
    private Vector searchList;
    /**
     * Cached Search from the current pilot; searchCancel drops it and searchAgain replaces it, so
     * later searches fetch a new one.
     */
    private Search searchEngine;
    /**
     * rendering and imagesPending are set only by propertyChange from the engine's
     * contentRendering, contentLoading and outstandingImages events.
     */
    private boolean imagesPending;
    private boolean rendering;
    private String encoding;
    /**
     * Swing container that hosts the browser; dialogs and popups are placed relative to it, so it
     * must be set by initBrowser before any of them is shown.
     */
    public Container iceBrowserContainer;
    private String statusLine;
    private String documentTitle;
    private Font proportionalFont;
    private String contextTarget;
    /**
     * Id of the viewport named viewportName, captured in initBrowser and used as the key for every
     * history-manager call.
     */
    private String viewportId;
    /**
     * Shared name of the main viewport; isMyView, stopLoading and the listener methods all address
     * the viewport by this name.
     */
    private static String viewportName = "JBUILDER";

    public void setSearchWords(String[] words) {
        searchWords = words;
    }

    public String[] getSearchWords() {
        return searchWords;
    }

    /**
     * Asks the shared FontManager for the font matching the given encoding.
     */
    public Font getUserDefaultFont(String encoding) {
        return this.fontManager.getFontForEncoding(encoding);
    }

    /**
     * Opens the source of the last parsed page in a dialog half the screen's width and height,
     * centred by placing it a quarter in from each edge; a 1920x1080 screen gives 960x540 at (480,
     * 270). Nothing happens when the pilot is not a ThePilot.
     */
    public void viewSource() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            String lastParsedSource = ((ThePilot) pp).getLastParsedSource();
            SourceViewDialog dlg = new SourceViewDialog(this.currentUrl, lastParsedSource);
            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setSize(size.width / 2, size.height / 2);
            dlg.setLocation(size.width / 4, size.height / 4);
            dlg.show();
        }
    }

    /**
     * Returns null when there is no viewport pilot or the pilot is not an HTML ThePilot.
     */
    public Document getDocument() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            return ((ThePilot) pp).getDocument();
        }
        return null;
    }

    @Override // ice.storm.ScripterCallback
    public void scriptPrint(Viewport parentView) {
        printDoc();
    }

    @Override // ice.storm.ScripterCallback
    public void scriptAlert(Viewport parentView, String message) {
        // The alert is modal and centred over the browser's container.
        JOptionPane.showMessageDialog(this.iceBrowserContainer, message);
    }

    @Override // ice.storm.ScripterCallback
    public boolean scriptConfirm(Viewport parentView, String message) {
        // Only Yes confirms, so No or closing the dialog returns false.
        int i = JOptionPane.showConfirmDialog(this.iceBrowserContainer, message, "", JOptionPane.YES_NO_OPTION);
        return i == JOptionPane.YES_OPTION;
    }

    @Override // ice.storm.ScripterCallback
    public String scriptPrompt(Viewport parentView, String title, String defaultText) {
        // The dialog shows title as its message and starts empty; defaultText is returned only
        // when the dialog is cancelled, which yields null.
        String str = JOptionPane.showInputDialog(this.iceBrowserContainer, title);
        if (str == null) {
            str = defaultText;
        }
        return str;
    }

    @Override // ice.storm.ScripterCallback
    public void reportScriptError(Viewport view, boolean severe, String message, String url, int row, String line, int col) {
        // Only the message and row reach the status bar, so "x is undefined" at row 12 shows as
        // "Script error: x is undefined at 12".
        updateStatus("Script error: " + message + " at " + row);
    }

    @Override // ice.storm.ScripterCallback
    public boolean allowScriptClose(Viewport parentView, boolean alwaysReturnValue) {
        // Scripts may always close their window.
        return true;
    }

    @Override // ice.storm.ScripterCallback
    public boolean interruptLongRunningScript(Viewport view, long scriptTime) {
        // Returning false lets a long-running script keep running.
        return false;
    }

    @Override // ice.storm.ScriptContext
    public long getMaxScriptRunningTime() {
        return 0L;
    }

    @Override // ice.storm.ViewportCallback
    public void processViewportMessage(Viewport view, String messageType, Object arg1, Object arg2) {
    }

    @Override // ice.storm.ViewportCallback
    public void disposeTopLevelContainer(Viewport view) {
        // Disposes the whole window that holds the viewport's container; a viewport without a
        // container is left alone.
        Container container = view.getContainer();
        if (container != null) {
            Window window = SwingUtilities.getWindowAncestor(container);
            window.dispose();
        }
    }

    @Override // ice.storm.ViewportCallback
    public Container createTopLevelContainer(Viewport view) {
        // The first request reuses the embedded container after removing its children; every later
        // request, such as a page opening a new window, gets a new PopupFrame.
        if (this.containerPending) {
            this.containerPending = false;
            this.iceBrowserContainer.removeAll();
            return this.iceBrowserContainer;
        }
        PopupFrame f = null;
        Window parent = SwingUtilities.getWindowAncestor(this.iceBrowserContainer);
        // A null parent also takes the Frame branch, so a browser not yet inside a window still
        // gets an owner-less frame.
        if (parent == null || (parent instanceof Frame)) {
            f = new PopupFrame((Frame) parent, this, view);
        } else {
            f = new PopupFrame((Dialog) parent, this, view);
        }
        f.setTitle(HelpSystem.getHelpTitle());
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // The popup is a third of the screen wide and half as tall, so a 1920x1080 screen gives
        // 640x540.
        f.setSize(size.width / 3, size.height / 2);
        f.show();
        return f.contentContainer;
    }

    @Override // ice.storm.StormBase, ice.storm.DocumentRenderItem
    public void init(StormBase browser) {
    }

    /**
     * Moves the entry to the front of searchList using equals-based lookup. New entries are
     * inserted at index 0, the front entry stays put, and any other is moved: recording "c" in [b,
     * a, c] gives [c, b, a].
     */
    private void recordSearch(Object object) {
        int index = this.searchList.indexOf(object);
        switch (index) {
            case -1:
                this.searchList.insertElementAt(object, 0);
                return;
            case 0:
                return;
            default:
                this.searchList.removeElementAt(index);
                this.searchList.insertElementAt(object, 0);
                return;
        }
    }

    /**
     * Resets search and URL state and picks the browser font, falling back to plain 12-point
     * Dialog if parsing the configured font throws for any reason.
     */
    private void initialize() {
        this.searchList = new Vector();
        this.searchText = "";
        this.currentUrl = "";
        try {
            this.browserFont = FontDescriptor.parse(Res.defaultBrowserFont, new Font("Dialog", Font.PLAIN, 12));
        } catch (Exception e) {
            this.browserFont = new Font("Dialog", Font.PLAIN, 12);
        }
        setBrowserFont(this.browserFont);
    }

    /**
     * dispose stops loading before releasing the engine.
     */
    protected void close() {
        dispose();
    }

    protected Vector getSearchList() {
        return this.searchList;
    }

    public String getUrlString() {
        return this.currentUrl;
    }

    public BrowserController getBrowserController() {
        return this.browserController;
    }

    /**
     * History calls are keyed by viewportId, which stays null until initBrowser has run.
     */
    public boolean canGoForward() {
        return getHistoryManager().canGoForward(this.viewportId);
    }

    public boolean canGoBack() {
        return getHistoryManager().canGoBack(this.viewportId);
    }

    public void goForward() {
        getHistoryManager().goForward(this.viewportId);
    }

    public void goBack() {
        getHistoryManager().goBack(this.viewportId);
    }

    /**
     * 256 is the zoom level this class treats as normal, and each zoom step moves it by 16, so two
     * zoomIn calls from normal give 288.
     */
    public void zoomNormal() {
        Viewport vp = getViewport();
        vp.setZoom(256);
    }

    public void zoomOut() {
        Viewport vp = getViewport();
        vp.setZoom(vp.getZoom() - 16);
    }

    public void zoomIn() {
        Viewport vp = getViewport();
        vp.setZoom(vp.getZoom() + 16);
    }

    /**
     * The searched text fills the first placeholder of the localized not-found pattern.
     */
    public void showNotFound(String value, String title) {
        JOptionPane.showMessageDialog(this.iceBrowserContainer, MessageFormat.format(Res.textNotFoundFormat, new String[]{value}), title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Searches backwards for the current searchText and does nothing when the text is null or
     * empty. It reuses the cached engine, or takes a new case-insensitive one from the pilot, and
     * on failure shows the text cut to 32 characters plus "...".
     */
    public void searchForPrevious() {
        if (this.searchText == null) {
            return;
        }
        if (this.searchText.length() == 0) {
            return;
        }
        if (this.searchEngine == null) {
            Pilot pp = getPilot();
            if (pp != null && (pp instanceof ThePilot)) {
                this.searchEngine = ((ThePilot) pp).getSearch();
                this.searchEngine.setMatchCase(false);
                this.searchEngine.setSearchText(this.searchText);
            } else {
                return;
            }
        }
        if (this.searchEngine == null) {
            return;
        }
        boolean found = this.searchEngine.findPrevious();
        if (!found) {
            String searchString = this.searchText;
            if (searchString == null) {
                return;
            }
            // A 40-character search text is shown as its first 32 characters followed by "...".
            if (searchString.length() > 32) {
                searchString = searchString.substring(0, 32) + "...";
            }
            showNotFound(searchString, Res.searchTitle);
        }
    }

    /**
     * A non-null item that differs from the current text is recorded in the history and restarts
     * the search at position 0; repeating the same text continues from the last match. item must
     * be a String, because it is cast before use.
     */
    public void searchFor(Object item) {
        if (item != null && !this.searchText.equals((String) item)) {
            recordSearch(item);
            if (this.searchEngine != null) {
                this.searchEngine.setSearchPos(0);
            }
            this.searchText = (String) item;
            this.searchPosition = 0;
        }
        // An empty search text does nothing and shows no message.
        if (!this.searchText.equals("")) {
            if (this.searchEngine == null) {
                Pilot pp = getPilot();
                if (pp != null && (pp instanceof ThePilot)) {
                    this.searchEngine = ((ThePilot) pp).getSearch();
                    this.searchEngine.setMatchCase(false);
                    this.searchEngine.setSearchText(this.searchText);
                } else {
                    return;
                }
            } else {
                // The text is set again on each call so a reused engine searches for the current
                // text.
                this.searchEngine.setSearchText(this.searchText);
            }
            if (this.searchEngine == null) {
                return;
            }
            boolean found = this.searchEngine.findNext();
            if (!found) {
                String searchString = this.searchText;
                if (searchString == null) {
                    return;
                }
                if (searchString.length() > 32) {
                    searchString = searchString.substring(0, 32) + "...";
                }
                showNotFound(searchString, Res.searchTitle);
            }
        }
    }

    /**
     * Always starts from position 0 by delegating to searchAgain.
     */
    public int search(int where, String searchText, boolean matchCase) {
        return searchAgain(0, searchText, matchCase);
    }

    /**
     * Replaces any cached engine with a new one using the given case rule and start position. It
     * returns the position of the match, -1 when nothing is found or the search throws, and 0 when
     * the pilot is not a ThePilot.
     */
    public int searchAgain(int pos, String searchText, boolean matchCase) {
        searchCancel();
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            this.searchEngine = ((ThePilot) pp).getSearch();
            this.searchEngine.setMatchCase(matchCase);
            this.searchEngine.setSearchText(searchText);
            this.searchEngine.setSearchPos(pos);
            try {
                boolean found = this.searchEngine.findNext();
                if (found) {
                    return this.searchEngine.getSearchPos();
                }
                return -1;
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * The next searchFor or searchForPrevious then takes a new case-insensitive engine from the
     * pilot.
     */
    public void searchCancel() {
        this.searchEngine = null;
    }

    /**
     * Shows the viewport's current location; without a controller nothing is reported.
     */
    public void updateStatus() {
        if (this.browserController != null) {
            this.browserController.updateStatus(getCurrentLocation());
        }
    }

    public void updateStatus(String text) {
        if (this.browserController != null) {
            this.browserController.updateStatus(text);
        }
    }

    /**
     * Any selection counts, because getSelectedText returns null only when nothing is selected or
     * there is no HTML pilot.
     */
    public boolean isSelected() {
        return getSelectedText() != null;
    }

    public void updateCopyMenuState() {
        if (this.browserController != null) {
            this.browserController.updateCopyMenuState(getSelectedText() != null);
        }
    }

    /**
     * Passes the back and forward availability of the main viewport's history to the controller.
     */
    public void updateControlStates() {
        if (this.browserController != null) {
            this.browserController.updateControlStates(getHistoryManager().canGoBack(this.viewportId), getHistoryManager().canGoForward(this.viewportId));
        }
    }

    public void setBrowserFont(Font font) {
        this.browserFont = font;
    }

    /**
     * initialize always sets a font, so the locale-based lookup runs only after
     * setBrowserFont(null).
     */
    public Font getBrowserFont() {
        if (this.browserFont == null) {
            this.browserFont = this.fontManager.getFontFor(Locale.getDefault().getLanguage());
        }
        return this.browserFont;
    }

    @Override // ice.storm.StormBase
    public void gotoLocation(URL url) {
        gotoLocation(url.toString());
    }

    /**
     * Renders error message 102 with detail as its argument in place of the page.
     */
    public void showErrorPage(String str, String detail) {
        htmlAppend(HelpViewerErrors.getErrorMessage(102, new String[]{detail}));
    }

    /**
     * Resolves a jar entry into a loadable URL through the help viewer. When that fails, an error
     * page naming the transform is shown instead.
     */
    public void handleJarFile(String jarFileName, String jarEntryName, String transform, String helpLocation) {
        this.currentUrl = HelpSystem.getHelpSystem().getHelpViewer().getRealJarFileUrl(jarFileName, jarEntryName, transform, helpLocation);
        if (this.currentUrl == null) {
            showErrorPage(jarFileName, transform);
            return;
        }
        // Loading in progress is stopped before navigating, and controls and status are refreshed
        // afterwards.
        htmlInterrupt();
        gotoLocation(this.currentUrl);
        updateControlStates();
        updateStatus();
    }

    /**
     * Unlike the String overload, currentUrl is left as is here; the engine's later location event
     * updates it.
     */
    public void showDocument(URL url) {
        htmlInterrupt();
        gotoLocation(url);
        updateControlStates();
        updateStatus();
    }

    public void showDocument(String url) {
        this.currentUrl = url;
        htmlInterrupt();
        gotoLocation(url);
        updateControlStates();
        updateStatus();
    }

    public boolean getPrintImage() {
        return false;
    }

    public void setPrintImage(boolean state) {
    }

    /**
     * Prints through the shared printer, then returns focus to the browser container.
     */
    public void printDoc() {
        getPrinter().print();
        this.iceBrowserContainer.requestFocus();
    }

    /**
     * The first call builds the printer; later calls reset it with initPrint so each print starts
     * from fresh settings.
     */
    public HelpPrinter getPrinter() {
        if (this.printer == null) {
            this.printer = new HelpPrinter(this);
        } else {
            this.printer.initPrint();
        }
        return this.printer;
    }

    /**
     * Opens a modal preview with the same size and position as the enclosing window, titled from
     * the current URL; the owner is cast to Dialog or else to Frame.
     */
    public void printPreview() {
        PreviewDialog pvd;
        Window parent = SwingUtilities.getWindowAncestor(this.iceBrowserContainer);
        if (parent instanceof Dialog) {
            pvd = new PreviewDialog(this, (Dialog) parent, "", true);
        } else {
            pvd = new PreviewDialog(this, (Frame) parent, "", true);
        }
        pvd.setSize(parent.getSize());
        pvd.setLocation(parent.getLocation());
        pvd.setTitle(MessageFormat.format(Res.printPreviewTitleFormat, this.currentUrl));
        pvd.show();
    }

    /**
     * Opens the modal page-layout dialog centred on the browser container.
     */
    public void pageLayout() {
        PageLayoutDialog pd;
        Window parent = SwingUtilities.getWindowAncestor(this.iceBrowserContainer);
        if (parent instanceof Dialog) {
            pd = new PageLayoutDialog((Dialog) parent, "", true);
        } else {
            pd = new PageLayoutDialog((Frame) parent, "", true);
        }
        pd.setLocationRelativeTo(this.iceBrowserContainer);
        pd.setTitle(Res.pageLayoutTitle);
        pd.show();
    }

    private void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public String getDocumentTitle() {
        return this.documentTitle;
    }

    public String getSelectedText() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            return ((ThePilot) pp).getSelectedText();
        }
        return null;
    }

    public void setDocumentTitle(String title) {
        this.documentTitle = title;
    }

    public void setDocumentBaseString(String url) {
        this.documentBase = url;
    }

    /**
     * Right-clicking outside the selection clears it, so a later Copy applies only to a selection
     * that was clicked on. The menu position is made relative to the container and moved so it
     * stays at least 50 pixels inside the screen edges.
     */
    private void showContextMenu(JPopupMenu pm, DOMUIEvent event) {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ThePilot pilot = (ThePilot) pp;
            boolean inSelection = pilot.isInSelection(event.getPosX(), event.getPosY(), event.getScrollX(), event.getScrollY());
            if (!inSelection) {
                pilot.clearSelection();
            }
        }
        Point scl = this.iceBrowserContainer.getLocationOnScreen();
        int xPos = event.getScreenX() - scl.x;
        int yPos = event.getScreenY() - scl.y;
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension menuDim = pm.getPreferredSize();
        int sx = event.getScreenX() + menuDim.width;
        int sy = event.getScreenY() + menuDim.height;
        // With a 1920-pixel screen, a click at x 1850 and a 200-pixel menu, sx is 2050; xPos is
        // then reduced by 130 + 50 = 180, so the menu's right edge lands at 1870.
        if (sx > size.width - 50) {
            xPos -= (sx - size.width) + 50;
        }
        if (sy > size.height - 50) {
            yPos -= (sy - size.height) + 50;
        }
        pm.show(this.iceBrowserContainer, xPos, yPos);
    }

    /**
     * Selects the whole page and then refreshes the Copy item's enabled state.
     */
    public void selectAll() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ThePilot pilot = (ThePilot) pp;
            pilot.setSelectAll();
            updateCopyMenuState();
        }
    }

    /**
     * Puts the selected text on the system clipboard, then clears the selection; with nothing
     * selected the clipboard is left alone.
     */
    public void copy() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ThePilot pilot = (ThePilot) pp;
            String selText = getSelectedText();
            if (selText == null) {
                return;
            }
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection ss = new StringSelection(selText);
            clipboard.setContents(ss, ss);
            pilot.clearSelection();
        }
    }

    /**
     * Reloads the main viewport's current page through its history.
     */
    public void reload() {
        getHistoryManager().reload(this.viewportId);
    }

    public void setCurrentLocation(String location) {
        gotoLocation(location);
    }

    public String getCurrentLocation() {
        return getViewport().getLocation();
    }

    /**
     * Refreshes the cached encoding from the HTML pilot when there is one; otherwise the last
     * cached value is returned.
     */
    public String getEncoding() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            this.encoding = ((ThePilot) pp).getEncoding();
        }
        return this.encoding;
    }

    /**
     * Sets the encoding on the pilot and marks it forced, then stops loading and reloads the page
     * so it is parsed again with that encoding.
     */
    public void setEncoding(String encoding) {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ThePilot pilot = (ThePilot) pp;
            pilot.setEncoding(encoding);
            pilot.setForcedEncoding(true);
            this.encoding = encoding;
            htmlWait();
            getHistoryManager().reload(this.viewportId);
        }
    }

    /**
     * Lazily defaults to plain 12-point SansSerif.
     */
    public Font getProportionalFont() {
        if (this.proportionalFont == null) {
            this.proportionalFont = new Font("SansSerif", Font.PLAIN, 12);
        }
        return this.proportionalFont;
    }

    public void setProportionalFont(Font proportionalFont) {
        this.proportionalFont = proportionalFont;
    }

    /**
     * With a fallback, the url is first opened through a ContentLoader; if reading its content
     * type left an exception, the fallback document is shown instead, otherwise the loaded content
     * is rendered. So a missing page with fallback "search.html" shows search.html. Without a
     * fallback the url is rendered directly.
     */
    public void gotoLocation(String url, String searchDocument) {
        setSearchWords(null);
        if (searchDocument != null) {
            ContentLoader cl = new ContentLoader(url, null);
            cl.getContentType();
            if (cl.getException() != null) {
                gotoLocation(searchDocument, null);
                return;
            } else {
                renderContent(cl, viewportName);
                return;
            }
        }
        renderContent(url, (String) null, viewportName);
    }

    @Override // ice.storm.StormBase
    public void gotoLocation(String location) {
        gotoLocation(location, (String) null);
    }

    @Override // ice.storm.StormBase
    public void gotoLocation(int urlId, String anchor) {
        String location = HelpViewer.getHelpViewer().getLocationForId(urlId, anchor);
        gotoLocation(location);
    }

    /**
     * Renders directly rather than through gotoLocation(String, String), which would clear the
     * search words just set.
     */
    public void gotoLocation(int urlId, String anchor, String[] searchWords) {
        setSearchWords(searchWords);
        String location = HelpViewer.getHelpViewer().getLocationForId(urlId, anchor);
        renderContent(location, (String) null, viewportName);
    }

    public void setClassLoader(ClassLoader classLoader) {
    }

    /**
     * Returns null when there is no HTML pilot.
     */
    public String[] getVisibleHeadings() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            return ((ThePilot) pp).getVisibleHeadings();
        }
        return null;
    }

    /**
     * Returns an empty string when there is no HTML pilot.
     */
    public String getLastParsedSource() {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            return ((ThePilot) pp).getLastParsedSource();
        }
        return "";
    }

    public void saveLastParsedSource(boolean save) {
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ((ThePilot) pp).saveLastParsedSource(save);
        }
    }

    public void clearCache() {
    }

    public boolean isShowing() {
        return this.iceBrowserContainer.isShowing();
    }

    public void setNeedTransform(boolean value) {
    }

    /**
     * Renders a stream as the page, with documentBase as its base URL. When the stream is not XML
     * and the base equals the viewport's current base, the scroll position is kept so the
     * re-rendered page does not jump, and search words are cleared. A malformed or null
     * documentBase leaves baseURL null and skips that step.
     */
    public void htmlAppend(InputStream inputStream, String type, String encoding, boolean xml) {
        URL baseURL = null;
        try {
            baseURL = new URL(this.documentBase);
            Pilot pilot = getPilot();
            if (!xml && this.documentBase.equals(pilot.getPilotViewport().getBaseUrl())) {
                pilot.setPreScrollPosition(pilot.getDocPane().getScrollX(), pilot.getDocPane().getScrollY());
                setSearchWords((String[]) null);
            }
        } catch (Exception e) {
        }
        // currentUrl follows documentBase whether or not the base URL could be built.
        this.currentUrl = this.documentBase;
        if (xml) {
            String s = "";
            if (type != null) {
                // Everything from the ';' onward, such as the charset, is
                // kept, so "application/xml; charset=UTF-8" becomes "text/xml; charset=UTF-8". A
                // type that starts with ';' keeps nothing, because pos must be above 0.
                int pos = type.indexOf(';');
                if (pos > 0) {
                    s = type.substring(pos);
                }
            }
            // XML content is always labelled text/xml, which makes the overridden loader hook
            // install the XSLT factory; a null type becomes plain "text/xml".
            type = "text/xml" + s;
        }
        ContentLoader loader = new ContentLoader(baseURL, inputStream, type);
        // Loading in progress is stopped before the new content is rendered.
        htmlWait();
        renderContent(loader, this.viewportId);
    }

    public void htmlAppend(InputStream input, String mimetype) {
        htmlAppend(input, mimetype, null, false);
    }

    /**
     * Renders an HTML string as the page. The charset is detected from the HTML itself and used to
     * encode the bytes; if Java does not support it, the platform default is used, although the
     * content type still names the detected charset.
     */
    public void htmlAppend(String html) {
        String charset = Util.getHtmlEncoding(html);
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(html.getBytes(charset));
        } catch (UnsupportedEncodingException uee) {
            bais = new ByteArrayInputStream(html.getBytes());
        }
        URL baseURL = null;
        ContentLoader loader = new ContentLoader(baseURL, bais, "text/html; charset=" + charset);
        htmlWait();
        Pilot pp = getPilot();
        if (pp != null && (pp instanceof ThePilot)) {
            ((ThePilot) pp).setForcedEncoding(false);
        }
        setSearchWords((String[]) null);
        renderContent(loader, this.viewportId);
    }

    /**
     * Shows error message 1001 as the page, filled with the class, method and exception text.
     */
    public void reportProblem(String cls, String method, String exceptionText) {
        String problem = HelpViewerErrors.getErrorMessage(1001, new String[]{cls, method, exceptionText});
        htmlAppend(problem);
    }

    public void reportProblem(String method) {
        String problem = HelpViewerErrors.getErrorMessage(1001, new String[]{method});
        htmlAppend(problem);
    }

    /**
     * htmlWait and htmlInterrupt both stop loading in the main viewport only.
     */
    public void htmlWait() {
        stopLoading();
    }

    public void htmlInterrupt() {
        stopLoading();
    }

    /**
     * Returns an empty string when no viewport with the shared name exists.
     */
    public String getViewportId() {
        Viewport vp = findViewportByName(viewportName);
        if (vp != null) {
            return vp.getId();
        }
        return "";
    }

    /**
     * Returns null when no viewport can be found.
     */
    public Pilot getPilot() {
        Viewport vp = getViewport();
        return vp == null ? null : vp.getPilot();
    }

    /**
     * Looks first at the active viewport, then at a viewport matching viewportId, then at the one
     * named viewportName; it returns null only if all three fail.
     */
    public Viewport getViewport() {
        Viewport vp = getActiveViewport();
        if (vp == null) {
            vp = findViewportByName(this.viewportId);
        }
        if (vp == null) {
            vp = findViewportByName(viewportName);
        }
        return vp;
    }

    @Override // org.w3c.dom.events.EventListener
    public void handleEvent(Event event) {
        if (!(event instanceof DOMUIEvent)) {
            return;
        }
        JPopupMenu contextMenu = null;
        DOMUIEvent uiEvent = (DOMUIEvent) event;
        this.contextTarget = null;
        if (uiEvent.getTypeId() == 24) {
            if (this.browserController != null && (contextMenu = this.browserController.getContextMenu()) != null) {
                showContextMenu(contextMenu, uiEvent);
                return;
            }
            return;
        }
        updateCopyMenuState();
    }

    @Override // ice.storm.StormBase
    public void renderContent(String url, String item, String target) {
        if ("_newtab".equals(target) && (this.browserController instanceof ViewerFrame)) {
            ViewerFrame vf = (ViewerFrame) this.browserController;
            vf.newTab();
            vf.getActiveBrowser().renderContent(url, item, viewportName);
            return;
        }
        String normalizedURL = HelpViewer.getHelpViewer().getNormalizedUrl(url);
        if (normalizedURL == null) {
            super.renderContent(url, item, target);
            return;
        }
        HelpSystem.fireHelpNavigate(normalizedURL);
        updateStatus(Res.navigatingStatus + normalizedURL);
        super.renderContent(normalizedURL, item, target);
    }

    // installs the XSLT transformer factory before XML content is rendered
    @Override // ice.storm.StormBase
    protected void a(ContentLoader loader, Viewport vp) {
        String contentType = loader.getContentType();
        // Matches either XML content type anywhere in the string, so "text/xml; charset=UTF-8"
        // qualifies; the factory is installed only if none is set yet.
        if (contentType != null && (contentType.indexOf("text/xml") != -1 || contentType.indexOf("application/xml") != -1)) {
            if (DOM.getTransformFactory(this) == null) {
                DOM.setTransformFactory(this, new XalanTransformerFactory());
            }
        }
        super.a(loader, vp);
    }

    @Override // ice.storm.StormBase, ice.storm.DocumentRenderItem
    public void dispose() {
        htmlWait();
        super.dispose();
    }

    /**
     * The event's old value must be the ContentLoader that failed; a null old value gives null.
     */
    public Exception getException(PropertyChangeEvent evt) {
        ContentLoader cl = (ContentLoader) evt.getOldValue();
        if (cl != null) {
            return cl.getException();
        }
        return null;
    }

    /**
     * Uses the loader's exception text, or a localized unknown-error message when the event
     * carries no loader.
     */
    public String getExceptionMessage(PropertyChangeEvent evt) {
        String message;
        ContentLoader cl = (ContentLoader) evt.getOldValue();
        if (cl != null) {
            Exception e = cl.getException();
            message = e.toString();
        } else {
            message = Res.unknownErrorMessage;
        }
        return message;
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        if ("focus".equals(propName)) {
            Object viewState = evt.getNewValue();
            if ("gained".equals(viewState)) {
                Viewport view = (Viewport) evt.getSource();
                setActiveViewport(view);
            }
        } else if ("zoom".equals(propName)) {
            Object toSize = evt.getNewValue();
            if ("in".equals(toSize)) {
                zoomIn();
            } else if ("out".equals(toSize)) {
                zoomOut();
            } else {
                zoomNormal();
            }
        } else if ("history".equals(propName)) {
            Object action = evt.getNewValue();
            if ("goback".equals(action)) {
                goBack();
            } else if ("goforward".equals(action)) {
                goForward();
            } else if ("modified".equals(action)) {
                updateControlStates();
            }
        } else if (propName.equals("title")) {
            String title = evt.getNewValue().toString();
            setDocumentTitle(title);
        } else if (propName.equals("location")) {
            String status = evt.getNewValue().toString();
            if (status.length() == 0) {
                status = this.currentUrl;
            }
            updateStatus(status);
            updateControlStates();
            this.currentUrl = status;
            this.statusLine = this.currentUrl;
        } else if (propName.equals("statusLine")) {
            this.statusLine = evt.getNewValue().toString();
            if (!this.statusLine.equals("")) {
                updateStatus(this.statusLine);
            }
        } else if (propName.equals("contentRendering")) {
            String contentRendering = evt.getNewValue().toString();
            if (contentRendering.equals("begin")) {
                this.rendering = true;
                Viewport vp = (Viewport) evt.getSource();
                addPilotListeners(vp.getPilot());
            } else if (contentRendering.equals("end")) {
                this.rendering = false;
            }
        } else if (propName.equals("outstandingImages")) {
            String outstandingImages = evt.getNewValue().toString();
            if (outstandingImages.equals("1")) {
                this.imagesPending = true;
            } else if (outstandingImages.equals("0")) {
                this.imagesPending = false;
            }
        } else if (propName.equals("contentLoading")) {
            String status = evt.getNewValue().toString();
            if (status.equals("begin")) {
                this.rendering = true;
                this.imagesPending = false;
            } else if (status.equals("stop")) {
                this.rendering = false;
                this.imagesPending = false;
            } else if (status.equals("error")) {
                this.rendering = false;
                this.imagesPending = false;
                this.statusLine = "";
                Viewport viewport = (Viewport) evt.getSource();
                if (this.browserController != null && viewport == findViewportByName(viewportName)) {
                    Object oldValue = evt.getOldValue();
                    // The location stays "Unknown location" when the old value is not a loader or
                    // reading its URL throws.
                    String url = "Unknown location";
                    try {
                        if (oldValue != null && (oldValue instanceof ContentLoader)) {
                            ContentLoader loader = (ContentLoader) oldValue;
                            URL loaderUrl = loader.getURL();
                            url = loaderUrl.toString();
                        }
                    } catch (Exception ex) {
                    }
                    Throwable t = getException(evt);
                    // An IOException whose message is "proxy" shows error 104 with a proxy hint,
                    // any other IOException shows error 105 with its localized message, and any
                    // other failure stores getExceptionMessage in statusLine, refreshes the status
                    // bar, then clears statusLine again.
                    if (t instanceof IOException) {
                        IOException ioe = (IOException) t;
                        if ("proxy".equals(ioe.getMessage())) {
                            htmlAppend(HelpViewerErrors.getErrorMessage(104, new String[]{url, Res.proxyErrorHint}));
                        } else {
                            htmlAppend(HelpViewerErrors.getErrorMessage(105, new String[]{url, ioe.getLocalizedMessage()}));
                        }
                        updateControlStates();
                    } else {
                        this.statusLine = getExceptionMessage(evt);
                        updateStatus();
                        this.statusLine = "";
                    }
                }
            }
        }
    }

    /**
     * Stops loading only in the main viewport.
     */
    public void stopLoading() {
        stopLoading(viewportName);
    }

    /**
     * Walks from the event's viewport up through its parents and is true if any of them, including
     * the first, carries the shared name; a null source gives false. A frame viewport nested in
     * the main one therefore counts as this browser's view.
     */
    public static boolean isMyView(PropertyChangeEvent evt) {
        Viewport vp = (Viewport) evt.getSource();
        while (true) {
            Viewport view = vp;
            if (view == null) {
                return false;
            }
            if (view.getName().equals(viewportName)) {
                return true;
            }
            vp = view.getParent();
        }
    }

    /**
     * Both listener methods bind to the main viewport only.
     */
    public void removePropertyChangeListener(PropertyChangeListener prop) {
        removePropertyChangeListener(prop, viewportName);
    }

    public void addPropertyChangeListener(PropertyChangeListener prop) {
        addPropertyChangeListener(prop, viewportName);
    }

    /**
     * The flag is static, so it changes the default styling for every browser, not just this one.
     */
    public void setDefaultStyleEnabled(boolean enabled) {
        DefaultTransform.enabled = enabled;
    }

    /**
     * Registers this object for mouseup, which refreshes the Copy state, and contextmenu, which
     * opens the popup menu; other pilot types get no listeners.
     */
    private void addPilotListeners(Pilot pilot) {
        if (pilot != null && (pilot instanceof ThePilot)) {
            ThePilot tp = (ThePilot) pilot;
            tp.addPersistentDOMEventListener("mouseup", this, false);
            tp.addPersistentDOMEventListener("contextmenu", this, false);
        }
    }

    /**
     * The two-argument constructor calls this after initBrowser has found the named viewport, so
     * the subscription reaches that viewport.
     */
    public void initBrowserController(BrowserController controller) {
        this.browserController = controller;
        addPropertyChangeListener(this, viewportName);
    }

    /**
     * Callbacks are registered before any content is requested. The viewport named viewportName is
     * looked up right after clearContent and its id kept for history calls; it must exist, because
     * getId is called on the result. getEncoding then caches the pilot's encoding.
     */
    public void initBrowser(Container c, boolean transform) {
        this.iceBrowserContainer = c;
        DefaultTransform.enabled = transform;
        setViewportCallback(this);
        setScripterCallback(this);
        clearContent("text/html", viewportName);
        Viewport viewport = findViewportByName(viewportName);
        this.viewportId = viewport.getId();
        this.encoding = getEncoding();
    }

    /**
     * Full setup: container binding first, then controller and property-change subscription.
     */
    public HtmlBrowser(Container c, BrowserController controller) {
        this(c);
        initBrowserController(controller);
    }

    /**
     * Enables the default transform when binding the container.
     */
    public HtmlBrowser(Container c) {
        this();
        initBrowser(c, true);
    }

    /**
     * Leaves iceBrowserContainer unset, so initBrowser must run before anything shows a dialog or
     * reads the container.
     */
    public HtmlBrowser() {
        this.rendering = false;
        this.imagesPending = false;
        this.fontManager = FontManager.getFontManager();
        this.containerPending = true;
        initialize();
        setComponentToolkitName("swing");
    }

    static {
        // Probes for the XSLT API by class lookup; a missing class just leaves xsltAvailable
        // false.
        try {
            Class.forName("javax.xml.transform.TransformerFactory");
            xsltAvailable = true;
        } catch (ClassNotFoundException e) {
        }
        // These engine properties are process-wide and set once when the class loads.
        Defs.setProperty("ice.browser.verbose", "false");
        Defs.setProperty("ice.browser.http.agent", "ICEBrowser 5.31");
        // The http and https handlers are removed and registered again, so HTTPS goes through this
        // package's handler.
        IceAccess.getURLStreamHandlerFactory();
        URLStreamHandlerFactory.removeStreamHandler("http");
        URLStreamHandlerFactory.removeStreamHandler("https");
        URLStreamHandlerFactory.addStreamHandler("http", "ice.net.HttpURLStreamHandler");
        URLStreamHandlerFactory.addStreamHandler("https", "com.borland.primetime.help.viewer.HttpsURLStreamHandler");
        // One cookie manager and one proxy manager are shared by all connections; the proxy
        // manager has localhost set as its no-proxy host.
        HttpURLConnection.setCookieManager(new CookieManager());
        Defs.setProperty("ice.browser.emulation", "ie");
        ProxyManager pm = new ProxyManager();
        pm.setNoProxy("localhost");
        HttpURLConnection.setGlobalProxyManager(pm);
        // Each action takes its mnemonic from the first character of a localized resource string
        // and ignores events whose source is not an HtmlBrowser.
        REFRESH_ACTION = new HelpAction(Res.refreshText, Res.refreshMnemonic.charAt(0)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.reload();
                } catch (ClassCastException e2) {
                }
            }
        };
        // Printing is deferred to the event thread through invokeLater rather than run inside the
        // action handler.
        PRINT_ACTION = new HelpAction(Res.printText, Res.printMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_P, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    SwingUtilities.invokeLater(new PrintRunnable(b));
                } catch (ClassCastException e2) {
                }
            }
        };
        // Print preview and page setup are deferred through invokeLater in the same way as
        // printing.
        PRINT_PREVIEW_ACTION = new HelpAction(Res.printPreviewText, Res.printPreviewMnemonic.charAt(0)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    SwingUtilities.invokeLater(new PrintPreviewRunnable(b));
                } catch (ClassCastException e2) {
                }
            }
        };
        PRINT_SETUP_ACTION = new HelpAction(Res.printSetupText, Res.printSetupMnemonic.charAt(0)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    SwingUtilities.invokeLater(new PageLayoutRunnable(b));
                } catch (ClassCastException e2) {
                }
            }
        };
        COPY_ACTION = new HelpAction(Res.copyText, Res.copyMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_C, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.copy();
                } catch (ClassCastException e2) {
                }
            }
        };
        SELECTALL_ACTION = new HelpAction(Res.selectAllText, Res.selectAllMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_A, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.selectAll();
                } catch (ClassCastException e2) {
                }
            }
        };
        // Home navigates to the help system's default topic.
        HOME_ACTION = new HelpAction(Res.homeText, Res.homeMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.gotoLocation(HelpSystem.getDefaultTopic());
                } catch (ClassCastException e2) {
                }
            }
        };
        BACK_ACTION = new HelpAction(Res.backText, Res.backMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.goBack();
                } catch (ClassCastException e2) {
                }
            }
        };
        FORWARD_ACTION = new HelpAction(Res.forwardText, Res.forwardMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.goForward();
                } catch (ClassCastException e2) {
                }
            }
        };
        // The zoom keys are the keypad plus, minus and multiply keys combined with the shared
        // modifier.
        ZOOMIN_ACTION = new HelpAction(Res.zoomInText, Res.zoomInMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_ADD, HelpActions.MODIFIER)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.zoomIn();
                } catch (ClassCastException e2) {
                }
            }
        };
        ZOOMOUT_ACTION = new HelpAction(Res.zoomOutText, Res.zoomOutMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, HelpActions.MODIFIER)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.zoomOut();
                } catch (ClassCastException e2) {
                }
            }
        };
        ZOOMNORMAL_ACTION = new HelpAction(Res.zoomNormalText, Res.zoomNormalMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, HelpActions.MODIFIER, false)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.zoomNormal();
                } catch (ClassCastException e2) {
                }
            }
        };
        // View Source has no keystroke; it is reached through its mnemonic or a menu.
        VIEWSOURCE_ACTION = new HelpAction(Res.viewSourceText, Res.viewSourceMnemonic.charAt(0)) {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                try {
                    HtmlBrowser b = (HtmlBrowser) e.getSource();
                    b.viewSource();
                } catch (ClassCastException e2) {
                }
            }
        };
    }
}
