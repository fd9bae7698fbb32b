/*
 * Exercises HelpManager as a host program would, against an example help base built once for the
 * class in a temporary folder. Setup points HelpSystem at that base, with book list "help" and a
 * default topic, and makes the viewer frame hide on close instead of ending. A static listener
 * writes start, page and finish events into a shared transcript, which each test clears before it
 * acts. Most tests then compare the end of that transcript with the pages they opened. The frame
 * carries over between tests, so tests that call exit, switch the help base or change the default
 * topic put things back afterwards.
 */
package com.borland.primetime.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.help.scanner.HelpScanner;
import com.borland.primetime.help.viewer.HelpSystem;
import com.borland.primetime.help.viewer.NavPanel;
import com.borland.primetime.help.viewer.ViewerFixture;
import com.borland.primetime.help.viewer.ViewerFrame;
import com.borland.primetime.help.viewer.ViewerProperties;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens help on the example help base through HelpManager, as a host program does.
 */
public class HelpManagerTest {
  /**
   * A class rule, so the help base survives for every test; the static setup and fields depend on
   * it.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File base;
  private static String title;
  /**
   * Static because the static anonymous listener writes to it; tests read it with toString.
   */
  private static StringBuffer heard = new StringBuffer();
  /** Writes "start", each page's path below the help base and "finish", one a line. */
  private static HelpListener listener = new HelpListener() {
    public void helpStart() { heard.append("start\n"); }
    // Strips the base's file URI so entries read as relative paths, e.g. the URI of
    // base/guide/intro.html becomes "guide/intro.html".
    public void helpNavigate(String url) { heard.append(url.replace(base.toURI().toString(), "") + "\n"); }
    public void helpFinish() { heard.append("finish\n"); }
  };

  @BeforeClass
  public static void setUpHelpBase() throws Exception {
    base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    ViewerFixture.HOME.mkdirs();
    // Points user.home at the fixture's HOME so viewer settings are read and written there, not in
    // the real home folder.
    System.setProperty("user.home", ViewerFixture.HOME.getAbsolutePath());
    // Saved before anything changes it, so tearDown can restore the title that
    // theFrameTitleFollowsTheHelpFrameTitle replaces.
    title = HelpManager.getHelpFrameTitle();
    // Ends any viewer left running by an earlier test class before the help base and book list are
    // set.
    HelpManager.exit();
    HelpSystem.setDefaultHelpBase(base.getPath());
    HelpSystem.setBookList("help");
    HelpManager.setDefaultHelpTopic(new SimpleHelpTopic("guide/intro.html"));
    // ViewerFrame.main, which other tests run, makes closing end the viewer; a host's frame hides.
    Field hide = ViewerFrame.class.getDeclaredField("hideOnClose");
    // The field is private and static, so access must be opened and set is called with a null
    // instance.
    hide.setAccessible(true);
    hide.set(null, Boolean.TRUE);
  }

  @AfterClass
  public static void tearDown() throws Exception {
    HelpManager.exit();
    // Clears the default topic that setup installed, so later test classes start without one.
    HelpSystem.setDefaultTopic(null);
    HelpManager.setHelpFrameTitle(title);
  }

  @Before
  public void listen() {
    HelpManager.addHelpListener(listener);
    // Cleared after the listener is added, so the transcript holds only this test's events.
    heard.setLength(0);
  }

  @After
  public void stopListening() {
    HelpManager.removeHelpListener(listener);
  }

  @Test
  public void showHelpAndShowUrlOpenPagesInTheFrame() throws Exception {
    // Each call opens a page by a different route: a relative string, an absolute file URL, a
    // topic object, a URL with an owner dialog, and a URL with a title.
    HelpManager.showHelp("guide/intro.html");
    HelpManager.showURL(new File(base, "ref/commands.html").toURI().toURL());
    HelpManager.showHelp(new SimpleHelpTopic("guide/printing.html"));
    HelpManager.showURL("ref/options.html", new JDialog());
    HelpManager.showHelp("guide/intro.html", "Intro");
    // Checked with endsWith because a frame that is already running may have added lines before
    // these five.
    assertTrue(heard.toString(), heard.toString().endsWith(
        "guide/intro.html\nref/commands.html\nguide/printing.html\nref/options.html\nguide/intro.html\n"));
    assertEquals("Intro", ViewerFixture.showingFrame().getActiveBrowser().getDocumentTitle());
  }

  @Test
  public void classTopicsFallBackToTheDefaultTopic() throws Exception {
    // Only this class gets a registered topic; any unregistered class falls back to the default
    // topic.
    HelpManager.registerHelpContext(HelpManagerTest.class, new SimpleHelpTopic("ref/commands.html"));
    HelpManager.showHelp(HelpManagerTest.class);
    JDialog parent = new JDialog();
    JButton sender = new JButton();
    parent.getContentPane().add(sender);
    HelpManager.setDefaultHelpTopic(new SimpleHelpTopic("ref/options.html"));
    assertEquals("ref/options.html", HelpManager.getDefaultHelpTopic().getUrlString());
    // String has no topic, so this opens the default, options.html; the transcript reads commands,
    // options, commands, options.
    HelpManager.showHelp(String.class, sender);
    HelpManager.showHelp(HelpManagerTest.class);
    HelpManager.showHelp(Integer.class);
    // Restores the default topic from setup so later tests still fall back to intro.html.
    HelpManager.setDefaultHelpTopic(new SimpleHelpTopic("guide/intro.html"));
    assertTrue(heard.toString(), heard.toString().endsWith(
        "ref/commands.html\nref/options.html\nref/commands.html\nref/options.html\n"));
    assertEquals("Options", ViewerFixture.showingFrame().getActiveBrowser().getDocumentTitle());
  }

  @Test
  public void contextHelpShowsASimpleDialogOverItsParentWhenChosen() throws Exception {
    JDialog parent = new JDialog();
    JButton sender = new JButton();
    parent.getContentPane().add(sender);
    // With this setting, context help for a sender opens a dialog owned by the sender's window
    // instead of the frame.
    ViewerProperties.getProperties().setDialogOnF1(true);
    try {
      HelpManager.showHelp(new SimpleHelpTopic("guide/printing.html"), sender);
      // An empty run on the event thread lets queued work finish before the owned windows are
      // counted.
      ViewerFixture.onEdt(new Runnable() { public void run() {} });
      Window[] owned = parent.getOwnedWindows();
      assertEquals(1, owned.length);
      assertTrue(ViewerFixture.text(owned[0]).contains("send the current page to a printer"));
    } finally {
      // The properties object is shared, so the setting is turned off even if an assertion fails.
      ViewerProperties.getProperties().setDialogOnF1(false);
      parent.dispose();
    }
  }

  @Test
  public void theFrameTitleFollowsTheHelpFrameTitle() throws Exception {
    // Opens the frame first, so the title change has a showing frame to update.
    HelpManager.showHelp();
    HelpManager.setHelpFrameTitle("Host Help");
    assertEquals("Host Help", HelpManager.getHelpFrameTitle());
    assertEquals("Host Help", ViewerFixture.showingFrame().getTitle());
  }

  @Test
  public void validateUrl() {
    // Relative URLs resolve against the default help base; the fixture has intro.html but no
    // missing.html.
    assertTrue(HelpManager.validateURL("guide/intro.html"));
    assertFalse(HelpManager.validateURL("guide/missing.html"));
  }

  @Test
  public void listenersHearStartNavigationAndFinishUntilRemoved() throws Exception {
    // Starts from a stopped viewer, so showHelp must fire start again.
    HelpManager.exit();
    heard.setLength(0);
    HelpManager.showHelp("guide/intro.html");
    ViewerFrame frame = ViewerFixture.showingFrame();
    // Exit fires finish and disposes the frame, so the help system reports that it is no longer
    // running.
    HelpManager.exit();
    assertEquals("start\nguide/intro.html\nfinish\n", heard.toString());
    assertFalse(frame.isDisplayable());
    assertFalse(HelpSystem.isHelpSystemRunning());
    HelpManager.removeHelpListener(listener);
    // With the listener removed, reopening help adds nothing, so the transcript is unchanged.
    HelpManager.showHelp("guide/intro.html");
    assertEquals("start\nguide/intro.html\nfinish\n", heard.toString());
  }

  @Test
  public void closingHidesTheFrameAndShowingAgainReusesIt() throws Exception {
    HelpManager.showHelp("guide/intro.html");
    final ViewerFrame frame = ViewerFixture.showingFrame();
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // Sends a closing event on the event thread, as a user closing the window would; because
        // setup chose hide on close, the frame stays displayable.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    });
    assertFalse(frame.isShowing());
    assertTrue(frame.isDisplayable());
    HelpManager.showHelp("ref/commands.html");
    // The next showHelp brings back the same hidden frame instead of building a new one.
    assertSame(frame, ViewerFixture.showingFrame());
    assertEquals("Commands", frame.getActiveBrowser().getDocumentTitle());
  }

  @Test
  public void howToUseHelpOpensItsPage() throws Exception {
    HelpManager.showHelp();
    final JMenuBar bar = ViewerFixture.showingFrame().getJMenuBar();
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // Clicks the first item of the last menu in the frame's menu bar; the assertions show that
        // it opens usinghelp.html.
        bar.getMenu(bar.getMenuCount() - 1).getItem(0).doClick();
      }
    });
    assertTrue(heard.toString(), heard.toString().endsWith("usinghelp.html\n"));
    assertEquals("How To Use Help", ViewerFixture.showingFrame().getActiveBrowser().getDocumentTitle());
  }

  /** Runs an exact-match Find in the showing frame and lists the topics found. */
  private static String exactFind(final String text) throws Exception {
    // Looks up the NavPanel, then its tabbed pane; tab 2 of that pane holds the Find controls.
    final JTabbedPane tabs = (JTabbedPane)ViewerFixture.find((Container)ViewerFixture.find(
        ViewerFixture.showingFrame(), NavPanel.class, null), JTabbedPane.class, null);
    ViewerFixture.onEdt(new Runnable() { public void run() { tabs.setSelectedIndex(2); } });
    // A one-element array lets the anonymous runnable hand its result back to this method.
    final String[] seen = {""};
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        Container search = (Container)tabs.getComponentAt(2);
        ((JCheckBox)ViewerFixture.find(search, JCheckBox.class, null)).setSelected(true);
        JTextField field = (JTextField)ViewerFixture.find(search, JTextField.class, null);
        field.setText(text);
        // Fires the field's action as pressing Enter would, so the search runs and fills the list.
        field.postActionEvent();
        JList list = (JList)ViewerFixture.find(search, JList.class, null);
        // Each result ends with ";", so "Bread;" means exactly one topic was found.
        for (int i = 0; i < list.getModel().getSize(); i++) seen[0] += list.getModel().getElementAt(i) + ";";
      }
    });
    return seen[0];
  }

  @Test
  public void exactFindAfterExitReadsTheHelpBaseNowOpenAcrossLineBreaks() throws Exception {
    // A second base whose intro page splits "crusty" and "bread" over a line break; HelpScanner
    // then builds that base's data.
    File other = ViewerFixture.buildHelpBase(tmp.newFolder("other"));
    Files.write(new File(other, "guide/intro.html").toPath(),
                "<title>Bread</title><p>A crusty\nbread.</p>".getBytes("ISO-8859-1"));
    new HelpScanner(other.getPath(), "help", "books.xml", null, "BUILD", false);
    HelpManager.showHelp("guide/intro.html");
    // The first search runs against the original base, which has "help books" only in Getting
    // Started.
    assertEquals("Getting Started;", exactFind("help books"));
    HelpManager.exit();
    // The base is switched only after exit, so the next showHelp has to open the new base rather
    // than reuse the old one.
    HelpSystem.setDefaultHelpBase(other.getPath());
    try {
      HelpManager.showHelp("guide/intro.html");
      assertEquals("Bread;", exactFind("crusty bread"));
    } finally {
      HelpManager.exit();
      // Restores the original base for the other tests even if the search fails.
      HelpSystem.setDefaultHelpBase(base.getPath());
    }
  }

  @Test
  public void aSeparateVmRunsViewerFrameMainOrSaysWhyNot() throws Exception {
    String javaHome = System.getProperty("java.home");
    // With a separate process, showHelp starts a second Java VM that runs ViewerFrame.main.
    HelpSystem.getHelpSystem().setSeparateProcess(true);
    try {
      HelpManager.showHelp("guide/intro.html");
      HelpManager.showHelp("guide/printing.html");
      String[] args = null;
      // Polls up to 200 times with a 50 ms sleep, about 10 s, for a child process whose arguments
      // contain the page.
      for (int i = 0; i < 200 && args == null; i++, Thread.sleep(50)) {
        for (Iterator c = ProcessHandle.current().children().iterator(); c.hasNext(); ) {
          String[] a = (String[])((ProcessHandle)c.next()).info().arguments().orElse(new String[0]);
          if (Arrays.asList(a).contains("guide/intro.html")) args = a;
        }
      }
      // The expected command line is the class path, the ViewerFrame class, the current look and
      // feel, the base path, the book list and the page.
      assertEquals(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"),
          ViewerFrame.class.getName(), UIManager.getLookAndFeel().getClass().getName(), base.getPath(),
          "help", "guide/intro.html"}), Arrays.asList(args));
      // exit ends every viewer process that showHelp started.
      HelpManager.exit();
      // Starts at 1 so the loop runs, then polls until no child process is alive or 10 s have
      // passed.
      long viewers = 1;
      for (int i = 0; i < 200 && viewers > 0; i++, Thread.sleep(50)) {
        viewers = ProcessHandle.current().children().filter(c -> c.isAlive()).count();
      }
      assertEquals(0, viewers);

      HelpSystem.getHelpSystem().setSeparateProcess(true);

      // A java.home that does not exist makes starting the child VM fail, so the error dialog is
      // shown.
      System.setProperty("java.home", "/no/java");
      // showHelp runs on its own thread so this thread can poll for the dialog.
      Thread show = new Thread() {
        public void run() { HelpManager.showHelp("guide/intro.html"); }
      };
      show.start();
      JDialog dialog = null;
      for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50)) {
        Window[] windows = Window.getWindows();
        for (int w = 0; w < windows.length; w++) {
          if (windows[w] instanceof JDialog && windows[w].isShowing()) dialog = (JDialog)windows[w];
        }
      }
      // Restored as soon as the dialog appears; the finally block restores it too, in case polling
      // fails.
      System.setProperty("java.home", javaHome);
      assertTrue(ViewerFixture.text(dialog).startsWith("Cannot start HelpViewer runtime process: "));
      final JDialog shown = dialog;
      ViewerFixture.onEdt(new Runnable() { public void run() { shown.dispose(); } });
      // The join is bounded, so a showHelp call that never returns cannot hang the test.
      show.join(5000);
    } finally {
      System.setProperty("java.home", javaHome);
      HelpManager.exit();
    }
  }
}
