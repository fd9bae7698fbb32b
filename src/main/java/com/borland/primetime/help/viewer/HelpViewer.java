package com.borland.primetime.help.viewer;

import com.borland.primetime.help.ZipHelpBook;
import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.io.InputStream;
import java.net.URL;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * The opened help databases of a help base, and the page URLs of their url ids.
 */
public class HelpViewer {
  private DbToc dbToc = new DbToc();
  private DbIndex dbIndex;
  private DbSearch dbSearch;
  private DbUrlList dbUrlList;
  private Book[] books;
  private Bookset bookset;
  private String base;

  public static HelpViewer getHelpViewer() {
    return HelpSystem.getHelpSystem().getHelpViewer();
  }

  /**
   * Opens <helpBase>/<bookList>_toc.dat and the others, with the collator the scanner used.
   */
  HelpViewer(String helpBase, String bookList) {
    Locale locale = BookConfig.getConfig().getLocale();
    RuleBasedCollator collator = BookConfig.getConfig().createCollator();
    dbToc.open(helpBase, bookList);
    dbIndex = new DbIndex(collator);
    dbIndex.open(helpBase, bookList);
    dbSearch = new DbSearch(collator, locale);
    dbSearch.open(helpBase, bookList);
    dbUrlList = new DbUrlList(locale);
    dbUrlList.open(helpBase, bookList);
    books = dbToc.getBookData(HelpSystem.getHelpSystem().getSkuData());
    bookset = new Bookset(BookSetManager.ALL_BOOKS, books);
    // Pages of books scanned from a jar lie in that jar; else in the help base folder.
    base = "file:" + HelpSystem.getHelpSystem().getHelpBase();
    try {
      Key key = dbUrlList.jarLocationTree.getKey();
      key.clearKey();
      if (dbUrlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
        base = new ZipHelpBook(key.getStringElement(0)).toString();
      }
    } catch (Exception e) {
    }
  }

  public DbToc getDbToc() { return dbToc; }
  public DbIndex getDbIndex() { return dbIndex; }
  public DbSearch getDbSearch() { return dbSearch; }
  public DbUrlList getDbUrlList() { return dbUrlList; }

  /** The books of the TOC database in the running sku, or null when it has none. */
  public Book[] getBooks() {
    return books;
  }

  /** Whether the page is in a block of these books; true when the TOC database has no books. */
  public boolean isUrlInBooks(int urlId) {
    return books == null || bookset.isUrlInSet(urlId);
  }

  /**
   * The page URL of a url id, with "#anchor" when the anchor is non-empty; null for an unknown id.
   */
  public synchronized String getLocationForId(int urlId, String anchor) {
    try {
      Key key = dbUrlList.idTree.getKey();
      key.setElement(0, urlId);
      dbUrlList.idTree.findKey();
      if (key.getIntElement(0) != urlId) {
        return null;
      }
      String location = getNormalizedUrl(key.getStringElement(2));
      return anchor == null || anchor.length() == 0 ? location : location + "#" + anchor;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * A path relative to the help base (or to the jar the books are in) becomes a full URL; a full
   * URL stays as it is. null for what is no URL.
   */
  public String getNormalizedUrl(String url) {
    try {
      return new URL(new URL(base), url).toString();
    } catch (Exception e) {
      return null;
    }
  }

  public String getRealJarFileUrl(String jarFileName, String jarEntryName, String transform, String helpLocation) {
    return jarFileName == null ? null : new ZipHelpBook(jarFileName).toString() + jarEntryName;
  }

  /** The raw bytes of a page, or null. */
  public byte[] getBytes(int urlId) {
    try {
      InputStream in = new URL(getLocationForId(urlId, null)).openStream();
      try {
        return in.readAllBytes();
      } finally {
        in.close();
      }
    } catch (Exception e) {
      return null;
    }
  }

  void close() {
    dbToc.close();
    dbIndex.close();
    dbSearch.close();
    dbUrlList.close();
  }
}
