/*
 * Builds the help viewer's menu bar from the shared ActionManager actions and keeps two changing
 * parts in step with the viewer frame: a bookmarks list mirrored from the frame's bookmark map,
 * and an encoding submenu of radio items. setViewerFrame must be called before init, because init
 * builds the menus and then fills the bookmark items from the frame's map. The encoding items are
 * added second because their submenu is created in createMenus. Bookmark items sit after the add,
 * edit and separator entries, and bookmarkCount tracks how many there are so they can be removed
 * and rebuilt. Encoding choices go through encodingTable, with encodingAliases folding other
 * charset names onto the table's names.
 */
package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * The menu bar creator class for the help viewer UI.
 */
public class HelpMenu extends JMenuBar
{
    /**
     * Titles longer than this are shortened in the menu to their first and last 30 characters,
     * joined by an ellipsis.
     */
    private static final int maxTitleLength=60;
    /**
     * Lets the over-limit dialog appear only once: addCurrentBookmark clears it after warning, and
     * resetBookmarkItems sets it again only when the whole map fits within the menu limit.
     */
    private boolean canWarnBookmarkLimit=true;

    ActionManager actionManager;

    JMenuItem showNavPanelItem;
    JCheckBoxMenuItem showToolbarItem;
    JCheckBoxMenuItem showSubsetbarItem;
    JCheckBoxMenuItem statusBarItem;
    JCheckBoxMenuItem sidePanelItem;

    private ActionListener navigationListener;
    private ActionListener bookmarkListener;
    private ActionListener encodingListener;

    private JMenu helpMenu;
    private JMenu optionsMenu;
    private JMenu navigateMenu;
    private JMenu viewMenu;
    private JMenu editMenu;
    private JMenu fileMenu;
    private JMenu encodingMenu;
    private JMenu bookmarksMenu;

    /**
     * Number of bookmark items now in the bookmarks menu. Since they follow three fixed entries,
     * the last one is at menu index 2 + bookmarkCount; it is also the running number shown before
     * each new item.
     */
    private int     bookmarkCount;
    private ViewerFrame viewerFrame = null;

    //Maps charset aliases to the canonical charset names used by the encoding menu.
    private static Hashtable encodingAliases=new Hashtable();
    static {
        encodingAliases.put("euc-jp", "EUC_JP");
        encodingAliases.put("euc-jp-linux", "EUC_JP");
        encodingAliases.put("euc_jp_linux", "EUC_JP");
        encodingAliases.put("eucjp", "EUC_JP");
        encodingAliases.put("x-euc-jp", "EUC_JP");
        encodingAliases.put("x_euc_jp", "EUC_JP");
        encodingAliases.put("sjis", "Shift_JIS");
        encodingAliases.put("ms932", "Shift_JIS");
        encodingAliases.put("cp932", "Shift_JIS");
        encodingAliases.put("shift-jis", "Shift_JIS");
        encodingAliases.put("shift jis", "Shift_JIS");
        encodingAliases.put("shiftjis", "Shift_JIS");
        encodingAliases.put("x-shift-jis", "Shift_JIS");
        encodingAliases.put("windows-1252", "ISO-8859-1");
        encodingAliases.put("windows1252", "ISO-8859-1");
        encodingAliases.put("cp1252", "ISO-8859-1");
        encodingAliases.put("ms1252", "ISO-8859-1");
        encodingAliases.put("cp1250", "windows-1250");
        encodingAliases.put("ms1250", "windows-1250");
        encodingAliases.put("windows1250", "windows-1250");
        encodingAliases.put("ms950", "Big5");
        encodingAliases.put("cp950", "Big5");
        encodingAliases.put("ms936", "GB2312");
        encodingAliases.put("cp936", "GB2312");
        encodingAliases.put("ms949", "KSC_5601");
        encodingAliases.put("cp949", "KSC_5601");
        encodingAliases.put("utf8", "UTF-8");
    }

    /**
     * Creates a help viewer menu
     */
    public HelpMenu() {
        actionManager=ActionManager.getActionManager();
    }

    // Bookmark menu
    void editBookmarks() {
        getViewerFrame().getBookmarks().size();

        // Opens the bookmark editor on the frame, then rebuilds the menu items from the frame's
        // map so that changes made there show up.
        new BookmarkEditor(getViewerFrame());

        resetBookmarkItems();
    }

    // This will "register" the current page as a bookmark
    // It will NOT add to the menu
    private String registerBookmark(String title, String url) {
        int hashIndex = url.indexOf("#");

        // A blank title is replaced by the URL's fragment, '#' included, or by the whole URL when
        // it has none.
        if (title.trim().equals("")) {
            title=(((hashIndex==-1)) ? url : url.substring(hashIndex));
        }
        //Check if book mark already exists?
        while(getViewerFrame().getBookmarks().containsKey(title)){
            // The loop ends either when the title already maps to this same URL, which makes the
            // bookmark a duplicate and returns an empty string, or when a free title is found.
            // Example: title "Intro" for "b.html#s2", when "Intro" holds "a.html", becomes "Intro
            // #s2", and it gains another " #s2" for each further clash.
            String storedUrl=(String)getViewerFrame().getBookmarks().get(title);
            if(storedUrl.equals(url)){
                return "";
            }
            // The title names another page's bookmark, so the fragment, or the URL, is added.
            title=title+" "+(((hashIndex==-1)) ? url : url.substring(hashIndex));
        }
        // Stores the bookmark under the unique title and returns that title, which the caller uses
        // as the menu label and action command.
        getViewerFrame().getBookmarks().put(title, url);
        return title;
    }

    // Add a new item to the bottom of the bookmark menu
    void addCurrentBookmark() {
        String title, url;

        title=getViewerFrame().getBrowser().getDocumentTitle();
        url=getViewerFrame().getBrowser().getCurrentLocation();

        // Nothing happens while the browser has no title or no location.
        if ((title!=null)&&(url!=null)) {
            title=registerBookmark(title,url);
            // An empty result means the same title and URL were already stored, so no item is
            // added.
            if(!title.equals("")){
                // Past the menu limit the bookmark stays in the map but gets no menu item. The
                // dialog shows only the first time, until resetBookmarkItems restores the flag.
                if (((bookmarkCount))<(ViewerProperties.getProperties().getMaxMenuBookmarks())) {
                    addBookmarkItem(title);
                    actionManager.getAction(HelpActions.BOOKMARKADD).setEnabled(true);
                }
                else{ // if too many, offer storage only message
                    if (canWarnBookmarkLimit) {
                        JOptionPane.showMessageDialog(getViewerFrame(),
                                                   MessageFormat.format(Res.bookmarkLimitFormat,
                                                   new String[] {Integer.toString(ViewerProperties.
                                getProperties().getMaxMenuBookmarks())}),
                                                   Res.addBookmarkTitle,
                                                   JOptionPane.INFORMATION_MESSAGE);
                        canWarnBookmarkLimit = false;
                    }

                }
            }
            // Editing is enabled whenever a title and location exist, even for a duplicate, since
            // the map then holds at least one bookmark.
            actionManager.getAction(HelpActions.BOOKMARKEDIT).setEnabled(true);
        }
    }
    /**
     * Builds a menu item bound to the action, and also sets the action's accelerator on it when
     * one is defined.
     */
    private JMenuItem createMenuItem(Action action){
        JMenuItem mi=new JMenuItem(action);
        KeyStroke key=(KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (key!=null) {
            mi.setAccelerator(key);
        }
        return mi;
    }

    /*********************************************************************************************************************
        Menu management
     *********************************************************************************************************************/

    private void createMenus() {
        // Create the top-level menus
        fileMenu = createMenu(fileMenu, Res.fileMenuText );
        editMenu = createMenu(editMenu, Res.editMenuText );
        viewMenu = createMenu(viewMenu, Res.viewMenuText );
        navigateMenu = createMenu(navigateMenu, Res.goMenuText );
        bookmarksMenu = createMenu(bookmarksMenu, Res.bookmarksMenuText );
        optionsMenu = createMenu( optionsMenu, Res.optionsMenuText );
        encodingMenu = createMenu( encodingMenu, Res.encodingMenuText );
        helpMenu = createMenu(helpMenu, Res.helpMenuText );


        //File Menu
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.FILEOPEN)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.NEWTAB)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.CLOSETAB)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.CLOSEALLTAB)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.RELOAD)));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINTSETUP)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINT)));
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINTPREVIEW)));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.EXIT)));
        //Edit Menu
        editMenu.add(createMenuItem(actionManager.getAction(HelpActions.COPY)));
        actionManager.getAction(HelpActions.COPY).setEnabled(false);
        editMenu.add(createMenuItem(actionManager.getAction(HelpActions.SELECTALL)));
        editMenu.add(createMenuItem(actionManager.getAction(HelpActions.SEARCH)));
        //navigateMenu
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.HOME)));
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.BACK)));
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.FORWARD)));
        navigateMenu.addSeparator();
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.SYNCTOC)));
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.NEXTTOPIC)));
        navigateMenu.add(createMenuItem(actionManager.getAction(HelpActions.PREVIOUSTOPIC)));
        //bookmarkMenu
        bookmarksMenu.add(createMenuItem(actionManager.getAction(HelpActions.BOOKMARKADD)));
        bookmarksMenu.add(createMenuItem(actionManager.getAction(HelpActions.BOOKMARKEDIT)));
        bookmarksMenu.addSeparator();
        //View Menu
        viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMIN)));
        viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMOUT)));
        viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMNORMAL)));
        viewMenu.addSeparator();
        // The status bar item starts checked, while the toolbar and subset bar items follow the
        // saved viewer properties.
        statusBarItem = new JCheckBoxMenuItem(actionManager.getAction(HelpActions.STATUS));
        statusBarItem.setSelected(true);
        viewMenu.add(statusBarItem);
        showToolbarItem = new JCheckBoxMenuItem(actionManager.getAction(HelpActions.SHOWTOOLBAR));
        showToolbarItem.setSelected(ViewerProperties.getProperties().isShowToolbar());
        viewMenu.add(showToolbarItem);
        showSubsetbarItem = new JCheckBoxMenuItem(actionManager.getAction(HelpActions.SHOWSUBSETBAR));
        showSubsetbarItem.setSelected(ViewerProperties.getProperties().isShowSubsetbar());
        // The navigation panel entry is a plain item, so its accelerator is copied by hand, the
        // same way createMenuItem does it.
        showNavPanelItem=new JMenuItem(actionManager.getAction(HelpActions.SHOWNAVPANEL));
        KeyStroke key=(KeyStroke)actionManager.getAction(HelpActions.SHOWNAVPANEL).getValue(Action.ACCELERATOR_KEY);
        if (key!=null) {
            showNavPanelItem.setAccelerator(key);
        }

        showNavPanelItem.setSelected(ViewerProperties.getProperties().isShowNavPanel());
        viewMenu.add(showNavPanelItem);
        viewMenu.addSeparator();
        // Font Options
        optionsMenu.add(createMenuItem(actionManager.getAction(HelpActions.OPTIONS)));
        optionsMenu.add(createMenuItem(actionManager.getAction(HelpActions.FONTDIALOG)));
        // The encoding submenu is nested in the view menu rather than put on the bar; its radio
        // items are added later by createEncodingItems.
        viewMenu.add(encodingMenu);

        //Help Menu
        helpMenu.add(createMenuItem(actionManager.getAction(HelpActions.HELPHELP)));

        // Needs the viewer frame to be set already, because the bookmark items are read from its
        // map.
        initBookmarks();

        // Top-level order on the bar. The encoding menu is not added here, since it lives inside
        // the view menu.
        add( fileMenu );
        add( editMenu );
        add( viewMenu );
        add( navigateMenu );
        add( bookmarksMenu );
        add( optionsMenu );
        add( helpMenu );

    }

    /**
     * Turns a label with an '&' marker into a check box item: the marker is dropped and the
     * character that followed it becomes the mnemonic. For example, "Show &Toolbar" gives "Show
     * Toolbar" with mnemonic 'T'.
     */
    private JCheckBoxMenuItem createCheckBoxItem(String checkBoxText,boolean selected) {
        JCheckBoxMenuItem checkBox;
        int index = checkBoxText.indexOf('&');

        if(index!=-1) {
            checkBoxText = removeMnemonicMarker(checkBoxText,index);
            checkBox = new JCheckBoxMenuItem(checkBoxText,selected);
            checkBox.setMnemonic(checkBoxText.charAt(index));
        } else {
            checkBox = new JCheckBoxMenuItem(checkBoxText,selected);
        }
        return checkBox;
    }

    /**
     * Applies the same '&' handling to a top-level menu: "&File" gives a menu titled "File" with
     * mnemonic 'F', and text without a marker is used as it is. A new menu is always returned.
     */
    private JMenu createMenu(JMenu menu, String menuText) {
        JMenu newMenu;
        int index = menuText.indexOf('&');

        if(index!=-1) {
            menuText = removeMnemonicMarker(menuText,index);
            newMenu = new JMenu(menuText);
            newMenu.setMnemonic(menuText.charAt(index));
        } else {
            newMenu = new JMenu(menuText);
        }
        return newMenu;
    }

    /**
     * Deletes the character at ix, leaving the text unchanged when ix lies outside it, such as the
     * -1 from a failed indexOf.
     */
    private String removeMnemonicMarker(String menuText, int ix) {

        if(ix>=0 && ix<menuText.length()) {
            menuText = menuText.substring(0,ix) + menuText.substring(ix+1);
        }
        return menuText;
    }

    /**
     * Appends one bookmark item after the existing ones. Example: a 100-character title shows
     * characters 0 to 29, then "...", then characters 70 to 99. The first ten items are labelled
     * "0 " to "9 ", with that digit as mnemonic, since the chars '0' to '9' equal KeyEvent.VK_0 to
     * VK_9. Later items are indented instead. The action command keeps the full title so the
     * listener can look up its URL in the map.
     */
    private void addBookmarkItem(String title) {
        JMenuItem mi;
        String t=title;
        if (title.length()>maxTitleLength) {
            t=title.substring(0, 30);
            t+="..."+title.substring(title.length()-30);
        }
        if ((bookmarkCount)<10) {
            mi=new JMenuItem(String.valueOf(bookmarkCount)+" "+ t, Character.forDigit(bookmarkCount, 10));
        }
        else{
            mi=new JMenuItem("   "+ t);
        }
        mi.setActionCommand(title);
        bookmarksMenu.add(mi);
        mi.addActionListener(bookmarkListener);
        bookmarkCount++;
    }

    /**
     * Adds items for the map's keys in the map's enumeration order, restarting the count at zero,
     * so any old items must already be removed. It stops at the configured menu limit, and the
     * edit action is enabled only if at least one item was added.
     */
    private void refreshBookmarkItems() {

        bookmarkCount=0;
        Enumeration myBookmarks = getViewerFrame().getBookmarks().keys();

        while (myBookmarks.hasMoreElements()) {
            addBookmarkItem((String)myBookmarks.nextElement());

            //stop at the menu bookmark limit
            if (bookmarkCount >= ViewerProperties.getProperties().getMaxMenuBookmarks()) {
                break;
            }
        }

        actionManager.getAction(HelpActions.BOOKMARKEDIT).setEnabled(bookmarkCount>0);

    }
    /**
     * Removes the bookmark items from the last one back, then refills them from the map. Indexes 0
     * to 2 hold add, edit and the separator, so with three items it removes indexes 5, 4 and 3;
     * the post-decrement picks the index before lowering the count. The limit warning is re-armed
     * only when every stored bookmark fits in the menu.
     */
    private void resetBookmarkItems() {
        while (bookmarkCount>0) {
            bookmarksMenu.remove(2+(bookmarkCount--));
        }
        refreshBookmarkItems();
        canWarnBookmarkLimit =  getViewerFrame().getBookmarks().size() <= ViewerProperties.getProperties().getMaxMenuBookmarks();
    }

    private void initBookmarks() {

        // The listener must exist before the refresh, since each new item is given it.
        bookmarkListener = new BookmarkMenuListener();
        refreshBookmarkItems();
    }

    // Support items for encoding menu
    // The array should have an entry for each Java standard and common encoding which You
    //  would like to show as a menu entry.
    private static String[][] encodingTable = {
        {Res.iso88591Label, "ISO-8859-1"},{Res.iso88592Label, "ISO-8859-2"},{Res.windows1250Label, "windows-1250"},
        {Res.jisAutoDetectLabel, "JISAutoDetect"},{Res.shiftJisLabel, "Shift_JIS"},{Res.eucJpLabel, "EUC_JP"},
        {Res.big5Label, "Big5"},{Res.gb2312Label, "GB2312"},{Res.ksc5601Label, "KSC_5601"},{Res.eucKrLabel, "EUC-KR"},{Res.utf8Label, "UTF-8"},
    };

    /**
     * Fills the encoding submenu with one radio item per table row, all in one ButtonGroup so only
     * one stays selected. The row whose charset matches the help system's default encoding,
     * ignoring case, starts selected. Separators after rows 2, 5, 7 and 9 group the table into
     * ISO-8859-1 to windows-1250, the three Japanese entries, Big5 and GB2312, the two Korean
     * entries, then UTF-8. Each item's action command is its label, which the listener maps back
     * to a charset.
     */
    private void createEncodingItems(){
        // Setup signals when encoding was changed
        encodingListener = new EncodingMenuListener();
        JRadioButtonMenuItem mi=null;
        ButtonGroup buttonGroup = new ButtonGroup();
        boolean defLang=false;
        for (int i=0; i<encodingTable.length; i++){
            if(encodingTable[i][1].toLowerCase().equals(HelpSystem.getHelpSystem().getDefaultEncoding().toLowerCase())){
                defLang=true;
            }
            else{
                defLang=false;
            }
            mi= new JRadioButtonMenuItem(encodingTable[i][0], defLang);
            mi.addActionListener(encodingListener);
            buttonGroup.add(mi);
            encodingMenu.add(mi);
            if((i==2)||(i==5)||(i==7)||(i==9))
                encodingMenu.addSeparator();
        }
    }

    protected ViewerFrame getViewerFrame() {
        return viewerFrame;
    }


    /**
     * Must be set before init or any bookmark method, all of which read the frame's bookmark map.
     */
    protected void setViewerFrame(ViewerFrame newViewerFrame ) {
        viewerFrame = newViewerFrame;
    }


    /*********************************************************************************************************************
        Menu handlers
     *********************************************************************************************************************/

    class EncodingMenuListener implements ActionListener {

        /**
         * The item's action command is its label, so it is turned back into a charset name through
         * encodingTable before being passed to the browser.
         */
        public void actionPerformed(ActionEvent ev){
            JRadioButtonMenuItem mi = (JRadioButtonMenuItem) ev.getSource();
            getViewerFrame().getBrowser().setEncoding(HelpMenu.displayNameToCharset(mi.getActionCommand()));

        }
    }

    class BookmarkMenuListener implements ActionListener {

        /**
         * The action command holds the full bookmark title, which is the key for the URL in the
         * frame's bookmark map.
         */
        public void actionPerformed(ActionEvent ev)	{
            JMenuItem mi = (JMenuItem)ev.getSource();

            getViewerFrame().getBrowser().gotoLocation((String)getViewerFrame().getBookmarks().get(mi.getActionCommand()) );

        }
    }

    /**
     * Checks the radio item for an encoding name. The name is lowercased, mapped through
     * encodingAliases and then to a table label; for example "MS932" becomes "ms932", then
     * "Shift_JIS", then the Shift_JIS label. A null or unknown name falls back to the help
     * system's default encoding. The scan compares each item's action command with the label and
     * passes over separators, for which getItem gives null.
     */
    protected void selectEncodingMenu(String encoding) {
        JMenuItem m = null;

        String displayName = null;
        if (encoding != null)
            displayName = charsetToDisplayName(canonicalEncoding(encoding.toLowerCase()));

        if (displayName == null)
            displayName = charsetToDisplayName(canonicalEncoding(HelpSystem.getHelpSystem().getDefaultEncoding().toLowerCase()));

        int count = encodingMenu.getItemCount();

        if (displayName != null)
            for (int i = 0; i<count; i++) {
                m = encodingMenu.getItem(i);
                if (m!=null && m.getActionCommand().equals(displayName)) {
                    break;
                }
            }
        if (m != null) m.setSelected(true);
    }

    /**
     * initialize this help viewer menu
     */
    public void init() {

        // Order matters: createMenus creates the encoding submenu that createEncodingItems fills.
        createMenus();
        createEncodingItems();
    }

    /**
     * Case-insensitive lookup from a menu label to its charset name; returns null when no row
     * matches.
     */
    static String displayNameToCharset(String displayName) {
        displayName=displayName.toLowerCase();
        for (int i=0; i<encodingTable.length; i++){
            if (displayName.equals(encodingTable[i][0].toLowerCase())) {
                 return encodingTable[i][1];
             }
        }
        return null;
    }

    /**
     * Reverse lookup from charset name to menu label, also ignoring case. It returns null for
     * names not in the table, such as aliases not yet passed through canonicalEncoding.
     */
    static String charsetToDisplayName(String encoding){
        encoding=encoding.toLowerCase();
        for (int i=0; i<encodingTable.length; i++){
            if (encoding.equals(encodingTable[i][1].toLowerCase())) {
                 return encodingTable[i][0];
             }
        }
        return null;
    }

    /**
     * Maps a known alias, matched in lowercase, to the table's charset name, for example "cp1252"
     * to "ISO-8859-1"; any other name is returned as given.
     */
    static String canonicalEncoding(String encoding){
        String r;
        r=(String)encodingAliases.get(encoding.toLowerCase());
        if(r==null)
            return encoding;
        return r;
    }
}
