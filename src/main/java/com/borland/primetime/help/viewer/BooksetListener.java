package com.borland.primetime.help.viewer;

/**
 * Told when the current book set or the list of book sets changes. The event may be null.
 */
public interface BooksetListener {
  void booksetChanged(BooksetEvent event);
}
