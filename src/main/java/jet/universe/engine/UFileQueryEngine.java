/*
 * Runs a universe file query, a stored statement with parameters, as a report data source through
 * the UQueryEngine life cycle. setQuery fetches the query resource and keeps a working copy.
 * initQuery parses that copy and registers each of its parameters in the shared parameter buffer.
 * createDbQuery later builds the JDBC query and resolves the statement with the buffered values,
 * and updateSubLink resolves it again when parameter links exist. Fields must all belong to this
 * query, columns are addressed by a 1-based index, and ordering and server-side sub-links are
 * reported as unsupported.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptParameter;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

import toolkit.db.DbTools;
import toolkit.db.gui.JdbcDatabase;

/**
 * SQL Statement Query Engine
 */
public class UFileQueryEngine
    extends UQueryEngine {
    /**
     * Resource looked up in setQuery; fields and column descriptors come from it, and mapped
     * fields are checked against it by reference.
     */
    protected JetUFileQuery uFileQuery;
    /**
     * Copy on which parsing and parameter resolution run.
     */
    protected FileQuery fileQuery;
    /**
     * Parameter table of fileQuery: keys are JetUParameter objects, and putParamToFileQueryBuf
     * fills the values with the matching JetRptParameter from paramsBuff.
     */
    protected Hashtable htPsqlParamPair = null;

    protected void setQuery(String queryRsrcName) {
        super.setQuery(queryRsrcName);
        uFileQuery = (JetUFileQuery) unvs.getQueriableByResourceName(queryRsrcName);

        // work on a copy of the file query
        fileQuery = uFileQuery.getFileQuery().getCopy();
    }

    public UFileQueryEngine(JetUUniverse unvs, String queryRsrcName,
                            Vector fmls, Vector filters, Vector gbys,
                            boolean htDbFieldsIndexByName) throws
        CannotFindEntity,
        CannotFindFrmlRefFld,
        FormulaHasGrammarError,
        CannotUseGlobalVarInFrmlWhere,
        FormulaRingException,
        ParseFormulaFailedException,
        QueryWhereFormulaGrammarError,
        FldNotFoundInQuery,
        SubLinkError {

        super(unvs, queryRsrcName, fmls, filters, gbys, htDbFieldsIndexByName);
    }

    /**
     * Ordering is not applied by this engine, and setOrderBy ignores its arguments.
     */
    public boolean supportOrderBy() {
        return false;
    }

    protected void setFileQueryStatement() {
        //pass parameters out. . .
        putParamToFileQueryBuf();
        // Values are pushed first, otherwise the statement would resolve with whatever values the
        // table held before; dbQuery must already exist.
        dbQuery.setSqlStatement(fileQuery.getResolvedStatement(unvs, jCnnt));

    }

    protected void initQuery() {
        putParamInFileQueryToBuf();
    }

    protected void putParamInFileQueryToBuf() {
        // Parsing comes first so that the parameter table read next reflects this statement.
        fileQuery.parseStatement(unvs, jCnnt);
        htPsqlParamPair = fileQuery.getParameterValuePairs();
        htPsqlParamPair.size();
        JetUParameter param = null;

        JetUParameter tmp = null;
        for (Enumeration enumK = htPsqlParamPair.keys(); enumK.hasMoreElements(); ) {
            tmp = (JetUParameter) enumK.nextElement();
            param = tmp;

            // Keyed by the upper-case resource name, the same key putParamToFileQueryBuf uses to
            // read the value back from paramsBuff.
            putParameter(param.getResourceNameInUpperCase(), param);
        }

    }

    public void updateSubLink(Vector fmls) {
        super.updateSubLink(fmls);
        //re-get the where-formula with the parameter passsed into the query.

        if (!paramLinks.isEmpty()) {
            // The statement is resolved again only when parameter links exist, so it picks up the
            // values the linked parameters now hold.
            setFileQueryStatement();
        }
    }

    public JRColDesc[] getColDescs() {
        Vector vecFields = uFileQuery.getFields();
        int iSize = vecFields.size(); //the col start with 1.

        // Slot 0 stays null because column indexes start at 1; three fields with indexes 1, 2 and
        // 3 give an array of length 4 filled at slots 1 to 3.
        JRColDesc[] jrcdc = new JRColDesc[iSize + 1];
        int iIndex = 0;
        int i = 0;
        String strRsrcName = null;

        for (i = 0; i < iSize; i++) {
            JetUFileQueryField temp = (JetUFileQueryField) vecFields.elementAt(i);
            iIndex = temp.getColIndex();

            DbColDesc td = temp.getColDesc();

            strRsrcName = temp.getResourceName();
            jrcdc[iIndex] = new JRColDesc(strRsrcName, td.getSqlType(), td.getPrecision(), td.getScale(), td.getNullable());
        }

        return jrcdc;
    }

    public void setOrderBy(Vector fmls, Vector ascs) {
        //Do not support this.
    }

    protected void initMappingFields()
        throws
        CannotFindEntity,
        CannotFindFrmlRefFld,
        FormulaHasGrammarError,
        FldNotFoundInQuery {
        super.initMappingFields();

        //check that every field belongs to this file query
        JetUDBField fld = null;

        // Each mapped field must be a file-query field whose owner is this same uFileQuery
        // instance; any other field, such as a table column, aborts with FldNotFoundInQuery.
        for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            fld = (JetUDBField) htDbFields.get(key);

            if (fld instanceof JetUFileQueryField) {
                if (((JetUFileQueryField) fld).getFileQuery() != uFileQuery) {
                    throw new FldNotFoundInQuery(strQueryName, (String) key);
                }
            } else {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
        }
    }

    protected void prepareBuffers() {
        if (dbQuery != null) {
            // The buffers are built only once dbQuery exists, while vecFormulas is refreshed
            // either way.
            int iSize = uFileQuery.getFields().size();
            vecDbFields = new Vector(htDbFields.size() + 1);

            // Maps a query column index to its 1-based buffer position, with -1 for columns no
            // field uses and slot 0 left at 0; three columns with fields at column 3 and then
            // column 1 give {0, 2, -1, 1}, and vecDbFields holds those two keys in the same order.
            aiDbFieldsBackIndex = new int[iSize + 1];

            for (int i = 1; i < iSize + 1; i++) {
                aiDbFieldsBackIndex[i] = -1;
            }

            int iBufIndex = 1;

            for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                JetUDBField fld = (JetUDBField) htDbFields.get(key);

                int iFldIndex = ( (JetUFileQueryField) fld).getColIndex();

                vecDbFields.addElement(key);

                aiDbFieldsBackIndex[iFldIndex] = iBufIndex;

                iBufIndex++;
            }
        }

        vecFormulas = fmlsContainer.getFormulas();
    }

    protected void createDbQuery() throws FldNotFoundInQuery {
        // Transaction isolation and read-only come from merging the connection settings with the
        // query's own settings through DbTools.
        JdbcDatabase jdbc = new JdbcDatabase(jCnnt.getURL(), jCnnt.getUID(), jCnnt.getPSWD(),
                                             jCnnt.getJdbcDriver(),
                                             DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), uFileQuery.getTransactionIsolation()),
                                             DbTools.mergeReadOnly(jCnnt.getReadOnly(), uFileQuery.getReadOnly()));

        JetUJdbcSupportInfo supportInfo = jCnnt.getSupportInfo();
        dbQuery = new DbQuery(jdbc, supportInfo.getExtraNameChar(), supportInfo.getQuoteChar(), supportInfo.getExtraKeywords());
        dbQuery.setFileQueryId();
        // Must follow the creation of dbQuery, because setFileQueryStatement writes the resolved
        // statement into it.
        setFileQueryStatement();
    }

    /**
     * put the <String, JetRptParameter> in hashtable paramsBuff to fileQueryHash, ready to resolve the psql statement when create dbQuery with jcnnt.
     */
    protected void putParamToFileQueryBuf() {
        htPsqlParamPair = fileQuery.getParameterValuePairs();

        htPsqlParamPair.size();

        JetUParameter param = null;

        JetUParameter tmp = null;
        JetRptParameter rptParam = null;
        // Only the value of an existing key is replaced, so the key set being enumerated does not
        // change. Every parameter needs an entry in paramsBuff, since a Hashtable value cannot be
        // null.
        for (Enumeration enumK = htPsqlParamPair.keys(); enumK.hasMoreElements(); ) {
            tmp = (JetUParameter) enumK.nextElement();
            param = tmp;
            rptParam = (JetRptParameter) paramsBuff.get(param.getResourceNameInUpperCase());
            htPsqlParamPair.put(param, rptParam);
        }

    }

    /**
     * Reports that server-side sub-links are not supported for file queries.
     */
    public boolean supportServerSubLink() {
    	return false;
    }
}
