/*
 * Keeps the help viewer's settings in one shared Properties object that getProperties loads lazily
 * from a file in the user's home folder and that save writes back in full. Typed getters turn
 * stored text into ints and booleans, falling back to built-in defaults when a key is absent.
 * Setters store values as text. Edits stay in memory until save runs, and bookmarks are flattened
 * into numbered title and url key pairs.
 */
package com.borland.primetime.help.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The viewer's settings, kept in .helpviewer.properties in the user's home folder.
 */
public class ViewerProperties extends Properties {
  /**
   * Null until the first getProperties call; save also goes through getProperties, so saving
   * before any read loads the file first.
   */
  private static ViewerProperties properties;

  private static File getFile() {
    return new File(System.getProperty("user.home"), ".helpviewer.properties");
  }

  /**
   * Read from the file on first use; without a file every setting has its default.
   */
  public static ViewerProperties getProperties() {
    if (properties == null) {
      properties = new ViewerProperties();
      try {
        // A missing or unreadable file lands in the empty catch, leaving the set empty so each
        // getter returns its default; entries read before a failure are kept.
        FileInputStream in = new FileInputStream(getFile());
        properties.load(in);
        in.close();
      } catch (IOException e) {
      }
    }
    return properties;
  }

  public static void save() {
    try {
      // Opening the stream empties the file, then store writes every key in the set, including
      // keys no accessor here touches; an IOException is only printed.
      FileOutputStream out = new FileOutputStream(getFile());
      getProperties().store(out, null);
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private int getInt(String key, int value) {
    // The default goes in as text so an absent key parses back to it, e.g. getFrameWidth with no
    // entry parses "800" to 800; a stored non-integer throws NumberFormatException.
    return Integer.parseInt(getProperty(key, String.valueOf(value)));
  }

  private boolean getBoolean(String key, boolean value) {
    // Boolean.valueOf yields true only for "true" in any letter case, so other stored text reads
    // as false, not as the default.
    return Boolean.valueOf(getProperty(key, String.valueOf(value))).booleanValue();
  }

  private void set(String key, Object value) {
    setProperty(key, String.valueOf(value));
  }

  public int getFrameWidth() { return getInt("viewer.frame.width", 800); }
  public void setFrameWidth(int value) { set("viewer.frame.width", Integer.valueOf(value)); }
  public int getFrameHeight() { return getInt("viewer.frame.height", 600); }
  public void setFrameHeight(int value) { set("viewer.frame.height", Integer.valueOf(value)); }
  public int getFrameX() { return getInt("viewer.frame.x", 0); }
  public void setFrameX(int value) { set("viewer.frame.x", Integer.valueOf(value)); }
  public int getFrameY() { return getInt("viewer.frame.y", 0); }
  public void setFrameY(int value) { set("viewer.frame.y", Integer.valueOf(value)); }
  public int getFrameSplitOffset() { return getInt("viewer.frame.split", 0); }
  public void setFrameSplitOffset(int value) { set("viewer.frame.split", Integer.valueOf(value)); }
  public int getMaxMenuBookmarks() { return getInt("viewer.bookmarks.max", 25); }
  public void setMaxMenuBookmarks(int value) { set("viewer.bookmarks.max", Integer.valueOf(value)); }
  public boolean isShowToolbar() { return getBoolean("viewer.show.toolbar", true); }
  public void setShowToolbar(boolean value) { set("viewer.show.toolbar", Boolean.valueOf(value)); }
  public boolean isShowNavPanel() { return getBoolean("viewer.show.navpanel", true); }
  public void setShowNavPanel(boolean value) { set("viewer.show.navpanel", Boolean.valueOf(value)); }
  public boolean isShowSubsetbar() { return getBoolean("viewer.show.subsetbar", false); }
  public boolean isShowAddressbar() { return getBoolean("viewer.show.addressbar", false); }
  public boolean isUseProxy() { return getBoolean("viewer.proxy.use", false); }
  public void setUseProxy(boolean value) { set("viewer.proxy.use", Boolean.valueOf(value)); }
  /**
   * Proxy host and port have no default and return null when unset; a null passed to their setters
   * makes setProperty throw NullPointerException.
   */
  public String getProxyHost() { return getProperty("viewer.proxy.host"); }
  public void setProxyHost(String value) { setProperty("viewer.proxy.host", value); }
  public String getProxyPort() { return getProperty("viewer.proxy.port"); }
  public void setProxyPort(String value) { setProperty("viewer.proxy.port", value); }
  public boolean isSeparateVM() { return getBoolean("viewer.separatevm", false); }
  public void setSeparateVM(boolean value) { set("viewer.separatevm", Boolean.valueOf(value)); }
  public boolean isDialogOnF1() { return getBoolean("viewer.dialogonf1", false); }
  public void setDialogOnF1(boolean value) { set("viewer.dialogonf1", Boolean.valueOf(value)); }

  /**
   * Bookmarks are stored as bookmark.<n>.title and bookmark.<n>.url, n counting from 0 in list
   * order.
   */
  public BookmarkList getBookmarks() {
    BookmarkList list = new BookmarkList();
    // Reading stops at the first index without a title, so a gap in the numbering hides every
    // bookmark after it.
    for (int i = 0; getProperty("bookmark." + i + ".title") != null; i++) {
      list.put(getProperty("bookmark." + i + ".title"), getProperty("bookmark." + i + ".url"));
    }
    return list;
  }

  public void setBookmarks(BookmarkList list) {
    // remove returns the old title, so clearing walks up from index 0 until one is missing; e.g.
    // three stored bookmarks and a two-entry list remove indices 0 to 2 and rewrite 0 and 1,
    // leaving no stale bookmark.2.
    for (int i = 0; remove("bookmark." + i + ".title") != null; i++) {
      remove("bookmark." + i + ".url");
    }
    Enumeration titles = list.keys();
    // Indices follow the order list.keys() yields, and each url is fetched by its title.
    for (int i = 0; titles.hasMoreElements(); i++) {
      String title = (String)titles.nextElement();
      setProperty("bookmark." + i + ".title", title);
      setProperty("bookmark." + i + ".url", (String)list.get(title));
    }
  }
}
