/*
 * Modal dialog that reads search text from an editable combo box and drives the HtmlBrowser's
 * search. The constructors lay out the components, fill the combo from the browser's search list
 * and show the dialog. Find Next and Close clicks reach doSearch and cancelSearch through
 * LocalActionListener and the static searchAction and cancelAction helpers, and closing the window
 * also cancels. doSearch moves the text to the top of the history and asks the browser to cancel
 * its earlier search only when the text changed. Cancelling notifies the browser, detaches
 * listeners, drops component references and disposes, so the dialog is not usable afterwards.
 */
package com.borland.primetime.help.viewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/** Find dialog for HelpViewer
*/
public class FindDialog extends DefDialog implements KeyListener {
  JButton findButton = new JButton();
  JButton cancelButton = new JButton() ;
  JPanel buttonPanel = new JPanel();
  private HtmlBrowser browser;
  /**
   * Static because it is passed to super, and instance fields cannot be read before the superclass
   * constructor runs.
   */
  private static String title = Res.findTitle;
  //the last text the user searched for
  private String lastSearchText;

  private LocalActionListener actionListener; 
  GridBagLayout layout = new GridBagLayout();
  JPanel contentPanel = new JPanel(); 

  JLabel messageLabel = new JLabel();
  JComboBox searchCombo  = new JComboBox();

  static void cancelAction(FindDialog dialog) {
    dialog.cancelSearch();
  }

  static void searchAction(FindDialog dialog) {
    dialog.doSearch();
  }

  private void layoutComponents() throws Exception {
    searchCombo.setPreferredSize(new Dimension(350, 33));
    searchCombo.setEditable( true );
    // The listener is also put on the editor component, which gets focus while the user types, so
    // keyReleased sees Alt+F6 there as well as on the dialog.
    searchCombo.getEditor().getEditorComponent().addKeyListener(this);

    contentPanel.setLayout(layout);
    findButton.setText(Res.findNextText);
    findButton.setDefaultCapable(true);
    messageLabel.setText( Res.textToFindLabel );
    

    cancelButton.setText(Res.closeText);
    contentPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    contentPanel.add(searchCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    contentPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(findButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(contentPanel);
    setDefaultButton(findButton);
    setCancelButton(cancelButton);
  }

  private void setupDialog() {
    int n = browser.getSearchList().size();
    for (int i=0;i<n ; i++) {
       searchCombo.addItem(browser.getSearchList().elementAt(i));
    }
    // Places the dialog 50 pixels right of and 100 pixels below the owner's top-left corner, and
    // turns auto centering off so this position is kept.
    setLocation( getOwner().getLocation().x + 50, getOwner().getLocation().y + 100 );
    setAutoCenter(false);

    // handles button action events
    actionListener = new LocalActionListener();
    findButton.addActionListener(actionListener);
    cancelButton.addActionListener(actionListener);
    this.addKeyListener(this);
    this.pack();
    searchCombo.getEditor().getEditorComponent().requestFocus();
  }

  private void cleanup() {
    cancelButton.removeActionListener(actionListener);
    findButton.removeActionListener(actionListener);

    // cleanup nulls the component fields, so it must be followed by dispose, as cancelSearch does.
    contentPanel.removeAll();

    //clean up and dispose of components the user cannot see anymore
    if (searchCombo.getItemCount() > 0)
      searchCombo.removeAllItems();

    messageLabel.removeAll();
    this.removeAll();
    this.getContentPane().removeAll();
    this.removeKeyListener(this);
    actionListener = null;
    cancelButton = null;
    findButton = null;
    layout     = null;
    contentPanel = null;
    searchCombo = null;
    messageLabel = null;
  }

  private void rememberSearchText() {
      //move the entered text to the top of the search history
      String text = ((JTextComponent)searchCombo.getEditor().getEditorComponent()).getText();
      // Null or empty text leaves the history unchanged. Only the first matching entry is removed,
      // then the text goes in at index 0 and is selected; for history [a, b, c] and text b the
      // result is [b, a, c].
      if (text !=null && text.length() != 0) {
        //look for the text in the history and remove it
        int n = searchCombo.getItemCount();
        for (int i=0; i<n; i++) {
          if (searchCombo.getItemAt(i).toString().equals(text)) {
            searchCombo.removeItemAt(i);
            break;
          }
        }
        searchCombo.insertItemAt(text, 0);
        searchCombo.setSelectedIndex(0);
      }
  }

  private void init() {
    try {
      layoutComponents();
      setupDialog();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /** user has canceled this search */
  private void cancelSearch() {
    //let the browser know about this peculiar action
    browser.searchCancel();
    cleanup();
    this.dispose();
  }

  private void doSearch() {

    // The dialog is hidden while the browser searches and shown again afterwards; being modal,
    // show then blocks until it is hidden again.
    this.hide();
    rememberSearchText();
    //get the selected text and search for it!
    String text = ((JTextComponent)searchCombo.getEditor().getEditorComponent()).getText();
    //see if text has changed from previous search
    if (lastSearchText != null)
      if (!lastSearchText.equals(text))
      {
        // With the same text as last time no cancel is sent, so repeated Find Next clicks reach
        // searchFor back to back; the first search never cancels, since lastSearchText starts
        // null.
        browser.searchCancel();
      }
    lastSearchText = text;
    browser.searchFor( text );
    this.show();
  }

  // listen to window close action
  protected void processWindowEvent(WindowEvent e) {

    // The superclass handles the event first; WINDOW_CLOSING then ends the search just as the
    // Close button does.
    super.processWindowEvent(e);

    if ( e.getID() == WindowEvent.WINDOW_CLOSING) {
          cancelSearch();
    }
  }

  public void keyTyped(KeyEvent e) {

  }

  public void keyPressed(KeyEvent e) {

  }

  public void keyReleased(KeyEvent e) {

    // Only the release of Alt+F6 is consumed; pressed and typed events pass through.
    if ( e.getKeyCode() == KeyEvent.VK_F6 &&
         e.isAltDown() == true
    )
    {     //intercept this key sequence so the browser
          //doesn't do his bit
         e.consume();
    }
  }
  
  // constructor for a dialog owner
  public FindDialog(JDialog owner, HtmlBrowser browser)  {

    super(owner, title, true);
    this.browser = browser;
    init();
    // The dialog is modal, so this call keeps the constructor from returning until the dialog is
    // hidden or disposed.
    show();                       
  }

  // constructor for a frame owner
  public FindDialog(JFrame owner, HtmlBrowser browser)  {

    super(owner, title, true);
    this.browser = browser;
    init();
    show();
  }

  /**
   * One instance is registered on both buttons and dispatches by comparing the event source with
   * each.
   */
  class LocalActionListener  implements ActionListener {

    private final FindDialog owner;

    public void actionPerformed(ActionEvent e) {

      // find dialog items
      Object source = e.getSource();

      if (source == owner.findButton)
        searchAction(owner);

      if (source == owner.cancelButton)
        cancelAction(owner);
    }

    LocalActionListener() {
      owner = FindDialog.this;
    }

  }  // end of class
}
