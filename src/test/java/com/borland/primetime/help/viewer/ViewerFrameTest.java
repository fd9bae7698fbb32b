package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.help.scanner.HelpScanner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the example books into a help base and opens the viewer on it as its start command does.
 */
public class ViewerFrameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String text = "";

  /** The texts of the labels and text components below c, one a line. */
  private void collect(Component c) {
    if (c instanceof JLabel) text += ((JLabel)c).getText() + "\n";
    if (c instanceof JTextComponent) text += ((JTextComponent)c).getText() + "\n";
    if (c instanceof Container) {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++) collect(children[i]);
    }
  }

  @Test
  public void mainOpensTheWindowOnTheTopic() throws Exception {
    Path example = new File("example").toPath(), base = tmp.newFolder("base").toPath();
    for (Iterator i = Files.walk(example).iterator(); i.hasNext(); ) {
      Path p = (Path)i.next();
      Files.copy(p, base.resolve(example.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    new HelpScanner(base.toString(), "help", "books.xml", null, "BUILD", false);
    File home = new File("target/viewer-home");
    home.mkdirs();
    System.setProperty("user.home", home.getAbsolutePath());
    HelpSystem.getHelpSystem().close();

    ViewerFrame.main(new String[] {"Metal", base.toString(), "help", "guide/intro.html"});
    final ViewerFrame[] frame = new ViewerFrame[1];
    final int[] topic = new int[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
          if (frames[i] instanceof ViewerFrame && frames[i].isShowing()) frame[0] = (ViewerFrame)frames[i];
        }
        collect(frame[0].getActiveBrowserPanel());
        topic[0] = frame[0].syncToc(true);
      }
    });
    try {
      assertEquals("Getting Started", frame[0].getActiveBrowser().getDocumentTitle());
      assertTrue(text, text.contains("\n" + base.toFile().toURI() + "guide/intro.html\n"));
      assertTrue(text, text.contains("The contents tree is on the left"));
      assertEquals(7, frame[0].getJMenuBar().getMenuCount());
      // The page is found in the TOC: its URL minus the help base is the TOC's path.
      assertNotEquals(-1, topic[0]);

      HelpViewer viewer = HelpViewer.getHelpViewer();
      assertEquals(base.toFile().toURI() + "guide/printing.html#x", viewer.getLocationForId(1, "x"));
      assertNull(viewer.getLocationForId(99, null));
      assertEquals("http://h/a.html", viewer.getNormalizedUrl("http://h/a.html"));
      assertTrue(new String(viewer.getBytes(0), "ISO-8859-1").contains("<h1>Getting Started</h1>"));
    } finally {
      frame[0].dispose();
      HelpSystem.getHelpSystem().close();
    }
  }
}
