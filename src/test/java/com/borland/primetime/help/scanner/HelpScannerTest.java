/*
 * Runs the help scanner over a copy of the example help directory in BUILD, REMOVE and REPLACE
 * modes. After each run it reopens the TOC, url list, index and search databases the scanner
 * wrote. read() flattens their trees through rows() into newline-framed text, so a contains check
 * on "\nrow\n" matches one whole row; rows() also checks each tree's saved count against the rows
 * it walked. build() must run first, since it creates the base that write() and read() resolve
 * against. The tests then edit books.xml or pages and scan the same base again. The last test
 * starts separate JVMs to check the usage message of the two main classes.
 */
package com.borland.primetime.help.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.viewer.Res;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the example books into a help base, then removes and replaces books in it.
 */
public class HelpScannerTest {
  /**
   * Each test gets a new folder that is deleted after it, so one test's help base never leaks into
   * another.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set by build(); write() and read() resolve their paths against it.
   */
  private File base;

  /** Rows of a tree as Key.toString gives them, "a:b:c"; the saved count must match them. */
  private static List rows(BTree tree) throws Exception {
    // The rows are in the tree's key order, and the list is returned in that order, so callers may
    // append one tree's rows after another's.
    List list = new ArrayList();
    // The key object from getKey is read again after each findKey and nextKey, so each toString
    // gives the row the tree is on at that step.
    Key key = tree.getKey();
    // Clearing the key makes findKey start at the first row.
    key.clearKey();
    // An empty tree gives an empty list, and its count must then be 0.
    if (tree.findKey() != Key.FOUND_NOTHING) {
      do {
        list.add(key.toString());
      } while (tree.nextKey() != Key.FOUND_NOTHING);
    }
    // The message is the walked list, so a count mismatch shows which rows were found.
    assertEquals(list.toString(), list.size(), tree.getCount());
    return list;
  }

  private static String text(List rows) {
    // Both ends get a newline so "\nx\n" matches only a complete row; no rows give "\n\n".
    return "\n" + String.join("\n", rows) + "\n";
  }

  private void build() throws Exception {
    // Creating the "base" folder fails if it already exists, so build runs once per test.
    base = tmp.newFolder("base");
    copy(new File("example"), base);
    // The constructor does the whole scan, with "help" as the prefix of the database files under
    // the base and books.xml as the book list.
    new HelpScanner(base.getPath(), "help", "books.xml", null, "BUILD", false);
  }

  private static void copy(File from, File to) throws Exception {
    // Directories are created before their files are copied into them; Files.copy would fail on an
    // existing target, which the fresh folder rules out.
    for (File f : from.listFiles()) {
      File t = new File(to, f.getName());
      if (f.isDirectory()) {
        t.mkdir();
        copy(f, t);
      } else {
        Files.copy(f.toPath(), t.toPath());
      }
    }
  }

  private void write(String path, String text) throws Exception {
    // Files.write with no options creates the file or truncates an existing one.
    Files.write(new File(base, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** The TOC as "parent > child" lines by name, the url list, the index and the search rows. */
  private String[] read() throws Exception {
    DbToc toc = new DbToc();
    toc.open(base.getPath(), "help");
    Map names = new HashMap();
    // idTree rows are split only at the first colon, so "id:name" keeps a name that holds colons.
    for (Object r : rows(toc.idTree)) {
      String[] s = ((String) r).split(":", 2);
      names.put(s[0], s[1]);
    }
    List tree = new ArrayList();
    // childTree rows are split at every colon, and the first two fields are looked up by id in
    // names.
    for (Object r : rows(toc.childTree)) {
      String[] s = ((String) r).split(":");
      // Rows whose second field is "-1" are left out, so only parent and child pairs are added, as
      // names.
      if (!s[1].equals("-1"))
        tree.add(names.get(s[0]) + " > " + names.get(s[1]));
    }
    // The TOC's url rows follow the name pairs, so both can be checked in one string.
    tree.addAll(rows(toc.urlTree));
    Book[] books = toc.getBookData();
    // Each book adds "book <title> <startUrlid>-<endUrlid> <entry count>", so "book Reference 2-3
    // 2" means url ids 2 to 3 and two entries.
    for (int i = 0; i < books.length; i++)
      tree.add("book " + books[i].getTitle() + " " + books[i].getStartUrlid() + "-"
               + books[i].getEndUrlid() + " " + books[i].getBookEntries().length);
    toc.close();
    DbUrlList urls = new DbUrlList(Locale.ENGLISH);
    urls.open(base.getPath(), "help");
    // The url list is read in English.
    List urlRows = rows(urls.idTree);
    urls.close();
    DbIndex index = new DbIndex(null);
    index.open(base.getPath(), "help");
    List indexRows = rows(index.indexTree);
    indexRows.addAll(rows(index.topicTree));
    index.close();
    DbSearch search = new DbSearch(null, Locale.ENGLISH);
    search.open(base.getPath(), "help");
    List searchRows = rows(search.tokenTree);
    searchRows.addAll(rows(search.exclusionTree));
    // The url id rows are not returned, but rows() still checks their count.
    rows(search.urlidTree);
    search.close();
    // The index order is TOC, url list, index, search; the tests use db[0] to db[3] in that order.
    return new String[] {text(tree), text(urlRows), text(indexRows), text(searchRows)};
  }

  @Test
  public void buildReadsTocIndexAndSearchRows() throws Exception {
    build();
    String[] db = read();
    // Top-level books hang under Res.helpTitle.
    assertTrue(db[0], db[0].contains("\n" + Res.helpTitle + " > User Guide\n"));
    assertTrue(db[0], db[0].contains("\nUser Guide > Getting Started\n"));
    assertTrue(db[0], db[0].contains("\nGetting Started > Window layout\n"));
    assertTrue(db[0], db[0].contains("\nReference > Options\n"));
    assertTrue(db[0], db[0].contains(":ref/commands.html#build\n"));
    assertTrue(db[0], db[0].contains("\nbook Reference 2-3 2\n"));
    assertTrue(db[1], db[1].contains("\n1:Printing:guide/printing.html:\n"));
    assertTrue(db[2], db[2].contains(":     printing from:"));
    assertTrue(db[2], db[2].contains(":       see printing:"));
    assertTrue(db[3], db[3].contains("\nprinter:printer:"));
    // "the" has no token row; it is listed bare, so it shows as its own line among the exclusion
    // rows.
    assertFalse(db[3], db[3].contains("\nthe:the:"));
    assertTrue(db[3], db[3].contains("\nthe\n"));

    // A BrowseIt book gets a static contents page and index page.
    write("books.xml", new String(Files.readAllBytes(new File(base, "books.xml").toPath()), "UTF-8")
          .replace("<book>", "<BrowseItBook><Title>Guide</Title><DirName>guide</DirName>"
                   + "<Bfl>guide.bfl</Bfl></BrowseItBook><book>"));
    // Without the stylesheet the pages can't be written, and the scanner says so.
    PrintStream out = System.out;
    // Standard output is captured with autoflush so the scanner's message is in the buffer when
    // the constructor returns; the finally puts the old stream back even if the scan throws.
    ByteArrayOutputStream said = new ByteArrayOutputStream();
    System.setOut(new PrintStream(said, true));
    try {
      new HelpScanner(base.getPath(), "help", "books.xml", null, "BUILD", false);
    } finally {
      System.setOut(out);
    }
    assertTrue(said.toString(), said.toString().contains("Error: Can not write the contents and index pages of Guide: "));
    // A minimal stylesheet that writes only the first Level2 Topic text is enough for the contents
    // page to name a topic.
    write("contents.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
          + "<xsl:template match='/'><p><xsl:value-of select='//Level2/Topic'/></p></xsl:template>"
          + "</xsl:stylesheet>");
    new HelpScanner(base.getPath(), "help", "books.xml", null, "BUILD", false);
    assertTrue(new String(Files.readAllBytes(new File(base, "guide/contents.html").toPath()), "UTF-8")
               .contains("Window layout"));
    String page = new String(Files.readAllBytes(new File(base, "guide/index.html").toPath()), "UTF-8");
    assertTrue(page, page.contains("printing from <a href=\"printing.html\">Printing</a>"));
    // The scanner deletes its temporary index file once the pages are written.
    assertFalse(new File(base, "guide/temp_index.dat").exists());
  }

  @Test
  public void removeDropsOneBookAndKeepsTheOther() throws Exception {
    build();
    // remove-ref.xml names the books to drop, which here leaves only User Guide.
    new HelpScanner(base.getPath(), "help", "remove-ref.xml", null, "REMOVE", false);
    String[] db = read();
    assertFalse(db[0], db[0].contains("Reference"));
    assertFalse(db[0], db[0].contains("ref/"));
    assertTrue(db[0], db[0].contains("\nGetting Started > Window layout\n"));
    assertTrue(db[0], db[0].contains("\nbook User Guide 0-1 1\n"));
    assertFalse(db[1], db[1].contains("ref/"));
    assertTrue(db[1], db[1].contains("\n1:Printing:guide/printing.html:\n"));
    assertFalse(db[2], db[2].contains("scanner"));
    assertFalse(db[2], db[2].contains("Options"));
    // The bare term above sub-entries stays with them; rows keep their sort char, 0 for "see".
    assertTrue(db[2], Pattern.compile("\nviewer:viewer:\\d+:86\n").matcher(db[2]).find());
    assertTrue(db[2], db[2].contains(":     starting:"));
    assertTrue(db[2], Pattern.compile(":       see printing:\\d+:0\n").matcher(db[2]).find());
    assertFalse(db[3], db[3].contains("\nscanner:"));
    assertTrue(db[3], db[3].contains("\nprinter:printer:"));
    assertTrue(db[3], db[3].contains("\nthe\n"));
    // No backup file is left behind after the remove.
    assertFalse(new File(base, "backup_dat1").exists());
  }

  @Test
  public void replaceParsesOneBookAgain() throws Exception {
    build();
    String books = new String(Files.readAllBytes(new File(base, "books.xml").toPath()), "UTF-8");
    // ref.xml keeps the header of books.xml up to the first book, then only the last book, so
    // REPLACE scans just that one book.
    write("ref.xml", books.substring(0, books.indexOf("<book>"))
          + books.substring(books.lastIndexOf("<book>")));
    // The rewritten options page has a new title and new index terms; it keeps "printing" and
    // "viewer", so those terms are shared with pages that are not scanned again.
    write("ref/options.html", "<html><head><title>Switches</title><meta name=\"index\" content=\"quiet\">"
          + "<meta name=\"index\" content=\"printing\"><meta name=\"index\" content=\"viewer, switches\">"
          + "</head><body><h1>Switches</h1><p>The quiet switch prints less. See printing.</p></body></html>");
    new HelpScanner(base.getPath(), "help", "ref.xml", null, "REPLACE", false);
    String[] db = read();
    assertTrue(db[0], db[0].contains("\nReference > Switches\n"));
    assertFalse(db[0], db[0].contains("Options"));
    assertTrue(db[0], db[0].contains("\nUser Guide > Printing\n"));
    // Splitting on a row and subtracting one counts how often it occurs: one "Reference" node
    // means the book was replaced, not added a second time.
    assertEquals(db[0], 1, db[0].split(Res.helpTitle + " > Reference\n").length - 1);
    assertTrue(db[1], db[1].contains("\n3:Switches:ref/options.html:\n"));
    assertTrue(db[2], db[2].contains("\nquiet:quiet:"));
    assertFalse(db[2], db[2].contains("verbose"));
    // A term of both the kept and the new pages keeps one row holding the topics of both.
    Matcher printing = Pattern.compile("\nprinting:printing:(\\d+):").matcher(db[2]);
    assertTrue(db[2], printing.find());
    // Topic rows begin with the term's id, so finding the printing id at two line starts means its
    // one term row holds two topics.
    assertEquals(db[2], 2, db[2].split("\n" + printing.group(1) + ":").length - 1);
    // A second printing term row would be found here.
    assertFalse(db[2], printing.find());
    assertEquals(db[2], 1, db[2].split("\nviewer:viewer:").length - 1);
    assertTrue(db[3], db[3].contains("\nswitch:switch:"));
    assertFalse(db[3], db[3].contains("\nprogress:"));
    // A token of both the kept and the new pages is listed once.
    assertEquals(db[3], 1, db[3].split("\nprinting:printing:").length - 1);
    // Replacing every book: the book after a replaced one is replaced too, not also copied.
    new HelpScanner(base.getPath(), "help", "books.xml", null, "REPLACE", false);
    db = read();
    assertEquals(db[0], 1, db[0].split(Res.helpTitle + " > Reference\n").length - 1);
    // A replaced book whose pages hold no index terms adds no empty term.
    write("ref/commands.html", "<html><body><h1>Commands</h1></body></html>");
    write("ref/options.html", "<html><body><h1>Switches</h1></body></html>");
    new HelpScanner(base.getPath(), "help", "ref.xml", null, "REPLACE", false);
    db = read();
    // An empty term would sort first and show as a row starting "::".
    assertFalse(db[2], db[2].startsWith("\n::"));
  }

  @Test
  public void skuValuesAddNamesToTheirBits() throws Exception {
    build();
    // Two SKU names are added before the exclusion list: "suite" for value 8 and "extra" for value
    // 11.
    write("books.xml", new String(Files.readAllBytes(new File(base, "books.xml").toPath()), "UTF-8")
          .replace("<exclusion>", "<SkuValue><name>suite</name><value>8</value></SkuValue>"
                   + "<SkuValue><name>extra</name><value>11</value></SkuValue><exclusion>"));
    new HelpScanner(base.getPath(), "help", "books.xml", null, "BUILD", false);
    // A name for the last known bit joins its names; names of a later bit are found past the gap.
    assertEquals(SkuData.STUDIO_SKU, SkuData.getSkuFromName("stu"));
    assertEquals(SkuData.STUDIO_SKU, SkuData.getSkuFromName("suite"));
    // The value is a bit number, so "extra" maps to 1 << 11 = 2048.
    assertEquals(1 << 11, SkuData.getSkuFromName("extra"));
  }

  @Test
  public void tooFewArgumentsPrintUsageAndExit() throws Exception {
    // The scanner and DataRemover both take the same leading arguments and print the same usage
    // line.
    for (Class c : new Class[] {HelpScanner.class, DataRemover.class}) {
      // The JVM is the one running the test, with the same class path; only two arguments are
      // passed, fewer than the usage asks for.
      Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), c.getName(), "docs", "help")
        .redirectErrorStream(true).start();
      // Standard error is merged into the read stream, so the usage text is found wherever it was
      // printed.
      String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
      // Exit code 1 is expected.
      assertEquals(out, 1, p.waitFor());
      assertTrue(out, out.contains(c.getName() + " docRoot datFilePrefix booksFile"));
    }
  }
}
