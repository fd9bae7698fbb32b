/*
 * Modal dialog for choosing a font family and size per language. It edits workingCopy, a copy of
 * the shared FontManager, so changes stay local until OK: the font and size combos write into the
 * copy for the language selected in the language combo, and switching language loads that
 * language's stored values back into them. OK copies the data into the shared manager, saves it to
 * properties and records the language in the static lastLanguage, so the next dialog opens on it;
 * Cancel only disposes. Callers check isConfirmed after the dialog closes to tell the two apart.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class FontDialog extends DefDialog {
  BorderLayout borderLayout;
  FlowLayout flowLayout;
  GridBagLayout gridLayout;
  /**
   * Static, so it outlives a single dialog; while it is null the first language is selected on
   * opening.
   */
  private static String lastLanguage = null;
  
  private boolean confirmed;
  private FontManager workingCopy;
  private FontManager fontManager;

  private JButton okButton;
  private JPanel buttonPanel;
  private JButton cancelButton;
  private ViewerProperties viewerProperties;
  private JTextArea previewArea;
  private JComboBox sizeCombo ;
  private JPanel optionsPanel;
  private JLabel sizeLabel;
  private JLabel languageLabel;
  private JComboBox languageCombo;
  private GridBagLayout optionsLayout;
  private JComboBox fontCombo;
  private JLabel fontLabel;
  private JPanel mainPanel = new JPanel();

  /**
   * Static accessors used by the anonymous listeners, which reach the dialog through their own
   * owner field.
   */
  static JComboBox getSizeCombo(FontDialog dialog) {
    return dialog.sizeCombo;
  }

  static FontManager getFontManager(FontDialog dialog) {
    return dialog.fontManager;
  }

  static JComboBox getLanguageCombo(FontDialog dialog) {
    return dialog.languageCombo;
  }

  static FontManager getWorkingCopy(FontDialog dialog) {
    return dialog.workingCopy;
  }

  static JComboBox getFontCombo(FontDialog dialog) {
    return dialog.fontCombo;
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  void onCancel(ActionEvent e ) {
     dispose();
  }

  /**
   * The edited data is copied into the shared manager before saving, so the saved properties hold
   * the new values.
   */
  void onOk(ActionEvent e ) {
    confirmed = true;
    fontManager.setDataFrom(workingCopy);
    fontManager.saveToProperties();
    lastLanguage = (String)languageCombo.getSelectedItem();
    dispose();
  }


  private void layoutComponents() throws Exception {
    // Each mnemonic is the first character of its resource string, and setLabelFor lets that
    // mnemonic move focus to the paired combo.
    fontLabel.setDisplayedMnemonic(Res.fontFamilyMnemonic.charAt(0));
    fontLabel.setLabelFor(fontCombo);
    fontLabel.setText(Res.fontFamilyText);

    languageLabel.setDisplayedMnemonic(Res.languageMnemonic.charAt(0));
    languageLabel.setLabelFor(languageCombo);
    languageLabel.setText(Res.languageText);

    sizeLabel.setDisplayedMnemonic(Res.sizeMnemonic.charAt(0));
    sizeLabel.setLabelFor(sizeCombo);
    sizeLabel.setText( Res.sizeText );

    optionsPanel.setLayout(optionsLayout);
    mainPanel.setLayout(gridLayout);

    previewArea.setEditable(false);
    previewArea.setBackground(UIManager.getColor("Label.background"));
    previewArea.setFont(UIManager.getFont("Label.font"));
    previewArea.setText( 
      Res.fontInstruction1 + Res.fontInstruction2 );
    
    previewArea.setLineWrap(true);
    // Lines break at word boundaries unless Util.JAPANESE is set, in which case wrapping may break
    // between any characters.
    previewArea.setWrapStyleWord(!Util.JAPANESE);
    
    cancelButton.setText(Res.fontCancelText);
    cancelButton.addActionListener(new ActionListener() {
      private final FontDialog owner;

      {
        owner =  FontDialog.this;
      }

      public void actionPerformed(ActionEvent e) {
        owner.onCancel(e);
      }


    });
    okButton.setText(Res.fontOkText);
    okButton.addActionListener(new ActionListener() {
      private final FontDialog owner;

      {
        owner =  FontDialog.this;
      }

      public void actionPerformed(ActionEvent e) {
        owner.onOk(e);
      }


    });

    buttonPanel.setLayout(flowLayout);
    flowLayout.setAlignment(FlowLayout.RIGHT);
    getContentPane().setLayout(borderLayout);
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    // mainPanel has two rows: the options panel stretched across the top, and the button panel,
    // which takes all spare vertical space and sits in its bottom-right corner.
    mainPanel.add(optionsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    // Within optionsPanel the instruction text spans both columns of row 0; rows 1 to 3 each pair
    // a label in column 0 with its combo in column 1.
    optionsPanel.add(previewArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(languageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(languageCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(fontLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(fontCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(sizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(sizeCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

    String fonts[] = GraphicsEnvironment.
                          getLocalGraphicsEnvironment().
                              getAvailableFontFamilyNames();

    for(int i = 0; i < fonts.length; i++ ) {
      fontCombo.addItem( fonts[i]);
    }

    // Each combo's listener is added only after its items are filled; addItem on an empty combo
    // selects the first item and fires, but no listener is there yet, so filling writes nothing
    // into workingCopy.
    fontCombo.addActionListener(new ActionListener() {
      private final FontDialog owner;

      {
        owner =  FontDialog.this;
      }

      public void actionPerformed(ActionEvent e) {
        // When font combo box changes, store new font setting for this language.
        String font = (String)FontDialog.getFontCombo(owner).getSelectedItem();
        // The change is keyed by the language currently selected, so each language keeps its own
        // family.
        FontDialog.getWorkingCopy(owner).setFontNameFor((String)FontDialog.getLanguageCombo(owner).getSelectedItem(), font);
      }
    });

    String langs[] = workingCopy.getLanguages();
    for (int i = 0; i < langs.length; i++) {
      languageCombo.addItem(langs[i]);
    }

    // Make the language combo box a little wider.
    Dimension d = languageCombo.getPreferredSize();
    // Only the width is forced to 200 pixels; the preferred height is kept.
    languageCombo.setPreferredSize(new Dimension(200, d.height));
    languageCombo.addActionListener(new ActionListener()
    {
      private final FontDialog owner;

      {
        owner =  FontDialog.this;
      }

      // Reads workingCopy, so edits made before switching language are kept. Setting the font and
      // size combos fires their listeners, which store the same values back into workingCopy.
      public void actionPerformed(ActionEvent e) {
        // Combo box listener.
        String language = (String)FontDialog.getLanguageCombo(owner).getSelectedItem();
        // Set the font and size combo boxes from the working copy.
        FontDialog.getFontCombo(owner).setSelectedItem(FontDialog.getWorkingCopy(owner).getFontNameFor(language));
        FontDialog.getSizeCombo(owner).setSelectedItem(""+FontDialog.getWorkingCopy(owner).getFontSizeFor(language));
      }
    });

    // Sizes come from the shared fontManager, not the working copy, and are held as strings.
    String[] sizes = fontManager.getSizes();
    for(int i = 0; i < sizes.length; i++ ) {
       sizeCombo.addItem( sizes[i] );
    }

    sizeCombo.addActionListener(new ActionListener()
    {
      private final FontDialog owner;

      {
        owner =  FontDialog.this;
      }

      public void actionPerformed(ActionEvent e) {
        // When font size combo box changes, store new font setting for this language.
        String size = (String)FontDialog.getSizeCombo(owner).getSelectedItem();
        // The string is parsed as a decimal int, so "12" becomes 12; a string that is not a number
        // throws NumberFormatException here.
        int sizeInt = Integer.valueOf(size).intValue();
        FontDialog.getWorkingCopy(owner).setFontSizeFor(
            (String)FontDialog.getLanguageCombo(owner).getSelectedItem(), sizeInt);
      }
    });

    // Selecting the starting language fires the language listener, which loads that language's
    // font and size into the other combos and writes them back to workingCopy. If lastLanguage is
    // not among the items, the first language stays selected; with no languages at all,
    // setSelectedIndex(0) throws and the constructor prints the exception.
    if (lastLanguage != null) {
      languageCombo.setSelectedItem(lastLanguage);
    } else {
      languageCombo.setSelectedIndex(0);
    }
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    languageCombo.requestFocus();
    setDefaultButton( okButton );
    setCancelButton( cancelButton );
  }


  public FontDialog(Frame frame ) {

      // Every component is created before layoutComponents runs, since it configures them and
      // reads workingCopy; an exception there is printed and the dialog is still built.
      super( frame, Res.fontDialogTitle, true );

      fontLabel = new JLabel();
      fontCombo = new JComboBox();
      optionsLayout = new GridBagLayout();
      languageCombo = new JComboBox();
      languageLabel = new JLabel();
      sizeLabel = new JLabel();
      optionsPanel = new JPanel();
      sizeCombo = new JComboBox();
      previewArea = new JTextArea();
      viewerProperties = ViewerProperties.getProperties();;
      cancelButton = new JButton();
      buttonPanel = new JPanel();
      okButton = new JButton();
      fontManager = FontManager.getFontManager();
      workingCopy = fontManager.getCopy();
      gridLayout = new GridBagLayout();
      flowLayout = new FlowLayout();
      borderLayout = new BorderLayout();

      try {
        layoutComponents();
        pack();
        pack();
      } catch( Exception e ) {
        e.printStackTrace();
      }

  }  // constructor

}
