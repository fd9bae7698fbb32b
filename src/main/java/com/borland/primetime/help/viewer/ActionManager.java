/*
 * One shared registry maps string keys to Swing actions. Registering an existing key replaces its
 * action, an unknown key returns null, and unregisterAll empties the registry.
 */
package com.borland.primetime.help.viewer;

import java.util.Hashtable;

import javax.swing.Action;

/**
 * The viewer's shared actions, registered under the HelpActions keys.
 */
public class ActionManager {
  private static ActionManager actionManager = new ActionManager();
  private Hashtable actions = new Hashtable();

  public static ActionManager getActionManager() {
    return actionManager;
  }

  public void registerAction(String key, Action action) {
    actions.put(key, action);
  }

  public Action getAction(String key) {
    return (Action)actions.get(key);
  }

  public void unregisterAll() {
    actions.clear();
  }
}
