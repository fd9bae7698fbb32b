package com.borland.primetime.help;

/**
 * A help topic: the location of the page that shows it.
 */
public interface HelpTopic {
  String getUrlString();
}
