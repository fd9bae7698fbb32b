package com.borland.primetime.help.viewer;

import ice.util.net.URLStreamHandlerFactory;

/**
 * Hands out the renderer's URL stream handler factory. It is not installed JVM-wide.
 */
class IceAccess {
  private static final URLStreamHandlerFactory factory = new URLStreamHandlerFactory();

  static Object getURLStreamHandlerFactory() {
    return factory;
  }
}
