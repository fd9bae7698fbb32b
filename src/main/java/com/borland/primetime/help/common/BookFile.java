/*
 * Holds one file entry of a book file list together with its per-file settings: the file name,
 * whether it goes into the table of contents, its type, a heading start level, a heading
 * adjustment, a URL id and an H1-only flag. The constructor reads a leading '*' on the name as
 * "keep out of the contents", and addSetting turns one textual setting into the matching field.
 */
package com.borland.primetime.help.common;

/*
 * A BFL entry for XML/HTML with optional settings to alter the contents of the BFL.
 */

public class BookFile {
   private String fileName;
   private boolean h1Only;
   private boolean addToToc = true;
   private int type = FILE;
   private int startHeadingLevel;
   private int adjustHeadingLevel;
   private int urlId;

   public static final int FILE = 0;
   public static final int INCLUDE = 1;
   public static final int APPENDIX = 1;

   public void setUrlId(int nid) {
      urlId = nid;
   }

   public int getUrlId() {
      return urlId;
   }

   public void setStartHeadingLevel(int hc) {
      startHeadingLevel = hc;
   }

   public int getStartHeadingLevel() {
      return startHeadingLevel;
   }

   public void setAdjustHeadingLevel(int hc) {
      adjustHeadingLevel = hc;
   }

   public int getAdjustHeadingLevel() {
      return adjustHeadingLevel;
   }

   public void setH1Only(boolean mode) {
      h1Only = mode;
   }

   public boolean isH1Only() {
      return h1Only;
   }

   public void setFileName(String fname) {
      fileName = fname;
   }

   public String getFileName() {
      return fileName;
   }

   public void setAddToToc(boolean mode) {
      addToToc = mode;
   }

   public boolean isAddToToc() {
      return addToToc;
   }

   public int getType() {
      return type;
   }

   /**
    * "h1only" in any letter case sets h1Only. "+2" stores 2 and "-1" stores -1 as the heading
    * adjustment, and a bare number such as "3" becomes the start level. The cmd argument is not
    * read. Empty, null or non-numeric data is caught and only reported, so no field changes.
    */
   public void addSetting(String cmd, String data) {
      try {
         if (data.toLowerCase().equals("h1only")) {
            h1Only = true;
         }
         else {
         if (data.charAt(0) == '+')
            adjustHeadingLevel = Integer.valueOf(data.substring(1)).intValue();
         else if (data.charAt(0) == '-')
            adjustHeadingLevel = Integer.valueOf(data).intValue();
         else
            startHeadingLevel = Integer.valueOf(data).intValue();
         }
      } catch (Exception e) {
         System.out.println("Error: Invalid file setting in BFL file:  " + data + "");
      }
   }

   public BookFile(String fname) {
      this(fname, FILE);
   }

   public BookFile(String fname, int type) {
      super();
      // For example, "*intro.html" gives fileName "intro.html" with addToToc false. An empty name
      // throws here.
      if (fname.charAt(0) == '*') {
         addToToc = false;
         fileName = fname.substring(1);
      }
      else {
         fileName = fname;
      }
      this.type = type;
   }
}
