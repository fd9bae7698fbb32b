/*
 * Parses the command line into a doc root, a dat prefix, a books file and options. The constructor
 * then sets up the shared BookConfig, reads the books file, and either hands off to DataRemover or
 * feeds each book through one HtmlParser and saves its databases. While the job runs, System.out
 * is wrapped in a MessageStream whose log level follows -verbose, and the static scanner field
 * points at the running instance. Both are restored in a finally block.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.MessageStream;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Builds the help databases of a books file, or removes ("REMOVE") or replaces ("REPLACE") books
 * in them. The constructor runs the whole job.
 */
public class HelpScanner {
  private static HelpScanner scanner;

  /**
   * The scanner whose run is under way, or null.
   */
  public static HelpScanner getScanner() {
    return scanner;
  }

  /**
   * Arguments as DataRemover's; -replace selects the replace mode, else the books are built.
   */
  public static void main(String[] args) {
    String docRoot = null;
    String booksFile = null;
    String dat = null;
    String bookJarFile = null;
    String mode = "BUILD";
    boolean verbose = false;

    // Fewer than three arguments cannot name docRoot, dat and booksFile; printUsage ends the JVM.
    if (args.length < 3) printUsage();

    // Options may come anywhere. Other words fill docRoot, dat and booksFile in that order, and
    // any later word overwrites booksFile, so "a b c d" gives booksFile "d".
    for (int i = 0; i < args.length; i++) {
      if (args[i].toUpperCase().equals("-H")) {
        printUsage();
      } else if (args[i].toUpperCase().equals("-VERBOSE")) {
        verbose = true;
      } else if (args[i].toUpperCase().equals("-REPLACE")) {
        mode = "REPLACE";
      } else if (args[i].toUpperCase().equals("-BOOKJAR")) {
        // When -bookjar is the last argument there is no file name to take, so usage is printed.
        // Otherwise i is moved past the name so the name is not read as a positional word.
        if (i >= (args.length - 1))
          printUsage();
        else
          bookJarFile = args[++i];
      } else if (args[i].startsWith("-")) {
        System.out.println("Error: Unknown option: " + args[i]);
        printUsage();
      } else if (docRoot == null) {
        docRoot = args[i];
      } else if (dat == null) {
        dat = args[i];
      } else {
        booksFile = args[i];
      }
    }
    new HelpScanner(docRoot, dat, booksFile, bookJarFile, mode, verbose);
  }

  private static void printUsage() {
    String message = "java -cp classpath com.borland.primetime.help.scanner.HelpScanner" +
      " docRoot datFilePrefix booksFile [options]" +
      "\n options: [-h -verbose -replace -bookjar jarFileName]" +
      "\n   where" +
      "\n\t docRoot  Root directory of the books and of the data files" +
      "\n\t datFilePrefix Name of the output dat file prefix" +
      "\n\t booksFile Name of books file, relative to docRoot, which contains a list of book entries" +
      "\n\t -h Print these messages." +
      "\n\t -verbose Print out progress information." +
      "\n\t -replace Replace the books of booksFile in the data files, or add them." +
      "\n\t -bookJar jarFileName A jar file that provides html files, bfl files and [booksFileName].";
    System.out.println(message);
    // Exits with status 1 in every case, including -h.
    System.exit(1);
  }

  public HelpScanner(String docRoot, String datFilePrefix, String booksFile, String bookJarFile,
                     String mode, boolean verbose) {
    // Set before any other work so that code called during the run can reach this instance through
    // getScanner.
    scanner = this;
    PrintStream out = System.out;
    // The original stream is kept in out so that the finally block can put it back.
    System.setOut(new MessageStream(out));
    MessageStream.setLogLevel(verbose ? MessageStream.LOG_INFO : MessageStream.LOG_WARNING);
    try {
      BookConfig config = BookConfig.getConfig();
      config.setDocRoot(docRoot);
      config.setDatDir(docRoot);
      config.setDatFilePrefix(datFilePrefix);
      config.setBookJar(bookJarFile);
      // Case is ignored, and any mode other than REMOVE or REPLACE builds.
      config.setMode("REMOVE".equalsIgnoreCase(mode) ? BookConfig.MODE_REMOVE
                     : "REPLACE".equalsIgnoreCase(mode) ? BookConfig.MODE_REPLACE : BookConfig.MODE_BUILD);
      try {
        config.readBooksFile(booksFile);
      } catch (Exception e) {
        System.out.println("Fatal error: Can not read books file " + booksFile + ": " + e);
        System.exit(1);
      }
      // Remove and replace are done by the DataRemover constructor; the return still runs the
      // finally block.
      if (config.getMode() != BookConfig.MODE_BUILD) {
        new DataRemover();
        return;
      }
      HtmlParser parser = new HtmlParser();
      Vector books = config.getBooks();
      // Books are parsed in books-file order. The parser's url id counter runs across all books,
      // so stats and saveData come only after the loop.
      for (int i = 0; i < books.size(); i++)
        parser.parse((Book) books.get(i));
      parser.stats();
      parser.saveData();
      System.out.println("Info: Building finished successfully");
    } finally {
      System.setOut(out);
      scanner = null;
    }
  }
}
