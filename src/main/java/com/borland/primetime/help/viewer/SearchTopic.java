package com.borland.primetime.help.viewer;

/**
 * A topic found for an index entry or a search: its title, url id and anchor. location and url hold
 * the same url id; callers read it under both names.
 */
public class SearchTopic {
  String title;
  int location;
  int url;
  String anchor;

  public SearchTopic(String title, int location, String anchor) {
    this.title = title;
    this.location = location;
    this.url = location;
    this.anchor = anchor;
  }

  public String toString() {
    return title;
  }
}
