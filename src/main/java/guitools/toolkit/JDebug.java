/*
 * A static debug and logging helper that can also be thrown as a RuntimeException. The bit mask
 * DBG_LEVEL decides whether WARNING and OUTMSG print. Each prints a header with the VM version and
 * the report version to printStream, which is stderr unless setPrintStream or setFile replaces it.
 * The bodies of TRACE, ASSERT and INFO are empty, so these calls print nothing. DEBUG and the str
 * constants are fixed when the class is initialized.
 */
package guitools.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class JDebug extends RuntimeException {

  public static final boolean isExternal = true;

  // Bit mask to indicate the debug level
  //
  public static final int DBG_NONE = 0x000;
  public static final int DBG_INFO = 0x001;
  public static final int DBG_ERROR = 0x004;
 
  private final static String vmVersion = "The Java VM version : " + System.getProperty("java.version");
  private static String reportVersion = "Internal Version";

  //----------------------------------------------
  //  *** For CLIENT : set DBG_LEVEL *** 
  //----------------------------------------------
  protected static int DBG_LEVEL = DBG_INFO | DBG_ERROR; // Debug level
  
  /**
   * This is computed once, from the initial level. A later setDebugLevel(DBG_NONE) leaves DEBUG
   * true, which also affects paramString.
   */
  public static final boolean DEBUG = DBG_LEVEL != DBG_NONE;
  
  protected static final String strTRACE = DEBUG ? "" : "";
  protected static final String strWARN   = DEBUG ? "" : "";
  protected static final String strINFO  = DEBUG ? "" : "";
  protected static final String strASSERT = DEBUG ? "" : "";

  private static final PrintStream stderr = System.err;
  private static PrintStream printStream = stderr;
  /**
   * This holds the file opened by setFile so that the next setFile can close it.
   */
  private static PrintStream fileStream;

  public JDebug(String msg){
    super(msg);
  }

  public JDebug(){}

  public static void WARNING(Throwable e) {
    // Only the ERROR bit decides whether exceptions are printed.
    if ((DBG_LEVEL & DBG_ERROR) != 0) {
      printStream.println("===" + "Java Exception" + "\n" + versionText());
      e.printStackTrace(printStream);
    }
  }
  
  public static void WARNING(String text) {
    JDebug.WARNING(new JDebug(text));
  }
  
  public static void TRACE() {
    TRACE(new Exception(), DBG_ERROR | DBG_INFO);
  }
  
  public static void TRACE(Throwable e, int dbgMsgLevel){
  }

  public static void setDebugLevel(int level) {
    // Always show the error messages...
    //
    if ((DBG_INFO & level) == DBG_INFO) level |= DBG_ERROR;
    // For example, setDebugLevel(0x001) stores 0x005, setDebugLevel(0x004) stores 0x004, and 0
    // stays 0.
    DBG_LEVEL = level;
  }
  private static String versionText() {
    return vmVersion + "\n" + reportVersion;
  }
  public static int getDebugLevel() {
    return DBG_LEVEL;
  }
  public static boolean isExternal() {
    return isExternal;
  }
  public static void OUTMSG(String msg, String methodName, String msgText, int intMsgLevel) {
    // The message prints if any bit overlaps. With the level at 0x004 and intMsgLevel set to
    // DBG_INFO, nothing prints.
    if (((DBG_LEVEL & intMsgLevel) != 0)) {
      printStream.println("===" + msg + "\n" + versionText() + "\nClass: " + methodName);
      printStream.println(msgText);
    }
  }
  public static void setReportVersion(String ver) {
    reportVersion = ver;
  }
  public static void ASSERT(boolean test, String errMsg) {
  }
  public static void ASSERT(boolean test) {
    ASSERT(test, strASSERT);
  }
  public static void INFO(boolean condition, String msg, int level) {
  }
  public static void INFO(String msg) {
    INFO(false, msg, DBG_INFO);
  }
  public static void setPrintStream(PrintStream ps) {
    // A null argument is ignored and the current stream is kept.
    if (ps != null) printStream = ps;
  }
  public static String paramString() {
    String sExt = "";
    if (isExternal) sExt = sExt + "External ";
    if (!DEBUG) {
      sExt = sExt + " No Debug ";
    } else {
      // At the default level 0x005 the result is "External Error Debug Version".
      if ((DBG_LEVEL & DBG_ERROR) != 0) sExt = sExt + "Error ";
      if ((DBG_LEVEL & DBG_INFO) != 0) sExt = sExt + "Debug ";
    }
    return sExt + "Version";
  }

  public static boolean setFile(File file) {
    try {
      // FileOutputStream truncates an existing file. If the file cannot be opened, the method
      // returns false and the current stream stays in use.
      PrintStream newStream = new PrintStream(new FileOutputStream(file));
      setPrintStream(newStream);
      // The new stream is installed before the old file is closed, so printStream never refers to
      // a closed file stream.
      if (fileStream != null) fileStream.close();
      fileStream = newStream;
      return true;
    } catch(IOException e) {
    }
    return false;
  }
}
