/*
 * Builds a jar: URL string for a zip help book, trying the path under the default help base first,
 * then as given.
 */
package com.borland.primetime.help;

import com.borland.primetime.help.viewer.HelpSystem;

import java.io.File;

public class ZipHelpBook {

  private String path = null;

  public String toString() {
    if (path == null)
      return "";
    File f = new File(HelpSystem.getDefaultHelpBase(), this.path);
    if (!f.exists()) {
      f = new File(this.path);
    }
    // Backslashes become slashes, so a resolved C:\h\a.zip yields jar:file:C:/h/a.zip!/.
    String fullpath = f.getAbsolutePath().replace('\\', '/');
    return (path == null) ?
        "" : "jar:file:" + fullpath + "!/";

  }

  public ZipHelpBook(String path) {
    this.path = path;
  }
}
