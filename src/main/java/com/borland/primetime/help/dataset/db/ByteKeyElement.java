/*
 * Finds where a zero-terminated raw-byte key element ends.
 */
package com.borland.primetime.help.dataset.db;

/**
 * Raw bytes ending with 0.
 */
public class ByteKeyElement extends KeyElement {
  public int skip(byte[] buf, int offset) {
    while (buf[offset++] != 0) {
    }
    // Returns the offset just past the zero byte.
    return offset;
  }
}
