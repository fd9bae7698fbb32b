package com.borland.primetime.help.dataset.db;

/**
 * A 4-byte int, as Packer writes it.
 */
public class IntKeyElement extends KeyElement {
  public int skip(byte[] buf, int offset) {
    return offset + 4;
  }
}
