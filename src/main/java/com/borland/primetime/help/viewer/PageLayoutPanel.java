/*
 * Builds a page-setup panel for margins, orientation, scale and the six header and footer slots.
 * It edits a private clone of the global print settings, so nothing global changes until
 * saveSettings is called. The constructor creates every control, then jbInit lays them out, wires
 * the listeners and calls loadSettings to push the clone's values into the controls. Typing in a
 * margin field updates the clone at once and redraws the scaled-down page preview, while the
 * orientation buttons resize the preview box and repack the window. saveSettings writes the
 * remaining control values into the clone, copies it into the global setting and persists that to
 * the viewer properties.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

public class PageLayoutPanel extends JPanel {
  /**
   * Working copy that the controls edit. As a field initializer it exists before the constructor
   * body runs, which createMarginFormatter relies on to read the unit. The global setting is only
   * overwritten in saveSettings.
   */
  PrintGlobalSetting settings = (PrintGlobalSetting)PrintGlobalSetting.getPrintGlobalSetting().clone();

  /**
   * Base text of the margin group title; loadSettings appends the inch or millimetre unit label to
   * it.
   */
  private static String pageTitle = Res.marginsTitle;

  Border previewBorder;
  BorderLayout previewLayout;
  JPanel previewPanel;
  JFormattedTextField bottomMarginField;
  JLabel bottomMarginLabel;
  JFormattedTextField rightMarginField;
  JLabel rightMarginLabel;
  JLabel leftFooterLabel;
  JLabel topHeaderLabel;
  JLabel rightHeaderLabel;
  JLabel rightFooterLabel;
  JLabel percentLabel;
  JRadioButton portraitButton;
  JRadioButton landscapeButton;
  ButtonGroup orientationGroup;
  GridBagLayout mainLayout;
  JLabel scaleLabel;
  JLabel leftHeaderLabel;
  JPanel pagePreview;
  JFormattedTextField leftMarginField;
  JLabel leftMarginLabel;
  JFormattedTextField topMarginField;
  JLabel topMarginLabel;
  JSpinner scaleSpinner;
  SpinnerNumberModel scaleModel;
  JPanel optionsPanel, marginPanel;
  TitledBorder marginTitleBorder;
  Border highlightBorder;
  Border secondWhiteBorder;
  Border thirdWhiteBorder;
  JLabel bottomFooterLabel;
  HeaderFooterComboBox rightFooterBox, bottomFooterBox, leftFooterBox, rightHeaderBox, topHeaderBox, leftHeaderBox;
  GridBagLayout headerFooterLayout, marginLayout, scalePanelLayout;
  JPanel headerFooterPanel;
  NumberFormatter marginFormatter;

  public PageLayoutPanel() {
    optionsPanel = new JPanel();
    marginPanel = new JPanel();
    headerFooterPanel = new JPanel();
    portraitButton = new JRadioButton();
    landscapeButton = new JRadioButton();
    // Scale in percent: starts at 100, limited to 10–400, stepping by 10.
    scaleModel = new SpinnerNumberModel(100, 10, 400, 10);
    scaleSpinner = new JSpinner(scaleModel);
    topMarginLabel = new JLabel();
    // One formatter is built here and shared by all four margin fields, so all of them follow the
    // same unit-dependent pattern. It needs settings to exist already, which the field initializer
    // provides.
    marginFormatter = createMarginFormatter();
    topMarginField = new JFormattedTextField(marginFormatter);
    leftMarginLabel = new JLabel();
    leftMarginField = new JFormattedTextField(marginFormatter);
    rightMarginLabel = new JLabel();
    rightMarginField = new JFormattedTextField(marginFormatter);
    bottomMarginLabel = new JLabel();
    bottomMarginField = new JFormattedTextField(marginFormatter);
    pagePreview = new JPanel();
    previewPanel = new JPanel();
    previewLayout = new BorderLayout();
    scaleLabel = new JLabel();
    leftHeaderBox = new HeaderFooterComboBox();
    topHeaderBox = new HeaderFooterComboBox();
    rightHeaderBox = new HeaderFooterComboBox();
    leftFooterBox = new HeaderFooterComboBox();
    bottomFooterBox = new HeaderFooterComboBox();
    rightFooterBox = new HeaderFooterComboBox();
    mainLayout = new GridBagLayout();
    marginLayout = new GridBagLayout();
    headerFooterLayout = new GridBagLayout();
    scalePanelLayout = new GridBagLayout();
    orientationGroup = new ButtonGroup();
    percentLabel = new JLabel();
    leftHeaderLabel = new JLabel();
    topHeaderLabel = new JLabel();
    rightHeaderLabel = new JLabel();
    leftFooterLabel = new JLabel();
    bottomFooterLabel = new JLabel();
    rightFooterLabel = new JLabel();

    // jbInit also loads the settings into the controls; any exception there is printed and the
    // panel stays as far as construction got.
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Static bridges used by the anonymous listeners in jbInit to reach the private apply methods
   * through the captured panel reference.
   */
  static void onMarginFieldChanged(PageLayoutPanel ppl) {
    ppl.applyMarginFields();
  }

  static void changeOrientation(PageLayoutPanel ppl, OrientationRequested orient) {
    ppl.applyOrientation(orient);
  }

  /**
   * Saves settings as specified, storing language independent header values in the viewer properties
   */
  public void saveSettings() {
    // Each combo shows a translated display string; getHeaderValue turns it back into the
    // language-independent value that loadSettings later uses as an index into HEADERSANDFOOTERS.
    settings.setLeftHeader(PrintGlobalSetting.getHeaderValue((String)leftHeaderBox.getSelectedItem()));
    settings.setTopHeader(PrintGlobalSetting.getHeaderValue((String)topHeaderBox.getSelectedItem()));
    settings.setRightHeader(PrintGlobalSetting.getHeaderValue((String)rightHeaderBox.getSelectedItem()));
    settings.setLeftFooter(PrintGlobalSetting.getHeaderValue((String)leftFooterBox.getSelectedItem()));
    settings.setBottomFooter(PrintGlobalSetting.getHeaderValue((String)bottomFooterBox.getSelectedItem()));
    settings.setRightFooter(PrintGlobalSetting.getHeaderValue((String)rightFooterBox.getSelectedItem()));
    // Margins are not read here: the document listener has already written them into the clone as
    // they were typed.
    settings.setScale(((Number)scaleModel.getValue()).intValue());
    settings.setOrieantation(portraitButton.isSelected() ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
    // Order matters: the clone must be fully updated before it is copied into the global setting,
    // and it is the global setting that gets persisted.
    PrintGlobalSetting.getPrintGlobalSetting().copy(settings);
    PrintGlobalSetting.getPrintGlobalSetting().savePrintSettings(ViewerProperties.getProperties());

  }

  /**
   * Returns pixel size for margin
   */
  private int toPixels(double margin, int unit) {
    int pixels = 0;
    // The margin is in the setting's unit, and unit is micrometres per unit (MediaSize.INCH is
    // 25400, MM is 1000). Dividing by 25400 gives inches, the factor 72 turns inches into points,
    // and the final /5 shrinks that to preview scale. A 1 inch margin gives 72*25400*1/25400/5 =
    // 14.4, truncated to 14; a 25 mm margin gives 72*1000*25/25400/5 ≈ 14.17, also 14.
    pixels = (int)(72 * unit * margin / 25400 / 5);

    return pixels;
  }

  /**
   * Sets size of white margins within grey box
   */
  private void setPreviewMargins(int top, int left, int bottom, int right) {
    // The empty outer border is the margin area, so the grey line drawn inside it marks where the
    // printable region starts. Revalidating the margin panel makes the new insets take effect.
    previewBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(top, left, bottom, right),
        BorderFactory.createLineBorder(Color.gray, 1)
        );
    previewPanel.setBorder(previewBorder);
    marginPanel.revalidate();
  }

  private void updatePreview() {
    // Reads the clone's four margins, not the field text. It runs after loading and after every
    // margin edit.
    setPreviewMargins(
                      toPixels(settings.getTop(), settings.getUnit()),
                      toPixels(settings.getLeft(), settings.getUnit()),
                      toPixels(settings.getBottom(), settings.getUnit()),
                      toPixels(settings.getRight(), settings.getUnit()));
  }

  private void applyOrientation(OrientationRequested o) {
    Dimension size;
    // The preview box is 70x100 for portrait and the swapped 100x70 for landscape. Setting
    // preferred, minimum and maximum size keeps the GridBag layout from resizing it.
    if (o == OrientationRequested.PORTRAIT) {
      size = new Dimension(70, 100);
    }
    else {
      size = new Dimension(100, 70);
    }
    pagePreview.setPreferredSize(size);
    pagePreview.setMinimumSize(size);
    pagePreview.setMaximumSize(size);
    // Repacking lets the dialog grow or shrink to fit the new box. Before the panel is in a
    // window, as when loadSettings runs from jbInit, getWindowAncestor returns null and the
    // resulting exception is caught, so only the size change and the setting update take effect.
    try {
      marginPanel.invalidate();
      SwingUtilities.getWindowAncestor(this).pack();
    }
    catch (Exception e) {
    }
    // Recorded after the repack attempt, so the clone follows the buttons even when repacking
    // throws.
    settings.setOrieantation(o);
  }

  /**
   * Loads specified setting values into controls
   */
  public void loadSettings() {
    // Both buttons are set explicitly; since they share a ButtonGroup, selecting one deselects the
    // other.
    portraitButton.setSelected(settings.getOrieantation() == OrientationRequested.PORTRAIT);
    landscapeButton.setSelected(settings.getOrieantation() == OrientationRequested.LANDSCAPE);

    // The stored header and footer values are indexes into HEADERSANDFOOTERS, whose strings are
    // the combo items; a value outside the array's range would throw here.
    leftHeaderBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getLeftHeader()]);
    topHeaderBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getTopHeader()]);
    rightHeaderBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getRightHeader()]);

    leftFooterBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getLeftFooter()]);
    bottomFooterBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getBottomFooter()]);
    rightFooterBox.setSelectedItem(PrintGlobalSetting.HEADERSANDFOOTERS[settings.getRightFooter()]);

    scaleSpinner.setValue(new Integer(settings.getScale()));

    // Margins are shown as the plain string of the double, so 0.5 becomes "0.5"; that text is what
    // applyMarginFields later parses.
    leftMarginField.setText("" + settings.getLeft());
    rightMarginField.setText("" + settings.getRight());
    topMarginField.setText("" + settings.getTop());
    bottomMarginField.setText("" + settings.getBottom());

    // The group title names the unit, so the numbers read as inches or millimetres.
    if (settings.getUnit() == MediaSize.INCH) {
      marginTitleBorder.setTitle(pageTitle + Res.inchUnitLabel);
    }
    else {
      marginTitleBorder.setTitle(pageTitle + Res.millimeterUnitLabel);
    }

    // Runs last so the preview box size and margin insets match the freshly loaded values.
    applyOrientation(settings.getOrieantation());
    updatePreview();
  }

  /**
   * Called on every document change of any margin field. Each field is parsed separately from its
   * raw text rather than from the formatter's committed value, so the clone follows every
   * keystroke. Text that does not parse as a double, such as an empty field or a lone minus sign,
   * leaves that side's previous margin unchanged while the other sides still update.
   */
  private void applyMarginFields() {
    try {
      double d = Double.parseDouble(leftMarginField.getText());
      settings.setLeft(d);
    }
    catch (NumberFormatException nfe) {
    }
    try {
      double d = Double.parseDouble(rightMarginField.getText());
      settings.setRight(d);
    }
    catch (NumberFormatException nfe) {
    }
    try {
      double d = Double.parseDouble(topMarginField.getText());
      settings.setTop(d);
    }
    catch (NumberFormatException nfe) {
    }
    try {
      double d = Double.parseDouble(bottomMarginField.getText());
      settings.setBottom(d);
    }
    catch (NumberFormatException nfe) {
    }

    // Redraws from the clone, whichever of the four fields parsed.
    updatePreview();
  }

  private NumberFormatter createMarginFormatter() {
    DecimalFormat mask;
    // Millimetre margins allow three integer digits and inch margins two. Both keep one or two
    // fraction digits and always show the separator, so 3 is displayed as "3.0" and 12.5 as
    // "12.5".
    if (settings.getUnit() == MediaSize.MM) {
      mask = new DecimalFormat("###.##");
      mask.setMaximumIntegerDigits(3);
    }
    else {
      mask = new DecimalFormat("##.##");
      mask.setMaximumIntegerDigits(2);
    }
    mask.setMinimumFractionDigits(1);
    mask.setMaximumFractionDigits(2);
    mask.setMinimumIntegerDigits(1);
    mask.setParseIntegerOnly(false);
    mask.setDecimalSeparatorAlwaysShown(true);
    // The formatter rejects values outside 0–999. allowsInvalid still lets any text be typed in
    // the meantime, and commitsOnValidEdit commits the value as soon as the text becomes valid.
    NumberFormatter nf = new NumberFormatter(mask);
    nf.setMinimum(new Float(0));
    nf.setMaximum(new Float(999));
    nf.setAllowsInvalid(true);
    nf.setCommitsOnValidEdit(true);
    return nf;
  }

  void jbInit() throws Exception {
    // Each mnemonic is the first character of its resource string, so every mnemonic string needs
    // at least one character.
    landscapeButton.setMnemonic(Res.landscapeMnemonic.charAt(0));
    portraitButton.setMnemonic(Res.portraitMnemonic.charAt(0));
    thirdWhiteBorder = BorderFactory.createLineBorder(Color.white, 1);
    secondWhiteBorder = BorderFactory.createLineBorder(Color.white, 1);
    highlightBorder = BorderFactory.createLineBorder(Color.white, 1);
    marginTitleBorder = BorderFactory.createTitledBorder(pageTitle);
    previewBorder = BorderFactory.createLineBorder(Color.gray, 1);

    setLayout(mainLayout);
    optionsPanel.setLayout(scalePanelLayout);
    // This titled border is the one that loadSettings later retitles with the unit.
    marginPanel.setBorder(marginTitleBorder);
    marginPanel.setLayout(marginLayout);
    headerFooterPanel.setLayout(headerFooterLayout);
    portraitButton.setText(Res.portraitText);
    landscapeButton.setText(Res.landscapeText);
    topMarginLabel.setDisplayedMnemonic(Res.topMarginMnemonic.charAt(0));
    topMarginLabel.setLabelFor(topMarginField);
    topMarginLabel.setText(Res.topMarginText);
    leftMarginLabel.setDisplayedMnemonic(Res.leftMarginMnemonic.charAt(0));
    leftMarginLabel.setLabelFor(leftMarginField);
    leftMarginLabel.setText(Res.leftMarginText);
    rightMarginLabel.setDisplayedMnemonic(Res.rightMarginMnemonic.charAt(0));
    rightMarginLabel.setLabelFor(rightMarginField);
    rightMarginLabel.setText(Res.rightMarginText);
    bottomMarginLabel.setDisplayedMnemonic(Res.bottomMarginMnemonic.charAt(0));
    bottomMarginLabel.setLabelFor(bottomMarginField);
    bottomMarginLabel.setText(Res.bottomMarginText);
    pagePreview.setBackground(Color.white);
    pagePreview.setBorder(BorderFactory.createLineBorder(Color.white, 1));
    pagePreview.setLayout(previewLayout);
    previewPanel.setBackground(Color.white);
    previewPanel.setBorder(previewBorder);
    scaleLabel.setDisplayedMnemonic(Res.scaleMnemonic.charAt(0));
    scaleLabel.setLabelFor(scaleSpinner);
    scaleLabel.setText(Res.scaleText);
    // The fields start empty; loadSettings fills them before the document listeners are attached.
    leftMarginField.setText("");
    topMarginField.setText("");
    rightMarginField.setText("");
    bottomMarginField.setText("");
    percentLabel.setText("%");
    leftHeaderLabel.setDisplayedMnemonic(Res.leftHeaderMnemonic.charAt(0));
    leftHeaderLabel.setLabelFor(leftHeaderBox);
    leftHeaderLabel.setText(Res.leftHeaderText);
    topHeaderLabel.setDisplayedMnemonic(Res.topHeaderMnemonic.charAt(0));
    topHeaderLabel.setLabelFor(topHeaderBox);
    topHeaderLabel.setText(Res.topHeaderText);
    rightHeaderLabel.setDisplayedMnemonic(Res.rightHeaderMnemonic.charAt(0));
    rightHeaderLabel.setLabelFor(rightHeaderBox);
    rightHeaderLabel.setText(Res.rightHeaderText);
    leftFooterLabel.setDisplayedMnemonic(Res.leftFooterMnemonic.charAt(0));
    leftFooterLabel.setLabelFor(leftFooterBox);
    leftFooterLabel.setText(Res.leftFooterText);
    bottomFooterLabel.setDisplayedMnemonic(Res.bottomFooterMnemonic.charAt(0));
    bottomFooterLabel.setLabelFor(bottomFooterBox);
    bottomFooterLabel.setText(Res.bottomFooterText);
    rightFooterLabel.setDisplayedMnemonic(Res.rightFooterMnemonic.charAt(0));
    rightFooterLabel.setLabelFor(rightFooterBox);
    rightFooterLabel.setText(Res.rightFooterText);

    // Options panel: portrait and landscape sit on the first row, and the scale label, spinner and
    // percent sign on the second. Landscape spans two columns so it sits above both the spinner
    // and the percent sign.
    optionsPanel.add(portraitButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(landscapeButton, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(scaleSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(6, 6, 6, 0), 0, 0));
    optionsPanel.add(scaleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    optionsPanel.add(percentLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));
    // The main layout stacks three rows: margins in row 0, orientation and scale in row 1, headers
    // and footers in row 2. Only the margin panel fills in both directions.
    add(marginPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    // The margin controls surround the preview the way margins surround a page. The top label and
    // field are in row 0 above it. The left pair takes columns 0–1 and the right pair columns 4–5
    // of row 1. The bottom pair is in row 2, and the preview spans columns 2–3 of row 1.
    marginPanel.add(leftMarginLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(leftMarginField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(topMarginField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(rightMarginLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(rightMarginField, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(pagePreview, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    pagePreview.add(previewPanel, BorderLayout.CENTER);
    marginPanel.add(bottomMarginField, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(topMarginLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    marginPanel.add(bottomMarginLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

    // Headers and footers form three columns (left, top or bottom, right), with headers in rows
    // 0–3 and footers in rows 4–7. Staggered row spans put each combo box directly under its
    // label; for example the left header label spans rows 0–2 and its box is in row 3.
    add(headerFooterPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    headerFooterPanel.add(leftHeaderBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(topHeaderBox, new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(rightHeaderBox, new GridBagConstraints(2, 1, 1, 3, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(leftFooterBox, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(bottomFooterBox, new GridBagConstraints(1, 6, 1, 2, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(rightFooterBox, new GridBagConstraints(2, 5, 1, 3, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
    headerFooterPanel.add(leftHeaderLabel, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    headerFooterPanel.add(topHeaderLabel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    headerFooterPanel.add(rightHeaderLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    headerFooterPanel.add(leftFooterLabel, new GridBagConstraints(0, 4, 1, 3, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    headerFooterPanel.add(bottomFooterLabel, new GridBagConstraints(1, 4, 1, 2, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    headerFooterPanel.add(rightFooterLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

    // Grouping makes the two orientation buttons mutually exclusive.
    orientationGroup.add(landscapeButton);
    orientationGroup.add(portraitButton);

    topMarginField.getKeymap().removeKeyStrokeBinding(KeyStroke.
        getKeyStroke(KeyEvent.VK_ENTER, 0));
    leftMarginField.getKeymap().removeKeyStrokeBinding(KeyStroke.
        getKeyStroke(KeyEvent.VK_ENTER, 0));
    rightMarginField.getKeymap().removeKeyStrokeBinding(KeyStroke.
        getKeyStroke(KeyEvent.VK_ENTER, 0));
    bottomMarginField.getKeymap().removeKeyStrokeBinding(KeyStroke.
        getKeyStroke(KeyEvent.VK_ENTER, 0));

    // Captured by the anonymous listeners below, which pass it to the static bridges.
    final PageLayoutPanel ppl = this;

    // Both button listeners decide from landscapeButton's state alone, so a click on either one
    // applies whichever orientation is now selected.
    landscapeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        if (landscapeButton.isSelected()) {
          changeOrientation(ppl, OrientationRequested.LANDSCAPE);
        }
        else {
          changeOrientation(ppl, OrientationRequested.PORTRAIT);
        }

      }
    });
    portraitButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        if (landscapeButton.isSelected()) {
          changeOrientation(ppl, OrientationRequested.LANDSCAPE);
        }
        else {
          changeOrientation(ppl, OrientationRequested.PORTRAIT);
        }
      }
    });

    // One listener serves all four margin documents; every insert, removal or attribute change
    // reparses all four fields.
    DocumentListener textListener = new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        onMarginFieldChanged(ppl);
      }

      public void removeUpdate(DocumentEvent e) {
        onMarginFieldChanged(ppl);
      }

      public void insertUpdate(DocumentEvent e) {
        onMarginFieldChanged(ppl);
      }
    };
    // Loaded before the listeners are attached, so filling the fields here does not trigger
    // applyMarginFields.
    loadSettings();
    leftMarginField.getDocument().addDocumentListener(textListener);
    rightMarginField.getDocument().addDocumentListener(textListener);
    topMarginField.getDocument().addDocumentListener(textListener);
    bottomMarginField.getDocument().addDocumentListener(textListener);
  }
}
