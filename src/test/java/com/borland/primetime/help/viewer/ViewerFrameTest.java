/*
 * Two tests build the example books into a temporary help base with the scanner and open the
 * viewer through ViewerFixture as its start command does. They read Swing state on the event
 * thread and, in a finally block, dispose the frame and close the databases. The first test checks
 * the page title, the URL shown, the menus, the TOC sync and some HelpViewer lookups. The second
 * gives each book a SKU, rebuilds the base and opens with a SKU argument, then checks that the TOC
 * and a search list only the matching book.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.help.scanner.HelpScanner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the example books into a help base and opens the viewer on it as its start command does.
 */
public class ViewerFrameTest {
  /**
   * A fresh folder for each test, removed afterwards, so each help base is built from scratch.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mainOpensTheWindowOnTheTopic() throws Exception {
    File base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    final ViewerFrame frame = ViewerFixture.open(base, "guide/intro.html");
    final String[] text = new String[1];
    final int[] topic = new int[1];
    // Components are read on the event thread; the one-element arrays carry the results out of the
    // anonymous Runnable, which can only capture final locals.
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        text[0] = ViewerFixture.text(frame.getActiveBrowserPanel());
        // The number returned is checked below against the TOC topic of the page.
        topic[0] = frame.syncToc(true);
      }
    });
    try {
      assertEquals("Getting Started", frame.getActiveBrowser().getDocumentTitle());
      // The URL must stand on a line of its own; for an existing directory toURI ends in "/", so
      // appending the relative path gives a well-formed file URL.
      assertTrue(text[0], text[0].contains("\n" + base.toURI() + "guide/intro.html\n"));
      assertTrue(text[0], text[0].contains("The contents tree is on the left"));
      assertEquals(7, frame.getJMenuBar().getMenuCount());
      // The page is found in the TOC, its URL minus the help base being the TOC's path: the topic
      // of its heading "Getting Started", below the book topic "User Guide" (1).
      assertEquals(2, topic[0]);

      HelpViewer viewer = HelpViewer.getHelpViewer();
      // Topic id 1 is expected to resolve to printing.html with "x" appended as its fragment, and
      // the unknown id 99 gives null.
      assertEquals(base.toURI() + "guide/printing.html#x", viewer.getLocationForId(1, "x"));
      assertNull(viewer.getLocationForId(99, null));
      // An absolute http URL is expected back unchanged.
      assertEquals("http://h/a.html", viewer.getNormalizedUrl("http://h/a.html"));
      // The raw bytes of topic 0, decoded as ISO-8859-1 only to search them for the heading.
      assertTrue(new String(viewer.getBytes(0), "ISO-8859-1").contains("<h1>Getting Started</h1>"));
    } finally {
      // Disposes without the frame's own close, so the JVM keeps running for the next test.
      ViewerFixture.close(frame);
    }
  }

  @Test
  public void skusArgumentShowsOnlyTheBooksOfThoseSkus() throws Exception {
    File base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    Path books = new File(base, "books.xml").toPath();
    String xml = new String(Files.readAllBytes(books), "UTF-8");
    // Each book's id element is followed by a sku element, guide getting std and ref getting pro.
    xml = xml.replace("<id>guide</id>", "<id>guide</id><sku>std</sku>").replace("<id>ref</id>", "<id>ref</id><sku>pro</sku>");
    Files.write(books, xml.getBytes("UTF-8"));
    // The scanner runs again so the rebuilt help base holds the SKUs just written.
    new HelpScanner(base.getPath(), "help", "books.xml", null, "BUILD", false);
    // The fifth argument lists the SKUs whose books are shown.
    final ViewerFrame frame = ViewerFixture.open(new String[] {"Metal", base.getPath(), "help", "guide/intro.html", "std"});
    // With null text, find returns the first tabbed pane anywhere in the frame.
    final JTabbedPane tabs = (JTabbedPane)ViewerFixture.find(frame, JTabbedPane.class, null);
    final String[] seen = {""};
    try {
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          // Tab 0 holds the contents panel; the root's children are the books, each followed by
          // ";".
          TreeModel toc = ((TocPanel)tabs.getComponentAt(0)).topicTree.getModel();
          for (int i = 0; i < toc.getChildCount(toc.getRoot()); i++) seen[0] += toc.getChild(toc.getRoot(), i) + ";";
          // The search tab is selected here and used in the next onEdt, so the events the switch
          // queues have run first.
          tabs.setSelectedIndex(2);
        }
      });
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          SearchPanel search = (SearchPanel)tabs.getComponentAt(2);
          JTextField field = (JTextField)ViewerFixture.find(search, JTextField.class, null);
          // postActionEvent notifies the field's action listeners as pressing Enter would,
          // starting the search.
          field.setText("books");
          field.postActionEvent();
          TopicList list = (TopicList)ViewerFixture.find(search, TopicList.class, null);
          // Each hit gets a leading space, so "User Guide;" plus " Getting Started" gives the
          // expected text.
          for (int i = 0; i < list.getModel().getSize(); i++) seen[0] += " " + list.getModel().getElementAt(i);
        }
      });
      // The pro book "Reference" and its page Commands, which also holds "books", are left out.
      assertEquals("User Guide; Getting Started", seen[0]);
    } finally {
      ViewerFixture.close(frame);
      // The SKU filter is held by the shared HelpSystem, so it is cleared for the tests that
      // follow.
      HelpSystem.getHelpSystem().setSkuData(null);
    }
  }
}
