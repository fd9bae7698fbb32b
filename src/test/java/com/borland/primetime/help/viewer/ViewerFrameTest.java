package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the example books into a help base and opens the viewer on it as its start command does.
 */
public class ViewerFrameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mainOpensTheWindowOnTheTopic() throws Exception {
    File base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    final ViewerFrame frame = ViewerFixture.open(base, "guide/intro.html");
    final String[] text = new String[1];
    final int[] topic = new int[1];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        text[0] = ViewerFixture.text(frame.getActiveBrowserPanel());
        topic[0] = frame.syncToc(true);
      }
    });
    try {
      assertEquals("Getting Started", frame.getActiveBrowser().getDocumentTitle());
      assertTrue(text[0], text[0].contains("\n" + base.toURI() + "guide/intro.html\n"));
      assertTrue(text[0], text[0].contains("The contents tree is on the left"));
      assertEquals(7, frame.getJMenuBar().getMenuCount());
      // The page is found in the TOC: its URL minus the help base is the TOC's path.
      assertNotEquals(-1, topic[0]);

      HelpViewer viewer = HelpViewer.getHelpViewer();
      assertEquals(base.toURI() + "guide/printing.html#x", viewer.getLocationForId(1, "x"));
      assertNull(viewer.getLocationForId(99, null));
      assertEquals("http://h/a.html", viewer.getNormalizedUrl("http://h/a.html"));
      assertTrue(new String(viewer.getBytes(0), "ISO-8859-1").contains("<h1>Getting Started</h1>"));
    } finally {
      ViewerFixture.close(frame);
    }
  }
}
