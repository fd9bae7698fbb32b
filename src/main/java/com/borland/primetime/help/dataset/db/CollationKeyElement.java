package com.borland.primetime.help.dataset.db;

/**
 * Collation key bytes: 2-byte weights, then the zero bytes that end the key and the element, 5 in
 * all. A weight may hold a zero byte, so the end is the first zero pair on a 2-byte boundary.
 */
public class CollationKeyElement extends KeyElement {
  public int skip(byte[] buf, int offset) {
    while (buf[offset] != 0 || buf[offset + 1] != 0) {
      offset += 2;
    }
    return offset + 5;
  }
}
