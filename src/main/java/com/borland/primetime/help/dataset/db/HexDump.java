/*
 * Prints a labelled byte range as space-separated hex pairs.
 */
package com.borland.primetime.help.dataset.db;

/**
 * Debug output of bytes in hex.
 */
public class HexDump {
  public static void dump(String label, byte[] b, int start, int len) {
    StringBuffer sb = new StringBuffer(label);
    for (int i = start; i < start + len; i++) {
      // OR-ing 0x100 keeps the leading zero: 0x0A becomes "10a", cut to "0a".
      sb.append(Integer.toHexString( (b[i] & 0xFF) | 0x100).substring(1)).append(' ');
    }
    System.out.println(sb);
  }
}
