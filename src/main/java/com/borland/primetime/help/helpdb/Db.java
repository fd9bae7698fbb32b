package com.borland.primetime.help.helpdb;

/**
 * A help database file "<name>_<kind>.dat" in a folder: written after create or append, read after
 * open.
 */
public interface Db {
  void create(String path, String name);

  void append(String path, String name);

  void open(String path, String name);

  void set();

  void initKeyElements();

  /**
   * Saves the trees and closes the file.
   */
  void save();

  void close();
}
