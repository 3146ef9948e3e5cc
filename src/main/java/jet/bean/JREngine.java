/*
 * Runs reports from a catalog and a report file as an AWT bean, then saves, exports, prints or
 * mails the result. loadCatalog loads the universe, openReport loads the report panel and binds it
 * to that universe, and loadReport builds a JReportEngine on both. loadReport then fills
 * parameters through applyParamValues, starts the engine and blocks until its communicator reports
 * the run finished. The universe, report panel and engine are kept between calls, and
 * loadedCatName and loadedReportName decide whether a later call reuses them or reloads. Most
 * operations write a status string that getStatus hands out once. Export and print calls work only
 * after a successful run, when getCommunicator returns non-null.
 */
package jet.bean;

import com.etymon.pj.exception.InvalidPdfObjectException;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.formula.ParamDesc;
import jet.ie.PJFCommunicator;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.util.JetCManager;
import jet.pdf.PDFTransfer;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.report.html.ExportToHtml;
import jet.report.html.WebAssistant;
import jet.report.mail.mail;
import jet.report.mail.mailconfig;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.ui.ParamInputDialog;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinter;
import jet.udo.UDOManager;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * As an Externalizable bean it persists only its size and five string properties. It also receives
 * printStart and printEnd from JReportPrinter, and engine events from every engine that loadReport
 * builds, since loadReport adds this bean as a listener.
 */
public class JREngine
   extends Panel
   implements Externalizable, JReportPrintListener, EngineListener
{
    /**
     * Verbosity values for setShowInfoLevel, which passes the value on to JDebug.setDebugLevel
     * unchanged.
     */
    public static final int vOff = 0;
    public static final int vDebug = 1;
    public static final int vError = 4;

    /**
     * Checked through check and ReportEnv.checkEnv before a catalog is loaded, unless quietMode is
     * set.
     */
    private String reportHome = "";
    private String reportName = "";
    private String catName = "";
    /**
     * Comma-separated name=value pairs parsed by applyParamValues; when it is non-empty, paramFile
     * is ignored.
     */
    private String paramValues = "";
    private String paramFile = "";
    private String resultFile = "";
    /**
     * Bean property: "no" just stores the value, and any other value makes setLoadReport run the
     * report.
     */
    private String loadReport = "no";
    /**
     * Driver string replayed with initDriver onto each engine built after it is set, by getSQL,
     * loadReport, getReportParams and runReport(report, frame).
     */
    private String dataDriver = null;
    /**
     * When true, the next getStatus call replaces status with "No Report Load"; operations clear
     * it so their own status survives one read.
     */
    private boolean statusReset = false;
    /**
     * "No Report Load" is the sentinel that getStatus compares against, so this text must match
     * the text used there.
     */
    private String status = "No Report Load";

    /**
     * Message of the last caught exception, read through getReason.
     */
    private String reason = "";
    /**
     * Same one-read reset scheme as statusReset, applied to printStatus.
     */
    private boolean printStatusReset = false;
    private String printStatus = "No print job";

    /**
     * exit joins this thread, when it is set, before freeing the communicator.
     */
    private Thread worker = null;
    /**
     * Owner for print dialogs when the bean has no enclosing Frame.
     */
    private static Frame defaultFrame;

    /**
     * Format codes passed as the flag argument of exportToMail to mail.send.
     */
    public static final int RSTFILEMAIL = 4;
    public static final int HTMLMAIL = 0;
    public static final int HTMLFILEMAIL = 2;
    public static final int PDFFILEMAIL = 3;
    public static final int PLAINTXTMAIL = 1;
    public static final int SDFTEXTMAIL = 5;

    /**
     * True when preinitEngine last reported parameters; runReport(report, frame) skips the dialog
     * for a top-level report when this is false.
     */
    private boolean hasParameter = false;

    /**
     * When true, loadCatalog skips the reportHome environment check; set by the boolean
     * constructor unless debug info is requested.
     */
    private boolean quietMode = false;
    /**
     * When true, recordException rethrows the exception it records.
     */
    private boolean throwException = false;
    /**
     * Outcome of the last run; while false, getCommunicator returns null and every export or print
     * call on the in-memory result becomes a no-op.
     */
    private boolean success = true;

    private JReportEngine reportEngine = null;
    /**
     * Created on first add and reset to null once emptied; its listeners are copied onto each
     * engine at build time, so later changes do not reach engines already built.
     */
    private Vector listeners;
    /**
     * Passed only to engines built by loadReport.
     */
    protected JRExternalQueryRunner ueqRunner = null;
    private JetUUniverse universe = null;
    /**
     * Files produced by the last HTML publish, returned by getAllHtmlFile.
     */
    private Vector allHtmlFiles;
    /**
     * Current log file stream; setLogFile closes the previous one after switching JDebug over.
     */
    private PrintStream logStream = null;
    /**
     * Last exception recorded by recordException or passed to ThreadException; loadReport clears
     * it before each run.
     */
    Throwable throwable = null;
    /**
     * Set by runReport(report, frame) when it returns without starting a new engine.
     */
    private boolean repaintLevel = false;
    /**
     * Set only by a successful save; getTotalPageNumber reads the page count only when this is
     * true.
     */
    private boolean saveDone = false;
    /**
     * getReportParams turns this off so preinitEngine skips beforeRun while only parameter
     * descriptions are collected.
     */
    private boolean runBeforeEnabled = true;

    //query portion
    private String whereName = null;
    /**
     * Raw where clause from setWherePortion; applied only when an engine is built.
     */
    private String whereString = null;

    //universe
    private String loadedCatName = "";

    //report
    private JetRptReportPanel reportPanel = null;
    /**
     * Name of the report now held in reportPanel, or empty when none is held; a mismatch with
     * reportName forces a reload.
     */
    private String loadedReportName = "";
    /**
     * Cache for check: the last reportHome checked and the result ReportEnv.checkEnv gave for it.
     */
    private String lastCheckedPath = null;
    private String checkResult = null;

    // report element classes loaded up front
    private static Class arcShapeClass;
    private static Class coordinatePaperClass;
    private static Class chartLabelClass;
    private static Class chartLegendClass;
    private static Class chartPlatformClass;
    private static Class ctAggFieldClass;
    private static Class ctAggInfoClass;
    private static Class ctCrossTabClass;
    private static Class ctDbFieldClass;
    private static Class ctHdDbFieldClass;
    private static Class ctHdTextFieldClass;
    private static Class ovalShapeClass;
    private static Class subReportClass;
    private static Class textObjectClass;
    private static Class parameterFieldClass;
    private static Class roundBoxShapeClass;
    private static Class dataSourceClass;
    private static Class dbFieldClass;
    private static Class detailPanelClass;
    private static Class groupFooterPanelClass;
    private static Class groupHeaderPanelClass;
    private static Class groupPanelClass;
    private static Class gtBoxClass;
    private static Class lineClass;
    private static Class mediaFieldClass;
    private static Class pageFooterPanelClass;
    private static Class pageHeaderPanelClass;
    private static Class pagePanelClass;
    private static Class pictureClass;
    private static Class reportFooterPanelClass;
    private static Class reportHeaderPanelClass;
    private static Class reportPanelClass;
    private static Class systemFieldClass;
    private static Class textFieldClass;

    /**
     * Resolves each report element class by name through Class.forName, which also initializes it.
     * A class that cannot be found raises NoClassDefFoundError from loadClass, so loading stops at
     * that point and the Throwable catch swallows the error. defaultFrame is still created
     * afterwards.
     */
    static
       {
       try
          {
          Class arcShapeClass1 = arcShapeClass != null ? arcShapeClass : (arcShapeClass = loadClass("jet.report.JetRptArcShape"));
          Class coordinatePaperClass1 = coordinatePaperClass != null ? coordinatePaperClass : (coordinatePaperClass = loadClass("jet.report.JetRptChartCoordinatepaper"));
          Class chartLabelClass1 = chartLabelClass != null ? chartLabelClass : (chartLabelClass = loadClass("jet.report.JetRptChartLabel"));
          Class chartLegendClass1 = chartLegendClass != null ? chartLegendClass : (chartLegendClass = loadClass("jet.report.JetRptChartLegend"));
          Class chartPlatformClass1 = chartPlatformClass != null ? chartPlatformClass : (chartPlatformClass = loadClass("jet.report.JetRptChartPlatform"));
          Class ctAggFieldClass1 = ctAggFieldClass != null ? ctAggFieldClass : (ctAggFieldClass = loadClass("jet.report.JetRptCTAggField"));
          Class ctAggInfoClass1 = ctAggInfoClass != null ? ctAggInfoClass : (ctAggInfoClass = loadClass("jet.report.JetRptCTAggInfo"));
          Class ctCrossTabClass1 = ctCrossTabClass != null ? ctCrossTabClass : (ctCrossTabClass = loadClass("jet.report.JetRptCTCrossTab"));
          Class ctDbFieldClass1 = ctDbFieldClass != null ? ctDbFieldClass : (ctDbFieldClass = loadClass("jet.report.JetRptCTDBField"));
          Class ctHdDbFieldClass1 = ctHdDbFieldClass != null ? ctHdDbFieldClass : (ctHdDbFieldClass = loadClass("jet.report.JetRptCTHdDBField"));
          Class ctHdTextFieldClass1 = ctHdTextFieldClass != null ? ctHdTextFieldClass : (ctHdTextFieldClass = loadClass("jet.report.JetRptCTHdTextField"));
          Class ovalShapeClass1 = ovalShapeClass != null ? ovalShapeClass : (ovalShapeClass = loadClass("jet.report.JetRptOvalShape"));
          Class subReportClass1 = subReportClass != null ? subReportClass : (subReportClass = loadClass("jet.report.JetRptSubReport"));
          Class textObjectClass1 = textObjectClass != null ? textObjectClass : (textObjectClass = loadClass("jet.report.JetRptTextObject"));
          Class parameterFieldClass1 = parameterFieldClass != null ? parameterFieldClass : (parameterFieldClass = loadClass("jet.report.JetRptParameterField"));
          Class roundBoxShapeClass1 = roundBoxShapeClass != null ? roundBoxShapeClass : (roundBoxShapeClass = loadClass("jet.report.JetRptRoundBoxShape"));
          Class dataSourceClass1 = dataSourceClass != null ? dataSourceClass : (dataSourceClass = loadClass("jet.report.JetRptDataSource"));
          Class dbFieldClass1 = dbFieldClass != null ? dbFieldClass : (dbFieldClass = loadClass("jet.report.JetRptDBField"));
          Class detailPanelClass1 = detailPanelClass != null ? detailPanelClass : (detailPanelClass = loadClass("jet.report.JetRptDetailPanel"));
          Class groupFooterPanelClass1 = groupFooterPanelClass != null ? groupFooterPanelClass : (groupFooterPanelClass = loadClass("jet.report.JetRptGroupFooterPanel"));
          Class groupHeaderPanelClass1 = groupHeaderPanelClass != null ? groupHeaderPanelClass : (groupHeaderPanelClass = loadClass("jet.report.JetRptGroupHeaderPanel"));
          Class groupPanelClass1 = groupPanelClass != null ? groupPanelClass : (groupPanelClass = loadClass("jet.report.JetRptGroupPanel"));
          Class gtBoxClass1 = gtBoxClass != null ? gtBoxClass : (gtBoxClass = loadClass("jet.report.JetRptGTBox"));
          Class lineClass1 = lineClass != null ? lineClass : (lineClass = loadClass("jet.report.JetRptLine"));
          Class mediaFieldClass1 = mediaFieldClass != null ? mediaFieldClass : (mediaFieldClass = loadClass("jet.report.JetRptMediaField"));
          Class pageFooterPanelClass1 = pageFooterPanelClass != null ? pageFooterPanelClass : (pageFooterPanelClass = loadClass("jet.report.JetRptPageFooterPanel"));
          Class pageHeaderPanelClass1 = pageHeaderPanelClass != null ? pageHeaderPanelClass : (pageHeaderPanelClass = loadClass("jet.report.JetRptPageHeaderPanel"));
          Class pagePanelClass1 = pagePanelClass != null ? pagePanelClass : (pagePanelClass = loadClass("jet.report.JetRptPagePanel"));
          Class pictureClass1 = pictureClass != null ? pictureClass : (pictureClass = loadClass("jet.report.JetRptPicture"));
          Class reportFooterPanelClass1 = reportFooterPanelClass != null ? reportFooterPanelClass : (reportFooterPanelClass = loadClass("jet.report.JetRptReportFooterPanel"));
          Class reportHeaderPanelClass1 = reportHeaderPanelClass != null ? reportHeaderPanelClass : (reportHeaderPanelClass = loadClass("jet.report.JetRptReportHeaderPanel"));
          Class reportPanelClass1 = reportPanelClass != null ? reportPanelClass : (reportPanelClass = loadClass("jet.report.JetRptReportPanel"));
          Class systemFieldClass1 = systemFieldClass != null ? systemFieldClass : (systemFieldClass = loadClass("jet.report.JetRptSystemField"));
          Class textFieldClass1 = textFieldClass != null ? textFieldClass : (textFieldClass = loadClass("jet.report.JetRptTextField"));
          }
       catch (Throwable e)
          {
          }

       // Created once when the class is initialized; printReport creates another only if this is
       // null.
       defaultFrame = new Frame();
       }

    public String getReportName()
       {
       return this.reportName;
       }

    /**
     * Reads paramFile one line at a time, taking the text before the first '=' as the name and the
     * next token as the value, trimmed of spaces. Names match case-insensitively through
     * getParamDesc. An unknown name sets an error status but reading continues, so the method can
     * still return true with that status. A blank line, or one with no text after '=', makes
     * nextToken throw NoSuchElementException; that is not an IOException and goes up to
     * applyParamValues' general handler.
     */
    private boolean loadParamFile(Hashtable paramDescs, Vector formulas)
       {
       BufferedReader paramReader = null;
       try
          {
          paramReader = new BufferedReader(new FileReader(this.paramFile));
          String line;
          while ((line = paramReader.readLine()) != null)
             {
             StringTokenizer st = new StringTokenizer(line, "=");
             // StringTokenizer splits on every '=', so a value such as "a=b" yields only "a";
             // applyParamValues splits its string differently.
             String nmStr = st.nextToken().trim();
             String valueStr = st.nextToken().trim();
             //trim the spaces befor and after the parameter name and its value
             nmStr = trimSpaces(nmStr);
             valueStr = trimSpaces(valueStr);
             ParamDesc desc = getParamDesc(paramDescs, nmStr);
             if (desc == null)
                {
                JDebug.OUTMSG("Trace info", this.getClass().getName(), "not found parameter name:" + nmStr, 1);
                this.status = "Error: The unknown parameter name:" + nmStr + "!";
                continue;
                }
             if (!setParamValue(desc, valueStr, formulas))
                {
                this.status = "Error: The parameter " + nmStr + " error!";
                return false;
                }
             }
          paramReader.close();
          return true;
          }
       catch (IOException e)
          {
          this.status = "Error in opening parameter file: " + this.paramFile;
          recordException(e);
          return false;
          }
       finally
          {
          if (paramReader != null)
             {
             try
                {
                paramReader.close();
                }
             catch (IOException ex)
                {
                }
             }
          }
       }

    /**
     * Changing the name makes the next loadReport or getSQL reload the report, because
     * loadedReportName no longer matches.
     */
    public void setReportName(String name)
       {
       if (!name.equals(this.reportName))
          this.reportName = name;
       }

    /**
     * Builds the default output path without an extension. With resultFile "" and reportName
     * "/r/sales.cls" it gives "sales" in the working directory. With resultFile "/out/" it gives
     * "/out/sales". Any other resultFile, such as "/out/x", is used as it stands.
     */
    private String resolveOutputPath()
       {
       String resultPath = "";
       if (this.resultFile.equals(""))
          {
          resultPath = reportBaseName();
          }
       else
          {
          int slashIdx = this.resultFile.lastIndexOf(File.separator);
          if (this.resultFile.substring(slashIdx + 1, this.resultFile.length()).equals(""))
             resultPath = this.resultFile.substring(0, slashIdx) + File.separator +
                reportBaseName();
          else
             resultPath = this.resultFile;
          }
       return resultPath;
       }

    public String getParamFile()
       {
       return this.paramFile;
       }

    /**
     * EngineListener callback for the end of a run; the completion wait in loadReport polls the
     * communicator instead.
     */
    public void finished()
       {
       }

    /**
     * Returns the SQL the report would run. The catalog and report are reloaded only when
     * reportName changed; otherwise the existing engine is reused. If catalog or report loading
     * fails, the status message itself is returned in place of SQL. A parameter failure or
     * exception returns "". After reading the SQL, the engine is freed and loadedReportName
     * cleared, so the next loadReport rebuilds everything.
     */
    public String getSQL()
       {
         this.statusReset = false;
         try {
           if (!this.loadedReportName.equals(this.reportName)) {
             if (!loadCatalog()) return this.status;
             if(!openReport()) return this.status;
             this.reportEngine = new JReportEngine(this.universe, this.reportPanel);
             if (this.dataDriver != null)
               this.reportEngine.initDriver(this.dataDriver);
             if (this.whereName != null)
               this.reportEngine.setWherePortionName(this.whereName);
             if (this.whereString != null)
        this.reportEngine.setWherePortionString(this.whereString);
           }
           // Parameters must be applied before getSqlStatement because they are filled into the
           // engine during preinitialization.
           if (applyParamValues()) {
             String sql = this.reportEngine.getSqlStatement();
             try
             {
               this.reportEngine.clearMem();
             } catch (Exception ex0) {
         JDebug.WARNING(ex0);
             } finally
             {
         this.reportEngine = null;
         this.loadedReportName = "";
             }

             this.status = "OK";
             return sql;
           }
         } catch (Exception ex) {
           JDebug.WARNING(ex);
           this.status = "Error!";
         }
         return "";
       }

    /**
     * Gives a non-default status once: the first call returns it and arms the reset, and a second
     * call with no status-setting operation in between returns "No Report Load". For example,
     * after a successful run the first call gives "OK!" and the second "No Report Load".
     */
    public String getStatus()
       {
       if (this.statusReset)
          {
          this.status = "No Report Load";
          this.statusReset = false;
          }
       if (!this.status.equals("No Report Load"))
          {
          this.statusReset = true;
          }
       return this.status;
       }

    /**
     * ORing into zero leaves level unchanged, so the JDebug level equals the argument.
     */
    public void setShowInfoLevel(int level)
       {
       int jdLevel = 0;
       jdLevel |= level;
       JDebug.setDebugLevel(jdLevel);
       }

    /**
     * Like runReport, but it keeps existing loaded state, does not call exit, and saves to
     * resolveOutputPath without adding ".rst". Status becomes "OK" only if both the load and the
     * save succeed; otherwise the failing step's status is kept.
     */
    public void runReportInRptSystem() throws Exception
       {
       this.statusReset = false;
       this.status = "Busy";
       try
          {
          if (loadReport() && save(resolveOutputPath()))
             this.status = "OK";
          }
       catch (Exception e)
          {
          this.status = "Error!";
          this.reason = e.getMessage();
          recordException(e);
          }
       }

    /**
     * Sets parameter values from a table of strings keyed by parameter name.
     */
    public void initParamsWithString(Hashtable paratable, Locale locale) throws
       InvalidParameterException
       {
       // Does nothing until an engine exists, that is after loadReport, getSQL, getReportParams or
       // runReport(report, frame).
       if (this.reportEngine != null)
          this.reportEngine.initParamsWithString(paratable, locale);
       }

    public void stopReport()
       {
       if (this.reportEngine != null)
          this.reportEngine.stop();
       }

    /**
     * Opens a saved result file through PJFCommunicator, exports it and frees it.
     * booleanOfPageNumber is passed as the format flag, so true gives NormalText output and false
     * gives SDF text with a space separator and no column widths.
     */
    public boolean exportToText(String resultFile, String fileName,
                               boolean booleanOfPageNumber)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToText(communicator, fileName,
                                        booleanOfPageNumber, false,
                                        ' ');
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * Same as the three-argument form, but an SDF export uses the given separator.
     */
    public boolean exportToText(String resultFile, String fileName,
                               boolean booleanOfPageNumber, char separator)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToText(communicator, fileName,
                                        booleanOfPageNumber, false, separator);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * Exports a saved result file with full control of format, column widths and separator; the
     * communicator is freed after a normal return.
     */
    public boolean exportToText(String resultFile, String fileName,
                               boolean format, boolean columnWidth,
                               char separator)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToText(communicator, fileName, format,
                                        columnWidth, separator);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * Exports the in-memory result of the last run. An empty fileName becomes the output path plus
     * ".txt", for example "sales.txt". The method returns false without exporting when no
     * successful run is held.
     */
    public boolean exportToText(String fileName, boolean booleanOfPageNumber)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath() + ".txt";

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToText(cc, fileName, booleanOfPageNumber, false,
                                ' ');
          }
       return result;
       }

    /**
     * In-memory variant whose SDF output uses the given separator.
     */
    public boolean exportToText(String fileName, boolean booleanOfPageNumber,
                               char separator)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath() + ".txt";
       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToText(cc, fileName, booleanOfPageNumber, false, separator);
          }
       return result;
       }

    /**
     * In-memory variant with explicit format and column-width choices.
     */
    public boolean exportToText(String fileName, boolean format,
                               boolean columnWidth, char separator)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath() + ".txt";
       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToText(cc, fileName, format, columnWidth, separator);
          }
       return result;
       }

    /**
     * When format is true, NormalText is used and separator and columnWidth are ignored. An
     * IOException is logged and stored in reason, and the method returns false.
     */
    private boolean exportToText(Communicator cc, String fileName,
                                 boolean format, boolean columnWidth,
                                 char separator)
       {
       boolean result = false;
       try
          {
          if (format)
             NormalText.export(cc, fileName);
          else
             SDFText.export(cc, fileName, separator, columnWidth);
          result = true;
          }
       catch (IOException e)
          {
          this.reason = e.getMessage();
             JDebug.WARNING(e);
          }
       return result;
       }

    /**
     * Requires loadCatalog to have run first, since the new panel is bound to this.universe. The
     * loaded panel replaces the old one, which is freed only after the load succeeds, so a read
     * failure keeps the previous panel and loadedReportName.
     */
    private boolean openReport()
       {
       this.statusReset = false;
       //if there is no reportName,then return
              if (this.reportName.equals(""))
          {
          this.status = "Please set report name first!";
          return false;
          }
       //if the report is load,then not again
              if (!this.loadedReportName.equals(this.reportName))
          {

          // User-defined objects are registered from udo.ini only while no report is loaded, for
          // example on first use or after exit; registration errors are ignored.
          if(this.loadedReportName.equals(""))
               try {
                      UDOManager.RegisterUDO(Env.libPath+"udo.ini");
                } catch (Exception ex2) {
                }
          JetRptReportPanel tmpReportPanel = reportPanel;
              try
                 {
                 ReportLoader loader = new ReportLoader(this.reportName);
                 this.reportPanel = (JetRptReportPanel) loader.loadNoInit();
                 }
              catch (ReadFailureException ex)
                 {
                 recordException(ex);
                 this.status = "Error: Cannot open the report \"" +
                    this.reportName +
                    "\"!";
                 return false;
                 }
              this.reportPanel.getDataSource().setUniverse(this.universe);
              JetObject.afterNewTree(this.reportPanel);
              // The modified date comes from the catalog file, not the report; a missing file
              // gives the epoch date, because File.lastModified returns 0.
              this.reportPanel.getSystemVariable().setModifiedDate(new Date(new
                 File(this.catName).lastModified()));
              if (tmpReportPanel != null)
              tmpReportPanel.clearMem();
              this.loadedReportName = this.reportName;
          }
       return true;
       }

    /**
     * Frees everything tied to the current engine: waits for the worker, then frees the
     * communicator, engine, report panel and universe, each in its own try block so one failure
     * does not skip the rest. Clearing both loaded names forces the next load to read the catalog
     * and report again. Without an engine it does nothing.
     */
    public void exit()
       {
       if (this.reportEngine != null)
          {
          Communicator cc = this.getCommunicator();
          if (cc != null)
          {
          if (this.worker != null)
             {
             try
                {
                this.worker.join();
                }
             catch (InterruptedException e)
                {
                if (JDebug.DEBUG)
                   JDebug.WARNING(e);
                }
             }
          cc.clearMem();
          }
          try
             {
             this.reportEngine.clearMem();
             }catch(Exception e)
                {

                }
          try
             {
             this.reportEngine.getReportPanel().free();
             }catch(Exception e)
                {

                }
          try
             {
             this.universe.free();
             }catch(Exception e)
                {

                }
          this.loadedCatName = "";
          this.loadedReportName = "";
          this.reportEngine = null;
          }
       }

    /**
     * Env.temporaryPath is static, so this changes the path for every instance; a missing trailing
     * separator is added.
     */
    public void setTempPath(String tempPath)
       {
       Env.temporaryPath = tempPath;
       if (!Env.temporaryPath.endsWith(File.separator))
          Env.temporaryPath += File.separator;
       JDebug.OUTMSG("Trace info", this.getClass().getName(), "temporaryPath is " + Env.temporaryPath, 1);
       }

    public String getTempPath()
       {
       return Env.temporaryPath;
       }

    /**
     * Non-null only while an engine exists and its last run succeeded; every in-memory export,
     * print and save depends on this.
     */
    public Communicator getCommunicator()
       {
       if (this.reportEngine != null && success)
          {
          return this.reportEngine.getCommunicator();
          }
       else
          return null;
       }

    /**
     * A value without ':' is appended to the current Env.templatePath; for example "C:\jr\" plus
     * "tpl" becomes "C:\jr\tpl\". A value containing ':' replaces the path. A trailing separator
     * is always ensured.
     */
    public void setTemplatePath(String tp)
       {
       if(tp.indexOf(":")==-1) //说明是相对路径
          Env.templatePath += tp;
       else
          Env.templatePath = tp;
       if (!Env.templatePath.endsWith(File.separator))
          Env.templatePath = Env.templatePath + File.separator;
       JDebug.OUTMSG("Trace info", this.getClass().getName(), "temporaryPath is " + Env.templatePath, 1);
       }

    public String getTemplatePath()
       {
       return Env.templatePath;
       }

    /**
     * Same append-or-replace rule as setTemplatePath, applied to Env.helpPath.
     */
    public void setHelpPath(String tp)
       {
       if(tp.indexOf(":")==-1) //说明是相对路径
          Env.helpPath += tp;
       else
          Env.helpPath = tp;
       if (!Env.helpPath.endsWith(File.separator))
          Env.helpPath = Env.helpPath + File.separator;
       JDebug.OUTMSG("Trace info", this.getClass().getName(), "temporaryPath is " + Env.helpPath, 1);
       }

    public String getHelpPath()
       {
       return Env.helpPath;
       }

    /**
     * True only when both tables have the same size and every key of t2 maps, in t1, to a
     * ParamDesc equal to t2's. Equal sizes plus a full key match rule out extra keys in t1.
     */
    private boolean sameParamDescs(Hashtable t1, Hashtable t2)
       {
       boolean result = true;
       if (t1.size() == t2.size())
          {
          Enumeration e = t2.keys();
          while (e.hasMoreElements())
             {
             Object key = e.nextElement();
             ParamDesc pd2 = (ParamDesc)t2.get(key);
             ParamDesc pd1 = (ParamDesc)t1.get(key);
             if (pd1 == null || !pd2.equals(pd1))
                {
                result = false;
                break;
                }
             }
          }
       else
          result = false;
       return result;
       }

    /**
     * Takes effect on the next engine built by loadReport.
     */
    public void setExternalQueryRunner(JRExternalQueryRunner runner)
       {
       this.ueqRunner = runner;
       }

    /**
     * Mails the in-memory result using one of the mail format constants as flag; without a
     * successful run it does nothing and throws nothing.
     */
    public void exportToMail(String to, String cc, String subject,
                            String content, String attachedTitle,
                            boolean allServer, int flag) throws Exception
       {
       Communicator communicator = this.getCommunicator();
       if (communicator != null)
          {
          mail m = new mail(communicator, this.reportName);
          m.send(to, cc, null, subject, content, allServer, flag, null);
          }
       }

    /**
     * Publishes a saved result file as HTML with allServer false, full pages, no printer layout, a
     * toolbar and page numbers. The in-memory exportToHtml(String) defaults allServer to true
     * instead.
     */
    public boolean exportToHtml(String resultFile, String fileName)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToHtml(communicator, fileName, false, true, false,
                                        true, true);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    public boolean exportToHtml(String resultFile, String fileName,
                               boolean allServer)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToHtml(communicator, fileName, allServer, true,
                                        false,
                                        true, true);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * Same one-read scheme as getStatus, except "Busy" is never reset. While printing, every call
     * returns "Busy"; after printEnd, "Ok" is returned once and the next call gives "No report
     * load".
     */
    public String getPrintStatus()
       {
       if (this.printStatusReset)
          {
          this.printStatus = "No report load";
          this.printStatusReset = false;
          }
       if (!this.printStatus.equals("Busy"))
          {
          this.printStatusReset = true;
          }
       return this.printStatus;
       }

    public boolean exportToHtml(String resultFile, String fileName,
                               boolean allServer, boolean b)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToHtml(communicator, fileName, allServer, b, false,
                                        true,
                                        true);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    public boolean exportToHtml(String resultFile, String fileName,
                               boolean allServer, boolean b, boolean c)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToHtml(communicator, fileName, allServer, b, c,
                                        true,
                                        true);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    public boolean exportToHtml(String resultFile, String fileName,
                               boolean allServer, boolean b, boolean c,
                               boolean hide, boolean showpagenumber)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToHtml(communicator, fileName, allServer, b, c, hide,
                                        showpagenumber);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * An empty fileName becomes the output path without an extension; the HTML exporter receives
     * that name as the file name.
     */
    public boolean exportToHtml(String fileName)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath();

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToHtml(cc, fileName, true, true, false, true, true);
          }
       return result;
       }

    public boolean exportToHtml(String fileName, boolean allServer)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath();

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToHtml(cc, fileName, allServer, true, false, true, true);
          }
       return result;
       }

    public boolean exportToHtml(String fileName, boolean allServer,
                               boolean fullyPage)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath();

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToHtml(cc, fileName, allServer, fullyPage, false, true, true);
          }
       return result;
       }

    public boolean exportToHtml(String fileName, boolean allServer,
                               boolean fullyPage, boolean printer)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath();

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToHtml(cc, fileName, allServer, fullyPage, printer, true, true);
          }
       return result;
       }

    public boolean exportToHtml(String fileName, boolean allServer,
                               boolean fullyPage, boolean printer,
                               boolean buttontoolbar, boolean showpagenumber)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath();

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToHtml(cc, fileName, allServer, fullyPage, printer,
                                buttontoolbar,
                                showpagenumber);
          }
       return result;
       }

    /**
     * Splits fullName at its last separator, so "/tmp/out/r.html" becomes path "/tmp/out" and name
     * "r.html". A bare name is written to the user.dir directory. printer selects WebAssistant
     * over ExportToHtml. Any exception is logged, its message stored in reason, and false
     * returned.
     */
    private boolean exportToHtml(Communicator communicator, String fullName,
                                boolean allServer, boolean fullyPage,
                                boolean printer,
                                boolean buttontoolbar, boolean showpagenumber)
       {
       boolean result = false;
       try
          {
          String filePath = null;
          String fileName = null;
          int slashIdx = fullName.lastIndexOf(File.separator);
          if (slashIdx != -1)
             {
             fileName = fullName.substring(slashIdx + 1, fullName.length());
             filePath = fullName.substring(0, slashIdx);
             }
          else
             {
             fileName = fullName;
             filePath = System.getProperty("user.dir");
             }
          JDebug.OUTMSG("Trace info", this.getClass().getName(), "Html file" +
                              " path:"
                              + filePath + ", file name:" + fileName, 1);
          if (printer)
             {
             WebAssistant wa = new WebAssistant(communicator, filePath,
                                                fileName,
                                                allServer, fullyPage);
             wa.setSeparator(buttontoolbar, showpagenumber);
             this.allHtmlFiles = wa.publish();
             }
          else
             {
             ExportToHtml expOneFile = new ExportToHtml(communicator, filePath,
                fileName,
                allServer, fullyPage);
             expOneFile.setSeparator(buttontoolbar, showpagenumber);
             this.allHtmlFiles = expOneFile.publish();
             }
          result = true;
          }
       catch (Exception e)
          {
          JDebug.WARNING(e);
          this.reason = e.getMessage();
          }
       return result;
       }

    /**
     * Needs an engine; with none, reportEngine is null and the call throws NullPointerException.
     */
    public Dimension getAppletSize()
       {
       return this.reportEngine.getAppletSize();
       }

    /**
     * Runs beforeRun first unless getReportParams has disabled it. Callers treat a true result as
     * "the report has parameters" and then set hasParameter. Returns false when there is no
     * engine.
     */
    public boolean preinitEngine() throws EngingPreinitException
       {
       if (this.reportEngine != null)
          {
          if (this.runBeforeEnabled)
             this.reportEngine.beforeRun();
          return this.reportEngine.preinitEngine();
          }
       return false;
       }

    /**
     * Writes the in-memory result to fileName. saveDone is cleared first, so a failed or skipped
     * save also disables getTotalPageNumber. It returns false, without changing status, when no
     * successful run is held.
     */
    public boolean save(String fileName) throws Exception
       {
       boolean result = false;
       this.saveDone = false;
       Communicator communicator = this.getCommunicator();
       if (communicator != null)
          {
          try
             {
             this.statusReset = false;
             communicator.saveTo(fileName);
             result = true;
             this.status = "OK";
             saveDone = true;
             }
          catch (IOException e)
             {
             this.status = "Error!";
             recordException(e);
             }
          }
       return result;
       }

    /**
     * Cuts at the last ".cls" and then keeps only the text after the last separator:
     * "/rpts/sales.cls" gives "sales", and "sales" stays "sales".
     */
    private String reportBaseName()
       {
       int dotIdx;
       int slashIdx;
       String rptName = this.reportName;
       dotIdx = this.reportName.lastIndexOf(".cls");
       if (dotIdx != -1)
          rptName = this.reportName.substring(0, dotIdx);
       slashIdx = rptName.lastIndexOf(File.separator);
       if (slashIdx != -1)
          rptName = rptName.substring(slashIdx + 1, rptName.length());
       return rptName;
       }

    ////////////////////////////////////////////////////////////////////////////
    public void readExternal(ObjectInput in) throws IOException,
       ClassNotFoundException
       {
       Integer bdWeight = (Integer) in.readObject(); // property - bdWeight
       Integer bdHeight = (Integer) in.readObject(); // property - bdHeight
       this.setSize(bdWeight.intValue(), bdHeight.intValue());
       this.reportHome = (String) in.readObject();
       this.reportName = (String) in.readObject();
       this.catName = (String) in.readObject();
       this.paramFile = (String) in.readObject();
       this.setLoadReport((String) in.readObject());
       }

    /**
     * Order is width, height, reportHome, reportName, catName, paramFile, loadReport; readExternal
     * depends on it.
     */
    public void writeExternal(ObjectOutput out) throws IOException
       {
       out.writeObject(new Integer(this.getSize().width)); // property - bdWeight
       out.writeObject(new Integer(this.getSize().height)); // property - bdHeight
       out.writeObject(this.reportHome);
       out.writeObject(this.reportName);
       out.writeObject(this.catName);
       out.writeObject(this.paramFile);
       out.writeObject(this.loadReport);
       }

    ////////////////////////////////////////////////////////////////////////////
    public String getResultFile()
       {
       return this.resultFile;
       }

    public void setResultFile(String name)
       {
       this.resultFile = name;
       }

    /**
     * quietMode stays false, so loadCatalog checks reportHome before loading.
     */
    public JREngine()
       {
       super();
       this.setSize(100, 150);
       this.setLayout(new BorderLayout());
       }

    /**
     * false selects quiet mode, which skips the reportHome check; true keeps the check and sets
     * the JDebug level to 0.
     */
    public JREngine(boolean isOpenDebugInfo)
       {
       super();
       this.setSize(100, 150);
       this.setLayout(new BorderLayout());
       this.quietMode = true;
       if (isOpenDebugInfo)
          {
          this.quietMode = false;
          JDebug.setDebugLevel(0);
          }
       }

    /**
     * Needs an engine, or it throws NullPointerException.
     */
    public int getGroupingCount()
       {
       return this.reportEngine.getGroupingCount();
       }

    public Hashtable getParamDescs()
       {
       if (this.reportEngine != null)
          return this.reportEngine.getParamDescs();
       return null;
       }

    public String getLoadReport()
       {
       return this.loadReport;
       }

    /**
     * "no", in any case, is stored directly. Any other value runs runReport and is stored only if
     * that ends with status "OK", which happens after a successful save. A failed run keeps the
     * previous value.
     */
    public void setLoadReport(String runEngine)
       {
       if (runEngine.equalsIgnoreCase("no"))
          this.loadReport = runEngine;
       else
          {
          this.runReport();
          if ( (this.status != null) && this.status.equals("OK"))
             this.loadReport = runEngine;
          }
       }

    /**
     * Loads and runs the report and blocks until the engine finishes. Status becomes "OK!" on
     * success and "Error!" on a failed run; a parameter problem leaves applyParamValues' message.
     * The engine is rebuilt only when reportName differs from loadedReportName, so a catalog
     * change alone reuses the old engine. Otherwise it is started again with freshly applied
     * parameters.
     */
    public boolean loadReport() throws Exception
       {
       this.statusReset = false;
       this.status = "Busy";
       try
          {
          // The previous engine is kept so its communicator can be freed once the replacement has
          // started.
          JReportEngine tmpEngine = this.reportEngine;
          if (!this.loadedReportName.equals(this.reportName))
             {
             if (!loadCatalog())
                return false;
             if(!openReport())
                return false;
             this.reportEngine = new JReportEngine(this.universe,this.reportPanel);
             if(this.ueqRunner != null)
                this.reportEngine.setExternalQueryRunner(this.ueqRunner);
             if (this.dataDriver != null)
                this.initDriver(this.dataDriver);
             if (this.whereName != null)
                this.reportEngine.setWherePortionName(this.whereName);
             if (this.whereString != null)
                this.reportEngine.setWherePortionString(this.whereString);
             if (this.listeners != null)
                {
                int size = this.listeners.size();
                for (int i = 0; i < size; i++)
                   {
                   this.reportEngine.addListener(
                             (EngineListener) this.listeners.elementAt(i));
                   }
                }
             // Added after the user listeners, so this bean is notified last.
             this.reportEngine.addListener(this);
             }
          this.throwable=null;
          if (applyParamValues())
             {
             // Set before start so getCommunicator returns the new engine's communicator for the
             // wait below.
             this.success = true;
             this.reportEngine.start();
             // Frees the old result only when the engine was replaced; a reused engine has the
             // same communicator.
             if(tmpEngine!=null && tmpEngine!=this.reportEngine)
                {
                Communicator comm = tmpEngine.getCommunicator();
                if(comm!=null)
               comm.clearMem();
                tmpEngine=null;
                }
             Communicator communicator = this.getCommunicator();
             // wait until the engine has finished running
             synchronized (communicator)
                {
                while (!communicator.isEngineFinished())
                   {
                   try
                      {
                      communicator.wait(500);
                      }
                   catch (Exception ex6)
                      {
                      }
                   }
                }
             // Only a JCommunicator reports failure; with any other communicator success stays
             // true.
             if (communicator instanceof JCommunicator)
                {
                this.success = ( (JCommunicator) communicator).isSuccess();
                }
             if (this.success)
                {
                this.status = "OK!";
                return true;
                }
             else
                {
                this.status = "Error!";
                return false;
                }
             }
          else
             return false;
          }

       catch (Exception e)
          {
          this.status = "Error!";
             this.reason = e.getMessage();
             this.recordException(e);
             return false;
          }
       }

    ///////////////////////////////////////////////////////////////////////////////////
    public void runReport()
       {
       this.statusReset = false;
       this.status = "Busy";
       this.exit();
       String filePath;
       try
          {
          if (this.loadReport())
             {
             filePath = this.resolveOutputPath();
             if (!filePath.endsWith(".rst"))
                {
                filePath = filePath + ".rst";
                }
             if (this.save(filePath))
                {
                this.status = "OK";
                }
             }
          }
       catch (Exception ex)
          {
          this.status = "Error!";
             this.reason = ex.getMessage();
          JDebug.WARNING(ex);
          }
       }

    /**
     * Reruns an already loaded panel after asking for parameters in a ParamInputDialog on frame.
     * Returns false when the catalog is missing or the dialog is cancelled without defaults, and
     * in both cases the previous engine is put back. Returns true after starting a new engine, or
     * when the current result stands because nothing changed.
     */
    public boolean runReport(JetRptReportPanel report, Frame frame) throws
       EngingPreinitException,
       InvalidParameterException
       {
       JReportEngine tmpEngine;
       this.statusReset = false;
       // A top-level report with no data driver reuses the previous run's parameter set;
       // subreports and driver-fed reports always take the second branch.
       if (report.getLevel() == 0 && this.dataDriver == null)
          {
          this.repaintLevel = false;
          if (!this.hasParameter)
             {
             this.repaintLevel = true;
             return true;
             }
          JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
          if(universe == null)
             {
             this.status = "Error: Cannot open the catalog \"" + this.catName +
                "\"!";
             return false;
             }
          // These descriptors come from the previous engine and are the ones the dialog edits, so
          // they must be captured before the engine is replaced.
          Hashtable paramDescs = this.getParamDescs();
          tmpEngine = this.reportEngine;
          this.reportEngine = new JReportEngine(universe, report);

          if (this.dataDriver != null)
             this.initDriver(this.dataDriver);
          if (this.listeners != null)
             {
             int size = this.listeners.size();
             for (int i = 0; i < size; i++)
                {
                this.reportEngine.addListener(
                          (EngineListener) this.listeners.elementAt(i));
                }
             }
          if (this.preinitEngine())
             {
             ParamInputDialog dialog = new ParamInputDialog(frame,
                this.reportEngine.getAvlGroupFields(),
                paramDescs,
                null);
             if (dialog.isOk())
                {
                // OK with edits applies the edited descriptors; OK with no edits restores the old
                // engine and keeps the existing result.
                if (dialog.isModified())
                   {
                   this.initParamsWithDesc(paramDescs, Locale.getDefault());
                   }
                else
                   {
                   this.reportEngine = tmpEngine;
                   this.repaintLevel = true;
                   return true;
                   }
                }
             else
                {
                // Cancel with defaults applies the new engine's fresh descriptors only when they
                // differ from the edited ones; otherwise the old result is kept.
                if (dialog.isDefault())
                   {
                   if (!sameParamDescs(paramDescs, this.getParamDescs()))
                      {
                      this.initParamsWithDesc(this.getParamDescs(), Locale.
                         getDefault());
                      }
                   else
                      {
                      this.reportEngine = tmpEngine;
                      this.repaintLevel = true;
                      return true;
                      }
                   }
                else
                   {
                   this.reportEngine = tmpEngine;
                   return false;
                   }
                }
             }
          // The old communicator is freed only after the new engine starts.
          this.reportEngine.start();
          Communicator cc = tmpEngine.getCommunicator();
          if(cc != null)
             cc.clearMem();
          }
       else
          {
          tmpEngine = this.reportEngine;
          JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
          if(universe == null)
             {
             this.status = "Error: Cannot open the catalog \"" + this.catName +
                "\"!";
             return false;
             }
          this.reportEngine = new JReportEngine(universe, report);
          if (this.dataDriver != null)
             this.initDriver(this.dataDriver);

          // Recomputed here because preinitEngine on this new engine decides whether the panel has
          // parameters.
          this.hasParameter = false;
          if (this.listeners != null)
             {
             int size = this.listeners.size();
             for (int i = 0; i < size; i++)
                {
                this.reportEngine.addListener(
                          (EngineListener) this.listeners.elementAt(i));
                }
             }
          if (this.preinitEngine())
             {
             this.hasParameter = true;
             Hashtable paramDescs = this.getParamDescs();
             // copy of the current values, used when the dialog asks for defaults
             Hashtable tmpDescs = new Hashtable(5);
             Enumeration e = paramDescs.keys();
             while (e.hasMoreElements())
                {
                Object key = e.nextElement();
                ParamDesc pd = (ParamDesc) paramDescs.get(key);
                ParamDesc newPd = new ParamDesc();
                newPd.name = pd.name;
                newPd.type = pd.type;
                newPd.promptText = pd.promptText;
                newPd.value = pd.value;
                newPd.isColumn = pd.isColumn;
                tmpDescs.put(key, newPd);
                }
             ParamInputDialog dialog = new ParamInputDialog(frame,
                this.reportEngine.getAvlGroupFields(),
                paramDescs,
                null);
             if (!dialog.isOk())
                {
                if (!dialog.isDefault())
                   {
                   this.reportEngine = tmpEngine;
                   return false;
                   }
                // The old result is freed before the parameters are applied and the new engine is
                // started.
                if(tmpEngine != null)
                   {
                   Communicator cc = tmpEngine.getCommunicator();
                   if (cc != null)
                      cc.clearMem();
                   }

                this.initParamsWithDesc(tmpDescs, Locale.getDefault());
                }
             else
                {
                if(tmpEngine != null)
                   {
                   Communicator cc = tmpEngine.getCommunicator();
                   if (cc != null)
                      cc.clearMem();
                   }

                this.initParamsWithDesc(paramDescs, Locale.getDefault());
                }
             }
          this.reportEngine.start();
          }
       return true;
       }

    public String getReportHome()
       {
       return this.reportHome;
       }

    /**
     * The new home is stored even when the check fails; status then holds the check's message
     * instead of "OK".
     */
    public void setReportHome(String newReportHome)
       {
       this.statusReset = false;
       String errorMsg = this.check(newReportHome);
       this.reportHome = newReportHome;
       this.status = "OK";
       if (errorMsg != null)
          {
          this.status = errorMsg;
          return;
          }
       }

    /**
     * Prints the current result with default settings, a page range and falsemodle false.
     */
    public void printReport()
       {
       this.printReport(null, null, true, false);
       }

    public void printReport(Object printSet, Object printer,
                            boolean pageRange)
       {
       this.printReport(printSet, printer, pageRange, false);
       }

    /**
     * Walks up the parent chain to the nearest Frame to own the print dialog, and uses
     * defaultFrame when the bean is not inside one. This bean is passed as the listener, so
     * JReportPrinter drives printStart and printEnd. Without a successful run it does nothing.
     */
    public void printReport(Object printSet, Object printer,
                            boolean pageRange, boolean falsemodle)
       {
       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          Component c = this.getParent();
          for (;
               c != null && !(c instanceof Frame);
               c = c.getParent())
             ;

          if (c == null)
             {
             if (JREngine.defaultFrame == null)
                JREngine.defaultFrame = new Frame();
             c = JREngine.defaultFrame;
             }

          this.printStatusReset = false;
          JReportPrinter.print((Frame) c, cc, printSet,
                               pageRange, printer, falsemodle, true,
                               this);
          }
       }

    /**
     * Re-enables the panel and sets "Ok", which getPrintStatus then returns once.
     */
    public void printEnd()
       {
       this.setEnabled(true);
       this.printStatus = "Ok";
       }

    /**
     * Disables the panel for the duration of the print job.
     */
    public void printStart()
       {
       this.setEnabled(false);
       this.printStatus = "Busy";
       }

    /**
     * Strips only the space character (32) from both ends, not tabs: "  ab " becomes "ab". An
     * empty or all-space string throws StringIndexOutOfBoundsException from charAt.
     */
    private String trimSpaces(String in_str)
       {
       while ( (in_str.charAt(0)) == 32)
          {
          in_str = in_str.substring(1, in_str.length());
          }
       int end = in_str.length();
       while ( (in_str.charAt(end - 1)) == 32)
          {
          in_str = in_str.substring(0, end - 1);
          end--;
          }
       return in_str;
       }

    /**
     * The list is null until addEngineListener has run, and is reset to null when the last
     * listener is removed. Removal does not affect engines already built.
     */
    public void removeEngineListener(EngineListener listener)
       {
       this.listeners.removeElement(listener);
       if (this.listeners.size() == 0)
          this.listeners = null;
       }

    public boolean hasParameter()
       {
       return this.hasParameter;
       }

    /**
     * Publishes a saved result file as PDF and frees the communicator after a normal return.
     */
    public boolean exportToPdf(String resultFile, String fileName)
       {
       try
          {
          Communicator communicator = new PJFCommunicator(resultFile);
          boolean result = exportToPdf(communicator, fileName);
          communicator.clearMem();
          return result;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          return false;
          }
       }

    /**
     * Collects the report's parameter descriptions without running it. The catalog and report load
     * through their caches, but a fresh engine is always built and the old communicator freed.
     * beforeRun is suppressed during preinitialization and the flag restored afterwards. Returns
     * an empty Vector when the report has no parameters and null on failure. Element order follows
     * Hashtable enumeration.
     */
    public Vector getReportParams() throws Exception
       {
       this.statusReset = false;
       try
          {

          if (!loadCatalog())
             return null;
          if(!openReport())
             return null;
          if (this.reportEngine != null && this.reportEngine.getCommunicator() != null)
             this.reportEngine.getCommunicator().clearMem();
          this.reportEngine = new JReportEngine(this.universe,this.reportPanel);
              if (this.dataDriver != null)
                 this.initDriver(this.dataDriver);
          if(this.listeners != null)
             {
             int size = this.listeners.size();
             for (int i = 0; i < size; i++)
                {
                this.reportEngine.addListener((EngineListener)
                   this.listeners.elementAt(i));
                }
             }
          this.hasParameter = false;

          Vector result = new Vector();
          this.runBeforeEnabled = false;
          if (this.preinitEngine())
             {
             this.hasParameter = true;
             Hashtable paramDescs = this.getParamDescs();
             for (Enumeration e = paramDescs.elements(); e.hasMoreElements(); )
                {
                result.addElement(e.nextElement());
                }
             }
          this.runBeforeEnabled = true;
          this.status = "OK";
          return result;
          }
       catch (Exception ex)
          {
          this.status = "Error!";
             this.reason = ex.getMessage();
          this.recordException(ex);
          this.runBeforeEnabled = true;
          return null;
          }
       }

    /**
     * An empty fileName becomes the output path plus ".pdf"; returns false without a successful
     * run.
     */
    public boolean exportToPdf(String fileName)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath() + ".pdf";

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToPdf(cc, fileName);
          }
       return result;
       }

    /**
     * A changed name differs from loadedCatName, so the next loadCatalog loads the new universe.
     */
    public void setCatName(String newCatName)
       {
       String tempCatName = this.catName;
       this.catName = newCatName;
       if (!newCatName.equalsIgnoreCase(this.catName))
          this.catName = tempCatName;
       }

    public String getCatName()
       {
       return this.catName;
       }

    /**
     * publishBackground does the conversion. An IOException sets status from resource message
     * JET_4 with the exception text; an InvalidPdfObjectException sets "Error!" and reason.
     */
    private boolean exportToPdf(Communicator communicator, String fileName)
       {
       boolean result = false;
       try
          {
          this.statusReset = false;
          PDFTransfer transfer = new PDFTransfer(fileName, communicator);
          transfer.publishBackground();
          result = true;
          this.status = "OK";
          }
       catch (IOException e)
          {
          this.status = JResource.getMessage("JET_4", e.getMessage());
          JDebug.WARNING(e);
          }
       catch (InvalidPdfObjectException e)
          {
          this.status = "Error!";
             this.reason = e.getMessage();
          JDebug.WARNING(e);
          }
       return result;
       }

    /**
     * When on, recordException throws the original checked exception unwrapped, even out of
     * methods that do not declare it, and skips the status assignment that follows the call.
     */
    public void setThrowException(boolean throwException)
       {
       this.throwException = throwException;
       }

    public boolean getThrowException()
       {
       return this.throwException;
       }

    /**
     * Stored only; it reaches an engine the next time one is built, not the engine already
     * running.
     */
    public void setWherePortion(String sql)
       {
       this.whereString = sql;
       }

    /**
     * The boolean from loadCatalog is ignored, so a failed load still saves to a universe loaded
     * earlier, if any.
     */
    public boolean saveWherePortion(String name, String desc, String sql)
       {
       try
          {
          loadCatalog();
          if (this.universe != null)
             return this.universe.saveWherePortion(name, desc, sql);
          }
        catch (Exception ex)
           {
           }
        return false;
        }

     public boolean saveWherePortion(String name, String desc, Vector vector)
        {
        try
           {
           loadCatalog();
           if (this.universe != null)
              return this.universe.saveWherePortion(name, desc, vector);
           }
         catch (Exception ex)
            {
            }
         return false;
         }

    /**
     * The query name comes from a fresh disk read of the report's data source. If the report
     * cannot be read, the status records that and the portion is saved under an empty query name.
     */
    public boolean saveWherePortion(String name, String sql)
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          String queryName = "";
          if (this.reportName != null && !this.reportName.equals(""))
             {
             try
                {
                ReportLoader loader = new ReportLoader(this.reportName);

                JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.
                   loadNoInit();
                queryName = tmpReportPanel.getDataSource().uQueryName.get();
                }
             catch (ReadFailureException e)
                {
                JDebug.WARNING(e);
                this.statusReset = false;
                this.status = "Error: Cannot open the report \"" +
                   this.reportName + "\"!";
                }
             }
          return this.universe.saveWherePortion(name, queryName, sql);
          }
       return false;
       }

    /**
     * Needs an engine, or it throws NullPointerException.
     */
    public int getFetchingCount()
       {
       return this.reportEngine.getFetchingCount();
       }

    /**
     *   called when the engine starts running
     */
    public void started()
       {

       }

    /**
     * @return int
     */
    public int getPagingCount()
       {
       // Needs an engine, or it throws NullPointerException.
       return this.reportEngine.getPagingCount();
       }

    /**
     * Same flow as the SQL form, with the where portion given as a Vector.
     */
    public boolean saveWherePortion(String name, Vector vector)
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          String queryName = "";
          if (this.reportName != null && !this.reportName.equals(""))
             {
             try
                {
                ReportLoader loader = new ReportLoader(this.reportName);

                JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.
                   loadNoInit();
                queryName = tmpReportPanel.getDataSource().uQueryName.get();
                }
             catch (ReadFailureException e)
                {
                JDebug.WARNING(e);
                this.statusReset = false;
                this.status = "Error: Cannot open the report \"" +
                   this.reportName + "\"!";
                }
             }
          return this.universe.saveWherePortion(name, queryName, vector);
          }
       return false;
       }

    /**
     * Applies only to the current engine; setDataDriver or setResultSet make a driver persist
     * across rebuilds.
     */
    public void initDriver(String str)
       {
       if (this.reportEngine != null)
          {
          this.reportEngine.initDriver(str);
          }
       }

    /**
     * Takes the query name from the running engine's panel when there is one, and otherwise reads
     * the report from disk. Returns null when no universe is loaded or the report cannot be read.
     */
    public Enumeration getAvailableQueryFields()
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          String queryName;
          if (this.reportEngine != null)
             {
             JetRptReportPanel tmpReportPanel = this.reportEngine.getReportPanel();
             queryName = tmpReportPanel.getDataSource().uQueryName.get();
             return this.universe.getAvailableQueryFields(queryName);
             }
          try
             {
             ReportLoader loader = new ReportLoader(this.reportName);
             JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.loadNoInit();
             queryName = tmpReportPanel.getDataSource().uQueryName.get();
             return this.universe.getAvailableQueryFields(queryName);
             }
          catch (ReadFailureException e)
             {
             JDebug.WARNING(e);
             this.statusReset = false;
             this.status = "Error: Cannot open the report \"" +
                this.reportName + "\"!";
             }
          }
       return null;
       }

    /**
     * Calls ReportEnv.checkEnv only when the path differs from the last one checked, so setting
     * the same home twice checks once. A null result means no error, as setReportHome and
     * loadCatalog treat it.
     */
    private String check(String rptHome)
       {
       if (this.lastCheckedPath == null || !this.lastCheckedPath.equals(rptHome))
          {
          this.lastCheckedPath = rptHome;
          this.checkResult = ReportEnv.checkEnv(rptHome);
          }
       return this.checkResult;
       }

    /**
     * @param host String
     * @return Vector
     */
    public Vector getDrivers(String host)
       {
       if (this.reportEngine != null)
          return this.reportEngine.getDrivers(host);
       return null;
       }

    public boolean isRepaintLevel()
       {
       return this.repaintLevel;
       }

    /**
     * Parameters are pushed first, then afterInitParameter runs; applyParamValues and
     * runReport(report, frame) rely on this order before starting the engine.
     */
    public void initParamsWithDesc(Hashtable desc, Locale locale) throws
       InvalidParameterException
       {
       if (this.reportEngine != null)
          {
          this.reportEngine.initParamsWithDesc(desc, locale);
          this.reportEngine.afterInitParameter();
          }

       }

    public Vector getAllHtmlFile()
       {
       return this.allHtmlFiles;
       }

    /**
     * Duplicates, as judged by Vector.contains, are ignored; only engines built afterwards receive
     * the listener.
     */
    public void addEngineListener(EngineListener listener)
       {
       if (this.listeners == null)
          this.listeners = new Vector(3);
       if (!this.listeners.contains(listener))
          this.listeners.addElement(listener);
       }

    public String getReason()
       {
       return this.reason;
       }

    /**
     * @param resultPath String
     */
    public void setResultSet(String resultPath)
       {
       String urlString = "jrquery:/jet.universe.resultfile.UResultFileResultSet;";
       this.dataDriver = urlString + resultPath;
       }

    /**
     * @return String
     */
    public String getResultSet(String string)
       {
       return this.dataDriver;
       }

    /**
     * Sends mail with no report result attached, flag -1, and the given files.
     */
    public void sendNormalMail(String to, String cc, String subject,
                               String content, String attachedTitle,
                               boolean allServer, Vector fileList) throws
       Exception
       {
         mail m = new mail(null, null);
         m.send(to, cc, null, subject, content, allServer, -1, fileList);
       }

    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, an Error, so the static block's
     * Throwable catch receives it.
     */
    private static Class loadClass(String s)
       {
       Class t = null;
       try
          {
          t = Class.forName(s);
          }
       catch (ClassNotFoundException ex)
          {
          throw new NoClassDefFoundError(ex.getMessage());
          }
       return t;
       }

    public void setNamedWherePortion(String name)
       {
       this.whereName = name;
       }

    /**
     * Copies a saved result file to rstName by loading it and saving it again; it returns false on
     * any IOException.
     */
    public boolean exportToRst(String fileName, String rstName)
       {
       boolean result = false;
       try
          {
          Communicator communicator = new PJFCommunicator(fileName);
          result = exportToRst(communicator, rstName);
          communicator.clearMem();
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          }
       return result;
       }

    /**
     * The page count is read only after a successful save, and the communicator is cast to
     * JCommunicator. In any other case status becomes "No report load" and -1 is returned.
     */
    public int getTotalPageNumber()
       {
       if (this.saveDone)
          {
          Communicator c = this.getCommunicator();
          if (c != null)
             {
             return ( (JCommunicator) c).getPageNum();
             }
          }
       this.status = "No report load";
       return -1;
       }

    /**
     * An empty fileName becomes the output path plus ".rst"; unlike save, the status and saveDone
     * are left untouched.
     */
    public boolean exportToRst(String fileName)
       {
       boolean result = false;
       if (fileName.equals(""))
          fileName = this.resolveOutputPath() + ".rst";

       Communicator cc = this.getCommunicator();
       if (cc != null)
          {
          result = exportToRst(cc, fileName);
          }
       return result;
       }

    private boolean exportToRst(Communicator communicator, String fileName)
       {
       boolean result = false;
       try
          {
          communicator.saveTo(fileName);
          result = true;
          }
       catch (IOException e)
          {
          JDebug.WARNING(e);
          this.reason = e.getMessage();
          }
       return result;
       }

    /**
     * Query name lookup works as in saveWherePortion(name, sql); if the report cannot be read, the
     * portion is modified under an empty query name.
     */
    public boolean modifyWherePortion(String name, String sql)
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          String queryName = "";
          if (this.reportName != null && !this.reportName.equals(""))
             {
             try
                {
                ReportLoader loader = new ReportLoader(this.reportName);

                JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.
                   loadNoInit();
                queryName = tmpReportPanel.getDataSource().uQueryName.get();
                }
             catch (ReadFailureException e)
                {
                JDebug.WARNING(e);
                this.statusReset = false;
                this.status = "Error: Cannot open the report \"" +
                   this.reportName + "\"!";
                }
             }
          return this.universe.modifyWherePortion(name, queryName, sql);
          }
       return false;
       }

   /**
    * Same flow as the SQL form, with the where portion given as a Vector.
    */
   public boolean modifyWherePortion(String name,Vector vector)
        {
        try
           {
           loadCatalog();
           }
        catch (Exception ex)
           {
           }
        if (this.universe != null)
           {
           String queryName = "";
           if (this.reportName != null && !this.reportName.equals(""))
              {
              try
                 {
                 ReportLoader loader = new ReportLoader(this.reportName);

                 JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.
                    loadNoInit();
                 queryName = tmpReportPanel.getDataSource().uQueryName.get();
                 }
              catch (ReadFailureException e)
                 {
                 JDebug.WARNING(e);
                 this.statusReset = false;
                 this.status = "Error: Cannot open the report \"" +
                    this.reportName + "\"!";
                 }
              }
           return this.universe.modifyWherePortion(name, queryName, vector);
           }
        return false;
        }


    /**
     * Logs and stores the exception, then rethrows it when throwException is set. Callers assign
     * their status after this call, so with rethrowing on, that status assignment is skipped.
     */
    private void recordException(Exception exception)
       {
       JDebug.WARNING(exception);
       this.throwable = exception;
       if(this.throwException)
          throw rethrowUnchecked(exception);
       }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
       {
       throw (T) thrown;
       }

    /**
     * Checks the environment unless quiet, then requires a catalog name. It reloads when the name
     * changed or the held universe has no database. On the first load loadedCatName is "", so the
     * name test short-circuits before universe is dereferenced. The old universe is freed only
     * after the new one loads, so a failed load keeps it.
     */
    private boolean loadCatalog()
       {
       this.statusReset=false;
       if(!this.quietMode)
          {
          String errorMsg = this.check(this.reportHome);
          if (errorMsg != null)
             {
             this.status = errorMsg;
             return false;
             }
          }
       //if there is no catname
       if (this.catName.equals(""))
          {
          this.status = "Please set catalog name first!";
          return false;
          }
       //if the universe is not load
              if (!this.loadedCatName.equals(this.catName) ||
              this.universe.getDatabase() == null)
          {
          JetUUniverse tmpUniverse = this.universe;
          try
             {
                         this.universe = JetUUniverse.LoadUniverse(this.catName);
             if(tmpUniverse != null)
              tmpUniverse.clearMem();
             this.loadedCatName = this.catName;
             }
          catch (ReadFailureException ex)
             {
             recordException(ex);
             this.status = "Error: Cannot open the catalog \"" + this.catName +
                "\"!";
             return false;
             }
          catch (UniverseFileException ex)
             {
             recordException(ex);
             this.status = "Error!";
                this.reason = ex.getMessage();
             return false;
             }
          }
       return true;
       }

    /**
     * Changes the user ID and password on the loaded catalog's JDBC connection in memory, setting
     * a status message for null input, no catalog or no connection.
     */
    public void modifyUserInfo(String id, String password)
       {
       this.statusReset = false;
              if(id == null || password == null)
          {
          this.status = "Invalid User ID or Password";
          return;
          }
       if(this.universe == null)
          {
          this.status = "No catalog loaded.";
          return;
          }

       JetUJDBCConnection con = (JetUJDBCConnection)this.universe.getDatabase().getConnection();
       if(con == null)
          {
          this.status = "There is no connection in the catalog.";
          return;
          }
       con.setUID(id);
       con.setPSWD(password);
       this.status = "OK";
       return;
       }

    public Throwable getThrowable()
       {
       return this.throwable;
       }

    /**
     * Always reads the report from disk to get its query name; returns null when no universe is
     * loaded or the read fails.
     */
    public Enumeration getAvailableWherePortions()
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          try
             {
             ReportLoader loader = new ReportLoader(this.reportName);

             JetRptReportPanel tmpReportPanel = (JetRptReportPanel)loader.
                loadNoInit();
             JetRptDataSource rptDS = tmpReportPanel.getDataSource();
             String queryName = rptDS.uQueryName.get();
             return this.universe.getAvailableWherePortions(queryName);
             }
          catch (ReadFailureException e)
             {
             JDebug.WARNING(e);
             this.statusReset = false;
             this.status = "Error: Cannot open the report \"" +
                this.reportName + "\"!";
             }
          }
       return null;
       }

    /**
     * A column parameter accepts only a value that exactly matches, case included, an entry of the
     * available group fields. For example "Region" is accepted only if formulas contains "Region";
     * otherwise false is returned and the value is left unchanged. Other parameters take any
     * string.
     */
    private boolean setParamValue(ParamDesc paramDesc, String paramValue,
                                  Vector formulas)
       {
       boolean reVal = true;
       if (paramDesc.isColumn)
          {
          if (formulas.contains(paramValue))
             paramDesc.value = paramValue;
          else
             reVal = false;
          }
       else
          {
          paramDesc.value = paramValue;
          }
       return reVal;
       }

    /**
     * Preinitializes the engine and, when it has parameters, fills them from paramValues or else
     * from paramFile, then pushes them with Locale.US instead of the default locale. Returns true
     * when there are no parameters. Unknown names set an error status without failing. A malformed
     * pair, a rejected column value or any exception returns false with a status message.
     */
    private boolean applyParamValues()
       {
       Hashtable paramDescs;
       this.hasParameter = false;
       try
          {
          if (this.preinitEngine())
             {
             this.hasParameter = true;
             paramDescs = this.getParamDescs();
             Vector avFields = this.reportEngine.getAvlGroupFields();
              if (!this.paramValues.equals(""))
                   {
                   //a token ending with the file separator escapes the following comma
                   String beginStr = "";
                   // A token ending with the separator carries on with a comma. On Unix,
                   // "a=x/,y,b=2" splits into "a=x/", "y" and "b=2", which join into "a=x,y" and
                   // "b=2". A final carried token with nothing after it is dropped.
                   StringTokenizer st = new StringTokenizer(this.paramValues,
                      ",", false);
                   while (st.hasMoreTokens())
                      {
                      String allpar = st.nextToken();
                      if (allpar.endsWith(File.separator))
                         {
                         int index = allpar.length() - 1;
                         String str = allpar.substring(0, index);
                         beginStr += str + ",";
                         continue;
                         }
                      allpar = beginStr + allpar;
                      beginStr = "";
                      // Splitting at the first '=' lets values contain '=': "d=a=b" gives name "d"
                      // and value "a=b".
                      int equalPos = allpar.indexOf("=");
                      if (equalPos == -1)
                         {
                         JDebug.OUTMSG("Trace info", this.getClass().getName(),
                                       "not found '='.", 1);
                         this.status = "Error: The unknown format in Parameter values!";
                         return false;
                         }
                      //get parameter name
                      String nameStr = allpar.substring(0, equalPos);
                      if (nameStr.equals(""))
                         {
                         JDebug.OUTMSG("Trace info", this.getClass().getName(),
                                       "not found parameter name.", 1);
                         this.status = "Error: The unknown format in Parameter values!";
                         return false;
                         }
                      //trim the spaces befor and after the parameter name and its value
                      nameStr = trimSpaces(nameStr);
                      //get value String
                      String valueStr = allpar.substring(equalPos + 1,
                         allpar.length());

                      // Values made only of spaces are skipped, so the parameter keeps its
                      // existing value.
                      if (!valueStr.replace(" ", "").equals(""))
                         {
                         //trim the spaces befor and after the parameter name and its value
                         valueStr = trimSpaces(valueStr);
                         if (!valueStr.equals(""))
                            {
                            ParamDesc desc = getParamDesc(paramDescs, nameStr);
                            if (desc == null)
                               {
                               JDebug.OUTMSG("Trace info", this.getClass().getName(),
                                             "not found parameter name:" + nameStr, 1);
                               this.status = "Error: The parameter name \"" +
                                  nameStr + "\" error!";
                               // Continues with the next pair, so the method can still return true
                               // with this error status.
                               continue;
                               }
                            if (!setParamValue(desc, valueStr, avFields))
                               {
                               this.status = "Error: The parameter " +
                                  nameStr + " error!";
                               return false;
                               }
                            }
                         }
                      }
                   }
                else
                   {
                          // The parameter file is read only when no value string is set.
                          if(!this.paramFile.equals(""))
                      {
                      if(!loadParamFile(paramDescs,avFields))
                         return false;
                      }
                   }
             this.initParamsWithDesc(paramDescs, Locale.US);
             }

          }
       catch (EngingPreinitException ex)
          {
          recordException(ex);
          this.status = "Error: Prepare engine error!";
          return false;
          }
       catch (Exception ex)
          {
          recordException(ex);
          this.status = "Error: The unknown format in Parameter values!";
          return false;
          }
       return true;
       }

    /**
     * null sends logging to System.out. "" writes JReport.log in the working directory, and a path
     * ending in the separator writes JReport.log in that directory. FileOutputStream truncates an
     * existing file. The old stream is closed only after JDebug switches to the new one.
     */
    public boolean setLogFile(String logFile)
       {
       boolean result = true;
       if (logFile == null)
          {
          JDebug.setPrintStream(System.out);
          return result;
          }
       if (logFile.equals(""))
          {
          logFile = "JReport.log";
          }
       else
          {
          int slashIdx = logFile.lastIndexOf(File.separator);
          if (logFile.substring(slashIdx + 1, logFile.length()).equals(""))
             logFile = logFile.substring(0, slashIdx) + File.separator +
                "JReport.log";
          }
       try
          {
          PrintStream oldStream = this.logStream;
          this.logStream = new PrintStream(new FileOutputStream(logFile));
          JDebug.setPrintStream(this.logStream);
          if (oldStream != null)
             oldStream.close();
          }
       catch (IOException e)
          {
          result = false;
             JDebug.WARNING(e);
          }
       return result;
       }

    public String getParamValues()
       {
       return this.paramValues;
       }

    public void setParamValues(String paramValues)
       {
       this.paramValues = paramValues;
       }

    /**
     * Returns false when the catalog cannot be loaded or saving throws.
     */
    public boolean saveCatalog()
       {
       try
          {
          if (loadCatalog())
             return this.universe.saveCatalog();
          }
       catch (Exception ex)
          {
          }
       return false;
       }

    /**
     * When the universe refuses the query, its explanation in message becomes the status.
     */
    public boolean addFileQuery(String user,File file)
       {
       boolean retVal = false;
       try
          {
          if(loadCatalog())
             {
             StringBuffer message = new StringBuffer();
             retVal = this.universe.addFileQuery(user,file,message);
             if(retVal)
                this.status = "OK";
             else
                this.status = message.toString();
             }
          }
       catch(Exception ex)
          {
          this.status = "Error!";
          this.reason = ex.getMessage();
          recordException(ex);

          }
       return retVal;
       }

    /**
     * Engine callback for an exception on the engine's thread; getThrowable returns it.
     */
    public void ThreadException(Thread thread, Throwable throwable)
       {
       this.throwable = throwable;
       }

    /**
     * Uses any previously loaded universe when loadCatalog fails.
     */
    public boolean deleteWherePortion(String where)
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          return universe.deleteWherePortion(where);
          }
       return false;
       }

    /**
     * Returns null when no universe is loaded.
     */
    public String getWherePortionsSQL(String where)
       {
       try
          {
          loadCatalog();
          }
       catch (Exception ex)
          {
          }
       if (this.universe != null)
          {
          return universe.getWherePortion(where);
          }
       return null;
       }

    public void setDataDriver(String dataDriver)
       {
       this.dataDriver = dataDriver;
       }

    public String getDataDriver()
       {
       return this.dataDriver;
       }

    /**
     * Sets static mailconfig fields used by later mail sends in this JVM.
     */
    public void configMailServer(String ip, String dns, int port)
       {
       mailconfig.SMTPServerIP = ip;
       mailconfig.MyMailAddress = dns;
       mailconfig.SMTPServerPort = port;
       }

    public Vector getAvlGroupFields()
       {
       if (this.reportEngine != null)
          return this.reportEngine.getAvlGroupFields();
       return null;
       }

    /**
     * Linear, case-insensitive scan with String keys; if two keys differ only in case, whichever
     * the enumeration reaches first wins. Returns null when no key matches.
     */
    private ParamDesc getParamDesc(Hashtable paramDescs, String nameStr)
       {
       ParamDesc desc = null;
       Enumeration enu = paramDescs.keys();
       while (enu.hasMoreElements())
          {
          String paramKey = (String) enu.nextElement();
          if (nameStr.equalsIgnoreCase(paramKey))
             {
             desc = (ParamDesc) paramDescs.get(paramKey);
             break;
             }
          }
       return desc;
       }

    public Dimension getMinimumSize()
       {
       return new Dimension(0,0);
       }

    /**
     * Preferred size follows the current size, which is 100 by 150 unless setSize or readExternal
     * changed it.
     */
    public Dimension getPreferredSize()
       {
       return this.getSize();
       }

    /**
     * Uses one size for both catalog and report caches, and turns caching on for both.
     */
    public static void setCacheSize(int size)
       {
       JetCManager catManager = new JetCManager();
       catManager.setCatCacheSize(size);
       catManager.setRptCacheSize(size);
       catManager.cacheLoadedCatalogs(true);
       catManager.cacheLoadedReports(true);
       }

    /**
     * Read only when paramValues is empty.
     */
    public void setParamFile(String paramFile)
       {
       this.paramFile = paramFile;
       }
}
