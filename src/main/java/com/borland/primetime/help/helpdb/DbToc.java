package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Writes and reads "<conf>_toc.dat". Topic maps name to id and Id maps id back to name. ChildList
 * holds one (id, -1) marker row per topic plus one (parent, child) row per link. Url holds the
 * URL id and URL for each topic. Book, BookEntry, BookBlock and SkuNames hold the book structure and
 * sku names.
 */
public class DbToc implements Db {

  public int counter;

  private String filePath;
  private String topicName;
  private String urlText;
  private int[] topicIds;

  public int bookBlockCounter;
  public BTree bookBlockTree;
  private KeyElement[] bookBlockElements;
  public Key bookBlockKey;

  public int bookEntryCounter;
  public BTree bookEntryTree;
  private KeyElement[] bookEntryElements;
  public Key bookEntryKey;

  public int bookCounter;
  public BTree bookTree;
  private KeyElement[] bookElements;
  public Key bookKey;

  public BTree topicTree;
  private KeyElement[] topicElements;
  public Key topicKey;

  public BTree idTree;
  private KeyElement[] idElements;
  public Key idKey;

  public BTree childTree;
  private KeyElement[] childElements;
  public Key childKey;

  public BTree urlTree;
  private KeyElement[] urlElements;
  public Key urlKey;

  public BTree skuNameTree;
  private KeyElement[] skuNameElements;
  public Key skuNameKey;

  private Storage storage;

  public Book[] getBookData() {
    return getBookData(new SkuData(SkuData.ALL_SKU));
  }

  /**
   * Returns null on any failure, including a file opened without a Book tree. Every entry and
   * block is offered to every book, not just the one named by its book number.
   * Books, entries and blocks not in skuData's running sku are left out.
   */
  public Book[] getBookData(SkuData skuData) {
    try {
      bookKey.clearKey();
      Vector v = new Vector();
      while (bookTree.nextKey() != Key.FOUND_NOTHING) {
        int bookNumber = bookKey.getIntElement(0);
        String title = bookKey.getStringElement(1);
        int bookSku = bookKey.getIntElement(2);
        String filename = "";
        // If element 3 of a row can't be read, the filename stays empty.
        try {
          filename = bookKey.getStringElement(3);
        } catch (Exception ex) {
          // ignore
        }
        if (skuData.isInRunningSku(bookSku))
          v.add(new Book(bookNumber, title, bookSku, filename));
      }
      Book[] books = (Book[])v.toArray(new Book[v.size()]);

      bookEntryKey.clearKey();
      while (bookEntryTree.nextKey() != Key.FOUND_NOTHING) {
        BookEntry entry = new BookEntry(
          bookEntryKey.getIntElement(0),
          bookEntryKey.getIntElement(1),
          bookEntryKey.getStringElement(2),
          bookEntryKey.getIntElement(3),
          bookEntryKey.getStringElement(4));
        for (int i = 0; i < books.length && skuData.isInRunningSku(entry); i++) {
          books[i].addBookEntry(entry);
        }
      }

      bookBlockKey.clearKey();
      while (bookBlockTree.nextKey() != Key.FOUND_NOTHING) {
        BookBlock block = new BookBlock(
          bookBlockKey.getIntElement(0),
          bookBlockKey.getIntElement(1),
          bookBlockKey.getIntElement(2),
          bookBlockKey.getIntElement(3),
          bookBlockKey.getIntElement(4));
        for (int i = 0; i < books.length && skuData.isInRunningSku(block); i++) {
          books[i].addBookBlock(block);
        }
      }

      return books;
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Names are registered in stored order, which reverses the array given to setSkuNames. For
   * example, {"A","B"} is stored as "B;A;" and set as "B", then "A". StringTokenizer skips the
   * empty piece after the last ';'.
   */
  private void loadSkuNames() throws Exception {
    skuNameKey.clearKey();
    while (skuNameTree.nextKey() != Key.FOUND_NOTHING) {
      int sku = skuNameKey.getIntElement(0);
      String names = skuNameKey.getStringElement(1);
      StringTokenizer st = new StringTokenizer(names, ";", false);
      while (st.hasMoreTokens()) {
        SkuData.setSkuName(sku, st.nextToken());
      }
    }
  }

  /**
   * joins an array of strings into one in reverse order, each token followed by a ';'
   * @param names String[]
   * @return String
   */
  private String joinSkuNames(String[] names) {
    StringBuffer sb = new StringBuffer();
    for (int i = names.length - 1; i >= 0; i--) {
      sb.append(names[i]);
      sb.append(';');
    }
    return sb.toString();
  }

  /**
   * Row 0 is skipped, and the array index minus 1 is the sku number. A failing row is dropped
   * without a message and the loop continues.
   */
  public void setSkuNames(String[][] skuNames) {
    for (int i = 1; i < skuNames.length; i++) {
      try {
        skuNameKey.setElement(0, i - 1); // sku number
        skuNameKey.setElement(1, joinSkuNames(skuNames[i])); // sku names
        skuNameTree.addKey();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * The block belongs to the most recently added book entry, so call this after its setBookEntry.
   * A sku of 0 is stored as -1.
   */
  public void setBookBlock(int startUrlId, int endUrlId, int sku) {

    try {
      bookBlockKey.setElement(0, bookBlockCounter++);
      bookBlockKey.setElement(1, bookEntryCounter - 1);
      bookBlockKey.setElement(2, (sku == 0) ? -1 : sku);
      bookBlockKey.setElement(3, startUrlId);
      bookBlockKey.setElement(4, endUrlId);
      bookBlockTree.addKey();
    } catch (Exception ex) {
      System.out.println("Error: Failed to add book entry to tree");
      ex.printStackTrace();
    }
  }

  /**
   * The entry belongs to the most recently added book, so call this after its setBook. With no
   * book yet, the entry gets -1. A sku of 0 is stored as -1.
   */
  public void setBookEntry(String title, int sku, String baseName) {

    try {
      bookEntryKey.setElement(0, bookEntryCounter++);
      bookEntryKey.setElement(1, bookCounter - 1);
      bookEntryKey.setElement(2, title);
      bookEntryKey.setElement(3, (sku == 0) ? -1 : sku);
      bookEntryKey.setElement(4, baseName);
      bookEntryTree.addKey();
    } catch (Exception ex) {
      System.out.println("Error: Failed to add book entry to tree");
      ex.printStackTrace();
    }
  }

  public void setBook(String title, int sku, String baseName) {

    try {
      bookKey.setElement(0, bookCounter++);
      bookKey.setElement(1, title);
      bookKey.setElement(2, (sku == 0) ? -1 : sku);
      bookKey.setElement(3, (baseName == null) ? "" : baseName);
      bookTree.addKey();
    } catch (Exception ex) {
      System.out.println("Error: Failed to add book to tree");
      ex.printStackTrace();
    }
  }

  /**
   * Adds the root topic under the current counter, which is 0 from create. It gets a marker row
   * and a URL row with URL id 1. It is recorded in slot 0 of topicIds so that level-1 topics attach
   * to it.
   */
  public void setRootNode() {
    try {
      String rootName = "JBuilder Help";

      topicKey.setElement(0, rootName);
      topicKey.setElement(1, counter);
      topicTree.addKey();

      idKey.setElement(0, counter);
      idKey.setElement(1, rootName);
      idTree.addKey();

      childKey.setElement(0, counter);
      childKey.setElement(1, -1);
      childTree.addKey();

      urlKey.setElement(0, counter);
      urlKey.setElement(1, 1);
      urlKey.setElement(2, "");
      urlTree.addKey();

      topicIds[0] = counter;

      counter++;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Looks up the (parentId, -1) marker row; element 1 still holds -1 from set. If the slot holds
   * -1 because no topic has been set at that level, no marker matches and the child is not linked.
   * Any failure ends the process.
   */
  private void linkChild(int level, int childId) {
    try {
      if (level < 1) level = 1;
      int parentId = topicIds[level - 1];
      childKey.setElement(0, parentId);
      if (childTree.findKey() == Key.FOUND_EXACT) {
        childKey.setElement(1, childId);
        childTree.addKey();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * level must be 0 to 17, the size of topicIds; a level-0 topic is set as a level-1 one, under the
   * root. Topics with topicIdx 0 are ignored.
   */
  public void set(char[] topicBuffer, int topicIdx, char[] urlBuffer, int urlIdx, int level, int urlId) {
    try {
      if (topicIdx > 0) {
        // Create new topic
        topicName = new String(topicBuffer, 0, topicIdx).trim();

        if (urlIdx > 0) {
          urlText = new String(urlBuffer, 0, urlIdx);
        } else {
          urlText = "";
        }

        // Pad duplicate topic names with spaces until they are unique
        topicKey.setElement(0, topicName);
        // The name is trimmed first, so padding cannot collide with an original name: two "Intro"
        // topics become "Intro" and "Intro ".
        while (topicTree.findKey() == Key.FOUND_EXACT) {
          topicName += " ";
          topicKey.setElement(0, topicName);
        }
        topicKey.setElement(1, counter);
        topicTree.addKey();

        idKey.setElement(0, counter);
        idKey.setElement(1, topicName);
        idTree.addKey();

        // Every topic gets this marker row, and linkChild finds parents only through it.
        childKey.setElement(0, counter);
        childKey.setElement(1, -1);
        childTree.addKey();

        urlKey.setElement(0, counter);
        urlKey.setElement(1, urlId);
        urlKey.setElement(2, urlText);
        urlTree.addKey();

        // Recorded before linking, so that deeper topics set later find this one in its slot as
        // their parent. Level 0 is taken as level 1, so that slot 0 keeps the root.
        if (level < 1) level = 1;
        topicIds[level] = counter;
        linkChild(level, counter);

        // Ids run contiguously from 0, so the Topic row count is always the next id; append relies
        // on this.
        counter++;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void set() {

  }

  /**
   * These layouts must match the ones the file was written with.
   */
  public void initKeyElements() {
    topicElements = new KeyElement[2];
    topicElements[0] = new StringKeyElement();
    topicElements[1] = new IntKeyElement();

    idElements = new KeyElement[2];
    idElements[0] = new IntKeyElement();
    idElements[1] = new StringKeyElement();

    childElements = new KeyElement[2];
    childElements[0] = new IntKeyElement();
    childElements[1] = new IntKeyElement();

    urlElements = new KeyElement[3];
    urlElements[0] = new IntKeyElement();    //topic Id
    urlElements[1] = new IntKeyElement();    //url Id
    urlElements[2] = new StringKeyElement(); //url text

    bookElements = new KeyElement[4];
    bookElements[0] = new IntKeyElement();        // book number
    bookElements[1] = new StringKeyElement();  // book title
    bookElements[2] = new IntKeyElement();        // book sku
    bookElements[3] = new StringKeyElement();  // book fileName

    bookBlockElements = new KeyElement[9];
    bookBlockElements[0] = new IntKeyElement();        // bookBlock counter
    bookBlockElements[1] = new IntKeyElement();        // book entry number
    bookBlockElements[2] = new IntKeyElement();
    bookBlockElements[3] = new IntKeyElement();
    bookBlockElements[4] = new IntKeyElement();
    bookBlockElements[5] = new IntKeyElement();
    bookBlockElements[6] = new IntKeyElement();
    bookBlockElements[7] = new IntKeyElement();
    bookBlockElements[8] = new IntKeyElement();

    bookEntryElements = new KeyElement[5];
    bookEntryElements[0] = new IntKeyElement();        // book entry number 
    bookEntryElements[1] = new IntKeyElement();        // book number
    bookEntryElements[2] = new StringKeyElement(); // bookEntry name
    bookEntryElements[3] = new IntKeyElement();        // bookEntry sku
    bookEntryElements[4] = new StringKeyElement(); // bookEntry filename

    skuNameElements = new KeyElement[2];
    skuNameElements[0] = new IntKeyElement();        // sku number
    skuNameElements[1] = new StringKeyElement(); // sku names
  }

  public void save() {
    try {
      topicTree.save();
      idTree.save();
      childTree.save();
      urlTree.save();
      bookTree.save();
      bookEntryTree.save();
      bookBlockTree.save();
      skuNameTree.save();
      // Storage is closed after saving, so nothing more can be written through this object.
      close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void close() {
    try {
      if (storage != null) storage.close();
    } catch (Exception ex) {

    }
  }

  /**
   * Opens read-only. The Topic, Id, ChildList and Url trees are required. Book with BookEntry,
   * BookBlock and SkuNames are each optional; an absent one leaves its tree and key null. Every
   * failure, including a missing file, is swallowed.
   */
  public void open(String path, String conf) {

    filePath = new File(path, conf + "_toc.dat").getAbsolutePath();

    try {
      File test = new File(filePath);
      if (!test.exists()) throw new java.io.FileNotFoundException(test.toString());
      storage = new Storage(filePath, 4, false, false /* not writable */);

      initKeyElements();
      topicTree = new BTree(storage, "Topic", topicElements, false);
      idTree = new BTree(storage, "Id", idElements, false);
      childTree = new BTree(storage, "ChildList", childElements, false);
      urlTree = new BTree(storage, "Url", urlElements, false);
      try {
        bookTree = new BTree(storage, "Book", bookElements, false);
        bookEntryTree = new BTree(storage, "BookEntry", bookEntryElements, false);
      } catch (Exception ex) {
        // ignore
      }
      // check to see if the new trees have been created 
      try {
        bookBlockTree = new BTree(storage, "BookBlock", bookBlockElements, false);
      } catch (Exception ex2) {
        // ignore
      }

      try {
        skuNameTree = new BTree(storage, "SkuNames", skuNameElements, false);
      } catch (Exception ex2) {
        // ignore
      }
      topicKey = topicTree.getKey();
      idKey = idTree.getKey();
      childKey = childTree.getKey();
      urlKey = urlTree.getKey();
      // check to see if the new trees have been created 
      if (bookTree != null) {
        bookKey = bookTree.getKey();
        bookEntryKey = bookEntryTree.getKey();
      }
      if (bookBlockTree != null) {
        bookBlockKey = bookBlockTree.getKey();
      }
      if (skuNameTree != null) {
        skuNameKey = skuNameTree.getKey();
        // Opening fills the shared SkuData names as a side effect.
        loadSkuNames();
      }
    } catch (java.io.FileNotFoundException e) {
    } catch (Exception ex) {
    }
  }

  /**
   * Unlike open, all eight trees must exist here. Counters resume from row counts, which equal the
   * next numbers because each is assigned upward from 0.
   */
  public void append(String path, String conf) {

    filePath = new File(path, conf + "_toc.dat").getAbsolutePath();
    try {
      if (!(new File(filePath).exists())) create(path, conf);
      else {
        storage = new Storage(filePath, 4, false, true /* writable */);
        initKeyElements();
        topicTree = new BTree(storage, "Topic", topicElements, false);
        idTree = new BTree(storage, "Id", idElements, false);
        childTree = new BTree(storage, "ChildList", childElements, false);
        urlTree = new BTree(storage, "Url", urlElements, false);
        bookTree = new BTree(storage, "Book", bookElements, false);
        bookBlockTree = new BTree(storage, "BookBlock", bookBlockElements, false);
        bookEntryTree = new BTree(storage, "BookEntry", bookEntryElements, false);
        skuNameTree = new BTree(storage, "SkuNames", skuNameElements, false);
        topicKey = topicTree.getKey();
        idKey = idTree.getKey();
        childKey = childTree.getKey();
        urlKey = urlTree.getKey();
        bookKey = bookTree.getKey();
        bookBlockKey = bookBlockTree.getKey();
        bookEntryKey = bookEntryTree.getKey();
        skuNameKey = skuNameTree.getKey();
        counter = topicTree.getCount();
        bookBlockCounter = bookBlockTree.getCount();
        bookEntryCounter = bookEntryTree.getCount();
        bookCounter = bookTree.getCount();
        topicIds = new int[18];
        for (int i = 1; i < 18; i++) {
          topicIds[i] = -1;
        }
        // Slot 0 is the root, which create always gives id 0. The other slots start at -1, so a
        // topic is linked only once a topic at the level above has been set in this session.
        topicIds[0] = 0;
      }
    } catch (java.io.FileNotFoundException e) {
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void create(String path, String conf) {
    filePath = new File(path, conf + "_toc.dat").getAbsolutePath();
    try {
      storage = new Storage(filePath, 4, true, true /* writable */);
      initKeyElements();
      topicTree = new BTree(storage, "Topic", topicElements, true);
      idTree = new BTree(storage, "Id", idElements, true);
      childTree = new BTree(storage, "ChildList", childElements, true);
      urlTree = new BTree(storage, "Url", urlElements, true);
      bookTree = new BTree(storage, "Book", bookElements, true);
      bookBlockTree = new BTree(storage, "BookBlock", bookBlockElements, true);
      bookEntryTree = new BTree(storage, "BookEntry", bookEntryElements, true);
      skuNameTree = new BTree(storage, "SkuNames", skuNameElements, true);
      topicKey = topicTree.getKey();
      idKey = idTree.getKey();
      childKey = childTree.getKey();
      urlKey = urlTree.getKey();
      bookKey = bookTree.getKey();
      bookBlockKey = bookBlockTree.getKey();
      bookEntryKey = bookEntryTree.getKey();
      skuNameKey = skuNameTree.getKey();
      topicIds = new int[18];
      for (int i = 0; i < 18; i++) {
        topicIds[i] = -1;
      }
      counter = 0;
      bookBlockCounter = 0;
      bookEntryCounter = 0;
      bookCounter = 0;
      // With the counters at 0, the root gets id 0 and the first topic gets id 1.
      setRootNode();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DbToc() {

  }
} /* end Class DbToc */
