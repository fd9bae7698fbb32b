package com.borland.primetime.help.viewer;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action with a name, a mnemonic and an optional accelerator, as menu items and buttons take
 * them.
 */
public abstract class HelpAction extends AbstractAction {
  public HelpAction(String name, char mnemonic) {
    super(name);
    // MNEMONIC_KEY holds a key code; this maps a lower-case letter to the key of its upper case.
    putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(mnemonic)));
  }

  public HelpAction(String name, char mnemonic, KeyStroke accelerator) {
    this(name, mnemonic);
    putValue(ACCELERATOR_KEY, accelerator);
  }
}
