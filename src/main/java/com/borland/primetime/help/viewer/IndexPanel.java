/*
 * Index tab of the help viewer: a vertical split pane with a search field above a list of index
 * entries read from the DbIndex trees. Below them, on demand, it shows either the topics for the
 * chosen entry or that entry's indented sub-entries. Typing calls findEntry to select the nearest
 * row. A click or Enter runs showTopic, which reads the entry's key, follows reference markers,
 * keeps the topics that belong to the current bookset and opens the first one in the frame's
 * browser. Bookset changes swap the list model. buildUI must run before use; release detaches the
 * listeners.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;

public class IndexPanel
    extends JSplitPane
    implements BooksetListener, MouseListener, KeyListener {
  private String currentBooksetName;
  /**
   * Set by buildUI, which returns early when it is true, so the components and the bookset
   * listener are created only once.
   */
  boolean built;
  private JList indexList;
  private JTextField searchField;
  private DbIndex dbIndex;
  private ViewerFrame frame;
  private DbUrlList urlList;
  private JPanel topicPanel;
  private JList subTopicList;
  private JPanel subTopicPanel;
  private JLabel subTopicLabel;
  private TopicList topicList;
  /**
   * Topics found by the last showTopic; setTopicList reads them.
   */
  private SearchTopic[] topics;
  private String lastText;
  private String lastSearch;
  protected void focusEntry() {
    searchField.requestFocus();
  }

  /**
   * One click on an index row copies its text into the field and shows its topics. A click of any
   * count in the sub-entry list selects that entry's row in the main list, from item.indexInList,
   * before showing.
   */
  public void mouseClicked(MouseEvent event) {
    if (event.getSource() == indexList && event.getClickCount() == 1) {
      copySelectionToField();
      showTopic();
    }
    else if (event.getSource() == subTopicList) {
      IndexListItem item = (IndexListItem)subTopicList.getSelectedValue();
      indexList.setSelectedIndex(item.indexInList);
      showTopic();
    }
  }

  /**
   * True only while copySelectionToField writes into the field, so the document listener does not
   * run findEntry on that text and move the selection off the clicked row.
   */
  private boolean suppressSearch = false;

  public void mousePressed(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }

  /**
   * Up and Down in the search field move the index selection while focus stays in the field. They
   * hide the bottom panel because it no longer matches the selection.
   */
  public void keyPressed(KeyEvent keyEvent) {
    if (keyEvent.getSource() == searchField) {
      if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
        indexList.setSelectedIndex(indexList.getSelectedIndex() + 1);
        // Scrolls so the row after the new selection is visible too. Example: from row 4, Down
        // selects 5 and makes row 6 visible.
        indexList.ensureIndexIsVisible(indexList.getSelectedIndex() + 1);
        removeTopicList();
      }
      else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
        indexList.setSelectedIndex(indexList.getSelectedIndex() - 1);
        indexList.ensureIndexIsVisible(indexList.getSelectedIndex() - 1);
        removeTopicList();
      }
    }
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      if (keyEvent.getSource() == indexList ||
          keyEvent.getSource() == searchField) {
        // When Util.JAPANESE is set, the field keeps the typed text rather than being overwritten
        // with the selected row.
        if (!Util.JAPANESE)
          copySelectionToField();
        showTopic();
      }
      else if (keyEvent.getSource() == subTopicList) {
        IndexListItem item = (IndexListItem)subTopicList.getSelectedValue();
        indexList.setSelectedIndex(item.indexInList);
        showTopic();
      }
    }
    // Ctrl+Shift+P, from any of the listened components, opens a print dialog built on the whole
    // index list.
    if (keyEvent.getKeyCode() == KeyEvent.VK_P &&
        (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0 &&
        (keyEvent.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
      IndexPrintDialog ipd =
          new IndexPrintDialog(frame, "Index Printing", indexList);
      ipd.setLocationRelativeTo(frame.getRootPane());
      ipd.show();
    }

  }

  /**
   * Needs a selected row. Trimming drops the leading spaces that mark sub-entries.
   */
  private void copySelectionToField() {
    String selection = (String)indexList.getModel().getElementAt(indexList.
        getSelectedIndex());
    suppressSearch = true;
    searchField.setText(selection.trim());
    suppressSearch = false;
  }

  public void keyTyped(KeyEvent event) {
  }

  public void keyReleased(KeyEvent keyEvent) {
  }

  private int selectedIndex;
  private JLabel topicLabel;
  private LocalListModel indexModel;
  /**
   * dbIndex.getPosition gives a real tree position for the text, and the model turns it into a
   * visible row. If that row is indented by four spaces, the loop walks back to its parent for the
   * comparison only. When the parent does not start with the text (case ignored), the row after
   * the found one is selected, unless it is the last row. Example: found row 10 is indented under
   * parent "alpha" at row 8, and the text is "beta", so row 11 is selected.
   */
  private void findEntry(String searchText) {
    try {
      int entry = indexModel.getFilteredIndex(dbIndex.getPosition(searchText));
      String thePick = (String)indexModel.getElementAt(entry);

      int localEntry = entry;
      while (thePick.startsWith("    ") && localEntry > 0) {
        thePick = (String)indexModel.getElementAt(--localEntry);
      }
      if (!thePick.toLowerCase().startsWith(searchText.toLowerCase())) {
        if (entry < indexModel.getSize() - 1) {
          entry++;
        }
      }
      indexList.setSelectedIndex(entry);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Outside the try, so it runs even after a failed lookup. It keeps the row above the selection
    // in view as context.
    scrollToRow(indexList.getSelectedIndex() - 1);
  }

  public void setSearchFocus() {
    searchField.requestFocus();
  }

  /**
   * When the row lies below the visible range, it first scrolls almost a page past it, so the row
   * lands near the top instead of the bottom. Example: rows 0 to 19 visible and row 30 wanted: row
   * 48 is made visible first, which already brings 30 into view.
   */
  private void scrollToRow(int row) {
    int top = indexList.getFirstVisibleIndex();
    int bottom = indexList.getLastVisibleIndex();
    if (bottom - top > 1 && row > bottom) {
      indexList.ensureIndexIsVisible(row + (bottom - top - 1));
    }
    indexList.ensureIndexIsVisible(row);
  }

  public void removeTopicList() {
    remove(topicPanel);
    remove(subTopicPanel);
    validate();
  }

  /**
   * Fills the label from Res.topicCountFormat with the count, loads the stored topics and shows
   * them in the lower part, with the divider at 70% of the height.
   */
  public void setTopicList(int count) {

    topicLabel.setText(MessageFormat.format(com.borland.primetime.help.viewer.
                                            Res.topicCountFormat, new String[] {Integer.
                                            toString(count)}));
    topicList.setData(topics);
    setBottomComponent(topicPanel);
    setDividerLocation(.70);
    validate();
  }

  /**
   * These are looked up in the lowercased entry text.
   */
  private static String firstMarker = com.borland.primetime.help.viewer.Res.primaryReferenceMarker;
  private static String secondMarker = com.borland.primetime.help.viewer.Res.
                                       secondaryReferenceMarker;

  /**
   * Places the indexTree cursor at the real position of the selected row. The key is fetched
   * before findPosition and read after it, so its elements describe that entry: element 1 the
   * text, element 2 the topic location, and element 3, zero for a reference entry.
   */
  public void showTopic() {
    try {
      selectedIndex = indexList.getSelectedIndex();
      Key key = dbIndex.indexTree.getKey();
      Key topicKey = dbIndex.topicTree.getKey();
      dbIndex.indexTree.findPosition(indexModel.
          getRealIndex(selectedIndex));
      String searchStr;
      if (dbIndex.collator == null) {
        searchStr = key.getStringElement(0);
      }
      searchStr = key.getStringElement(1);
      int topicLoc = key.getIntElement(2);
      boolean searchRef = key.getIntElement(3) == 0;
      // A reference entry: strip the marker and jump to the referenced entry.
      if (searchRef) {
        int sindex = searchStr.toLowerCase().indexOf(firstMarker);
        int pastEnd = sindex + firstMarker.length();
        if (sindex == -1) {
          sindex = searchStr.toLowerCase().indexOf(secondMarker);
          pastEnd = sindex + secondMarker.length();
        }
        // findEntry selects the referenced entry and the recursive call shows it. If that entry is
        // itself a reference, the recursion goes on.
        if (sindex != -1) {
          String prefix = searchStr.substring(0, sindex);
          String postfix = searchStr.substring(pastEnd);
          findEntry((prefix + postfix).trim());
          showTopic();
          return;
        }
      }
      Vector matches = new Vector();
      // A negative topic location leaves the lower panel as it was.
      if (topicLoc >= 0) {
        int urlOffset = topicLoc;
        // topicTree keys lead with the URL offset, so findKey seeks the first topic of this entry.
        // The loop reads the keys that follow while element 0 still equals it: element 1 is the
        // title, 2 the URL location, 3 the anchor. Only URLs in the current bookset are kept.
        topicKey.setElement(0, urlOffset);
        dbIndex.topicTree.findKey();
        while (topicKey.getIntElement(0) == urlOffset) {
          String title = topicKey.getStringElement(1);
          int urlLoc = topicKey.getIntElement(2);
          if (bookSetManager.getCurrentBookset().isUrlInSet(urlLoc)) {
            matches.addElement(new SearchTopic(title, urlLoc,
                topicKey.getStringElement(3)));
          }
          int result = dbIndex.topicTree.nextKey();
          if (result == Key.FOUND_NOTHING) {
            break;
          }
        }
        topics = (SearchTopic[]) (matches.toArray(new SearchTopic[
            matches.size()]));
        if (topics.length == 0) {
          // No topics: list the indented sub-entries below this entry instead
          Vector subTopics = new Vector();
          for (int i = selectedIndex + 1; i < indexModel.getSize(); i++) {
            String cursor = (String)indexModel.getElementAt(i);
            // Sub-entries are the rows after the selection indented by two or more spaces; the
            // first unindented row ends the group.
            if (!cursor.startsWith("  ")) {
              break;
            }
            subTopics.add(new IndexListItem(i, cursor));
          }
          if (subTopics.size() > 0) {
            subTopicList.setListData(subTopics);
            removeTopicList();
            subTopicLabel.setText(MessageFormat.format(com.borland.
                primetime.help.viewer.Res.subTopicCountFormat,
                new String[] {Integer.toString(subTopics.size())}));
            setBottomComponent(subTopicPanel);
            setDividerLocation(.70);
            validate();
          }
          // Returns even when there are no sub-entries, which leaves the lower panel unchanged.
          return;
        }
        else {
          int count = topics.length;
          // A single topic opens without a list; with several, the list is shown and the first is
          // opened.
          if (count > 1) {
            setTopicList(count);
            scrollToRow(indexList.getSelectedIndex());
          }
          else {
            removeTopicList();
          }
          frame.getBrowser().gotoLocation(topics[0].location, topics[0].anchor);
        }
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Returns when the current bookset's name equals the one already loaded, so repeated events do
   * not rebuild the model. ALL_BOOKS gets the unfiltered model and any other bookset a filtering
   * one. currentBooksetName starts null, so the first call from resetIndex always sets a model.
   */
  public void booksetChanged(BooksetEvent event) {
    Bookset bookset = bookSetManager.getCurrentBookset();
    if (bookset.getName().equals(currentBooksetName)) {
      return;
    }
    currentBooksetName = bookset.getName();
    if (currentBooksetName.equals(BookSetManager.ALL_BOOKS)) {
      indexModel = new IndexPanel.LocalListModel();
    }
    else {
      indexModel = new BooksetListModel(currentBooksetName);
    }
    indexList.setModel(indexModel);
  }

  /**
   * Maps list rows to real tree positions, and back, through the bookset's index ids, so only that
   * bookset's entries are listed.
   */
  class BooksetListModel
      extends LocalListModel {
    Key key;
    Bookset bookset;

    public int getFilteredIndex(int realIndex) {
      return bookset.getRelativeIndexId(realIndex);
    }

    public int getRealIndex(int filteredIndex) {
      return bookset.getRealIndexId(filteredIndex);
    }

    /**
     * The count is asked of the bookset once and kept. getElementAt also resets it when
     * positioning fails.
     */
    public synchronized int getSize() {
      if (cachedSize == -1) {
        cachedSize = bookset.getIndexCount();
      }
      return cachedSize;
    }

    public Object getElementAt(int index) {
      String result = null;
      try {
        int realIndex = bookset.getRealIndexId(index);
        try {
          dbIndex.indexTree.findPosition(realIndex);
        }
        catch (Exception e) {
          cachedSize = bookset.getIndexCount();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              indexList.revalidate();
            }
          });
          return null;
        }
        result = key.getStringElement(1);
      }
      catch (Exception ex) {
      }
      return result;
    }

    public BooksetListModel(String bsName) {
      key = dbIndex.indexTree.getKey();
      bookset = BookSetManager.getBookSetManager().getBookset(bsName);
    }

  }

  /**
   * Unfiltered model in which a row is its own tree position. It registers no listeners, since a
   * bookset change installs a new model rather than changing this one.
   */
  class LocalListModel
      implements ListModel {
    int cachedSize = -1;

    public int getFilteredIndex(int realIndex) {
      return realIndex;
    }

    LocalListModel() {
    }

    public int getRealIndex(int index) {
      return index;
    }

    public void removeListDataListener(ListDataListener listDataListener) {
    }

    public void addListDataListener(ListDataListener listDataListener) {
    }

    public Object getElementAt(int index) {
      String result = null;
      try {
        dbIndex.indexTree.findPosition(getRealIndex(index));
        result = dbIndex.indexTree.getKey().getStringElement(1);
      }
      catch (Exception ex) {
      }
      return result;
    }

    public int getSize() {
      if (cachedSize == -1) {
        try {
          // The tree's count is read once and kept; a failure makes the list empty.
          cachedSize = dbIndex.indexTree.getCount();
        }
        catch (Exception e) {
          cachedSize = 0;
        }
      }
      return cachedSize;
    }

  }

  /**
   * booksetChanged(null) loads the model for the current bookset, then the first row is selected.
   */
  private void resetIndex() {
    try {
      booksetChanged(null);
      indexList.setSelectedIndex(0);
    }
    catch (Exception ex) {
    }
  }

  private BookSetManager bookSetManager;

  /**
   * Only wires up the frame and the index and URL data; buildUI creates the components later.
   */
  public IndexPanel(ViewerFrame frame) {
    super(JSplitPane.VERTICAL_SPLIT);
    bookSetManager = BookSetManager.getBookSetManager();

    this.frame = frame;
    this.dbIndex = HelpViewer.getHelpViewer().getDbIndex();
    this.urlList = HelpViewer.getHelpViewer().getDbUrlList();
  }

  private JPanel createSubTopicPanel() {

    JPanel subPanel = new JPanel();

    subTopicLabel = new JLabel();
    subTopicList = new JList();

    JScrollPane topicsScroll = new JScrollPane();
    topicsScroll.getViewport().setView(subTopicList);

    subPanel.setLayout(new BorderLayout());
    subPanel.add(subTopicLabel, BorderLayout.NORTH);
    subPanel.add(topicsScroll, BorderLayout.CENTER);

    subTopicList.addKeyListener(this);
    subTopicList.addMouseListener(this);
    return subPanel;
  }

  private JPanel createTopicPanel() {

    JPanel subPanel = new JPanel();

    topicLabel = new JLabel();
    topicList = new TopicList(this.frame);

    JScrollPane topicsScroll = new JScrollPane();
    topicsScroll.getViewport().setView(topicList);

    subPanel.setLayout(new BorderLayout());
    subPanel.add(topicLabel, BorderLayout.NORTH);
    subPanel.add(topicsScroll, BorderLayout.CENTER);

    topicList.addKeyListener(this);
    topicList.addMouseListener(this);
    return subPanel;
  }

  private JPanel createIndexPanel() {

    JPanel panel = new JPanel();
    JLabel indexLabel = new JLabel(com.borland.primetime.help.viewer.Res.indexLabel);
    // Reinstalls FixedHeightListUI on each look-and-feel update instead of the default list UI.
    indexList = new JList() {
      public void updateUI() {
        setUI(new FixedHeightListUI());
        invalidate();
      }
    };

    JScrollPane indexScroll = new JScrollPane();
    indexScroll.getViewport().setView(indexList);

    panel.setLayout(new BorderLayout());
    panel.add(indexLabel, BorderLayout.NORTH);
    panel.add(indexScroll, BorderLayout.CENTER);

    indexList.addKeyListener(this);
    indexList.addMouseListener(this);
    return panel;
  }

  private JPanel createSearchPanel() {
    JPanel panel = new JPanel();
    JLabel searchLabel = new JLabel(com.borland.primetime.help.viewer.Res.searchLabel);
    searchField = new JTextField();
    searchField.addKeyListener(this);
    searchField.getCaret().setBlinkRate(0);
    // Every edit, including setText, runs findEntry unless suppressSearch is set.
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        onDocumentChange(e);
      }

      public void removeUpdate(DocumentEvent e) {
        onDocumentChange(e);
      }

      public void insertUpdate(DocumentEvent e) {
        onDocumentChange(e);
      }
    });

    Container sub = new JPanel(new BorderLayout());
    sub.add(searchLabel, BorderLayout.WEST);

    // A 2-by-1 grid gives the label row and the field row the same height.
    panel.setLayout(new GridLayout(2, 1));
    panel.add(sub);
    panel.add(searchField);

    return panel;
  }

  /**
   * Builds the topic and sub-entry panels without showing them, and puts the search field and
   * index list in the top pane. The fixed cell height is the font size plus 5, so 17 for the
   * 12-point font. resetIndex runs before the listener is added, so the first model comes from
   * that direct call.
   */
  void buildUI() {
    if (built) {
      return;
    }
    // Lets this component receive input-method events, which feed the typing of composed
    // characters.
    enableEvents(AWTEvent.INPUT_METHOD_EVENT_MASK);
    built = true;

    Font font;
    try {
      font = FontDescriptor.parse("Dialog-PLAIN-12",
                                  new Font("Dialog", Font.PLAIN, 12));
    }
    catch (Exception ex) {
      font = new Font("Dialog", Font.PLAIN, 12);
    }
    setFont(font);

    Container contentPane = new JPanel(new BorderLayout(0, 4));

    topicPanel = createTopicPanel();
    subTopicPanel = createSubTopicPanel();

    JPanel searchPanel = createSearchPanel();
    JPanel indexPanel = createIndexPanel();

    contentPane.add(searchPanel, BorderLayout.NORTH);
    contentPane.add(indexPanel, BorderLayout.CENTER);

    setTopComponent(contentPane);
    setDividerSize(3);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    indexList.setFont(font);
    indexList.setFixedCellHeight(font.getSize() + 5);
    lastText = "";

    resetIndex();
    bookSetManager.addBooksetListener(this);

  }

  private void onDocumentChange(DocumentEvent event) {
    if (suppressSearch) {
      return;
    }
    findEntry(searchField.getText());
  }

  /**
   * Detaches this panel from the bookset manager and its key and mouse listeners, and drops its
   * references. The panel is not usable afterwards.
   */
  void release() {
    try {
      bookSetManager.removeBooksetListener(this);
      if (topicPanel != null) {
        topicPanel.removeAll();
      }
      if (searchField != null) {
        searchField.removeKeyListener(this);
      }
      if (indexList != null) {
        indexList.removeKeyListener(this);
        indexList.removeMouseListener(this);
      }
      if (topicList != null) {
        topicList.removeKeyListener(this);
        topicList.removeMouseListener(this);
      }
      if (subTopicList != null) {
        subTopicList.removeKeyListener(this);
        subTopicList.removeMouseListener(this);
      }
      if (topicLabel != null) {
        topicLabel.removeAll();
      }
    }
    catch (Exception ex) {
    }
    topicPanel = null;
    dbIndex = null;
    indexList = null;
    frame = null;
    searchField = null;
    lastText = null;
    topicLabel = null;
    topicList = null;
    topics = null;
  }

}
