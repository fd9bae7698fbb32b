package com.borland.primetime.help.viewer;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the source of a page, read-only, in a non-modal window titled with its URL.
 */
public class SourceViewDialog extends JDialog {
  public SourceViewDialog(String url, String source) {
    super((Frame)null, url);
    JTextArea text = new JTextArea(source);
    text.setEditable(false);
    // Shows the source from its first line.
    text.setCaretPosition(0);
    getContentPane().add(new JScrollPane(text));
  }
}
