/*
 * Opens one viewer frame on an example help base, built in a temporary folder and showing
 * guide/intro.html, and closes it once every test has run, so all tests share that frame and see
 * the navigation state earlier tests leave behind. Small helpers select a navigation tab on the
 * event thread, read the shown page's path relative to the base, and dispatch a single mouse
 * click. The tests drive the contents tree, the index field and list, and the find tab as a user
 * would, then check how a Bookset's index count follows the books added to and removed from it.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.Bookset;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.Position;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The navigation panel's contents, index and find tabs, used as a user does on the example help
 * base.
 */
public class NavigationTest {
  /**
   * Being a class rule, the folder exists before open runs and is deleted only after close has
   * run.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Root of the help base, whose URI path page strips from the browser URL.
   */
  private static File base;
  /**
   * The one frame shared by every test in the class.
   */
  private static ViewerFrame frame;

  @BeforeClass
  public static void open() throws Exception {
    base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    frame = ViewerFixture.open(base, "guide/intro.html");
  }

  @AfterClass
  public static void close() throws Exception {
    ViewerFixture.close(frame);
  }

  /**
   * Finds the JTabbedPane inside the NavPanel and selects the tab on the event thread before
   * returning it; the tests cast index 0 to the contents panel, 1 to the index panel and 2 to the
   * find panel.
   */
  static Container tab(final int index) throws Exception {
    final JTabbedPane tabs = (JTabbedPane)find((Container)find(frame, NavPanel.class, null),
                                               JTabbedPane.class, null);
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        tabs.setSelectedIndex(index);
      }
    });
    return (Container)tabs.getComponentAt(index);
  }

  /**
   * Cuts the URL just after the base's URI path, which ends in a slash for a directory, so
   * ".../base/guide/printing.html" becomes "guide/printing.html" with no leading slash.
   */
  static String page() {
    String url = frame.getActiveBrowser().getUrlString();
    return url.substring(url.indexOf(base.toURI().getPath()) + base.toURI().getPath().length());
  }

  /**
   * A MOUSE_CLICKED event at (0,0) with a click count of 1 and no modifiers, dispatched straight
   * to the component's listeners; callers do this inside their event-thread tasks.
   */
  static void click(Component c) {
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  @Test
  public void contentsShowsSyncsAndStepsThroughTheToc() throws Exception {
    // Selecting a topic in the tree is enough to open its page, as the next assertion checks.
    final TocPanel toc = (TocPanel)tab(0);
    final TocPanel.TopicTree tree = toc.topicTree;
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        tree.expandRow(0);
        tree.setSelectionPath(tree.getNextMatch("Printing", 0, Position.Bias.Forward));
      }
    });
    assertEquals("guide/printing.html", page());

    // Next stops at the last topic, Previous at the first: the hidden root 0 is never reached.
    final int max = tree.getMaxTopicId();
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        for (int i = 0; i < max; i++) frame.nextToc();
      }
    });
    // After max steps forward the current id is max - 1, so that is the id of the last topic.
    assertEquals(max - 1, tree.getCurrentTopicId());
    assertEquals("ref/options.html", page());
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        for (int i = 0; i < max; i++) frame.previousToc();
      }
    });
    // Stepping back max times stops at id 1, the "User Guide" topic, as the first reachable one.
    assertEquals(1, tree.getCurrentTopicId());
    assertEquals("User Guide", tree.getSelectionPath().getLastPathComponent().toString());
    assertEquals("guide/intro.html", page());

    // Synchronize TOC selects the heading in view; a page outside the TOC is named in the status.
    Files.write(new File(base, "extra.html").toPath(), "<h1>Elsewhere</h1>".getBytes("ISO-8859-1"));
    // Holds the two syncToc results so they can be asserted after the event-thread tasks end.
    final int[] ids = new int[2];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        frame.getActiveBrowser().gotoLocation(base.toURI() + "ref/commands.html#build");
      }
    });
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        ids[0] = frame.syncToc(true);
        frame.getActiveBrowser().gotoLocation(base.toURI() + "extra.html");
      }
    });
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        ids[1] = frame.syncToc(true);
      }
    });
    assertEquals("Commands", tree.getSelectionPath().getLastPathComponent().toString());
    assertEquals(ids[0], tree.getCurrentTopicId());
    // syncToc returns -1 for a page that has no entry in the tree.
    assertEquals(-1, ids[1]);
    String status = ViewerFixture.text(frame.getActiveBrowserPanel());
    assertTrue(status, status.contains("Topic \"Elsewhere\" is not in TOC tree."));
  }

  @Test
  public void indexFindsEntriesAndOpensTheirTopics() throws Exception {
    final IndexPanel index = (IndexPanel)tab(1);
    final JTextField field = (JTextField)find(index, JTextField.class, null);
    final JList list = (JList)find(index, JList.class, null);
    // Slot 0 collects "selected entry;page;" pairs, slots 1 and 3 the panel's text at two points,
    // slot 2 the page opened from the topic list.
    final String[] seen = new String[4];
    ViewerFixture.onEdt(new Runnable() {
      /** Types text, notes the entry selected, and presses Enter. */
      void type(String text) {
        field.setText(text);
        // The entry noted is the one the list selected for the typed text: "pr" gives "printing"
        // and "2" gives "2-pane window".
        seen[0] += list.getSelectedValue() + ";";
        // Enter goes straight to the panel's keyPressed, which opens the selected entry's page.
        index.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        seen[0] += page() + ";";
      }

      /** Clicks the entry text and notes the entry then selected and the page. */
      void pick(String text) {
        // getNextMatch searches forward from row 0 for the first entry starting with the text;
        // sub-entries carry leading spaces, hence the trim in the log.
        list.setSelectedIndex(list.getNextMatch(text, 0, Position.Bias.Forward));
        click(list);
        seen[0] += list.getSelectedValue().toString().trim() + ";" + page() + ";";
      }

      public void run() {
        seen[0] = "";
        type("pr");
        type("2");
        type("verbose");
        type("options");
        // The "options" entry has two topics, so the panel shows a topic list reading "2 Topics
        // Found".
        seen[1] = ViewerFixture.text(index);
        TopicList topics = (TopicList)find(index, TopicList.class, null);
        // Enter opened the first topic, ref/commands.html; clicking the second opens
        // ref/options.html.
        topics.setSelectedIndex(1);
        click(topics);
        seen[2] = page();
        type("viewer");
        // "viewer" opens ref/options.html and shows "2 sub indexes", the two "see" entries picked
        // next.
        seen[3] = ViewerFixture.text(index);
        pick("       see printing");
        pick("       see also commands");
      }
    });
    assertEquals("printing;guide/printing.html;2-pane window;guide/intro.html;"
                 + "verbose;ref/options.html;options;ref/commands.html;viewer;ref/options.html;"
                 + "printing;guide/printing.html;commands;ref/commands.html;", seen[0]);
    assertTrue(seen[1], seen[1].contains("2 Topics Found"));
    assertEquals("ref/options.html", seen[2]);
    assertTrue(seen[3], seen[3].contains("2 sub indexes"));
  }

  @Test
  public void findListsThePagesHoldingTheWords() throws Exception {
    final SearchPanel search = (SearchPanel)tab(2);
    final JTextField field = (JTextField)find(search, JTextField.class, null);
    final JCheckBox exact = (JCheckBox)find(search, JCheckBox.class, null);
    final TopicList list = (TopicList)find(search, TopicList.class, null);
    // One string that collects "query: titles;" for each search and the page after each open.
    final String[] seen = new String[1];
    ViewerFixture.onEdt(new Runnable() {
      void search(String text, boolean exactMatch) {
        exact.setSelected(exactMatch);
        field.setText(text);
        // Fires the field's action listeners as pressing Enter would.
        field.postActionEvent();
        seen[0] += text + ":";
        for (int i = 0; i < list.getModel().getSize(); i++) seen[0] += " " + list.getModel().getElementAt(i);
        seen[0] += ";";
      }

      void open(int i) {
        list.setSelectedIndex(i);
        click(list);
        seen[0] += page() + ";";
      }

      public void run() {
        seen[0] = "";
        search("books + scanner", false);
        open(0);
        search("help books", false);
        // With exact match only "Getting Started" remains, the words "help books" not lying side
        // by side on the Commands page.
        search("help books", true);
        open(0);
        // No match leaves the list empty and puts a "None of the topics matches" message in the
        // panel.
        search("zzz", false);
      }
    });
    assertEquals("books + scanner: Commands;ref/commands.html;help books: Getting Started Commands;"
                 + "help books: Getting Started;guide/intro.html;zzz:;", seen[0]);
    String text = ViewerFixture.text(search);
    assertTrue(text, text.contains("None of the topics matches zzz"));
    // The current book set, the only one, holds the pages of both books.
    assertEquals("All books", BookSetManager.getBookSetManager().getCurrentBookset().getName());
  }

  /** Maps the set's index again where it must (first segment) and counts its entries. */
  static int indexCount(Bookset set) {
    set.getIndexMap();
    set.getRealIndexId(0);
    return set.getIndexCount();
  }

  @Test
  public void aBooksetsIndexFollowsItsBooks() throws Exception {
    Book[] books = HelpViewer.getHelpViewer().getBooks();
    Bookset set = new Bookset("guide", new Book[] {books[0]});
    // The first book alone gives 10 index entries; adding the second brings the set to 16.
    assertEquals(10, indexCount(set));
    set.addBook(books[1]);
    // An id lookup right after addBook maps the new set, not the segments of the old one.
    assertEquals(15, set.getRealIndexId(15));
    assertEquals(16, indexCount(set));
    // Removing a book that is no longer in the set keeps the rest.
    set.removeBook(books[1]);
    set.removeBook(books[1]);
    assertEquals(10, indexCount(set));
    set.removeBook(books[0]);
    // Once its last book is gone the set finds no book by that title.
    assertNull(set.getBookByName(books[0].getTitle()));
  }
}
