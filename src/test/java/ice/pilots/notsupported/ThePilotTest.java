package ice.pilots.notsupported;

import static org.junit.Assert.assertArrayEquals;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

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
    byte[] data = "content the viewer cannot show\n".getBytes("UTF-8");
    Files.write(page.toPath(), data);
    String url = page.toURI().toURL().toString();
    File target = new File(tmp.getRoot(), "saved/copy.xyz");
    JFrame frame = new JFrame();
    JPanel container = new JPanel();
    frame.getContentPane().add(container);
    StormBase browser = new StormBase();
    browser.setViewportCallback(new ViewportCallback() {
      public void processViewportMessage(Viewport view, String type, Object arg1, Object arg2) {
      }
      public void disposeTopLevelContainer(Viewport view) {
      }
      public Container createTopLevelContainer(Viewport view) {
        return container;
      }
    });
    try {
      SwingUtilities.invokeAndWait(() -> {
        browser.clearContent("text/html", "main");
        browser.renderContent(url, null, "main");
      });
      JButton save = (JButton) find(container, JButton.class, null);
      // The chooser is modal: click on the event thread and answer it from here.
      SwingUtilities.invokeLater(save::doClick);
      JFileChooser chooser = null;
      while (chooser == null) {
        for (Window w : Window.getWindows()) {
          if (chooser == null && w.isShowing()) {
            chooser = (JFileChooser) find(w, JFileChooser.class, null);
          }
        }
        Thread.sleep(50);
      }
      JFileChooser answer = chooser;
      SwingUtilities.invokeAndWait(() -> {
        answer.setSelectedFile(target);
        answer.approveSelection();
      });
      SaveDialog progress = null;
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
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    }
  }
}
