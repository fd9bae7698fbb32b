package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.CollationKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.RuleBasedCollator;
import java.util.Vector;

/**
 * Writes and reads "<name>_index.dat". Its "Index" tree holds (sort key, display text, id, sort
 * char) rows and its "Topic" tree holds (id, title, URL id, anchor) rows. Several Topic rows
 * may share one id.
 */
public class DbIndex implements Db {

  public int counter;

  public RuleBasedCollator collator;
  private String entryText;
  private String parentText;
  private String secondaryText;
  private String topicTitle;
  private String topicAnchor;
  private char sortChar;
  private int currentId;
  private BookConfig bookConfig = BookConfig.getConfig();
  private Vector seenTerms;

  /**
   * Returns the row position where key sorts. Without a collator the key is lowercased, and a
   * digit-led key gets the char 1 prefix that buildSortKey stores.
   */
  public int getPosition(String key) throws Exception {
    if (collator == null && key.length() > 0 && Character.isDigit(key.charAt(0))) key = (char) 1 + key;
    if (collator == null) indexKey.setElement(0, key.toLowerCase());
    else {
      byte[] keyBuffer;
      keyBuffer = collator.getCollationKey(key).toByteArray();
      indexKey.setElement(0, keyBuffer, keyBuffer.length);
    }
    int type = indexTree.findKeyPosition();
    int pos = indexKey.getPosition();

    // On FOUND_LESS_THAN the key belongs after the row found
    return (type == Key.FOUND_LESS_THAN) ? pos + 1 : pos;
  }

  /**
   * Char 8 sorts below every printable character, so a term's child rows come straight after the
   * bare term. Without a collator, "File" with "open" becomes "file\bopen", which sorts ahead of
   * "file menu" because 8 is less than a space.
   */
  private void buildSortKey(String term1, String term2) throws Exception {
    if (collator == null) {
      String sk = (term2 == null) ? term1 : term1 + (char) 8 + term2;
      // The sort character is taken before any digit prefix is added, so "3D" keeps '3'.
      sortChar = sk.toUpperCase().charAt(0);
      // Char 1 puts digit-led terms ahead of every term that starts with a printable character.
      if (Character.isDigit(sortChar)) sk = (char) 1 + sk;
      indexKey.setElement(0, sk.toLowerCase());
    } else {
      String s1;
      String s2;
      // With a collator, the text after the first backtick is the sort text, so "abc`xyz" sorts as
      // "xyz". If nothing follows the backtick, as in "abc`", the text before it is used. Without
      // a collator the backtick stays in the key.
      int idx = term1.indexOf('`');
      if (idx == -1) {
        s1 = term1; // no ` found so use the whole string
      } else {
        s1 = term1.substring(idx + 1);
        s2 = term1.substring(0, idx);
        if ((s1 == null) || (s1.length() == 0)) {
          s1 = s2;
        }
      }
      if (term2 != null) {
        idx = term2.indexOf('`');
        if (idx == -1) {
          s1 = s1 + ((char) 8) + term2;
        } else {
          s1 = s1 + ((char) 8) + term2.substring(idx + 1);
          s2 = term2.substring(0, idx);
        }
      }
      // A term of just "`" leaves s1 empty, so charAt throws and set drops the entry.
      sortChar = s1.toUpperCase().charAt(0);
      byte[] keyBuffer;
      // The collator ignores char 8, so it sorts as '_', the lowest character that the collator
      // does not ignore.
      keyBuffer = collator.getCollationKey(s1.replace((char) 8, '_')).toByteArray();
      indexKey.setElement(0, keyBuffer, keyBuffer.length);
    }
    sortChar = bookConfig.getSortCharFor(sortChar);
  }

  /**
   * Splits entryText at secPos and drops the separator: "a;b" with secPos 1 gives entryText "a"
   * and secondaryText "b". An all-blank tail gives null, as does -1.
   */
  private void parseSecondary(int secPos) {
    if (secPos != -1) {
      secondaryText = entryText.substring(secPos + 1).trim();
      if (secondaryText.length() == 0) secondaryText = null;
      entryText = entryText.substring(0, secPos);
    } else secondaryText = null;
  }

  /**
   * Same split as parseSecondary, but it fills parentText.
   */
  private void parseTertiary(int parPos) {
    if (parPos != -1) {
      parentText = entryText.substring(parPos + 1).trim();
      if (parentText.length() == 0) parentText = null;
      entryText = entryText.substring(0, parPos);
    } else parentText = null;
  }

  /**
   * termIdx, titleIdx and anchorIdx are the used lengths of their buffers. parentPos and
   * secondaryPos are separator positions in the term, or -1. Any exception ends the call silently,
   * and rows added before it are kept.
   */
  public void set(
      char[] termBuffer, int termIdx,
      int parentPos,
      char[] titleBuffer, int titleIdx,
      char[] anchorBuffer, int anchorIdx,
      int urlId, int secondaryPos) {

    try {

      if (termIdx <= 0 || titleIdx <= 0) {
        return;
      }

      entryText = new String(termBuffer, 0, termIdx);
      // Cut the later separator first so the earlier position stays valid
      if (secondaryPos > parentPos) {
        parseSecondary(secondaryPos);
        parseTertiary(parentPos);
      } else {
        parseTertiary(parentPos);
        parseSecondary(secondaryPos);
      }

      entryText = entryText.trim();
      if (entryText.length() == 0) {
        return;
      }
      if ("--".equals(entryText)) {
        return;
      }
      if (entryText.length() > 200) {
        return;
      }

      topicTitle = new String(titleBuffer, 0, titleIdx).trim();
      topicAnchor = new String(anchorBuffer, 0, anchorIdx).trim();

      boolean wasAdded = false;
      // seenTerms only holds terms seen since create or append, so on an appended file a term
      // written by an earlier run counts as new.
      if (!seenTerms.contains(entryText)) { // not exists, so this is the first time we have seen this entry
        seenTerms.addElement(entryText);
        wasAdded = true;
      }

      // The first time a term arrives with a parent, a row for the bare term is added as well, so
      // the term is also listed on its own.
      if (wasAdded && parentText != null) {
        buildSortKey(entryText, null);
        currentId = ++counter;
        indexKey.setElement(1, entryText);
        indexKey.setElement(2, currentId);
        indexKey.setElement(3, sortChar);
        indexTree.addKey();
      }

      // Add the entry for the term with its parent, reusing the id if it already exists
      buildSortKey(entryText, parentText);
      // On an exact match, element 2 holds the stored row's id. Repeats of the same term and
      // parent pair therefore share one id and only add Topic rows.
      if (indexTree.findKey() != Key.FOUND_EXACT) {
        currentId = ++counter;
        indexKey.setElement(1, (parentText == null) ? entryText : "     " + parentText);
        indexKey.setElement(2, currentId);
        indexKey.setElement(3, sortChar);
        indexTree.addKey();
      } else currentId = indexKey.getIntElement(2);

      // Add the secondary entry under the same id
      if (secondaryText != null) {
        // Parent and secondary are joined with char 8, as term and parent are, so the secondary
        // row of parent "file" sorts ahead of a parent "filea". Secondary rows are added without a
        // lookup and carry sort char 0.
        buildSortKey(entryText, (parentText == null) ? secondaryText : parentText + (char) 8 + secondaryText);
        indexKey.setElement(1, "       " + secondaryText);
        indexKey.setElement(2, currentId);
        indexKey.setElement(3, 0);
        indexTree.addKey();
      }

      topicKey.setElement(0, currentId);
      topicKey.setElement(1, topicTitle);
      topicKey.setElement(2, urlId);
      topicKey.setElement(3, topicAnchor);
      topicTree.addKey();
    } catch (Exception ex) {
    }
  }

  public void set(
      char[] termBuffer, int termIdx,
      int parentPos,
      char[] titleBuffer, int titleIdx,
      char[] anchorBuffer, int anchorIdx,
      int urlId) {
    set(termBuffer, termIdx, parentPos, titleBuffer, titleIdx, anchorBuffer, anchorIdx, urlId, -1);
  }

  public void set() {

  }

  /**
   * Element 0 is plain text without a collator and collation bytes with one, so a file must be
   * reopened with the same collator choice it was written with. This must run before the trees are
   * built.
   */
  public void initKeyElements() {
    indexElements = new KeyElement[4];
    if (collator == null) indexElements[0] = new StringKeyElement();
    else indexElements[0] = new CollationKeyElement();
    indexElements[1] = new StringKeyElement();
    indexElements[2] = new IntKeyElement();
    indexElements[3] = new IntKeyElement(); // sort char

    topicElements = new KeyElement[4];
    topicElements[0] = new IntKeyElement();
    topicElements[1] = new StringKeyElement();
    topicElements[2] = new IntKeyElement();
    topicElements[3] = new StringKeyElement();
  }

  public void save() {
    try {
      indexTree.save();
      topicTree.save();
      close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void close() {
    try {
      if (storage != null) storage.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private String indexPath;

  private KeyElement[] indexElements;
  private KeyElement[] topicElements;
  private Key indexKey;
  private Key topicKey;
  public BTree indexTree;
  public BTree topicTree;
  private Storage storage;

  public void append(String helpRootPath, String name) {
    indexPath = new File(helpRootPath, name + "_index.dat").getAbsolutePath();
    try {
      if (!(new File(indexPath).exists()))
        create(helpRootPath, name);
      else {
        storage = new Storage(indexPath, 4, false, true/* writable */);
        initKeyElements();
        indexTree = new BTree(storage, "Index", indexElements, false);
        topicTree = new BTree(storage, "Topic", topicElements, false);
        // counter resumes from the stored row count, and the next id is one above it.
        counter = indexTree.getCount();
        System.out.println("Info: Original Index count = " + counter);
        indexKey = indexTree.getKey();
        topicKey = topicTree.getKey();
        seenTerms = new Vector();
      }
    } catch (FileNotFoundException e) {
      // A missing file here ends the whole process with status 1.
      System.exit(1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void open(String helpRootPath, String name) {
    indexPath = new File(helpRootPath, name + "_index.dat").getAbsolutePath();
    try {
      File test = new File(indexPath);
      // A missing file is swallowed, leaving the trees and keys null.
      if (!test.exists()) throw new FileNotFoundException(test.toString());
      storage = new Storage(indexPath, 4, false, false/* not writable */);
      initKeyElements();
      indexTree = new BTree(storage, "Index", indexElements, false);
      topicTree = new BTree(storage, "Topic", topicElements, false);
      indexKey = indexTree.getKey();
      topicKey = topicTree.getKey();
    } catch (FileNotFoundException e) {
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void create(String helpRootPath, String name) {
    try {
      indexPath = new File(helpRootPath, name + "_index.dat").getAbsolutePath();
      storage = new Storage(indexPath, 4, true, true /* writable */);
      initKeyElements();
      indexTree = new BTree(storage, "Index", indexElements, true);
      topicTree = new BTree(storage, "Topic", topicElements, true);
      indexKey = indexTree.getKey();
      topicKey = topicTree.getKey();
      seenTerms = new Vector();
      // Starting at -1 makes the first id handed out 0.
      counter = -1;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A null collator selects lowercased string keys instead of collation keys.
   */
  public DbIndex(RuleBasedCollator col) {
    collator = col;
  }

} /* end Class DbIndex */
