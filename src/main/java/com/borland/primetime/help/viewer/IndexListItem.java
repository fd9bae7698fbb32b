package com.borland.primetime.help.viewer;

/**
 * A sub-entry shown under an index entry; indexInList is its row in the index list.
 */
public class IndexListItem {
  int indexInList;
  private String text;

  public IndexListItem(int indexInList, String text) {
    this.indexInList = indexInList;
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
