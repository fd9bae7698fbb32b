/*
 * Filters println(String) by a level taken from the line's prefix, checked against a static log
 * level shared by every instance. Lines that pass go to the wrapped stream. When messengerEnabled
 * is set, "Fatal" and "Error" lines are also sent to the Messenger.
 */
package com.borland.primetime.help.common;

import java.io.PrintStream;

public class MessageStream extends PrintStream {
  private boolean messengerEnabled;
  private Messenger messenger;
  PrintStream output = System.out;
  private static int logLevel;

  public static final int LOG_INFO        = 5;
  public static final int LOG_WARNING     = 4;
  public static final int LOG_ERROR       = 3;
  public static final int LOG_FATALERROR  = 2;
  public static final int LOG_PROGRESS    = 1;
  public static final int LOG_NOTHIN      = 0;

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public static int getLogLevel() {
    return logLevel;
  }

  public void println(String s) {
    // Lines with no known prefix keep level 0, so they print whenever logLevel is not negative.
    // With logLevel at LOG_ERROR (3), "Warning..." (level 4) is dropped and "Error..." prints.
    int level = 0;
    if ( s.startsWith("Info")   )
      level = LOG_INFO;
    else if ( s.startsWith("Error")  )
      level = LOG_ERROR;
    else if ( s.startsWith("Fatal")  )
      level = LOG_FATALERROR;
    else if ( s.startsWith("Warn")   )
      level = LOG_WARNING;
    else if ( s.startsWith("Prog")   )
      level = LOG_PROGRESS;

    if ( level <= logLevel ) {
    output.println(s);
      if ( messengerEnabled ) {
        if (s.startsWith("Fatal") || s.startsWith("Error")) {
          messenger.sendMessage("HelpScanner: " + s);
        }
      }
    }

  }

  public MessageStream( PrintStream outs ) {
    super(outs);
    messenger = Messenger.getMessenger();
    messengerEnabled = false;
    output = outs;
  }
}
