package com.borland.primetime.help.common;

/**
 * Hands scanner messages on to the host; standalone that is standard error.
 */
public class Messenger {
  private static Messenger messenger;

  public static synchronized Messenger getMessenger() {
    if (messenger == null)
      messenger = new Messenger();
    return messenger;
  }

  public void sendMessage(String message) {
    System.err.println(message);
  }
}
