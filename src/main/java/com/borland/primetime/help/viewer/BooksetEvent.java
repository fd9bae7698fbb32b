package com.borland.primetime.help.viewer;

import java.util.EventObject;

/**
 * A change of book sets; the source is the BookSetManager.
 */
public class BooksetEvent extends EventObject {
  public BooksetEvent(Object source) {
    super(source);
  }
}
