/*
 * Groups BookEntry objects that share this book's id, keeps them sorted by starting url id, and
 * answers range and setting queries from them. A missing title falls back to the first entry's
 * title, and a missing encoding or language falls back to the shared BookConfig. The sku is a bit
 * mask built up from sku names. A Book is filled either from a settings Node through
 * parseBookSetting, which also creates the entries, or through the other constructors plus
 * addBookEntry.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import org.w3c.dom.Node;

public class Book {


  private String identifier;
  private int bookId;
  private String encoding;
  private String title;
  private String language;
  private String indexFile;
  private String contentsFile;
  private String dirName;

  /**
   * -1 marks a level that has not been set; an unparsable loglevel value leaves it there.
   */
  private int logLevel = -1;

  public void setIdentifier(String id) {
    identifier = id;
  }
  public String getIdentifier() {
    return identifier;
  }

  public String getEncoding() {
    // The config default is read on each call and not stored, unlike the index and contents file
    // defaults below.
    return ((encoding==null)?(config.getDefaultEncoding()):encoding);
  }
  public String getLanguage() {
    return ((language == null)?(config.getLanguage()):language);
  }
  /**
   * True as soon as any entry is added to the table of contents; bookEntries must not be null.
   */
  public boolean isAddToToc(){
    for (int i=0;i<bookEntries.length;i++) {
      if (bookEntries[i].isAddToToc()) return true;
    }
    return false;
  }

  public void setLogLevel(int logLevel) {
    this.logLevel=logLevel;
  }
  public int getLogLevel() {
    return logLevel;
  }

  /**
   * A field initializer, so it is already set when the Book(Node) constructor runs
   * parseBookSetting.
   */
  private BookConfig config = BookConfig.getConfig();

  private int sku = SkuData.ALL_SKU;

  public void setSku(int sku) {
   this.sku = sku;
  }
  public int getSku() {
    return this.sku;
  }

  public void setBookId(int bookId) {
    this.bookId = bookId;
  }
  public int getBookId() {
    return bookId;
  }

  /**
   * Only titles are compared, so books with different ids but equal titles are equal; o must be a
   * Book or the cast throws.
   */
  public boolean equals(Object o) {
    if (o==null) return false;
    return getTitle().equals(((Book)o).getTitle());
  }

  private BookEntry[] bookEntries;

  /**
   * Exchange sort, ascending by start url id, run after every add. For starts 30, 10, 20: i=0
   * swaps in 10 to give 10, 30, 20; i=1 swaps 30 and 20 to give 10, 20, 30.
   */
  private void sortEntries() {
    for (int i=0;i<bookEntries.length;i++) {
      for (int k=i+1;k<bookEntries.length;k++) {
        if (bookEntries[i].getStartUrlid()>bookEntries[k].getStartUrlid()) {
          BookEntry temp_b_e = bookEntries[k];
          bookEntries[k] = bookEntries[i];
          bookEntries[i] = temp_b_e;
        }
      }
    }
  }
  public void resort() {
    sortEntries();
  }

  public void setDirName(String dir) {
    this.dirName = dir;
  }
  public String getDirName() {
    // Falls back to the first entry's book path, which needs at least one entry.
    return (dirName==null)?bookEntries[0].getBookPath():dirName;
  }
  public void setIndexFile(String file) {
    this.indexFile = file;
  }
  public String getIndexFile() {
    // The config default is stored on first use, so later config changes do not affect this book.
    return (indexFile!=null)?indexFile:(indexFile = config.getDefaultIndexFile());
  }

  public void setContentsFile(String file) {
    this.contentsFile = file;
  }
  public String getContentsFile() {
    return (contentsFile != null) ? contentsFile : (contentsFile = config.getDefaultContentsFile());
  }

  public boolean isUrlIn(int urlId) {
    for (int i=0;bookEntries!=null && i<bookEntries.length;i++) {
      if (bookEntries[i].isUrlIn(urlId)) return true;
    }
    return false;
  }

  /**
   * With entries sorted by start, the last entry supplies the end; an empty book reports 0 for
   * both ends.
   */
  public int getEndUrlid() {
     if (bookEntries == null || bookEntries.length == 0) return 0;
     return bookEntries[bookEntries.length-1].getEndUrlid();
  }

  public int getStartUrlid() {
   if (bookEntries == null || bookEntries.length == 0) return 0;
   return bookEntries[0].getStartUrlid();
  }

  public String toString() {
    return (title==null)?bookEntries[0].getTitle():title;
  }

  /**
   * Several entries with no group title is reported and repaired by adopting the first entry's
   * title, so later calls return true. A single untitled entry returns false.
   */
  public boolean isGrouped() {
    if (title==null && bookEntries.length>1) {
      System.out.println("Fatal Error: missing group title for "+bookEntries[0].getTitle());
      title = bookEntries[0].getTitle();
    }
    return title!=null;
  }
  public BookEntry[] getBookEntries(){
    return bookEntries;
  }

  /**
   * Hands the block to every entry; each entry's own addBookBlock decides what to keep.
   */
  public void addBookBlock(BookBlock block) {
    for (int i=0;bookEntries!=null && i<bookEntries.length;i++) {
      bookEntries[i].addBookBlock(block);
    }
  }

  /**
   * Entries with a different book id are silently dropped. The array grows by one copy per add,
   * the entry gets a back reference to this book, and the whole array is re-sorted.
   */
  public void addBookEntry(BookEntry bookEntry) {
     if (bookId != bookEntry.getBookId()) return;

     if (bookEntries == null) {
       bookEntries = new BookEntry[1];
     } else {
       BookEntry[] temp = new BookEntry[bookEntries.length+1];
       System.arraycopy(bookEntries,0,temp,0,bookEntries.length);
       bookEntries=temp;
     }
     bookEntries[bookEntries.length-1] = bookEntry;
     bookEntry.setBook(this);
     sortEntries();
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return (title==null)?bookEntries[0].getTitle():title;
  }

  public void parseBookSetting(Node item) {

       String[] params = Util.getValuesFor(item,"sku");
       for (int inx=0; inx<params.length; inx++) {
         addSku(params[inx]);
         System.out.println("Info: SKU: " + params[inx]);
       }
       String s = Util.getFirstValueFor(item,"GroupTitle");
       if (s != null) {
         setTitle(s);
         System.out.println("Info: Group title: " + s);
       }
       s = Util.getFirstValueFor(item,"id");
       if (s != null) {
         setIdentifier(s);
       }
       // Assigned even when absent, which resets language and encoding to null so the config
       // defaults apply.
       this.language = Util.getFirstValueFor(item,"Language");
       this.encoding = Util.getFirstValueFor(item,"encoding");
       s =  Util.getFirstValueFor(item,"loglevel");
       if (s != null) {
         try {
           setLogLevel(new Integer(s).intValue());
         } catch (NumberFormatException nfe) {
         }
       }
       s =  Util.getFirstValueFor(item,"dirname");
       if (s != null) {
         setDirName(s);
         System.out.println("Info: Contents file name: " + s);
       }

       // Entries are created last, after the group title and directory name are known to this
       // book.
       Node[] nodes = Util.getNodesFor(item,"bookentry");

       for (int inx=0;inx<nodes.length;inx++) {
         addBookEntry(new BookEntry(this,nodes[inx]));
       }
  }

  /**
   * The first name replaces ALL_SKU outright; later names are ORed in. With ALL_SKU, adding A then
   * B gives A's bits, then A|B.
   */
  public void addSku(String sku) {
    int nsku = SkuData.getSkuFromName(sku);
    if (this.sku==SkuData.ALL_SKU) {
      this.sku = nsku;
    } else {
      this.sku |= nsku;
    }
  }

  /**
   * Copies only id, resolved title and sku; no entries, identifier or settings. getTitle needs the
   * source's first entry when it has no title.
   */
  public Book(Book book) {
   this.bookId=book.getBookId();
   this.title = book.getTitle();
   this.sku = book.getSku();
  }

  public Book(int bookId, String title, int sku, String id) {
    this.bookId=bookId;
    this.title = title;
    this.sku = sku;
    this.identifier = id;
  }


  public Book(String title) {
    this.title = title;
  }

  public Book(Node item) {
    parseBookSetting(item);
  }


}
