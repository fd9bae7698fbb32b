/*
 * Constants shared by the help viewer's actions: the command name strings and MODIFIER, the
 * shortcut modifier mask for the current platform.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.event.InputEvent;

/**
* @stereotype namespace
*/

public class HelpActions {
  /**
   * Meta (Command) where Util.MAC is set and Ctrl elsewhere; the choice is made once, when the
   * class loads.
   */
  public static final int MODIFIER =
    (Util.MAC ? InputEvent.META_MASK : InputEvent.CTRL_MASK);

  /**
   * The names are public static but not final, so any code can reassign one and every later reader
   * sees the new value.
   */
  public static String DEFINEBOOKSET = "defineBookset"; //NoI18N
  public static String HELPHELP = "help"; //NoI18N
  public static String ZOOMNORMAL = "zoomnormal"; //NoI18N
  public static String ZOOMOUT = "zoomout"; //NoI18N
  public static String ZOOMIN = "zoomin"; //NoI18N
  public static String OPTIONS = "options"; //NoI18N
  public static String SHOWNAVPANEL = "showNavPanel"; //NoI18N
  public static String SHOWSUBSETBAR = "showSubsetBar"; //NoI18N
  public static String SHOWADDRESSBAR = "showAdressBar"; //NoI18N
  public static String SHOWTOOLBAR = "showtoolbar"; //NoI18N
  public static String STATUS = "status"; //NoI18N
  public static String FONTDIALOG = "fontDialog"; //NoI18N
  public static String VIEWSOURCE = "viewsource"; //NoI18N
  public static String SELECTALL = "selectall"; //NoI18N
  public static String COPY = "copy"; //NoI18N
  public static String BOOKMARKEDIT = "bookmarkedit"; //NoI18N
  public static String BOOKMARKADD = "bookmarkadd"; //NoI18N
  public static String PREVIOUSTOPIC = "previoustopic"; //NoI18N
  public static String NEXTTOPIC = "nexttopic"; //NoI18N
  public static String SYNCTOC = "synctoc"; //NoI18N
  public static String SEARCH = "search"; //NoI18N
  public static String FORWARD = "forward"; //NoI18N
  public static String BACK = "back"; //NoI18N
  public static String HOME = "home"; //NoI18N
  public static String EXIT = "exit"; //NoI18N
  public static String PRINTSETUP = "printSetup"; //NoI18N
  public static String PRINTPREVIEW = "printPreview"; //NoI18N
  public static String PRINT = "print"; //NoI18N
  public static String RELOAD = "reload"; //NoI18N
  public static String BUILD = "build"; //NoI18N
  public static String CLOSEALLTAB = "closealltab"; //NoI18N
  public static String CLOSETAB = "closetab"; //NoI18N
  public static String NEWTAB = "newtab"; //NoI18N
  public static String FILEOPEN = "fileopen"; //NoI18N
}
