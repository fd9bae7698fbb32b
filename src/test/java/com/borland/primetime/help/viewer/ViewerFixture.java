package com.borland.primetime.help.viewer;

import com.borland.primetime.help.scanner.HelpScanner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * For the window tests: builds the example books into a help base with the scanner and opens the
 * viewer on it through ViewerFrame.main, as the start command does.
 */
public class ViewerFixture {
  /** The viewer's settings file lives here, not in the user's home. */
  public static final File HOME = new File("target/viewer-home");

  static {
    // Each run starts from the default settings, not from those an earlier run saved.
    new File(HOME, ".helpviewer.properties").delete();
  }

  /** Copies example/ into dir and builds it into a help base with the prefix "help". */
  public static File buildHelpBase(File dir) throws Exception {
    Path example = new File("example").toPath();
    for (Iterator i = Files.walk(example).iterator(); i.hasNext(); ) {
      Path p = (Path)i.next();
      Files.copy(p, dir.toPath().resolve(example.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    new HelpScanner(dir.getPath(), "help", "books.xml", null, "BUILD", false);
    return dir;
  }

  /** Runs ViewerFrame.main on the help base and topic and returns the frame it shows. */
  public static ViewerFrame open(File base, String topic) throws Exception {
    return open(new String[] {"Metal", base.getPath(), "help", topic});
  }

  /** Runs ViewerFrame.main with these arguments and returns the frame it shows. */
  public static ViewerFrame open(String[] args) throws Exception {
    HOME.mkdirs();
    System.setProperty("user.home", HOME.getAbsolutePath());
    HelpSystem.getHelpSystem().close();
    ViewerFrame.main(args);
    return showingFrame();
  }

  /** The showing viewer frame, after the events queued so far; null if none. */
  public static ViewerFrame showingFrame() throws Exception {
    final ViewerFrame[] frame = new ViewerFrame[1];
    onEdt(new Runnable() {
      public void run() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
          if (frames[i] instanceof ViewerFrame && frames[i].isShowing()) frame[0] = (ViewerFrame)frames[i];
        }
      }
    });
    return frame[0];
  }

  /** Disposes the frame without ViewerFrame.close, which would exit, and closes the databases. */
  public static void close(final ViewerFrame frame) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        if (frame != null) frame.dispose();
      }
    });
    HelpSystem.getHelpSystem().close();
  }

  /** Runs r on the event thread and waits for it and for the events it queued. */
  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /**
   * Waits up to 10 s for a showing window of the type, or one whose content is of the type (as a
   * JOptionPane's or JFileChooser's dialog), and returns that window or content; null if none.
   */
  public static Component find(final Class type) throws Exception {
    final Component[] found = new Component[1];
    for (int i = 0; i < 100 && found[0] == null; i++) {
      Thread.sleep(100);
      onEdt(new Runnable() {
        public void run() {
          Window[] w = Window.getWindows();
          for (int j = 0; j < w.length; j++) {
            Container c = w[j] instanceof RootPaneContainer ? ((RootPaneContainer)w[j]).getContentPane() : null;
            if (!w[j].isShowing()) continue;
            if (type.isInstance(w[j])) found[0] = w[j];
            else if (c != null && c.getComponentCount() > 0 && type.isInstance(c.getComponent(0))) found[0] = c.getComponent(0);
          }
        }
      });
    }
    return found[0];
  }

  /** The first component of type below c, and with that text or tooltip unless it is null. */
  public static Component find(Container c, Class type, String text) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      if (type.isInstance(k) && (text == null || k instanceof AbstractButton
          && (text.equals(((AbstractButton)k).getText()) || text.equals(((AbstractButton)k).getToolTipText())))) return k;
      Component f = k instanceof Container ? find((Container)k, type, text) : null;
      if (f != null) return f;
    }
    return null;
  }

  /** Clicks, later on the event thread, the frame's menu item for the HelpActions key. */
  public static void click(ViewerFrame frame, String actionKey) {
    final Action action = ActionManager.getActionManager().getAction(actionKey);
    final JMenuBar bar = frame.getJMenuBar();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (int i = 0; i < bar.getMenuCount(); i++) {
          for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
            JMenuItem item = bar.getMenu(i).getItem(j);
            if (item != null && item.getAction() == action) {
              item.doClick();
              return;
            }
          }
        }
      }
    });
  }

  /** The texts of the labels, buttons and text components below c, one a line. */
  public static String text(Component c) {
    String text = "";
    if (c instanceof JLabel) text += ((JLabel)c).getText() + "\n";
    if (c instanceof AbstractButton) text += ((AbstractButton)c).getText() + "\n";
    if (c instanceof JTextComponent) text += ((JTextComponent)c).getText() + "\n";
    if (c instanceof Container) {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++) text += text(children[i]);
    }
    return text;
  }
}
