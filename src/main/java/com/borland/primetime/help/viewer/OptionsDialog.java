/*
 * Shows a dialog for editing the help viewer's proxy and process settings, backed by the shared
 * ViewerProperties object. The constructor creates every component first and then calls
 * initComponents, which wires listeners, builds the layout and finally copies the stored
 * properties into the widgets. Change listeners on the proxy and separate-VM boxes keep dependent
 * controls enabled or disabled as the user clicks. On OK, saveAndClose writes the widget values
 * back, saves them, warns when the separate-process choice differs from the running help system,
 * and then applies that choice and disposes.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionsDialog extends DefDialog {
   FlowLayout buttonLayout;
   JButton okButton;
   JButton cancelButton;
   JPanel buttonPanel;
   Action dismissAction;
   /**
    * Fetched once in the constructor, read by initComponents to fill the widgets and written by
    * saveAndClose.
    */
   ViewerProperties properties;
   JCheckBox useProxyBox;
   GridBagLayout optionsLayout;
   GridBagLayout proxyLayout;
   GridBagLayout mainLayout;
   JCheckBox dialogOnF1Box;
   JCheckBox separateVMBox;
   JPanel optionsPanel;
   JTextField proxyPortField;
   JLabel proxyPortLabel;
   JTextField proxyHostField;
   JLabel proxyHostLabel;
   JPanel proxyPanel;
   JPanel mainPanel;
   BorderLayout borderLayout;
   /**
    * Created by a field initializer, so it already exists when the constructor body calls
    * initComponents.
    */
   JPanel contentPanel = new JPanel();

   // The F1 dialog option is only available when help runs in the same VM.
   void onSeparateVMChanged(ChangeEvent event) {
      // The state is recomputed from isSelected on every event, so extra change events from
      // rollover or press are harmless.
      if (this.separateVMBox.isSelected()) {
         this.dialogOnF1Box.setEnabled(false);
      } else {
         this.dialogOnF1Box.setEnabled(true);
      }

   }

   /**
    * Labels are toggled along with the fields so the whole host/port block greys out together.
    */
   void setProxyFieldsEnabled(boolean enabled) {
      this.proxyHostField.setEnabled(enabled);
      this.proxyPortField.setEnabled(enabled);
      this.proxyHostLabel.setEnabled(enabled);
      this.proxyPortLabel.setEnabled(enabled);
   }

   void onProxyToggled(ChangeEvent event) {
      this.setProxyFieldsEnabled(this.useProxyBox.isSelected());
   }

   void closeDialog(ActionEvent event) {
      this.dispose();
   }

   void saveAndClose(ActionEvent event) {
      // Host and port are written only while the proxy box is ticked, so unticking leaves the
      // previously stored values in place; the port stays a string with no numeric check here.
      boolean useProxy = this.useProxyBox.isSelected();
      this.properties.setUseProxy(useProxy);
      if (useProxy) {
         String host = this.proxyHostField.getText();
         this.properties.setProxyHost(host);
         String port = this.proxyPortField.getText();
         this.properties.setProxyPort(port);
      }

      // A mismatch between the running help mode and the box means the new mode needs a host
      // restart, so the user is told before anything is saved.
      if (HelpSystem.getHelp().isSeparateProcess() != this.separateVMBox.isSelected()) {
         JOptionPane.showMessageDialog(this, MessageFormat.format(Res.restartHostFormat, HelpSystem.getHostAppName()));
      }

      this.properties.setSeparateVM(this.separateVMBox.isSelected());
      this.properties.setDialogOnF1(this.dialogOnF1Box.isSelected());
      ViewerProperties.save();
      // The running help object is updated only after the properties are saved.
      HelpSystem.getHelp().setSeparateProcess(this.separateVMBox.isSelected());
      this.dispose();
   }

   void initComponents() throws Exception {
      this.contentPanel.setLayout(this.borderLayout);
      // Cancel goes through this action, which disposes without touching properties.
      this.dismissAction = new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            OptionsDialog.this.closeDialog(event);
         }
      };
      this.mainPanel.setLayout(this.mainLayout);
      this.proxyPanel.setLayout(this.proxyLayout);
      this.proxyHostLabel.setDisplayedMnemonic(Res.hostMnemonic.charAt(0));
      this.proxyHostLabel.setLabelFor(this.proxyHostField);
      this.proxyHostLabel.setText(Res.hostText);
      this.proxyPortLabel.setDisplayedMnemonic(Res.portMnemonic.charAt(0));
      this.proxyPortLabel.setLabelFor(this.proxyPortField);
      this.proxyPortLabel.setText(Res.portText);
      this.optionsPanel.setLayout(this.optionsLayout);
      this.separateVMBox.setMnemonic(Res.separateVMMnemonic.charAt(0));
      this.separateVMBox.setText(Res.separateVMText);
      this.separateVMBox.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent event) {
            OptionsDialog.this.onSeparateVMChanged(event);
         }
      });
      this.dialogOnF1Box.setMnemonic(Res.simpleDialogMnemonic.charAt(0));
      this.dialogOnF1Box.setText(Res.simpleDialogText);
      this.useProxyBox.setMnemonic(Res.useProxyMnemonic.charAt(0));
      this.useProxyBox.setText(Res.useProxyText);
      this.useProxyBox.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent event) {
            OptionsDialog.this.onProxyToggled(event);
         }
      });
      this.cancelButton.setText(Res.optionsCancelText);
      this.cancelButton.addActionListener(this.dismissAction);
      this.okButton.setText(Res.optionsOkText);
      this.okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            OptionsDialog.this.saveAndClose(event);
         }
      });
      this.buttonPanel.setLayout(this.buttonLayout);
      this.buttonLayout.setAlignment(FlowLayout.RIGHT);
      this.getContentPane().add(this.contentPanel);
      this.contentPanel.add(this.mainPanel, "Center");
      // In the main panel, row 0 holds the proxy block, row 1 the options and row 2 the buttons;
      // only the button row has vertical weight, so it takes the spare height and its SOUTHEAST
      // anchor pins the buttons bottom-right.
      this.mainPanel.add(this.proxyPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // The 28-pixel left inset indents the host and port rows under the proxy checkbox, which
      // spans both columns in row 0.
      this.proxyPanel.add(this.proxyHostLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 28, 6, 6), 0, 0));
      this.proxyPanel.add(this.proxyHostField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      this.proxyPanel.add(this.proxyPortLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 28, 6, 6), 0, 0));
      this.proxyPanel.add(this.proxyPortField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      this.proxyPanel.add(this.useProxyBox, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      this.mainPanel.add(this.optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // gridy, not insertion order, sets the order, so this box appears below the separate-VM box
      // added after it.
      this.optionsPanel.add(this.dialogOnF1Box, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      this.optionsPanel.add(this.separateVMBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      this.mainPanel.add(this.buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.buttonPanel.add(this.okButton, null);
      this.buttonPanel.add(this.cancelButton, null);
      // Widgets are filled only after the listeners are attached, so setSelected on the
      // separate-VM box fires onSeparateVMChanged when the stored value is true.
      boolean useProxy = this.properties.isUseProxy();
      this.useProxyBox.setSelected(useProxy);
      // Needed explicitly because setSelected(false) on an already unselected box fires no change
      // event, which would leave the proxy fields enabled.
      this.setProxyFieldsEnabled(useProxy);
      // A null stored host or port leaves the field empty instead of passing null to setText.
      if (this.properties.getProxyHost() != null) {
         this.proxyHostField.setText(this.properties.getProxyHost());
      }

      if (this.properties.getProxyPort() != null) {
         this.proxyPortField.setText(this.properties.getProxyPort());
      }

      this.separateVMBox.setSelected(this.properties.isSeparateVM());
      this.dialogOnF1Box.setSelected(this.properties.isDialogOnF1());
      this.setCancelButton(this.cancelButton);
      this.setDefaultButton(this.okButton);
   }

   public OptionsDialog() {
      // With no owner, an empty title and modal false, the dialog is modeless.
      this(null, "", false);
   }

   public OptionsDialog(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.borderLayout = new BorderLayout();
      this.mainPanel = new JPanel();
      this.proxyPanel = new JPanel();
      this.proxyHostLabel = new JLabel();
      this.proxyHostField = new JTextField();
      this.proxyPortLabel = new JLabel();
      this.proxyPortField = new JTextField();
      this.optionsPanel = new JPanel();
      this.separateVMBox = new JCheckBox();
      this.dialogOnF1Box = new JCheckBox();
      this.mainLayout = new GridBagLayout();
      this.proxyLayout = new GridBagLayout();
      this.optionsLayout = new GridBagLayout();
      this.useProxyBox = new JCheckBox();
      // Must be assigned before initComponents, which reads it.
      this.properties = ViewerProperties.getProperties();
      this.buttonPanel = new JPanel();
      this.cancelButton = new JButton();
      this.okButton = new JButton();
      this.buttonLayout = new FlowLayout();

      try {
         this.initComponents();
         this.pack();
         // The fixed 350x200 size replaces whatever size pack computed.
         this.setSize(350, 200);
      } catch (Exception e) {
         // A failure during setup is only printed, so construction still finishes with a possibly
         // partly built dialog.
         e.printStackTrace();
      }

   }
}
