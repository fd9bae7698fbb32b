package com.borland.primetime.help.common;

import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.scanner.IndexAndContents;
import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * A browsable book whose contents document is built from its BFL files.
 */

public class BrowseBook {
  private String  title;
  private String  bookDir; // relative dir of the book
  private String  bflFile;
  private String[] childBfls;
  public DbIndex dbIndex;
  private Vector   scannedBfls = new Vector();
  private Node     current;
  private Document document;

  private int       bookDirLength;
  private BookConfig config;
  private Hashtable  bflElements;
  private File tempDir;

  /**
   * Return the user-visible title of the book.
   *
   * @return The user-friendly title of the book.
   */

  public String getTitle() {
    return title;
  }

  /**
   * Reads the number after "Level" or "Appendix", so "Level3" gives 3. Include counts as level 1.
   * Any other node, or a suffix that is not a number, gives 0.
   */
  private int getLevel(Node nd) {
    try {
      String name = nd.getNodeName();
      if (name.startsWith("Level")) {
        String lval = name.substring(5);
        return new Integer(lval).intValue();
      }
      if (name.startsWith("Appendix")) {
        String lval = name.substring(8);
        return new Integer(lval).intValue();
      }
      if (name.startsWith("Include")) {
        return 1;
      }
    } catch (Exception e) {
      return 0;
    }
    return 0;
  }

  /**
   * Returns the nearest of current and its ancestors at this level, or null.
   */
  private Node findNodeAtLevel(int level) {
    Node     parent;

    if (getLevel(current) == level)    // found it
      return current;
    parent = current.getParentNode();
    while (parent != null) {
      if (getLevel(parent) == level)
        return parent;
      parent = parent.getParentNode();
    }
    return null;         // nope
  }

  /**
   * Find the node to add a new node of the given level to: the current node
   * if it is one level above, its parent if it is at the same level, else the
   * nearest ancestor one level above, or the document element if there is none.
   */

  private Node getInsertionParent(int level) {
    Node parent;
    int  c_level;

    c_level = getLevel(current);
    if (c_level == level-1)  // immediate parent, just use it.
      return current;
    if (c_level == level) {
      return current.getParentNode();
    }
    // we have at least 2 level's difference. Find first parent up above that's this level-1
    parent = current.getParentNode();
    while (parent != null) {
      if (getLevel(parent) == level-1)
        return parent;
      parent = parent.getParentNode();
    }
    return ( document.getDocumentElement() );
  }

  /*
   * All this stuff is building up an in-memory Contents Document, that can be
   * written out to a file upon request.
   */

  public void startBfl(String bflName) {
    // The first call creates the Contents document with its Title. Each BFL gets its own BflDoc
    // element, kept in bflElements and not attached to the document. Topics added until the next
    // startBfl go under that element. doClose moves them into the document.
    if (document == null) {
      document = Util.createNewDocument();
      Node contents = document.createElement("Contents");
      Node titleN = document.createElement("Title");

      titleN.appendChild(document.createTextNode(title));
      contents.appendChild(titleN);
      document.appendChild(contents);
    }
    Element bflDoc = document.createElement("BflDoc");
    bflElements.put(bflName, bflDoc);
    current = bflDoc;
  }

  public void setIncludeBfl(String bflName) {
    Node incl = document.createElement("Include");
    Node parent;

    incl.appendChild(document.createTextNode(bflName));
    // An Include sits at level 1, so it gets the parent a Level1 topic would get.
    parent = getInsertionParent(1);  // we are Level1, find it's parent.
    parent.appendChild(incl);
  }

  /**
   * Add a new topic to the ToC Contents document ( in a DOM ).
   */

  public void addTopic(char[] name, int nameLen, char[] anchor, int anchorLen, int level, String fileName, boolean isAppendix) {
    // fileName must begin with bookDir, because its first bookDirLength characters are cut off:
    // "guide/a.html" becomes "a.html". Only level 1 of an appendix becomes Appendix1. Deeper
    // levels stay LevelN. The Anchor element is always added and is empty without an anchor. On an
    // exception the topic is dropped.
    try {
      String topic  = null;
      String aName = null;

      if (nameLen > 0) {
        topic = new String(name, 0, nameLen).trim();
        if (anchorLen > 0) {
          aName = new String(anchor, 0, anchorLen);
        } else
        aName = "";
      }
      Node newnd;
      if (isAppendix && level==1)
        newnd  = document.createElement("Appendix" + level);
      else
        newnd  = document.createElement("Level" + level);

      Node ltnode = document.createElement("Topic");
      ltnode.appendChild(document.createTextNode(topic));

      newnd.appendChild(ltnode);

      Node fnode = document.createElement("FileName");
      fnode.appendChild(document.createTextNode(fileName.substring(bookDirLength)));
      newnd.appendChild(fnode);

      Node anode = document.createElement("Anchor");
      if (aName != null)
        anode.appendChild(document.createTextNode(aName));
      newnd.appendChild(anode);

      Node parent = getInsertionParent(level); // if this is Level1, parent may be document.
      parent.appendChild(newnd);

      // The next topic's level is measured against this one to find its parent.
      current = newnd;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * For each Include whose text matches bflName in any case, moves the child BFL's top nodes in
   * after the Include's nearest self-or-ancestor at the first node's level. Level-1 nodes
   * therefore follow the Include itself. Nodes are moved, not copied, so bflDoc is empty after the
   * first match.
   */
  private void mergeInclude(Element parent, String bflName, Element bflDoc) {
    NodeList incList = parent.getElementsByTagName("Include");
    Node incl;
    Node c, n, p;
    int level;

    // for each match in output document, insert bfl document in it's place.
    for (int i = 0; i < incList.getLength(); i++) {
      if (bflName.equalsIgnoreCase(Util.getValueFor(incList.item(i)))) {    // just replace match directly.
        incl = incList.item(i);

        c = bflDoc.getFirstChild(); // find first child, should be same level of where we're attached.
        level = getLevel(c);        // get it's level.
        current = incl;             // current now Include, now find first node at same level.
        Node insertpt = findNodeAtLevel(level);

        p = insertpt.getParentNode();
        // n is fixed before the loop, so every node goes before the same sibling and the nodes
        // keep their order.
        n = insertpt.getNextSibling();
        while (c != null) {
          Node n1 = c.getNextSibling();
          if (n != null)
            p.insertBefore(c, n);  // cut and paste to parent back to output doc.
          else
            p.appendChild(c);
          c = n1;  // next one ?
        }
      }
    }
  }

  public void doClose(IndexAndContents iac) {
    if (document == null)
      return;
    try {
      Element element = document.getDocumentElement();

      // The base BFL goes in first, so the Include elements it contains are in the document when
      // the children are merged.
      Node    n       = ((Element)bflElements.get(bflFile)).getFirstChild();
      while (n != null) {
        Node nn = n.getNextSibling();
        element.appendChild(n);
        n = nn;
      }
      for (int i = 0; i < childBfls.length; i++) {
        Element bfl = (Element)bflElements.get(childBfls[i]);
        // Should check if Include is in there !
        if (bfl != null)
          mergeInclude(element, childBfls[i], bfl);
      }
      // Write out whole document to file
      File outputDir = new File(config.getDocRoot(), config.getBrowseOutputDir() + bookDir);

      File styleFile = new File(config.getDocRoot(), config.getContentsStyle());

      if (config.isXmlOutput())
        Util.serializeDocument(document, new FileOutputStream(new File(outputDir, "contents.xml")));
      Util.transformSource(new DOMSource(document), new FileOutputStream( new File(outputDir, config.getDefaultContentsFile()) ), new FileInputStream(styleFile));

      // Done with document and contents. Build the real index file for this Book.
      iac.generateIndex(this);

    } catch (Exception e) {
      System.out.println("Error: Can not write the contents and index pages of " + title + ": " + e);
    } finally {
      // Runs whether or not writing succeeded. It releases the document and the temporary index.
      bflElements = null;
      document = null;
      dbIndex.close();
      new File(tempDir, "temp_index.dat").delete();
      dbIndex = null;
    }
  }

  /** Attempt to close a Book, if all reference files have been processed. */

  public void tryClose(IndexAndContents iac) {
    // Closes only after the base BFL and every child BFL have been scanned, in any order.
    if (!scannedBfls.contains(bflFile))
      return; // we are missing base.

    int i;
    for (i = 0; i < childBfls.length; i++) {
      if (!scannedBfls.contains(childBfls[i]))
        return;
    }
    doClose(iac);
  }

  /**
   * Keep track of a BFL that has been scanned.
   */


  public void addScannedBfl(String bflName) {
    scannedBfls.add(bflName);
  }

  /**
   * Return true if caller is this Book's toplevel XML or an Include file.
   *
   * @param dirName the book directory
   */

  public boolean isBflIn(String dirName, String bflName) {
    int    i;

    if ( !bookDir.equalsIgnoreCase(dirName) )
      return false;
    if (bflFile.equalsIgnoreCase(bflName))
      return true;
    for (i = 0; childBfls != null && i < childBfls.length; i++) {
      if (bflName.equalsIgnoreCase(childBfls[i]))
        return true;
    }
    return false;
  }

  public void setChildBfls(String[] childBfls) {
    this.childBfls = childBfls;
  }

  public String[] getChildBfls() {
    return childBfls;
  }

  public String getBookDir() {
    return bookDir;
  }

  /**
   * Set the relative directory where this Book lives.
   */

  public void setBookDir(String dirName) {
     if ( dirName == null ) {
       System.out.println("Error: Missing DirName in BrowseItBook");
       return;
     }
     // The trailing '/' makes bookDirLength strip both the directory and its separator from file
     // names in addTopic.
     if ( !dirName.endsWith("/") )
        dirName = dirName + "/";
     bookDir = dirName;
     bookDirLength = dirName.length();

  }

  /**
   * Set the base BFL file name; a name ending in .bfl gets .xml appended.
   */

  public void setBflFile(String bflName) {
     if ( bflName.endsWith(".bfl") )
        bflName = bflName + ".xml";
     bflFile = bflName;
  }

  public String getBflFile() {
    return bflFile;
  }

  private void initDbIndex() {
    Locale locale = config.getLocale();
    String language = locale.getLanguage();
    // English uses no collator. Other languages compare at primary strength, and Japanese also
    // uses full decomposition.
    RuleBasedCollator collator = (language.equals("en")) ? null : (RuleBasedCollator) Collator.getInstance(locale);
    if (collator != null) {
      collator.setStrength(Collator.PRIMARY);
      if (language.equals("ja"))
        collator.setDecomposition(Collator.FULL_DECOMPOSITION);
      else
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }
    dbIndex = new DbIndex(collator);

    // Create the temporary index directory.
    tempDir = new File((new File(config.getDocRoot(),config.getBrowseOutputDir())), bookDir);

    if (!tempDir.exists()) {
      tempDir.mkdirs();
    }
    dbIndex.create(tempDir.getAbsolutePath(), "temp");
  }

  /**
   * Build book abstraction given calling config node.
   */

  public BrowseBook(Node node) {
    super();
    config = BookConfig.getConfig();
    bflElements = new Hashtable();
    title  = Util.getFirstValueFor(node, "Title");
    setBookDir( Util.getFirstValueFor(node, "DirName") );
    setBflFile( Util.getFirstValueFor(node, "Bfl")     );

    if (bookDir != null)
      initDbIndex();
  }
}
