/*
 * Fills a list model with the frame's bookmark titles, in the order the bookmark list returns its
 * keys, and keeps the model and the bookmark list in step on each button. The dialog is modal, so
 * the show call in the constructor blocks until Done or Go to disposes it.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Modal editor of the frame's bookmarks: move up or down, remove one or all, or go to one. Every
 * change is made on the bookmark list at once. The constructor returns when the dialog is closed.
 */
public class BookmarkEditor extends DefDialog implements ActionListener {
  private ViewerFrame frame;
  private DefaultListModel model = new DefaultListModel();
  private JList list = new JList(model);
  private JButton upButton = new JButton(Res.moveUpText);
  private JButton downButton = new JButton(Res.moveDownText);
  private JButton removeButton = new JButton(Res.removeText);
  private JButton removeAllButton = new JButton(Res.removeAllText);
  private JButton gotoButton = new JButton(Res.gotoText);
  private JButton doneButton = new JButton(Res.doneText);

  public BookmarkEditor(ViewerFrame frame) {
    super(frame, Res.bookmarkEditorTitle, true);
    this.frame = frame;
    for (Enumeration titles = frame.getBookmarks().keys(); titles.hasMoreElements(); ) {
      model.addElement(titles.nextElement());
    }
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 6));
    JButton[] all = {upButton, downButton, removeButton, removeAllButton, gotoButton, doneButton};
    for (int i = 0; i < all.length; i++) {
      buttons.add(all[i]);
      all[i].addActionListener(this);
    }
    JPanel content = new JPanel(new BorderLayout(6, 6));
    content.setBorder(new EmptyBorder(6, 6, 6, 6));
    JScrollPane scroller = new JScrollPane(list);
    scroller.setPreferredSize(new Dimension(300, 200));
    content.add(scroller, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.EAST);
    getContentPane().add(content);
    setCancelButton(doneButton);
    pack();
    show();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == doneButton) {
      dispose();
      return;
    }
    if (e.getSource() == removeAllButton) {
      model.clear();
      frame.getBookmarks().clear();
      return;
    }
    // Every remaining button needs a selection; with none selected, nothing happens.
    int i = list.getSelectedIndex();
    if (i < 0) return;
    Object title = model.get(i);
    BookmarkList bookmarks = frame.getBookmarks();
    if (e.getSource() == gotoButton) {
      // The url is looked up by title before disposing, and the bookmark stays in the list.
      frame.getBrowser().gotoLocation((String)bookmarks.get(title));
      dispose();
      return;
    }
    // The title leaves the model for remove, up and down alike; for a move it is reinserted at its
    // new place.
    model.remove(i);
    if (e.getSource() == removeButton) {
      bookmarks.remove(title);
      return;
    }
    // Indexes count after the removal. Up from 0 stays at 0, and up from 1 goes to 0. Down on the
    // last of four items gives min(4, 3) = 3, so the item stays last.
    int to = e.getSource() == upButton ? Math.max(i - 1, 0) : Math.min(i + 1, model.size());
    model.add(to, title);
    list.setSelectedIndex(to);
    // The list keeps the order things were put in, so it is refilled in the new order.
    Hashtable urls = new Hashtable(bookmarks);
    // The urls are read back from the copy taken just above, because the clear drops them; each
    // title is then put back in model order.
    bookmarks.clear();
    for (int j = 0; j < model.size(); j++) {
      bookmarks.put(model.get(j), urls.get(model.get(j)));
    }
  }
}
