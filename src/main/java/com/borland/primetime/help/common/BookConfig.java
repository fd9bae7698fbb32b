package com.borland.primetime.help.common;

import java.util.Locale;
import java.util.Vector;

/**
 * The settings of a scanner run: where the sources and the dat files are, which books to scan and
 * how. The viewer uses the same instance with its defaults, without a books file.
 */
public class BookConfig {
  public static final int MODE_BUILD = 1;
  public static final int MODE_REMOVE = 2;
  public static final int MODE_REPLACE = 3;

  private static BookConfig config;

  private String docRoot = ".";
  private String datDir = ".";
  private String datFilePrefix = "help";
  private String defaultEncoding = "ISO-8859-1";
  private Locale locale = Locale.ENGLISH;
  private String defaultIndexFile = "index.html";
  private String defaultContentsFile = "contents.html";
  private String browseOutputDir = "";
  private String contentsStyle = "contents.xsl";
  private boolean xmlOutput;
  private int browseItSku;
  private int mode = MODE_BUILD;
  private Vector books = new Vector();

  public static synchronized BookConfig getConfig() {
    if (config == null)
      config = new BookConfig();
    return config;
  }

  public String getDocRoot() {
    return docRoot;
  }
  public void setDocRoot(String docRoot) {
    this.docRoot = docRoot;
  }

  public String getDatDir() {
    return datDir;
  }
  public void setDatDir(String datDir) {
    this.datDir = datDir;
  }

  public String getDatFilePrefix() {
    return datFilePrefix;
  }
  public void setDatFilePrefix(String prefix) {
    this.datFilePrefix = prefix;
  }

  public String getDefaultEncoding() {
    return defaultEncoding;
  }
  public void setDefaultEncoding(String encoding) {
    this.defaultEncoding = encoding;
  }

  public Locale getLocale() {
    return locale;
  }
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * The language of the locale: "en" means no collator.
   */
  public String getLanguage() {
    return locale.getLanguage();
  }

  public String getDefaultIndexFile() {
    return defaultIndexFile;
  }

  public String getDefaultContentsFile() {
    return defaultContentsFile;
  }

  /**
   * Relative to the doc root; empty or ending in '/', because it is joined to a book dir as text.
   */
  public String getBrowseOutputDir() {
    return browseOutputDir;
  }

  public String getContentsStyle() {
    return contentsStyle;
  }

  public boolean isXmlOutput() {
    return xmlOutput;
  }

  public boolean isInBrowseItSku(int sku) {
    return browseItSku != 0 && SkuData.matchSku(sku, browseItSku);
  }

  public int getMode() {
    return mode;
  }
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * The Book objects read from the books file.
   */
  public Vector getBooks() {
    return books;
  }

  /**
   * The group and sort character of an index term that starts with c.
   */
  public char getSortCharFor(char c) {
    return c;
  }
}
