package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Bookset;

import java.util.Vector;

/**
 * Holds the book sets and the current one. No screen defines sets, so the only set is ALL_BOOKS,
 * which holds the pages of the books in the running sku.
 */
public class BookSetManager {
  public static final String ALL_BOOKS = Res.allBooksLabel;
  private static BookSetManager manager;
  private Bookset allBooks = new Bookset(ALL_BOOKS) {
    public boolean isUrlInSet(int url) {
      return HelpViewer.getHelpViewer().isUrlInBooks(url);
    }
  };
  private Bookset currentBookset = allBooks;
  private Vector listeners = new Vector();

  public static BookSetManager getBookSetManager() {
    if (manager == null) {
      manager = new BookSetManager();
    }
    return manager;
  }

  public Bookset getCurrentBookset() {
    return currentBookset;
  }

  /**
   * null for a name that is not a set.
   */
  public Bookset getBookset(String name) {
    return ALL_BOOKS.equals(name) ? allBooks : null;
  }

  public String[] getBooksetNames() {
    return new String[] {ALL_BOOKS};
  }

  public void setCurrentBookset(Bookset bookset) {
    currentBookset = bookset;
    BooksetEvent event = new BooksetEvent(this);
    for (int i = 0; i < listeners.size(); i++) {
      ((BooksetListener)listeners.elementAt(i)).booksetChanged(event);
    }
  }

  public void addBooksetListener(BooksetListener listener) {
    listeners.addElement(listener);
  }

  public void removeBooksetListener(BooksetListener listener) {
    listeners.removeElement(listener);
  }
}
