package com.borland.primetime.help.dataset.db;

/**
 * Reads the entries of the node it is attached to into one buffer, and serves as the node's cursor:
 * cur is the offset of the current entry and prev that of the one before it, -1 for none.
 */
class KeyReader {
  byte[] buf;
  int len, cur, prev;
  private int nextOff;
  private byte[] node;

  KeyReader(int maxKeyLength) {
    buf = new byte[maxKeyLength];
  }

  static int keyLength(byte[] b, int off) {
    return ( (b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
  }

  /**
   * Places the reader before the first entry of the node bytes b.
   */
  void attach(byte[] b) {
    node = b;
    cur = prev = -1;
    nextOff = Node.START;
  }

  boolean next() {
    if (nextOff >= Packer.getInt(node, Node.END)) {
      return false;
    }
    prev = cur;
    cur = nextOff;
    len = keyLength(node, cur);
    System.arraycopy(node, cur + KeyPacker.OVERHEAD, buf, 0, len);
    nextOff = cur + KeyPacker.OVERHEAD + len;
    return true;
  }

  int childSize() {
    return Packer.getInt(node, cur + 6);
  }

  byte[] getBuffer() {
    return buf;
  }

  int position() {
    return cur;
  }

  /**
   * Adds delta to the row count of the child that BTree.nextBlock picks for idx.
   */
  void adjustSize(int idx, int delta) {
    int off = (idx == Key.FOUND_LESS_THAN_FIRST) ? -1 : (idx == Key.FOUND_LESS_THAN) ? prev : cur;
    off = (off < 0) ? Node.FIRST_SIZE : off + 6;
    Packer.packInt(node, off, Packer.getInt(node, off) + delta);
  }
}
