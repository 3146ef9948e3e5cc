/*
 * Runs a stored procedure described in the universe as a report data source through the
 * UQueryEngine life cycle. setQuery looks up the procedure resource, and initQuery registers its
 * IN parameters as report parameters in paramsBuff. createDbQuery opens a DbProcedure and hands it
 * the buffered values as ProcParaInfo entries; updateSubLink repeats that hand-over when parameter
 * links exist. _getResultSet executes the procedure and marks the engine as started, and end
 * closes the result set and, once started, the procedure. Fields must all belong to this
 * procedure, columns are addressed by a 1-based index, and ordering and server-side sub-links are
 * reported as unsupported.
 */
package jet.universe.engine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbProcedure;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.JetRptParameter;
import jet.universe.JetUDBField;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * <p>Title: PROCEDURE Query Engine </p>
 */

public class UProcedureEngine
    extends UQueryEngine {
    /**
     * Resource found in setQuery; it supplies the parameters, fields, name parts and transaction
     * settings.
     */
    protected JetUProcedure uProcedure;
    /**
     * Built fresh by putParamToProcedure from the paramsBuff entries that name a procedure
     * parameter; it is null until that first runs.
     */
    Vector vecParams;
    /**
     * Created in createDbQuery; getSqlStatement, _getResultSet and end all depend on it.
     */
    DbProcedure dbProcedure;

    public String getSqlStatement() {
    	// Valid only after createDbQuery has set dbProcedure.
    	return dbProcedure.getSqlStatement();
    }
    
    public void end() throws SQLException {
		if (rs != null) {
            rs.close();
        }
        // Clearing bStarted before close makes a repeated end call skip a second close, and a
        // procedure that never ran is not closed.
        if (dbProcedure != null&&bStarted) {
        	bStarted = false;
            dbProcedure.close();
        }
    }

    protected void initQuery() {
        putParamInProcedureToBuf();
    }

    /**
     * put paramters in procedure to buffers according procedure resource.
     */
    protected void putParamInProcedureToBuf() {
        Vector vecParamerters = uProcedure.getParameters();
        int iSize = vecParamerters.size();
        for (int i = 0; i < iSize; i++) {
            JetUProcParameter param = (JetUProcParameter) vecParamerters.
                elementAt(i);
            // Only IN parameters become report parameters; the others are skipped.
            if (param.isINParameter()) {
                // The upper-cased key is the one putParamToProcedure later enumerates from
                // paramsBuff.
                putParameter(param.getResourceName().toUpperCase(), param);
            }
        }
    }


    public UProcedureEngine(JetUUniverse unvs, String queryRsrcName,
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

    protected void setQuery(String queryRsrcName) {
        super.setQuery(queryRsrcName);
        uProcedure = (JetUProcedure)unvs.getQueriableByResourceName(queryRsrcName);
    }

    /**
     * put <String, JetRptParameter> in hashtable paramsBuff that match a parameter of the JetUProcedure into vecParams.
     */
    protected void putParamToProcedure() {
        // Rebuilt on each call so that values from an earlier call do not linger; entries follow
        // the paramsBuff enumeration order, and each carries its procedure index.
        vecParams = new Vector();
        for (Enumeration enumK = paramsBuff.keys(); enumK.hasMoreElements(); ) {
            String parameterName = (String) enumK.nextElement();
            JetUProcParameter param = uProcedure.getParameterByResourceName(
                parameterName);
            // Buffer entries that name no parameter of this procedure are skipped.
            if (param != null) {
                JetRptParameter rptParam = (JetRptParameter) paramsBuff.get(parameterName);

                // Passes the current report value with the flag true; the type, precision, length,
                // scale, radix and nullability come from the procedure resource.
                ProcParaInfo procPara = new ProcParaInfo(
                    param.getIndex(), param.getParameterName(),
                    param.getType(),
                    param.getSQLType(), param.getSQLTypeName(),
                    param.getPrecision(), param.getLength(),
                    (short)param.getScale(), (short)param.getRadix(), (short)param.getNullable(),
                    true, rptParam.value.get());
                vecParams.addElement(procPara);
            }
        }
        // Before createDbQuery there is no procedure yet, so only vecParams is kept.
        if (dbProcedure != null){
            dbProcedure.setParameter(vecParams);
        }
    }

    public boolean supportOrderBy() {
        return false;
    }
    
    protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		// Set before execution, so end still closes the procedure if getResultSet throws.
		bStarted = true;
		rs = dbProcedure.getResultSet();
	}
	public void updateSubLink(Vector fmls) {
        super.updateSubLink(fmls);
        //re-get the where-formula with the parameter passsed into the query.
        if (!paramLinks.isEmpty()) {
            // The parameters are sent again only when links exist, so the linked values reach the
            // next execution.
            putParamToProcedure();
        }
    }

    public JRColDesc[] getColDescs() {
        Vector vecFields = uProcedure.getFields();
        int iSize = vecFields.size(); //the col start with 1.
        // Index 0 is unused; each field lands at its 1-based column index.
        JRColDesc[] jrcdc = new JRColDesc[iSize + 1];
        int iIndex = 0;
        int i = 0;
        String strRsrcName = null;
        for (i = 0; i < iSize; i++) {
            JetUProcField temp = (JetUProcField) vecFields.elementAt(i);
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

    protected void putParameter(String strRsrcName,
                                JetUProcParameter param) {
        // An existing entry is kept, so a parameter already registered under this name is not
        // overwritten.
        if (!paramsBuff.containsKey(strRsrcName)) {
            JetRptParameter rptParam = new JetRptParameter();
            rptParam.name.set(param.getResourceName());
            String type = DataTypeDef.toString(DataTypeDef.SqlToFml(param.
                getSQLType(), false));
            // The DataTypeDef type name is trimmed by one character at each end before it is
            // stored.
            rptParam.type.set(type.substring(1, type.length() - 1));
            
            // The prompt text comes from a resource message filled with the parameter index, the
            // procedure name and the SQL type name.
            rptParam.promptText.set(JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
							                 new String[]
							                 { String.valueOf(param.getIndex()),
							                   param.getProcedureName(),
							                   param.getSQLTypeName(),
							                 }));
            // The default value is the one stored in the procedure resource.
            rptParam.value.set(param.getValue());
            rptParam.setBeColumn(false);
            paramsBuff.put(strRsrcName, rptParam);
        }
    }

    protected void initMappingFields() throws CannotFindEntity,
        CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {

        super.initMappingFields();

        //check that every field belongs to this procedure

        JetUDBField fld = null;

        // Every mapped field must be a procedure field owned by this same uProcedure instance;
        // anything else throws FldNotFoundInQuery.
        for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            fld = (JetUDBField) htDbFields.get(key);

            if (fld instanceof JetUProcField) {
                if (((JetUProcField) fld).getProcedure() != uProcedure) {
                    throw new FldNotFoundInQuery(strQueryName, (String) key);
                }
            } else {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
        }
    }

    protected void prepareBuffers() {
        // The buffers are built only once dbProcedure exists, while vecFormulas is refreshed
        // regardless.
        if (dbProcedure != null) {
            int iSize = uProcedure.getFields().size();
            vecDbFields = new Vector(htDbFields.size() + 1);
            // Maps a column index to its 1-based buffer position, with -1 for columns no field
            // uses; vecDbFields lists the keys in the same order, so buffer position k is element
            // k-1 of vecDbFields.
            aiDbFieldsBackIndex = new int[iSize + 1];
            for (int i = 1; i < iSize + 1; i++) {
                aiDbFieldsBackIndex[i] = -1;
            }

            int iBufIndex = 1;

            for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                JetUDBField fld = (JetUDBField) htDbFields.get(key);
                int iFldIndex = ( (JetUProcField) fld).getColIndex();

                vecDbFields.addElement(key);
                aiDbFieldsBackIndex[iFldIndex] = iBufIndex;
                iBufIndex++;
            }
        }

        vecFormulas = fmlsContainer.getFormulas();
    }

    protected void createDbQuery() {

        // Transaction isolation and read-only are merged from the connection and procedure
        // settings through DbTools.
        JdbcDatabase jdbc = new JdbcDatabase(jCnnt.getURL(),
                                             jCnnt.getUID(),
                                             jCnnt.getPSWD(),
                                             jCnnt.getJdbcDriver(),
                                             DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), uProcedure.getTransactionIsolation()),
                                             DbTools.mergeReadOnly(jCnnt.getReadOnly(), uProcedure.getReadOnly()));

        // vecParams may still be null here if putParamToProcedure has not run; the call below
        // supplies the values once the procedure exists.
        dbProcedure = new DbProcedure(jdbc, uProcedure.getQualifier(), uProcedure.getOwner(), uProcedure.getProcedureName(), vecParams, jCnnt.getQualifiedNamePattern(), jCnnt);
        dbProcedure.getSupportInfo(jCnnt.getSupportInfo());
        // Must follow construction so that setParameter reaches the new procedure.
        putParamToProcedure();
    }

    /**
     * Reports that server-side sub-links are not supported for procedures.
     */
    public boolean supportServerSubLink() {
    	return false;
    }
}
