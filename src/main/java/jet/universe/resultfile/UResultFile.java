/*
 * Runs a universe query over all fields of a queriable and writes its rows to a result file, with
 * side files for long text and binary columns plus a description file. generateQueryResultFile
 * drives the steps in order: build and start the engine (asking the user for parameters), fetch
 * the result set, map engine fields to columns, open the blob files, then stream the records into
 * a UDbBuffer and write the description. The steps pass state through fields, so each one relies
 * on the earlier ones having run. Failures become UResultFileException with a code per stage: 1
 * engine setup, 2 result set, 3 record model, 4 blob files, 5 no records, 6 SQL and 7 I/O while
 * fetching, 8 description file.
 */
package jet.universe.resultfile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptParameter;
import jet.formula.ParamDesc;
import jet.rptengine.ui.ParamInputDialog;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile {

    /**
     * Appended to the result path together with the column index; for example column 3 of
     * "out.dat" uses "out.dat.col3".
     */
    public static final String BLOB_FILE_EXTENSION = ".col";

    /**
     * For example "out.dat" gets its description file at "out.dat.desc".
     */
    public static final String DESCRIPTION_FILE_EXTENSION = ".desc";

    Frame frame = null;
    JetUUniverse unvs = null;
    JetUQueriable queriable = null;
    File flResultFile = null;

    UQueryEngine engine = null;
    ResultSet rs = null;
    DbColDesc colDescs[] = null;
    URecordModel recordModel = null;
    /**
     * Keyed by the DbColDesc object of each LONGVARCHAR or LONGVARBINARY column and passed to
     * UDbBuffer.
     */
    Hashtable blobFiles = new Hashtable();
    UDbBuffer dbBuffer;

    /**
     * The suffix index is the column's position in colDescs, so createRecordModel must run first.
     */
    protected void createBlobFiles() throws UResultFileException {
        try {
            for (int i = 0; i < colDescs.length; i++) {
                if (colDescs[i].getSqlType() == Types.LONGVARCHAR
                        || colDescs[i].getSqlType() == Types.LONGVARBINARY) {
                    String fileName = flResultFile.getPath() + BLOB_FILE_EXTENSION + i;
                    RandomAccessFile raf = new RAFile(fileName, "rw");
                    blobFiles.put(colDescs[i], raf);
                }
            }
        } catch (IOException ioe) {
            throw new UResultFileException(4, ioe.getMessage());
        }
    }

    /**
     * Returns false only when the user cancels the parameter dialog, leaving the engine unstarted.
     * The engine is created over the resource names of every field of the queriable.
     */
    protected boolean createQueryEngine() throws UResultFileException {
        Vector fldsAll = queriable.getFields();
        int size = fldsAll.size();
        Vector fldNamesVec = new Vector(size);
        for (int i = 0; i < size; i++) {
            JetUResourceEntity entity = (JetUResourceEntity) fldsAll.elementAt(i);
            fldNamesVec.addElement(entity.getResourceName());
        }

        try {
            engine = UQueryEngine.createEngine(
                    unvs,
                    queriable.getResourceName(),
                    fldNamesVec,
                    null,
                    null,
                    false);

            engine.initialize();

            // NOTE: The parameters may not be initialized at this time.
            Hashtable params = engine.getParamsBuff();
            // The user's values are stored in the buffered parameter objects before
            // engine.initParameters and start, so the started query uses them.
            if (!initParameters(frame, params)) {
                return false;
            }
            engine.initParameters();

            engine.start();
            return true;
        } catch (CannotFindQuery e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (CannotFindEntity e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (InvalidParameterException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (CannotFindFrmlRefFld e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (ParameterNotResolved e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (FormulaHasGrammarError e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (FldNotFoundInQuery e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (SubLinkError e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (CannotUseGlobalVarInFrmlWhere e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (ParseFormulaFailedException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (QueryWhereFormulaGrammarError e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (FormulaRingException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (LoadUserDataSourceException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (JRUserDataSourceException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        } catch (JRResultSetException e) {
            throw new UResultFileException(
                    1,
                    e.getMessage());
        }
    }

    public UResultFile(Frame frame, JetUUniverse unvs, JetUQueriable queriable, File flResultFile) {
        this.frame = frame;
        this.unvs = unvs;
        this.queriable = queriable;
        this.flResultFile = flResultFile;
    }

    protected void getResultSet() throws UResultFileException {
        try {
            rs = engine.getResultSet();
        } catch (jet.universe.exception.LoadUserDataSourceException e) {
            throw new UResultFileException(2, e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new UResultFileException(2, e.getMessage());
        } catch (java.sql.SQLException e) {
            throw new UResultFileException(2, e.getMessage());
        } catch (ParameterFormatInvalid e) {
            throw new UResultFileException(2, e.getMessage());
        }
    }

    /**
     * Builds one column per resolved field in the order the engine reports them. The back-index
     * arrays are read from slot 1 up to the combined field count. A value other than -1 picks
     * dbFlds at that index minus 1; otherwise the field comes from the local-where list. For
     * example, with dbFldsBackIndex {_,2,-1,1} and a local-where back index of 1 at slot 2 (size
     * 3), the columns become dbFlds[1], local[0], dbFlds[0], and allFldsIndex becomes {_,0,1,2}.
     */
    protected void createRecordModel() throws UResultFileException {
        Vector dbFlds = engine.getDbFlds();
        int dbFldsBackIndex[] = engine.getDbFldsBackIndex();

        Vector dbFldsInLocalWhere = null;
        int dbFldsInLocalWhereBackIndex[] = null;
        if (engine.haveLocalWhere()) {
            dbFldsInLocalWhere = engine.getDbFldsInLocalWhere();
            dbFldsInLocalWhereBackIndex = engine.getDbFldsInLocalWhereBackIndex();
        }

        int size = dbFlds.size();
        if (engine.haveLocalWhere()) {
            size += dbFldsInLocalWhere.size();
        }
        Vector allFlds = new Vector(size + 1);
        // One slot larger because the map is 1-based; slot 0 is never assigned.
        int allFldsIndex[] = new int[size + 1];
        int index = 0;

        for (int i = 1; i <= size; i++) {
            if (dbFldsBackIndex[i] != -1) {
                allFlds.addElement(dbFlds.elementAt(dbFldsBackIndex[i] - 1));
                allFldsIndex[i] = index++;
            } else if (dbFldsInLocalWhere != null
                    && dbFldsInLocalWhereBackIndex != null) {
                allFlds.addElement(dbFldsInLocalWhere.elementAt(dbFldsInLocalWhereBackIndex[i] - 1));
                allFldsIndex[i] = index++;
            } else {
                // -1 marks a position that has no column.
                allFldsIndex[i] = -1;
            }
        }

        // Expects every position to have resolved, so that allFlds holds exactly size names.
        colDescs = new DbColDesc[size];
        for (int i = 0; i < size; i++) {
            String fldName = (String) allFlds.elementAt(i);
            // The SQL type comes from the universe, looked up by the queriable's name and the
            // field name.
            colDescs[i] = new DbColDesc(unvs.getSQLType(queriable.getResourceName(), fldName));
            colDescs[i].setColName(fldName);
        }

        try {
            recordModel = new URecordModel(colDescs);
            recordModel.setResultSet(rs);
            // The 1-based position map built above is handed to the model along with the result
            // set.
            recordModel.setColumnMap(allFldsIndex);
        } catch (SQLException e) {
            throw new UResultFileException(3, e.getMessage());
        }
    }

    /**
     * A static helper that returns true without a dialog when there are no parameters. Each
     * parameter is first initialised with Locale.US and errors are ignored, so invalid parameters
     * are still offered for input. If the dialog ends with neither OK nor default, false is
     * returned and the parameters keep their values. Otherwise each edited value is copied back
     * and re-initialised with the default locale, where an InvalidParameterException now
     * propagates.
     */
    protected static boolean initParameters(Frame frame, Hashtable paramsBuff) throws InvalidParameterException {
        if (!paramsBuff.isEmpty()) {
            Hashtable paramsBuffForInput = new Hashtable(paramsBuff.size());
            Enumeration keyEnum = paramsBuff.keys();
            while (keyEnum.hasMoreElements()) {
                Object key = keyEnum.nextElement();
                JetRptParameter param = (JetRptParameter) paramsBuff.get(key);
                try {
                    param.initParam(Locale.US);
                } catch (jet.exception.InvalidParameterException e) {
                }
                paramsBuffForInput.put(key, param.getParamDesc());
            }

            ParamInputDialog paramDlg = new ParamInputDialog(frame, null, paramsBuffForInput, null);
            if (!(paramDlg.isOk() || paramDlg.isDefault()))
                return false;
            Enumeration keyEnum1 = paramsBuff.keys();
            while (keyEnum1.hasMoreElements()) {
                Object key = keyEnum1.nextElement();
                ParamDesc paramDesc = (ParamDesc) paramsBuffForInput.get(key);
                // Keys with no description in the input table are skipped.
                if (paramDesc != null) {
                    JetRptParameter param =
                            (JetRptParameter) paramsBuff.get(key);
                    param.value.set(paramDesc.value);

                    param.initParam(JetRptParameter.defaultLocale);
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Returns false only on cancel and true once the files are written; any other failure is
     * thrown.
     */
    public boolean generateQueryResultFile() throws UResultFileException {

        boolean isOK = createQueryEngine();
        if (!isOK)
            return isOK;

        getResultSet();
        createRecordModel();

        createBlobFiles();

        generateResultFile();
        return true;
    }

    /**
     * The count is stored on the model before writing, so the description records how many rows
     * the buffer holds. The file is closed in the finally block even when the write fails.
     */
    protected void generateDescriptionFile() throws UResultFileException {
        int count = dbBuffer.countRecords();
        recordModel.setRecordCount(count);
        try {
            String fileName = flResultFile.getPath() + DESCRIPTION_FILE_EXTENSION;
            RandomAccessFile raf = new RAFile(fileName, "rw");
            try {
                recordModel.write(raf);
            } finally {
                raf.close();
            }
        } catch (IOException ioe) {
            throw new UResultFileException(8, ioe.getMessage());
        }
    }

    /**
     * Fetches until an exception ends the loop; break after the description is the only normal
     * exit. An empty result raises code 5 and writes no description file.
     */
    protected void generateResultFile() throws UResultFileException {
        try {
            dbBuffer = new UDbBuffer(recordModel, flResultFile, blobFiles);
            while (true) {
                try {
                    recordModel.fetch();
                    Record record = recordModel.currentRecord;
                    dbBuffer.addRecord(record);
                } catch (NoRecordsFoundException e) {
                    try {
                        // Close errors are swallowed so that the no-records reason is the one
                        // reported.
                        dbBuffer.close();
                    } catch (Exception ce) {
                    }
                    throw new UResultFileException(5, e.getMessage());
                } catch (EndOfRecordsException e) {
                    // Finish, flush to file and close come before the description, because the
                    // description reads the record count from the buffer.
                    dbBuffer.finish();
                    dbBuffer.refreshAllToFile();
                    dbBuffer.close();
                    generateDescriptionFile();
                    break;
                }
            }
        } catch (java.sql.SQLException e) {
            throw new UResultFileException(6, e.getMessage());
        } catch (IOException e) {
            throw new UResultFileException(7, e.getMessage());
        }
    }

}
