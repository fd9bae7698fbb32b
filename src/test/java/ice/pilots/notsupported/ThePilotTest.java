/*
 * Tests the pilot that takes pages of unknown type, through a StormBase whose viewports all show
 * in one panel. Each test renders a page, finds the pilot's Save button in that panel, clicks it
 * on the event thread and answers the modal file chooser from the test thread by polling the open
 * windows. They check the bytes saved, that one hint is fired, and the file name proposed from a
 * quoted Content-Disposition filename. Each test disposes every window in finally, and the 60 s
 * timeouts end the polling loops, which have no limit of their own.
 */
package ice.pilots.notsupported;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThePilotTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 60000)
  public void saveButtonCopiesTheContentToTheChosenFile() throws Exception {
    // No content type is known for .xyz, so the engine hands the page to this pilot.
    File page = tmp.newFile("manual.xyz");
    // The exact bytes are kept so the saved file can be compared with them byte for byte.
    byte[] data = "content the viewer cannot show\n".getBytes("UTF-8");
    Files.write(page.toPath(), data);
    String url = page.toURI().toURL().toString();
    // The folder saved is not created here; the assertion below reads the copy from it.
    File target = new File(tmp.getRoot(), "saved/copy.xyz");
    JPanel container = new JPanel();
    StormBase browser = browser(container);
    try {
      // The viewport main is cleared to HTML before the page is rendered into it, both on the
      // event thread.
      SwingUtilities.invokeAndWait(() -> {
        browser.clearContent("text/html", "main");
        browser.renderContent(url, null, "main");
      });
      // clickSave returns once the chooser is showing; the answer is then given on the event
      // thread.
      JFileChooser answer = clickSave(container);
      SwingUtilities.invokeAndWait(() -> {
        answer.setSelectedFile(target);
        answer.approveSelection();
      });
      SaveDialog progress = null;
      // Polls every 50 ms until a showing SaveDialog's cancel button reads "Close", taken as the
      // end of the copy; progress stays null until the dialog appears.
      while (progress == null || !"Close".equals(progress.cancelButton.getText())) {
        for (Window w : Window.getWindows()) {
          if (w instanceof SaveDialog && w.isShowing()) {
            progress = (SaveDialog) w;
          }
        }
        Thread.sleep(50);
      }
      assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    } finally {
      // Also disposes the frame made in browser and any dialog left open, so later tests see no
      // stale windows.
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    }
  }

  @Test(timeout = 60000)
  public void unsupportedPageAfterAnImageNamedOneGetsItsHint() throws Exception {
    // ".png" in the folder's name marks the first page as an image, the second is not one.
    File first = new File(tmp.newFolder("pics.png"), "a.xyz");
    Files.write(first.toPath(), new byte[] {'x'});
    String second = tmp.newFile("manual.xyz").toURI().toURL().toString();
    StormBase browser = browser(new JPanel());
    List<Object> hints = new ArrayList<>();
    try {
      SwingUtilities.invokeAndWait(() -> {
        // The first page is rendered before the listener exists, so only events from the second
        // render are counted.
        browser.renderContent(first.toURI().toString(), null, "main");
        browser.addPropertyChangeListener(e -> {
          if ("hint".equals(e.getPropertyName())) {
            hints.add(e.getNewValue());
          }
        }, "main");
        browser.renderContent(second, null, "main");
      });
      // The page after the image-named one must fire exactly one hint.
      assertEquals(1, hints.size());
    } finally {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    }
  }

  @Test(timeout = 60000)
  public void saveOffersTheQuotedAttachmentNameWithoutQuotes() throws Exception {
    // Port 0 lets the system pick a free port on the loopback address; getAddress gives the port
    // actually bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/get", x -> {
      x.getResponseHeaders().add("Content-Type", "application/pdf");
      x.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"guide.pdf\"");
      // The length 1 matches the single byte written next.
      x.sendResponseHeaders(200, 1);
      x.getResponseBody().write('x');
      x.close();
    });
    server.start();
    JPanel container = new JPanel();
    StormBase browser = browser(container);
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get";
      SwingUtilities.invokeAndWait(() -> browser.renderContent(url, null, "main"));
      JFileChooser chooser = clickSave(container);
      // The name the chooser proposes is read before cancelling, when it is still the selected
      // file.
      String name = chooser.getSelectedFile().getName();
      // Cancelling closes the modal chooser without saving, which lets the clicked Save handler
      // return.
      SwingUtilities.invokeAndWait(chooser::cancelSelection);
      assertEquals("guide.pdf", name);
    } finally {
      // stop(0) closes the server at once, without waiting for exchanges to finish.
      server.stop(0);
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    }
  }

  /** An engine whose viewports all show in container, itself in a frame. */
  private static StormBase browser(JPanel container) {
    // The frame is never made visible; it only gives the container a window ancestor.
    new JFrame().getContentPane().add(container);
    StormBase browser = new StormBase();
    // Every viewport gets the same panel as its top-level container; messages and disposal
    // requests are ignored.
    browser.setViewportCallback(new ViewportCallback() {
      public void processViewportMessage(Viewport view, String type, Object arg1, Object arg2) {
      }
      public void disposeTopLevelContainer(Viewport view) {
      }
      public Container createTopLevelContainer(Viewport view) {
        return container;
      }
    });
    return browser;
  }

  /** Clicks the pilot's Save button and returns the file chooser it opens. */
  private static JFileChooser clickSave(JPanel container) throws Exception {
    // The first JButton in the panel is taken to be the pilot's Save button.
    JButton save = (JButton) find(container, JButton.class, null);
    // The chooser is modal: click on the event thread and answer it from here.
    SwingUtilities.invokeLater(save::doClick);
    JFileChooser chooser = null;
    // Polls every 50 ms until some showing window holds a JFileChooser; only the test timeout ends
    // this if none appears.
    while (chooser == null) {
      for (Window w : Window.getWindows()) {
        // The null check keeps the first chooser found when several windows are showing.
        if (chooser == null && w.isShowing()) {
          chooser = (JFileChooser) find(w, JFileChooser.class, null);
        }
      }
      Thread.sleep(50);
    }
    return chooser;
  }
}
