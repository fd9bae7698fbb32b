/*
 * Builds the navigation side of the help viewer: a toolbar pane on top and a tabbed pane below
 * holding the contents, index and search panels, in that order. A change listener reacts to the
 * selected tab index, so its cases depend on the order in which buildUi adds the tabs. The index
 * and search tabs build their UI and take focus later on the event thread; the contents tab is
 * notified at once. Topic queries and navigation are handed straight to the contents panel's tree.
 * The panel also listens for keys on itself and every child that exists at construction.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NavPanel extends JPanel implements KeyListener {
   LocalChangeListener changeListener;
   HelpToolBarPane toolBarPane;
   ViewerFrame viewerFrame;
   private JTabbedPane tabbedPane;
   private IndexPanel indexPanel;
   private SearchPanel searchPanel;
   private TocPanel tocPanel;
   private JPanel containerPanel;
   private Font baseFont;

   class LocalChangeListener implements ChangeListener {
      private final NavPanel navPanel = NavPanel.this;

      public void stateChanged(ChangeEvent e) {
         int ix = navPanel.tabbedPane.getSelectedIndex();
         // Tab indexes match the add order in buildUi: 0 is contents, 1 is index, 2 is search.
         switch (ix) {
         case 0:
            navPanel.tocPanel.onTabSelected();
            break;
         case 2:
            // Deferred with invokeLater so the search panel is built, the divider adjusted and
            // focus moved after the tab switch has finished.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  navPanel.searchPanel.buildUI();
                  viewerFrame.adjustDivider();
                  navPanel.searchPanel.focusEntry();
               }
            });
            break;
         case 1:
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  navPanel.indexPanel.buildUI();
                  navPanel.indexPanel.focusEntry();
               }
            });
            break;
         }
      }
   }

   public boolean isShowToolbar() {
      return toolBarPane.isShowToolbar();
   }

   public boolean isShowSubsetBar() {
      return toolBarPane.isShowSubsetBar();
   }

   public boolean isShowAddressBar() {
      return toolBarPane.isShowAddressBar();
   }

   public void setShowToolbar(boolean pv) {
      toolBarPane.setShowToolbar(pv);
      // Re-lays out the panel so the changed bar visibility takes effect.
      validate();
   }

   public void setShowSubsetBar(boolean pv) {
      toolBarPane.setShowSubsetBar(pv);
      validate();
   }

   public void setShowAddressBar(boolean pv) {
      toolBarPane.setShowAddressBar(pv);
      validate();
   }

   public void gotoTopic(int index) {
      tocPanel.showTopic(index);
      tocPanel.topicTree.selectTopic(index);
   }

   public int getMaxTopicId() {
      return tocPanel.topicTree.getMaxTopicId();
   }

   public void setCurrentTopicId(int i) {
      tocPanel.topicTree.setCurrentTopicId(i);
   }

   public int getCurrentTopicId() {
      return tocPanel.topicTree.getCurrentTopicId();
   }

   public int getTopicId(String headingText, String topicPath) {
      return tocPanel.topicTree.getTopicId(headingText, topicPath);
   }

   public int syncToc(String headingText, String topicPath) {
      int index = tocPanel.topicTree.syncToc(headingText, topicPath);
      // -1 means no matching topic. Only a match switches to the contents tab, which runs the
      // tab-0 branch if the tab actually changes.
      if (index != -1) {
         tabbedPane.setSelectedIndex(0);
      }
      return index;
   }

   void applyState(boolean hasHistoryPrevious, boolean hasHistoryNext) {
   }

   public void keyReleased(KeyEvent keyEvent) {
   }

   public void keyTyped(KeyEvent keyEvent) {
   }

   public void keyPressed(KeyEvent keyEvent) {
      // Alt+F6 is consumed here so later listeners on the same component do not act on it.
      if ((keyEvent.getKeyCode() == KeyEvent.VK_F6) && keyEvent.isAltDown()) {
         keyEvent.consume();
      }
   }

   /**
    * Walks the component tree recursively; components added after construction get no listener.
    */
   protected void listenForKeys(Component com) {
      com.addKeyListener(this);
      if (com instanceof Container) {
         Container ccom = (Container) com;
         int count = ccom.getComponentCount();
         for (int i = 0; i < count; i++) {
            listenForKeys(ccom.getComponent(i));
         }
      }
   }

   protected void clearTocSelection() {
      tocPanel.clearTocSelection();
   }

   private void addTabChangeListener() {
      changeListener = new LocalChangeListener();
      tabbedPane.addChangeListener(changeListener);
   }

   private void buildUi() {
      setLayout(new BorderLayout());
      try {
         // Falls back to plain 12-point Dialog if parsing throws.
         baseFont = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog", Font.PLAIN, 12));
      } catch (Exception e) {
         baseFont = new Font("Dialog", Font.PLAIN, 12);
      }
      setFont(baseFont);

      toolBarPane = new HelpToolBarPane();

      tocPanel = new TocPanel(viewerFrame);
      indexPanel = new IndexPanel(viewerFrame);
      searchPanel = new SearchPanel(viewerFrame);

      tabbedPane = new JTabbedPane();
      tabbedPane.setTabPlacement(JTabbedPane.TOP);
      tabbedPane.add(tocPanel, Res.tocTabTitle);
      tabbedPane.add(indexPanel, Res.indexTabTitle);
      tabbedPane.add(searchPanel, Res.searchTabTitle);
      tabbedPane.setSelectedIndex(0);

      tabbedPane.setFont(baseFont);

      add(toolBarPane, BorderLayout.NORTH);
      add(tabbedPane, BorderLayout.CENTER);
   }

   public NavPanel(ViewerFrame viewerFrame) {
      this.viewerFrame = viewerFrame;
      try {
         buildUi();
         addTabChangeListener();
         listenForKeys(this);
         // The listener is attached after buildUi has already selected tab 0, so it is called once
         // by hand to run the contents-tab behavior. Passing null works because stateChanged never
         // reads the event.
         changeListener.stateChanged(null);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
