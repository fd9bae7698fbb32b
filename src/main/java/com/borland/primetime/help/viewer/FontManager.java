package com.borland.primetime.help.viewer;

import java.awt.Font;
import java.util.Arrays;

/**
 * Font family and size for each language script, kept in the ViewerProperties as
 * font.<script>.name and font.<script>.size.
 */
public class FontManager {
  /** The scripts; the ISO language codes among them are those getFontFor knows. */
  private static final String[] SCRIPTS = {"latin1", "latin2", "ja", "ko", "zh", "zh_TW"};
  private static final String[] LANGUAGES = {Res.langLatin1, Res.langLatin2, Res.langJapanese,
    Res.langKorean, Res.langChineseSimplified, Res.langChineseTraditional};
  /** Parts of a lower-case charset name that mark each script; Latin 1 takes the rest. */
  private static final String[][] CHARSETS = {{}, {"8859-2", "8859_2", "1250"}, {"jis", "jp"},
    {"ksc", "kr", "949"}, {"gb", "cn", "936"}, {"big5", "tw", "950"}};
  private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24"};
  private static FontManager fontManager;

  private String[] names = new String[SCRIPTS.length];
  private int[] sizes = new int[SCRIPTS.length];

  public static FontManager getFontManager() {
    if (fontManager == null) {
      fontManager = new FontManager();
      ViewerProperties properties = ViewerProperties.getProperties();
      Font font = FontDescriptor.parse(Res.defaultBrowserFont, new Font("Dialog", Font.PLAIN, 12));
      for (int i = 0; i < SCRIPTS.length; i++) {
        fontManager.names[i] = properties.getProperty("font." + SCRIPTS[i] + ".name", font.getName());
        fontManager.sizes[i] = Integer.parseInt(properties.getProperty("font." + SCRIPTS[i] + ".size", "" + font.getSize()));
      }
    }
    return fontManager;
  }

  public FontManager getCopy() {
    FontManager copy = new FontManager();
    copy.setDataFrom(this);
    return copy;
  }

  public void setDataFrom(FontManager other) {
    names = (String[])other.names.clone();
    sizes = (int[])other.sizes.clone();
  }

  public void saveToProperties() {
    ViewerProperties properties = ViewerProperties.getProperties();
    for (int i = 0; i < SCRIPTS.length; i++) {
      properties.setProperty("font." + SCRIPTS[i] + ".name", names[i]);
      properties.setProperty("font." + SCRIPTS[i] + ".size", "" + sizes[i]);
    }
  }

  /** The scripts' display names, as FontDialog lists them and passes them back. */
  public String[] getLanguages() {
    return LANGUAGES;
  }

  public String[] getSizes() {
    return SIZES;
  }

  public String getFontNameFor(String language) {
    return names[Arrays.asList(LANGUAGES).indexOf(language)];
  }

  public void setFontNameFor(String language, String name) {
    names[Arrays.asList(LANGUAGES).indexOf(language)] = name;
  }

  public int getFontSizeFor(String language) {
    return sizes[Arrays.asList(LANGUAGES).indexOf(language)];
  }

  public void setFontSizeFor(String language, int size) {
    sizes[Arrays.asList(LANGUAGES).indexOf(language)] = size;
  }

  public Font getFontForEncoding(String encoding) {
    String charset = encoding == null ? "" : encoding.toLowerCase();
    for (int i = 1; i < CHARSETS.length; i++) {
      for (int j = 0; j < CHARSETS[i].length; j++) {
        if (charset.indexOf(CHARSETS[i][j]) >= 0) return getFont(i);
      }
    }
    return getFont(0);
  }

  /** The font for an ISO language code such as "ja"; languages without a script of their own get Latin 1. */
  public Font getFontFor(String isoLanguage) {
    return getFont(Math.max(0, Arrays.asList(SCRIPTS).indexOf(isoLanguage)));
  }

  private Font getFont(int script) {
    return new Font(names[script], Font.PLAIN, sizes[script]);
  }
}
