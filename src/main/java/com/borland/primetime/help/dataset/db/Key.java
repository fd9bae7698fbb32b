package com.borland.primetime.help.dataset.db;

/**
 * A class to contain keys. A key contains elements where each element can
 * be a string, byte[], collation key, int, or long.
 */
public class Key {
  KeyReader reader;
  private int pendingOffset;
  private KeyElement[] elements;
  private int maxSize;
  private byte[] compBuf;
  private char[] charBuf;
  private int compLength;
  private int cachedIndex;
  private int setIndex;
  private int readOffset;
  private byte[] bytes;
  private StringBuffer stringBuffer;
  private Packer packer;
  int sizeDelta; // size change applied to the parent in propagateKeys
  int position;

  public int getPosition() {
    return position;
  }

  // for comparison
  int prevPos;
  int pos;

  public static int FOUND_GREATER_THAN = 1 << 4;
  public static int FOUND_LESS_THAN_FIRST = 1 << 3;
  public static int FOUND_LESS_THAN = 1 << 2;
  public static int FOUND_PARTIAL = 1 << 1;
  public static int FOUND_EXACT = 1 << 0;
  public static int FOUND_NOTHING = 0;

  void reset() {
    pendingOffset = 0;
  }

  int getPendingOffset() {
    return pendingOffset;
  }

  void setPendingOffset(int offset) {
    pendingOffset = offset;
  }

  /**
   * Compares this key's compBuf, from offset, against buf, treating bytes as unsigned.
   * GREATER_THAN and LESS_THAN describe this key relative to buf. If every compared byte matches,
   * the result is EXACT when this key ends there, GREATER_THAN when it is longer, and PARTIAL when
   * offset was already past its end. pos and prevPos are left for the caller.
   */
  int compareBytes(int offset, byte[] buf, int start, int size) {
    prevPos = pos;
    pos = offset;
    int limit = pos + size;
    if (limit > compLength) {
      limit = compLength;
    }
    int ret = FOUND_NOTHING;
    while (pos < limit) {
      if (compBuf[pos] != buf[start]) { // we found an inequality
        // Example: 0x80 against 0x7F gives GREATER_THAN, although as signed bytes -128 is less
        // than 127.
        if ( ( (int) compBuf[pos] & 0xFF) - ( (int) buf[start] & 0xFF) > 0) {
          ret = FOUND_GREATER_THAN;
        }
        else {
          ret = FOUND_LESS_THAN;
        }
        break;
      }
      pos++;
      start++;
    }

    if (ret == FOUND_NOTHING) { // everything matched so far; check length
      if (pos == compLength) {
        ret = FOUND_EXACT;
      }
      else if (pos < compLength) {
        ret = FOUND_GREATER_THAN;
      }
      else {
        ret = FOUND_PARTIAL;
      }
    }

    return ret;
  }

  void resetComparison() {
    prevPos = pos = 0;
    cachedIndex = -2;
  }

  void loadCompBuf(byte[] buf, int start, int size) {
    compLength = 0;
    while (compLength < size) {
      compBuf[compLength] = buf[start++];
      compLength++;
    }
  }

  /**
   * Rescans from the buffer start unless index is the element right after the last one decoded.
   * cachedIndex is left at index + 1 so that a sequential getter can reuse readOffset.
   */
  private void decodeElement(int index) {
    if (index != cachedIndex) {
      readOffset = 0;
      bytes = reader.getBuffer();
      cachedIndex = 0;
      while (cachedIndex < index) {
        readOffset = elements[cachedIndex].skip(bytes, readOffset);
        cachedIndex++;
      }
    }

    cachedIndex++;
  }

  public void dumpCompBuf() {
    HexDump.dump("dumpCompBuf ", compBuf, 0, compLength);
  }

  public String toString() {
    stringBuffer.setLength(0);
    String s = "";

    int i = 0;
    for (; ; ) {
      if ( (elements[i] instanceof StringKeyElement)
          || (elements[i] instanceof ByteKeyElement)) {
        s += getStringElement(i);
      }
      else {
        s += getIntElement(i);
      }
      if (++i >= elements.length) {
        break;
      }
      s += ":";
    }
    return s;
  }

  public synchronized String getStringElement(int index) {
    decodeElement(index);
    int j = readOffset;

    // Read ASCII bytes until the end of the string or a change to Unicode.

    byte b;
    do {
      b = bytes[readOffset++];
      if (b == 0) { // end of string
        // The hibyte form of the String constructor turns each byte into a char with a zero high
        // byte.
        return new String(bytes, 0, j, readOffset - j - 1);
      }
    }
    while (b != (byte) 0xFF);

    // Unicode: copy the ASCII prefix, then read two bytes per character.
    int len = readOffset - j - 1;
    for (int i = 0; i < len; i++) {
      charBuf[i] = (char) ( ( (int) bytes[j + i]) & 0xFF);
    }

    int i = len;

    for (; ; ) {
      int h = ( (int) bytes[readOffset++]) & 0xFF;
      int l = ( (int) bytes[readOffset++]) & 0xFF;
      char c = (char) ( (h << 8) | l);
      if (c == 0) { // end of string
        return new String(charBuf, 0, i);
      }
      charBuf[i++] = c;
    }
  }

  /**
   * returns the Collator element as a byte[]
   * @param index - index
   * @return byte[] of Collator element
   */
  public synchronized byte[] getCollatorElement(int index) {
    decodeElement(index);
    int nextOffset = elements[index].skip(bytes, this.readOffset);
    // Collation elements end with the 5 zero bytes written by setElement, and those bytes are left
    // out.
    int signature = 5;
    byte[] localCompBuf = new byte[nextOffset - this.readOffset - signature];
    System.arraycopy(bytes, readOffset, localCompBuf, 0, localCompBuf.length);
    readOffset = nextOffset;
    return localCompBuf;
  }

  public synchronized void getByteElement(int index, byte[] buf, int start) {
    decodeElement(index);

    while (bytes[readOffset] != 0) {
      buf[start++] = bytes[readOffset++];
    }
    readOffset++; // past the ending 0, where the next element starts
  }

  long getLongElement(int index) {
    decodeElement(index);
    readOffset = packer.unpackLong(bytes, readOffset) + 1;
    return packer.longValue;
  }

  public synchronized int getIntElement(int index) {
    decodeElement(index);
    readOffset = packer.unpackInt(bytes, readOffset) + 1;
    return packer.intValue;
  }

  private void checkSetOrder(int index) throws Exception {
    // Elements must be set in order starting at 0, and setting index 0 starts a new key. After
    // setReader, setIndex is -2, so the first call must use index 0 or it throws.
    if (index != ++setIndex) {
      if (index == 0) {
        setIndex = 0;
        compLength = 0;
      }
      else {
        throw new Exception("nextSet out of order");
      }
    }
  }

  public void setElement(int index, byte[] buf, int max, boolean
                         collationKey) throws Exception {
    checkSetOrder(index);

    System.arraycopy(buf, 0, compBuf, compLength, max);
    compLength += max;
    int i = 0;
    int end = 5; // collation key signature length
    for (; i < end; ++i) {
      compBuf[compLength++] = 0; // mark end of element
    }
  }

  public void setElement(int index, byte[] buf, int max) throws Exception {
    checkSetOrder(index);

    System.arraycopy(buf, 0, compBuf, compLength, max);
    compLength += max;
    compBuf[compLength++] = 0; // mark end of element
  }

  public void setElement(int index, long value) throws Exception {
    checkSetOrder(index);
    compLength += Packer.packLong(compBuf, compLength, value);
  }

  public void setElement(int index, int value) throws Exception {
    checkSetOrder(index);
    compLength += Packer.packInt(compBuf, compLength, value);
  }

  public void setElement(int index, String s) throws Exception {
    checkSetOrder(index);

    int len = s.length();

    // First, check if this is a Unicode string. Note we have to handle
    // strings that are not just ASCII and contain \u00FF. This is
    // accomplished by marking the high order byte with \u00FF.

    for (int i = 0; i < len; ) {
      char c = s.charAt(i++);
      // 0xFF itself switches to the two-byte form, because a single 0xFF byte would be read back
      // as the marker.
      if ( (c & 0xFF00) != 0 || c == 0xFF) { // Unicode character
        compBuf[compLength++] = (byte) 0xFF; // mark change to Unicode
        i--;
        for (; i < len; ) {
          c = s.charAt(i++);
          compBuf[compLength++] = (byte) (c >> 8);
          compBuf[compLength++] = (byte) c;
        }
        compBuf[compLength++] = 0;
        compBuf[compLength++] = 0;
        return;
      }
      compBuf[compLength++] = (byte) c;
    }
    compBuf[compLength++] = 0; // mark end of element
  }

  byte[] getCompBuf() {
    return compBuf;
  }

  int getPaddedLength() {
    return compLength + KeyPacker.OVERHEAD;
  }

  int getLength() {
    return compLength;
  }

  /**
   * BTree treats a non-empty midKey as the sign that a node split and a key must go up a level.
   */
  boolean hasData() {
    return compLength != 0;
  }

  public void clearKey() {
    compLength = 0;
  }

  void setReader(KeyReader reader) {
    this.reader = reader;
    setIndex = cachedIndex = -2;
  }

  int getMaxSize() {
    return maxSize;
  }

  Key(KeyElement[] elements, KeyReader reader, int maxKeySize) {
    this.elements = elements;
    maxSize = maxKeySize;
    // setElement writes into compBuf with no length check, so a key longer than maxKeySize bytes
    // throws ArrayIndexOutOfBoundsException.
    compBuf = new byte[maxKeySize];
    charBuf = new char[maxKeySize];
    stringBuffer = new StringBuffer(32);
    packer = new Packer();

    setReader(reader);
  }

}
