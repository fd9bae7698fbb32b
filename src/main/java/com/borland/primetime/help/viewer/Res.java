/*
 * Loads one string table when the class initialises and copies each viewer string from it into a
 * public constant, read by ResIndex position. Table holds the strings as an array, and its get
 * climbs to the parent table for a blank entry. mnemonic builds a missing shortcut letter from the
 * matching label. The fields are set in declaration order, after table, and are fixed from then
 * on, so a later change of the default locale does not change them. Because they are set by method
 * calls, these constants are not compile-time constants and are not inlined into the classes that
 * read them.
 */
package com.borland.primetime.help.viewer;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The viewer's strings, read by ResIndex position from ResTable, or from ResTable_es for Spanish.
 * A blank Spanish entry falls back to the English one; a blank mnemonic is taken from its label.
 */
public class Res {
  /**
   * A string table that ResourceBundle.getBundle finds by class name. Keys are the index numbers.
   */
  public static class Table extends ResourceBundle {
    /**
     * Entry i is what get(i) returns and what the key String.valueOf(i) maps to, e.g. key "12" for
     * index 12. Each entry must be non-null, because get calls length() on it.
     */
    protected String[] strings;

    /** The entry at index i; a blank one is taken from the parent table, if there is one. */
    String get(int i) {
      // There is no range check, so an index outside the array throws
      // ArrayIndexOutOfBoundsException.
      String s = strings[i];
      // Only an empty entry falls through; a single space is not blank and is returned as it is.
      // The recursion climbs the whole chain of Table parents, so an entry that is blank in every
      // table gives the empty string.
      return s.length() == 0 && parent instanceof Table ? ((Table)parent).get(i) : s;
    }

    /**
     * Lookup for ResourceBundle.getString and getObject. A key that is not a decimal number throws
     * NumberFormatException, and a number out of range throws ArrayIndexOutOfBoundsException. Both
     * are caught and give null, which makes ResourceBundle try the parent and, failing that, throw
     * MissingResourceException. A blank entry is returned here as the empty string, without the
     * parent fallback that get applies.
     */
    protected Object handleGetObject(String key) {
      try {
        return strings[Integer.parseInt(key)];
      } catch (RuntimeException e) {
        return null;
      }
    }

    /**
     * Lists "0" up to one below the array length, from this table only; the parent's keys are not
     * added.
     */
    public Enumeration getKeys() {
      Vector keys = new Vector();
      for (int i = 0; i < strings.length; i++) keys.addElement(String.valueOf(i));
      return keys.elements();
    }
  }

  // Declared before the strings, which read it while the class initialises.
  private static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.help.viewer.ResTable");

  /**
   * Every field below reads through here, so the blank-to-parent fallback applies to all of them,
   * mnemonics and labels alike.
   */
  private static String get(int i) {
    return table.get(i);
  }

  /**
   * A blank mnemonic is the letter after '&' in its label, else the label's first letter.
   */
  private static String mnemonic(int i, int label) {
    // Both s, the stored mnemonic, and text, the label, have already been through the parent
    // fallback.
    String s = get(i), text = get(label);
    // A stored mnemonic wins. An empty label leaves no letter to take, so the blank mnemonic is
    // returned as it is.
    if (s.length() > 0 || text.length() == 0) return s;
    // indexOf gives -1 when there is no '&', so amp becomes 0 and the first letter is used.
    // "Print" gives "P", "&Print" gives amp 1 and "P", and "Save &As" gives amp 6 and "A".
    int amp = text.indexOf('&') + 1;
    // A trailing '&' has no letter after it. For "Save&", amp is 5, equal to the length, so it
    // falls back to 0 and gives "S".
    if (amp == text.length()) amp = 0;
    // Returns one character, in the case it has in the label. The label fields keep any '&' as
    // stored, because nothing here strips it.
    return text.substring(amp, amp + 1);
  }

  // CertificateDialog
  public static final String certificateCancelText = get(ResIndex._ButtonNoTrust);
  /**
   * The order of these fields among themselves has no effect: each one reads the table on its own,
   * and only table must be declared before them.
   */
  public static final String certificateOkText = get(ResIndex._ButtonTrust);
  public static final String certificateCloseText = get(ResIndex._ButtonTrustAndSave);
  // FindDialog
  public static final String findTitle = get(ResIndex._FindText);
  public static final String findNextText = get(ResIndex._FindNext);
  public static final String textToFindLabel = get(ResIndex._TextToFind);
  /**
   * This reads a different entry from closeLabel (_ButtonClose) further down, so the two Close
   * texts can be translated apart.
   */
  public static final String closeText = get(ResIndex._Close);
  // FontDialog
  public static final String fontFamilyMnemonic = mnemonic(ResIndex._FontFamilyLabelMnemonic, ResIndex._FontFamilyLabel);
  /**
   * If _FontFamilyLabelMnemonic is blank in every table, the mnemonic field above is built from
   * this label; "&Family" and "Family" would both give "F".
   */
  public static final String fontFamilyText = get(ResIndex._FontFamilyLabel);
  public static final String languageMnemonic = mnemonic(ResIndex._LanguageLabelMnemonic, ResIndex._LanguageLabel);
  public static final String languageText = get(ResIndex._LanguageLabel);
  public static final String sizeMnemonic = mnemonic(ResIndex._SizeLabelMnemonic, ResIndex._SizeLabel);
  public static final String sizeText = get(ResIndex._SizeLabel);
  public static final String fontInstruction2 = get(ResIndex._FontDialogInstruction2);
  public static final String fontInstruction1 = get(ResIndex._FontDialogInstruction1);
  public static final String fontCancelText = get(ResIndex._CancelButtonText);
  public static final String fontOkText = get(ResIndex._OKButtonText);
  public static final String fontDialogTitle = get(ResIndex._FontDialogTitle);
  // HelpMenu
  public static final String bookmarkLimitFormat = get(ResIndex._You_have_now_exceeded);
  /**
   * Like every field here, these menu titles are read once, when Res is first used, and later
   * reads see that same value.
   */
  public static final String addBookmarkTitle = get(ResIndex._Help_Viewer_Add);
  public static final String fileMenuText = get(ResIndex._File);
  public static final String editMenuText = get(ResIndex._Edit);
  public static final String viewMenuText = get(ResIndex._ViewMenu);
  public static final String goMenuText = get(ResIndex._Go);
  public static final String bookmarksMenuText = get(ResIndex._Bookmarks);
  public static final String optionsMenuText = get(ResIndex._Options);
  public static final String encodingMenuText = get(ResIndex._Encoding);
  public static final String helpMenuText = get(ResIndex._Help);
  /**
   * These encoding labels are display text only; nothing in this class ties them to a charset
   * name.
   */
  public static final String windows1250Label = get(ResIndex._windows1250);
  public static final String iso88592Label = get(ResIndex._iso88592);
  public static final String iso88591Label = get(ResIndex._iso88591);
  public static final String shiftJisLabel = get(ResIndex._shiftjis);
  public static final String jisAutoDetectLabel = get(ResIndex._jisautodetect);
  public static final String eucJpLabel = get(ResIndex._eucjp);
  public static final String utf8Label = get(ResIndex._utf8);
  public static final String ksc5601Label = get(ResIndex._ksc5601);
  public static final String gb2312Label = get(ResIndex._gb2312);
  public static final String eucKrLabel = get(ResIndex._euckr);
  public static final String big5Label = get(ResIndex._big5);
  // HelpPrinter
  public static final String printingNotSupportedMessage = get(ResIndex._PrintingNotSupported);
  public static final String printingErrorMessage = get(ResIndex._PrintingError);
  // HelpToolBarPane
  public static final String addressLabel = get(ResIndex._AdressLabel);
  public static final String booksetLabel = get(ResIndex._SubsetLabel);
  /**
   * homeToolTip, backToolTip and forwardToolTip read the same entries as homeText, backText and
   * forwardText further down, so a tool tip and its menu item always carry the same wording.
   */
  public static final String homeToolTip = get(ResIndex._Home);
  public static final String backToolTip = get(ResIndex._Back);
  public static final String forwardToolTip = get(ResIndex._Forward);
  public static final String printToolTip = get(ResIndex._PrintTooltip);
  public static final String searchToolTip = get(ResIndex._Find);
  public static final String syncTocToolTip = get(ResIndex._SyncTocTooltip);
  public static final String previousTopicToolTip = get(ResIndex._PreviousTopic);
  public static final String nextTopicToolTip = get(ResIndex._NextTopic);
  // HtmlBrowser
  public static final String defaultBrowserFont = get(ResIndex._HelpViewerFont);
  public static final String textNotFoundFormat = get(ResIndex._TextNotFound);
  /**
   * This reads the same _FindText entry as findTitle, so both titles always show the same text.
   */
  public static final String searchTitle = get(ResIndex._FindText);
  public static final String printPreviewTitleFormat = get(ResIndex._PrintPreviewTitle);
  public static final String pageLayoutTitle = get(ResIndex._PageLayoutDialogTitle);
  public static final String navigatingStatus = get(ResIndex._StatusLoading);
  public static final String unknownErrorMessage = get(ResIndex._LoadingError);
  public static final String proxyErrorHint = get(ResIndex._ProxyServerError);
  /**
   * From here on, each Mnemonic field is built from the label of the Text field beside it. A
   * mnemonic left blank in a translation therefore follows the translated label: a label
   * "&Imprimir" with a blank mnemonic gives "I".
   */
  public static final String refreshMnemonic = mnemonic(ResIndex._ReloadMnemonic, ResIndex._Reload);
  public static final String refreshText = get(ResIndex._Reload);
  public static final String printMnemonic = mnemonic(ResIndex._PrintMnemonic, ResIndex._Print);
  public static final String printText = get(ResIndex._Print);
  public static final String printPreviewMnemonic = mnemonic(ResIndex._PrintPreviewMnemonic, ResIndex._PrintPreview);
  public static final String printPreviewText = get(ResIndex._PrintPreview);
  public static final String printSetupMnemonic = mnemonic(ResIndex._PrintPageLayoutMnemonic, ResIndex._PrintPageLayout);
  public static final String printSetupText = get(ResIndex._PrintPageLayout);
  public static final String copyMnemonic = mnemonic(ResIndex._CopyMnemonic, ResIndex._Copy);
  public static final String copyText = get(ResIndex._Copy);
  public static final String selectAllMnemonic = mnemonic(ResIndex._SelectAllMnemonic, ResIndex._Select_All);
  public static final String selectAllText = get(ResIndex._Select_All);
  /**
   * This is built from the same _Home label that homeToolTip shows.
   */
  public static final String homeMnemonic = mnemonic(ResIndex._HomeMnemonic, ResIndex._Home);
  public static final String homeText = get(ResIndex._Home);
  public static final String backMnemonic = mnemonic(ResIndex._BackMnemonic, ResIndex._Back);
  public static final String backText = get(ResIndex._Back);
  public static final String forwardMnemonic = mnemonic(ResIndex._ForwardMnemonic, ResIndex._Forward);
  public static final String forwardText = get(ResIndex._Forward);
  public static final String zoomInMnemonic = mnemonic(ResIndex._ZoomInMnemonic, ResIndex._Zoom_In);
  public static final String zoomInText = get(ResIndex._Zoom_In);
  public static final String zoomOutMnemonic = mnemonic(ResIndex._ZoomOutMnemonic, ResIndex._Zoom_Out);
  public static final String zoomOutText = get(ResIndex._Zoom_Out);
  public static final String zoomNormalMnemonic = mnemonic(ResIndex._ZoomNormalMnemonic, ResIndex._Zoom_Normal);
  public static final String zoomNormalText = get(ResIndex._Zoom_Normal);
  public static final String viewSourceMnemonic = mnemonic(ResIndex._ViewSourceMnemonic, ResIndex._View_Source);
  public static final String viewSourceText = get(ResIndex._View_Source);
  // IndexPanel
  public static final String topicCountFormat = get(ResIndex._TopicsFound);
  /**
   * The two reference markers are plain strings read from their own entries, _SeeAlso and
   * _SeeOther.
   */
  public static final String primaryReferenceMarker = get(ResIndex._SeeAlso);
  public static final String secondaryReferenceMarker = get(ResIndex._SeeOther);
  public static final String subTopicCountFormat = get(ResIndex._SubindexLabel);
  public static final String indexLabel = get(ResIndex._IndexText);
  public static final String searchLabel = get(ResIndex._SearchText);
  // NavPanel
  public static final String tocTabTitle = get(ResIndex._ContentsTab);
  public static final String indexTabTitle = get(ResIndex._MasterIndexTab);
  public static final String searchTabTitle = get(ResIndex._SearchTab);
  // SearchPanel
  public static final String keywordLabel = get(ResIndex._TypeKeywords);
  public static final String exactMatchLabel = get(ResIndex._SearchProgressTitle);
  /**
   * SearchPanel passes this pattern to MessageFormat.format with the text as typed as {0}, and
   * passes topicCountFormat the count as a string. In either pattern a single quote or a brace is
   * MessageFormat syntax, so a translation that needs one as text must escape it.
   */
  public static final String noMatchFormat = get(ResIndex._NoMatches);
  // BookSetManager
  public static final String allBooksLabel = get(ResIndex._AllBooksLabel);
  // OptionsDialog
  public static final String restartHostFormat = get(ResIndex._HostApplicationNameMessage);
  public static final String hostMnemonic = mnemonic(ResIndex._hostMnemonic, ResIndex._host);
  public static final String hostText = get(ResIndex._host);
  public static final String portMnemonic = mnemonic(ResIndex._portMnemonic, ResIndex._port);
  public static final String portText = get(ResIndex._port);
  public static final String separateVMMnemonic = mnemonic(ResIndex._startSeparateVMMnemonic, ResIndex._startSeparateVM);
  public static final String separateVMText = get(ResIndex._startSeparateVM);
  public static final String simpleDialogMnemonic = mnemonic(ResIndex._useSimpleDialogMnemonic, ResIndex._useSimpleDialog);
  public static final String simpleDialogText = get(ResIndex._useSimpleDialog);
  public static final String useProxyMnemonic = mnemonic(ResIndex._connectViaProxyMnemonic, ResIndex._connectViaProxy);
  public static final String useProxyText = get(ResIndex._connectViaProxy);
  /**
   * The options, font and page layout dialogs each read their own OK and Cancel entries, so each
   * dialog's buttons can be worded apart.
   */
  public static final String optionsCancelText = get(ResIndex._CancelButton);
  public static final String optionsOkText = get(ResIndex._OkButton);
  // PageLayoutDialog
  public static final String pageLayoutOkText = get(ResIndex._ButtonOk);
  public static final String pageLayoutCancelText = get(ResIndex._ButtonCancel);
  // PageLayoutPanel
  public static final String marginsTitle = get(ResIndex._PrintPanelTitleMargins);
  public static final String inchUnitLabel = get(ResIndex._UnitInch);
  public static final String millimeterUnitLabel = get(ResIndex._UnitMM);
  /**
   * The landscape mnemonic is declared before the portrait one; as with all fields here, the order
   * has no effect on the values.
   */
  public static final String landscapeMnemonic = mnemonic(ResIndex._RadioLandscapeMnemonics, ResIndex._RadioLandscape);
  public static final String portraitMnemonic = mnemonic(ResIndex._RadioPortraitMnemonics, ResIndex._RadioPortrait);
  public static final String portraitText = get(ResIndex._RadioPortrait);
  public static final String landscapeText = get(ResIndex._RadioLandscape);
  public static final String topMarginMnemonic = mnemonic(ResIndex._TopMarginMnemonics, ResIndex._TopMargin);
  public static final String topMarginText = get(ResIndex._TopMargin);
  public static final String leftMarginMnemonic = mnemonic(ResIndex._LeftMrginMnemonics, ResIndex._LeftMargin);
  public static final String leftMarginText = get(ResIndex._LeftMargin);
  public static final String rightMarginMnemonic = mnemonic(ResIndex._RightMarginMnemonics, ResIndex._RightMargin);
  public static final String rightMarginText = get(ResIndex._RightMargin);
  public static final String bottomMarginMnemonic = mnemonic(ResIndex._BottomMarginMnemonics, ResIndex._BottomMargin);
  public static final String bottomMarginText = get(ResIndex._BottomMargin);
  public static final String scaleMnemonic = mnemonic(ResIndex._ScaleMnemonics, ResIndex._Scale);
  public static final String scaleText = get(ResIndex._Scale);
  public static final String leftHeaderMnemonic = mnemonic(ResIndex._LeftHeaderLabelMnemonic, ResIndex._LeftHeaderLabel);
  public static final String leftHeaderText = get(ResIndex._LeftHeaderLabel);
  /**
   * The top header fields read the _MiddleHeaderLabel entries, and the bottom footer fields
   * further down read the _MiddleFooter entries, as the code names them.
   */
  public static final String topHeaderMnemonic = mnemonic(ResIndex._MiddleHeaderLabelMnemonic, ResIndex._MiddleHeaderLabel);
  public static final String topHeaderText = get(ResIndex._MiddleHeaderLabel);
  public static final String rightHeaderMnemonic = mnemonic(ResIndex._RightHeaderLabelMnemonic, ResIndex._RightHeaderLabel);
  public static final String rightHeaderText = get(ResIndex._RightHeaderLabel);
  public static final String leftFooterMnemonic = mnemonic(ResIndex._LeftFooterLabelMnemonic, ResIndex._LeftFooterLabel);
  public static final String leftFooterText = get(ResIndex._LeftFooterLabel);
  public static final String bottomFooterMnemonic = mnemonic(ResIndex._MiddleFooterLabelMnemonic, ResIndex._MiddleFooterLable);
  public static final String bottomFooterText = get(ResIndex._MiddleFooterLable);
  public static final String rightFooterMnemonic = mnemonic(ResIndex._RightFooterLabelMnemonic, ResIndex._RightFooterLabal);
  public static final String rightFooterText = get(ResIndex._RightFooterLabal);
  // PreviewDialog
  public static final String closeLabel = get(ResIndex._ButtonClose);
  /**
   * This reads the same _PrintPageLayout entry as printSetupText, so the preview button and the
   * menu item always match.
   */
  public static final String pageLayoutLabel = get(ResIndex._PrintPageLayout);
  public static final String printLabel = get(ResIndex._ButtonPrint);
  // PrintGlobalSetting
  public static final String headerFooterUrl = get(ResIndex._HeaderFooterURL);
  /**
   * The header and footer choices are plain strings, each read from its own entry.
   */
  public static final String headerFooterTitle = get(ResIndex._HeaderFooterTitle);
  public static final String headerFooterSimplePageNo = get(ResIndex._HeaderFooterSimplePageNo);
  public static final String headerFooterPageNo = get(ResIndex._HeaderFooterPageNo);
  public static final String headerFooterDateTime = get(ResIndex._HeaderFooterDateTime);
  public static final String headerFooterBlank = get(ResIndex._HeaderFooterBlank);
  // PrintSetupDialog
  public static final String noPrinterMessage = get(ResIndex._MessageNoPrinter);
  public static final String selectionOnlyText = get(ResIndex._RadioButtonSelectionOnly);
  public static final String printRangeTitle = get(ResIndex._PanelTitlePrintRangle);
  // HelpSystem
  public static final String helpTitle = get(ResIndex._JBuilderHelp);
  public static final String hostAppName = get(ResIndex._HostAppName);
  public static final String cannotStartProcess = get(ResIndex._CannotStartHelpViewerRuntimer);
  // FileOpenDialog
  public static final String openUrlTitle = get(ResIndex._OpenURL);
  public static final String locationLabel = get(ResIndex._LocationOrFile);
  public static final String browseText = get(ResIndex._Browse);
  public static final String htmlFilesLabel = get(ResIndex._FileSuffixHtml);
  public static final String xmlFilesLabel = get(ResIndex._FileSuffixXml);
  // ViewerFrame
  public static final String optionsTitle = get(ResIndex._Help_Options);
  public static final String untitledTabTitle = get(ResIndex._TaUntitledbTitle);
  public static final String fileOpenMnemonic = mnemonic(ResIndex._FileOpenMnemonic, ResIndex._FileOpen);
  public static final String fileOpenText = get(ResIndex._FileOpen);
  public static final String newTabMnemonic = mnemonic(ResIndex._FileNewTabMnemonic, ResIndex._FileNewTab);
  public static final String newTabText = get(ResIndex._FileNewTab);
  public static final String closeTabMnemonic = mnemonic(ResIndex._FileCloseTabMnemonic, ResIndex._FileCloseTab);
  public static final String closeTabText = get(ResIndex._FileCloseTab);
  public static final String closeOtherTabsMnemonic = mnemonic(ResIndex._FileCloseOtherTabMnemonic, ResIndex._FileCloseOtherTab);
  public static final String closeOtherTabsText = get(ResIndex._FileCloseOtherTab);
  public static final String quitMnemonic = mnemonic(ResIndex._QuitMnemonic, ResIndex._Quit);
  public static final String quitText = get(ResIndex._Quit);
  public static final String exitMnemonic = mnemonic(ResIndex._ExitMnemonic, ResIndex._Exit);
  public static final String exitText = get(ResIndex._Exit);
  public static final String findInPageText = get(ResIndex._Find_in_Page);
  public static final String findInPageMnemonic = mnemonic(ResIndex._FindInPageMnemonic, ResIndex._Find_in_Page);
  public static final String syncTocText = get(ResIndex._Sync_Toc);
  public static final String syncTocMnemonic = mnemonic(ResIndex._SyncTocMnemonic, ResIndex._Sync_Toc);
  public static final String nextTopicText = get(ResIndex._Next_Topic);
  public static final String nextTopicMnemonic = mnemonic(ResIndex._NextTopicMnemonic, ResIndex._Next_Topic);
  public static final String previousTopicText = get(ResIndex._Previous_Topic);
  public static final String previousTopicMnemonic = mnemonic(ResIndex._PreviousTopicMnemonic, ResIndex._Previous_Topic);
  public static final String addBookmarkText = get(ResIndex._Add_Bookmark);
  public static final String addBookmarkMnemonic = mnemonic(ResIndex._AddBookMarkMnemonic, ResIndex._Add_Bookmark);
  public static final String editBookmarksMnemonic = mnemonic(ResIndex._EditBookMarkMnemonic, ResIndex._Edit_Bookmark);
  public static final String editBookmarksText = get(ResIndex._Edit_Bookmark);
  public static final String showUrlMnemonic = mnemonic(ResIndex._ShowUrlMnemonic, ResIndex._Show_URL);
  public static final String showUrlText = get(ResIndex._Show_URL);
  public static final String showToolbarMnemonic = mnemonic(ResIndex._ShowToolbarMnemonic, ResIndex._Show_Toolbar);
  public static final String showToolbarText = get(ResIndex._Show_Toolbar);
  public static final String showSubsetBarMnemonic = mnemonic(ResIndex._ShowSubsetMnemonic, ResIndex._Show_subset);
  public static final String showSubsetBarText = get(ResIndex._Show_subset);
  /**
   * One mnemonic serves both hideNavPanelText and showNavPanelText and is built from the show
   * label. A blank stored mnemonic therefore gives the show label's letter, which the hide label
   * may not contain.
   */
  public static final String navPanelMnemonic = mnemonic(ResIndex._ShowNavPanelMnemonic, ResIndex._ShowNavPanel);
  public static final String hideNavPanelText = get(ResIndex._HideNavPanel);
  public static final String showNavPanelText = get(ResIndex._ShowNavPanel);
  public static final String fontsText = get(ResIndex._Fonts_Options);
  public static final String fontsMnemonic = mnemonic(ResIndex._FontsOptionsMnemonic, ResIndex._Fonts_Options);
  public static final String preferencesMnemonic = mnemonic(ResIndex._MoreOptionsMnemonic, ResIndex._More_Options);
  public static final String preferencesText = get(ResIndex._More_Options);
  public static final String howToUseHelpText = get(ResIndex._How_To_Use_Help);
  public static final String howToUseHelpMnemonic = mnemonic(ResIndex._HowToUseHelpMnemonic, ResIndex._How_To_Use_Help);
  public static final String notInTocStatus = get(ResIndex._NotTopic);
  public static final String noTopicStatus = get(ResIndex._NoTopic);
  public static final String topicNotInTocFormat = get(ResIndex._TocNotFound);
  // FontManager
  public static final String langLatin1 = get(ResIndex._LangLatin1);
  /**
   * The language names are plain strings, each read from its own entry.
   */
  public static final String langLatin2 = get(ResIndex._LangLatin2);
  public static final String langJapanese = get(ResIndex._LangJapanese);
  public static final String langKorean = get(ResIndex._LangKorean);
  public static final String langChineseSimplified = get(ResIndex._LangChineseSimplified);
  public static final String langChineseTraditional = get(ResIndex._LangChineseTraditiona);
  // BookmarkEditor
  public static final String bookmarkEditorTitle = get(ResIndex._BookmarkEditor);
  /**
   * The bookmark editor's texts have no mnemonic fields, so no shortcut letter is derived for
   * them.
   */
  public static final String moveUpText = get(ResIndex._MoveUp);
  public static final String moveDownText = get(ResIndex._MoveDown);
  public static final String removeText = get(ResIndex._Remove);
  public static final String removeAllText = get(ResIndex._RemoveAll);
  public static final String gotoText = get(ResIndex._Goto);
  public static final String doneText = get(ResIndex._Done);
}
