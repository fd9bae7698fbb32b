/*
 * Defines 374 named int constants numbered 0 through 373, with no gaps or repeats, and nothing
 * else: the class has no state and no methods. Each constant is public static final with a literal
 * initializer, so it is a compile-time constant. The compiler copies its value into every class
 * that reads it, and it can also serve as a switch case label. Because the values form a dense
 * range from zero, any table keyed by them needs exactly 374 slots, with 373 as the highest index.
 */
package com.borland.primetime.help.viewer;

/**
 * Holds only static constants. The class declares no constructor, so the compiler supplies a
 * public no-argument one, but an instance carries nothing because every member is static.
 * Declaration order follows the numbers alone, neither alphabetical nor grouped by name, so
 * related-looking names can sit far apart.
 */
public class ResIndex {
  /**
   * Numbering starts at 0, and each later line adds one, so a constant's value equals its position
   * in the list counted from zero. Keep that rule when editing. Inserting, removing or moving a
   * constant in the middle would shift every later number. A class compiled against the old values
   * keeps its inlined copies until it is recompiled, so it would silently point at different
   * entries.
   */
  public static final int _MasterIndexTab = 0;
  public static final int _SearchProgressLabel = 1;
  public static final int _Auto_Show_subset_01 = 2;
  public static final int _LanguageLabel = 3;
  public static final int _JBuilderHelp = 4;
  public static final int _HelpViewerFont = 5;
  public static final int _RemoveAll = 6;
  /**
   * Labels and their mnemonic partners are not adjacent: here _Close is 7 while _CloseMnemonic is
   * 78. No arithmetic links a label's value to its partner's, so each must be referenced by its
   * own name.
   */
  public static final int _Close = 7;
  public static final int _Select_All = 8;
  public static final int _Auto_ShowSubsetMnemonic_01 = 9;
  /**
   * _NextTopic (10) and _Next_Topic (164) are separate constants with different values. Code that
   * uses one cannot substitute the other.
   */
  public static final int _NextTopic = 10;
  public static final int _LangChineseTraditiona = 11;
  /**
   * _PrintNotSupported (12) is distinct from _PrintingNotSupported (246), and both remain
   * declared.
   */
  public static final int _PrintNotSupported = 12;
  public static final int _DefineBooksetDialogTitle = 13;
  /**
   * _NotTopic (14) and _NoTopic (80) differ by one letter but hold different values, so a typo
   * between them still compiles and picks the wrong number.
   */
  public static final int _NotTopic = 14;
  public static final int _PrintingError = 15;
  public static final int _shiftjis = 16;
  public static final int _Zoom_Out = 17;
  public static final int _LangKorean = 18;
  public static final int _PreviousTopicMnemonic = 19;
  public static final int _MoveDownMnemonic = 20;
  public static final int _MoveTop = 21;
  public static final int _BooksetLabelMemonic = 22;
  public static final int _TocNotFound = 23;
  public static final int _Find_in_Page = 24;
  public static final int _Copy = 25;
  /**
   * _ForwardMnemonic (26) is declared before _Forward (44). This is another case where a partner
   * precedes its label, so position gives no hint about pairing.
   */
  public static final int _ForwardMnemonic = 26;
  public static final int _Go = 27;
  public static final int _BookmarkEditor = 28;
  public static final int _SearchProgressTitle = 29;
  public static final int _FontDialogTitle = 30;
  /**
   * Five cancel-related constants exist with five different values: _CancelButton 31, _Cancel 94,
   * _CancelButtonText 180, _cancelButton 234 and _ButtonCancel 256. None is an alias of another,
   * so a call site must use the exact one it means.
   */
  public static final int _CancelButton = 31;
  public static final int _Back = 32;
  public static final int _SubsetLabel = 33;
  public static final int _MoveTopMnemonic = 34;
  public static final int _Remove = 35;
  /**
   * _FileOpen is 36, while _Auto_FileOpen_01, _02 and _03 are 264, 254 and 213. The numeric
   * suffixes run opposite to the values, with _03 the lowest. The matching mnemonic constants 261,
   * 235 and 214 follow the same reversed pattern.
   */
  public static final int _FileOpen = 36;
  public static final int _Exit = 37;
  /**
   * Five OK-related constants are distinct: _OK 38, _OkButton 55, _OKButtonText 184, _okButton 247
   * and _ButtonOk 263. Swapping one for another compiles but yields a different number.
   */
  public static final int _OK = 38;
  public static final int _Print = 39;
  public static final int _AddButtonMnemonic = 40;
  public static final int _CopyMnemonic = 41;
  public static final int _Quit = 42;
  public static final int _DefineBooksetTooltip = 43;
  public static final int _Forward = 44;
  public static final int _FindNext = 45;
  /**
   * _Auto_MoreOptionsMnemonic_01 and _02 are adjacent at 46 and 47. _MoreOptionsMnemonic is a
   * third, unrelated value at 81.
   */
  public static final int _Auto_MoreOptionsMnemonic_01 = 46;
  public static final int _Auto_MoreOptionsMnemonic_02 = 47;
  public static final int _utf8 = 48;
  public static final int _ShowAdressMnemonic = 49;
  public static final int _JBuilderMessage = 50;
  public static final int _TipsButtonTooltip = 51;
  public static final int _ZoomNormalMnemonic = 52;
  public static final int _MoveBottom = 53;
  public static final int _TipsButton = 54;
  public static final int _OkButton = 55;
  public static final int _SyncTocTooltip = 56;
  public static final int _MoveUp = 57;
  public static final int _More_Options = 58;
  public static final int _SelectAllMnemonic = 59;
  public static final int _port = 60;
  public static final int _host = 61;
  public static final int _IndexText = 62;
  public static final int _RemoveMnemonic = 63;
  public static final int _NoMatches = 64;
  public static final int _Sync_Toc = 65;
  public static final int _ContentsTab = 66;
  public static final int _OpenURL = 67;
  public static final int _MoveDown = 68;
  public static final int _Show_URL = 69;
  public static final int _jisautodetect = 70;
  public static final int _useSimpleDialog = 71;
  public static final int _TypeKeywords = 72;
  public static final int _MoveBottomMnemonic = 73;
  public static final int _BooksetLabel = 74;
  public static final int _SearchTab = 75;
  public static final int _Edit = 76;
  public static final int _Previous_Topic = 77;
  public static final int _CloseMnemonic = 78;
  public static final int _Bookmarks = 79;
  public static final int _NoTopic = 80;
  public static final int _MoreOptionsMnemonic = 81;
  public static final int _windows1250 = 82;
  public static final int _TextToFind = 83;
  public static final int _Home = 84;
  /**
   * _PreviousTopic (85) and _Previous_Topic (77) coexist with different values, mirroring the
   * next-topic pair.
   */
  public static final int _PreviousTopic = 85;
  public static final int _HelpLoading = 86;
  public static final int _RemoveAllMnemonic = 87;
  public static final int _connectViaProxy = 88;
  public static final int _File = 89;
  public static final int _FileOpenMnemonic = 90;
  public static final int _EditingBookLabel = 91;
  public static final int _How_To_Use_Help = 92;
  public static final int _RemoveButton = 93;
  public static final int _Cancel = 94;
  public static final int _Help = 95;
  public static final int _Browse = 96;
  public static final int _ViewSourceMnemonic = 97;
  public static final int _Done = 98;
  public static final int _Help_Options = 99;
  public static final int _Edit_Bookmark = 100;
  public static final int _Add_Bookmark = 101;
  public static final int _QuitMnemonic = 102;
  public static final int _Encoding = 103;
  public static final int _RemoveButtonMnemonic = 104;
  public static final int _big5 = 105;
  public static final int _FontFamilyLabel = 106;
  public static final int _ReloadMnemonic = 107;
  public static final int _FileSuffixXml = 108;
  public static final int _Show_subset = 109;
  public static final int _SyncTocMnemonic = 110;
  public static final int _FontFamilyLabelMnemonic = 111;
  public static final int _Reload = 112;
  public static final int _Zoom_Normal = 113;
  public static final int _UnnamedBookset = 114;
  public static final int _FileSuffixHtml = 115;
  public static final int _eucjp = 116;
  public static final int _Goto = 117;
  public static final int _SearchText = 118;
  public static final int _TopicsFound = 119;
  public static final int _GotoMnemonic = 120;
  public static final int _LangChineseSimplified = 121;
  public static final int _AdressLabel = 122;
  public static final int _gb2312 = 123;
  public static final int _NextTopicMnemonic = 124;
  public static final int _AllBooksLabel = 125;
  public static final int _LangJapanese = 126;
  public static final int _FontDialogInstruction1 = 127;
  public static final int _FontDialogInstruction2 = 128;
  public static final int _ZoomInMnemonic = 129;
  public static final int _ExitMnemonic = 130;
  public static final int _AllBookLabelMnemonic = 131;
  public static final int _LocationOrFile = 132;
  public static final int _Find = 133;
  /**
   * _Auto_More_Options_01 (139) and _02 (140) are separate from _More_Options (58). Underscore
   * placement alone tells these names apart.
   */
  public static final int _ShowUrlMnemonic = 134;
  public static final int _Show_Address = 135;
  public static final int _Options = 136;
  public static final int _LangLatin1 = 137;
  public static final int _LangLatin2 = 138;
  public static final int _Auto_More_Options_01 = 139;
  public static final int _Auto_More_Options_02 = 140;
  public static final int _EditingLabelMnemonic = 141;
  public static final int _HowToUseHelpMnemonic = 142;
  public static final int _euckr = 143;
  public static final int _AddButton = 144;
  public static final int _PrintingHelp = 145;
  public static final int _iso88591 = 146;
  public static final int _iso88592 = 147;
  public static final int _FindText = 148;
  public static final int _BrowseMnemonic = 149;
  public static final int _ZoomOutMnemonic = 150;
  public static final int _Help_Viewer_Add = 151;
  public static final int _ChooseKeyword = 152;
  public static final int _neddRestart = 153;
  public static final int _PrintMnemonic = 154;
  public static final int _Show_Toolbar = 155;
  public static final int _TextNotFound = 156;
  public static final int _LanguageLabelMnemonic = 157;
  public static final int _SizeLabel = 158;
  public static final int _View_Source = 159;
  public static final int _AddBookMarkMnemonic = 160;
  public static final int _Zoom_In = 161;
  public static final int _startSeparateVM = 162;
  public static final int _ksc5601 = 163;
  public static final int _Next_Topic = 164;
  public static final int _LoadingError = 165;
  public static final int _CannotStartHelpViewerRuntimer = 166;
  public static final int _You_have_now_exceeded = 167;
  public static final int _TipsButtonMnemonic = 168;
  public static final int _EditBookMarkMnemonic = 169;
  public static final int _MoveUpMnemonic = 170;
  public static final int _BackMnemonic = 171;
  public static final int _FindInPageMnemonic = 172;
  public static final int _ShowSubsetMnemonic = 173;
  public static final int _SizeLabelMnemonic = 174;
  public static final int _HomeMnemonic = 175;
  public static final int _ShowToolbarMnemonic = 176;
  /**
   * Navigation-panel constants are scattered: _ShowNavPanelMnemonic 177, _Show_NavPanel 178,
   * _ShowNavPanel 276 and _HideNavPanel 292. _Show_NavPanel and _ShowNavPanel are different
   * values.
   */
  public static final int _ShowNavPanelMnemonic = 177;
  public static final int _Show_NavPanel = 178;
  public static final int _Fonts_Options = 179;
  /**
   * _CancelButtonText (180) sits apart from the other cancel constants, so sorting by name would
   * not reveal its value.
   */
  public static final int _CancelButtonText = 180;
  public static final int _FontsOptionsMnemonic = 181;
  public static final int _DefineBookSetMnemonic = 182;
  public static final int _DefineBookSet = 183;
  /**
   * _OKButtonText (184) is one more distinct OK-related value, not shared with _OK or _OkButton.
   */
  public static final int _OKButtonText = 184;
  public static final int _hostMnemonic = 185;
  public static final int _connectViaProxyMnemonic = 186;
  public static final int _portMnemonic = 187;
  public static final int _startSeparateVMMnemonic = 188;
  public static final int _useSimpleDialogMnemonic = 189;
  public static final int _BookMarkColumnName = 190;
  public static final int _TopicNotFound = 191;
  public static final int _ProxyServerError = 192;
  public static final int _ButtonProperties = 193;
  public static final int _HeaderFooterPageNo = 194;
  public static final int _Auto_PrintPreviewMnemonic_01 = 195;
  public static final int _HeaderFooterTitle = 196;
  public static final int _TopMargin = 197;
  public static final int _HeaderFooterSimplePageNo = 198;
  public static final int _RadioButtonAllMnemonics = 199;
  public static final int _PanelAppearanceMnemonics = 200;
  public static final int _HeadersAndFootersTitle = 201;
  public static final int _LabelServiceName = 202;
  public static final int _TabTitle = 203;
  public static final int _PanelAppearance = 204;
  public static final int _HeaderFooterBlank = 205;
  public static final int _PrintPreviewMnemonic = 206;
  public static final int _TitlePrinting = 207;
  public static final int _TabGeneralMnemonics = 208;
  public static final int _PanelPageLayout = 209;
  public static final int _PrintSetup = 210;
  public static final int _ButtonSetup = 211;
  public static final int _RadioButtonPages = 212;
  public static final int _Auto_FileOpen_03 = 213;
  public static final int _Auto_FileOpenMnemonic_03 = 214;
  public static final int _FormatTitle = 215;
  public static final int _Auto_PrintPreview_01 = 216;
  public static final int _RadioButtonSelectionOnly = 217;
  public static final int _LabelServiceNameMnemonics = 218;
  public static final int _StatusLoading = 219;
  public static final int _PrintPreview = 220;
  public static final int _PanelPrinters = 221;
  public static final int _TitlePrint = 222;
  public static final int _PrintPreviewTitle = 223;
  public static final int _HeaderFooterURL = 224;
  public static final int _SubindexLabel = 225;
  public static final int _CheckboxPrintToFile = 226;
  public static final int _BottomMarginMnemonics = 227;
  public static final int _TabGeneral = 228;
  public static final int _RadioButtonPagesMnemonics = 229;
  public static final int _ScaleMnemonics = 230;
  public static final int _ButtonClose = 231;
  public static final int _LabelStatus = 232;
  public static final int _RightMarginMnemonics = 233;
  /**
   * _cancelButton differs from _CancelButton only in the case of its first letter. Java
   * identifiers are case-sensitive, so both compile as separate constants, holding 234 and 31.
   */
  public static final int _cancelButton = 234;
  public static final int _Auto_FileOpenMnemonic_02 = 235;
  public static final int _RadioButtonAll = 236;
  public static final int _BottomMargin = 237;
  public static final int _TopMarginMnemonics = 238;
  public static final int _LabelInfo = 239;
  public static final int _UnitMM = 240;
  public static final int _RightMargin = 241;
  public static final int _LabelTo = 242;
  public static final int _LabelType = 243;
  public static final int _SeeAlso = 244;
  public static final int _LabelToMnemonics = 245;
  public static final int _PrintingNotSupported = 246;
  /**
   * _okButton (247) and _OkButton (55) likewise differ only by letter case and hold unrelated
   * values.
   */
  public static final int _okButton = 247;
  public static final int _LeftMargin = 248;
  public static final int _MarginsAndPreview = 249;
  public static final int _MessageNoPrinter = 250;
  public static final int _Scale = 251;
  public static final int _Portrait = 252;
  public static final int _ButtonPropertiesMnemonics = 253;
  public static final int _Auto_FileOpen_02 = 254;
  public static final int _LeftMrginMnemonics = 255;
  public static final int _ButtonCancel = 256;
  public static final int _ButtonPrint = 257;
  public static final int _HeaderFooterDateTime = 258;
  public static final int _SeeOther = 259;
  public static final int _PanelPageLayoutMnemonics = 260;
  public static final int _Auto_FileOpenMnemonic_01 = 261;
  public static final int _UnitInch = 262;
  public static final int _ButtonOk = 263;
  public static final int _Auto_FileOpen_01 = 264;
  public static final int _Landscape = 265;
  /**
   * The untrusted-site constants do not follow their digit suffixes: _UntrustedSite4 is 266, then
   * _UntrustedSite1 267, _UntrustedSite2 268 and _UntrustedSite3 269. Code that computes one from
   * another by adding an offset would have to account for this order.
   */
  public static final int _UntrustedSite4 = 266;
  public static final int _UntrustedSite1 = 267;
  public static final int _UntrustedSite2 = 268;
  public static final int _UntrustedSite3 = 269;
  public static final int _ButtonTrust = 270;
  public static final int _ButtonTrustAndSave = 271;
  public static final int _ButtonNoTrust = 272;
  public static final int _RadioOneSide = 273;
  public static final int _PanelTitleQuality = 274;
  public static final int _LabelPriorityMnemonics = 275;
  public static final int _ShowNavPanel = 276;
  public static final int _LabelJobNameMnemonics = 277;
  public static final int _LabelBottomMnemonics = 278;
  public static final int _RadioPortrait = 279;
  public static final int _FileCloseOtherTabMnemonic = 280;
  public static final int _FileNewTab = 281;
  public static final int _RadioHighMnemonics = 282;
  public static final int _FileCloseTab = 283;
  public static final int _RadioMonochrome = 284;
  public static final int _LabelLeftMnemonics = 285;
  public static final int _RadioDuplexMnemonics = 286;
  public static final int _PanelTitleMedia = 287;
  public static final int _PanelTitleJobAttributes = 288;
  public static final int _LabelPriority = 289;
  public static final int _FileCloseTabMnemonic = 290;
  public static final int _LabelScale = 291;
  public static final int _HideNavPanel = 292;
  public static final int _RadioTumble = 293;
  public static final int _DialogTitleOverwrite = 294;
  public static final int _LabelTopMnemonics = 295;
  public static final int _FileNewTabMnemonic = 296;
  public static final int _PrintPageLayoutMnemonic = 297;
  public static final int _LabelSizeMnemonics = 298;
  public static final int _RadioOneSideMnemonics = 299;
  public static final int _RadioHigh = 300;
  /**
   * Three landscape-mnemonic constants exist: _Auto_RadioLandscapeMnemonics_01 at 301,
   * _RadioLandscapeMnemonics at 307 and _RadioLandscapeMnemonics1 at 342. Each is independent.
   */
  public static final int _Auto_RadioLandscapeMnemonics_01 = 301;
  public static final int _RadioColorMnemonics = 302;
  public static final int _LabelSource = 303;
  public static final int _panelTitleScale = 304;
  public static final int _LabelTop = 305;
  public static final int _PanelTitlePrintRangle = 306;
  public static final int _RadioLandscapeMnemonics = 307;
  public static final int _RadioLandscape = 308;
  public static final int _PanelTitleSides = 309;
  public static final int _LabelSize = 310;
  public static final int _LabelLeft = 311;
  public static final int _Auto_RadioButtonSelectionOnly_01 = 312;
  public static final int _LabelBottom = 313;
  public static final int _RadioColor = 314;
  public static final int _RadioMonochromeMnemonics = 315;
  public static final int _CheckboxJobSheets = 316;
  public static final int _RadioPortraitMnemonics = 317;
  public static final int _CheckboxJobSheetsMnemonics = 318;
  public static final int _LabelRightMnemonics = 319;
  public static final int _RadioDuplex = 320;
  public static final int _RadioDraftMnemonics = 321;
  public static final int _PanelTitleOrientation = 322;
  public static final int _CheckboxCollateMnemonics = 323;
  public static final int _LabelSourceMnemonics = 324;
  public static final int _PanelTitleChromaticity = 325;
  public static final int _PrintPageLayout = 326;
  public static final int _CheckboxCollate = 327;
  public static final int _RadioNormalMnemonics = 328;
  public static final int _RadioTumbleMnemonics = 329;
  public static final int _LabelNumberOfCopisMnemonics = 330;
  public static final int _RadioNormal = 331;
  public static final int _LabelRight = 332;
  public static final int _LabelNumberOfCopis = 333;
  public static final int _RadioDraft = 334;
  public static final int _PanelTitleMargins = 335;
  public static final int _CheckboxPrintToFileMnemonics = 336;
  public static final int _FileCloseOtherTab = 337;
  public static final int _LabelUserName = 338;
  public static final int _LabelJobName = 339;
  public static final int _TaUntitledbTitle = 340;
  public static final int _RadioButtonSelectionOnlyMnemonics = 341;
  /**
   * _RadioLandscapeMnemonics1 carries a bare trailing digit rather than the _01 style used by the
   * Auto-prefixed names. It is still just another distinct value, 342.
   */
  public static final int _RadioLandscapeMnemonics1 = 342;
  public static final int _LabelUserNameMnemonics = 343;
  public static final int _Auto_Edit_01 = 344;
  public static final int _Auto_PanelTitleMargins_01 = 345;
  public static final int _HostApplicationNameMessage = 346;
  public static final int _HostAppName = 347;
  public static final int _Auto_Print_01 = 348;
  public static final int _PageLayoutDialogTitle = 349;
  public static final int _HelpButton = 350;
  public static final int _LocationOrFileMnemonics = 351;
  public static final int _YesButtonMnemonic = 352;
  public static final int _MacHelpButton = 353;
  public static final int _YesButton = 354;
  public static final int _NoButtonMnemonic = 355;
  public static final int _NoButton = 356;
  /**
   * Header and footer label constants from 358 to 372 are interleaved with their mnemonics rather
   * than paired. For example, _LeftHeaderLabel is 362 with its mnemonic at 363, while
   * _RightHeaderLabel is 364 with its mnemonic back at 358.
   */
  public static final int _PrintPanelTitleMargins = 357;
  public static final int _RightHeaderLabelMnemonic = 358;
  public static final int _RightFooterLabal = 359;
  public static final int _MiddleHeaderLabel = 360;
  public static final int _LeftFooterLabel = 361;
  public static final int _LeftHeaderLabel = 362;
  public static final int _LeftHeaderLabelMnemonic = 363;
  public static final int _RightHeaderLabel = 364;
  public static final int _MiddleFooterLable = 365;
  public static final int _LeftFooterLabelMnemonic = 366;
  public static final int _RightFooterLabelMnemonic = 367;
  public static final int _MiddleHeaderLabelMnemonic = 368;
  public static final int _CopiesTitle = 369;
  public static final int _PrintTooltip = 370;
  public static final int _ViewMenu = 371;
  public static final int _MiddleFooterLabelMnemonic = 372;
  /**
   * This is the last and highest constant at 373. A new entry should take 374 and be appended here
   * so that no existing value moves. Any table sized to hold every constant then needs 375 slots.
   */
  public static final int _JBuilderHostName = 373;
}
