package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for a URL or, through Browse, a file to open in the viewer.
 */
public class FileOpenDialog extends DefDialog implements ActionListener {
  private JTextField urlField = new JTextField(30);
  private JButton browseButton = new JButton(Res.browseText);
  private JButton okButton;
  private boolean approved;

  /** An empty title gives the dialog its own. */
  public FileOpenDialog(Frame owner, String title, boolean modal) {
    super(owner, title.length() == 0 ? Res.openUrlTitle : title, modal);
    JPanel content = new JPanel(new BorderLayout(6, 6));
    content.setBorder(new EmptyBorder(6, 6, 6, 6));
    content.add(new JLabel(Res.locationLabel), BorderLayout.NORTH);
    content.add(urlField, BorderLayout.CENTER);
    content.add(browseButton, BorderLayout.EAST);
    BtnStrip buttons = new BtnStrip(false);
    okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    content.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(content);
    browseButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    pack();
  }

  /**
   * Browse, filtering for HTML files (at first), XML files or all files, puts the chosen file's URL
   * in the field; OK and Cancel close the dialog.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(new FileNameExtensionFilter(Res.xmlFilesLabel, new String[] {"xml", "dtd", "xsl"}));
      chooser.setFileFilter(new FileNameExtensionFilter(Res.htmlFilesLabel, new String[] {"html", "htm"}));
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        urlField.setText(chooser.getSelectedFile().toURI().toString());
      }
      return;
    }
    approved = e.getSource() == okButton;
    dispose();
  }

  public boolean isApproved() {
    return approved;
  }

  public String getCurrentUrl() {
    return urlField.getText();
  }
}
