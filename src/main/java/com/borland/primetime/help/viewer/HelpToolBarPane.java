/*
 * Builds the help viewer's top panel: a row of icon buttons for navigation and a bar with a combo
 * box for choosing the current bookset, both placed in a BorderLayout. The constructor gets the
 * shared BookSetManager and calls jbInit, which reads the starting visibility flags from
 * ViewerProperties, creates the buttons, fills the combo and registers this pane as a bookset
 * listener. Bookset choices flow both ways. A pick in the combo calls setBookset, and
 * booksetChanged refills the combo from the manager. The booksetUpdating flag keeps a refill from
 * being sent back as a user pick. Each setShow* setter stores its flag and calls refreshBars to
 * re-place the bars.
 */
package com.borland.primetime.help.viewer;

import com.brabetix.runtimehelp.ClassAliasFallback;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class HelpToolBarPane extends JPanel implements BooksetListener {

    private ToolBarButton nextTopicButton;
    private ToolBarButton previousTopicButton;
    private ToolBarButton syncTocButton;
    private ToolBarButton searchButton;
    private ToolBarButton printButton;
    private ToolBarButton homeButton;
    private ToolBarButton forwardButton;
    private ToolBarButton backButton;
    private JLabel booksetLabel;
    private JToolBar addressBar;
    private JComboBox booksetCombo;
    private JToolBar subsetBar;
    private JLabel addressLabel = new JLabel(com.borland.primetime.help.viewer.Res.addressLabel);
    private JComboBox addressCombo;
    /**
     * True only while booksetChanged is refilling the combo. The combo's action listener checks
     * it, so the events fired by removeAllItems, addItem and setSelectedItem do not call
     * setBookset and push the same bookset back into the manager.
     */
    private boolean booksetUpdating;
    private BookSetManager bookSetManager;
    /**
     * jbInit uses the labels, combos and manager, so they are assigned first. An exception from
     * jbInit is caught and ignored, so construction itself does not throw.
     */
    public HelpToolBarPane() {
        booksetLabel = new JLabel(com.borland.primetime.help.viewer.Res.booksetLabel);
        booksetCombo = new JComboBox();
        addressCombo = new JComboBox();
        bookSetManager = BookSetManager.getBookSetManager();
        try {
            jbInit();
        } catch (Exception jbe) {
        }
    }

    /**
     * Refills the combo with the manager's current list of names and selects the current bookset's
     * name; the event argument is not read.
     */
    public void booksetChanged(BooksetEvent event) {
        booksetUpdating = true;
        try {
            booksetCombo.removeAllItems();
            String[] names = bookSetManager.getBooksetNames();
            for (int i = 0; i < names.length; i++) {
                booksetCombo.addItem(names[i]);
            }
            booksetCombo.setSelectedItem(bookSetManager.
                                         getCurrentBookset().getName());

        } catch (Exception ex) {
        }
        // This reset sits after the catch, so it runs even when refilling threw, and the combo's
        // listener is live again.
        booksetUpdating = false;
    }

    /**
     * Visibility flags. jbInit sets the first one and the address bar flag from ViewerProperties
     * and starts the subset bar hidden.
     */
    private boolean showToolbar;
    private boolean showSubsetBar;
    private boolean showAddressBar;
    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isShowSubsetBar() {
        return showSubsetBar;
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    /**
     * Each setter calls refreshBars straight away, so a flag change is applied to the layout at
     * once.
     */
    public void setShowToolbar(boolean f) {
        showToolbar = f;
        refreshBars();
    }

    public void setShowSubsetBar(boolean f) {
        showSubsetBar = f;
        refreshBars();
    }

    public void setShowAddressBar(boolean f) {
        showAddressBar = f;
        refreshBars();
    }

    /**
     * Removes both bars and adds back only those whose flags are set: the toolbar at NORTH, and
     * the subset bar at SOUTH, which also needs the viewer to have books. Removing first keeps a
     * bar from being added twice. Example: with showToolbar and showSubsetBar both true but
     * getBooks() returning null, only the toolbar is placed. It needs toolBar and subsetBar, which
     * jbInit creates.
     */
    private void refreshBars() {
        remove(toolBar);
        remove(subsetBar);
        if (showToolbar) {
            add(toolBar, BorderLayout.NORTH);
        }
        if (showSubsetBar &&
            HelpViewer.getHelpViewer().getBooks() != null) {
            add(subsetBar, BorderLayout.SOUTH);
        }
    }

    /**
     * canGoBack enables the Back button and canGoForward the Forward button.
     */
    void setNavigationEnabled(boolean canGoBack, boolean canGoForward) {
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
    }

    /**
     * Looks up the bookset by its name as shown in the combo and makes it current in the shared
     * manager.
     */
    private void setBookset(String name) {
        bookSetManager.setCurrentBookset(bookSetManager.getBookset(name));
    }

    private void jbInit() throws Exception {
        showAddressBar = ViewerProperties.getProperties().isShowAddressbar();
        showToolbar = ViewerProperties.getProperties().isShowToolbar();
        showSubsetBar = false;
        booksetLabel.setLabelFor(booksetCombo);
        addressLabel.setLabelFor(addressCombo);

        ActionManager am = ActionManager.getActionManager();

        ImageIcon imageDotDot = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(),
                "image/dotdotdot.gif"));

        // This one left-aligned FlowLayout is set on the address bar here and on the toolbar once
        // its buttons are added.
        FlowLayout layout = new FlowLayout();
        layout.setAlignment(layout.LEFT);
        addressBar = new JToolBar();


        addressBar.setBorderPainted(false);
        addressBar.setFloatable(false);
        addressBar.setLayout(layout);
        subsetBar = new JToolBar();
        subsetBar.setBorderPainted(false);
        subsetBar.setFloatable(false);
        // In a BorderLayout the combo in CENTER takes all the width the label at WEST leaves free.
        subsetBar.setLayout(new BorderLayout());
        addressBar.add(addressLabel);
        addressBar.add(addressCombo);

        subsetBar.add(booksetLabel, BorderLayout.WEST);
        subsetBar.add(booksetCombo, BorderLayout.CENTER);

        toolBar = new JToolBar();
        toolBar.setBorderPainted(false);
        toolBar.setFloatable(false);

        ImageIcon imageHome = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(), "image/home.gif"));
        // Home, Back, Forward and Print get a HelpDelegateAction bound to one of HtmlBrowser's
        // action keys. Search, SyncToc, Previous Topic and Next Topic instead take shared actions
        // from the ActionManager.
        HelpDelegateAction homeAction = new HelpDelegateAction(this,
                HtmlBrowser.HOME_ACTION);
        homeButton = new ToolBarButton(this, homeAction);
        homeButton.setIcon(imageHome);
        homeButton.setToolTipText(com.borland.primetime.help.viewer.Res.homeToolTip);
        toolBar.add(homeButton);

        ImageIcon imageBack = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(), "image/back.gif"));
        HelpDelegateAction backAction = new HelpDelegateAction(this,
                HtmlBrowser.BACK_ACTION);
        // Back and Forward are kept in fields so that setNavigationEnabled can enable or disable
        // them later.
        backButton = new ToolBarButton(this, backAction);
        backButton.setIcon(imageBack);
        backButton.setToolTipText(com.borland.primetime.help.viewer.Res.backToolTip);
        toolBar.add(backButton);

        ImageIcon imageForward = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(),
                "image/forward.gif"));
        HelpDelegateAction forwardAction = new HelpDelegateAction(this,
                HtmlBrowser.FORWARD_ACTION);
        forwardButton = new ToolBarButton(this, forwardAction);
        forwardButton.setIcon(imageForward);
        forwardButton.setToolTipText(com.borland.primetime.help.viewer.Res.forwardToolTip);
        toolBar.add(forwardButton);

        ImageIcon imagePrint = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(),
                "image/print.gif"));
        HelpDelegateAction printAction = new HelpDelegateAction(this,
                HtmlBrowser.PRINT_ACTION);
        printButton = new ToolBarButton(this, printAction);
        printButton.setIcon(imagePrint);
        printButton.setToolTipText(com.borland.primetime.help.viewer.Res.printToolTip);
        toolBar.add(printButton);

        ImageIcon imageSearch = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(), "image/find.gif"));
        searchButton = new ToolBarButton(this,
                                         am.getAction(HelpActions.SEARCH));
        searchButton.setIcon(imageSearch);
        searchButton.setToolTipText(com.borland.primetime.help.viewer.Res.searchToolTip);
        toolBar.add(searchButton);

        ImageIcon imageSyncToc = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(),
                "image/synctoc.gif"));
        syncTocButton = new ToolBarButton(this,
                                          am.getAction(HelpActions.SYNCTOC));
        syncTocButton.setIcon(imageSyncToc);
        syncTocButton.setToolTipText(com.borland.primetime.help.viewer.Res.syncTocToolTip);
        toolBar.add(syncTocButton);

        ImageIcon imagePreviousTopic = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(),
                "image/previous.gif"));
        previousTopicButton = new ToolBarButton(this,
                am.getAction(HelpActions.PREVIOUSTOPIC));
        previousTopicButton.setIcon(imagePreviousTopic);
        previousTopicButton.setToolTipText(com.borland.primetime.help.viewer.
                                           Res.previousTopicToolTip);
        toolBar.add(previousTopicButton);

        ImageIcon imageNextTopic = new ImageIcon(com.brabetix.runtimehelp.
                ClassAliasFallback.getResourceUrl(getClass(), "image/next.gif"));
        nextTopicButton = new ToolBarButton(this,
                                            am.getAction(HelpActions.NEXTTOPIC));
        nextTopicButton.setIcon(imageNextTopic);
        nextTopicButton.setToolTipText(com.borland.primetime.help.viewer.Res.nextTopicToolTip);
        toolBar.add(nextTopicButton);
        // Replaces the toolbar's own layout with the shared flow layout, so the buttons stay
        // left-aligned and wrap onto further rows when the pane is narrow.
        toolBar.setLayout(layout);

        this.setLayout(new BorderLayout());

        // Same fill as booksetChanged, but done before the action listener is added below, so
        // these selections cannot reach setBookset even though the flag is not set.
        String[] names = bookSetManager.getBooksetNames();
        for (int i = 0; i < names.length; i++) {
            booksetCombo.addItem(names[i]);
        }
        booksetCombo.setSelectedItem(bookSetManager.getCurrentBookset().getName());
        // From here on, changes made through the manager reach booksetChanged.
        bookSetManager.addBooksetListener(this);

        // Places the bars by the flags just read. The subset bar starts hidden because
        // showSubsetBar was set to false above.
        refreshBars();
        booksetCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Skips events caused by a refill in booksetChanged; only real user picks change
                // the bookset.
                if (!booksetUpdating) {
                    setBookset( (String) booksetCombo.getSelectedItem());
                }
            }
        });

    }

    private JToolBar toolBar;
}
