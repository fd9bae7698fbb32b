package com.borland.primetime.help.viewer;

import java.awt.Font;

/**
 * Reads fonts written as "Family-STYLE-size", e.g. "Dialog-PLAIN-12".
 */
public class FontDescriptor {
  public static Font parse(String spec, Font fallback) {
    return spec == null ? fallback : Font.decode(spec);
  }
}
