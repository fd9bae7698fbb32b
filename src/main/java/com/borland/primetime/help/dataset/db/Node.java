package com.borland.primetime.help.dataset.db;

import java.util.Arrays;

/**
 * A B+-tree node in one storage block: a header of five ints (end of the entries, next leaf, first
 * child, rows under the first child, leaf flag), then the entries KeyPacker writes, in key order.
 * A branch entry's key is the first row of its child. Row counts are taken from the root, so they
 * need no save.
 */
class Node {
  static final int END = 0, NEXT = 4, FIRST = 8, FIRST_SIZE = 12, LEAF = 16, START = 20;
  static int POSITION_FIRST = 1, POSITION_MIDDLE = 2, POSITION_LAST = 3;

  byte[] buffer;
  int length, blockNumber, start = START, end, seekCount;
  boolean leaf, changed;
  KeyReader cursor;
  KeyPacker state;
  private Storage store;
  private int linked; // left child of the separator the last branch search matched
  private BTree copy; // the tree a bulk copy fills

  Node(Storage store, KeyReader reader, KeyPacker packer, int nodeSize) {
    this.store = store;
    cursor = reader;
    state = packer;
    length = nodeSize;
  }

  void read(int block) throws Exception {
    buffer = store.getBlock(block);
    blockNumber = block;
    leaf = buffer[LEAF] != 0;
    end = Packer.getInt(buffer, END);
    cursor.attach(buffer);
  }

  void init(int block, boolean leaf) throws Exception {
    buffer = store.getBlock(block);
    Arrays.fill(buffer, 0, START, (byte) 0);
    buffer[LEAF] = (byte) (leaf ? 1 : 0);
    blockNumber = block;
    this.leaf = leaf;
    setEnd(START);
    cursor.attach(buffer);
  }

  private void setEnd(int e) {
    end = e;
    Packer.packInt(buffer, END, e);
  }

  /**
   * Rows under the entries of b from offset from to offset to: one per leaf entry, the child's
   * rows per branch entry.
   */
  private int rows(byte[] b, int from, int to) {
    int n = 0;
    for (; from < to; from += KeyPacker.OVERHEAD + KeyReader.keyLength(b, from)) {
      n += leaf ? 1 : Packer.getInt(b, from + 6);
    }
    return n;
  }

  /**
   * Leaves the cursor on the first entry the key does not follow: EXACT if the key is a prefix
   * of it, else LESS_THAN (LESS_THAN_FIRST on entry 0). GREATER_THAN leaves it on the last entry.
   */
  int search(Key k) {
    k.resetComparison();
    cursor.attach(buffer);
    int r = Key.FOUND_NOTHING;
    while (cursor.next()) {
      r = k.compareBytes(0, cursor.buf, 0, cursor.len);
      if (r != Key.FOUND_GREATER_THAN) {
        if (r != Key.FOUND_EXACT) {
          r = (cursor.prev < 0) ? Key.FOUND_LESS_THAN_FIRST : Key.FOUND_LESS_THAN;
        }
        break;
      }
    }
    linked = (!leaf && r == Key.FOUND_EXACT) ? leftChild() : 0;
    return r;
  }

  int firstChild() {
    return Packer.getInt(buffer, FIRST);
  }

  int firstChildSize() {
    return Packer.getInt(buffer, FIRST_SIZE);
  }

  void setFirstChild(int block) {
    Packer.packInt(buffer, FIRST, block);
  }

  void setFirstChildSize(int size) {
    Packer.packInt(buffer, FIRST_SIZE, size);
  }

  int leftChild() {
    return (cursor.prev < 0) ? firstChild() : Packer.getInt(buffer, cursor.prev + 2);
  }

  int rightChild() {
    return Packer.getInt(buffer, cursor.cur + 2);
  }

  int nextLeaf() {
    return Packer.getInt(buffer, NEXT);
  }

  int currentBlock() {
    return blockNumber;
  }

  int linkedBlock() {
    return linked;
  }

  /**
   * Rows left of the child (in a leaf: the row) that idx picks after search.
   */
  int countBefore(int idx) {
    int stop = (idx == Key.FOUND_LESS_THAN) ? cursor.prev
        : (idx == Key.FOUND_LESS_THAN_FIRST || idx == Key.FOUND_NOTHING) ? -1 : cursor.cur;
    return (stop < 0) ? 0 : (leaf ? 0 : firstChildSize()) + rows(buffer, START, stop);
  }

  /**
   * Picks the child holding row seekCount and leaves in seekCount the rows to skip in it.
   */
  int locate(Key k) {
    k.resetComparison();
    cursor.attach(buffer);
    int size = firstChildSize(), r = Key.FOUND_LESS_THAN_FIRST;
    while (seekCount >= size && cursor.next()) {
      seekCount -= size;
      size = cursor.childSize();
      r = Key.FOUND_GREATER_THAN;
    }
    return r;
  }

  boolean hasNextKey(Key k) {
    k.resetComparison();
    return cursor.next();
  }

  /**
   * Steps to the next row, from a branch to the first row of the tree.
   */
  int nextKey(Key k) throws Exception {
    k.resetComparison();
    while (!leaf) {
      read(firstChild());
    }
    while (!cursor.next()) {
      if (nextLeaf() == 0) {
        return Key.FOUND_NOTHING;
      }
      read(nextLeaf());
    }
    return Key.FOUND_GREATER_THAN;
  }

  /**
   * Inserts key's row (in a branch: with child key.getPendingOffset() and key.sizeDelta rows),
   * unless the row is there already. On overflow the node splits and midKey describes the new
   * right node for the parent.
   */
  void insertKey(Key key, Key midKey) throws Exception {
    int kl = key.getLength(), child = key.getPendingOffset(), size = key.sizeDelta;
    byte[] kb = new byte[kl];
    System.arraycopy(key.getCompBuf(), 0, kb, 0, kl);
    int r = search(key);
    if (r == Key.FOUND_EXACT && cursor.len == kl) {
      return;
    }
    int at = (r == Key.FOUND_GREATER_THAN || r == Key.FOUND_NOTHING) ? end : cursor.cur;
    byte[] t = new byte[2 * length];
    System.arraycopy(buffer, 0, t, 0, at);
    int e = state.pack(t, at, kb, kl, child, size);
    System.arraycopy(buffer, at, t, e, end - at);
    e += end - at;
    changed = true;
    if (midKey != null) {
      midKey.clearKey();
    }
    if (e > length) {
      e = split(t, e, midKey);
    }
    System.arraycopy(t, 0, buffer, 0, e);
    setEnd(e);
    cursor.attach(buffer);
  }

  /**
   * Moves the entries of t from about the middle to a new block. A leaf hands up its first row,
   * a branch its middle entry. Returns the end of the entries that stay.
   */
  private int split(byte[] t, int e, Key midKey) throws Exception {
    int m = START;
    while (m + KeyPacker.OVERHEAD + KeyReader.keyLength(t, m) <= (START + e) / 2) {
      m += KeyPacker.OVERHEAD + KeyReader.keyLength(t, m);
    }
    int ml = KeyReader.keyLength(t, m), from = leaf ? m : m + KeyPacker.OVERHEAD + ml;
    int block = store.allocateBlock();
    byte[] right = store.getBlock(block);
    System.arraycopy(t, from, right, START, e - from);
    Packer.packInt(right, END, START + e - from);
    midKey.loadCompBuf(t, m + KeyPacker.OVERHEAD, ml);
    midKey.setPendingOffset(block);
    midKey.sizeDelta = rows(t, from, e);
    if (leaf) {
      right[LEAF] = 1;
      Packer.packInt(right, NEXT, Packer.getInt(t, NEXT));
      Packer.packInt(t, NEXT, block);
    }
    else {
      Packer.packInt(right, FIRST, Packer.getInt(t, m + 2));
      Packer.packInt(right, FIRST_SIZE, Packer.getInt(t, m + 6));
      midKey.sizeDelta += Packer.getInt(t, m + 6);
    }
    return m;
  }

  /**
   * A leaf drops the row k (or, if absent, clears k so the branches above keep their counts); a
   * branch counts one row less in the child k lies in. Nodes are never merged.
   */
  void deleteKey(Key k, Key midKey, int position) throws Exception {
    int r = search(k);
    if (!leaf) {
      cursor.adjustSize(r, -1);
    }
    else if (r == Key.FOUND_EXACT && cursor.len == k.getLength()) {
      int at = cursor.cur, n = KeyPacker.OVERHEAD + cursor.len;
      System.arraycopy(buffer, at + n, buffer, at, end - at - n);
      setEnd(end - n);
      changed = true;
    }
    else {
      k.clearKey();
    }
  }

  void copyTo(int block) throws Exception {
    System.arraycopy(buffer, 0, store.getBlock(block), 0, length);
  }

  void writeCount(int count) {
  }

  int readCount() {
    return (leaf ? 0 : firstChildSize()) + rows(buffer, START, end);
  }

  /**
   * Bulk load: the rows go into a tree of their own, whose root block finishCopy returns.
   */
  void initCopy(Key k) throws Exception {
    copy = new BTree(store, store.allocateBlock(), null, true);
  }

  void copyKey(Key k) throws Exception {
    copy.getKey().loadCompBuf(k.reader.getBuffer(), 0, k.reader.len);
    copy.addKey();
  }

  int finishCopy() {
    return copy.rootBlock;
  }
}
