/*
 * Swing panel that loads the report result file named by reportName, shows its pages in a
 * scrollable JReportRunnerViewerHolder, and pages through, prints, saves or exports it. runReport
 * opens the file through a PJFCommunicator, builds the viewer and sizes both scrollbars to the
 * page, after exit has released the previous report's communicator, fonts, holder and scrollbar
 * listeners. Paging requests, whether from public methods or the optional button bar, go to the
 * holder and then refresh which buttons are enabled. Export and print calls act only while a
 * communicator is loaded. As a bean the panel writes its size, reportName and loadReport through
 * Externalizable, and reading them back can start a load.
 */
package jet.bean;

import com.etymon.pj.exception.InvalidPdfObjectException;

import guitools.DefaultButton;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Closeable;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.sql.Time;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.ie.PJFCommunicator;
import jet.pdf.PDFTransfer;
import jet.report.html.ExportToHtml;
import jet.report.html.WebAssistant;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinter;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;

/**
 * The panel is its own listener: scrollbar adjustments scroll the holder, button actions page
 * through the report, and print callbacks update printStatus.
 */
public class JRResultViewer extends JPanel implements AdjustmentListener, JReportPrintListener, Externalizable, ActionListener {
    public static final int vError = 4;
    public static final int vOff = 0;
    public static final int vDebug = 1;

    /**
     * Path of the result file; also the file saveAs copies and the source of the default export
     * file names.
     */
    private String reportName = "";
    /**
     * "no" (any case) means nothing is loaded; any other value is stored only after runReport ends
     * with status "OK".
     */
    private String loadReport = "no";
    private boolean showButton = false;
    /**
     * Set after getStatus has returned a non-default status, so the following call resets status
     * to "No report load".
     */
    private boolean statusChanged = false;
    private String status = "No report load";
    /**
     * Same one-read latch as statusChanged, applied to printStatus by getPrintStatus.
     */
    private boolean printStatusChanged = false;
    private String printStatus = "No print job";
    private Thread loadingThread = null;
    private JScrollBar hScrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JScrollBar vScrollbar = new JScrollBar(JScrollBar.VERTICAL);
    private DefaultButton firstPage;
    private DefaultButton prevPage;
    private DefaultButton nextPage;
    private DefaultButton lastPage;
    private JReportRunnerViewerHolder viewerHolder = null;
    private Communicator communicator = null;
    /**
     * Shared by all viewers as the owner Frame for printing when a viewer has no Frame ancestor;
     * created on first need.
     */
    private static Frame defaultFrame = null;
    /**
     * Files returned by the last successful HTML publish; null until an export succeeds.
     */
    private Vector htmlFiles;
    /**
     * Built once and kept while hidden, so showing the buttons again reuses the same panel and
     * buttons.
     */
    private JPanel buttonPanel = null;

    public JRResultViewer() {
        setSize(100, 150);
        setLayout(new BorderLayout());
        add(this.hScrollbar, BorderLayout.SOUTH);
        add(this.vScrollbar, BorderLayout.EAST);
        this.hScrollbar.setMaximum(0);
        this.vScrollbar.setMaximum(0);
        // The mask makes processEvent receive resize events even with no listener registered.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Builds the same bar as setShowButton: four 30x20 buttons placed absolutely at x = 10, 45, 80
     * and 115, all disabled until setCurrentPageNumber enables them for a loaded report.
     */
    public JRResultViewer(boolean withButtons) {
        this();
        if (withButtons) {
            ButtonJPanel panel = new ButtonJPanel(this);
            panel.setSize(200, 30);
            panel.setLayout(null);
            this.firstPage = new DefaultButton("<<");
            this.firstPage.setBounds(10, 5, 30, 20);
            this.firstPage.setActionCommand("first page");
            this.firstPage.addActionListener(this);
            this.firstPage.setEnabled(false);
            panel.add(this.firstPage);
            this.prevPage = new DefaultButton("|<");
            this.prevPage.setBounds(45, 5, 30, 20);
            this.prevPage.setActionCommand("prev page");
            this.prevPage.addActionListener(this);
            this.prevPage.setEnabled(false);
            panel.add(this.prevPage);
            this.nextPage = new DefaultButton(">|");
            this.nextPage.setBounds(80, 5, 30, 20);
            this.nextPage.setActionCommand("next page");
            this.nextPage.addActionListener(this);
            this.nextPage.setEnabled(false);
            panel.add(this.nextPage);
            this.lastPage = new DefaultButton(">>");
            this.lastPage.setBounds(115, 5, 30, 20);
            this.lastPage.setActionCommand("last page");
            this.lastPage.addActionListener(this);
            this.lastPage.setEnabled(false);
            panel.add(this.lastPage);
            this.buttonPanel = panel;
            add(panel, BorderLayout.NORTH);
        }
    }

    /**
     * Env.temporaryPath is a static field, so this changes the path for every viewer in the
     * process; a trailing separator is added when missing, e.g. "/tmp" becomes "/tmp/" where the
     * separator is "/".
     */
    public void setTempPath(String path) {
        Env.temporaryPath = path;
        if (!Env.temporaryPath.endsWith(File.separator)) {
            Env.temporaryPath += File.separator;
        }
        JDebug.OUTMSG("Trace info", getClass().getName(), "temporaryPath is " + Env.temporaryPath, 1);
    }

    public String getTempPath() {
        return Env.temporaryPath;
    }

    /**
     * 0 | level is just level; the level is passed through unchanged.
     */
    public void setShowInfoLevel(int level) {
        JDebug.setDebugLevel(0 | level);
    }

    public String getReportName() {
        return this.reportName;
    }

    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * Returns the current size, so a layout that honors preferred size keeps whatever size was
     * set, 100x150 by default.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Returns the stored Vector itself, from the most recent successful HTML export, or null if
     * none.
     */
    public Vector getAllHtmlFile() {
        return this.htmlFiles;
    }

    /**
     * On a resize the visible amount follows the new panel size, and setValue
     * with the current value re-clamps it into the new range. The unit step is a tenth of the
     * size, e.g. width 400 gives 40. The holder moves by the negated values so the content scrolls
     * against the bar.
     */
    protected void processEvent(AWTEvent event) {
        super.processEvent(event);
        if (event.getID() == ComponentEvent.COMPONENT_RESIZED && this.viewerHolder != null) {
            Dimension size = getSize();
            this.hScrollbar.setVisibleAmount(size.width);
            this.hScrollbar.setValue(this.hScrollbar.getValue());
            this.vScrollbar.setVisibleAmount(size.height);
            this.vScrollbar.setValue(this.vScrollbar.getValue());
            this.hScrollbar.setUnitIncrement(size.width / 10);
            this.vScrollbar.setUnitIncrement(size.height / 10);
            this.viewerHolder.scrolls(-this.hScrollbar.getValue(), -this.vScrollbar.getValue());
        }
    }

    /**
     * A status other than "No report load" is returned once; the next call resets it and returns
     * "No report load". runReport clears the latch, so a new run's status is seen at least once.
     */
    public String getStatus() {
        if (this.statusChanged) {
            this.status = "No report load";
            this.statusChanged = false;
        }
        if (!this.status.equals("No report load")) {
            this.statusChanged = true;
        }
        return this.status;
    }

    public boolean isShowButton() {
        return this.showButton;
    }

    /**
     * On first show the button bar is built lazily; later calls only add it to NORTH or remove it,
     * then lay out the panel again.
     */
    public void setShowButton(boolean show) {
        this.showButton = show;
        if (this.showButton) {
            if (this.buttonPanel == null) {
                this.buttonPanel = new ButtonJPanel(this);
                this.buttonPanel.setSize(200, 30);
                this.buttonPanel.setLayout(null);
                this.firstPage = new DefaultButton("<<");
                this.firstPage.setBounds(10, 5, 30, 20);
                this.firstPage.setActionCommand("first page");
                this.firstPage.addActionListener(this);
                this.firstPage.setEnabled(false);
                this.buttonPanel.add(this.firstPage);
                this.prevPage = new DefaultButton("|<");
                this.prevPage.setBounds(45, 5, 30, 20);
                this.prevPage.setActionCommand("prev page");
                this.prevPage.addActionListener(this);
                this.prevPage.setEnabled(false);
                this.buttonPanel.add(this.prevPage);
                this.nextPage = new DefaultButton(">|");
                this.nextPage.setBounds(80, 5, 30, 20);
                this.nextPage.setActionCommand("next page");
                this.nextPage.addActionListener(this);
                this.nextPage.setEnabled(false);
                this.buttonPanel.add(this.nextPage);
                this.lastPage = new DefaultButton(">>");
                this.lastPage.setBounds(115, 5, 30, 20);
                this.lastPage.setActionCommand("last page");
                this.lastPage.addActionListener(this);
                this.lastPage.setEnabled(false);
                this.buttonPanel.add(this.lastPage);
            }
            add(this.buttonPanel, BorderLayout.NORTH);
        } else if (this.buttonPanel != null) {
            remove(this.buttonPanel);
        }
        doLayout();
    }

    /**
     * Returns -1 while no report is loaded; getTotalPageNumber does the same.
     */
    public int getCurrentPageNumber() {
        if (this.viewerHolder != null) {
            return this.viewerHolder.getCurrentPageNumber();
        }
        return -1;
    }

    public int getTotalPageNumber() {
        if (this.viewerHolder != null) {
            return this.viewerHolder.getTotalPageNumber();
        }
        return -1;
    }

    /**
     * "Busy" is returned on every call until printing ends; any other value is returned once,
     * after which each call returns "No report load" until the next print starts.
     */
    public String getPrintStatus() {
        if (this.printStatusChanged) {
            this.printStatus = "No report load";
            this.printStatusChanged = false;
        }
        if (!this.printStatus.equals("Busy")) {
            this.printStatusChanged = true;
        }
        return this.printStatus;
    }

    public String getLoadReport() {
        return this.loadReport;
    }

    /**
     * Returns the holder's result for the requested page, or -1 without a report; the buttons are
     * refreshed from the page actually reached.
     */
    public int gotoPage(int pageNumber) {
        if (this.viewerHolder != null) {
            int page = this.viewerHolder.toPage(pageNumber);
            setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
            return page;
        }
        return -1;
    }

    /**
     * null sends log output to System.out. An empty name becomes "JReport.log" in the working
     * directory, and a path ending in a separator gets that name appended, e.g. "logs/" becomes
     * "logs/JReport.log". If the file cannot be opened the warning is logged, the old stream is
     * kept and false is returned.
     */
    public boolean setLogFile(String logFile) {
        boolean opened = true;
        if (logFile == null) {
            JDebug.setPrintStream(System.out);
        } else {
            if (logFile.equals("")) {
                logFile = "JReport.log";
            } else {
                int lastIndexOf = logFile.lastIndexOf(File.separator);
                if (logFile.substring(lastIndexOf + 1, logFile.length()).equals("")) {
                    logFile = logFile.substring(0, lastIndexOf) + File.separator + "JReport.log";
                }
            }
            try {
                JDebug.setPrintStream(new PrintStream(new FileOutputStream(logFile)));
            } catch (IOException e) {
                JDebug.WARNING(e);
                opened = false;
            }
        }
        return opened;
    }

    /**
     * Each paging method returns the holder's string, then refreshes button states from the new
     * current and total page; with nothing loaded it returns "No report load".
     */
    public String firstPage() {
        if (this.viewerHolder != null) {
            String firstPage = this.viewerHolder.firstPage();
            setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
            return firstPage;
        }
        return "No report load";
    }

    public String prevPage() {
        if (this.viewerHolder != null) {
            String prevPage = this.viewerHolder.prevPage();
            setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
            return prevPage;
        }
        return "No report load";
    }

    public String nextPage() {
        if (this.viewerHolder != null) {
            String nextPage = this.viewerHolder.nextPage();
            setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
            return nextPage;
        }
        return "No report load";
    }

    public String lastPage() {
        if (this.viewerHolder != null) {
            String lastPage = this.viewerHolder.lastPage();
            setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
            return lastPage;
        }
        return "No report load";
    }

    /**
     * Does nothing unless a communicator is loaded. Any exception while releasing is logged and
     * not thrown.
     */
    public void exit() {
        try {
            if (this.communicator != null) {
                // Waits for a pending load to finish before its communicator is freed.
                if (this.loadingThread != null) {
                    try {
                        this.loadingThread.join();
                    } catch (InterruptedException e) {
                        if (JDebug.DEBUG) {
                            JDebug.WARNING(e);
                        }
                    }
                }
                FontSets.unloadAllFonts();
                this.communicator.clearMem();
                this.communicator = null;
                AwtTreeIterater.clearAwtTree(this.viewerHolder);
                remove(this.viewerHolder);
                this.viewerHolder = null;
                // runReport adds these listeners on each load, so removing them here keeps them
                // from being registered twice after a reload.
                this.hScrollbar.removeAdjustmentListener(this);
                this.vScrollbar.removeAdjustmentListener(this);
            }
        } catch (Exception e2) {
            JDebug.WARNING(e2);
        }
    }

    /**
     * Commands match the strings set on the four buttons; any other command is ignored.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.equals("first page")) {
            firstPage();
        } else if (actionCommand.equals("last page")) {
            lastPage();
        } else if (actionCommand.equals("next page")) {
            nextPage();
        } else if (actionCommand.equals("prev page")) {
            prevPage();
        }
    }

    /**
     * Listeners are attached in runReport only after viewerHolder is set, and exit removes them.
     * Values are negated so the content moves against the bar.
     */
    public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        this.viewerHolder.scrolls(-this.hScrollbar.getValue(), -this.vScrollbar.getValue());
    }

    /**
     * value must not be null. A value other than "no" runs the report now and is stored only when
     * the run succeeds.
     */
    public void setLoadReport(String value) {
        if (value.equalsIgnoreCase("no")) {
            this.loadReport = value;
            return;
        }
        runReport();
        // status can be null here because a failed run stores the exception's message.
        if (this.status != null && this.status.equals("OK")) {
            this.loadReport = value;
        }
    }

    /**
     * Defaults: allServer, fullyPage and printer off; button toolbar and page numbers on. Returns
     * false without a loaded report. fileName must not be null.
     */
    public boolean exportToHtml(String fileName) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                // E.g. reportName "/data/sales.rst" gives "sales.html"; with no separator in it,
                // the private overload writes to the working directory.
                fileName = getReportBaseName() + ".html";
            }
            return exportToHtml(this.communicator, fileName, false, false, false, true, true);
        }
        return false;
    }

    public boolean exportToHtml(String fileName, boolean allServer) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".html";
            }
            return exportToHtml(this.communicator, fileName, allServer, false, false, true, true);
        }
        return false;
    }

    public boolean exportToHtml(String fileName, boolean allServer, boolean fullyPage) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".html";
            }
            return exportToHtml(this.communicator, fileName, allServer, fullyPage, false, true, true);
        }
        return false;
    }

    public boolean exportToHtml(String fileName, boolean allServer, boolean fullyPage, boolean printer) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".html";
            }
            return exportToHtml(this.communicator, fileName, allServer, fullyPage, printer, true, true);
        }
        return false;
    }

    public boolean exportToHtml(String fileName, boolean allServer, boolean fullyPage, boolean printer, boolean buttontoolbar, boolean showpagenumber) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".html";
            }
            return exportToHtml(this.communicator, fileName, allServer, fullyPage, printer, buttontoolbar, showpagenumber);
        }
        return false;
    }

    /**
     * Splits the path into directory and file name. A bare name goes to the working directory.
     * printer picks WebAssistant over ExportToHtml, and buttontoolbar and showpagenumber go to
     * setSeparator. Any exception is logged and returns false, leaving htmlFiles as it was.
     */
    private boolean exportToHtml(Communicator communicator, String fullName, boolean allServer, boolean fullyPage, boolean printer, boolean buttontoolbar, boolean showpagenumber) {
        boolean result = false;
        try {
            int lastIndexOf = fullName.lastIndexOf(File.separator);
            String fileName;
            String filePath;
            // E.g. "/out/r.html" splits into directory "/out" and file "r.html".
            if (lastIndexOf != -1) {
                fileName = fullName.substring(lastIndexOf + 1, fullName.length());
                filePath = fullName.substring(0, lastIndexOf);
            } else {
                fileName = fullName;
                filePath = System.getProperty("user.dir");
            }
            JDebug.OUTMSG("Trace info", getClass().getName(), "Html file path:" + filePath + ", file name:" + fileName, 1);
            if (printer) {
                WebAssistant webAssistant = new WebAssistant(communicator, filePath, fileName, allServer, fullyPage);
                webAssistant.setSeparator(buttontoolbar, showpagenumber);
                this.htmlFiles = webAssistant.publish();
            } else {
                ExportToHtml exportToHtml = new ExportToHtml(communicator, filePath, fileName, allServer, fullyPage);
                exportToHtml.setSeparator(buttontoolbar, showpagenumber);
                this.htmlFiles = exportToHtml.publish();
            }
            result = true;
        } catch (Exception e) {
            JDebug.WARNING(e);
        }
        return result;
    }

    /**
     * An empty name becomes the report's base name plus ".txt".
     */
    public boolean exportToText(String fileName, boolean format) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".txt";
            }
            return exportToText(this.communicator, fileName, format, false, ' ');
        }
        return false;
    }

    /**
     * Same as the two-argument form, with the given separator; columnWidth stays false.
     */
    public boolean exportToText(String fileName, boolean format, char separator) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".txt";
            }
            return exportToText(this.communicator, fileName, format, false, separator);
        }
        return false;
    }

    /**
     * Passes every option through; an empty name still falls back to the report's base name plus
     * ".txt".
     */
    public boolean exportToText(String fileName, boolean format, boolean columnWidth, char separator) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".txt";
            }
            return exportToText(this.communicator, fileName, format, columnWidth, separator);
        }
        return false;
    }

    /**
     * format selects plain text. Otherwise SDFText writes with the delimiter separator and flag
     * columnWidth.
     */
    private boolean exportToText(Communicator communicator, String fileName, boolean format, boolean columnWidth, char separator) {
        boolean result = false;
        try {
            if (format) {
                NormalText.export(communicator, fileName);
            } else {
                SDFText.export(communicator, fileName, separator, columnWidth);
            }
            result = true;
        } catch (IOException e) {
            JDebug.WARNING(e);
        }
        return result;
    }

    public boolean exportToPdf(String fileName) {
        if (this.communicator != null) {
            if (fileName.equals("")) {
                fileName = getReportBaseName() + ".pdf";
            }
            return exportToPdf(this.communicator, fileName);
        }
        return false;
    }

    /**
     * true only means the PDFTransfer was created and publishBackground returned without throwing.
     */
    private boolean exportToPdf(Communicator communicator, String fileName) {
        boolean result = false;
        try {
            new PDFTransfer(fileName, communicator).publishBackground();
            result = true;
        } catch (InvalidPdfObjectException e) {
            JDebug.WARNING(e);
        } catch (IOException e2) {
            JDebug.WARNING(e2);
        }
        return result;
    }

    /**
     * Defaults: no print set, no printer, pageRange on, falsemodle off.
     */
    public void printReport() {
        printReport(null, null, true, false);
    }

    public void printReport(Object printSet, Object printer, boolean pageRange) {
        printReport(printSet, printer, pageRange, false);
    }

    public void printReport(Object printSet, Object printer, boolean pageRange, boolean falsemodle) {
        if (this.communicator != null) {
            Component parent = getParent();
            // Walks up the container tree to the nearest Frame to own the print dialog.
            while (parent != null && !(parent instanceof Frame)) {
                parent = parent.getParent();
            }
            if (parent == null) {
                if (defaultFrame == null) {
                    defaultFrame = new Frame();
                }
                parent = defaultFrame;
            }
            // Clearing the latch keeps a pending one-read reset in getPrintStatus from overwriting
            // the new job's status. This viewer is passed as the print listener, the role in which
            // printStart and printEnd set printStatus.
            this.printStatusChanged = false;
            JReportPrinter.print((Frame) parent, this.communicator, printSet, pageRange, printer, falsemodle, true, this);
        }
    }

    /**
     * Without an enclosing Frame this returns "No report load" and shows no dialog. The file
     * is copied byte for byte. Returns "OK" or an error message.
     */
    public String saveAs() {
        String result;
        String noReport = "No report load";
        Component parent = getParent();
        while (parent != null && !(parent instanceof Frame)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            // The dialog blocks until closed; "*.rst" is only the suggested file name.
            FileDialog fileDialog = new FileDialog((Frame) parent, "Save As...", FileDialog.SAVE);
            fileDialog.setFile("*.rst");
            fileDialog.show();
            String file = fileDialog.getFile();
            String directory = fileDialog.getDirectory();
            // A null file means the dialog was cancelled.
            if (file == null) {
                return "Error: no file selected";
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(new FileInputStream(this.reportName));
                out = new BufferedOutputStream(new FileOutputStream(directory + file));
                // Copies one byte per call; the buffered streams keep this from becoming one
                // system call per byte.
                while (true) {
                    int read = in.read();
                    if (read == -1) {
                        break;
                    }
                    out.write(read);
                }
                in.close();
                out.close();
                result = "OK";
            } catch (FileNotFoundException e) {
                // in is still null only if the source file could not be opened; otherwise the
                // target file failed.
                result = in == null ? "Error: can not open file " + this.reportName : "Error: can not save file " + directory + file;
                JDebug.WARNING(e);
            } catch (IOException e2) {
                String message = "Error: can not save file " + directory + file;
                JDebug.WARNING(e2);
                result = message;
            } finally {
                // Releases the streams when an exception skipped the closes in the try block;
                // close failures are only logged.
                closeQuietly(in);
                closeQuietly(out);
            }
        } else {
            result = noReport;
        }
        return result;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                JDebug.WARNING(e);
            }
        }
    }

    /**
     * Disables the panel while printing so it takes no input until printEnd re-enables it.
     */
    public void printStart() {
        setEnabled(false);
        this.printStatus = "Busy";
    }

    public void printEnd() {
        setEnabled(true);
        this.printStatus = "Ok";
    }

    /**
     * Strips the directory and the last extension, e.g. "/data/q1.sales.rst" gives "q1.sales"; a
     * name without a dot is returned whole, and a path ending in a separator gives "".
     */
    private String getReportBaseName() {
        int lastIndexOf = this.reportName.lastIndexOf(File.separator);
        String substring = this.reportName.substring(lastIndexOf + 1, this.reportName.length());
        if (!substring.equals("")) {
            int lastIndexOf2 = substring.lastIndexOf(".");
            if (lastIndexOf2 != -1) {
                substring = substring.substring(0, lastIndexOf2);
            }
        }
        return substring;
    }

    /**
     * Runs on the calling thread and ends with status "OK", the failing exception's message, or a
     * message that the file cannot be opened; callers read the outcome through getStatus.
     */
    public void runReport() {
        if (JDebug.DEBUG) {
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeMillis);
            Time time = new Time(currentTimeMillis);
            JDebug.OUTMSG("Trace info", getClass().getName(), "current date:" + date + ", current time:" + time, 1);
        }
        // Clearing the latch makes sure getStatus returns "Busy" rather than resetting it.
        this.statusChanged = false;
        this.status = "Busy";
        if (new File(this.reportName).exists()) {
            try {
                // Releases any earlier report, its holder and scrollbar listeners before a new
                // communicator replaces it.
                exit();
                JDebug.OUTMSG("Trace info", getClass().getName(), "Before loading communicator.", 1);
                this.communicator = new PJFCommunicator(this.reportName);
                JDebug.OUTMSG("Trace info", getClass().getName(), "Getting data stream.", 1);
                DataStream dataStream = (DataStream) this.communicator.getDataStream(0);
                JDebug.OUTMSG("Trace info", getClass().getName(), "Starting new the viewer.", 1);
                JReportViewer jReportViewer = new JReportViewer(dataStream);
                Rectangle pageArea = dataStream.getPageArea();
                // The page area comes in report units and is converted to pixels to size the
                // holder and the scroll ranges.
                pageArea.width = Unit.convertUnitToPixel(pageArea.width);
                pageArea.height = Unit.convertUnitToPixel(pageArea.height);
                if (this.viewerHolder != null) {
                    remove(this.viewerHolder);
                }
                this.viewerHolder = new JReportRunnerViewerHolder();
                this.viewerHolder.setBounds(0, 0, pageArea.width, pageArea.height);
                this.viewerHolder.addViewer(jReportViewer);
                jReportViewer.setUsingThread(false);
                add(this.viewerHolder, BorderLayout.CENTER);
                doLayout();
                Dimension size = getSize();
                this.hScrollbar.setBlockIncrement(size.width);
                this.vScrollbar.setBlockIncrement(size.height);
                // Range 0 to page size, with the panel size as the visible amount; e.g. a 400 px
                // wide panel and a 612 px page let the bar move from 0 to 212.
                this.hScrollbar.setValues(0, size.width, 0, pageArea.width);
                this.vScrollbar.setValues(0, size.height, 0, pageArea.height);
                this.hScrollbar.setUnitIncrement(size.width / 10);
                this.vScrollbar.setUnitIncrement(size.height / 10);
                this.hScrollbar.addAdjustmentListener(this);
                this.vScrollbar.addAdjustmentListener(this);
                JDebug.OUTMSG("Trace info", getClass().getName(), "Formatting the first page.", 1);
                // Formats and shows the first page at the holder's origin, sized to the whole page
                // area.
                jReportViewer.firstViewReport(0, 0, pageArea.width, pageArea.height);
                setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber());
                this.status = "OK";
            } catch (Exception e) {
                this.status = e.getMessage();
                JDebug.WARNING(e);
            }
            repaint();
        } else {
            this.status = "Cannot open the report result file \"" + this.reportName + "\"!";
        }
    }

    /**
     * Does nothing when no button bar was ever built, since the buttons are then null.
     */
    private void setCurrentPageNumber(int current, int total) {
        if (this.firstPage == null) {
            return;
        }
        // On page 1 first and previous are off, and next and last are on unless there is a single
        // page. On the last page only first and previous are on; e.g. page 3 of 5 enables all
        // four.
        if (current == 1) {
            this.firstPage.setEnabled(false);
            this.prevPage.setEnabled(false);
            if (total == 1) {
                this.nextPage.setEnabled(false);
                this.lastPage.setEnabled(false);
                return;
            }
            this.nextPage.setEnabled(true);
            this.lastPage.setEnabled(true);
        } else if (current == total) {
            this.firstPage.setEnabled(true);
            this.prevPage.setEnabled(true);
            this.nextPage.setEnabled(false);
            this.lastPage.setEnabled(false);
        } else {
            this.firstPage.setEnabled(true);
            this.prevPage.setEnabled(true);
            this.nextPage.setEnabled(true);
            this.lastPage.setEnabled(true);
        }
    }

    /**
     * Reads in the order writeExternal writes. reportName must be set before setLoadReport, which
     * may run the report at once.
     */
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        setSize(((Integer) objectInput.readObject()).intValue(), ((Integer) objectInput.readObject()).intValue());
        this.reportName = (String) objectInput.readObject();
        setLoadReport((String) objectInput.readObject());
    }

    /**
     * Sizes are written as Integer objects, matching the casts in readExternal.
     */
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(new Integer(getSize().width));
        objectOutput.writeObject(new Integer(getSize().height));
        objectOutput.writeObject(this.reportName);
        objectOutput.writeObject(this.loadReport);
    }

    /**
     * name must not be null. This only stores the path; loading happens through setLoadReport or
     * runReport.
     */
    public void setReportName(String name) {
        if (!name.equals(this.reportName)) {
            this.reportName = name;
        }
    }

    /**
     * Button bar container for the NORTH slot of the viewer's BorderLayout.
     */
    static class ButtonJPanel extends JPanel {
        final JRResultViewer viewer;

        ButtonJPanel(JRResultViewer viewer) {
            this.viewer = viewer;
        }

        /**
         * BorderLayout gives a NORTH component its preferred height and the full width, so the bar
         * is always 30 pixels high.
         */
        public Dimension getPreferredSize() {
            return new Dimension(0, 30);
        }
    }
}
