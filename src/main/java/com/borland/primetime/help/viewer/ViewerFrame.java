/*
 * Runs the standalone help viewer window: a split pane holds a navigation panel on the left and,
 * on the right, either one BrowserPanel or a JTabbedPane of them. The constructor registers the
 * menu actions with the shared ActionManager and builds the split pane and menu. It then restores
 * window geometry and bookmarks from ViewerProperties and creates the first browser;
 * saveProperties writes these back on close or at JVM shutdown. While only one browser exists,
 * tabbedPane is null, and most tab and browser operations branch on that field. Every browser
 * reports title and location changes to one shared PropertyListener. main reads the look and feel,
 * help base, book list, topic and skus from the command line before showing a frame that exits the
 * process when closed.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.scanner.HelpScanner;
import com.borland.primetime.help.util.Util;
import com.brabetix.runtimehelp.ClassAliasFallback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Standalone window of the help viewer.
 */
public class ViewerFrame extends JFrame implements BrowserController {
  /**
   * Help system used to strip the help base from topic URLs, to supply the HelpViewer and to be
   * closed together with the frame.
   */
  private HelpSystem helpSystem = HelpSystem.getHelpSystem();
  /**
   * Title given to each new tab until its page reports a title through PropertyListener.
   */
  private static final String tabTitle = Res.untitledTabTitle;
  private String currentUrl;
  /**
   * Whether the nav panel is the split pane's left component; toggled by setShowNavPanel and saved
   * by saveProperties.
   */
  private boolean navPanelShown;

  /*
     * When set, closing the window only hides it
     * instead of closing the viewer.
     */
  static boolean hideOnClose = true;
  /**
   * When true, close() ends the JVM; the constructor sets it from isSeparateProcess and main
   * forces it to true.
   */
  boolean exitOnClose;

  /**
   * Null while the single browser sits directly in the split pane; newTab creates it, and closing
   * down to one tab sets it back to null.
   */
  private JTabbedPane tabbedPane;
  private JSplitPane splitPane;
  /**
   * Created once in initNavigation and kept even while hidden, so showing it again restores the
   * same panel.
   */
  private NavPanel navPanel;
  private HelpViewer helpViewer;
  private HelpMenu helpMenu;
  /**
   * One listener shared by every browser; it is added in createBrowserPanel and removed whenever a
   * browser is closed.
   */
  private PropertyChangeListener propertyListener;

  private static String defaultTitle;
  private static String defaultIcon;
  /**
   * Heading elements that syncToc scans in this order when no visible heading is known, so h1 text
   * is tried before h2 and so on.
   */
  private static String[] headingTags = new String[]{"h1", "h2", "h3", "h4", "h5", "h6"};

  /**
   * Built lazily on the first getContextMenu call and reused after that.
   */
  private JPopupMenu contextMenu;

  /**
   * Geometry and bookmark settings cached here: loadProperties fills them in, initWindow applies
   * them and saveProperties refreshes and stores them.
   */
  private int splitOffset;
  private Point frameLocation;
  private Dimension frameSize;
  /**
   * The value 25 holds only until loadProperties replaces it with the stored maximum.
   */
  private int maxMenuBookmarks = 25;
  private BookmarkList bookmarks;


  public void validate() {
    super.validate();
  }

  /**
   * Asks for a file with FileOpenDialog and loads its URL into the active browser only when the
   * user approves the dialog.
   */
  private void openFile() {
    FileOpenDialog dlg = new FileOpenDialog(this, "", true);
    dlg.setLocationRelativeTo(getRootPane());
    dlg.show();
    if (dlg.isApproved()) {
      getActiveBrowser().gotoLocation(dlg.getCurrentUrl());
    }
  }

  /**
   * Close Tab and Close Other Tabs are enabled exactly while the tabbed layout exists, since
   * closeTab and closeOtherTabs do nothing without it.
   */
  private void updateTabActions() {
    ActionManager actionManager = ActionManager.getActionManager();
    boolean hasTabs = (tabbedPane != null);
    actionManager.getAction(HelpActions.CLOSETAB).setEnabled(hasTabs);
    actionManager.getAction(HelpActions.CLOSEALLTAB).setEnabled(hasTabs);
  }

  /**
   * Builds a fresh popup with the New, Close and Close Other Tabs actions at the mouse point on
   * the tab strip.
   */
  private void showTabPopup(int x, int y) {
    ActionManager actionManager = ActionManager.getActionManager();
    JPopupMenu menu = new JPopupMenu();
    menu.add(actionManager.getAction(HelpActions.NEWTAB));
    menu.add(actionManager.getAction(HelpActions.CLOSETAB));
    menu.add(actionManager.getAction(HelpActions.CLOSEALLTAB));
    menu.show(tabbedPane, x, y);
  }

  /**
   * Closes the browser and detaches the shared listener so the closed browser no longer drives
   * menu state or tab titles, then removes its tab.
   */
  private void closeTab(BrowserPanel browserPanel) {
    if (tabbedPane == null) {
      return;
    }
    browserPanel.getBrowser().close();
    browserPanel.getBrowser().removePropertyChangeListener(propertyListener);
    tabbedPane.remove(browserPanel);
    // With one tab left the layout is unwrapped, for example closing one of two tabs: the
    // remaining panel goes straight into the split pane and tabbedPane becomes null, so
    // getActiveBrowserPanel takes the single-panel branch again.
    if (tabbedPane.getTabCount() == 1) {
      splitPane.setRightComponent(tabbedPane.getComponentAt(0));
      tabbedPane = null;
    }
    updateTabActions();
  }

  /**
   * Closes and detaches each unselected browser, then places the selected panel directly in the
   * split pane and leaves the tabbed layout.
   */
  private void closeOtherTabs() {
    if (tabbedPane == null) {
      return;
    }
    BrowserPanel browserPanel = (BrowserPanel)tabbedPane.getSelectedComponent();
    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      BrowserPanel tmp = (BrowserPanel)tabbedPane.getComponentAt(i);
      if (tmp != browserPanel) {
        tmp.getBrowser().close();
        tmp.getBrowser().removePropertyChangeListener(propertyListener);
      }
    }
    splitPane.setRightComponent(browserPanel);
    tabbedPane = null;
    // the move out of the tab pane refreshed the menu states from a closed tab
    new TabChangeListener(this).stateChanged(null);
    updateTabActions();
  }

  private void closeActiveTab() {
    BrowserPanel browserPanel = getActiveBrowserPanel();
    closeTab(browserPanel);
  }

  /**
   * On the first call the single-panel layout is converted: the existing panel becomes the first
   * tab, titled with its document title, and the tab pane with its listeners takes its place in
   * the split pane.
   */
  public void newTab() {
    if (tabbedPane == null) {
      BrowserPanel browserPanel;
      tabbedPane = new JTabbedPane();
      browserPanel = (BrowserPanel)splitPane.getRightComponent();
      tabbedPane.add(browserPanel.getBrowser().getDocumentTitle(), browserPanel);
      tabbedPane.addChangeListener(new TabChangeListener(this));
      tabbedPane.addMouseListener(new TabMouseListener(this));
      splitPane.setRightComponent(tabbedPane);
    }
    // The new panel is selected so that it becomes the active browser; for example, starting from
    // one browser, the first call leaves two tabs with the second active.
    BrowserPanel bp = createBrowserPanel();
    tabbedPane.add(tabTitle, bp);
    tabbedPane.setSelectedComponent(bp);
    updateTabActions();
  }

  private void copySelection() {
    HtmlBrowser htmlBrowser = getActiveBrowser();
    htmlBrowser.copy();
  }

  /**
   * Registers each menu action under its HelpActions key; getContextMenu, showTabPopup and
   * updateTabActions fetch actions by these keys, so initComponents runs this first.
   */
  private void registerActions() {
    ActionManager actionManager = ActionManager.getActionManager();
    actionManager.registerAction(HelpActions.FILEOPEN, new OpenFileAction(this, Res.fileOpenText, Res.fileOpenMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_O, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.NEWTAB, new NewTabAction(this, Res.newTabText, Res.newTabMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_T, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.CLOSETAB, new CloseTabAction(this, Res.closeTabText, Res.closeTabMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.CLOSEALLTAB, new CloseAllTabsAction(this, Res.closeOtherTabsText, Res.closeOtherTabsMnemonic.charAt(0)));
    // On the Mac, Exit is registered as ExitMacAction with the Quit text; it inherits ExitAction's
    // behaviour unchanged.
    if (Util.MAC) {
      actionManager.registerAction(HelpActions.EXIT, new ExitMacAction(this, Res.quitText, Res.quitMnemonic.charAt(0)));
    }
    else {
      actionManager.registerAction(HelpActions.EXIT, new ExitAction(this, Res.exitText, Res.exitMnemonic.charAt(0)));
    }
    actionManager.registerAction(HelpActions.SEARCH, new FindAction(this, Res.findInPageText, Res.findInPageMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_F, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.SYNCTOC, new SyncTocAction(this, Res.syncTocText, Res.syncTocMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_S, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.NEXTTOPIC, new NextTopicAction(this, Res.nextTopicText, Res.nextTopicMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.PREVIOUSTOPIC, new PreviousTopicAction(this, Res.previousTopicText, Res.previousTopicMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_UP, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.BOOKMARKADD, new AddBookmarkAction(this, Res.addBookmarkText, Res.addBookmarkMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.BOOKMARKEDIT, new EditBookmarksAction(this, Res.editBookmarksText, Res.editBookmarksMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.STATUS, new StatusAction(this, Res.showUrlText, Res.showUrlMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.SHOWADDRESSBAR, new ShowAddressBarAction(this, "Show Adress Bar", 'A', KeyStroke.getKeyStroke(KeyEvent.VK_A, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.SHOWTOOLBAR, new ShowToolbarAction(this, Res.showToolbarText, Res.showToolbarMnemonic.charAt(0), null));
    actionManager.registerAction(HelpActions.SHOWSUBSETBAR, new ShowSubsetBarAction(this, Res.showSubsetBarText, Res.showSubsetBarMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_E, HelpActions.MODIFIER, false)));
    actionManager.registerAction(HelpActions.SHOWNAVPANEL, new ShowNavPanelAction(this, Res.showNavPanelText, Res.hideNavPanelText, Res.showNavPanelText, Res.navPanelMnemonic.charAt(0), KeyStroke.getKeyStroke(KeyEvent.VK_Z, HelpActions.MODIFIER | InputEvent.ALT_MASK, false)));
    actionManager.registerAction(HelpActions.FONTDIALOG, new FontDialogAction(this, Res.fontsText, Res.fontsMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.OPTIONS, new OptionsAction(this, Res.preferencesText, Res.preferencesMnemonic.charAt(0)));
    actionManager.registerAction(HelpActions.HELPHELP, new HelpHelpAction(this, Res.howToUseHelpText, Res.howToUseHelpMnemonic.charAt(0)));
    // The browser commands from here on are HelpDelegateActions, each naming an HtmlBrowser action
    // to run.
    actionManager.registerAction(HelpActions.BACK, new HelpDelegateAction(this, HtmlBrowser.BACK_ACTION));
    actionManager.registerAction(HelpActions.FORWARD, new HelpDelegateAction(this, HtmlBrowser.FORWARD_ACTION));
    actionManager.registerAction(HelpActions.HOME, new HelpDelegateAction(this, HtmlBrowser.HOME_ACTION));
    actionManager.registerAction(HelpActions.COPY, new HelpDelegateAction(this, HtmlBrowser.COPY_ACTION));
    actionManager.registerAction(HelpActions.SELECTALL, new HelpDelegateAction(this, HtmlBrowser.SELECTALL_ACTION));
    actionManager.registerAction(HelpActions.RELOAD, new HelpDelegateAction(this, HtmlBrowser.REFRESH_ACTION));
    actionManager.registerAction(HelpActions.PRINT, new HelpDelegateAction(this, HtmlBrowser.PRINT_ACTION));
    actionManager.registerAction(HelpActions.PRINTPREVIEW, new HelpDelegateAction(this, HtmlBrowser.PRINT_PREVIEW_ACTION));
    actionManager.registerAction(HelpActions.PRINTSETUP, new HelpDelegateAction(this, HtmlBrowser.PRINT_SETUP_ACTION));
    actionManager.registerAction(HelpActions.VIEWSOURCE, new HelpDelegateAction(this, HtmlBrowser.VIEWSOURCE_ACTION));
    actionManager.registerAction(HelpActions.ZOOMIN, new HelpDelegateAction(this, HtmlBrowser.ZOOMIN_ACTION));
    actionManager.registerAction(HelpActions.ZOOMNORMAL, new HelpDelegateAction(this, HtmlBrowser.ZOOMNORMAL_ACTION));
    actionManager.registerAction(HelpActions.ZOOMOUT, new HelpDelegateAction(this, HtmlBrowser.ZOOMOUT_ACTION));
  }

  public HtmlBrowser getHtmlBrowser() {
    return getActiveBrowser();
  }

  /**
   * The menu is built once, but Back, Forward and Copy are re-enabled from the active browser on
   * every call, because these action objects are shared with the main menu and may hold states
   * from another tab.
   */
  public JPopupMenu getContextMenu() {
    ActionManager actionManager = ActionManager.getActionManager();
    if (contextMenu == null) {
      contextMenu = new JPopupMenu();
      contextMenu.add(actionManager.getAction(HelpActions.BACK));
      contextMenu.add(actionManager.getAction(HelpActions.FORWARD));
      contextMenu.add(actionManager.getAction(HelpActions.HOME));
      contextMenu.addSeparator();
      contextMenu.add(actionManager.getAction(HelpActions.COPY));
      contextMenu.add(actionManager.getAction(HelpActions.SELECTALL));
      contextMenu.addSeparator();
      contextMenu.add(actionManager.getAction(HelpActions.PRINT));
      contextMenu.add(actionManager.getAction(HelpActions.VIEWSOURCE));
      contextMenu.add(actionManager.getAction(HelpActions.RELOAD));
      contextMenu.add(actionManager.getAction(HelpActions.SHOWNAVPANEL));
      contextMenu.addSeparator();
      contextMenu.add(actionManager.getAction(HelpActions.SYNCTOC));
      contextMenu.add(actionManager.getAction(HelpActions.NEXTTOPIC));
      contextMenu.add(actionManager.getAction(HelpActions.PREVIOUSTOPIC));
    }
    actionManager.getAction(HelpActions.BACK).setEnabled(getActiveBrowser().canGoBack());
    actionManager.getAction(HelpActions.FORWARD).setEnabled(getActiveBrowser().canGoForward());
    actionManager.getAction(HelpActions.COPY).setEnabled(getActiveBrowser().isSelected());
    return contextMenu;
  }

  /**
   * Joins this node's value with the values of all descendants, depth first; element nodes have a
   * null value and add nothing, so <h2>Intro <b>Text</b></h2> yields "Intro Text".
   */
  private String getNodeText(Node node) {
    String text = node.getNodeValue();
    if (text == null) {
      text = "";
    }
    // now add all the children values (recursively)
    if (node.hasChildNodes()) {
      NodeList nl = node.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        text += getNodeText(nl.item(i));
      }
    }
    return text;
  }

  /**
   * Turns a browser URL into the help-base-relative path used as a TOC key, or returns null for
   * http pages, which syncToc reports as not in the TOC.
   */
  private String toTopicPath(String url) {
    if (url.startsWith("http://")) {
      return null;
    }
    // The anchor is dropped first, so "jar:file:/x/doc.jar!/guide/a.html#s1" becomes
    // "jar:file:/x/doc.jar!/guide/a.html".
    int idxHash = url.indexOf('#');
    if (idxHash != -1) {
      url = url.substring(0, idxHash);
    }
    // For archive URLs only the entry after '!' is kept, without its leading slash, which gives
    // "guide/a.html" in the example above; other URLs lose everything up to the first ':'.
    int idxExclaim = url.indexOf('!');
    if (idxExclaim != -1) {
      url = url.substring(idxExclaim + 1, url.length());
      if (url.charAt(0) == '/') {
        url = url.substring(1);
      }
    }
    else {
      int idx = url.indexOf(':');
      if (idx != -1) {
        url = url.substring(idx + 1);
      }
    }
    // With a help base of "/help/", the path "file:/help/guide/a.html" has already lost "file:"
    // and now loses the base, leaving "guide/a.html".
    if (url.startsWith(helpSystem.getHelpBase())) {
      url = url.substring(helpSystem.getHelpBase().length());
    }
    return url;
  }

  /**
   * Selects the TOC entry for the current page and returns its topic id, or -1. A heading text
   * plus the topic path identify the entry; bFirst picks the first visible heading, otherwise the
   * last one is used. If an exception is thrown, the id found so far is returned.
   */
  public int syncToc(boolean bFirst) {

    int topicId = -1;
    try {
      String topicPath = toTopicPath(getActiveBrowser().getUrlString());
      if (topicPath == null) {
        getActiveBrowserPanel().updateStatus(Res.notInTocStatus);
        return -1;
      }
      String headingText = null;
      Document document = null;

      if (bFirst) {
        headingText = getFirstVisibleHeading();
      }
      else {
        headingText = getLastVisibleHeading();
      }
      // With no visible heading, the document's headings are tried from h1 to h6, in document
      // order within each level, until navPanel.syncToc accepts one.
      if (headingText == null) {
        document = (Document)getActiveBrowser().getDocument();
        for (int tagIdx = 0; document != null && tagIdx < headingTags.length; tagIdx++) {
          NodeList nodeList = document.getElementsByTagName(headingTags[tagIdx]);
          if (nodeList != null && nodeList.getLength() > 0) {
            for (int nodeIdx = 0; nodeIdx < nodeList.getLength(); nodeIdx++) {
              headingText = getNodeText(nodeList.item(nodeIdx));
              topicId = navPanel.syncToc(headingText, topicPath);
              if (topicId != -1) {
                break;
              }
            }
          }
          if (topicId != -1) {
            break;
          }
        }
      }
      else {
        topicId = navPanel.syncToc(headingText, topicPath);
      }
      // A null heading here means the page has no headings at all; a non-null heading with -1
      // means the last heading tried has no TOC entry, and the status line names it.
      if (headingText == null) {
        getActiveBrowserPanel().updateStatus(Res.noTopicStatus);
      }
      else if (topicId == -1) {
        getActiveBrowserPanel().updateStatus(MessageFormat.format(Res.topicNotInTocFormat, new Object[]{headingText}));
      }
      else {
        navPanel.setCurrentTopicId(topicId);
      }
    } catch (Exception e) {
    }
    return topicId;
  }

  /**
   * getMaxTopicId is an exclusive bound: with a maximum of 5, current id 3 moves to 4, but current
   * id 4 stays where it is.
   */
  public void nextToc() {
    int topicId = navPanel.getCurrentTopicId();
    topicId++;
    if (topicId < navPanel.getMaxTopicId()) {
      navPanel.gotoTopic(topicId);
      navPanel.setCurrentTopicId(topicId);
    }
  }

  /**
   * Moves to the previous topic only while the id stays above 0, the hidden root.
   */
  public void previousToc() {
    int topicId = navPanel.getCurrentTopicId();
    topicId--;
    if (topicId > 0) {
      navPanel.gotoTopic(topicId);
      navPanel.setCurrentTopicId(topicId);
    }
  }

  /**
   * Returns null when the browser reports no visible headings, which makes syncToc fall back to
   * scanning the document.
   */
  private String getFirstVisibleHeading() {
    String[] visibleHeadings = getActiveBrowser().getVisibleHeadings();
    if (visibleHeadings != null && visibleHeadings.length > 0) {
      return visibleHeadings[0];
    }
    return null;
  }

  private String getLastVisibleHeading() {
    String[] visibleHeadings = getActiveBrowser().getVisibleHeadings();
    if (visibleHeadings != null && visibleHeadings.length > 0) {
      return visibleHeadings[visibleHeadings.length - 1];
    }
    return null;
  }

  /**
   * PropertyListener calls this after each location change, so the Encoding menu shows the charset
   * of the page just loaded.
   */
  public void setRealEncoding(String encoding) {
    helpMenu.selectEncodingMenu(encoding);
  }

  private int getSplitDividerLocation() {
    return splitPane.getDividerLocation();
  }

  /**
   * Keeps the divider from cutting into the nav panel: a location of 120 with a minimum panel
   * width of 180 is moved to 180.
   */
  public void adjustDivider() {
    int loc = splitPane.getDividerLocation();
    int min = navPanel.minimumSize().width;
    splitPane.setDividerLocation(Math.max(min, loc));
  }

  /**
   * A stored offset of zero or below, for example -5, gives the 270-pixel default; any positive
   * offset is used as it is.
   */
  private void setSplitDivider(int offset) {
    if (offset < 0) {
      offset = 0;
    }
    if (offset == 0) {
      splitPane.setDividerLocation(270);
    }
    else {
      splitPane.setDividerLocation(offset);
    }
  }

  /**
   * Reads the live size, location and divider position before storing them, so this must run while
   * the window still has its layout; close() and the shutdown hook both call it.
   */
  private void saveProperties() {
    ViewerProperties properties = ViewerProperties.getProperties();
    frameSize = getSize();
    frameLocation = getLocation();
    splitOffset = getSplitDividerLocation();
    properties.setFrameWidth(frameSize.width);
    properties.setFrameHeight(frameSize.height);
    properties.setFrameX(frameLocation.x);
    properties.setFrameY(frameLocation.y);
    properties.setFrameSplitOffset(splitOffset);
    properties.setMaxMenuBookmarks(maxMenuBookmarks);
    properties.setBookmarks(bookmarks);
    properties.setShowToolbar(navPanel.isShowToolbar());
    properties.setShowNavPanel(navPanelShown);
    ViewerProperties.save();
  }

  /**
   * Hiding removes the left component instead of destroying the panel, so its state survives until
   * it is shown again.
   */
  public void setShowNavPanel(boolean b) {
    navPanelShown = b;
    splitPane.setLeftComponent(navPanelShown ? navPanel : null);
  }

  /**
   * F3 and Shift+F3 are bound on the split pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they
   * work wherever focus is inside the browser or nav panel.
   */
  private void initNavigation() throws Exception {
    helpViewer = helpSystem.getHelpViewer();

    SearchAction searchAction = new SearchAction();
    splitPane.registerKeyboardAction(searchAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    SearchPreviousAction prevSearchAction = new SearchPreviousAction();
    splitPane.registerKeyboardAction(prevSearchAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    BrowserPanel browserPanel = createBrowserPanel();
    // navPanel must exist before setShowNavPanel places it, and helpViewer is set first so that
    // initWindow's null check prevents a second initialization.
    navPanel = new NavPanel(this);
    setShowNavPanel(ViewerProperties.getProperties().isShowNavPanel());
    splitPane.setRightComponent(browserPanel);
  }

  /**
   * Only reads values into the cache fields; initWindow applies the geometry afterwards, and the
   * bookmarks list obtained here is the one saveProperties writes back.
   */
  private void loadProperties() {
    ViewerProperties properties = ViewerProperties.getProperties();
    frameSize = new Dimension();
    frameLocation = new Point();
    frameSize.width = properties.getFrameWidth();
    frameSize.height = properties.getFrameHeight();
    frameLocation.x = properties.getFrameX();
    frameLocation.y = properties.getFrameY();
    splitOffset = properties.getFrameSplitOffset();
    maxMenuBookmarks = properties.getMaxMenuBookmarks();
    bookmarks = properties.getBookmarks();
  }

  /**
   * Detaches the shared listener from every browser in whichever layout is current, then closes
   * it.
   */
  private void disposeBrowsers() {
    BrowserPanel browserPanel;
    if (tabbedPane == null) {
      browserPanel = (BrowserPanel)splitPane.getRightComponent();
      browserPanel.getBrowser().removePropertyChangeListener(propertyListener);
      browserPanel.getBrowser().close();
    }
    else {
      int count = tabbedPane.getTabCount();
      for (int i = 0; i < count; i++) {
        ((BrowserPanel)tabbedPane.getComponentAt(i)).getBrowser().removePropertyChangeListener(propertyListener);
        ((BrowserPanel)tabbedPane.getComponentAt(i)).getBrowser().close();
      }
    }
  }

  /**
   * After unregistering the actions, this returns early when a HelpScanner exists; otherwise it
   * saves properties while the window still has its layout, disposes the window, closes browsers
   * and help system, and exits the JVM if exitOnClose is set.
   */
  protected void close() {
    ActionManager.getActionManager().unregisterAll();
    if (HelpScanner.getScanner() != null) {
      return;
    }
    saveProperties();
    dispose();
    disposeBrowsers();
    helpSystem.close();
    if (exitOnClose) {
      System.exit(0);
    }
  }

  protected void gotoUrl(String url, String title) {
    getActiveBrowserPanel().gotoUrl(url, title);
  }

  protected void gotoUrl(String url) {
    gotoUrl(url, null);
  }

  /**
   * On WINDOW_CLOSING the search words are cleared, then the static hideOnClose decides between
   * hiding and a full close(); main clears that flag so a standalone viewer really closes.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // when this is used, avoid searching
      getActiveBrowser().setSearchWords(null);
      if (!hideOnClose) {
        close();
      }
      else {
        hide();
      }
    }
  }

  public void updateStatus(String status) {
    getActiveBrowserPanel().updateStatus(status);
  }

  public void updateCopyMenuState(boolean enabled) {
    ActionManager actionManager = ActionManager.getActionManager();
    actionManager.getAction(HelpActions.COPY).setEnabled(enabled);
  }

  /**
   * Called by the browser after navigation; besides the menu actions it updates the nav toolbar
   * buttons and the tab actions.
   */
  public void updateControlStates(boolean canGoBack, boolean canGoForward) {
    ActionManager actionManager = ActionManager.getActionManager();
    actionManager.getAction(HelpActions.BACK).setEnabled(canGoBack);
    actionManager.getAction(HelpActions.FORWARD).setEnabled(canGoForward);
    navPanel.toolBarPane.setNavigationEnabled(canGoBack, canGoForward);
    updateTabActions();
  }

  protected BookmarkList getBookmarks() {
    return bookmarks;
  }

  public HelpViewer getHelpViewer() {
    return helpViewer;
  }

  protected HtmlBrowser getBrowser() {
    return getActiveBrowser();
  }

  protected void clearTocSelection() {
    navPanel.clearTocSelection();
  }

  /**
   * Try to match the user supplied name of a look and feel to the full class name
   * of the LaF.
   * @param laf user supplied look and feel name
   * @return either the laf itself or the resolved class name
   */
  private static String findLookAndFeelClass(String laf) {
    UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    //Search for a name containing the given one
    for (int i = 0; i < lookAndFeels.length; i++) {
      if (lookAndFeels[i].getName().toLowerCase().indexOf(laf.toLowerCase()) > -1) {
        return lookAndFeels[i].getClassName();
      }
    }
    return laf;
  }

  private static class AvoidSecurity extends SecurityManager {
    public void checkSecurityAccess(String tag) {}
    public void checkMemberAccess(Class memberClass, int memberType) {}
    public void checkSetFactory() {}
    public void checkPackageDefinition(String pkg) {}
    public void checkPackageAccess(String pkg) {}
    public void checkPermission(Permission permission, Object context) {}
    public void checkPermission(Permission permission) {}
    public void checkAwtEventQueueAccess() {}
    public void checkSystemClipboardAccess() {}
    public void checkPrintJobAccess() {}
    public boolean checkTopLevelWindow(Object window) { return true; }
    public void checkPropertyAccess(String key, String def) {}
    public void checkPropertyAccess(String key) {}
    public void checkPropertiesAccess() {}
    public void checkMulticast(InetAddress maddr, byte ttl) {}
    public void checkMulticast(InetAddress maddr) {}
    public void checkAccept(String host, int port) {}
    public void checkListen(int port) {}
    public void checkConnect(String host, int port, Object context) {}
    public void checkConnect(String host, int port) {}
    public void checkDelete(String file) {}
    public void checkWrite(String file) {}
    public void checkWrite(FileDescriptor fd) {}
    public void checkRead(String file, Object context) {}
    public void checkRead(String file) {}
    public void checkRead(FileDescriptor fd) {}
    public void checkLink(String lib) {}
    public void checkExec(String cmd) {}
    public void checkExit(int status) {}
    public void checkAccess(ThreadGroup t) {}
    public void checkAccess(Thread t) {}
    public void checkCreateClassLoader() {}
  }

  /**
   * Main for ViewerFrame
   *
   * parm0 laf to use
   * parm1 helpbase to use
   * parm2 booklist
   * parm3 topic to show
   * parm4 list of skus
   *
   */
  public static void main(String[] args) {
    System.setSecurityManager(new AvoidSecurity());
    String lafName = null;
    Class lafClass = null;
    // If the class cannot be loaded, the system look and feel is installed instead and lafClass
    // stays null, so the setLookAndFeel step below is skipped.
    if (args.length > 0) {
      lafName = findLookAndFeelClass(args[0]);
      try {
        lafClass = ClassAliasFallback.loadClassWithFallback(lafName);
      } catch (ClassNotFoundException e) {
        try {
          ClassAliasFallback.installLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

    }
    if (lafClass != null) {
      try {
        UIManager.setLookAndFeel((LookAndFeel)lafClass.newInstance());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // reset the HelpSystem we need to use
    HelpSystem.setRunningWithJBuilder(false);
    HelpSystem hs = HelpSystem.getHelpSystem();
    // Each further argument is optional, and they are read by position: help base, book list,
    // start topic, then skus.
    if (args.length > 1) {
      HelpSystem.setDefaultHelpBase(args[1]);
    }
    if (args.length > 2) {
      HelpSystem.setBookList(args[2]);
    }
    String topic = HelpSystem.getDefaultTopic();
    if (args.length > 3) {
      topic = args[3];
      // Home goes back to the topic the viewer was started on.
      HelpSystem.setDefaultTopic(topic);
    }
    if (args.length > 4) {
      // Skus may be separated by any of ';', '+', ':' or ','; "pro;ent,,x" gives pro, ent and x
      // because StringTokenizer skips empty tokens.
      StringTokenizer toker = new StringTokenizer(args[4], ";+:,", false);
      Vector skus = new Vector();
      while (toker.hasMoreTokens()) {
        skus.add(toker.nextToken());
      }
      hs.setSkuData(new SkuData((String[])skus.toArray(new String[skus.size()])));
    }
    ViewerFrame vf = new ViewerFrame();
    // A viewer started from main ends the process on close instead of hiding.
    vf.exitOnClose = true;
    hideOnClose = false;
    vf.show(topic);
  }

  /**
   * Builds a new, independent viewer window; the frame argument is not read.
   */
  public static ViewerFrame createViewerFrame(Frame frame) {
    return new ViewerFrame();
  }

  /**
   * Navigates before the window becomes visible, and restores a minimized window so that a
   * repeated show brings it back into view.
   */
  public void show(String topic, String title) {
    // when this is used, avoid searching
    getActiveBrowser().setSearchWords(null);
    gotoUrl(topic, title);
    super.show();
    if (this.getState() == JFrame.ICONIFIED) {
      setState(JFrame.NORMAL);
    }
  }

  public void show(String topic) {
    this.show(topic, null);
  }

  private void showWindow() {
    super.show();
  }

  /**
   * Runs only while helpViewer is still null. Geometry is applied after initNavigation has filled
   * the split pane, and a shutdown hook saves properties if the JVM ends without close(). Any
   * exception is printed and the remaining steps are skipped.
   */
  private void initWindow() {
    if (helpViewer == null) {
      try {
        loadProperties();
        initNavigation();
        setSize(frameSize);
        setLocation(frameLocation);
        setSplitDivider(splitOffset);
        // The window icon is looked up relative to this class through ClassAliasFallback.
        setIconImage(new ImageIcon(ClassAliasFallback.getResourceUrl(getClass(), "image/help.gif")).getImage());
        helpMenu.setViewerFrame(this);
        helpMenu.init();
        Runtime.getRuntime().addShutdownHook(new ShutdownAction(this));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public HtmlBrowser getActiveBrowser() {
    return getActiveBrowserPanel().getBrowser();
  }

  /**
   * The active panel is the split pane's right component in single mode and the selected tab
   * otherwise; every "active browser" call goes through here.
   */
  public BrowserPanel getActiveBrowserPanel() {
    if (tabbedPane == null) {
      return (BrowserPanel)splitPane.getRightComponent();
    }
    else {
      return (BrowserPanel)tabbedPane.getSelectedComponent();
    }
  }

  /**
   * Every browser gets the same propertyListener, which closeTab, closeOtherTabs and
   * disposeBrowsers later remove.
   */
  private BrowserPanel createBrowserPanel() {
    BrowserPanel browserPanel = new BrowserPanel(this);
    browserPanel.getBrowser().addPropertyChangeListener(propertyListener);
    return browserPanel;
  }

  /**
   * The actions are registered before the menu uses them, and BrowserConfig.setBrowserProperties
   * runs before initWindow creates the first browser.
   */
  private void initComponents() throws Exception {
    registerActions();
    setTitle(HelpSystem.getHelpTitle());
    helpMenu = new HelpMenu();
    splitPane = new JSplitPane();
    BrowserConfig.setBrowserProperties();
    splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    getContentPane().add(splitPane, BorderLayout.CENTER);
    setJMenuBar(helpMenu);
    initWindow();
    updateTabActions();
  }

  /**
   * propertyListener is created before initComponents because creating the first browser panel
   * attaches it.
   */
  public ViewerFrame() {
    super();
    if (helpSystem.isSeparateProcess()) {
      exitOnClose = true;
    }
    else {
      exitOnClose = false;
    }
    navPanelShown = true;
    propertyListener = new PropertyListener(this);
    currentUrl = null;
    try {
      initComponents();
    }
    catch (Exception e) {
    }
  }

  /**
   * F3 handler that calls searchFor(null) on whichever browser is active when the key is pressed,
   * so it follows tab changes.
   */
  public class SearchAction extends AbstractAction {
    SearchAction() {
      super("Search");
    }

    public void actionPerformed(ActionEvent evt) {

     viewerFrame.getActiveBrowser().searchFor(null);
    }
    /**
     * The enclosing frame, captured when the action is created.
     */
    private final ViewerFrame viewerFrame = ViewerFrame.this;
  }
  /**
   * Shift+F3 handler that calls searchForPrevious on the active browser.
   */
  public class SearchPreviousAction extends AbstractAction {

    public void actionPerformed(ActionEvent evt) {
      viewerFrame.getActiveBrowser().searchForPrevious();
    }
    private final ViewerFrame viewerFrame = ViewerFrame.this;
  }

  /** Base of the frame's menu actions; a null key means no accelerator. */
  abstract static class FrameAction extends HelpAction {
    /**
     * The frame whose private methods each subclass calls from actionPerformed.
     */
    final ViewerFrame frame;

    FrameAction(ViewerFrame frame, String name, char mnemonic, KeyStroke key) {
      super(name, mnemonic, key);
      this.frame = frame;
    }
  }

  static class OpenFileAction extends FrameAction {
    OpenFileAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.openFile(); }
  }

  static class NewTabAction extends FrameAction {
    NewTabAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.newTab(); }
  }

  static class CloseTabAction extends FrameAction {
    /**
     * Close Tab has no accelerator and closes the selected tab.
     */
    CloseTabAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.closeActiveTab(); }
  }

  /** Closes the tabs other than the selected one. */
  static class CloseAllTabsAction extends FrameAction {
    CloseAllTabsAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.closeOtherTabs(); }
  }

  static class ExitAction extends FrameAction {
    ExitAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.close(); }
  }

  static class ExitMacAction extends ExitAction {
    /**
     * Adds nothing to ExitAction; only the registered text differs on the Mac.
     */
    ExitMacAction(ViewerFrame f, String n, char m) { super(f, n, m); }
  }

  /** The find dialog shows itself. */
  static class FindAction extends FrameAction {
    FindAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { new FindDialog(frame, frame.getActiveBrowser()); }
  }

  static class SyncTocAction extends FrameAction {
    SyncTocAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    /**
     * Syncs the TOC by the first visible heading.
     */
    public void actionPerformed(ActionEvent e) { frame.syncToc(true); }
  }

  static class NextTopicAction extends FrameAction {
    NextTopicAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.nextToc(); }
  }

  static class PreviousTopicAction extends FrameAction {
    PreviousTopicAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.previousToc(); }
  }

  static class AddBookmarkAction extends FrameAction {
    AddBookmarkAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.helpMenu.addCurrentBookmark(); }
  }

  static class EditBookmarksAction extends FrameAction {
    EditBookmarksAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.helpMenu.editBookmarks(); }
  }

  /** Shows or hides the status line of every browser panel. */
  static class StatusAction extends FrameAction {
    StatusAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    /**
     * The visibility flag is static and shared by all panels, so it is flipped once and every
     * existing panel is then told to update.
     */
    public void actionPerformed(ActionEvent e) {
      BrowserPanel.statusVisible = !BrowserPanel.statusVisible;
      if (frame.tabbedPane == null) {
        frame.getActiveBrowserPanel().updateStatusVisible();
      }
      else {
        for (int i = 0; i < frame.tabbedPane.getTabCount(); i++) {
          ((BrowserPanel)frame.tabbedPane.getComponentAt(i)).updateStatusVisible();
        }
      }
    }
  }

  static class ShowAddressBarAction extends FrameAction {
    ShowAddressBarAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    /**
     * The toggles below each flip one bar of the nav panel from its current state.
     */
    public void actionPerformed(ActionEvent e) { frame.navPanel.setShowAddressBar(!frame.navPanel.isShowAddressBar()); }
  }

  static class ShowToolbarAction extends FrameAction {
    ShowToolbarAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.navPanel.setShowToolbar(!frame.navPanel.isShowToolbar()); }
  }

  static class ShowSubsetBarAction extends FrameAction {
    ShowSubsetBarAction(ViewerFrame f, String n, char m, KeyStroke k) { super(f, n, m, k); }
    public void actionPerformed(ActionEvent e) { frame.navPanel.setShowSubsetBar(!frame.navPanel.isShowSubsetBar()); }
  }

  /**
   * Its label offers the other state: hideText while the panel is shown, showText while hidden.
   * The panel starts as the properties say.
   */
  static class ShowNavPanelAction extends FrameAction {
    private String hideText;
    private String showText;

    ShowNavPanelAction(ViewerFrame f, String n, String hideText, String showText, char m, KeyStroke k) {
      super(f, n, m, k);
      this.hideText = hideText;
      this.showText = showText;
      // The initial label follows the stored property, which initNavigation also uses to decide
      // whether the panel is shown at first.
      putValue(NAME, ViewerProperties.getProperties().isShowNavPanel() ? hideText : showText);
    }

    public void actionPerformed(ActionEvent e) {
      // The panel is toggled first, so the label is chosen from the new state.
      frame.setShowNavPanel(!frame.navPanelShown);
      putValue(NAME, frame.navPanelShown ? hideText : showText);
    }
  }

  /** Reloads the page after confirmed changes, so it is shown in the new fonts. */
  static class FontDialogAction extends FrameAction {
    FontDialogAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) {
      FontDialog dialog = new FontDialog(frame);
      dialog.show();
      if (dialog.isConfirmed()) {
        frame.getActiveBrowser().reload();
      }
    }
  }

  static class OptionsAction extends FrameAction {
    OptionsAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    /**
     * Opens OptionsDialog with the options title.
     */
    public void actionPerformed(ActionEvent e) { new OptionsDialog(frame, Res.optionsTitle, true).show(); }
  }

  /** Shows the page usinghelp.html of the help base. */
  static class HelpHelpAction extends FrameAction {
    HelpHelpAction(ViewerFrame f, String n, char m) { super(f, n, m, null); }
    public void actionPerformed(ActionEvent e) { frame.gotoUrl("usinghelp.html"); }
  }

  /** A page title names the tab of its browser; a new page sets the Encoding menu to its charset. */
  static class PropertyListener implements PropertyChangeListener {
    private ViewerFrame frame;

    PropertyListener(ViewerFrame frame) { this.frame = frame; }

    /**
     * Title events rename only the tab whose browser viewport is the event source, and only in
     * tabbed mode; location events read the encoding of the active browser.
     */
    public void propertyChange(PropertyChangeEvent e) {
      JTabbedPane tabs = frame.tabbedPane;
      if ("title".equals(e.getPropertyName()) && tabs != null) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
          if (((BrowserPanel)tabs.getComponentAt(i)).getBrowser().getViewport() == e.getSource()) {
            tabs.setTitleAt(i, String.valueOf(e.getNewValue()));
          }
        }
      }
      else if ("location".equals(e.getPropertyName())) {
        frame.setRealEncoding(frame.getActiveBrowser().getEncoding());
      }
    }
  }

  /** Refreshes the menu states for the selected tab; while a tab is removed none may be. */
  static class TabChangeListener implements ChangeListener {
    private ViewerFrame frame;

    TabChangeListener(ViewerFrame frame) { this.frame = frame; }

    public void stateChanged(ChangeEvent e) {
      // The panel may be null while a tab is being removed, so the browser refresh is skipped in
      // that case.
      BrowserPanel panel = frame.getActiveBrowserPanel();
      if (panel != null) {
        panel.getBrowser().updateControlStates();
        panel.getBrowser().updateCopyMenuState();
      }
    }
  }

  static class TabMouseListener extends MouseAdapter {
    private ViewerFrame frame;

    TabMouseListener(ViewerFrame frame) { this.frame = frame; }

    /**
     * Both press and release are checked because platforms differ on which event reports
     * isPopupTrigger as true.
     */
    public void mousePressed(MouseEvent e) { popup(e); }
    public void mouseReleased(MouseEvent e) { popup(e); }

    private void popup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        frame.showTabPopup(e.getX(), e.getY());
      }
    }
  }

  /** Saves the properties at exit; it never calls close(), whose System.exit would block here. */
  static class ShutdownAction extends Thread {
    private ViewerFrame frame;

    ShutdownAction(ViewerFrame frame) { this.frame = frame; }

    /**
     * Runs on the shutdown-hook thread at JVM exit.
     */
    public void run() { frame.saveProperties(); }
  }

}
