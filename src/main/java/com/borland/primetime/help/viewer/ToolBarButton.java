package com.borland.primetime.help.viewer;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A tool bar button that shows the icon its owner sets, not the action's name.
 */
public class ToolBarButton extends JButton {
  public ToolBarButton(Component owner, Action action) {
    super(action);
    setHideActionText(true);
  }
}
