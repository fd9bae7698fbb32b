package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BrowseBook;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes the static index page of a BrowseIt book.
 */
public class IndexAndContents {

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * One line per row of the book's scratch index, sub-entries indented, each term followed by
   * links to its topics. HtmlParser stores there the page title as topic name and the page path
   * relative to the book dir as anchor.
   */
  public void generateIndex(BrowseBook bb) throws Exception {
    BookConfig config = BookConfig.getConfig();
    File dir = new File(new File(config.getDocRoot(), config.getBrowseOutputDir()), bb.getBookDir());
    PrintWriter out = new PrintWriter(new OutputStreamWriter(
      new FileOutputStream(new File(dir, config.getDefaultIndexFile())), "UTF-8"));
    out.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
    out.println("<title>" + escape(bb.getTitle()) + "</title></head><body>");
    out.println("<h1>" + escape(bb.getTitle()) + "</h1>");
    DbIndex db = bb.dbIndex;
    Key key = db.indexTree.getKey();
    Key topic = db.topicTree.getKey();
    key.clearKey();
    if (db.indexTree.findKey() != Key.FOUND_NOTHING) {
      do {
        String text = key.getStringElement(1);
        int id = key.getIntElement(2);
        boolean see = key.getIntElement(3) == 0;
        out.print(text.startsWith(" ") ? "<div style=\"margin-left:2em\">" : "<div>");
        out.print(escape(text.trim()));
        topic.setElement(0, id);
        db.topicTree.findKey();
        while (!see && topic.getIntElement(0) == id) {
          out.print(" <a href=\"" + escape(topic.getStringElement(3)) + "\">"
                    + escape(topic.getStringElement(1)) + "</a>");
          if (db.topicTree.nextKey() == Key.FOUND_NOTHING)
            break;
        }
        out.println("</div>");
      } while (db.indexTree.nextKey() != Key.FOUND_NOTHING);
    }
    out.println("</body></html>");
    out.close();
  }
}
