package com.borland.primetime.help.viewer;

/**
 * Checks a dialog's content when OK is pressed; false keeps the dialog open.
 */
public interface DialogValidator {
  boolean validateDialog();
}
