/*
 * Drives one viewer frame, shared by all tests, as a user would: it follows links, goes back and
 * forward, opens tabs, finds text, changes view settings, adds and edits bookmarks and keeps
 * settings. The frame is opened once on a help base built by ViewerFixture plus pages written
 * here. Since the frame is shared, most tests first go to a known page. Actions go through menu
 * items found by their text, toolbar buttons, key bindings fired on the page, and mouse events
 * placed on a link's text. Work on components runs on the event thread through
 * ViewerFixture.onEdt; a dialog that blocks is opened with invokeLater, so the test thread stays
 * free to find and press it. The settings test closes and reopens the frame, and it puts the
 * properties back before the next test.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browsing jobs of the viewer, done as a user does them on the example help base with a few
 * pages of its own: links, history, tabs, find, view settings, bookmarks and the settings kept.
 */
public class BrowsingTest {
  /**
   * One folder serves the whole class, as the frame and help base live across all tests.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File base;
  private static ViewerFrame frame;

  @BeforeClass
  public static void open() throws Exception {
    base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    // more.html holds three links: one opening intro.html in a new tab, one to a page that is not
    // there, and one to a file of an unknown type, plus the "find me" text used by find.
    write("guide/more.html", "<html><head><title>More</title></head><body><h1>More</h1><p><a href=\"intro.html\""
        + " target=\"_newtab\">in a tab</a> <a href=\"missing.html\">broken</a> <a href=\"data.xyz\">odd</a></p>"
        + "<p>Find me, find me, FIND me.</p></body></html>");
    write("guide/data.xyz", "data");
    // The frame starts on more.html, so that page is Home.
    frame = ViewerFixture.open(base, "guide/more.html");
  }

  @AfterClass
  public static void close() throws Exception {
    ViewerFixture.close(frame);
  }

  static void write(String path, String text) throws Exception {
    Files.write(new File(base, path).toPath(), text.getBytes("UTF-8"));
  }

  static void go(String path) throws Exception {
    // Paths are resolved against the base's file URI, so "guide/x.html#y" keeps its fragment.
    ViewerFixture.onEdt(() -> frame.getActiveBrowser().gotoLocation(base.toURI() + path));
  }

  static String title() {
    return frame.getActiveBrowser().getDocumentTitle();
  }

  static JEditorPane pane() {
    // The first JEditorPane in the active browser panel is the page.
    return (JEditorPane)find(frame.getActiveBrowserPanel(), JEditorPane.class, null);
  }

  static String text() throws Exception {
    return pane().getDocument().getText(0, pane().getDocument().getLength());
  }

  /** The menu item with that text in the menu bar, the popup shown, or below. */
  static JMenuItem item(MenuElement m, String text) {
    // The search is depth first, through submenus, and returns the first match or null.
    if (m instanceof JMenuItem && text.equals(((JMenuItem)m).getText())) return (JMenuItem)m;
    for (MenuElement e : m.getSubElements()) {
      JMenuItem i = item(e, text);
      if (i != null) return i;
    }
    return null;
  }

  static JMenuItem menu(String text) {
    return item(frame.getJMenuBar(), text);
  }

  static MenuElement popup() {
    // The first element of the selected path is the popup that rightClick opened; this is only
    // valid while that popup is shown.
    return MenuSelectionManager.defaultManager().getSelectedPath()[0];
  }

  static void click(AbstractButton b) throws Exception {
    ViewerFixture.onEdt(b::doClick);
  }

  /** Presses the key in the page, as a user with the page focused. */
  static Runnable keyPress(int code, int modifiers) {
    // processKeyBindings runs the bindings of the event's source, the page, as if it had focus;
    // KEY_PRESSED events carry CHAR_UNDEFINED.
    return () -> SwingUtilities.processKeyBindings(
        new KeyEvent(pane(), KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
  }

  static void key(int code, int modifiers) throws Exception {
    ViewerFixture.onEdt(keyPress(code, modifiers));
  }

  static void clickLink(String text) throws Exception {
    ViewerFixture.onEdt(() -> {
      try {
        JEditorPane p = pane();
        // The point is one character into the link text, at mid height of that character, so the
        // click lands inside the link and not on its edge.
        Rectangle r = p.modelToView2D(text().indexOf(text) + 1).getBounds();
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                                       r.x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      } catch (Exception e) {
        // Checked exceptions are wrapped so the lambda fits Runnable.
        throw new RuntimeException(e);
      }
    });
  }

  /** A right click at the top right corner of c, off the tabs of a tab pane. */
  static void rightClick(Component c) throws Exception {
    // The event is marked as a popup trigger; the point 5 pixels in from the top right corner
    // misses the tabs of a tab pane.
    ViewerFixture.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON3_DOWN_MASK, c.getWidth() - 5, 5, 1, true, MouseEvent.BUTTON3)));
  }

  static void dispose(Component c) throws Exception {
    // Disposes the window that holds c, such as a message or dialog.
    ViewerFixture.onEdt(() -> ((Window)SwingUtilities.getRoot(c)).dispose());
  }

  @Test
  public void linksHistoryHomeReloadAndPagesThatCannotBeShown() throws Exception {
    go("guide/intro.html");
    clickLink("Printing");
    assertEquals("Printing", title());
    // MODIFIER plus Left is the back key.
    key(KeyEvent.VK_LEFT, HelpActions.MODIFIER);
    assertEquals("Getting Started", title());
    click((AbstractButton)find(frame, ToolBarButton.class, Res.forwardToolTip));
    assertEquals("Printing", title());
    rightClick(pane());
    click(item(popup(), Res.backText));
    assertEquals("Getting Started", title());
    // Home is the topic the viewer was started on.
    key(KeyEvent.VK_HOME, HelpActions.MODIFIER);
    assertEquals("More", title());

    // The page is rewritten after it is shown, so "two" appears only if Refresh reads the file
    // again.
    write("guide/now.html", "one");
    go("guide/now.html");
    write("guide/now.html", "two");
    click(menu(Res.refreshText));
    assertEquals("two", text().trim());

    // A link to #x scrolls to the element with id x.
    write("guide/long.html", "<p>top</p>" + "<p>line</p>".repeat(200) + "<h2 id=\"end\">End</h2>");
    go("guide/long.html#end");
    // An empty task waits until pending events, including the scroll to the anchor, have run.
    ViewerFixture.onEdt(() -> {});
    // With 200 lines above it, the anchor sits far down; a scroll position past 1000 pixels shows
    // the view moved to it.
    assertTrue(((JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, pane())).getViewport()
               .getViewPosition().y > 1000);

    go("guide/more.html");
    clickLink("broken");
    // A missing page shows an error page with its own title that names the URL.
    assertEquals(Res.unknownErrorMessage, title());
    assertTrue(text(), text().contains("missing.html"));
    go("guide/more.html");
    clickLink("odd");
    // A file of unknown type gets a panel with a Save button instead of a page.
    assertTrue(find(frame.getActiveBrowserPanel(), AbstractButton.class, "Save") != null);
  }

  @Test
  public void tabsKeepTheirOwnPagesAndHistories() throws Exception {
    go("guide/more.html");
    // The _newtab target makes the frame put its browser into a tab pane, with the new page in tab
    // 1.
    clickLink("in a tab");
    JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, frame.getActiveBrowserPanel());
    assertEquals(2, tabs.getTabCount());
    assertEquals("More", tabs.getTitleAt(0));
    clickLink("Printing");
    assertEquals("Printing", tabs.getTitleAt(1));
    key(KeyEvent.VK_LEFT, HelpActions.MODIFIER);
    assertEquals("Getting Started", tabs.getTitleAt(1));
    // The new tab's history begins at the page it was opened on, so after one Back it cannot go
    // back further.
    assertFalse(frame.getActiveBrowser().canGoBack());

    // MODIFIER plus T opens an empty tab, which shows the untitled title.
    key(KeyEvent.VK_T, HelpActions.MODIFIER);
    assertEquals(3, tabs.getTabCount());
    assertEquals(Res.untitledTabTitle, tabs.getTitleAt(tabs.getSelectedIndex()));
    // The right click lands on the tab pane off the tabs, and the close item acts on the selected
    // tab.
    rightClick(tabs);
    click(item(popup(), Res.closeTabText));
    assertEquals(2, tabs.getTabCount());
    ViewerFixture.onEdt(() -> tabs.setSelectedIndex(0));
    assertEquals("More", title());
    // Two moves give the kept tab some history, so Back is enabled after the others close.
    go("guide/intro.html");
    go("guide/more.html");
    click(menu(Res.closeOtherTabsText));
    // With one tab left, the tab pane is removed.
    assertNull(SwingUtilities.getAncestorOfClass(JTabbedPane.class, frame.getActiveBrowserPanel()));
    assertEquals("More", title());
    // Back and Forward follow the kept page's history.
    assertTrue(ActionManager.getActionManager().getAction(HelpActions.BACK).isEnabled());
    assertFalse(ActionManager.getActionManager().getAction(HelpActions.FORWARD).isEnabled());
  }

  @Test
  public void findInPageCopySelectAllAndViewSource() throws Exception {
    go("guide/more.html");
    String page = text().toLowerCase();
    int first = page.indexOf("find me");
    // invokeLater leaves the test thread free, so the dialog is found by waiting for it.
    SwingUtilities.invokeLater(keyPress(KeyEvent.VK_F, HelpActions.MODIFIER));
    FindDialog find = (FindDialog)ViewerFixture.find(FindDialog.class);
    ViewerFixture.onEdt(() -> ((JTextComponent)find.searchCombo.getEditor().getEditorComponent()).setText("find me"));
    SwingUtilities.invokeLater(find.findButton::doClick);
    // Find runs later on the event thread, so the selection is polled, up to 100 × 50 ms = 5
    // seconds.
    for (int n = 0; n < 100 && pane().getSelectionStart() != first; n++) Thread.sleep(50);
    assertEquals(first, pane().getSelectionStart());
    SwingUtilities.invokeLater(find.cancelButton::doClick);
    // F3 finds the next match, Shift+F3 the one before; past the last a message says so.
    key(KeyEvent.VK_F3, 0);
    key(KeyEvent.VK_F3, 0);
    assertEquals(page.indexOf("find me", first + 1), pane().getSelectionStart());
    key(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(first, pane().getSelectionStart());
    key(KeyEvent.VK_F3, 0);
    key(KeyEvent.VK_F3, 0);
    // The third "find me" is selected now, so this press goes past the last match; it is sent with
    // invokeLater because the message that follows blocks.
    SwingUtilities.invokeLater(keyPress(KeyEvent.VK_F3, 0));
    Component message = ViewerFixture.find(JOptionPane.class);
    // The message names the search text in quotes.
    assertTrue(ViewerFixture.text(message).contains("\"find me\""));
    dispose(message);

    // MODIFIER plus A selects the whole page, which enables Copy.
    key(KeyEvent.VK_A, HelpActions.MODIFIER);
    assertTrue(menu(Res.copyText).isEnabled());
    click(menu(Res.copyText));
    assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString().contains("Find me, find me"));

    rightClick(pane());
    click(item(popup(), Res.viewSourceText));
    Component source = ViewerFixture.find(SourceViewDialog.class);
    assertTrue(ViewerFixture.text(source).contains("<h1>More</h1>"));
    dispose(source);
  }

  @Test
  public void viewMenuZoomsReadsInAnEncodingAndTogglesParts() throws Exception {
    go("guide/more.html");
    float normal = fontSize();
    click(menu(Res.zoomInText));
    // Zoom starts at 256 and each step is 16: one zoom in gives 272, two zoom outs from there give
    // 240, and Normal gives 256 again.
    assertEquals(272, frame.getActiveBrowser().getViewport().getZoom());
    assertTrue(fontSize() > normal);
    click(menu(Res.zoomOutText));
    click(menu(Res.zoomOutText));
    assertEquals(240, frame.getActiveBrowser().getViewport().getZoom());
    click(menu(Res.zoomNormalText));
    assertEquals(256, frame.getActiveBrowser().getViewport().getZoom());

    // ISO-8859-1 is the selected encoding for a page that does not name one.
    assertTrue(menu(Res.iso88591Label).isSelected());
    write("guide/utf.html", "<html><head><meta charset=\"UTF-8\"></head><body>Caf\u00e9</body></html>");
    go("guide/utf.html");
    // A page that declares UTF-8 selects that item in the menu.
    assertTrue(menu(Res.utf8Label).isSelected());
    click(menu(Res.iso88591Label));
    // Read as ISO-8859-1, the two UTF-8 bytes of "é" show as two characters.
    assertEquals("Caf\u00c3\u00a9", text().trim());
    assertTrue(menu(Res.iso88591Label).isSelected());
    click(menu(Res.utf8Label));
    assertEquals("Caf\u00e9", text().trim());

    // The status bar is the browser panel's second child.
    Component status = frame.getActiveBrowserPanel().getComponent(1);
    Container bars = (Container)find(frame, HelpToolBarPane.class, null);
    Component nav = find(frame, NavPanel.class, null);
    click(menu(Res.showUrlText));
    click(menu(Res.showToolbarText));
    // Each item flips its part, so the second round shows all three again, and the nav item's text
    // changes back to Hide.
    click(menu(Res.hideNavPanelText));
    assertFalse(status.isVisible());
    assertEquals(0, bars.getComponentCount());
    assertFalse(nav.isShowing());
    click(menu(Res.showUrlText));
    click(menu(Res.showToolbarText));
    click(menu(Res.showNavPanelText));
    assertTrue(status.isVisible());
    assertEquals(1, bars.getComponentCount());
    assertTrue(nav.isShowing());
    assertTrue(menu(Res.hideNavPanelText) != null);
  }

  /** The size of the font of the page's text. */
  static float fontSize() throws Exception {
    HTMLDocument doc = (HTMLDocument)pane().getDocument();
    // The size is read from the document's font at the word "Find", so it follows the zoom.
    return doc.getFont(doc.getCharacterElement(text().indexOf("Find")).getAttributes()).getSize2D();
  }

  /** Opens Bookmarks > Edit Bookmarks; the editor is modal, so it is pressed from here. */
  static Window editBookmarks() throws Exception {
    // The editor is modal, so doClick is queued and the test thread waits for the window.
    SwingUtilities.invokeLater(menu(Res.editBookmarksText)::doClick);
    return (Window)ViewerFixture.find(BookmarkEditor.class);
  }

  static void press(Window editor, String button, int select) throws Exception {
    // A row is selected first, because the button acts on the selected bookmark.
    ViewerFixture.onEdt(() -> ((JList)find(editor, JList.class, null)).setSelectedIndex(select));
    click((AbstractButton)find(editor, AbstractButton.class, button));
  }

  static String bookmarks() {
    // The bookmarks' keys are their titles, listed in the order kept.
    return Collections.list(frame.getBookmarks().keys()).toString();
  }

  @Test
  public void bookmarksAreAddedEditedAndShownInTheMenu() throws Exception {
    go("guide/more.html");
    click(menu(Res.addBookmarkText));
    // Menu items are named by index and title, counted from 0.
    assertTrue(menu("0 More") != null);
    // Past the menu's limit a bookmark is kept, and a message says it is not in the menu.
    ViewerProperties.getProperties().setMaxMenuBookmarks(1);
    try {
      go("guide/intro.html");
      SwingUtilities.invokeLater(menu(Res.addBookmarkText)::doClick);
      // The message about the full menu blocks, so the add is queued and its message is closed
      // from here.
      dispose(ViewerFixture.find(JOptionPane.class));
    } finally {
      ViewerProperties.getProperties().setMaxMenuBookmarks(25);
    }
    assertEquals("[More, Getting Started]", bookmarks());
    assertTrue(menu("1 Getting Started") == null);

    Window editor = editBookmarks();
    // Moving row 0 down swaps the two bookmarks.
    press(editor, Res.moveDownText, 0);
    assertEquals("[Getting Started, More]", bookmarks());
    press(editor, Res.removeText, 0);
    assertEquals("[More]", bookmarks());
    press(editor, Res.doneText, 0);
    assertTrue(menu("0 More") != null);
    click(menu("0 More"));
    assertEquals("More", title());

    // A page titled as another page's bookmark gets a bookmark and a menu item of its own.
    go("guide/more.html#x");
    click(menu(Res.addBookmarkText));
    assertEquals("[More, More #x]", bookmarks());
    click(menu("1 More #x"));
    assertTrue(frame.getActiveBrowser().getCurrentLocation().endsWith("more.html#x"));
    click(menu("0 More"));
    assertTrue(frame.getActiveBrowser().getCurrentLocation().endsWith("more.html"));

    go("guide/intro.html");
    // Go To opens the selected bookmark and closes the editor.
    press(editBookmarks(), Res.gotoText, 0);
    assertEquals("More", title());
    editor = editBookmarks();
    press(editor, Res.removeAllText, 0);
    press(editor, Res.doneText, 0);
    assertEquals("[]", bookmarks());
    assertTrue(menu("0 More") == null);
  }

  @Test
  public void windowBookmarksAndBarsAreKeptForTheNextStart() throws Exception {
    ViewerProperties properties = ViewerProperties.getProperties();
    // A copy of the properties, put back in the finally so later tests start from the same
    // settings.
    Properties before = (Properties)properties.clone();
    try {
      go("guide/more.html");
      click(menu(Res.addBookmarkText));
      click(menu(Res.showToolbarText));
      JSplitPane split = (JSplitPane)find(frame, JSplitPane.class, null);
      ViewerFixture.onEdt(() -> frame.setBounds(30, 40, 700, 500));
      ViewerFixture.onEdt(() -> split.setDividerLocation(321));
      // File > Exit as in a viewer that does not end the program.
      frame.exitOnClose = false;
      ViewerFrame old = frame;
      click(menu(Res.exitText));
      Properties saved = new Properties();
      try (FileInputStream in = new FileInputStream(new File(ViewerFixture.HOME, ".helpviewer.properties"))) {
        saved.load(in);
      }
      // One line checks the saved size, place, divider, hidden toolbar and first bookmark
      // together.
      assertEquals("700 500 30 40 321 false More", saved.getProperty("viewer.frame.width") + " "
          + saved.getProperty("viewer.frame.height") + " " + saved.getProperty("viewer.frame.x") + " "
          + saved.getProperty("viewer.frame.y") + " " + saved.getProperty("viewer.frame.split") + " "
          + saved.getProperty("viewer.show.toolbar") + " " + saved.getProperty("bookmark.0.title"));
      // The closed frame gets default settings back, so any save it does later does not write the
      // test's values.
      reset(old);

      // A new frame reads the saved file and must come back with the same bounds, divider, hidden
      // toolbar and bookmark.
      frame = ViewerFixture.open(base, "guide/more.html");
      assertEquals(new Rectangle(30, 40, 700, 500), frame.getBounds());
      assertEquals(321, ((JSplitPane)find(frame, JSplitPane.class, null)).getDividerLocation());
      assertEquals(0, ((Container)find(frame, HelpToolBarPane.class, null)).getComponentCount());
      assertTrue(menu("0 More") != null);
    } finally {
      // Frames save their state when the program ends, so none is left with these settings.
      reset(frame);
      ViewerFixture.close(frame);
      properties.clear();
      properties.putAll(before);
      frame = ViewerFixture.open(base, "guide/more.html");
    }
  }

  @Test
  public void httpsSocketChecksTheUrlsHostAndReportsAFailedConnect() throws Exception {
    InetAddress local = InetAddress.getLoopbackAddress();
    HttpsURLConnection connection;
    // Port 0 takes any free port on the loopback address, with a backlog of one.
    try (ServerSocket server = new ServerSocket(0, 1, local)) {
      connection = new HttpsURLConnection(new URL("https://localhost:" + server.getLocalPort() + "/"));
      // The returned socket is cast to SSLSocket.
      try (SSLSocket socket = (SSLSocket)connection.a(local, server.getLocalPort())) {
        // The certificate is checked against the URL's host name in the handshake.
        assertEquals("HTTPS", socket.getSSLParameters().getEndpointIdentificationAlgorithm());
      }
    }
    // The server is closed by now, so nothing listens on that port and the call must throw
    // ConnectException.
    try {
      connection.a(local, connection.getURL().getPort());
      fail("a closed port gave a socket");
    } catch (ConnectException e) {
      // The cause reaches the caller.
    }
  }

  static void reset(ViewerFrame f) {
    // These are the defaults a frame starts with: no bookmarks, toolbar shown, 800 by 600 at 0,0,
    // divider at 270.
    f.getBookmarks().clear();
    ((NavPanel)find(f, NavPanel.class, null)).setShowToolbar(true);
    f.setBounds(0, 0, 800, 600);
    ((JSplitPane)find(f, JSplitPane.class, null)).setDividerLocation(270);
  }
}
