package com.borland.primetime.help.helpdb;

/**
 * A help database file "<name>_<kind>.dat" in a folder: written after create or append, read after
 * open.
 */
public interface Db {
}
