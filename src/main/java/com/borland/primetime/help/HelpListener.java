package com.borland.primetime.help;

import java.util.EventListener;

/**
 * Hears the help system start, each page it navigates to, and its end.
 */
public interface HelpListener extends EventListener {
  void helpStart();

  void helpNavigate(String url);

  void helpFinish();
}
