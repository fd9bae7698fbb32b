/*
 * Holds one shared print page setup for the viewer: margins, scale, orientation, header and footer
 * choices and the chosen printer name. Margins are kept in a unit chosen from the locale, inches
 * for the US and Canada and millimetres elsewhere, but are stored in Properties as points, so
 * savePrintSettings and loadPrintSettings convert through convertToPoint and convertFromPoint with
 * the current unit. The printer name drives getPrintService and getPrinterJob, which fall back to
 * the first service or to the job's default. getOrientedPrintableArea rotates the margins for the
 * orientation, and createPrintableArea subtracts them from the paper size. getPageFormat turns
 * that area into a validated PageFormat, and getPrintRequestAttributeSet puts it into the shared
 * request attribute set.
 */
package com.borland.primetime.help.viewer;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class PrintGlobalSetting implements Cloneable {

  /**
   * Margins are in the unit held by unit, not points; the constructor gives 0.5 for inches or 12
   * for millimetres, and only savePrintSettings and loadPrintSettings convert them to and from
   * points.
   */
  private double left;
  private double right;
  private double top;
  private double bottom;
  private int scale=100;
  /**
   * Header and footer slots hold codes matching the TITLE..BLANK constants below; the defaults put
   * TITLE top-left, URL top-right, BLANK in both middles, PAGENO bottom-left and DATETIME
   * bottom-right.
   */
  private int leftHeader;
  private int rightHeader=3;
  private int topHeader=5;
  private int rightFooter=4;
  private int bottomFooter=5;
  private int leftFooter=2;
  /**
   * Gaps stay at 5 and are only read through getXgap and getYgap.
   */
  private int xGap = 5;
  private int yGap = 5;
  private OrientationRequested orientation=OrientationRequested.PORTRAIT;
  /**
   * Created on the first getPrintGlobalSetting call and replaceable through setPrintGlobalSetting.
   */
  private static PrintGlobalSetting _instance = null;
  /**
   * Shared with callers of getPrintRequestAttributeSet; a Media value placed here decides the
   * paper size that createPrintableArea uses.
   */
  HashPrintRequestAttributeSet requestAttributes = new HashPrintRequestAttributeSet();
  /**
   * Holds a MediaSize factor in micrometres per unit: MediaSize.INCH (25400) or MediaSize.MM
   * (1000).
   */
  private int unit;
  /**
   * Stays null if no default service is found and no name is loaded; lookups then fall back to the
   * first service or to the job's default.
   */
  private String serviceName=null;

  /**
   * 72 points per inch: 0.5 with INCH gives 72*0.5*25400/25400 = 36, and 12 with MM gives
   * 72*12*1000/25400, about 34.02.
   */
  public static double convertToPoint(double in, int unit){
    return (72 * in * unit / 25400);
  }

  /**
   * Inverse of convertToPoint: 36 points with INCH gives 0.5, and with MM gives 25400*36/72/1000 =
   * 12.7.
   */
  public static double convertFromPoint(double in, int unit){
    return ((25400  * in / 72) / unit);
  }

  private static final String PRINTER_NAME_KEY = "print.printer.name";
  private static final String FOOTER_RIGHT_KEY = "print.footer.right";
  private static final String FOOTER_MIDDLE_KEY = "print.footer.middle";
  private static final String FOOTER_LEFT_KEY = "print.footer.left";
  private static final String HEADER_RIGHT_KEY = "print.header.right";
  private static final String HEADER_MIDDLE_KEY = "print.header.middle";
  private static final String HEADER_LEFT_KEY = "print.header.left";
  private static final String MARGIN_BOTTOM_KEY = "print.margin.bottom";
  private static final String MARGIN_TOP_KEY = "print.margin.top";
  private static final String MARGIN_RIGHT_KEY = "print.margin.right";
  private static final String MARGIN_LEFT_KEY = "print.margin.left";
  private static final String ORIENTATION_KEY = "print.orientation";
  private static final String SCALE_KEY = "print.scale";



  /**
   * The unit and default margins must be set before loadPrintSettings runs, because stored margins
   * are points converted with the current unit.
   */
  private PrintGlobalSetting() {
    String country = Locale.getDefault().getCountry();
    if (Locale.US.getCountry().equals(country) || Locale.CANADA.getCountry().equals(country)) {
      unit = MediaSize.INCH;
      left = 0.5;
      top = 0.5;
      right = 0.5;
      bottom = 0.5;
    } else {
      unit = MediaSize.MM;
      left = 12;
      top = 12;
      right = 12;
      bottom = 12;
    } 
   
    javax.print.PrintService service = null;
    PrinterJob pj = PrinterJob.getPrinterJob();
    // Any exception from the lookup is ignored, which leaves serviceName null.
    try {
        service = PrintServiceLookup.lookupDefaultPrintService();
    } catch (Exception ex) {
    }
    if (service != null) {
      serviceName = service.getName();
    }
    // Values found in the properties override the locale defaults and the default printer name.
    loadPrintSettings(ViewerProperties.getProperties());
  }

  /**
   * Lazily creates the shared instance on the first call; later calls return the same object.
   */
  public static PrintGlobalSetting getPrintGlobalSetting(){
    if (_instance==null) {
      _instance=new PrintGlobalSetting();
    }
    return _instance;
  }

  public void setServiceName(String name){
    serviceName = name;
  }
  public String getServiceName(){
    return serviceName;
  }

  public int getYgap () {
    return yGap;
  }

  public int getXgap () {
    return xGap;
  }

  /**
   * Matching is by exact name; when serviceName is null or nothing matches, the first service is
   * returned, and null when there are no services.
   */
  public PrintService getPrintService(){
    PrintService services[] = PrinterJob.lookupPrintServices();
    if(services == null || services.length == 0)
      return null;
    for(int i = 0; i < services.length; i++){
      if(services[i].getName().equals(serviceName)){
        return services[i];
      }
    }
    return services[0];
  }

  /**
   * Binds the job to the service whose name equals serviceName; if none matches, the job keeps its
   * own default service, and a PrinterException from setPrintService is ignored.
   */
  public PrinterJob getPrinterJob(){
    PrinterJob pj = PrinterJob.getPrinterJob();
    try {
        PrintService services[] = PrinterJob.lookupPrintServices();
         for (int i = 0; i < services.length; i++) {
            if(services[i].getName().equals(serviceName)){
               pj.setPrintService(services[i]);
           }
       }
    } catch (PrinterException ex) {
    }
    return pj;
  }

  public void setScale(int scale){
    this.scale=scale;
  }

  public int getScale(){
    return scale;
  }

  public void setLeft(double left){
    this.left=left;
  }

  public double getLeft(){
    return left;
  }

  public void setTop(double top){
    this.top=top;
  }

  public double getTop(){
    return top;
  }

  public void setRight(double right){
    this.right=right;
  }

  public double getRight(){
    return right;
  }

  public void setBottom(double bottom){
    this.bottom=bottom;
  }

  public double getBottom(){
    return bottom;
  }

  public void setLeftHeader(int left){
    this.leftHeader=left;
  }

  public int getLeftHeader(){
    return leftHeader;
  }

  public void setRightHeader(int right){
    this.rightHeader=right;
  }

  public int getRightHeader(){
    return rightHeader;
  }

  public void setTopHeader(int top){
    this.topHeader=top;
  }

  public int getTopHeader(){
    return topHeader;
  }

  public void setLeftFooter(int left){
    this.leftFooter=left;
  }

  public int getLeftFooter(){
    return leftFooter;
  }

  public void setRightFooter(int right){
    this.rightFooter=right;
  }

  public int getRightFooter(){
    return rightFooter;
  }

  public void setBottomFooter(int bottom){
    this.bottomFooter=bottom;
  }

  public int getBottomFooter(){
    return bottomFooter;
  }

  public void setOrieantation(OrientationRequested orientation){
    this.orientation=orientation;
  }

  public OrientationRequested getOrieantation(){
    return orientation;
  }

  /**
   * Margins are written as points converted from the current unit, so a 0.5 inch margin is stored
   * as 36.0; the header and footer middle keys take topHeader and bottomFooter.
   */
  public void savePrintSettings(Properties prop) {
    prop.setProperty(SCALE_KEY, "" + getScale());
    prop.setProperty(MARGIN_LEFT_KEY, "" + convertToPoint(getLeft(),unit));
    prop.setProperty(MARGIN_RIGHT_KEY, "" + convertToPoint(getRight(),unit));
    prop.setProperty(MARGIN_TOP_KEY, "" + convertToPoint(getTop(),unit));
    prop.setProperty(MARGIN_BOTTOM_KEY, "" + convertToPoint(getBottom(),unit));
    prop.setProperty(HEADER_LEFT_KEY, "" + getLeftHeader());
    prop.setProperty(HEADER_MIDDLE_KEY, "" + getTopHeader());
    prop.setProperty(HEADER_RIGHT_KEY, "" + getRightHeader());
    prop.setProperty(FOOTER_LEFT_KEY, "" + getLeftFooter());
    prop.setProperty(FOOTER_MIDDLE_KEY, "" + getBottomFooter());
    prop.setProperty(FOOTER_RIGHT_KEY, "" + getRightFooter());
    // The name key is written only when a name is known, so an earlier name already in prop is
    // left in place otherwise.
    if(getServiceName()!=null)
      prop.setProperty(PRINTER_NAME_KEY, getServiceName());
    // Only PORTRAIT maps to "0"; LANDSCAPE, REVERSE_PORTRAIT and REVERSE_LANDSCAPE are all written
    // as "1".
    prop.setProperty(ORIENTATION_KEY, (this.orientation==OrientationRequested.PORTRAIT ? "0" :"1"));
  }

  /**
   * Each key is optional; a missing key or a value that fails to parse leaves the current field
   * unchanged, so defaults survive partial or malformed properties.
   */
  public void loadPrintSettings(Properties prop) {
    String val=prop.getProperty(SCALE_KEY);
     if (val!=null) {
       try {
         setScale(Integer.parseInt(val));
       } catch (NumberFormatException e) {
       }
     }
    val=prop.getProperty(MARGIN_LEFT_KEY);
    if (val!=null) {
      try {
        // Stored points are turned back into the current unit, so 36.0 reads as 0.5 with INCH or
        // about 12.7 with MM.
        setLeft(convertFromPoint(Double.parseDouble(val),unit));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(MARGIN_BOTTOM_KEY))!=null) {
      try {
        setBottom(convertFromPoint(Double.parseDouble(val),unit));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(MARGIN_RIGHT_KEY))!=null) {
      try {
        setRight(convertFromPoint(Double.parseDouble(val),unit));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(MARGIN_TOP_KEY))!=null) {
      try {
        setTop(convertFromPoint(Double.parseDouble(val),unit));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(HEADER_LEFT_KEY))!=null) {
      try {
        setLeftHeader(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(HEADER_RIGHT_KEY))!=null) {
      try {
        setRightHeader(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(HEADER_MIDDLE_KEY))!=null) {
      try {
        setTopHeader(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(FOOTER_LEFT_KEY))!=null) {
      try {
        setLeftFooter(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(FOOTER_MIDDLE_KEY))!=null) {
      try {
        setBottomFooter(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if ((val=prop.getProperty(FOOTER_RIGHT_KEY))!=null) {
      try {
        setRightFooter(Integer.parseInt(val));
      } catch (NumberFormatException e) {
      }
    }
    if((val=prop.getProperty(PRINTER_NAME_KEY))!=null){
      try{
        setServiceName(val);
      }catch(NumberFormatException e){
        ;
      }
    }
    // Only "1" sets LANDSCAPE; any other value, including "0", leaves orientation as it was, and a
    // saved reverse orientation comes back as LANDSCAPE.
    if ((val=prop.getProperty(ORIENTATION_KEY))!=null) {
           if("1".equals(val.trim()))
         orientation = OrientationRequested.LANDSCAPE;
     }
  }


  /**
   * Starts from the job's default page with the whole paper imageable, narrows it to the given
   * area converted from inches to points by 72, and lets the job validate the result.
   */
  public PageFormat getPageFormat(MediaPrintableArea mediaprintablearea, OrientationRequested oa) {
      PageFormat pageFormat = getDefaultPageFormat(oa);
      Paper paper = pageFormat.getPaper();
      float printableArea[] = mediaprintablearea.getPrintableArea(MediaPrintableArea.INCH);
      paper.setImageableArea(printableArea[0] * 72, printableArea[1] * 72, printableArea[2] * 72, printableArea[3] * 72);
      pageFormat.setPaper(paper);
      PrinterJob printerJob = getPrinterJob();
      return printerJob.validatePage(pageFormat);
  }

  /**
   * Each constant below is the position of its label in this array.
   */
  public static String[] HEADERSANDFOOTERS={
    Res.headerFooterTitle, Res.headerFooterSimplePageNo, Res.headerFooterPageNo,Res.headerFooterUrl ,Res.headerFooterDateTime,Res.headerFooterBlank};
  public static final int BLANK=5;
  public static final int DATETIME=4;
  public static final int URL=3;
  public static final int PAGENO=2;
  public static final int SIMPLEPAGENO=1;
  public static final int TITLE=0;


  /**
   * Returns the label's position in HEADERSANDFOOTERS, or BLANK when no label matches.
   */
  public static int  getHeaderValue(String label){
      for(int i=0;i<HEADERSANDFOOTERS.length;i++){
        if(HEADERSANDFOOTERS[i].equals(label))
          return i;
      }
      return BLANK;
  }


  /**
   * Uses the stored margins rotated for the stored orientation, while the page itself takes the
   * orientation passed in.
   */
  public PageFormat getPageFormat(OrientationRequested orientation) {
          return getPageFormat(getOrientedPrintableArea(), orientation);
  }

  /**
   * The whole paper is made imageable before validatePage, so the job narrows it to what the
   * printer can print.
   */
  public PageFormat getDefaultPageFormat(OrientationRequested orientation) {
       PrinterJob job = getPrinterJob();
       PageFormat result = job.defaultPage();
       result.setOrientation((orientation == OrientationRequested.LANDSCAPE) ?
                PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
       Paper paper = result.getPaper();
       paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
       result.setPaper(paper);
       return job.validatePage(result);
    }



  // Rotates the margins to match the current orientation.
  private MediaPrintableArea getOrientedPrintableArea() {
    // Works on copies so the stored margins keep their portrait meaning.
    double left1=left;
    double right1 = right;
        double top1 = top;
        double bottom1=bottom;
        // REVERSE_PORTRAIT swaps left with right and top with bottom; PORTRAIT matches no branch
        // and keeps the margins as they are.
        if(orientation == OrientationRequested.REVERSE_PORTRAIT){
            double d2=left1;
            left1=right1;
            right1=d2;
            d2=top1;
            top1=bottom1;
            bottom1=d2;
        } else if(orientation == OrientationRequested.LANDSCAPE){
            // For LANDSCAPE, margins left 1, top 2, right 3, bottom 4 become left 2, top 3, right
            // 4, bottom 1.
            double d3=left1;
            left1=top1;
            top1=right1;
            right1=bottom1;
            bottom1=d3;
        } else if(orientation == OrientationRequested.REVERSE_LANDSCAPE){
            // For REVERSE_LANDSCAPE the same margins become left 4, top 1, right 2, bottom 3.
            double d4=left1;
            left1=bottom1;
            bottom1=right1;
            right1=top1;
            top1=d4;
        }
        return createPrintableArea(left1, right1, top1, bottom1);

  }

  /**
   * Replaces the static shared instance, so later getPrintGlobalSetting calls return the given
   * object.
   */
  public void setPrintGlobalSetting(PrintGlobalSetting printGlobalSetting){
    this._instance= printGlobalSetting;
  }

  /**
   * Copies margins, scale, orientation and header and footer codes only; this object's unit,
   * serviceName and request attributes are kept.
   */
  public void copy(PrintGlobalSetting p){
    this.setLeft(p.getLeft());
    this.setTop(p.getTop());
    this.setBottom(p.getBottom());
    this.setRight(p.getRight());
    this.setLeftFooter(p.getLeftFooter());
    this.setBottomFooter(p.getBottomFooter());
    this.setRightFooter(p.getRightFooter());
    this.setTopHeader(p.getTopHeader());
    this.setLeftHeader(p.getLeftHeader());
    this.setRightHeader(p.getRightHeader());
    this.setScale(p.getScale());
    this.setOrieantation(p.getOrieantation());
  }

  /**
   * Object.clone is shallow, so the clone shares the same requestAttributes set as the original.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }

  /**
   * The stored margins are not converted; afterwards they are read in the new unit.
   */
  public void setUnit(int unit) {
    this.unit=unit;
  }

  public int getUnit() {
    return unit;
  }

  /**
   * Class objects cached on first use by createPrintableArea through loadClass.
   */
  static Class mediaPrintableAreaClass;
  static Class mediaClass;


  // Builds a printable area of the current paper size inset by the given margins.
  private MediaPrintableArea createPrintableArea(double left1, double right1, double top1, double bottom1) {
    Class printableAreaClass = mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = loadClass("javax.print.attribute.standard.MediaPrintableArea"));
    MediaPrintableArea mediaPrintableArea = null;
    MediaSize mediaSize = null;
    // With no print service at all, the area is built on the fallback paper size below.
    PrintService printService = getPrintService();
    // Media comes first from the request attributes; when it is missing or not a named size, the
    // service's default media is used instead.
    Media media = (Media) requestAttributes.get(mediaClass != null ? mediaClass : (mediaClass = loadClass("javax.print.attribute.standard.Media")));
    if (((media == null) || !(media instanceof MediaSizeName)) && printService != null) {
      media = (Media) printService.getDefaultAttributeValue(
          mediaClass != null ? mediaClass : (mediaClass = loadClass("javax.print.attribute.standard.Media")));
    }
    if ((media != null) && (media instanceof MediaSizeName)) {
      mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) media);
    }
    // Missing or unnamed media falls back to 8.5 by 11 inch paper.
    if (mediaSize == null) {
      mediaSize = new MediaSize(8.5f, 11, MediaSize.INCH);
    }
    if (media != null && printService != null) {
      PrintRequestAttributeSet attributeset = new HashPrintRequestAttributeSet(requestAttributes);
      attributeset.add(media);
      Object obj = printService.getSupportedAttributeValues(printableAreaClass, DocFlavor.SERVICE_FORMATTED.PAGEABLE, attributeset);
      if ((obj instanceof MediaPrintableArea[]) && (((MediaPrintableArea[]) obj).length > 0)) {
        mediaPrintableArea = ((MediaPrintableArea[]) obj)[0];
      }
    }
    if (mediaPrintableArea == null) {
      mediaPrintableArea = new MediaPrintableArea(0, 0, (float) mediaSize.getX(unit), (float) mediaSize.getY(unit), unit);
    }
    // Paper dimensions are in portrait and in the current unit, and only the margins are rotated:
    // 8.5 by 11 inch paper with 0.5 margins gives x 0.5, y 0.5, width 7.5, height 10.
    double paperWidth = (double) mediaSize.getX(unit);
    double paperHeight = (double) mediaSize.getY(unit);
    double x = left1;
    double y = top1;
    // MediaPrintableArea throws IllegalArgumentException when the margins leave no positive width
    // or height.
    return new MediaPrintableArea((float) x, (float) y, (float) ((paperWidth - left1) - right1), (float) ((paperHeight - y) - bottom1),
        unit);
  }

  /**
   * Turns a missing class into a NoClassDefFoundError so callers need not catch a checked
   * exception.
   */
  static Class loadClass(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }


   /**
    * Adds the orientation and the rotated printable area to the shared set, replacing earlier
    * values of the same categories, and returns that set itself rather than a copy.
    */
   public PrintRequestAttributeSet getPrintRequestAttributeSet() {
     requestAttributes.add(orientation);
     requestAttributes.add(getOrientedPrintableArea());
     return requestAttributes;
  }


}
