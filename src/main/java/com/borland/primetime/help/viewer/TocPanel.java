package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.IntVector;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbToc;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The contents tab: the TOC as a tree whose nodes read their children from the TOC database when
 * first asked. Selecting a topic shows its page. The UI is built lazily by onTabSelected.
 */
public class TocPanel extends JPanel {
  TopicTree topicTree;
  private ViewerFrame frame;
  private DbToc dbToc;
  private boolean built;

  public TocPanel(ViewerFrame frame) {
    this.frame = frame;
    this.dbToc = HelpViewer.getHelpViewer().getDbToc();
  }

  void onTabSelected() {
    if (built) {
      return;
    }
    built = true;

    Font font = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog", Font.PLAIN, 12));
    setFont(font);

    topicTree = new TopicTree();
    topicTree.setFont(font);
    setLayout(new BorderLayout());
    add(new JScrollPane(topicTree), BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  /**
   * Opens the page of the topic's Url row (topic id, url id, "path#anchor"). The root's row has
   * no path and opens nothing.
   */
  public void showTopic(int topicId) {
    try {
      Key key = dbToc.urlTree.getKey();
      key.setElement(0, topicId);
      if (dbToc.urlTree.findKey() == Key.FOUND_EXACT) {
        String url = key.getStringElement(2);
        int hash = url.indexOf('#');
        if (url.length() > 0) {
          frame.getBrowser().gotoLocation(key.getIntElement(1),
                                          hash == -1 ? "" : url.substring(hash + 1));
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void clearTocSelection() {
    topicTree.clearSelection();
  }

  /**
   * Appends the children of node in id order. ChildList rows of a parent end at its (id, -1) row.
   */
  private void loadChildren(TopicNode node) {
    try {
      IntVector ids = new IntVector();
      Key key = dbToc.childTree.getKey();
      key.setElement(0, node.id);
      if (dbToc.childTree.findKey() == Key.FOUND_EXACT) {
        while (key.getIntElement(0) == node.id && key.getIntElement(1) != -1) {
          ids.add(key.getIntElement(1));
          if (dbToc.childTree.nextKey() == Key.FOUND_NOTHING) {
            break;
          }
        }
      }
      int[] children = ids.getInts();
      Key idKey = dbToc.idTree.getKey();
      Key urlKey = dbToc.urlTree.getKey();
      for (int i = 0; i < children.length; i++) {
        // Topics of pages outside the running sku's books are left out, with their children.
        urlKey.setElement(0, children[i]);
        dbToc.urlTree.findKey();
        if (!HelpViewer.getHelpViewer().isUrlInBooks(urlKey.getIntElement(1))) {
          continue;
        }
        idKey.setElement(0, children[i]);
        dbToc.idTree.findKey();
        // trim drops the spaces that make duplicate names unique
        node.add(new TopicNode(children[i], idKey.getStringElement(1).trim()));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A TOC topic; its children are read on the first getChildCount.
   */
  class TopicNode extends DefaultMutableTreeNode {
    int id;
    private boolean loaded;

    TopicNode(int id, String name) {
      super(name);
      this.id = id;
    }

    public boolean isLeaf() {
      return getChildCount() == 0;
    }

    public int getChildCount() {
      if (!loaded) {
        loaded = true;
        loadChildren(this);
      }
      return super.getChildCount();
    }
  }

  /**
   * The TOC tree below its hidden root, topic 0. Ids run from 0 in reading order, so a topic lies
   * in the subtree of the last child whose id is not above its own.
   */
  class TopicTree extends JTree implements TreeSelectionListener {
    private int currentTopicId;
    /** Raised while the selection is set in code, so that it opens no page. */
    private boolean selecting;

    TopicTree() {
      super(new TopicNode(0, ""));
      setRootVisible(false);
      setShowsRootHandles(true);
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      addTreeSelectionListener(this);
    }

    public void valueChanged(TreeSelectionEvent e) {
      TopicNode node = (TopicNode)getLastSelectedPathComponent();
      if (node != null && !selecting) {
        currentTopicId = node.id;
        showTopic(node.id);
      }
    }

    public void selectTopic(int id) {
      TopicNode node = (TopicNode)getModel().getRoot();
      while (node.id != id) {
        TopicNode next = null;
        for (int i = 0; i < node.getChildCount() && ((TopicNode)node.getChildAt(i)).id <= id; i++) {
          next = (TopicNode)node.getChildAt(i);
        }
        if (next == null) {
          return;
        }
        node = next;
      }
      TreePath path = new TreePath(node.getPath());
      selecting = true;
      setSelectionPath(path);
      selecting = false;
      scrollPathToVisible(path);
    }

    /**
     * The number of topics; ids run from 0 to one below it.
     */
    public int getMaxTopicId() {
      return dbToc.idTree.getCount();
    }

    public void setCurrentTopicId(int id) {
      currentTopicId = id;
    }

    public int getCurrentTopicId() {
      return currentTopicId;
    }

    /**
     * The id of the topic named headingText whose page is topicPath, or -1. Duplicate names are
     * stored padded with spaces until unique, so each padding is tried in turn.
     */
    public int getTopicId(String headingText, String topicPath) {
      try {
        Key key = dbToc.topicTree.getKey();
        Key urlKey = dbToc.urlTree.getKey();
        for (String name = headingText.trim(); ; name += " ") {
          key.setElement(0, name);
          if (dbToc.topicTree.findKey() != Key.FOUND_EXACT) {
            return -1;
          }
          int id = key.getIntElement(1);
          urlKey.setElement(0, id);
          dbToc.urlTree.findKey();
          String url = urlKey.getStringElement(2);
          int hash = url.indexOf('#');
          if ((hash == -1 ? url : url.substring(0, hash)).equals(topicPath)) {
            return id;
          }
        }
      }
      catch (Exception ex) {
      }
      return -1;
    }

    /**
     * Selects the topic named headingText on the page topicPath and returns its id, or -1.
     */
    public int syncToc(String headingText, String topicPath) {
      int id = getTopicId(headingText, topicPath);
      if (id != -1) {
        selectTopic(id);
      }
      return id;
    }
  }
}
