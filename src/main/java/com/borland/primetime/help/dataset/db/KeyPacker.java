package com.borland.primetime.help.dataset.db;

/**
 * Writes node entries: [key length:2][child block:4][child rows:4][key bytes]. Leaf entries leave
 * child and rows unused. OVERHEAD is what an entry adds to its key bytes.
 */
class KeyPacker {
  static int OVERHEAD = 10;

  KeyPacker(int maxKeyLength) {
  }

  /**
   * Per-insert state: there is none to clear.
   */
  void reset() {
  }

  int pack(byte[] b, int off, byte[] key, int len, int child, int rows) {
    b[off] = (byte) (len >> 8);
    b[off + 1] = (byte) len;
    Packer.packInt(b, off + 2, child);
    Packer.packInt(b, off + 6, rows);
    System.arraycopy(key, 0, b, off + OVERHEAD, len);
    return off + OVERHEAD + len;
  }
}
