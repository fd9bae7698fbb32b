/*
 * Builds a DbToc, a DbIndex and a bare BTree in temporary folders, then reads them back through
 * their B-tree keys. The TOC tests add topics with outline levels, save and reopen the TOC, then
 * walk childTree, urlTree and topicTree to check parent links, URLs and name order. The index test
 * adds 601 shuffled terms, once with no collator and once with a German collator, and checks that
 * each sorted position maps back to its insertion order. Each test closes its storage at the end.
 */
package com.borland.primetime.help.helpdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.ByteKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpDbTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Passes each string with its length; urlId is the id stored with the topic's URL row.
   */
  private static void topic(DbToc toc, String name, String url, int level, int urlId) {
    toc.set(name.toCharArray(), name.length(), url.toCharArray(), url.length(), level, urlId);
  }

  /** Ids of the children of a topic, read as DataRemover does, up to the -1 row. */
  private static List children(DbToc toc, int id) throws Exception {
    List ids = new ArrayList();
    // Element 0 is the parent id; findKey lands on its first child row, and the loop stops at the
    // row whose child id is -1.
    toc.childKey.setElement(0, id);
    // A topic with no children still has a -1 row, which is why children(toc, 3) gives "[]".
    assertEquals(Key.FOUND_EXACT, toc.childTree.findKey());
    while (toc.childKey.getIntElement(1) != -1) {
      ids.add(toc.childKey.getIntElement(1));
      toc.childTree.nextKey();
    }
    return ids;
  }

  @Test
  public void tocIsSavedAndReadBack() throws Exception {
    String dir = folder.getRoot().getPath();
    DbToc toc = new DbToc();
    toc.create(dir, "help");
    // Ids go 1 to 5 in insertion order, with the root as 0; a level 2 topic goes under the last
    // level 1 topic, so A (1) holds A1 (2) and A2 (3).
    topic(toc, "A", "a.html", 1, 2);
    topic(toc, "A1", "a1.html", 2, 3);
    topic(toc, "A2", "a2.html", 2, 4);
    topic(toc, "B", "b.html", 1, 5);
    topic(toc, "A", "c.html", 1, 6);
    toc.setBook("Guide", 0, "guide");
    toc.setBookEntry("Part", 0, "part");
    toc.setBookBlock(2, 6, 0);
    // Cloning copies the outer array, so replacing names[2] leaves SkuData's own array untouched.
    String[][] names = (String[][]) SkuData.getSkuNames().clone();
    names[2] = new String[] {"bit1"};
    toc.setSkuNames(names);
    toc.save();

    toc = new DbToc();
    toc.open(dir, "help");
    // Six rows: the root plus five topics.
    assertEquals(6, toc.idTree.getCount());
    assertEquals("[1, 4, 5]", children(toc, 0).toString());
    assertEquals("[2, 3]", children(toc, 1).toString());
    assertEquals("[]", children(toc, 3).toString());
    toc.urlKey.setElement(0, 5);
    toc.urlTree.findKey();
    // The URL row of topic 5, the second "A", holds urlId 6 and c.html.
    assertEquals(6, toc.urlKey.getIntElement(1));
    assertEquals("c.html", toc.urlKey.getStringElement(2));
    // Topic rows by name: "A", "A " (the padded repeat), "A1", "A2", "B", then the root.
    toc.topicTree.findPosition(0);
    assertEquals("A", toc.topicKey.getStringElement(0));
    // Position 5 is the last row, the root, whose id is 0.
    toc.topicTree.findPosition(5);
    assertEquals(0, toc.topicKey.getIntElement(1));
    try {
      // There are only six rows, so position 6 is out of range.
      toc.topicTree.findPosition(6);
      fail();
    } catch (IndexOutOfBoundsException ex) {
    }
    Book[] books = toc.getBookData();
    assertEquals("Guide", books[0].getTitle());
    assertEquals("Part", books[0].getBookEntries()[0].getTitle());
    // Loading the names registered them under their own sku bits.
    assertEquals(SkuData.PRO_SKU, SkuData.getSkuFromName("bit1"));
    assertEquals(SkuData.STUDIO_SKU, SkuData.getSkuFromName("stu"));
    toc.close();
  }

  @Test
  public void levelZeroTopicIsLinkedUnderTheRoot() throws Exception {
    DbToc toc = new DbToc();
    toc.create(folder.getRoot().getPath(), "help");
    // Level 0 is placed like level 1, so A and B both hang from the root and A has no children.
    topic(toc, "A", "a.html", 0, 2);
    topic(toc, "B", "b.html", 1, 3);
    assertEquals("[1, 2]", children(toc, 0).toString());
    assertEquals("[]", children(toc, 1).toString());
    toc.close();
  }

  @Test
  public void byteElementIsFollowedByTheNextElement() throws Exception {
    Storage storage = new Storage(folder.newFile().getPath(), 4, true, true);
    BTree tree = new BTree(storage, "T", new KeyElement[] {new ByteKeyElement(), new IntKeyElement()}, true);
    Key key = tree.getKey();
    key.setElement(0, "abc".getBytes(), 3);
    key.setElement(1, 77);
    tree.addKey();
    // After clearKey, findKey reads back the only row; the int after the byte element must still
    // be 77.
    key.clearKey();
    tree.findKey();
    byte[] buf = new byte[3];
    key.getByteElement(0, buf, 0);
    assertEquals("abc", new String(buf));
    assertEquals(77, key.getIntElement(1));
    storage.close();
  }

  @Test
  public void indexPositionsWithAndWithoutCollator() throws Exception {
    RuleBasedCollator german = (RuleBasedCollator) Collator.getInstance(Locale.GERMAN);
    // Primary strength ignores case and accents.
    german.setStrength(Collator.PRIMARY);
    List terms = new ArrayList();
    // Term1000 to Term1599, plus "3D view", make 601 terms; "3D view" sorts first in both orders.
    for (int i = 0; i < 600; i++) {
      terms.add("Term" + (1000 + i));
    }
    terms.add("3D view");
    // A fixed seed keeps the insertion order the same from run to run.
    Collections.shuffle(terms, new Random(3));
    for (RuleBasedCollator collator : new RuleBasedCollator[] {null, german}) {
      String dir = folder.newFolder().getPath();
      DbIndex index = new DbIndex(collator);
      index.create(dir, "help");
      for (int i = 0; i < terms.size(); i++) {
        char[] term = ((String) terms.get(i)).toCharArray();
        // The last argument, i, records the insertion order; it is read back from topicTree as
        // terms.indexOf(term).
        index.set(term, term.length, -1, "Title".toCharArray(), 5, new char[0], 0, i);
      }
      index.save();

      index = new DbIndex(collator);
      index.open(dir, "help");
      assertEquals(601, index.indexTree.getCount());
      assertEquals(0, index.getPosition("3d"));
      for (int i = 0; i < 601; i++) {
        index.indexTree.findPosition(i);
        String term = index.indexTree.getKey().getStringElement(1);
        // Position i holds Term(999 + i), e.g. position 1 holds Term1000.
        assertEquals(i == 0 ? "3D view" : "Term" + (999 + i), term);
        index.topicTree.getKey().setElement(0, index.indexTree.getKey().getIntElement(2));
        index.topicTree.findKey();
        assertEquals(terms.indexOf(term), index.topicTree.getKey().getIntElement(2));
        // Looking up the lower-case term gives the same position, with or without a collator.
        assertEquals(term, i, index.getPosition(term.toLowerCase()));
      }
      index.close();
    }
  }
}
