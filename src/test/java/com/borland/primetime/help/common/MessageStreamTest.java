/*
 * Checks that MessageStream filters lines by their prefix: with LOG_WARNING set, an "Info:" line
 * is dropped, while warning, error and unprefixed lines are printed.
 */
package com.borland.primetime.help.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class MessageStreamTest {

  @After
  public void resetLevel() {
    // The log level is static, so it is reset after each test.
    MessageStream.setLogLevel(MessageStream.LOG_NOTHIN);
  }

  @Test
  public void printsOnlyLinesAtOrBelowTheLogLevel() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    MessageStream stream = new MessageStream(new PrintStream(bytes, true));
    MessageStream.setLogLevel(MessageStream.LOG_WARNING);
    stream.println("Info: hidden");
    stream.println("Warning: shown");
    stream.println("Error: shown too");
    stream.println("plain text");
    // println may end lines with "\r\n", so line ends are normalised before comparing.
    assertEquals("Warning: shown\nError: shown too\nplain text\n",
                 bytes.toString().replace("\r\n", "\n"));
  }
}
