package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import org.w3c.dom.Node;

/**
 * One entry of a book: a titled part with its own BFL file, made of the blocks whose urlids it
 * covers. Read from a bookentry element of the books file, or from a BookEntry row of the TOC.
 */
public class BookEntry {
  private static int nextEntryId;
  private int entryId;
  private int bookId;
  private String title;
  private int sku = SkuData.ALL_SKU;
  private String tagName;
  private String bookPath;
  private boolean addToToc = true;
  private Book book;
  private BookBlock[] bookBlocks = new BookBlock[0];

  public BookEntry(Book book, Node item) {
    this.book = book;
    this.bookId = book.getBookId();
    this.entryId = nextEntryId++;
    this.title = Util.getFirstValueFor(item, "title");
    this.bookPath = Util.getFirstValueFor(item, "dirname");
    this.tagName = Util.getFirstValueFor(item, "bfl");
    String[] skus = Util.getValuesFor(item, "sku");
    for (int i = 0; i < skus.length; i++) {
      int nsku = SkuData.getSkuFromName(skus[i]);
      sku = (i == 0) ? nsku : (sku | nsku);
    }
    String toc = Util.getFirstValueFor(item, "AddToToc");
    if ("false".equalsIgnoreCase(toc) || "no".equalsIgnoreCase(toc))
      addToToc = false;
  }

  public BookEntry(int entryId, int bookId, String title, int sku, String tagName) {
    this.entryId = entryId;
    this.bookId = bookId;
    this.title = title;
    this.sku = sku;
    this.tagName = tagName;
  }

  public int getEntryId() {
    return entryId;
  }

  public int getBookId() {
    return bookId;
  }

  public void setBook(Book book) {
    this.book = book;
  }

  /**
   * Keeps only the blocks of this entry.
   */
  public void addBookBlock(BookBlock block) {
    if (block.getBookEntryId() != entryId) return;
    BookBlock[] temp = new BookBlock[bookBlocks.length + 1];
    System.arraycopy(bookBlocks, 0, temp, 0, bookBlocks.length);
    temp[bookBlocks.length] = block;
    bookBlocks = temp;
  }

  public BookBlock[] getBookBlocks() {
    return bookBlocks;
  }

  public int getStartUrlid() {
    if (bookBlocks.length == 0) return 0;
    int start = bookBlocks[0].getStartUrlid();
    for (int i = 1; i < bookBlocks.length; i++)
      start = Math.min(start, bookBlocks[i].getStartUrlid());
    return start;
  }

  public int getEndUrlid() {
    if (bookBlocks.length == 0) return 0;
    int end = bookBlocks[0].getEndUrlid();
    for (int i = 1; i < bookBlocks.length; i++)
      end = Math.max(end, bookBlocks[i].getEndUrlid());
    return end;
  }

  public boolean isUrlIn(int urlId) {
    for (int i = 0; i < bookBlocks.length; i++) {
      if (bookBlocks[i].isUrlIn(urlId)) return true;
    }
    return false;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The directory of the entry's pages, relative to the doc root.
   */
  public String getBookPath() {
    return bookPath;
  }

  public int getSku() {
    return sku;
  }

  /**
   * The name of the entry's BFL file; stored with the entry row of the TOC.
   */
  public String getTagName() {
    return tagName;
  }

  public boolean isAddToToc() {
    return addToToc;
  }
}
