package com.borland.primetime.help.viewer;

import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A non-modal window for a viewport the page opens on a new target, such as "_blank". The engine
 * puts the viewport's display into contentContainer.
 */
public class PopupFrame extends JDialog {
  public Container contentContainer = new JPanel(new BorderLayout());

  /** The owner is a Frame or a Dialog, or null. */
  public PopupFrame(Window owner, HtmlBrowser browser, Viewport view) {
    super(owner);
    getContentPane().add(contentContainer);
  }
}
