package com.borland.primetime.help.viewer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bookmark titles mapped to their URLs. keys() gives the titles in the order they were first put.
 */
public class BookmarkList extends Hashtable {
  private Vector order = new Vector();

  public synchronized Object put(Object title, Object url) {
    if (!containsKey(title)) order.addElement(title);
    return super.put(title, url);
  }

  public synchronized Object remove(Object title) {
    order.removeElement(title);
    return super.remove(title);
  }

  public synchronized void clear() {
    order.removeAllElements();
    super.clear();
  }

  public synchronized Enumeration keys() {
    return ((Vector)order.clone()).elements();
  }
}
