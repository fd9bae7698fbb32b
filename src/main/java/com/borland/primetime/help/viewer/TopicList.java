package com.borland.primetime.help.viewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A list of topics that opens the selected one on a click or on Enter, with searchWords, when
 * set, highlighted in the page.
 */
public class TopicList extends JList {
  private ViewerFrame frame;
  String[] searchWords;

  public TopicList(ViewerFrame frame) {
    this.frame = frame;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        showSelectedTopic();
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          showSelectedTopic();
        }
      }
    });
  }

  public void setData(SearchTopic[] topics) {
    setListData(topics);
  }

  private void showSelectedTopic() {
    SearchTopic topic = (SearchTopic)getSelectedValue();
    if (topic != null) {
      frame.getBrowser().gotoLocation(topic.location, topic.anchor, searchWords);
    }
  }
}
