/*
 * Wraps a PageLayoutPanel in a dialog with OK and Cancel buttons: OK calls the panel's
 * saveSettings and then disposes, while Cancel disposes without calling it. The two constructors
 * differ only in owner type (Dialog or Frame). Each creates the components, then runs
 * initComponents, pack and a fixed 400x300 size, so component creation must come before
 * initComponents.
 */
package com.borland.primetime.help.viewer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class PageLayoutDialog extends DefDialog {
   GridBagLayout layout;
   JButton cancelButton;
   JButton okButton;
   PageLayoutPanel layoutPanel;
   JPanel buttonPanel;
   JPanel contentPanel = new JPanel();

   private void initComponents() throws Exception {
      this.contentPanel.setLayout(this.layout);
      this.okButton.setText(Res.pageLayoutOkText);
      this.cancelButton.setText(Res.pageLayoutCancelText);
      this.getContentPane().add(this.contentPanel);
      // The button row has all the vertical weight and a SOUTHEAST anchor, so it keeps the buttons
      // at the bottom-right while the layout panel in row 0 stretches horizontally.
      this.contentPanel.add(this.buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
      this.buttonPanel.add(this.okButton, null);
      this.buttonPanel.add(this.cancelButton, null);
      this.contentPanel.add(this.layoutPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      this.okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // saveSettings runs before dispose; the cancel listener below never calls it.
            PageLayoutDialog.this.layoutPanel.saveSettings();
            PageLayoutDialog.this.dispose();
         }
      });
      this.cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            PageLayoutDialog.this.dispose();
         }
      });
      this.setDefaultButton(this.okButton);
      this.setCancelButton(this.cancelButton);
   }

   public PageLayoutDialog() {
      // The cast picks the Frame constructor, since a bare null would match both the Dialog and
      // the Frame overloads.
      this((Frame)null, "", false);
   }

   public PageLayoutDialog(Dialog owner, String title, boolean modal) {
      super(owner, title, modal);
      // The fields are created here because initComponents uses them; contentPanel comes from its
      // field initializer.
      this.buttonPanel = new JPanel();
      this.layoutPanel = new PageLayoutPanel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.layout = new GridBagLayout();

      try {
         this.initComponents();
         this.pack();
         // The fixed size replaces the size pack computed.
         this.setSize(400, 300);
      } catch (Exception e) {
         // Setup errors are only printed, leaving the dialog constructed.
         e.printStackTrace();
      }

   }

   public PageLayoutDialog(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.buttonPanel = new JPanel();
      this.layoutPanel = new PageLayoutPanel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.layout = new GridBagLayout();

      try {
         this.initComponents();
         this.pack();
         // Same fixed 400x300 size as the Dialog-owned constructor.
         this.setSize(400, 300);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
