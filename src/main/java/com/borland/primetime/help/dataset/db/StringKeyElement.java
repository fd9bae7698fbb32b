package com.borland.primetime.help.dataset.db;

/**
 * A string as Key writes it: one byte per char ending with 0, or, from a 0xFF marker on, two bytes
 * per char ending with 0 0.
 */
public class StringKeyElement extends KeyElement {
  public int skip(byte[] buf, int offset) {
    while (buf[offset] != 0) {
      if (buf[offset++] == (byte) 0xFF) {
        while (buf[offset] != 0 || buf[offset + 1] != 0) {
          offset += 2;
        }
        return offset + 2;
      }
    }
    return offset + 1;
  }
}
