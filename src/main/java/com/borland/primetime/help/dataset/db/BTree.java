/*
 * Keeps a B-tree index of keys in the blocks of a Storage, and finds keys by value or by row
 * position. All operations share one Node buffer that is re-read for each block visited, so
 * recursive steps remember a parent's block number and re-read it after the child returns. The
 * caller fills the shared treeKey from getKey, then calls addKey, deleteKey, findKey or
 * findKeyPosition. Splits pass a key upward in midKey, and a key left over at the root grows the
 * tree one level. A bulk build runs initCopy, then copyKey once per key, then finalizeCopy, which
 * moves the result into the root block.
 */
package com.borland.primetime.help.dataset.db;

import java.util.Iterator;
import java.util.Stack;

public class BTree {
  private int count;
  private String name;
  private Cache cache;
  private KeyElement[] keyElements;

  protected int nodeSize; // size of a BTree node in bytes
  protected int rootBlock; // Logical block containing Root Node
  protected KeyPacker keyPacker;
  protected KeyReader keyReader;
  /**
   * Single working node; every read overwrites its buffer, cursor and leaf flag.
   */
  protected Node node;
  /**
   * Key pushed up by a split for the parent to insert; cleared at the start of addKey and
   * deleteKey, and a non-empty value after the root means growRoot must run.
   */
  protected Key midKey;
  /**
   * Search, insert and delete target, filled by the caller through getKey; findKeyPosition also
   * leaves the row position in it.
   */
  protected Key treeKey;
  protected Storage store;

  public static int nullPacks;
  public static int packBytes;
  public static int appendCalls;
  public static int compares;
  public static int nextKeys;

  /**
   * next returns the same treeKey object every time, and only hasNext moves the node to the
   * following key, so hasNext must be called before each next.
   */
  private class NullIterator implements Iterator {
    Stack stack = new Stack();
    public void remove() {
    }

    public Object next() {
      return treeKey;
    }

    public boolean hasNext() {
      try {
        if (node.hasNextKey(treeKey)) {
          return true;
        }
        else { // move to the next
          // When the current leaf has no more keys, the leaf chain is followed; a next-leaf number
          // of 0 ends iteration.
          int nextOne = node.nextLeaf();
          if (nextOne == 0) {
            return false; // no more!
          }
          node.read(nextOne);
          return hasNext();
        }
      }
      catch (Exception ex) {
        return false;
      }
    }

  }

  /**
   * when a copy is finished, the node it was built in is moved into
   * the root block and its block is freed.
   * @exception Exception trouble
   */
  public void finalizeCopy() throws Exception {
    int nextBlock = node.finishCopy();
    node.read(nextBlock);
    byte[] logicalBuf = store.getBlock(rootBlock);
    // The built node is copied into the root block's cached buffer before save, because save
    // re-reads the root block and writes the count into it.
    System.arraycopy(node.buffer, 0, logicalBuf, 0,
                     node.length);
    save();
    store.freeBlock(nextBlock);
  }

  public void copyKey(Key key) throws Exception {
    node.copyKey(key);
    count++;
  }

  public void initCopy(Key key) throws Exception {
    node.initCopy(key);
  }

  public Iterator keys() throws Exception {
    NullIterator it = new NullIterator();
    node.read(rootBlock);
    // Descends along first children to the leftmost leaf, so iteration starts at the first key.
    while (!node.leaf) {
      node.read(node.firstChild());
    }
    return it;
  }

  public KeyElement[] getKeyElements() {
    return keyElements;
  }

  public int getCount() {
    return count;
  }

  public int nextKey() throws Exception {
    return node.nextKey(treeKey);
  }

  private void seekLeaf(int nextBlock, Key key) throws Exception {
    node.read(nextBlock);
    if (node.leaf) {
      boolean found;
      // seekCount counts down once per key read. For position 2 it goes 2→1→0 and the loop stops
      // on the third key read, leaving the cursor at row 2; running out of keys first throws.
      while ( (found = keyReader.next()) && node.seekCount > 0) {
        node.seekCount--;
      }
      if (!found) {
        throw new IndexOutOfBoundsException();
      }
    }
    else {
      seekLeaf(nextBlock(node.locate(key), node), key);
    }
  }

  public boolean findPosition(int position) throws Exception {
    node.seekCount = position;
    treeKey.resetComparison();
    seekLeaf(rootBlock, treeKey);
    // Always returns true; a position past the end surfaces as IndexOutOfBoundsException from
    // seekLeaf.
    cache.accessCount++;
    return true;
  }

  /**
   * treeKey.position accumulates node.countBefore(idx) at every level on the way down. On an exact
   * match in a branch, the block linked from the child is searched first, counting from the rows
   * left of that block, and only an exact hit there is taken.
   */
  private int searchPosition(int nextBlock) throws Exception {
    node.read(nextBlock);
    int idx = node.search(treeKey);
    if (node.leaf) {
      treeKey.position += node.countBefore(idx);
      return idx;
    }
    else {
      int base = treeKey.position;
      treeKey.position += node.countBefore(idx);
      nextBlock = nextBlock(idx, node);
      if (idx == Key.FOUND_EXACT) {
        // left is the row count before the child holding smaller keys, and right is the count
        // after stepping past the exact match.
        int left = base + node.countBefore(Key.FOUND_LESS_THAN), right = treeKey.position;
        node.read(nextBlock);
        int c = node.linkedBlock();
        if (c > 0) {
          treeKey.position = left;
          int ret = searchPosition(c);
          if (ret == Key.FOUND_EXACT) {
            return ret;
          }
          // The linked block had no exact hit, so the count taken for the right child is restored
          // before descending there.
          treeKey.position = right;
        }
      }
      return searchPosition(nextBlock);
    }
  }

  public int findKeyPosition() throws Exception {
    // Starts from 0 so that the accumulated position is an absolute row number.
    treeKey.position = 0;
    int ret = searchPosition(rootBlock);
    cache.accessCount++;
    return ret;
  }

  private int searchKey(int nextBlock) throws Exception {
    node.read(nextBlock);
    int idx = node.search(treeKey);
    if (node.leaf) {
      return idx;
    }
    else {
      nextBlock = nextBlock(idx, node);
      // On an exact match in a branch, the block linked from the right child is searched first,
      // and only an exact hit there ends the search early.
      if (idx == Key.FOUND_EXACT) {
        node.read(nextBlock);
        int c = node.linkedBlock();
        if (c > 0) {
          int ret = searchKey(c);
          if (ret == Key.FOUND_EXACT) {
            return ret;
          }
        }
      }
      return searchKey(nextBlock);
    }
  }

  public int findKey() throws Exception {
    int ret = searchKey(rootBlock);
    cache.accessCount++;
    return ret;
  }

  /**
   * Only the two less-than results go left; FOUND_EXACT, FOUND_GREATER_THAN and FOUND_PARTIAL all
   * take the right child.
   */
  protected static int nextBlock(int idx, Node node) {
    if (idx == Key.FOUND_LESS_THAN_FIRST) {
      return node.firstChild();
    }
    else if (idx == Key.FOUND_LESS_THAN) {
      return node.leftChild();
    }
    else { //Key.FOUND_EXACT, Key.FOUND_GREATER_THAN, Key.FOUND_PARTIAL
      return node.rightChild();
    }
  }

  private void updateBlock(int prevResult) throws Exception {
    if (node.leaf) {
      if (node.currentBlock() == rootBlock) {
        // A root that is a leaf has no parent, so its position is forced to first.
        prevResult = Node.POSITION_FIRST;
      }
      node.deleteKey(treeKey, midKey, prevResult);
    }
    else {
      // Saved because reading the child replaces the node's contents.
      int c = node.blockNumber;

      int idx = node.search(treeKey);
      int nextBlock = nextBlock(idx, node);

      int childPosition;

      if (idx == Key.FOUND_LESS_THAN_FIRST) {
        childPosition = Node.POSITION_FIRST;
      }
      else if (node.cursor.position() <= node.end) {
        childPosition = Node.POSITION_MIDDLE;
      }
      else {
        childPosition = Node.POSITION_LAST;
      }

      node.read(nextBlock);
      updateBlock(childPosition);

      // Records whether the child step left a key in midKey before the parent's own delete can
      // change it.
      boolean midKeyHasContent = midKey.hasData();
      if (treeKey.hasData()) {
        node.read(c);
        node.deleteKey(treeKey, midKey, prevResult);
      }

      if (midKeyHasContent && midKey.hasData()) {
        node.read(c);
        node.insertKey(midKey, midKey);
      }
    }
  }

  public void deleteKey() throws Exception {
    midKey.clearKey();
    node.read(rootBlock);
    node.changed = false;
    updateBlock(Key.FOUND_NOTHING);
    // node.changed is set only when a key was actually removed, so the count drops only then.
    if (node.changed) {
      count--;
    } // deleted!
    if (midKey.hasData()) {
      growRoot();
    }
    else { // shrink root?
      node.read(rootBlock);
      // A branch root with no keys is replaced by its first child, and the child's block is freed,
      // shrinking the tree by one level.
      if (node.end == node.start && !node.leaf) {
        node.read(node.firstChild());
        node.copyTo(rootBlock);
        store.freeBlock(node.blockNumber);
      }
    }
    cache.accessCount++;
  }

  private void propagateKeys(Key key, Key midKey) throws Exception {
    node.state.reset();
    if (node.leaf) {
      node.insertKey(key, midKey);
    }
    else {
      int c = node.currentBlock();
      int idx = node.search(key);
      int nextBlock = nextBlock(idx, node);
      // The child size on the path is raised by 1 before descending, then corrected: a split
      // subtracts midKey.sizeDelta before midKey is inserted here, and an unchanged tree subtracts
      // the 1 again.
      node.cursor.adjustSize(idx, 1);
      node.read(nextBlock);
      propagateKeys(key, midKey);
      if (midKey.hasData()) { // overflow should propagate up another level
        node.read(c);
        idx = node.search(key);
        node.cursor.adjustSize(idx, -midKey.sizeDelta);
        node.insertKey(midKey, midKey);
      }
      else if (!node.changed) { // if nothing was added, take one away from our size
        node.read(c);
        idx = node.search(key);
        node.cursor.adjustSize(idx, -1);
      }
    }
    cache.accessCount++;
  }

  private void growRoot() throws Exception {
    int readBlock = store.allocateBlock();
    int childSize;

    // get the size of the root node
    node.read(rootBlock);

    if (node.leaf) { // leaf node
      childSize = 0;
      // For a leaf, the new first child's size is its key count, so a leaf with 3 keys gives 3;
      // for a branch, it is firstChildSize plus each key's child size.
      while (keyReader.next()) {
        childSize++;
      }
      node.copyTo(readBlock);
      // The root block keeps its number and is reinitialised as a branch whose only key is midKey,
      // with the old contents as its first child.
      node.init(rootBlock, false);
    }
    else { // branch node
      childSize = node.firstChildSize();
      while (keyReader.next()) {
        childSize += keyReader.childSize();
      }
      node.copyTo(readBlock);
      node.init(rootBlock, false);
    }

    node.insertKey(midKey, null);
    node.setFirstChild(readBlock);
    node.setFirstChildSize(childSize);
  }

  public void addKey() throws Exception {
    // Clears the pending offset left by an earlier operation on the shared key.
    treeKey.reset();
    midKey.clearKey();
    node.read(rootBlock);
    node.changed = false;

    propagateKeys(treeKey, midKey);

    // The count rises only if propagateKeys really inserted the key.
    if (node.changed) {
      count++;
    }

    if (midKey.hasData()) {
      growRoot();
    }
  }

  public Key getKey() {
    return treeKey;
  }

  /**
   * The key count is worked out from the root node by init when an existing tree is opened, so
   * writeCount need not store it.
   */
  public void save() throws Exception {
    node.read(rootBlock);
    // Stores the count in the root block, where init reads it back with readCount when an existing
    // tree is opened.
    node.writeCount(count);
  }

  void createNode() {
    node = new Node(store, keyReader, keyPacker, nodeSize);
  }

  private void init(Storage store, KeyElement[] keyElements, boolean create) throws Exception {
    this.store = store;
    this.cache = store.getCache();
    this.name = name;
    nodeSize = store.getBlockSize();

    // Each key buffer gets a quarter of the node size.
    int maxKeyLength = nodeSize / 4;

    keyReader = new KeyReader(maxKeyLength);
    keyPacker = new KeyPacker(maxKeyLength);

    this.keyElements = keyElements;

    createNode();

    // midKey and treeKey share one KeyReader with the node.
    midKey = new Key(keyElements, keyReader, maxKeyLength);
    treeKey = new Key(keyElements, keyReader, maxKeyLength);

    if (create) {
      // The flag passed here is true, while growRoot passes false to turn the root into a branch.
      node.init(rootBlock, true);
    }
    else {
      node.read(rootBlock);
      count = node.readCount();
    }
  }

  /**
   * Opens a tree at a known root block; the public constructor gets the root block from the
   * storage by index name.
   */
  BTree(Storage cachedFile, int rootBlock, KeyElement[] keyElements, boolean create) throws Exception {
    this.rootBlock = rootBlock;
    init(cachedFile, keyElements, create);
  }

  public BTree(Storage cachedFile, String name, KeyElement[] keyElements, boolean create) throws Exception {
    if (create) {
      rootBlock = cachedFile.createIndex(name);
    }
    else {
      rootBlock = cachedFile.openIndex(name);
    }
    init(cachedFile, keyElements, create);
  }

}
