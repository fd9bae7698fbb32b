/*
 * Rebuilds the four help dat files (url, toc, index and search) so that the books listed in the
 * config are dropped or, in replace mode, swapped for freshly parsed versions. The constructor
 * moves the old files into a backup directory and, in replace mode, parses the new books into a
 * second one. It then opens the old and new databases, creates empty output databases in the dat
 * directory and copies the data across in the order urls, toc, index, search. copyUrls builds
 * urlIdMap, which maps old URL ids to output ids, and sets urlOffset, the count of kept URLs by
 * which all new URL ids are shifted; the later steps rely on both. On failure the backup is copied
 * back.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.common.IntVector;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * The whole job runs from the constructor, so one instance serves exactly one remove or replace
 * run, and its fields carry state from one copy step to the next.
 */
public class DataRemover {

    // Fields
    private int nextId, parentId;
    /**
     * Cursor keys of the new toc trees; copyToc fetches them only in replace mode.
     */
    private Key newChildKey, newUrlKey, newIdKey, newTopicKey;
    /**
     * copyTopic reloads these from whichever toc is current, so after a copyTopic call they may
     * point into the new toc rather than the old one.
     */
    private Key oldChildKey, oldUrlKey, oldIdKey, oldTopicKey;
    /**
     * Write buffers for the output toc trees: elements are set one by one and addKey stores them.
     * copyToc fetches them before any copyTopic call uses them.
     */
    private Key outChildKey, outUrlKey, outTopicKey, outIdKey;
    /**
     * Chosen by useOldDatabase or useNewDatabase; copyTopic reads currentToc and compares it with
     * oldToc to decide how to translate URL ids.
     */
    DbSearch currentSearch;
    DbIndex currentIndex;
    DbToc currentToc;
    /**
     * allBooks holds the books of the old toc, newBooks the books being removed or replaced,
     * keepBooks the rest; loadBookSets fills all three.
     */
    private Bookset newBooks, keepBooks, allBooks;

    /**
     * Initial size and growth step of urlIdMap, the old-to-output URL id map.
     */
    private static final int urlMapInitialSize = 10000;
    private static final int urlMapGrowthStep = 10000;
    // mode: 2 removes books, 3 replaces them with newly parsed data
    private int urlOffset, urlIdMap[], mode;

    /**
     * Static so that main can set it before any instance exists; when true, every kept or removed
     * URL, search token and index entry prints an Info line.
     */
    private static boolean verbose = false;
    private String datFilePrefix, secondBackupDir, firstBackupDir, newDatDir, backupDir, datDir;
    /**
     * Null for English, in which case search tokens and index terms are read and written as
     * strings; otherwise they are stored as collation key bytes.
     */
    private RuleBasedCollator collator;
    private Locale locale;

    // Help databases: newly parsed data, output, and backed-up old data
    private DbSearch newSearch, outSearch, oldSearch;
    private DbIndex newIndex, outIndex, oldIndex;
    private DbToc newToc, outToc, oldToc;
    private DbUrlList newUrlList, outUrlList, oldUrlList;

    // Config stores all the configurations
    private BookConfig config = BookConfig.getConfig();

    /**
     * Takes up to three positional arguments, docRoot, dat and booksFile, plus the options -h,
     * -verbose and -bookjar, which match regardless of case, and hands them all to a HelpScanner
     * with the mode "REMOVE". A fourth or later positional argument overwrites booksFile, so the
     * last one wins.
     */
    public static void main(String[] args) {

        String docRoot = null;
        String booksFile = null;
        String dat = null;
        String bookJarFile = null;

        // With fewer than three arguments the usage is printed and the process exits before any
        // parsing.
        if (args.length < 3) printUsage();

        for (int i = 0; i < args.length; i++) {
            if (args[i].toUpperCase().equals("-H")) {
                printUsage();
            } else if (args[i].toUpperCase().equals("-VERBOSE")) {
                verbose = true;
            } else if (args[i].toUpperCase().equals("-BOOKJAR")) {
                // A -bookjar with no argument after it has no value, so the usage is printed.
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
        new HelpScanner(docRoot, dat, booksFile, bookJarFile, "REMOVE",
            verbose);
    }

    /**
     * Exits with status 1 after printing, so even -h ends the process with a failure status and
     * the caller never continues.
     */
    private static void printUsage() {
        String message = "java -cp classpath com.borland.primetime.help.scanner.DataRemover" +
            " docRoot datFilePrefix booksFile [options]" +
            "\n options: [-h -verbose -bookjar jarFileName]" +
            "\n   where" +
            "\n\t docRoot  Root directory of data files" +
            "\n\t booksFile Name of books file, which contains a list of book entries" +
            "\n\t datFilePrefix Name of the output dat file prefix, get from bookdFileName if omitted" +
            "\n\t -h Print these messages." +
            "\n\t -verbose Print out progress information." +
            "\n\t -bookJar jarFileName A jar file that provides html files, bfl files and [booksFileName].";
        System.out.println(message);
        System.exit(1);
    }

    /**
     * Depth first: the children go before their directory, because File.delete does not remove a
     * directory that still holds entries.
     */
    private void deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++)
                deleteRecursively(files[i]);
        }
        path.delete();
    }

    private void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * For each of the four dat files the current copy in datDir is deleted and the backup copy is
     * renamed into its place. The last step removes backup_dat1 only if it is empty by then, since
     * File.delete does not remove a directory that still holds entries.
     */
    private void moveBackupIntoPlace() {
        new File(datDir, datFilePrefix + "_url.dat").delete();
        new File(backupDir, datFilePrefix + "_url.dat")
            .renameTo(new File(datDir, datFilePrefix + "_url.dat"));
        new File(datDir, datFilePrefix + "_search.dat").delete();
        new File(backupDir, datFilePrefix + "_search.dat")
            .renameTo(new File(datDir, datFilePrefix + "_search.dat"));
        new File(datDir, datFilePrefix + "_toc.dat").delete();
        new File(backupDir, datFilePrefix + "_toc.dat")
            .renameTo(new File(datDir, datFilePrefix + "_toc.dat"));
        new File(datDir, datFilePrefix + "_index.dat").delete();
        new File(backupDir, datFilePrefix + "_index.dat")
            .renameTo(new File(datDir, datFilePrefix + "_index.dat"));
        new File(datDir, firstBackupDir).delete();
    }

    /**
     * Copies every key of src into dest between initCopy and finalizeCopy. A null src or any
     * exception returns quietly, leaving dest with whatever was copied so far.
     */
    private void copyTree(BTree src, BTree dest) {
        try {
            if (src == null) {
                return;
            }
            dest.initCopy(dest.getKey());
            Iterator itr = src.keys();

            while (itr.hasNext()) {
                dest.copyKey((Key) itr.next());
            }
            dest.finalizeCopy();
        }
        catch (Exception e) {
        }
    }

    /**
     * Grows urlIdMap so that index id fits, filling every new slot with -1 ("not kept"). It always
     * grows, even on the first call. Example: the first call with 10000 allocates 10000 entries
     * and then grows to 20000. At length 20000, id 25000 grows to 30000, while id 30000 or 35000
     * grows to id + 1.
     */
    private void ensureUrlIdMapCapacity(int id) {
        if (urlIdMap == null) {
            urlIdMap = new int[id];
            for (int i = 0; i < id; i++)
                urlIdMap[i] = -1;
        }
        int newSize = urlIdMap.length + urlMapGrowthStep;
        if (id >= newSize)
            newSize = id + 1;
        int tmp[] = new int[newSize];
        System.arraycopy(urlIdMap, 0, tmp, 0, urlIdMap.length);
        for (int i = urlIdMap.length; i < tmp.length; i++)
            tmp[i] = -1;
        urlIdMap = tmp;
    }

    /**
     * Walks the old idTree in key order. A URL that keepBooks marks as kept gets the next
     * consecutive output id, and a dropped one keeps -1 in urlIdMap. Example: old ids 0, 1 and 2
     * with 0 and 2 kept give map[0]=0, map[1]=-1, map[2]=1 and urlOffset 2. Jar locations are
     * copied from the old list and, in replace mode, from the new one too.
     */
    private void copyUrls() throws Exception {
        // The map has to exist before any lookup; per the method comment this first call leaves
        // 20000 slots.
        ensureUrlIdMapCapacity(urlMapInitialSize);
        Key key = oldUrlList.idTree.getKey();

        key.clearKey();
        oldUrlList.idTree.findKey();
        int id;
        String title, start, end;
        do {
            id = key.getIntElement(0);
            title = key.getStringElement(1);
            start = key.getStringElement(2);
            end = key.getStringElement(3);
            // An id past the end grows the map; ensureUrlIdMapCapacity makes the new length
            // greater than id in both of its branches.
            if (id >= urlIdMap.length)
                ensureUrlIdMapCapacity(id);
            if (keepBooks.isUrlInSet(id)) {
                if (verbose) {
                    System.out.println("Info: Keep URL: " + title);
                }
                // The map entry is written before urlOffset is post-incremented, so it holds the
                // very id that set receives.
                urlIdMap[id] = urlOffset;
                outUrlList.set(urlOffset++, title, start, end);
            } else {
                if (verbose) {
                    System.out.println("Info: Remove URL: " + title);
                }
            }
        } while (oldUrlList.idTree.nextKey() != Key.FOUND_NOTHING);

        // The jar location tree is optional; null means there are no locations to copy.
        if (oldUrlList.jarLocationTree != null) {
            Key jarKey = oldUrlList.jarLocationTree.getKey();
            String jarPath;
            jarKey.clearKey();
            if (oldUrlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
                do {
                    jarPath = jarKey.getStringElement(0);
                    outUrlList.SetJarLocation(jarPath);
                }
                while (oldUrlList.jarLocationTree.nextKey() != Key.FOUND_NOTHING);
            }
        }
        // In replace mode the new URLs are appended after the kept ones. With urlOffset 2, new URL 0 is
        // written as 2 and new URL 5 as 7.
        if (mode == BookConfig.MODE_REPLACE) {
            Key newKey = newUrlList.idTree.getKey();
            newKey.clearKey();
            newUrlList.idTree.findKey();
            do {
                id = newKey.getIntElement(0);
                title = newKey.getStringElement(1);
                start = newKey.getStringElement(2);
                end = newKey.getStringElement(3);
                outUrlList.set(id + urlOffset, title, start, end);
            } while (newUrlList.idTree.nextKey() != Key.FOUND_NOTHING);
            if (newUrlList.jarLocationTree != null) {
                Key jarKey = newUrlList.jarLocationTree.getKey();
                String jarPath;
                jarKey.clearKey();
                if (newUrlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
                    do {
                        jarPath = jarKey.getStringElement(0);
                        outUrlList.SetJarLocation(jarPath);
                    }
                    while (newUrlList.jarLocationTree.nextKey() != Key.FOUND_NOTHING);
                }
            }
            // The new URL list is closed here, since the later steps read only the new toc, index
            // and search.
            newUrlList.close();
        }
        // The output is saved before the old list is closed; both happen only when no exception
        // was thrown above.
        outUrlList.save();
        oldUrlList.close();
    }

    /**
     * Recursively copies topic id from currentToc into outToc. Each topic gets the next output id
     * in preorder and is linked under parentId. Example: parentId 0, nextId 1 and topic A with
     * leaf children B and C give A=1, B=2 under 1 and C=3 under 1.
     */
    private void copyTopic(int id) throws Exception {
        // The link from the parent to this topic is written before the topic's own rows.
        outChildKey.setElement(0, parentId);
        outChildKey.setElement(1, nextId);
        outToc.childTree.addKey();
        // The keys are fetched again on each call because currentToc may have changed between
        // calls.
        oldIdKey = currentToc.idTree.getKey();
        oldUrlKey = currentToc.urlTree.getKey();
        oldChildKey = currentToc.childTree.getKey();
        oldTopicKey = currentToc.topicTree.getKey();
        oldIdKey.setElement(0, id);
        currentToc.idTree.findKey();
        String currentTopic = oldIdKey.getStringElement(1);
        oldUrlKey.setElement(0, id);
        currentToc.urlTree.findKey();
        int oldUrlId = oldUrlKey.getIntElement(1);
        if (oldUrlId == -1)
            System.out.println("Should not be -1");
        String url = oldUrlKey.getStringElement(2);
        int newUrlId;
        // Old URL ids go through urlIdMap, while new ones are shifted by urlOffset, matching where
        // copyUrls placed them.
        if (currentToc == oldToc)
            newUrlId = (oldUrlId == -1) ? -1 : urlIdMap[oldUrlId];
        else
            newUrlId = oldUrlId + urlOffset;

        if (newUrlId == -1)
            System.out.println("Should not be -1");
        outIdKey.setElement(0, nextId);
        outIdKey.setElement(1, currentTopic);
        outToc.idTree.addKey();
        outTopicKey.setElement(0, currentTopic);
        outTopicKey.setElement(1, nextId);
        outToc.topicTree.addKey();
        outUrlKey.setElement(0, nextId);
        outUrlKey.setElement(1, newUrlId);
        outUrlKey.setElement(2, url);
        outToc.urlTree.addKey();
        // Each copied topic also gets a child row with -1, the same marker that ends the child
        // scan below.
        outChildKey.setElement(0, nextId);
        outChildKey.setElement(1, -1);
        outToc.childTree.addKey();
        oldChildKey.setElement(0, id);
        IntVector childIds = new IntVector();

        // Collects this topic's old children until the scan reaches another parent, a -1 child or
        // the end of the tree.
        currentToc.childTree.findKey();
        while (oldChildKey.getIntElement(0) == id) {
            int childId = oldChildKey.getIntElement(1);
            if (childId == -1)
                break;
            childIds.add(childId);
            if (currentToc.childTree.nextKey() == Key.FOUND_NOTHING)
                break;
        }

        int[] childIdArray = childIds.getInts();
        // parentId is saved and restored around the recursion, while nextId is not, so the next
        // sibling continues the numbering after the whole subtree.
        int oldParentId = parentId;
        parentId = nextId;
        nextId++;
        for (int i = 0; i < childIdArray.length; i++)
            copyTopic(childIdArray[i]);

        parentId = oldParentId;
    }

    /**
     * The title is first mapped to the new book's title through its identifier. Because findKey
     * can land on a neighbouring key, the equality check rejects a title that is not present.
     * Exceptions are swallowed, so a failing book is simply absent from the output toc.
     */
    private void copyBookByTitle(String title) {
        title = resolveBookTitle(title);
        Key topicKey = newToc.topicTree.getKey();
        try {
            topicKey.setElement(0, title);
            newToc.topicTree.findKey();
            if (!topicKey.getStringElement(0).equals(title)) {
                System.out.println("Error: Can not find book title in new database: " + title);
                return;
            }
            int id = topicKey.getIntElement(1);
            // Makes currentToc the new toc, so copyTopic shifts URL ids by urlOffset instead of
            // using urlIdMap.
            useNewDatabase();
            copyTopic(id);
        } catch (Exception e) {
        }
    }

    /**
     * Sets bookId to -1 on the first newBooks entry with the resolved title; copyToc's trailing
     * loop skips such books, because they are already placed where the old book stood.
     */
    private void markBookRemoved(String title) {
        title = resolveBookTitle(title);
        Book[] books = newBooks.getBooks();
        for (int i = 0; i < books.length; i++) {
            if (title.equals(books[i].getTitle())) {
                books[i].setBookId( -1);
                return;
            }
        }
    }

    /**
     * Rebuilds the toc. The root topic (lowest id in idTree) is copied with its id and URL id
     * unchanged. Each root child that names a book in newBooks is dropped, or in replace mode replaced
     * by the newly parsed version. Every other root child is copied from the old data. Remaining
     * new books are appended at the end.
     */
    private void copyToc() throws Exception {
        int id;
        String title;
        String skuName;
        String url;
        int urlid;

        // The keys are stored in fields so that copyTopic writes through the same output buffers.
        outIdKey = outToc.idTree.getKey();
        outUrlKey = outToc.urlTree.getKey();
        outChildKey = outToc.childTree.getKey();
        outTopicKey = outToc.topicTree.getKey();
        oldTopicKey = oldToc.topicTree.getKey();
        oldIdKey = oldToc.idTree.getKey();
        oldUrlKey = oldToc.urlTree.getKey();
        oldChildKey = oldToc.childTree.getKey();
        if (mode == BookConfig.MODE_REPLACE) {
            newTopicKey = newToc.topicTree.getKey();
            newIdKey = newToc.idTree.getKey();
            newUrlKey = newToc.urlTree.getKey();
            newChildKey = newToc.childTree.getKey();
        }
        oldIdKey.clearKey();
        oldToc.idTree.findKey();
        // After clearKey, findKey lands on the first key, which is taken as the root topic.
        id = oldIdKey.getIntElement(0);
        title = oldIdKey.getStringElement(1);
        outIdKey.setElement(0, id);
        outIdKey.setElement(1, title);
        outToc.idTree.addKey();
        outTopicKey.setElement(0, title);
        outTopicKey.setElement(1, id);
        outToc.topicTree.addKey();
        outChildKey.setElement(0, id);
        outChildKey.setElement(1, -1);
        outToc.childTree.addKey();
        oldUrlKey.setElement(0, id);
        oldToc.urlTree.findKey();
        urlid = oldUrlKey.getIntElement(1);
        url = oldUrlKey.getStringElement(2);
        outUrlKey.setElement(0, id);
        outUrlKey.setElement(1, urlid);
        outUrlKey.setElement(2, url);
        outToc.urlTree.addKey();
        parentId = id;
        // The root's children are numbered right after the root.
        nextId = id + 1;
        oldChildKey.setElement(0, id);
        IntVector childIds = new IntVector();
        oldToc.childTree.findKey();
        while (oldChildKey.getIntElement(0) == id) {
            int childId = oldChildKey.getIntElement(1);
            if (childId == -1)
                break;
            childIds.add(childId);
            if (oldToc.childTree.nextKey() == Key.FOUND_NOTHING)
                break;
        }
        int[] childIdArray = childIds.getInts();

        nextId = id + 1;
        for (int i = 0; i < childIdArray.length; i++) {
            // copyTopic leaves oldIdKey on the key of the toc it read last, which may be newToc.
            oldIdKey = oldToc.idTree.getKey();
            oldIdKey.setElement(0, childIdArray[i]);
            oldToc.idTree.findKey();
            String currentTopic = oldIdKey.getStringElement(1);
            // A match on identifier or title means this book is being removed or replaced. In
            // remove mode nothing is copied for it.
            if (isKnownBookTitle(currentTopic)) {
                if (mode == BookConfig.MODE_REPLACE) {
                    useNewDatabase();
                    copyBookByTitle(currentTopic);
                    // Marking the book prevents it from being appended a second time by the loop
                    // below.
                    markBookRemoved(currentTopic);
                }
            } else {
                useOldDatabase();
                copyTopic(childIdArray[i]);
            }
        }

        // In replace mode these are new books that had no counterpart in the old toc; they are added
        // after all old root children.
        if (mode == BookConfig.MODE_REPLACE) {
            Book[] newBookArray = newBooks.getBooks();
            for (int i = 0; i < newBookArray.length; i++) {
                if (newBookArray[i].getBookId() != -1) {
                    useNewDatabase();
                    copyBookByTitle(newBookArray[i].getTitle());
                }
            }
        }
        // Book metadata for kept books is written with block URL ids translated through urlIdMap.
        // An exception prints a stack trace and skips the rest of the kept books, but the copy
        // goes on.
        Book[] keepBookArray = null;
        try {
            keepBookArray = keepBooks.getBooks();
            for (int i = 0; keepBookArray != null && i < keepBookArray.length; i++) {
                BookEntry[] entries = keepBookArray[i].getBookEntries();
                outToc.setBook(keepBookArray[i].getTitle(), keepBookArray[i].
                               getSku(), keepBookArray[i].getIdentifier());
                for (int j = 0; j < entries.length; j++) {
                    outToc.setBookEntry(entries[j].getTitle(), entries[j].getSku(),
                                        entries[j].getTagName());
                    BookBlock[] blocks = entries[j].getBookBlocks();
                    for (int k = 0; blocks != null && k < blocks.length; k++)
                        outToc.setBookBlock(urlIdMap[blocks[k].getStartUrlid()],
                                            urlIdMap[blocks[k].getEndUrlid()],
                                            blocks[k].getSku());
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Every book in newBooks is written here, whatever its bookId, with block ids shifted by
        // urlOffset; for example, start 4 and end 9 with urlOffset 120 become 124 and 129. In
        // remove mode newBooks lists removed books, so nothing is written for them.
        if (mode == BookConfig.MODE_REPLACE) {
            try {
                Book[] addBooks = newBooks.getBooks();
                for (int i = 0; addBooks != null && i < addBooks.length; i++) {
                    BookEntry[] addEntries = addBooks[i].getBookEntries();
                    outToc.setBook(addBooks[i].getTitle(), addBooks[i].getSku(),
                                   addBooks[i].getIdentifier());
                    for (int j = 0; j < addEntries.length; j++) {
                        outToc.setBookEntry(addEntries[j].getTitle(), addEntries[j].
                                            getSku(),
                                            addEntries[j].getTagName());
                        BookBlock[] blocks = addEntries[j].getBookBlocks();
                        for (int k = 0; k < blocks.length; k++)
                            outToc.setBookBlock(blocks[k].getStartUrlid() +
                                                urlOffset,
                                                blocks[k].getEndUrlid() +
                                                urlOffset,
                                                blocks[k].getSku());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The sku names of the old data, and in replace mode the new data, are merged into outToc.
        // Exceptions here are swallowed, so a failure only loses sku names.
        Key skuKey = null;
        try {
            Key skuKeyOld = oldToc.skuNameTree.getKey();
            skuKey = outToc.skuNameTree.getKey();
            skuKeyOld.clearKey();

            oldToc.skuNameTree.findKey();
            do {
                id = skuKeyOld.getIntElement(0);
                skuName = skuKeyOld.getStringElement(1);
                skuKey.setElement(0, id);
                skuKey.setElement(1, skuName);
                outToc.skuNameTree.addKey();
            } while (oldToc.skuNameTree.nextKey() != Key.FOUND_NOTHING);
        } catch (Exception e) {}
        // skuKey was fetched from the output tree in the old-data block above and is reused here
        // as the write buffer.
        if (mode == BookConfig.MODE_REPLACE) {
            try {
                Key skuKeyNew = newToc.skuNameTree.getKey();
                skuKeyNew.clearKey();
                newToc.skuNameTree.findKey();
                do {
                    id = skuKeyNew.getIntElement(0);
                    skuName = skuKeyNew.getStringElement(1);
                    skuKey.setElement(0, id);
                    skuKey.setElement(1, skuName);
                    outToc.skuNameTree.addKey();
                } while (newToc.skuNameTree.nextKey() != Key.FOUND_NOTHING);
                newToc.close();
            } catch (Exception e) {}
        }
        // The output toc is saved before the old one is closed.
        outToc.save();
        oldToc.close();
    }

    /**
     * Old tokens survive only if at least one of their URLs is still mapped. Kept tokens get new
     * dense indexes from tokenIndex, every exclusion word is copied, and in replace mode the new
     * tokens are merged in.
     */
    private void copySearchTokens() throws Exception {
        int tokenIndex = 0;

        Key outTokenKey = outSearch.tokenTree.getKey();
        Key outUrlidKey = outSearch.urlidTree.getKey();
        Key oldTokenKey = oldSearch.tokenTree.getKey();
        Key oldUrlidKey = oldSearch.urlidTree.getKey();
        oldTokenKey.clearKey();

        oldSearch.tokenTree.findKey();
        String title;
        String token = null;
        byte[] collBytes = null;
        do {
            // With a collator, element 0 holds collation bytes, so it is read as bytes; only the
            // variable matching the current mode is used later.
            if (collator == null) {
                token = oldTokenKey.getStringElement(0);
            } else {
                collBytes = oldTokenKey.getCollatorElement(0);
            }
            title = oldTokenKey.getStringElement(1);
            int id = oldTokenKey.getIntElement(2);
            oldUrlidKey.setElement(0, id);
            oldSearch.urlidTree.findKey();
            IntVector urlids = new IntVector();
            while (oldUrlidKey.getIntElement(0) == id) {
                urlids.add(oldUrlidKey.getIntElement(1));
                if (oldSearch.urlidTree.nextKey() == Key.FOUND_NOTHING)
                    break;
            }

            int[] urlidArray = urlids.getInts();
            boolean keepToken = false;
            // URL rows are written under tokenIndex before the token row exists, and tokenIndex
            // advances only when the token is kept. Example: tokens A (URLs map to -1 and 0), B
            // (all -1) and C (one kept URL) give A index 0 and C index 1, and B writes nothing.
            for (int i = 0; i < urlidArray.length; i++) {
                int newUrlId = urlIdMap[urlidArray[i]];
                if (newUrlId != -1) {
                    keepToken = true;
                    outUrlidKey.setElement(0, tokenIndex);
                    outUrlidKey.setElement(1, newUrlId);
                    outSearch.urlidTree.addKey();
                }
            }
            if (keepToken) {
                if (verbose) {
                    System.out.println("Info: Keep search token: " + title);
                }
                if (collator == null) {
                    outTokenKey.setElement(0, token);
                } else {
                    outTokenKey.setElement(0, collBytes, collBytes.length, true);
                }
                outTokenKey.setElement(1, title);
                outTokenKey.setElement(2, tokenIndex++);
                outSearch.tokenTree.addKey();
            } else {
                if (verbose) {
                    System.out.println("Info: Remove search token: " + title);
                }
            }
        } while (oldSearch.tokenTree.nextKey() != Key.FOUND_NOTHING);

        Key outExclusionKey = outSearch.exclusionTree.getKey();
        Key oldExclusionKey = oldSearch.exclusionTree.getKey();
        oldExclusionKey.clearKey();
        if (oldSearch.exclusionTree.findKey() != Key.FOUND_NOTHING) do {
            outExclusionKey.setElement(0, oldExclusionKey.getStringElement(0));
            outSearch.exclusionTree.addKey();
        } while (oldSearch.exclusionTree.nextKey() != Key.FOUND_NOTHING);

        if (mode == BookConfig.MODE_REPLACE) {
            Key newTokenKey = newSearch.tokenTree.getKey();
            Key newUrlidKey = newSearch.urlidTree.getKey();
            newTokenKey.clearKey();
            newSearch.tokenTree.findKey();
            do {
                if (collator == null) {
                    token = newTokenKey.getStringElement(0);
                } else {
                    collBytes = newTokenKey.getCollatorElement(0);
                }
                title = newTokenKey.getStringElement(1);
                int id = newTokenKey.getIntElement(2);
                newUrlidKey.setElement(0, id);
                newSearch.urlidTree.findKey();
                IntVector urlids = new IntVector();
                while (newUrlidKey.getIntElement(0) == id) {
                    urlids.add(newUrlidKey.getIntElement(1));
                    if (newSearch.urlidTree.nextKey() == Key.FOUND_NOTHING)
                        break;
                }
                // A token kept from the old data keeps its index and only gets the new URLs.
                if (collator == null) {
                    outTokenKey.setElement(0, token);
                } else {
                    outTokenKey.setElement(0, collBytes, collBytes.length, true);
                }
                // When the token is already present, the index read back from the found key is
                // reused; otherwise the next free index is taken.
                boolean known = outSearch.tokenTree.findKey() == Key.FOUND_EXACT;
                int outId = known ? outTokenKey.getIntElement(2) : tokenIndex++;
                int[] urlidArray = urlids.getInts();
                for (int i = 0; i < urlidArray.length; i++) {
                    // New URL ids are shifted by urlOffset, the same shift copyUrls applied to the
                    // new URL list.
                    int newUrlId = urlidArray[i] + urlOffset;
                    outUrlidKey.setElement(0, outId);
                    outUrlidKey.setElement(1, newUrlId);
                    outSearch.urlidTree.addKey();
                }
                // The token element is set again because the failed findKey may have left a
                // neighbouring key in outTokenKey.
                if (!known) {
                    if (collator == null) {
                        outTokenKey.setElement(0, token);
                    } else {
                        outTokenKey.setElement(0, collBytes, collBytes.length, true);
                    }
                    outTokenKey.setElement(1, title);
                    outTokenKey.setElement(2, outId);
                    outSearch.tokenTree.addKey();
                }
            } while (newSearch.tokenTree.nextKey() != Key.FOUND_NOTHING);
            newSearch.close();
        }
        outSearch.save();
        oldSearch.close();
    }

    /**
     * Keeps index entries with at least one topic whose URL survived, with all such topics, and
     * renumbers their topics densely from 0. In replace mode the new entries follow with URL ids shifted
     * by urlOffset; a term that both hold keeps one row with the topics of both.
     */
    private void copyIndex() throws Exception {
        // The old rows come first, and the returned id continues the numbering for the new rows.
        int topicId = copyIndexRows(oldIndex, false, 0);
        if (mode == BookConfig.MODE_REPLACE) {
            copyIndexRows(newIndex, true, topicId);
            newIndex.close();
        }
        outIndex.save();
        oldIndex.close();
    }

    /**
     * A row left without topics, such as the bare term above sub-entries, is written only in front
     * of a kept sub-entry. Returns the next free topic id.
     */
    private int copyIndexRows(DbIndex src, boolean fromNew, int topicId) throws Exception {
        Key srcIndexKey = src.indexTree.getKey();
        Key srcTopicKey = src.topicTree.getKey();
        Key outTopicKey = outIndex.topicTree.getKey();
        // Holds the latest top-level term whose own topics were all dropped, so it can still be
        // written in front of a surviving sub-entry. Example: "print" with no topics, then "
        // options" with one kept topic: "print" is written at topicId and " options" at topicId+1.
        Object[] held = null;
        srcIndexKey.clearKey();
        if (src.indexTree.findKey() != Key.FOUND_NOTHING) do {
            Object term = (collator == null) ? (Object) srcIndexKey.getStringElement(0)
                : srcIndexKey.getCollatorElement(0);
            String termName = srcIndexKey.getStringElement(1);
            int id = srcIndexKey.getIntElement(2);
            int sortChar = srcIndexKey.getIntElement(3);
            Vector topics = new Vector();
            srcTopicKey.setElement(0, id);
            src.topicTree.findKey();
            while (srcTopicKey.getIntElement(0) == id) {
                String name = srcTopicKey.getStringElement(1);
                int urlId = srcTopicKey.getIntElement(2);
                String anchor = srcTopicKey.getStringElement(3);
                // -1 from urlIdMap marks a URL dropped by copyUrls, and such topics are skipped.
                int newUrlId = fromNew ? urlId + urlOffset : urlIdMap[urlId];
                if (newUrlId != -1)
                    topics.add(new Object[] {name, Integer.valueOf(newUrlId), anchor});
                if (src.topicTree.nextKey() == Key.FOUND_NOTHING)
                    break;
            }
            boolean sub = termName.startsWith(" ");
            if (topics.isEmpty()) {
                if (verbose) {
                    System.out.println("Info: Remove index: " + termName);
                }
                // A dropped sub-entry leaves held unchanged, so a later kept sibling still gets
                // its parent; a dropped top-level term replaces held.
                if (!sub)
                    held = new Object[] {term, termName, Integer.valueOf(sortChar)};
                continue;
            }
            // topicId advances only if addIndexRow created a new row; in merge mode it may instead
            // return the id of an existing row.
            if (sub && held != null
                && addIndexRow(held[0], (String) held[1], topicId, ((Integer) held[2]).intValue(), fromNew) == topicId)
                topicId++;
            // Cleared after a kept row, so a held parent is written at most once, before its first
            // kept sub-entry.
            held = null;
            if (verbose) {
                System.out.println("Info: Keep index: " + termName);
            }
            // When merging, rowId can be an existing row's id; for example, with topicId 40 and
            // "save" already at row 12, the topics go to row 12 and topicId stays 40.
            int rowId = addIndexRow(term, termName, topicId, sortChar, fromNew);
            for (int i = 0; i < topics.size(); i++) {
                Object[] topic = (Object[]) topics.get(i);
                outTopicKey.setElement(0, rowId);
                outTopicKey.setElement(1, (String) topic[0]);
                outTopicKey.setElement(2, ((Integer) topic[1]).intValue());
                outTopicKey.setElement(3, (String) topic[2]);
                outIndex.topicTree.addKey();
            }
            if (rowId == topicId)
                topicId++;
        } while (src.indexTree.nextKey() != Key.FOUND_NOTHING);
        return topicId;
    }

    /**
     * With merge, a term the output already holds is not added again: its row's id is returned, so
     * that its topics join that row as in a fresh build. Otherwise returns topicId.
     */
    private int addIndexRow(Object term, String termName, int topicId, int sortChar, boolean merge)
        throws Exception {
        Key outIndexKey = outIndex.indexTree.getKey();
        if (collator == null) {
            outIndexKey.setElement(0, (String) term);
        } else {
            outIndexKey.setElement(0, (byte[]) term, ((byte[]) term).length, true);
        }
        // The duplicate check runs only when merge is set; on the old-data pass every kept term is
        // added as a new row.
        if (merge && outIndex.indexTree.findKey() == Key.FOUND_EXACT)
            return outIndexKey.getIntElement(2);
        outIndexKey.setElement(1, termName);
        outIndexKey.setElement(2, topicId);
        outIndexKey.setElement(3, sortChar);
        outIndex.indexTree.addKey();
        return topicId;
    }

    /**
     * Only replace mode has parsed books to search; otherwise, or for an empty identifier, this returns
     * null.
     */
    private Book findBookByIdentifier(String identifier) {
        Book[] books;
        if (mode == BookConfig.MODE_REPLACE && !identifier.equals("")) {
            books = newBooks.getBooks();
            for (int i = 0; i < books.length; i++)
                if (books[i].getIdentifier().equals(identifier))
                    return books[i];
        }
        return null;
    }

    /**
     * Returns the first newBooks entry whose title matches exactly, or null outside replace mode
     * or when nothing matches.
     */
    private Book findBookByTitle(String title) {
        Book[] books;
        if (mode != BookConfig.MODE_REPLACE)
            return null;
        books = newBooks.getBooks();
        for (int i = 0; i < books.length; i++)
            if (books[i].getTitle().equals(title))
                return books[i];
        return null;
    }

    /**
     * Only the identity of currentToc matters to copyTopic, which picks its URL id translation by
     * comparing it with oldToc.
     */
    private void useNewDatabase() throws Exception {
        currentToc = newToc;
        currentIndex = newIndex;
        currentSearch = newSearch;
    }

    private void useOldDatabase() throws Exception {
        currentToc = oldToc;
        currentIndex = oldIndex;
        currentSearch = oldSearch;
    }

    /**
     * copyUrls must run first, since it fills urlIdMap and urlOffset, which the toc, index and
     * search copies all read.
     */
    private void copyData() throws Exception {
        copyUrls();
        copyToc();
        copyIndex();
        copySearchTokens();
    }

    /**
     * The output databases take the same prefix in datDir, whose old files were moved out
     * beforehand. The collator is passed along so that terms are stored in the same form as in the
     * old data.
     */
    private void createOutputData() {
        outUrlList = new DbUrlList(locale);
        outToc = new DbToc();
        outIndex = new DbIndex(collator);
        outSearch = new DbSearch(collator, locale);

        outUrlList.create(datDir, datFilePrefix);
        outToc.create(datDir, datFilePrefix);
        outIndex.create(datDir, datFilePrefix);
        outSearch.create(datDir, datFilePrefix);
    }

    /**
     * Opened from backup_dat2, where the constructor moved the freshly parsed files.
     */
    private void openNewDatabases() {
        newUrlList = new DbUrlList(locale);
        newToc = new DbToc();
        newIndex = new DbIndex(collator);
        newSearch = new DbSearch(collator, locale);
        newUrlList.open(newDatDir, datFilePrefix);
        newToc.open(newDatDir, datFilePrefix);
        newIndex.open(newDatDir, datFilePrefix);
        newSearch.open(newDatDir, datFilePrefix);
    }

    /**
     * Opened from backup_dat1, the copy of the data as it was before the run.
     */
    private void openOldDatabases() {
        oldUrlList = new DbUrlList(locale);
        oldToc = new DbToc();
        oldIndex = new DbIndex(collator);
        oldSearch = new DbSearch(collator, locale);
        oldUrlList.open(backupDir, datFilePrefix);
        oldToc.open(backupDir, datFilePrefix);
        oldIndex.open(backupDir, datFilePrefix);
        oldSearch.open(backupDir, datFilePrefix);
    }

    /**
     * English uses plain string keys. Every other language uses a collator of PRIMARY strength, so
     * only base-letter differences separate keys. Japanese gets full decomposition and the other
     * languages canonical decomposition.
     */
    private void initLocale() {
        locale = config.getLocale();
        String lang = config.getLanguage();
        collator = lang.equals("en") ? null :
            (RuleBasedCollator) Collator.getInstance(locale);
        if (collator != null) {
            collator.setStrength(Collator.PRIMARY);
            if (lang.equals("ja")) {
                collator.setDecomposition(Collator.FULL_DECOMPOSITION);
            } else {
                collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            }
        }
    }

    /**
     * Searches the old toc's books; the empty string returned on no match is what the callers
     * treat as having no identifier.
     */
    private String getIdentifierForTitle(String title){
      Book[] books = allBooks.getBooks();
        for (int i = 0; i < books.length; i++) {
          if (title.equals(books[i].getTitle()))
              return books[i].getIdentifier();
        }
      return "";
    }

    /**
     * Maps an old title to the title of the new book with the same identifier, so a renamed book
     * still matches. Example: old "Guide" with identifier g1 and new g1 titled "User Guide" gives
     * "User Guide". With no identifier or no match, the title is returned unchanged.
     */
    private String resolveBookTitle(String title) {
        String identifier = getIdentifierForTitle(title);
        Book[] books = newBooks.getBooks();
        if (identifier.equals("")) {
            return title;
        } else {
            for (int i = 0; i < books.length; i++) {
                if (books[i].getIdentifier().equals(identifier))
                    return books[i].getTitle();
            }
        }
        return title;
    }

    /**
     * An empty identifier never matches.
     */
    private boolean hasBookIdentifier(String identifier){
        Book[] books = newBooks.getBooks();

      if (!identifier.equals("")) {
        for (int i = 0; i < books.length; i++) {
          if (identifier.equals(books[i].getIdentifier()))
              return true;
        }
      }
      return false;
    }

    /**
     * True when the title's old identifier belongs to a book in newBooks, or when some newBooks
     * entry has exactly this title.
     */
    private boolean isKnownBookTitle(String title) {
      Book[] books = newBooks.getBooks();
      if (hasBookIdentifier(getIdentifierForTitle(title)))
          return true;
      for (int i = 0; i < books.length; i++) {
        if (title.equals(books[i].getTitle()))
            return true;
      }
      return false;
    }

    private boolean isKnownBook(Book b) {
      if (hasBookIdentifier(b.getIdentifier()))
          return true;
      return isKnownBookTitle(b.getTitle());
    }

    /**
     * allBooks is every book in the old toc. newBooks holds the books being replaced (replace mode, from
     * the new toc) or removed (from the config). keepBooks is every old book that matches neither.
     */
    private void loadBookSets() {
        Book[] books = oldToc.getBookData();
        for (int i = 0; i < books.length; i++)
          allBooks.addBook(books[i]);
        if (mode == BookConfig.MODE_REPLACE) {
            books = newToc.getBookData();
            for (int i = 0; i < books.length; i++)
                newBooks.addBook(books[i]);
        } else {
            Vector v = config.getBooks();
            for (int i = 0; i < v.size(); i++)
                newBooks.addBook((Book) v.get(i));
        }

        // keepBooks is computed only after newBooks is fully loaded, because isKnownBook checks
        // against it.
        books = allBooks.getBooks();
        for (int i = 0; i < books.length; i++)
          if (!isKnownBook(books[i]))
              keepBooks.addBook(books[i]);
    }

    /**
     * Both streams are closed by try-with-resources, even on failure, and FileOutputStream
     * truncates an existing destination.
     */
    private void copyFile(File fromFile, File toFile) throws IOException {
        try (BufferedInputStream fi = new BufferedInputStream(new FileInputStream(fromFile));
             BufferedOutputStream fo = new BufferedOutputStream(new FileOutputStream(toFile))) {
            byte[] buf = new byte[65536];
            int length;
            while ((length = fi.read(buf)) != -1) {
                fo.write(buf, 0, length);
            }
        }
    }

    /**
     * All four files are copied before any is deleted, so a failed copy throws while the source
     * files are all still in place. The results of the deletes are ignored.
     */
    private void backupDataFiles(File fromDir, File toDir) throws IOException {
        File fromFile, toFile;
        fromFile = new File(fromDir, datFilePrefix + "_url.dat");
        toFile = new File(toDir, datFilePrefix + "_url.dat");
        copyFile(fromFile, toFile);
        fromFile = new File(fromDir, datFilePrefix + "_search.dat");
        toFile = new File(toDir, datFilePrefix + "_search.dat");
        copyFile(fromFile, toFile);
        fromFile = new File(fromDir, datFilePrefix + "_toc.dat");
        toFile = new File(toDir, datFilePrefix + "_toc.dat");
        copyFile(fromFile, toFile);
        fromFile = new File(fromDir, datFilePrefix + "_index.dat");
        toFile = new File(toDir, datFilePrefix + "_index.dat");
        copyFile(fromFile, toFile);
        new File(fromDir, datFilePrefix + "_url.dat").delete();
        new File(fromDir, datFilePrefix + "_search.dat").delete();
        new File(fromDir, datFilePrefix + "_toc.dat").delete();
        new File(fromDir, datFilePrefix + "_index.dat").delete();
    }

    /**
     * Parses each book listed in the config, then prints the parser's statistics and saves its
     * data.
     */
    private void parseNewBooks() {
        HtmlParser parser;
        Vector v;
        parser = new HtmlParser();
        v = config.getBooks();
        for (int i = 0; i < v.size(); i++) {
            parser.parse((Book) v.get(i));
        }
        parser.stats();
        parser.saveData();
    }

    /**
     * Runs the whole job inside the constructor. The old dat files are moved into backup_dat1, and
     * fresh output databases are created under the same names in datDir. The old data is then
     * copied across, minus removed books and, in replace mode, plus the new ones. On any failure the
     * backup is copied back and the process exits with status 1.
     */
    public DataRemover() {
        File datFileDir, firstBackupFile, secondBackupFile;
        firstBackupDir = "backup_dat1";
        secondBackupDir = "backup_dat2";
        mode = BookConfig.MODE_REMOVE;
        urlOffset = 0;
        allBooks = new Bookset("all books");
        keepBooks = new Bookset("keep books");
        newBooks = new Bookset("new books");
        parentId = 0;
        // The mode from the config overrides the default MODE_REMOVE set above. Only MODE_REPLACE
        // reads the new databases; every other value behaves like MODE_REMOVE.
        mode = config.getMode();
        if (mode == BookConfig.MODE_REMOVE) {
            System.out.println("Info: Removing data ...");
            System.out.println(
                "Info: Removing does not need exclusion files, please ignore any such warnings");
        } else {
            System.out.println("Info: Replaceing data ...");
        }

        datDir = config.getDatDir();
        datFilePrefix = config.getDatFilePrefix();
        datFileDir = new File(datDir);
        // The process ends here if the dat directory does not exist.
        if (!datFileDir.exists()) {
            System.out.println("Fatal error: Directory " + datDir + " does not exist");
            System.exit(1);
        }
        // If the canonical path cannot be resolved, datDir keeps the string from the config.
        try {
            datDir = datFileDir.getCanonicalPath();
        } catch (IOException e) {
        }
        if (!datDir.endsWith(File.separator))
            datDir += File.separator;

        firstBackupFile = new File(datFileDir, firstBackupDir);
        // mkdir's result is ignored, so a directory that already exists is simply reused.
        firstBackupFile.mkdir();
        try {
            backupDir = firstBackupFile.getCanonicalPath();
        } catch (IOException e) {
        }
        if (!backupDir.endsWith(File.separator))
            backupDir += File.separator;
        try {
            backupDataFiles(datFileDir, firstBackupFile);
        } catch (IOException e) {
            System.out.println("Fatal error: can not backup old data to " + backupDir);
            e.printStackTrace();
            System.exit(1);
        }

        // In replace mode, parseNewBooks runs while datDir holds no dat files, because they were moved
        // out just above. Whatever dat files it leaves in datDir are then moved into backup_dat2,
        // which becomes newDatDir. This order matters: parsing after the output files are created
        // would mix new data into the output.
        secondBackupFile = new File(datFileDir, secondBackupDir);
        if (mode == BookConfig.MODE_REPLACE) {
            try {
                parseNewBooks();
                secondBackupFile.mkdir();
                newDatDir = secondBackupFile.getCanonicalPath();
                if (!newDatDir.endsWith(File.separator))
                    newDatDir += File.separator;
                backupDataFiles(datFileDir, secondBackupFile);
            } catch (IOException e) {
                System.out.println("Fatal error: Can not parse new data");
                e.printStackTrace();
                // The backup is copied back over datDir before it is deleted, so the old data is
                // removed from backup_dat1 only after the restore succeeds.
                try {
                    backupDataFiles(firstBackupFile, datFileDir);
                    deleteRecursively(firstBackupFile);
                } catch (IOException ee) {
                    System.out.println("Fatal error: can not restore old data, it is kept in " +
                        backupDir + ": " + ee);
                }
                System.exit(1);
            }
        }
        // The locale comes first because the databases are built with the collator. Old and new
        // data are opened before loadBookSets reads their book lists, and the output is created
        // before copyData writes to it.
        try {
            initLocale();
            openOldDatabases();
            if (mode == BookConfig.MODE_REPLACE)
                openNewDatabases();
            createOutputData();
            loadBookSets();
            copyData();
            // The backups are deleted only after every copy step has finished.
            deleteRecursively(firstBackupFile);
            deleteRecursively(secondBackupFile);
        } catch (Exception e) {
            System.out.println("Fatal error: Can not remove/replace data");
            e.printStackTrace();
            try {
                // The restore overwrites whatever output files copyData had written to datDir,
                // since copyFile truncates each destination.
                backupDataFiles(firstBackupFile, datFileDir);
                deleteRecursively(firstBackupFile);
            } catch (IOException ee) {
                System.out.println("Fatal error: can not restore old data, it is kept in " +
                    backupDir + ": " + ee);
            }
            System.exit(1);
        }
        System.out.println("Info: Removing/Replacing finished successfully");
    }
}
