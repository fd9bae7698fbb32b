/*
 * Loads the Spanish resource table and checks three keys: one with Spanish text, one with the
 * English text, and one that is empty.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResTest {

  @Test
  public void spanishBlanksAreReadFromTheEnglishTable() {
    Res.Table es = (Res.Table)ResourceBundle.getBundle("com.borland.primetime.help.viewer.ResTable", new Locale("es"));
    assertEquals("&Vista", es.get(ResIndex._ViewMenu));
    assertEquals("&Help", es.get(ResIndex._Help));
    assertEquals("", es.get(ResIndex._Go));
  }
}
