package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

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
  private Vector browseItBooks = new Vector();
  private Vector exclusionWords = new Vector();
  private String bookJar;
  private ZipFile jar;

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

  /**
   * The collator of the help databases, the rule of DataRemover.initLocale: none for English,
   * else PRIMARY strength for the locale, with full decomposition for Japanese.
   */
  public RuleBasedCollator createCollator() {
    String lang = getLanguage();
    if (lang.equals("en")) return null;
    RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(locale);
    collator.setStrength(Collator.PRIMARY);
    collator.setDecomposition(lang.equals("ja") ? Collator.FULL_DECOMPOSITION
                              : Collator.CANONICAL_DECOMPOSITION);
    return collator;
  }

  public String getDefaultIndexFile() {
    return defaultIndexFile;
  }

  public String getDefaultContentsFile() {
    return defaultContentsFile;
  }

  /**
   * Relative to the doc root.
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
   * The BrowseItBook elements of the books file.
   */
  public Vector getBrowseItBooks() {
    return browseItBooks;
  }

  /**
   * The words of the exclusion files, lowercased.
   */
  public Vector getExclusionWords() {
    return exclusionWords;
  }

  public String getBookJar() {
    return bookJar;
  }
  public void setBookJar(String bookJar) {
    this.bookJar = bookJar;
    jar = null;
  }

  /**
   * Opens a source file by its path relative to the doc root, from the book jar when one is set.
   */
  public InputStream openSource(String path) throws IOException {
    if (bookJar == null)
      return new FileInputStream(new File(docRoot, path));
    if (jar == null)
      jar = new ZipFile(bookJar);
    if (jar.getEntry(path) == null)
      throw new IOException("no " + path + " in " + bookJar);
    return jar.getInputStream(jar.getEntry(path));
  }

  /**
   * Reads the books file: settings, sku names, exclusion files, BrowseIt books and books, in that
   * order, each from the root element's children of that name.
   */
  public void readBooksFile(String booksFile) throws Exception {
    InputStream in = openSource(booksFile);
    Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
      .getDocumentElement();
    in.close();
    String s = Util.getFirstValueFor(root, "Language");
    setLocale((s == null) ? Locale.ENGLISH : new Locale(s));
    s = Util.getFirstValueFor(root, "encoding");
    setDefaultEncoding((s == null) ? "ISO-8859-1" : s);
    Node[] nodes = Util.getNodesFor(root, "SkuValue");
    for (int i = 0; i < nodes.length; i++)
      SkuData.setSkuName(nodes[i]);
    s = Util.getFirstValueFor(root, "BrowseItSku");
    browseItSku = (s == null) ? 0 : SkuData.getSkuFromName(s);
    exclusionWords = new Vector();
    String[] files = Util.getValuesFor(root, "exclusion");
    for (int i = 0; i < files.length; i++) {
      try {
        BufferedReader r = new BufferedReader(new InputStreamReader(openSource(files[i]), "UTF-8"));
        for (String line; (line = r.readLine()) != null; ) {
          StringTokenizer st = new StringTokenizer(line);
          while (st.hasMoreTokens())
            exclusionWords.add(st.nextToken().toLowerCase(locale));
        }
        r.close();
      } catch (IOException e) {
        System.out.println("Warning: Can not read exclusion file " + files[i]);
      }
    }
    browseItBooks = new Vector();
    nodes = Util.getNodesFor(root, "BrowseItBook");
    for (int i = 0; i < nodes.length; i++)
      browseItBooks.add(nodes[i]);
    books = new Vector();
    nodes = Util.getNodesFor(root, "book");
    for (int i = 0; i < nodes.length; i++)
      books.add(new Book(nodes[i]));
  }

  /**
   * The group and sort character of an index term that starts with c.
   */
  public char getSortCharFor(char c) {
    return c;
  }
}
