package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.CollationKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Writes and reads "<name>_search.dat". Its "Token" tree holds (token, display text, token id)
 * rows, "UrlId" (token id, url id) rows and "Exclusion" the words left out of the search. With a
 * collator the token is its collation key, stored with the 3-argument Key.setElement.
 */
public class DbSearch {
  public BTree tokenTree;
  public BTree urlidTree;
  public BTree exclusionTree;
  private RuleBasedCollator collator;
  private Storage storage;

  public DbSearch(RuleBasedCollator col, Locale locale) {
    collator = col;
  }

  private void init(String path, String name, boolean create) throws Exception {
    storage = new Storage(new File(path, name + "_search.dat").getAbsolutePath(), 4, create, create);
    KeyElement token = (collator == null) ? (KeyElement)new StringKeyElement() : new CollationKeyElement();
    tokenTree = new BTree(storage, "Token",
        new KeyElement[] {token, new StringKeyElement(), new IntKeyElement()}, create);
    urlidTree = new BTree(storage, "UrlId", new KeyElement[] {new IntKeyElement(), new IntKeyElement()}, create);
    exclusionTree = new BTree(storage, "Exclusion", new KeyElement[] {new StringKeyElement()}, create);
  }

  public void create(String path, String name) {
    try {
      init(path, name, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Opens read-only. A missing file leaves the trees null.
   */
  public void open(String path, String name) {
    try {
      init(path, name, false);
    } catch (FileNotFoundException e) {
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void save() {
    try {
      tokenTree.save();
      urlidTree.save();
      exclusionTree.save();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    close();
  }

  public void close() {
    try {
      if (storage != null) storage.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
