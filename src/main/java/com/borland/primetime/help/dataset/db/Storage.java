package com.borland.primetime.help.dataset.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A file of fixed-size blocks holding named trees. Block 0 is the header: magic, block size, block
 * count, head of the free list, then each tree's name and root block. A free block's first int
 * links to the next free one. Blocks stay cached once read; close writes them back if writable.
 */
public class Storage {
  private static final int MAGIC = 0x48444231;
  private RandomAccessFile file;
  private Cache cache = new Cache();
  private HashMap roots = new HashMap();
  private int blockSize, blockCount = 1, freeHead;
  private boolean writable;

  /**
   * create starts a new file; otherwise the block size stored in the file is used.
   */
  public Storage(String path, int blockSizeKiB, boolean create, boolean writable) throws IOException {
    if (!create && !new File(path).exists()) {
      throw new FileNotFoundException(path);
    }
    this.writable = writable;
    file = new RandomAccessFile(path, writable ? "rw" : "r");
    blockSize = blockSizeKiB * 1024;
    if (create) {
      file.setLength(0);
    }
    else {
      if (file.readInt() != MAGIC) {
        throw new IOException("Not a help database: " + path);
      }
      blockSize = file.readInt();
      blockCount = file.readInt();
      freeHead = file.readInt();
      for (int n = file.readInt(); n > 0; n--) {
        roots.put(file.readUTF(), file.readInt());
      }
    }
  }

  public int createIndex(String name) throws IOException {
    int root = allocateBlock();
    roots.put(name, root);
    return root;
  }

  public int openIndex(String name) throws IOException {
    Integer root = (Integer) roots.get(name);
    if (root == null) {
      throw new IOException("No tree " + name);
    }
    return root;
  }

  /**
   * The cached bytes of block n; changes to them are written on close.
   */
  public byte[] getBlock(int n) throws IOException {
    byte[] b = (byte[]) cache.blocks.get(n);
    if (b == null) {
      b = new byte[blockSize];
      if ( (long) n * blockSize < file.length()) {
        file.seek( (long) n * blockSize);
        file.readFully(b);
      }
      cache.blocks.put(n, b);
    }
    return b;
  }

  public int allocateBlock() throws IOException {
    int n = freeHead;
    if (n == 0) {
      n = blockCount++;
    }
    else {
      freeHead = Packer.getInt(getBlock(n), 0);
    }
    Arrays.fill(getBlock(n), (byte) 0);
    return n;
  }

  public void freeBlock(int n) throws IOException {
    Packer.packInt(getBlock(n), 0, freeHead);
    freeHead = n;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public Cache getCache() {
    return cache;
  }

  /**
   * May be called more than once.
   */
  public void close() throws IOException {
    if (file == null) {
      return;
    }
    if (writable) {
      file.seek(0);
      file.writeInt(MAGIC);
      file.writeInt(blockSize);
      file.writeInt(blockCount);
      file.writeInt(freeHead);
      file.writeInt(roots.size());
      for (Iterator i = roots.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry) i.next();
        file.writeUTF( (String) e.getKey());
        file.writeInt( ( (Integer) e.getValue()).intValue());
      }
      for (Iterator i = cache.blocks.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry) i.next();
        file.seek( ( (Integer) e.getKey()).longValue() * blockSize);
        file.write( (byte[]) e.getValue());
      }
    }
    file.close();
    file = null;
  }
}
