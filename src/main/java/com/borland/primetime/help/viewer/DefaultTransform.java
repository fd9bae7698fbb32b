package com.borland.primetime.help.viewer;

/**
 * Whether XML content gets the default style sheet transform.
 */
class DefaultTransform {
  public static boolean enabled;
}
