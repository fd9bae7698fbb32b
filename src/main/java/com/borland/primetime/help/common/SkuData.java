package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class SkuData {
  private int sku; //The SKU that defines this SkuData.

  // Human-readable names for each sku. Index 0 holds "all"; the names for
  //  sku bit n are at index n + 1.
  private static String[][] skuNames = new String[][] {
      {"all"},
      {"std", "fnd", "per", "personal", "standard"},
      {"pro", "professional"},
      {"ent", "enterprise"},
      {"se", "dev", "developer"},
      {"sybase", "sybase edition"},
      {"bea", "webLogic edition", "weblogic"},
      {"trial"},
      {"download"},
      {"studio", "stu"},
  };

  // Adds a name for the given sku value. The name is put at the front of
  //  the names already known for that sku.
  public static void setSkuName(int sku, String skuName) {
    if (skuName == null || skuName.length() == 0) { // there must be one.
      return;
    }
    sku++;   // Make the array index one larger than the SKU to skip the "all" entry.
    if (sku >= skuNames.length) { // Grow the array and put the name in the last slot.
      String[][] tmp = new String[sku + 1][];
      int count;
      for (count = 0; count < skuNames.length; count++) {
        tmp[count] = skuNames[count];
      }

      tmp[sku] = new String[] {
          skuName};
      skuNames = tmp;
    }
    else {// The array is big enough.
      String[] oldSkus = skuNames[sku];
      if (oldSkus == null) { // Make a new array of skuNames at index sku;
        skuNames[sku] = new String[] {
            skuName};
      }
      else {// Add the skuName to the front of the existing array.
        boolean found = false;
        for (int i = 1; i <= oldSkus.length; i++) { // does it exist inside the array?
          if (oldSkus[i - 1].equalsIgnoreCase(skuName)) {
            found = true;
            break;
          }
        }

        // If the name is already present (ignoring case) the array keeps its length, because the
        // old copy is dropped below. Example: {"pro", "professional"} plus "Pro" gives {"Pro",
        // "professional"}, and then adding "p" gives {"p", "Pro", "professional"}.
        String[] newSkus = new String[found ? oldSkus.length : oldSkus.length + 1];
        int j = 0;
        newSkus[j++] = skuName; // Put new skuName at the front.

        for (int i = 0; i < oldSkus.length; i++) { // Add existing names to end.
          if (!oldSkus[i].equalsIgnoreCase(skuName)) { // but not if present
            newSkus[j++] = oldSkus[i];
          }
        }
        skuNames[sku] = newSkus;

      }
    }
  }

  // Returns skuNames as an array of String[]s, one array of
  //  human-readable names per Sku.
  public static String[][] getSkuNames() {
    return skuNames;
  }

  /**
   * Reads the name, value and alias children of a sku element. value is a bit number, not a mask:
   * 2 adds names for bit 2, which is ENT_SKU. Aliases are split on commas, semicolons and spaces.
   * The name is added last, so it ends up first in the list. A non-numeric value prints an error
   * and adds nothing.
   */
  public static void setSkuName(Node skuNode) {
    String name = Util.getFirstValueFor(skuNode, "name");
    int value = -1;
    try {
      value = Integer.parseInt(Util.getFirstValueFor(skuNode, "value"));
    }
    catch (NumberFormatException ex) {
      System.out.println("Error: Invalid SkuValue element: value is not a number: " + name);
      return;

    }
    String aliases = Util.getFirstValueFor(skuNode, "alias");
    if (aliases != null) {
      StringTokenizer st = new StringTokenizer(aliases, ",; ", false);
      while (st.hasMoreTokens()) {
        setSkuName(value, st.nextToken());
      }
    }
    setSkuName(value, name);
  }

  //Constants for the defined product SKUs
  public static final int STUDIO_SKU = 1 << 8;
  public static final int DOWNLOAD_SKU = 1 << 7;
  public static final int TRIAL_SKU = 1 << 6;
  public static final int BEA_SKU = 1 << 5;
  public static final int SYBASE_SKU = 1 << 4;
  public static final int SE_SKU = 1 << 3;
  public static final int ENT_SKU = 1 << 2;
  public static final int PRO_SKU = 1 << 1;
  public static final int STD_SKU = 1 << 0;
  public static final int ALL_SKU = 0xFFFF;

  /**
   * Set the product sku that defines this SkuData object.
   * effects the isInRunningSku method as this determies the running sku
   */
  public void setSku(int sku) {
    this.sku = sku;
  }

  public int getSku() {
    return sku;
  }

  /**
   * The lower 16 bits of sku are skus to include and the upper 16 bits are skus to exclude.
   * Example: "not pro" is 0x2FFFF. Against PRO_SKU (2), the lower test passes but 0x20000 hits the
   * upper half, so it is false. Against STD_SKU (1) it is true. A sku of 0 matches only when
   * runningSku is ALL_SKU.
   */
  public static boolean matchSku(int sku, int runningSku) {
    if (sku == ALL_SKU || runningSku == ALL_SKU || sku == -1)
      return true;

    // See if any bit in the lower sixteen bitsare present in runningSku.
    if ((runningSku & sku & 0xFFFF) == 0) {
      return false;
    }

    // See if any bit in the higher sixteen bits are present in runningSky.
    if (((runningSku << 16) & sku & 0xFFFF0000) != 0) {
      return false;
    }

    return true;
  }

  /**
   * Utility function to test a sku value against the
   * sku value from this SkuData object. For each bit
   * set in the sku value, the same bit must be set
   * the same way in the target sku value.
   * @param sku - sku value to test against
   * @return true if the nodes fall within
   * the currently running sku, or if they do not have a sku
   */
  public boolean isInRunningSku(int sku) {
    return matchSku(sku, this.sku);
  }

  /**
   * Determine whether the Book fits in the Sku.
   * @param book - the Book to test.
   * @return true if the book fits.
   */
  public boolean isInRunningSku(Book book) {
    return isInRunningSku(book.getSku());
  }

  /**
   * Determine if the BookBlock can be seen under the Running Sku.
   * @param block - the BookBlock to test.
   * @return true if the BookBlock can be seen.
   */
  public boolean isInRunningSku(BookBlock block) {
    return isInRunningSku(block.getSku());
  }

  /**
   * @param bookEntry a valid non Null bookEntry
   * @return True if the BookEntry can be seen with the currently running sku.
   */
  public boolean isInRunningSku(BookEntry bookEntry) {
    return isInRunningSku(bookEntry.getSku());
  }

  public int getSkuFromNames(String[] skuNames) {
    int skuValue = 0;
    for (int i = 0; i < skuNames.length; i++) {
      // Names are ORed together. Unknown names add 0, and an empty array gives 0.
      skuValue |= getSkuFromName(skuNames[i]);
    }
    return skuValue;
  }

  /**
   * Gets a SKU value (from the constants STD_SKU thru ALL_SKU) based on a
   * human-readable name.
   * If no sku is found for a name, 0 is returned.
   */
  public static int getSkuFromName(String skuName) {
    // Lowercasing first lets "NOT pro" be treated as inverted. A null name throws
    // NullPointerException.
    skuName = skuName.toLowerCase();
    boolean inverted = false;

    if (skuName.equalsIgnoreCase("online")) {
      return ALL_SKU;
    }

    if (skuName.startsWith("not ")) {
      inverted = true;
      skuName = skuName.substring(4);
    }

    // Index 0 ("all") is skipped, so the name "all" yields 0. Only "online" yields ALL_SKU.
    for (int i = 1; i < skuNames.length; i++) {
      String[] ss = skuNames[i];

      for (int j = 0; ss != null && j < ss.length; j++) {
        if (skuName.equalsIgnoreCase(ss[j])) {
          // An inverted name sets its exclude bit in the upper half plus all 16 include bits. This
          // way matchSku rejects only running skus that have that one bit.
          return inverted ? ((1 << (i - 1 + 16)) | 0xFFFF) : 1 << (i - 1);
        }
      }
    }

    return 0;
  }

  /**
   * Determine if the human readable string sku represention will fit within the running sku
   * @return true if sku fits within the current sku
   */
  public boolean isInRunningSku(String sku) {
    return matchSku(getSkuFromName(sku), this.sku);
  }

  /**
   * Construct a SkuData object with an array of Strings representing a sku.
   */
  public SkuData(String[] skuNames) {
    this.sku = getSkuFromNames(skuNames);
  }

  /**
   * Construct a SkuData object with a String representing a sku.
   */
  public SkuData(String skuName) {
    sku = getSkuFromName(skuName);
  }

  /**
   * @param sku The sku value that defines this object
   */
  public SkuData(int sku) {
    this.sku = sku;
  }
}
