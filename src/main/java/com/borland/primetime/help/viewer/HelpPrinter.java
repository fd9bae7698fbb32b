/*
 * Prints the browser's current help page, or only its selection, through the Java print API,
 * adding a header and footer to each page. A StormPrinter from the browser's pilot lays the
 * content out in pages sized to a PageFormat's printable area, at a zoom taken from the chosen
 * scale. initPrint sets this up at construction and again before each job. print() runs a setup
 * dialog, applies its printer, orientation, printable area and scale, and starts the PrinterJob,
 * which then calls print(Graphics, PageFormat, int) for each page; printDoc does the same with
 * saved settings and no dialog. currentPage tracks the layout position so that repeated or
 * sequential page calls avoid a full relayout.
 */
package com.borland.primetime.help.viewer;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DOM;
import ice.pilots.html4.ThePilot;
import ice.storm.Pilot;
import ice.storm.StormPrinter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Calendar;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The printing implementation class used for printing the help topics
 */
public class HelpPrinter implements Printable
{
    private String pageLocation;
    private HtmlBrowser browser;

    private PrintGlobalSetting printGlobalSetting;

    /**
     * Index of the page last laid out by the StormPrinter, or -1 when there is none, which lets
     * the first call for page 0 go ahead without a reset.
     */
    private int currentPage  = -1;
    /**
     * Cached page count, -1 until counted. configurePrinter sets it, using 0 when there is no
     * printer.
     */
    private int totalPages = -1;

    private HeaderFooter footer;
    private HeaderFooter header;

    private StormPrinter  stormPrinter;
    private OrientationRequested orientation;
    /**
     * Format whose printable area sized the layout. The page body is drawn in it, while the header
     * and footer use the format the print job passes in.
     */
    PageFormat pageFormat;

    /**
     * Looked up on first use by print() and kept for later calls.
     */
    static Class orientationRequestedClass;
    static Class mediaPrintableAreaClass;

    /**
     * Resolves a class by name, rethrowing a missing class as the unchecked NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    public HtmlBrowser getBrowser() {
        return browser;
    }

    public void print() {
        javax.print.attribute.PrintRequestAttributeSet printSet;
        final PrinterJob printerJob=printGlobalSetting.getPrinterJob();
        PrintService pservice = printerJob.getPrintService();
        // Without a print service the user is told and nothing is printed.
        if(pservice == null){
            PrintSetupDialog.showNoPrintService();
            return;
        }
        // When no services are found, the job's own service is the only choice offered.
        PrintService services[]=PrinterJob.lookupPrintServices();
        if(services==null||services.length==0){
            services=new PrintService[1];
            services[0]=pservice;
        }
        // Preselects the saved printer by name, or the first one in the list otherwise.
        int pi=0;
        for (int i = 0; i < services.length ;i++)
         if(services[i].getName().equals(printGlobalSetting.getServiceName())){
             pi=i;
             break;
         }

        GraphicsDevice localDevice = GraphicsEnvironment.
            getLocalGraphicsEnvironment().getDefaultScreenDevice();
        GraphicsConfiguration configGraphic = localDevice.getDefaultConfiguration();
        Rectangle rect=configGraphic.getBounds();
        // The dialog is placed one third of the way across and down the default screen; for
        // example, a 1920x1080 screen at 0,0 gives 640,360.
        int px=rect.x + (rect.width/3);
        int py=rect.y + (rect.height/3);
        Window owner=SwingUtilities.getWindowAncestor(browser.iceBrowserContainer);
        PrintSetupDialog psd;
        // The dialog is owned by the browser's window, whether that window is a dialog or a frame.
        if(owner instanceof Dialog){
            psd= new PrintSetupDialog((Dialog)owner,this,
                         px,py,
                         services,pi,DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                         printGlobalSetting.getPrintRequestAttributeSet());
        }
        else{
            psd = new PrintSetupDialog((Frame)owner, this, px, py, services, pi,
                                       DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                                       printGlobalSetting.getPrintRequestAttributeSet());
        }
        psd.show();
        // Printing goes on only for a dialog status of 1, and the settings are saved first.
        if(psd.getStatus()==1){
            PrintGlobalSetting.getPrintGlobalSetting().savePrintSettings(ViewerProperties.getProperties());
            pservice=psd.getPrintService();
            // A new printer is applied only when its name differs; if the job rejects it, the
            // previous one stays.
            if(!pservice.getName().equals(printGlobalSetting.getServiceName())){
                try {
                    printerJob.setPrintService(pservice);
                    printGlobalSetting.setServiceName(pservice.getName());
                }
                catch (PrinterException ex) {
                    //keep the previous print service
                }
            }
            printSet=psd.getAttributes();
            // Orientation comes from the dialog, or from the saved setting when the dialog set
            // none.
            orientation=(OrientationRequested)printSet.get(
                   orientationRequestedClass==null?
                  (orientationRequestedClass=loadClass("javax.print.attribute.standard.OrientationRequested")):
                  orientationRequestedClass);
            if (orientation==null) {
              orientation=printGlobalSetting.getOrieantation();
            }
            MediaPrintableArea mediaPrintableArea =(MediaPrintableArea) printSet.get(
                   mediaPrintableAreaClass ==null?
                  ( mediaPrintableAreaClass =loadClass("javax.print.attribute.standard.MediaPrintableArea")):
                  mediaPrintableAreaClass);
            // A printable area chosen in the dialog shapes the page format; without one, the saved
            // format for the orientation is used.
            if (mediaPrintableArea==null){
                pageFormat=printGlobalSetting.getPageFormat(orientation);
            }
            else{
                pageFormat=printGlobalSetting.getPageFormat(mediaPrintableArea,orientation);
            }
            // For a selection, the selected content is copied into a new document and a printer is
            // made for that copy. This happens only for the HTML pilot; otherwise the printer from
            // the last initPrint stays.
            if(psd.isSelectionOnly()){
                Pilot pilot = browser.getActiveViewport().getPilot();
                if(pilot instanceof ThePilot){
                    ThePilot thePilot = (ThePilot)pilot;
                    DDocument dd=DOM.getInstance(browser).createDDocument(thePilot, true);
                    thePilot.copySelected(dd);
                    stormPrinter = thePilot.createPrinter(dd);
                    configurePrinter(psd.getScale(),
                        (int)pageFormat.getImageableWidth(),
                        (int)pageFormat.getImageableHeight());
                }
            }
            else{
                // Otherwise the whole current page is laid out again at the chosen scale and
                // printable size.
                initPrint(psd.getScale(),
                        (int)pageFormat.getImageableWidth(),
                        (int)pageFormat.getImageableHeight());
            }
            try {
                // The printable area is removed from the request because it is already built into
                // pageFormat, which sizes both the layout and the page body.
                printSet.remove(mediaPrintableAreaClass==null?
                    (mediaPrintableAreaClass=loadClass(
                    "javax.print.attribute.standard.MediaPrintableArea")):
                    mediaPrintableAreaClass);
                printerJob.setPrintable(HelpPrinter.this,
                             printGlobalSetting.getDefaultPageFormat(orientation));
                // Makes print(Graphics, ...) start its layout from the first page.
                currentPage = -1;
                printerJob.print(printSet);
            }
            catch (Exception err) {
              // Any failure while starting the job is reported in a dialog rather than thrown.
              err.printStackTrace();
              JOptionPane.showMessageDialog(browser.iceBrowserContainer, Res.printingErrorMessage + err.getMessage());
            }
        }
    }

    public HelpPrinter(HtmlBrowser browser) {
        this.browser = browser;
        printGlobalSetting = PrintGlobalSetting.getPrintGlobalSetting();
        header = new HeaderFooter(true);
        footer = new HeaderFooter(false);
        // Prepares a printer right away with the saved settings, so the page count and
        // getStormPrinter are ready before any job.
        initPrint();
    }

    /**
     * Produces the text for one header or footer slot. Page indexes are zero-based, so page index
     * 0 of a five-page job gives "1" or "1/5"; unknown field codes give an empty string.
     */
    private String formatHeaderFooterField(int f, int pageIndex) {
        pageIndex+=1;
        switch (f) {
            case PrintGlobalSetting.TITLE :
                return browser.getDocumentTitle();
            case PrintGlobalSetting.SIMPLEPAGENO : return "" + pageIndex;
            case PrintGlobalSetting.PAGENO : return "" + pageIndex + '/' + getTotalPages();
            case PrintGlobalSetting.URL : return pageLocation;
            case PrintGlobalSetting.DATETIME : return DateFormat.getDateTimeInstance().format(
                                                    Calendar.getInstance().getTime());
            default : return "";
        }
    }

    public HeaderFooter getFooter(int pageIndex) {
        // Fills the shared footer's three slots for this page and returns that same object, so
        // each call overwrites the previous text.
        footer.setLeftText(formatHeaderFooterField(printGlobalSetting.getLeftFooter(),pageIndex));
        footer.setMiddleText(formatHeaderFooterField(printGlobalSetting.getBottomFooter(),pageIndex));
        footer.setRightText(formatHeaderFooterField(printGlobalSetting.getRightFooter(),pageIndex));
        return footer;
    }

    public HeaderFooter getHeader(int pageIndex) {
        // Same as getFooter, but using the left, top and right header settings.
        header.setLeftText(formatHeaderFooterField(printGlobalSetting.getLeftHeader(),pageIndex));
        header.setMiddleText(formatHeaderFooterField(printGlobalSetting.getTopHeader(),pageIndex));
        header.setRightText(formatHeaderFooterField(printGlobalSetting.getRightHeader(),pageIndex));
        return header;
    }

    public StormPrinter getStormPrinter() {
        return stormPrinter;
    }

    private int countLayoutPages() {
        int count = 0;
        while (stormPrinter.layoutNextPage()) ++count;
        stormPrinter.reset();
        return count;
    }

    public int getTotalPages() {
        if (totalPages == -1) {
            totalPages = countLayoutPages();
        }
        return totalPages;
    }
    private void configurePrinter(int scale, int w, int h) {
        // Content that cannot be printed has no printer and no pages.
        if (stormPrinter == null) {
            totalPages = 0;
            return;
        }
        // The zoom is the scale percent of 256, in integer arithmetic: 100 gives 256 and 75 gives
        // 192.
        stormPrinter.setZoom(256*scale/100);
        // Pages are laid out to the printable width and height, and the count is recomputed for
        // these settings.
        stormPrinter.setPageSize(w, h);
        int pagesAfterLayout = countLayoutPages();
        if (pagesAfterLayout != totalPages) {
            totalPages = pagesAfterLayout;
        }
    }

    public void initPrint(int scale, int w, int h) {
        Pilot pi = browser.getCurrentViewport().getPilot();
        if (pi == null) {
            // Ensure that there IS a current pilot
            browser.setActiveViewport(null);
            pi = browser.getCurrentViewport().getPilot();
        }
        // Recorded for the URL header or footer field.
        pageLocation = pi.getCurrentLocation();

        stormPrinter = pi.createPrinter();
        // Without a printer the user is told.
        if(stormPrinter==null){
            JOptionPane.showMessageDialog(browser.iceBrowserContainer, Res.printingNotSupportedMessage);
        }
        // Runs even without a printer, in which case it sets the page count to 0.
        configurePrinter(scale,w , h);
    }

    public void initPrint() {
        // Also kept as the page body's format for print(Graphics, ...); print() sets its own.
        PageFormat defPageFormat=pageFormat=
            printGlobalSetting.getPageFormat(printGlobalSetting.getOrieantation());
        initPrint(printGlobalSetting.getScale(),
                  (int)defPageFormat.getImageableWidth(),
                  (int)defPageFormat.getImageableHeight());
    }
    public int print(Graphics g, PageFormat pageFormat,int pageIndex) {
       // Negative indexes and a missing printer have no pages.
       if (pageIndex<0 || stormPrinter==null) return NO_SUCH_PAGE;

       // The printer lays pages out only going forward. Unless the job asks for the current page
       // again or the next one, the layout is reset and pages 0 to pageIndex-1 are skipped. For
       // example, currentPage 1 and pageIndex 5 cause a reset and five layouts before page 5
       // below; pageIndex 0 with currentPage -1 counts as the next page.
       if (currentPage!=pageIndex && currentPage!=pageIndex-1) {
           stormPrinter.reset();
           for (int i=0;i<pageIndex;++i) {
               if(!stormPrinter.layoutNextPage()) return NO_SUCH_PAGE;
           }
       }

       // Lays out the requested page unless it is already the current one, so a repeated call for
       // the same index reprints it without relayout.
       if (currentPage!=pageIndex) {
           if (!stormPrinter.layoutNextPage()) {
               currentPage = -1;
               return NO_SUCH_PAGE;
           }
           else {
               currentPage = pageIndex; // record page changed
           }
       }

       // The header text is refreshed for this page, and the header spans the top of the job's
       // printable area.
       getHeader(pageIndex);
       header.setSize((int)pageFormat.getImageableWidth(), header.getHeight());

       Graphics2D h2=(Graphics2D) g.create(
           (int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(),
           (int)pageFormat.getImageableWidth(), header.getHeight());
       header.paint(h2);
       h2.dispose();

       // The body uses this object's pageFormat, the one the layout was sized for.
       Graphics2D g2=(Graphics2D) g.create(
           (int)this.pageFormat.getImageableX(), (int)this.pageFormat.getImageableY(),
           (int)this.pageFormat.getImageableWidth(), (int)this.pageFormat.getImageableHeight());
       stormPrinter.printPage(g2);
       g2.dispose();

       getFooter(pageIndex);
       footer.setSize((int)pageFormat.getImageableWidth(), footer.getHeight());
       // The footer's top sits its own height above the bottom of the printable area.
       Graphics2D f2=(Graphics2D) g.create(
           (int)pageFormat.getImageableX(),
           (int)(pageFormat.getImageableY() + pageFormat.getImageableHeight()-footer.getHeight()),
           (int)pageFormat.getImageableWidth(), footer.getHeight());
       footer.paint(f2);
       f2.dispose();

       return PAGE_EXISTS;
    }
    /**
     * Prints with the saved settings and no setup dialog. A PrinterException is shown to the user.
     */
    public void printDoc(boolean forceset) {
        try {
            PrinterJob prJob=printGlobalSetting.getPrinterJob();
            prJob.setPrintable(this, printGlobalSetting.getDefaultPageFormat(printGlobalSetting.getOrieantation()));
            PrintRequestAttributeSet printSet=printGlobalSetting.getPrintRequestAttributeSet();
            currentPage=-1;
            // Rebuilds the printer for the whole current page at the saved scale, replacing any
            // selection printer left by print().
            initPrint();
            // As in print(), the printable area is already in the page format the printer uses.
            printSet.remove(MediaPrintableArea.class);
            prJob.print(printSet);
        } catch (PrinterException pex) {
            JOptionPane.showMessageDialog(browser.iceBrowserContainer, Res.printingErrorMessage + pex.getMessage());
        }
    }
    public void printDoc() {
        printDoc(false);
    }
}
