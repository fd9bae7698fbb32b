/*
 * Holds the files of one block within a book entry, along with the block's inclusive url id range
 * and its sku bit mask. The Node constructor builds the sku from Sku children first, because that
 * value decides whether Include children are kept. It then turns File, AppendixStart and Include
 * children into BookFile objects in document order. Files are kept in a plain array that grows by
 * one on each add.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.util.Vector;

import org.w3c.dom.Node;

public class BookBlock {
 private BookConfig config;

 private int sku = SkuData.ALL_SKU;
 private int startUrlid;
 private int endUrlid;

 private int blockId;

 private int bookEntryId;
 private BookFile[] bookFiles;

 /**
  * Returns only INCLUDE-type files, in order; an empty array when there are none or no files at
  * all.
  */
 public BookFile[] getIncludeBfls() {
   Vector v = new Vector();
   for (int i=0;bookFiles!=null && i<bookFiles.length;i++) {
     if (bookFiles[i].getType()==BookFile.INCLUDE) {
       v.add(bookFiles[i]);
     }
   }
   return (BookFile[])v.toArray(new BookFile[v.size()]);
 }

 /**
  * Both ends are inclusive: with start 5 and end 9, ids 5 and 9 are in and 10 is not.
  */
 public boolean isUrlIn(int urlId) {
   return ((startUrlid <= urlId)&&(endUrlid>= urlId));
 }

 public void setEndUrlid(int end_urlid) {
   this.endUrlid = end_urlid;
 }
 public void setStartUrlid(int start_urlid) {
   this.startUrlid = start_urlid;
 }
 public int getEndUrlid() {
   return endUrlid;
 }
 public int getStartUrlid() {
   return startUrlid;
 }

 public void setSku(int sku) {
   this.sku = sku;
 }
 public int getSku() {
   return this.sku;
 }

 public void setBookFiles(BookFile[] bfl) {
   this.bookFiles = bfl;
 }

 public void setBookEntry(int be_id) {
   this.bookEntryId = be_id;
 }
 public BookFile[] getBookFiles() {
   return bookFiles;
 }
 public int getBookEntryId(){
   return bookEntryId;
 }

 public void setBlockId(int b_id) {
   this.blockId = b_id;
 }
 public int getBlockId() {
   return this.blockId;
 }

 /**
  * Matches file names ignoring case and applies the setting to every match; bookFiles must not be
  * null.
  */
 public void addSetting(String fileName, String attribute,String value) {
   for (int i=0;i<bookFiles.length;i++) {
     if (bookFiles[i].getFileName().equalsIgnoreCase(fileName)) {
       bookFiles[i].addSetting(attribute,value);
     }
   }
 };

 /**
  * Each add copies the array into one a slot longer, keeping insertion order.
  */
 public void addFile(BookFile file) {
   if (bookFiles==null) {
     bookFiles = new BookFile[1];
   } else {
     BookFile[] temp = new BookFile[bookFiles.length+1];
     System.arraycopy(bookFiles,0,temp,0,bookFiles.length);
     bookFiles=temp;
   }
   bookFiles[bookFiles.length-1] = file;
 }

 public void addFile(String fileName) {
   if (bookFiles==null) {
     bookFiles = new BookFile[1];
   } else {
     BookFile[] temp = new BookFile[bookFiles.length+1];
     System.arraycopy(bookFiles,0,temp,0,bookFiles.length);
     bookFiles=temp;
   }
   bookFiles[bookFiles.length-1] = new BookFile(fileName);
 }


 public BookBlock(Node item, int b_e_id) {
   this.config = BookConfig.getConfig();
   this.bookEntryId = b_e_id;

   Node[] nodes = Util.getNodesFor(item,"Sku");
   for (int i=0;i<nodes.length;i++) {
     int nsku = SkuData.getSkuFromName(Util.getValueFor(nodes[i]));
     // An unknown sku name ends the constructor at once, so no files are read and sku keeps
     // whatever was combined so far.
     if (nsku==0) {
       System.out.println("Warning: Skipped Unknown SKU: "+Util.getValueFor(nodes[i]));
       return;
     } else {
       if (this.sku==SkuData.ALL_SKU) {
         this.sku = nsku;
       } else {
         this.sku |= nsku;
       }
     }
   }
   String file;
   for (Node node = item.getFirstChild();node!=null;node=node.getNextSibling()) {
     if (node.getNodeName().equalsIgnoreCase("File")) {
       BookFile bf = new BookFile(Util.getValueFor(node));
       if ("false".equalsIgnoreCase(Util.getAttrValueFor(node,"AddToToc")) ||
           "no".equalsIgnoreCase(Util.getAttrValueFor(node, "AddToToc"))
          ){
         bf.setAddToToc(false);
       }
       String level = Util.getAttrValueFor(node, "StartLevel");
       if (level != null) {
         // The start level is stored as a setting with a null attribute name.
         bf.addSetting(null,level);
       }
       this.addFile(bf);
     } else if (node.getNodeName().equalsIgnoreCase("AppendixStart")) {
       // A marker file named appendix of type APPENDIX records where the appendix begins in the
       // file order.
       this.addFile(new BookFile("appendix",BookFile.APPENDIX));
     } else if (node.getNodeName().equalsIgnoreCase("Include") &&
                config.isInBrowseItSku(sku)) {
       file = Util.getValueFor(node);
       // Names ending in .bfl gain .xml, so a.bfl becomes a.bfl.xml; other names stay as they are.
       if (file.endsWith(".bfl")) file +=".xml";
       this.addFile(new BookFile(file,BookFile.INCLUDE));
     }
   }
 }

 /**
  * Range and ids stay 0, so until set the block holds only url id 0.
  */
 public BookBlock() {
   this.config = BookConfig.getConfig();
 }

 public BookBlock(int blockId, int bookEntryId, int sku, int start, int end) {
   this.config = BookConfig.getConfig();
   this.blockId = blockId;
   this.bookEntryId = bookEntryId;
   this.startUrlid = start;
   this.endUrlid = end;
   this.sku = sku;
 }

}
