package com.borland.primetime.help.dataset.db;

/**
 * The type of one element of a key. skip returns the offset just past the element that starts at
 * offset.
 */
public abstract class KeyElement {
  public abstract int skip(byte[] buf, int offset);
}
