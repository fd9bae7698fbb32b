/*
 * Builds the find tab's controls on first request and runs a search each time Enter is pressed in
 * its field. search splits the query into groups joined by +, intersects the page sets that
 * findPages returns for a group's words, and unites the groups. It then fills topicList with the
 * pages in url id order, titled from the url list. findPages looks a word up in the token tree and
 * walks the url id tree for that token, keeping pages in the current book set. focusEntry and
 * search use fields that buildUI creates, so buildUI must run first.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.RuleBasedCollator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The find tab: Enter in the field lists the pages that hold the words. Words joined by + must all
 * be in a page; words apart need not. "Search for exact match" keeps the pages that hold the text
 * as typed. The UI is built lazily by buildUI.
 */
public class SearchPanel extends JPanel implements ActionListener {
  private ViewerFrame frame;
  private boolean built;
  private JTextField searchField;
  private JCheckBox exactMatchBox;
  private JLabel resultLabel;
  private TopicList topicList;

  public SearchPanel(ViewerFrame frame) {
    this.frame = frame;
  }

  /**
   * searchField is null until buildUI has run, so this throws NullPointerException if called
   * before then.
   */
  void focusEntry() {
    searchField.requestFocus();
  }

  /**
   * A second call returns at once, so the components are created only once.
   */
  void buildUI() {
    if (built) {
      return;
    }
    built = true;

    Font font = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog", Font.PLAIN, 12));
    setFont(font);

    searchField = new JTextField();
    // JTextField fires an action on Enter, which runs search on the field's text.
    searchField.addActionListener(this);
    exactMatchBox = new JCheckBox(Res.exactMatchLabel);
    JPanel entryPanel = new JPanel(new GridLayout(3, 1));
    entryPanel.add(new JLabel(Res.keywordLabel));
    entryPanel.add(searchField);
    entryPanel.add(exactMatchBox);

    resultLabel = new JLabel(" ");
    topicList = new TopicList(frame);
    topicList.setFont(font);
    JPanel resultPanel = new JPanel(new BorderLayout());
    resultPanel.add(resultLabel, BorderLayout.NORTH);
    resultPanel.add(new JScrollPane(topicList), BorderLayout.CENTER);

    setLayout(new BorderLayout(0, 4));
    add(entryPanel, BorderLayout.NORTH);
    add(resultPanel, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  public void actionPerformed(ActionEvent e) {
    search(searchField.getText());
  }

  /**
   * Lists the pages found for text, in url id order, titled from the url list.
   */
  void search(String text) {
    Vector words = new Vector();
    TreeSet pages = new TreeSet();
    try {
      // Spaces around '+' are removed so that a group stays a single token: " java +  swing
      // applet" becomes "java+swing applet", which gives the groups "java+swing" and "applet".
      String query = text.replaceAll("\\s*\\+\\s*", "+").trim();
      StringTokenizer groups = new StringTokenizer(query);
      while (groups.hasMoreTokens()) {
        // A token made only of '+' yields no terms, so groupPages stays null and the group adds
        // nothing.
        StringTokenizer terms = new StringTokenizer(groups.nextToken(), "+");
        TreeSet groupPages = null;
        while (terms.hasMoreTokens()) {
          String word = terms.nextToken();
          words.addElement(word);
          TreeSet wordPages = findPages(word);
          if (groupPages == null) {
            groupPages = wordPages;
          }
          else {
            // findPages returns a new set on each call, so narrowing it in place affects no other
            // group.
            groupPages.retainAll(wordPages);
          }
        }
        if (groupPages != null) {
          pages.addAll(groupPages);
        }
      }
      DbUrlList urlList = HelpViewer.getHelpViewer().getDbUrlList();
      Key key = urlList.idTree.getKey();
      // Exact match checks the query with its '+' joins read as spaces, so "java+swing" is tested
      // as "java swing".
      String phrase = query.replace('+', ' ');
      Vector topics = new Vector();
      for (Iterator it = pages.iterator(); it.hasNext(); ) {
        // pages is a TreeSet of Integer url ids, so topics come out in ascending id order, and a
        // page found by two groups appears only once.
        int urlId = ((Integer)it.next()).intValue();
        key.setElement(0, urlId);
        urlList.idTree.findKey();
        SearchTopic topic = new SearchTopic(key.getStringElement(1), urlId, "");
        if (!exactMatchBox.isSelected() || SearchParser.isTextIn(topic, phrase, false)) {
          topics.addElement(topic);
        }
      }
      // Words are listed once per occurrence in the query, with duplicates kept.
      topicList.searchWords = (String[])words.toArray(new String[words.size()]);
      topicList.setData((SearchTopic[])topics.toArray(new SearchTopic[topics.size()]));
      // Empty or blank input leaves no groups, so it ends here with the no-match message.
      if (topics.size() == 0) {
        resultLabel.setText(MessageFormat.format(Res.noMatchFormat, new Object[] {text}));
      }
      else {
        // The count is passed as a string, so MessageFormat inserts it without number formatting,
        // giving 1234 rather than 1,234.
        resultLabel.setText(MessageFormat.format(Res.topicCountFormat,
            new Object[] {Integer.toString(topics.size())}));
      }
    }
    catch (Exception ex) {
      // A failure before setData leaves the previous list and label on show.
      ex.printStackTrace();
    }
  }

  /**
   * The url ids of the current book set's pages that hold word. The token tree is keyed by the
   * lowercased word, or by its collation key when the help base has a collator.
   */
  private TreeSet findPages(String word) throws Exception {
    TreeSet pages = new TreeSet();
    DbSearch dbSearch = HelpViewer.getHelpViewer().getDbSearch();
    RuleBasedCollator collator = HelpViewer.getHelpViewer().getDbIndex().collator;
    Key key = dbSearch.tokenTree.getKey();
    if (collator == null) {
      // Without a collator, the token tree is keyed by the lowercased word.
      key.setElement(0, word.toLowerCase());
    }
    else {
      byte[] keyBuffer = collator.getCollationKey(word).toByteArray();
      key.setElement(0, keyBuffer, keyBuffer.length, true);
    }
    // Only an exact hit counts; a nearby key that the tree lands on yields no pages.
    if (dbSearch.tokenTree.findKey() != Key.FOUND_EXACT) {
      return pages;
    }
    int tokenId = key.getIntElement(2);
    Bookset bookset = BookSetManager.getBookSetManager().getCurrentBookset();
    Key urlidKey = dbSearch.urlidTree.getKey();
    // urlidTree rows are pairs of token id and url id, and the search starts at this token's first
    // row.
    urlidKey.setElement(0, tokenId);
    if (dbSearch.urlidTree.findKey() == Key.FOUND_EXACT) {
      do {
        // Rows are read until the tree runs out or the token id changes. Pages outside the current
        // book set are skipped.
        if (bookset.isUrlInSet(urlidKey.getIntElement(1))) {
          pages.add(Integer.valueOf(urlidKey.getIntElement(1)));
        }
      } while (dbSearch.urlidTree.nextKey() != Key.FOUND_NOTHING &&
               urlidKey.getIntElement(0) == tokenId);
    }
    return pages;
  }
}
