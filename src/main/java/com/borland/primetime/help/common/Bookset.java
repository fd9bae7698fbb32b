/*
 * Groups books into a set and works out which tokens of the shared search database and which
 * entries of the index database belong to the set's books. Each database gets a bitmap with one
 * bit per row. getSearchMap and getIndexMap only size the bitmap and split it into segments of
 * MappedBlock.SEGMENTSIZE words. Each segment is filled on first use by mapTokenSegment or
 * mapIndexSegment, which walk the viewer's DbSearch or DbIndex trees. The relative and real id
 * methods translate between database rows and positions among the set's rows by counting set bits,
 * and adding or removing a book clears the built flags so the maps are rebuilt on next use.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.util.Util;
import com.borland.primetime.help.viewer.HelpViewer;

import java.util.Vector;

/*
 * Abstract Book that contains a cross-referenced Book Set for use
 * by the Help Viewer.
 */

public class Bookset {

   private String name;
   private Book[] books;
   /**
    * Bit for row i lives in word i/32 at bit position i%32.
    */
   private int[] tokenBits;
   private int[] indexBits;
   private int unusedCounter;
   /**
    * Row of a top-level index entry that had no match of its own, kept so that a later matching
    * sub-entry can mark it as well; -1 when there is none. It keeps its value between calls to
    * mapIndexSegment.
    */
   private int pendingStart = -1;
   private int unusedIndex;
   private boolean tokenMapBuilt;
   private boolean indexMapBuilt;
   private MappedBlock[] tokenSegments;
   private MappedBlock[] indexSegments;

   /**
    * For each token row from segment.offset, looks up that token's id in urlidTree and walks its
    * records until one URL belongs to a book in the set. A match sets the row's bit and is counted
    * once. The walk ends at the segment end or when the token tree runs out. On an exception the
    * trace is printed and mapped stays false, so the segment is tried again on its next use.
    */
   private void mapTokenSegment(MappedBlock segment) {
      DbSearch dbSearch = HelpViewer.getHelpViewer().getDbSearch();
      Key tokenTreeKey = dbSearch.tokenTree.getKey();
      Key urlidTreeKey = dbSearch.urlidTree.getKey();

      tokenTreeKey.clearKey();
      int realCount = 0;

      try {
         dbSearch.tokenTree.findPosition(segment.offset);
         int endCount = segment.offset + (segment.SEGMENTSIZE * 32);

         for (int i = segment.offset; i < endCount; i++) {
            int tokenId = tokenTreeKey.getIntElement(2);
            urlidTreeKey.setElement(0, tokenId);
            dbSearch.urlidTree.findKey();

            // Records for this token are read one after another until the id in the key changes.
            while (tokenId == (urlidTreeKey.getIntElement(0))) {
               if (isUrlInSet(urlidTreeKey.getIntElement(1))) {
                  tokenBits[i / 32] |= 1 << (i % 32);
                  realCount++;
                  break;
               }
               if (dbSearch.urlidTree.nextKey() == Key.FOUND_NOTHING)
                  break;
            }

            if (dbSearch.tokenTree.nextKey() == Key.FOUND_NOTHING)
               break;

         }
         segment.mappedCount = realCount;
         segment.mapped = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void getSearchMap() {
      if (tokenMapBuilt)
         return;

      DbSearch dbSearch = HelpViewer.getHelpViewer().getDbSearch();
      // Rounds up to whole words, so 70 tokens need 3 ints. The segment count rounds up the same
      // way, and each segment's offset is its first row number. No rows are examined here.
      tokenBits = new int[(dbSearch.tokenTree.getCount() + 31) / 32];

      for (int i = 0; i < tokenBits.length; i++) {
         tokenBits[i] = 0;
      }
      tokenSegments = new MappedBlock[(tokenBits.length + MappedBlock.SEGMENTSIZE - 1) / MappedBlock.SEGMENTSIZE];
      for (int i = 0; i < tokenSegments.length; i++) {
         tokenSegments[i] = new MappedBlock();
         tokenSegments[i].offset = i * MappedBlock.SEGMENTSIZE * 32;
      }
      tokenMapBuilt = true;
   }

   /**
    * Walks index rows the same way mapTokenSegment walks tokens, with one addition. Entries whose
    * text starts with two spaces are sub-entries of the top-level entry before them. A top-level
    * entry with no URL in the set is remembered in pendingStart, and when a following sub-entry
    * matches, the remembered entry's bit is set and counted too, so a heading is marked whenever
    * one of its sub-entries is.
    */
   private void mapIndexSegment(MappedBlock segment) {

      DbIndex dbIndex = HelpViewer.getHelpViewer().getDbIndex();
      Key indexTreeKey = dbIndex.indexTree.getKey();
      Key topicTreeKey = dbIndex.topicTree.getKey();

      try {
         int realCount = 0;
         dbIndex.indexTree.findPosition(segment.offset);
         int endCount = segment.offset + (segment.SEGMENTSIZE * 32);
         for (int i = segment.offset; i < endCount; i++) {
            boolean topLevel = false;
            boolean foundit = false;
            if (!(indexTreeKey.getStringElement(1).startsWith("  "))) {
               pendingStart = -1;
               topLevel = true;
            }
            int topicId = indexTreeKey.getIntElement(2);
            topicTreeKey.setElement(0, topicId);
            dbIndex.topicTree.findKey();
            // Walk down topics until our urlId matches or topic changes.

            if (!isUrlInSet(topicTreeKey.getIntElement(2))) {
               topicTreeKey.setElement(0, topicId);
               dbIndex.topicTree.findKey();
               while (topicId == (topicTreeKey.getIntElement(0))) {
                  // If urlId in ok, indicate the index and bump counter.
                  if (isUrlInSet(topicTreeKey.getIntElement(2))) {
                     indexBits[i / 32] |= 1 << (i % 32);
                     realCount++;
                     foundit = true;
                     break;
                  }
                  if (dbIndex.topicTree.nextKey() == Key.FOUND_NOTHING)
                     break;
               }
               if (foundit && pendingStart != -1) {
                  indexBits[pendingStart / 32] |= 1 << (pendingStart % 32);
                  pendingStart = -1;
                  realCount++;
               }
               if (!foundit && topLevel) {
                  pendingStart = i;
               }
            } else {
               // Top level match.
               indexBits[i / 32] |= 1 << (i % 32);
               foundit = true;
               realCount++;
            }
            if (dbIndex.indexTree.nextKey() == Key.FOUND_NOTHING)
               break;
         }
         segment.mappedCount = realCount;
         segment.mapped = true;

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void getIndexMap() {

      if (indexMapBuilt)
         return;

      DbIndex dbIndex = HelpViewer.getHelpViewer().getDbIndex();
      indexBits = new int[(dbIndex.indexTree.getCount() + 31) / 32];
      for (int i = 0; i < indexBits.length; i++) {
         indexBits[i] = 0;
      }
      indexSegments = new MappedBlock[(indexBits.length + MappedBlock.SEGMENTSIZE - 1) / MappedBlock.SEGMENTSIZE];
      for (int i = 0; i < indexSegments.length; i++) {
         indexSegments[i] = new MappedBlock();
         indexSegments[i].offset = i * MappedBlock.SEGMENTSIZE * 32;
      }
      indexMapBuilt = true;
   }

   /**
    * Adds up what each segment reports and does not map any segment itself.
    */
   private int countMapped(MappedBlock[] mappedBlocks) {
      int ncount = 0;
      for (int i = 0; i < mappedBlocks.length; i++) {
         ncount += mappedBlocks[i].getMappedCount();
      }
      return ncount;
   }

   /**
    * False when the set has no books; otherwise true as soon as any book's isUrlIn accepts the id.
    */
   public boolean isUrlInSet(int url) {
      if (books == null)
         return false;
      for (int i = 0; i < books.length; i++) {
         if (books[i].isUrlIn(url))
            return true;
      }
      return false;
   }

   /**
    * Converts an absolute token id into its position among this set's tokens, which is the number
    * of set bits below tokenId. Segments before it add their mappedCount. Inside its own segment,
    * whole words are counted and then the low rem bits of the partial word. The map is built
    * first if it is not.
    */
   public int getRelativeTokenId(int tokenId) {
      if (!tokenMapBuilt)
         getSearchMap();
      int scount = 0;

      // Check any segments we skipped for mappings (?)
      int segmentCount = tokenId / MappedBlock.SEGMENTSIZE / 32;
      // Each earlier segment is mapped if needed so that its count is exact.
      for (int i = 0; i < segmentCount; i++) {
         if (!tokenSegments[i].mapped)
            mapTokenSegment(tokenSegments[i]);
         scount += tokenSegments[i].getMappedCount();
      }

      // Check whatever is left in index we're on ( number of 32's ) now count them.
      int max = tokenId % (MappedBlock.SEGMENTSIZE * 32);
      if (max > 0) {
         if (!tokenSegments[segmentCount].mapped)
            mapTokenSegment(tokenSegments[segmentCount]);

         int base = tokenSegments[segmentCount].offset / 32;

         for (int i = base; i < base + (max / 32); i++) {
            scount += Util.countBits(tokenBits[i]);
         }
         int rem = max % 32;
         if (rem > 0) {
            scount += Util.countBits(tokenBits[base + (max / 32)] & (0xffffffff >>> (32 - rem)));
         }
      }
      return scount;
   }

   public int getTokenCount() {
      if (!tokenMapBuilt)
         getSearchMap();
      return (countMapped(tokenSegments));
   }

   /**
    * Inverse of getRelativeTokenId: returns the row of the idx-th set bit, counting from 0.
    * Segments are mapped in order until the running count passes idx. The words of that segment
    * are then scanned, and findSetBit locates the bit in the chosen word. Returns -1 when idx is
    * not below the number of set bits.
    */
   public int getRealTokenId(int idx) {
      if (!tokenMapBuilt)
         getSearchMap();
      int scount = 0;

      // Find segment first.
      for (int i = 0; i < tokenSegments.length; i++) {
         // Make sure we've mapped this segment.
         if (!tokenSegments[i].mapped) {
            mapTokenSegment(tokenSegments[i]);
         }
         // Check if index is past this segment.
         int count = tokenSegments[i].getMappedCount();
         if (scount + count > idx) {
            // in this segment, find the real Id.
            int j = i * MappedBlock.SEGMENTSIZE;

            // Look for long/word, then byte, then finally byte we're looking for.
            while (j < i * MappedBlock.SEGMENTSIZE + MappedBlock.SEGMENTSIZE) {
               int ncountBits = Util.countBits(tokenBits[j]);
               if (scount + ncountBits > idx) {
                  // findSetBit counts from 1, hence the +1. For example, word 0b1011 with idx -
                  // scount = 1 asks for the second set bit, which is bit 1.
                  return ((j * 32) + (findSetBit(tokenBits[j], idx - scount + 1)));
               } else
                  scount += ncountBits;
               j++;
            }
         } else
            scount += count;
      }
      return -1;
   }

   public int getIndexCount() {
      if (!indexMapBuilt)
         getIndexMap();
      return (countMapped(indexSegments));
   }

   /**
    * Counts set bits below indexId over the index bitmap and its segments, the same way
    * getRelativeTokenId does for tokens.
    */
   public int getRelativeIndexId(int indexId) {
      if (!indexMapBuilt)
         getIndexMap();
      int scount = 0;

      // Check any segments we skipped for mappings (?)
      int segmentCount = indexId / MappedBlock.SEGMENTSIZE / 32;
      for (int i = 0; i < segmentCount; i++) {
         if (!indexSegments[i].mapped)
            mapIndexSegment(indexSegments[i]);
         scount += indexSegments[i].getMappedCount();
      }

      // Check whatever is left in index we're on ( number of 32's ) now count them.
      int max = indexId % (MappedBlock.SEGMENTSIZE * 32);
      if (max > 0) {
         if (!indexSegments[segmentCount].mapped)
            mapIndexSegment(indexSegments[segmentCount]);

         int base = indexSegments[segmentCount].offset / 32;

         for (int i = base; i < base + (max / 32); i++) {
            scount += Util.countBits(indexBits[i]);
         }
         int rem = max % 32;
         if (rem > 0)
            scount += Util.countBits(indexBits[base + (max / 32)] & (0xffffffff >>> (32 - rem)));
      }
      return scount;
   }

   /**
    * Returns the position of the index-th set bit, counting from 1 and scanning from the low bit;
    * 0b1011 with index 3 gives 3. If the word has fewer set bits than index, it returns the number
    * of set bits instead.
    */
   private int findSetBit(int bitword, int index) {
      int i = 0;
      int cBits = 0;
      for (i = 0; i < 32; i++) {
         if (((bitword & 1) != 0)) {
            cBits++;
            if (cBits == index) {
               return i;
            }
         }
         bitword >>>= 1;
      }
      return cBits;
   }

   /**
    * Same search as getRealTokenId over the index bitmap; returns -1 when idx is out of range.
    */
   public int getRealIndexId(int idx) {
      if (!indexMapBuilt)
         getIndexMap();
      int scount = 0;

      // Find segment first.
      for (int i = 0; i < indexSegments.length; i++) {
         // Make sure we've mapped this segment.
         if (!indexSegments[i].mapped) {
            mapIndexSegment(indexSegments[i]);
         }
         // Check if index is past this segment.
         int count = indexSegments[i].getMappedCount();
         if (scount + count > idx) {
            int j = i * MappedBlock.SEGMENTSIZE;

            // Look for long/word, then bit we're looking for.
            while (j < i * MappedBlock.SEGMENTSIZE + MappedBlock.SEGMENTSIZE) {
               int ncountBits = Util.countBits(indexBits[j]);
               if (scount + ncountBits > idx) {
                  return ((j * 32) + (findSetBit(indexBits[j], idx - scount + 1)));
               } else
                  scount += ncountBits;
               j++;
            }
         } else
            scount += count;
      }
      return -1;
   }

   /**
    * Exchange sort on ascending getStartUrlid, done in place on the held array.
    */
   private void sortBooks() {
      int i, j;
      Book exch;
      if (books == null)
         return;

      for (i = 0; i < books.length; i++) {
         for (j = i + 1; j < books.length; j++)
            if (books[i].getStartUrlid() > books[j].getStartUrlid()) {
               exch = books[j];
               books[j] = books[i];
               books[i] = exch;
            }
      }
   }

   public void resort() {
      sortBooks();
   }

   public Book[] getBooks() {
      return books;
   }

   // consider adding to Book hashtable.
   public Book getBookByName(String bookName) {
      for (int i = 0; books != null && i < books.length; i++) {
         if (bookName.equals(books[i].getTitle()))
            return books[i];
      }
      return null;
   }

   /**
    * Books are matched by reference, not by equals. The search and index maps are built again on
    * their next use.
    */
   public void removeBook(Book book) {
      if (books == null)
         return;
      tokenMapBuilt = indexMapBuilt = false;

      // A sole matching book leaves books null, the same state as before any add. Otherwise every
      // occurrence is dropped, and a book that is not present leaves the contents unchanged.
      if (books.length == 1 && books[0] == book) {
         books = null;
         return;
      }
      Book[] tBooks = new Book[books.length];
      int j = 0;
      for (int i = 0; i < books.length; i++) {
         if (books[i] != book)
            tBooks[j++] = books[i];
      }
      books = java.util.Arrays.copyOf(tBooks, j);
   }

   /**
    * A null book is ignored. The array grows by one and is sorted again. The search and index maps
    * are built again on their next use.
    */
   public void addBook(Book book) {
      if (book == null)
         return;
      tokenMapBuilt = indexMapBuilt = false;
      if (books == null) {
         books = new Book[1];
      } else {
         Book[] tBooks = new Book[books.length + 1];
         System.arraycopy(books, 0, tBooks, 0, books.length);
         books = tBooks;
      }
      books[books.length - 1] = book;
      sortBooks();
   }

   public void setName(String nname) {
      name = nname;
   }

   public String getName() {
      return name;
   }

   /**
    * The passed array is kept and sorted in place, not copied; a null array gives a set with no
    * books.
    */
   public Bookset(String name, Book[] books) {
      this.name = name;
      this.books = books;
      sortBooks();
   }

   public Bookset(String name, Vector bookVector) {
      // Every element must be a Book, or toArray throws ArrayStoreException.
      this(name, (Book[]) bookVector.toArray(new Book[bookVector.size()]));
   }

   /**
    * books stays null until addBook, so isUrlInSet returns false.
    */
   public Bookset(String name) {
      this.name = name;
   }
}
