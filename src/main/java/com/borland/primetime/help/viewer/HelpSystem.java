package com.borland.primetime.help.viewer;

import com.borland.primetime.help.HelpListener;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.util.Util;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The help system: its settings, the viewer frame it shows help in (or the separate process it
 * starts for that), the help databases and the help listeners.
 */
public class HelpSystem {
  private static HelpSystem helpSystem;
  private static boolean runningWithHost;
  private static String defaultHelpBase = ".";
  private static String bookList;
  private static String defaultTopic;
  private static String helpTitle = Res.helpTitle;
  private static Vector listeners = new Vector();
  private static ViewerFrame frame;

  private HelpViewer helpViewer;
  private boolean separateProcess = ViewerProperties.getProperties().isSeparateVM();
  private SkuData skuData;
  private Vector processes = new Vector();

  public static synchronized HelpSystem getHelpSystem() {
    if (helpSystem == null) {
      helpSystem = new HelpSystem();
    }
    return helpSystem;
  }

  public static HelpSystem getHelp() {
    return getHelpSystem();
  }

  public static boolean isHelpSystemRunning() {
    return helpSystem != null;
  }

  public static void setRunningWithJBuilder(boolean b) { runningWithHost = b; }
  public static boolean isRunningWithJBuilder() { return runningWithHost; }
  /** The folder holding the help databases and the books, a file-system path. */
  public static void setDefaultHelpBase(String path) { defaultHelpBase = path; }
  public static String getDefaultHelpBase() { return defaultHelpBase; }
  /** The prefix of the help databases: <bookList>_toc.dat and so on. */
  public static void setBookList(String name) { bookList = name; }
  public static void setDefaultTopic(String topic) { defaultTopic = topic; }
  public static String getDefaultTopic() { return defaultTopic; }
  /** Also retitles the viewer frame when there is one. */
  public static void setHelpTitle(String title) {
    helpTitle = title;
    if (frame != null) frame.setTitle(title);
  }
  public static String getHelpTitle() { return helpTitle; }
  public static String getHostAppName() { return Res.hostAppName; }

  public static void addHelpListener(HelpListener l) { listeners.add(l); }
  public static void removeHelpListener(HelpListener l) { listeners.remove(l); }

  public static void fireHelpStart() {
    for (int i = 0; i < listeners.size(); i++) ((HelpListener)listeners.get(i)).helpStart();
  }

  public static void fireHelpNavigate(String url) {
    for (int i = 0; i < listeners.size(); i++) ((HelpListener)listeners.get(i)).helpNavigate(url);
  }

  public static void fireHelpFinish() {
    for (int i = 0; i < listeners.size(); i++) ((HelpListener)listeners.get(i)).helpFinish();
  }

  /**
   * Shows the url (null: the default topic) in the viewer frame, made on first use and reused
   * after; in separate-process mode a new process shows it.
   */
  public static void showHelp(String url, String title) {
    HelpSystem hs = getHelpSystem();
    if (hs.separateProcess) {
      hs.startProcess(url == null ? defaultTopic : url);
      return;
    }
    if (frame == null) {
      frame = ViewerFrame.createViewerFrame(null);
      fireHelpStart();
    }
    frame.show(url, title);
  }

  public static void showHelp(String url) { showHelp(url, (String)null); }
  public static void showHelp(URL url) { showHelp(url.toString()); }
  public static void showHelp(String url, Window parent, String headerStyle) { showHelp(url, parent); }

  /**
   * Context help: with "Use simple dialog for context sensitive help" on, the page shows in a plain
   * dialog over the parent window; else, or without a parent, in the viewer frame.
   */
  public static void showHelp(String url, Window parent) {
    if (parent == null || !ViewerProperties.getProperties().isDialogOnF1()) {
      showHelp(url);
      return;
    }
    JDialog dialog = new JDialog(parent, helpTitle);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    JPanel content = new JPanel(new BorderLayout());
    dialog.getContentPane().add(content);
    new HtmlBrowser(content).gotoLocation(url == null ? defaultTopic : url);
    dialog.setSize(500, 400);
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
  }

  /** Whether the url, resolved as the viewer resolves it, can be read. */
  public static boolean validateURL(String url) {
    try {
      InputStream in = new URL(getHelpSystem().getHelpViewer().getNormalizedUrl(url)).openStream();
      in.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Runs ViewerFrame.main in a new JVM: look and feel, help base, book list, topic, skus.
   */
  private void startProcess(String topic) {
    Vector cmd = new Vector();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(ViewerFrame.class.getName());
    cmd.add(UIManager.getLookAndFeel().getClass().getName());
    cmd.add(defaultHelpBase);
    cmd.add(String.valueOf(bookList));
    cmd.add(String.valueOf(topic));
    if (skuData != null) {
      String skus = "";
      String[][] names = SkuData.getSkuNames();
      for (int i = 1; i < names.length; i++) {
        if ((skuData.getSku() & (1 << (i - 1))) != 0) skus += names[i][0] + ",";
      }
      cmd.add(skus);
    }
    try {
      processes.add(Runtime.getRuntime().exec((String[])cmd.toArray(new String[cmd.size()])));
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, Res.cannotStartProcess + e.getMessage());
    }
  }

  /** The help databases, opened on first use from the help base and book list set by then. */
  public synchronized HelpViewer getHelpViewer() {
    if (helpViewer == null) {
      helpViewer = new HelpViewer(defaultHelpBase, bookList);
    }
    return helpViewer;
  }

  /** The help base as the path part of its file: URL, ending in '/'. */
  public String getHelpBase() {
    return new File(defaultHelpBase).getAbsoluteFile().toURI().normalize().getRawPath();
  }

  /** Closes the databases; the next showHelp makes a new frame. Listeners hear the frame's end. */
  public synchronized void close() {
    if (helpViewer != null) {
      helpViewer.close();
    }
    helpViewer = null;
    if (frame != null) fireHelpFinish();
    frame = null;
  }

  public void terminate() {
    if (frame != null) {
      frame.dispose();
    }
    for (int i = 0; i < processes.size(); i++) {
      ((Process)processes.get(i)).destroy();
    }
    close();
    helpSystem = null;
  }

  public boolean isSeparateProcess() { return separateProcess; }
  public void setSeparateProcess(boolean b) { separateProcess = b; }
  public void setSkuData(SkuData data) { skuData = data; }
  /** The running sku; all skus when none was set. */
  public SkuData getSkuData() { return skuData == null ? new SkuData(SkuData.ALL_SKU) : skuData; }

  public String getDefaultEncoding() {
    return Util.DEFAULT_HTML_ENCODING;
  }
}
