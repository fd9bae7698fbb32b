/*
 * Creates or opens the url list file through init, which builds both trees on one Storage. set and
 * SetJarLocation each fill the current key of a tree and add it as a row. save writes the trees
 * and then closes the storage. Errors in set, SetJarLocation, create, open, save and close are
 * printed or ignored, not thrown, so callers never see a failure.
 */
package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Writes and reads "<name>_url.dat". Its "Id" tree holds (url id, title, start, end) rows and its
 * "JarLocation" tree the paths of the jars holding the pages. A file without JarLocation leaves
 * jarLocationTree null.
 */
public class DbUrlList {
  public BTree idTree;
  public BTree jarLocationTree;
  private Storage storage;

  public DbUrlList(Locale locale) {
  }

  private void init(String path, String name, boolean create) throws Exception {
    // The file name comes from the prefix: path "doc" and name "jb" give doc/jb_url.dat, made
    // absolute.
    storage = new Storage(new File(path, name + "_url.dat").getAbsolutePath(), 4, create, create);
    // Row layout: element 0 is the int url id, and elements 1 to 3 are the strings title, start
    // and end, matching the indexes that set writes.
    idTree = new BTree(storage, "Id", new KeyElement[] {new IntKeyElement(), new StringKeyElement(),
        new StringKeyElement(), new StringKeyElement()}, create);
    // Only a failure here is swallowed; idTree is already built and stays usable.
    try {
      jarLocationTree = new BTree(storage, "JarLocation", new KeyElement[] {new StringKeyElement()}, create);
    } catch (Exception ex) {
      // ignore
    }
  }

  public void set(int id, String title, String start, String end) {
    try {
      // The tree's key is used as a row buffer: each element is overwritten, and addKey inserts
      // the values it holds at that moment.
      Key key = idTree.getKey();
      key.setElement(0, id);
      key.setElement(1, title);
      key.setElement(2, start);
      key.setElement(3, end);
      idTree.addKey();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void SetJarLocation(String jarPath) {
    try {
      jarLocationTree.getKey().setElement(0, jarPath);
      jarLocationTree.addKey();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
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

  /**
   * close runs after the catch, so the storage is closed even when saving fails; save is therefore
   * the last call on this object.
   */
  public void save() {
    try {
      idTree.save();
      jarLocationTree.save();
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
