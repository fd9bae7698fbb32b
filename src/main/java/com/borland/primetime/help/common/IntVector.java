package com.borland.primetime.help.common;

/**
 * A growable list of ints.
 */
public class IntVector {
  private int[] ints = new int[16];
  private int size;

  public void add(int value) {
    if (size == ints.length) {
      int[] larger = new int[size * 2];
      System.arraycopy(ints, 0, larger, 0, size);
      ints = larger;
    }
    ints[size++] = value;
  }

  /**
   * A new array holding the ints in the order they were added.
   */
  public int[] getInts() {
    int[] result = new int[size];
    System.arraycopy(ints, 0, result, 0, size);
    return result;
  }
}
