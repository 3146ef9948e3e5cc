/*
 * Runs a subreport's query and grouping each time a main-report record needs that subreport,
 * reusing the underlying data engine between runs. start stamps the fetch date and calls
 * runReport, which initialises parameters, fields and formulas only on the first run and then
 * starts a "databuffer" thread on this engine; clear releases the report model and clears the data
 * buffer between runs.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Vector;

import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.LoadUserDataSourceException;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.ThreadErrorListener;

class JSubReportEngine extends JReportEngine {

    JSubReportEngine(JetUUniverse universe,
            JetRptReportPanel reportPanel, JCommunicator communicator) {

        super(universe, reportPanel);

        this.communicator = communicator;
    }

    protected void initUDBEngine()
            throws CannotFindEntity,
            CannotFindFrmlRefFld,
            FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere,
            FormulaRingException,
            ParseFormulaFailedException,
            QueryWhereFormulaGrammarError,
            FldNotFoundInQuery, CannotFindQuery,
            SubLinkError,
            LoadUserDataSourceException {

        // The first call does a full setup; later calls keep the existing engine and only drop its
        // result set and apply the current sub link, so each run queries again with the new link
        // values.
        if (engine == null) {
            super.initUDBEngine();

        } else {
            engine.setResultSet(null);
            engine.updateSubLink(subLink);
        }
    }

    public void start() {
        t.reset();
        streamEngine = new StreamEngine(communicator, this);
        // The fetch date set here is what the fetch date and time system fields read.
        reportPanel.getSystemVariable().setFetchDate(new Date());
        runReport();
    }
    
    protected void runReport() {
        currentRecord = null;
        groupEngine = null;
        dataBuffer = null;

        try {
            // Fields and formulas are cached on the first run only; a non-null tabFldsBuff skips
            // the engine start on later runs.
            if (tabFldsBuff == null) {
                engine.initParameters();
                engine.start();
                tabFldsBuff = engine.getDbFlds();
                frmlsBuff = engine.getFormulas();
            }

            if (stopped)
                return;

            groupEngine = new Thread(this, "databuffer");
            groupEngine.start();

        } catch (Throwable e) {
            if (JDebug.DEBUG)
                e.printStackTrace();

            try {
                reportPanel.setLevel(4);
            } catch (UserException ex) {
                if (JDebug.DEBUG) JDebug.WARNING(ex);
            }

            ((JCommunicator) this.getCommunicator()).fault();

            if (listeners != null) {
                int cnt = listeners.size();

                for (int i = 0; i < cnt; i++) {
                    ((ThreadErrorListener) listeners.elementAt(i))
                            .ThreadException(Thread.currentThread(), e);
                }
            }

            stop();
        }
    }

    /**
     * dataBuffer is cleared but kept, so callers can still ask whether the last run found records.
     */
    public void clear() {
        if (reportModel != null) {
            reportModel.clear();
            reportModel = null;
        }
        
        if (dataBuffer != null)
        	dataBuffer.clear();
    }

    /**
     * null means the query runs without a sub link.
     */
    void setSubLink(Vector subLink) {
        this.subLink = subLink;
    }
}
