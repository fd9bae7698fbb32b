package com.borland.primetime.help.dataset.db;

/**
 * Packs ints and longs big-endian in raw two's complement, so that compared bytewise ids sort
 * numerically and -1 sorts after every id. The unpack methods return the offset of the last byte
 * read.
 */
public class Packer {
  public int intValue;
  public long longValue;

  static int getInt(byte[] b, int off) {
    return (b[off] << 24) | ( (b[off + 1] & 0xFF) << 16) | ( (b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
  }

  public int unpackInt(byte[] b, int off) {
    intValue = getInt(b, off);
    return off + 3;
  }

  public int unpackLong(byte[] b, int off) {
    longValue = ( (long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
    return off + 7;
  }

  public static int packInt(byte[] b, int off, int v) {
    for (int i = 0; i < 4; i++) {
      b[off + i] = (byte) (v >> (24 - 8 * i));
    }
    return 4;
  }

  public static int packLong(byte[] b, int off, long v) {
    packInt(b, off, (int) (v >> 32));
    packInt(b, off + 4, (int) v);
    return 8;
  }
}
