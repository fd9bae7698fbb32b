/*
 * The constructor creates the four databases and writes the jar location and the exclusion words.
 * parse then reads each book entry's BFL XML, runs parsePage on every page it lists, and writes
 * the book's TOC rows; saveData must come last. Url ids come from urlCount, which grows across all
 * books, so the start and end ids of a block are global. The Page callback collects a page's
 * title, headings, index meta terms and text, and addTokens turns that text into search rows whose
 * ids are shared through tokenIds. Pages inside a BrowseIt book also go to that BrowseBook's
 * topics and scratch index.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.BookFile;
import com.borland.primetime.help.common.BrowseBook;
import com.borland.primetime.help.common.MessageStream;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.RuleBasedCollator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Parses the pages of books into the url list, TOC, index and search databases in the dat dir of
 * BookConfig, and into the contents and index pages of the BrowseIt books.
 */
public class HtmlParser {
  private BookConfig config = BookConfig.getConfig();
  private RuleBasedCollator collator;
  private Locale locale;
  private DbUrlList urlList;
  private DbToc toc;
  private DbIndex index;
  private DbSearch search;
  private HashSet exclusions;
  /**
   * Maps a word's collation key, or the word itself when there is no collator, to its token id.
   * Ids are 0, 1, 2 and so on in order of first sight across all pages, so tokenIds.size() is both
   * the next id and the token count.
   */
  private Hashtable tokenIds = new Hashtable();
  private Vector browseBooks = new Vector();
  private IndexAndContents iac = new IndexAndContents();
  /**
   * lastLevel is the TOC level of the last topic written. It is reset to 0 for each book, and it
   * keeps each heading at most one level deeper than the topic before it.
   */
  private int urlCount, topicCount, termCount, lastLevel;

  public HtmlParser() {
    locale = config.getLocale();
    collator = config.createCollator();
    String dir = config.getDatDir(), prefix = config.getDatFilePrefix();
    urlList = new DbUrlList(locale);
    // All four databases are created in the dat dir under the prefix before any row is written to
    // them.
    urlList.create(dir, prefix);
    toc = new DbToc();
    toc.create(dir, prefix);
    index = new DbIndex(collator);
    index.create(dir, prefix);
    search = new DbSearch(collator, locale);
    search.create(dir, prefix);
    exclusions = new HashSet(config.getExclusionWords());
    try {
      if (config.getBookJar() != null)
        urlList.SetJarLocation(config.getBookJar());
      // The exclusion words are stored in the search database, and the same set filters words in
      // addTokens.
      Key key = search.exclusionTree.getKey();
      for (Iterator it = exclusions.iterator(); it.hasNext(); ) {
        key.setElement(0, (String) it.next());
        search.exclusionTree.addKey();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Vector nodes = config.getBrowseItBooks();
    for (int i = 0; i < nodes.size(); i++) {
      BrowseBook bb = new BrowseBook((Node) nodes.get(i));
      // BrowseIt books without a book directory are dropped and never match a BFL.
      if (bb.getBookDir() != null)
        browseBooks.add(bb);
    }
  }

  /**
   * Parses the BFL file of each entry of the book and the pages it lists, then writes the book's
   * Book, BookEntry and BookBlock rows.
   */
  public void parse(Book book) {
    BookEntry[] entries = book.getBookEntries();
    if (entries == null) {
      System.out.println("Error: Book without bookentry skipped");
      return;
    }
    // A book's own log level applies only while that book is parsed; the previous level is
    // restored at the end.
    int logLevel = MessageStream.getLogLevel();
    if (book.getLogLevel() != -1)
      MessageStream.setLogLevel(book.getLogLevel());
    System.out.println("Info: Parsing book " + book.getTitle());
    lastLevel = 0;
    for (int i = 0; i < entries.length; i++) {
      // The directory always ends in "/" or is empty: book path "java" gives "java/", and null
      // gives "".
      String dir = (entries[i].getBookPath() != null) ? entries[i].getBookPath() : book.getDirName();
      dir = (dir == null) ? "" : dir.endsWith("/") ? dir : dir + "/";
      String bfl = entries[i].getTagName();
      // "guide.bfl" is opened as "guide.bfl.xml"; other names are opened unchanged.
      if (bfl.endsWith(".bfl"))
        bfl += ".xml";
      Node root;
      try {
        InputStream in = config.openSource(dir + bfl);
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getDocumentElement();
        in.close();
      } catch (Exception e) {
        System.out.println("Error: Can not read BFL file " + dir + bfl + ": " + e);
        // An unreadable BFL skips only this entry. None of its blocks are added, and the next
        // entry carries on.
        continue;
      }
      Node[] nodes = Util.getNodesFor(root, "block");
      BookBlock[] blocks = new BookBlock[nodes.length];
      Vector includes = new Vector();
      for (int k = 0; k < nodes.length; k++) {
        blocks[k] = new BookBlock(nodes[k], entries[i].getEntryId());
        BookFile[] incl = blocks[k].getIncludeBfls();
        for (int m = 0; m < incl.length; m++) {
          // Includes named "appendix" are a marker, not child BFLs.
          if (!incl[m].getFileName().equals("appendix"))
            includes.add(incl[m].getFileName());
        }
      }
      BrowseBook bb = null;
      // The first BrowseBook that claims this BFL is used.
      for (int k = 0; k < browseBooks.size() && bb == null; k++) {
        if (((BrowseBook) browseBooks.get(k)).isBflIn(dir, bfl))
          bb = (BrowseBook) browseBooks.get(k);
      }
      if (bb != null) {
        bb.startBfl(bfl);
        // Only the BrowseBook's own top BFL passes its includes on as child BFLs.
        if (bfl.equalsIgnoreCase(bb.getBflFile()))
          bb.setChildBfls((String[]) includes.toArray(new String[includes.size()]));
      }
      // Once a type-1 file named "appendix" is seen, appendix stays true for every later page of
      // this entry, across blocks.
      boolean appendix = false;
      for (int k = 0; k < blocks.length; k++) {
        // A block covers the ids taken while its files are parsed. For example, with urlCount at
        // 10 and three pages read, the block is 10 to 12. If no page is read, the end is 9, which
        // is below the start, and the block is not added.
        blocks[k].setStartUrlid(urlCount);
        BookFile[] files = blocks[k].getBookFiles();
        for (int m = 0; files != null && m < files.length; m++) {
          if (files[m].getType() == 1) {
            if (files[m].getFileName().equals("appendix"))
              appendix = true;
            else if (bb != null)
              bb.setIncludeBfl(files[m].getFileName());
          } else {
            parsePage(book, entries[i], files[m], dir + files[m].getFileName(), bb, appendix);
          }
        }
        blocks[k].setEndUrlid(urlCount - 1);
        if (urlCount > blocks[k].getStartUrlid())
          entries[i].addBookBlock(blocks[k]);
      }
      if (bb != null) {
        bb.addScannedBfl(bfl);
        bb.tryClose(iac);
      }
    }
    // The book's TOC rows are written after all its entries, so only blocks that received pages
    // appear.
    toc.setBook(book.getTitle(), book.getSku(), book.getIdentifier());
    for (int i = 0; i < entries.length; i++) {
      toc.setBookEntry(entries[i].getTitle(), entries[i].getSku(), entries[i].getTagName());
      BookBlock[] blocks = entries[i].getBookBlocks();
      for (int k = 0; k < blocks.length; k++)
        toc.setBookBlock(blocks[k].getStartUrlid(), blocks[k].getEndUrlid(), blocks[k].getSku());
    }
    MessageStream.setLogLevel(logLevel);
  }

  /**
   * Gives the page the next urlid and adds its url row, TOC topics, index terms and tokens.
   */
  private void parsePage(Book book, BookEntry entry, BookFile file, String path, BrowseBook bb,
                         boolean appendix) {
    Page page = new Page();
    try {
      Reader r = new InputStreamReader(config.openSource(path), book.getEncoding());
      new ParserDelegator().parse(r, page, true);
      r.close();
    } catch (Exception e) {
      System.out.println("Error: Can not read " + path + ": " + e);
      return;
    }
    // A page that fails to read has already returned, so it takes no id and the ids have no gaps.
    int urlId = urlCount++;
    file.setUrlId(urlId);
    System.out.println("Info: Page " + urlId + ": " + path);
    String title = page.title.toString().trim();
    // An empty title falls back to the first heading's text, else to the file name.
    if (title.length() == 0)
      title = page.headings.isEmpty() ? file.getFileName() : (String) ((Object[]) page.headings.get(0))[1];
    try {
      urlList.set(urlId, title, path, "");
      // The first page of a book whose addToToc is set writes the book title as a level-1 topic
      // pointing at that page. Setting lastLevel to 1 keeps this to once per book.
      if (lastLevel == 0 && book.isAddToToc()) {
        toc.set(book.getTitle().toCharArray(), book.getTitle().length(), path.toCharArray(),
                path.length(), 1, urlId);
        lastLevel = 1;
        topicCount++;
      }
      for (int i = 0; entry.isAddToToc() && file.isAddToToc() && i < page.headings.size(); i++) {
        Object[] h = (Object[]) page.headings.get(i);
        int hLevel = ((Integer) h[0]).intValue();
        String text = (String) h[1], anchor = (String) h[2];
        if (text.length() == 0 || (file.isH1Only() && hLevel > 1))
          continue;
        // With the default start 2 and adjust 0, h1 gives 2 and h3 gives 4. The result is capped
        // at lastLevel + 1 and kept within 2 to 17, so h3 after a level-2 topic becomes 3. When
        // lastLevel is 0, every heading lands at 2.
        int start = (file.getStartHeadingLevel() > 0) ? file.getStartHeadingLevel() : 2;
        int level = start + hLevel - 1 + file.getAdjustHeadingLevel();
        level = Math.max(2, Math.min(Math.min(level, lastLevel + 1), 17));
        lastLevel = level;
        String url = (anchor == null) ? path : path + "#" + anchor;
        toc.set(text.toCharArray(), text.length(), url.toCharArray(), url.length(), level, urlId);
        topicCount++;
        if (bb != null) {
          anchor = (anchor == null) ? "" : anchor;
          // BrowseBook topics sit one level higher than the TOC and get "" for a missing anchor.
          bb.addTopic(text.toCharArray(), text.length(), anchor.toCharArray(), anchor.length(),
                      level - 1, path, appendix);
        }
      }
      for (int i = 0; i < page.terms.size(); i++) {
        String term = (String) page.terms.get(i);
        // sec is the position of ';' and par the position of ','. A comma after the semicolon does
        // not count: "a, b; c" gives par 1 and sec 4, while "a; b, c" gives sec 1 and par -1.
        int sec = term.indexOf(';'), par = term.indexOf(',');
        if (sec != -1 && par > sec)
          par = -1;
        index.set(term.toCharArray(), term.length(), par, title.toCharArray(), title.length(),
                  new char[0], 0, urlId, sec);
        termCount++;
        if (bb != null) {
          // The href is the path with as many leading characters cut off as the book dir has.
          String href = path.substring(bb.getBookDir().length());
          bb.dbIndex.set(term.toCharArray(), term.length(), par, title.toCharArray(),
                         title.length(), href.toCharArray(), href.length(), urlId, sec);
        }
      }
      // Tokens are added only when the url, TOC and index rows were stored without an exception.
      addTokens(page.text, urlId);
    } catch (Exception e) {
      System.out.println("Error: Can not store " + path + ": " + e);
    }
  }

  /**
   * Adds a token row for each new word of the text and a urlid row for each word once.
   */
  private void addTokens(StringBuffer text, int urlId) throws Exception {
    Key tokenKey = search.tokenTree.getKey();
    Key urlidKey = search.urlidTree.getKey();
    HashSet seen = new HashSet();
    int start = -1;
    // The loop runs to text.length() inclusive, so a word that ends at the end of the text is
    // still closed.
    for (int i = 0; i <= text.length(); i++) {
      if (i < text.length() && Character.isLetterOrDigit(text.charAt(i))) {
        if (start == -1)
          start = i;
        continue;
      }
      if (start == -1)
        continue;
      // Words are split at any character that is not a letter or digit and are lowercased in the
      // locale, so "Java2 API's" gives "java2", "api" and "s".
      String word = text.substring(start, i).toLowerCase(locale);
      start = -1;
      // seen keeps each word to one urlid row per page, and excluded words make no rows at all.
      if (exclusions.contains(word) || !seen.add(word))
        continue;
      // With a collator, words with equal collation keys share one token id. ISO-8859-1 maps each
      // byte to one char, so the key bytes survive intact as a map key.
      byte[] coll = (collator == null) ? null : collator.getCollationKey(word).toByteArray();
      String mapKey = (coll == null) ? word : new String(coll, "ISO-8859-1");
      Integer id = (Integer) tokenIds.get(mapKey);
      if (id == null) {
        id = Integer.valueOf(tokenIds.size());
        tokenIds.put(mapKey, id);
        // Element 0 holds the collation key bytes or the word, element 1 the word as first seen,
        // and element 2 the id.
        if (coll == null)
          tokenKey.setElement(0, word);
        else
          tokenKey.setElement(0, coll, coll.length);
        tokenKey.setElement(1, word);
        tokenKey.setElement(2, id.intValue());
        search.tokenTree.addKey();
      }
      urlidKey.setElement(0, id.intValue());
      urlidKey.setElement(1, urlId);
      search.urlidTree.addKey();
    }
  }

  public void stats() {
    System.out.println("Info: Pages: " + urlCount);
    System.out.println("Info: TOC topics: " + topicCount);
    System.out.println("Info: Index terms: " + termCount);
    System.out.println("Info: Search tokens: " + tokenIds.size());
  }

  /**
   * Writes the sku names and saves the four databases.
   */
  public void saveData() {
    toc.setSkuNames(SkuData.getSkuNames());
    urlList.save();
    toc.save();
    index.save();
    search.save();
  }

  /**
   * Collects the title, headings, index terms and text of one page.
   */
  private static class Page extends HTMLEditorKit.ParserCallback {
    StringBuffer title = new StringBuffer(), text = new StringBuffer(), heading;
    Vector headings = new Vector(), terms = new Vector();
    boolean inTitle;
    int level;
    String anchor;

    /**
     * Tag names h1 to h6 give 1 to 6; every other tag gives 0.
     */
    private static int headingLevel(HTML.Tag t) {
      String s = t.toString();
      return (s.length() == 2 && s.charAt(0) == 'h' && s.charAt(1) >= '1' && s.charAt(1) <= '6')
        ? s.charAt(1) - '0' : 0;
    }

    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
      if (t == HTML.Tag.TITLE)
        inTitle = true;
      else if (headingLevel(t) > 0) {
        level = headingLevel(t);
        heading = new StringBuffer();
        // A heading's anchor is its id attribute, else the name of the first <a> with a name
        // inside it.
        anchor = (String) a.getAttribute(HTML.Attribute.ID);
      } else if (t == HTML.Tag.A && heading != null && anchor == null)
        anchor = (String) a.getAttribute(HTML.Attribute.NAME);
    }

    public void handleEndTag(HTML.Tag t, int pos) {
      if (t == HTML.Tag.TITLE)
        inTitle = false;
      else if (heading != null && headingLevel(t) > 0) {
        // Each heading is stored as {level, trimmed text, anchor or null}. An end tag of any
        // heading level closes the open heading.
        headings.add(new Object[] {Integer.valueOf(level), heading.toString().trim(), anchor});
        heading = null;
      }
    }

    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
      if (t == HTML.Tag.META && "index".equalsIgnoreCase((String) a.getAttribute(HTML.Attribute.NAME)))
        terms.add(a.getAttribute(HTML.Attribute.CONTENT));
    }

    public void handleText(char[] data, int pos) {
      if (inTitle)
        title.append(data);
      if (heading != null)
        heading.append(data);
      // Every text chunk goes into the body text, including title and heading text. The trailing
      // space keeps adjacent chunks from joining into one word.
      text.append(data).append(' ');
    }
  }
}
