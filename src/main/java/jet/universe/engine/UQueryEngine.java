/*
 * Turns a named universe query, a list of requested field names, group parameters and sublink
 * conditions into the buffers a report run needs, then opens a result set for them. createEngine
 * picks a concrete subclass by the kind of queryable the universe holds under that name.
 * initialize resolves names in a fixed order: group parameters first, then sublinks split into
 * server, local and parameter links, then mapping fields into database fields, formulas and
 * parameters, then the local where formulas, then the subclass query set-up, and last the
 * parameter values taken from parameter links. start checks that every buffered parameter has a
 * value, drops local-where fields and formulas the main query already covers, and has the subclass
 * build its DbQuery. getResultSet then reads rows from a custom driver class, a result file, an
 * external runner or the DbQuery, and end releases whichever of these was opened.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptParameter;
import jet.formula.VarsTable;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.LoadUserDataSourceException;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;

/**
 * Subclasses supply initQuery, which runs near the end of initialize, and createDbQuery, which
 * start calls only when a JDBC connection or user data source is present; the rest of the class is
 * shared set-up and result-set handling.
 */
public abstract class UQueryEngine {
    protected JetUUniverse unvs;
    protected String strQueryName; // QueryName of the esential query
    /**
     * Names of the fields the caller wants back; initMappingFields resolves each one to a database
     * field, formula or parameter.
     */
    protected Vector mappingFlds;
    /**
     * Parameter names registered with the column flag; the value of each names a field, which
     * putMapFldsInParamToBuff resolves later.
     */
    protected Vector groupParams;
    /**
     * DbValueComparer conditions; initSubLink sorts them into the three link lists, and
     * updateSubLink rewrites their values in place.
     */
    protected Vector subLinks; // sublink conditions
    protected String strWherePortion; // where portion string
    protected String orderBy;

    /**
     * Set only when the universe connection is JDBC, by the constructor or by
     * prepareOrderByString; start builds a query only when this is set or a user data source is in
     * use.
     */
    protected JetUJDBCConnection jCnnt = null;
    protected Hashtable htDbFields = new Hashtable(); // K-FldName, V-Fld Object
                                                      // which are to be obtained 
    protected RptFormulaContainer fmlsContainer = null;
    /**
     * Stays null unless the query has local links; initLocalWhere creates it.
     */
    protected Hashtable htDbFieldsInLocalWhere = null; // K-FldName in first,V-Fld
                                               // Object in Local Where
                                               // Portion

    protected RptFormulaContainer fmlsInLocalWhere = null;
    protected Vector vecDbFields = null; // Fields obtained from data source
    /**
     * Both back-index arrays are indexed by 1-based result column: a value other than -1 in
     * aiDbFieldsBackIndex[i] is a 1-based position in vecDbFields, otherwise
     * aiDbFieldsInLocalWhereBackIndex[i] gives the position in vecDbFieldsInLocalWhere; slot 0 is
     * never read.
     */
    protected int[] aiDbFieldsBackIndex = new int[0]; // index of DbFields in
                                                      // vecDbFields
    protected Vector vecDbFieldsInLocalWhere = null; // Fields obtained from
                                                     // data source in Local
                                                     // Where Portion
    protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0]; // index of
                                                                  // DbFields
                                                                  // from
                                                                  // vecDbFieldsInLocalWhere
    protected HashVector vecFormulas = null; // Formulas in Mapping Fields
    protected HashVector vecFormulasInLocalWhere = null; // Formulas in Local Where
                                             // Portion
    protected Hashtable paramsBuff = new Hashtable(); // K-ParamName, V-JetRptParameter
                                                 // Object
    protected Vector serverLinks = new Vector(); // Sublink condition sent to server,since,it
                                        // is composed of DbField
    protected Vector localLinks = new Vector(); // Sublink condition handled by local,since,it
                                        // is composed of Parameter,Formula...
    protected Vector paramLinks = new Vector();
    /**
     * bStarted and bRunnerStart record which source getResultSet opened, so end closes the DbQuery
     * or releases through the external runner only when that path was taken.
     */
    protected boolean bStarted = false;
    protected DbQuery dbQuery = null;
    /**
     * Cached result set: getResultSet opens one only while this is null, and setResultSet can
     * preset it.
     */
    protected ResultSet rs = null;
    protected File flResultFile = null;
    protected boolean bUseResultFile = false; // use custom data file as
                                              // datasource
    protected boolean bUseDSDriver = false; // use custom datasource class
    /**
     * Set by setDSDriver; bUseDSDriver becomes true only when the parsed driver is not the default
     * one.
     */
    protected UDSDriver dsdriver = null; // custom datasource class
    protected boolean bUseUserDataSource = false; // use user data source
    protected boolean bRunnerStart = false;

    /**
     * When set, the SQL text of dbQuery goes to this runner instead of dbQuery executing itself.
     */
    protected JRExternalQueryRunner jreqRunner = null;

    // Query class must override this function
    protected abstract void createDbQuery()
            throws FldNotFoundInQuery, SubLinkError, jet.datasource.LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException;

    // Query class must override this function
    protected abstract void initQuery();

    /**
     * Looks the queryable up by name and builds the engine that matches its type. A name that
     * resolves to none of the four kinds yields null rather than an exception, so callers must
     * check the result.
     */
    public static UQueryEngine createEngine(JetUUniverse universe, String strQueryName, Vector vFlds, Vector groupParams,
            Vector vSubLinks, boolean bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {
        UQueryEngine engine = null;
        JetUQueriable queriable = universe.getQueriableByResourceName(strQueryName);
        if (queriable == null) {
            throw new CannotFindQuery(strQueryName);
        }
        if (queriable instanceof JetUQuery) {
            engine = new UPsqlQueryEngine(universe, strQueryName, vFlds, groupParams, vSubLinks, bUseResultFile);
        } else if (queriable instanceof JetUFileQuery) {
            engine = new UFileQueryEngine(universe, strQueryName, vFlds, groupParams, vSubLinks, bUseResultFile);
        } else if (queriable instanceof JetUProcedure) {
            engine = new UProcedureEngine(universe, strQueryName, vFlds, groupParams, vSubLinks, bUseResultFile);
        } else if (queriable instanceof JetUUserDataSource) {
            engine = new UUDSEngine(universe, strQueryName, vFlds, groupParams, vSubLinks, bUseResultFile);
        }
        return engine;
    }

    /**
     * Pushes each parameter-link value into the buffered parameter of the same name. comparer is
     * declared outside the try so that the SubLinkError can name the column that failed.
     * paramLinks holds the same DbValueComparer objects as subLinks, so values changed by
     * updateSubLink show up here. A name with no buffered parameter is ignored by
     * setParameterValue.
     */
    protected void initParamLink() throws SubLinkError {
        if (!paramLinks.isEmpty()) {
            DbValueComparer comparer = null;
            int iSize = paramLinks.size();
            try {
                for (int i = 0; i < iSize; i++) {
                    comparer = (DbValueComparer) paramLinks.elementAt(i);
                    setParameterValue(comparer.columnName, comparer.value.toString());
                }
            } catch (InvalidParameterException e) {
                throw new SubLinkError(comparer.columnName);
            }
        }
    }

    /**
     * Runs after createDbQuery in start. It needs fmlsContainer from initMappingFields and, when
     * there are local links, fmlsInLocalWhere from initLocalWhere. Each local link whose column is
     * a formula is also registered on the main container as a formula where condition.
     */
    protected void prepareBuffers() {
        vecFormulas = fmlsContainer.getFormulas();
        if (haveLocalWhere()) {
            vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
            int iSize = localLinks.size();
            String strName;
            for (int i = 0; i < iSize; i++) {
                strName = ((DbValueComparer) localLinks.elementAt(i)).columnName;
                JetUResourceEntity entity = unvs.getResourceByName(strQueryName, strName);
                if (entity instanceof JetUFormulaInterface) {
                    fmlsContainer.setFormulaWhere(strName, (JetUFormulaInterface) entity);
                }
            }
        }
    }

    /**
     * Does nothing without local links. Otherwise it builds a separate formula container for the
     * formulas named by local links and parses it. It throws CannotUseGlobalVarInFrmlWhere when
     * those formulas refer to any global variable. It then gathers the database fields named
     * directly by local links, the fields the formulas reference and the parameters they use.
     */
    protected void initLocalWhere()
            throws QueryWhereFormulaGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, FormulaRingException,
            ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld, FormulaHasGrammarError

    {
        if (haveLocalWhere()) {
            htDbFieldsInLocalWhere = new Hashtable();
            fmlsInLocalWhere = new RptFormulaContainer(unvs, strQueryName);
            putFormulasInLocalWhereToBuffer();
            try {
                fmlsInLocalWhere.parseFormulas(true);
            } catch (ParseFormulaFailedException e) {
                throw e;
            }
            if (fmlsInLocalWhere.getGVarTable().size() != 0) {
                throw new CannotUseGlobalVarInFrmlWhere();
            }

            // collect the fields used by the local where conditions
            putFldsInLocalLinkToBuf();
            // Fields found in these formulas go into the local-where table rather than htDbFields;
            // start later removes those the main query already fetches.
            putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
            putRefParamToBuf(fmlsInLocalWhere);
        }
    }

    /**
     * Only local links whose column resolves to a formula are added; database-field links are
     * collected by putFldsInLocalLinkToBuf. A formula that did not parse raises
     * FormulaHasGrammarError through putFormula.
     */
    protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {
        if (!localLinks.isEmpty()) {
            int iSize = localLinks.size();
            String columnName;
            JetUResourceEntity entity;
            for (int i = 0; i < iSize; i++) {
                columnName = ((DbValueComparer) localLinks.elementAt(i)).columnName;
                entity = unvs.getResourceByName(strQueryName, columnName);
                if (entity instanceof JetUFormulaInterface) {
                    putFormula(fmlsInLocalWhere, columnName, (JetUFormulaInterface) entity);
                }
            }
        }
    }

    /**
     * Resolves each requested name within the query. An unknown name throws CannotFindEntity, and
     * entity kinds other than the three handled are skipped. Database fields are keyed by the name
     * as passed, while parameters use the upper-cased name. Afterwards every field and parameter
     * the collected formulas reference is merged in, so formula inputs are fetched even when
     * nobody requested them.
     */
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery

    {
        int iSize = mappingFlds.size();
        // A new container is created on each call, so a second call discards the formulas gathered
        // before.
        fmlsContainer = new RptFormulaContainer(unvs, strQueryName);

        String fldName;
        JetUResourceEntity entity;
        for (int i = 0; i < iSize; i++) {
            fldName = (String) mappingFlds.elementAt(i);

            entity = unvs.getResourceByName(strQueryName, fldName);
            if (entity == null) {
                throw new CannotFindEntity(fldName);
            }
            if (entity instanceof JetUDBField) {

                htDbFields.put(fldName, entity);
            } else if (entity instanceof JetUFormulaInterface) {
                putFormula(fmlsContainer, fldName, (JetUFormulaInterface) entity);
            } else if (entity instanceof JetUParameter) {
                putParameter(fldName.toUpperCase(), (JetUParameter) entity);
            }
        }

        putRefFldsToBuf(fmlsContainer, htDbFields);
        putRefParamToBuf(fmlsContainer);
    }

    /**
     * Accepts only formulas whose stored parse result is OK; otherwise FormulaHasGrammarError
     * names the key the formula would have been stored under.
     */
    protected void putFormula(RptFormulaContainer frmlContainer, String strName, JetUFormulaInterface fml)
            throws FormulaHasGrammarError {
        if (fml.getFormulaInfo().parseOK) {
            frmlContainer.putFormula(strName, fml);
            return;
        }
        throw new FormulaHasGrammarError(strName);
    }

    /**
     * Registers group parameters with the column flag, marking their value as a field name. This
     * runs first in initialize, and putParameter keeps the first entry for a name, so a later
     * plain registration of the same parameter leaves the column flag set. A null or empty
     * groupParams adds nothing, and so does a name that is not a parameter.
     */
    protected void initGroupParameters() {
        if (groupParams != null && !groupParams.isEmpty()) {
            int iSize = groupParams.size();
            String strGroupName;
            JetUResourceEntity entity;
            for (int i = 0; i < iSize; i++) {
                strGroupName = (String) groupParams.elementAt(i);
                entity = unvs.getResourceByName(strQueryName, strGroupName);
                if (entity instanceof JetUParameter) {
                    putParameter(strGroupName.toUpperCase(), (JetUParameter) entity, true);
                }
            }
        }
    }

    /**
     * Drops from the local-where table every field that htDbFields already holds, so that no field
     * is requested twice. Example: htDbFields {A, B} and local-where {B, C} leave local-where {C}.
     */
    protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld, FormulaHasGrammarError

    {
        Enumeration keys = htDbFieldsInLocalWhere.keys();
        String fldName;
        JetUResourceEntity entity;
        while (keys.hasMoreElements()) {
            fldName = (String) keys.nextElement();
            entity = (JetUResourceEntity) htDbFieldsInLocalWhere.get(fldName);

            if (htDbFields.containsKey(fldName)) {
                htDbFieldsInLocalWhere.remove(fldName);
            }
        }
    }

    /**
     * Removes local-where formulas that the main container already holds as real formulas. The
     * loop runs from the end so that, if removeFrml shrinks the vector being walked, the indices
     * still to visit stay valid.
     */
    protected void purifyFmlsInLocalWhereCon()
    {
        Vector vecLocalFmlNames = fmlsInLocalWhere.getFormulas();
        for (int i = vecLocalFmlNames.size() - 1; i >= 0; i--) {
            String fmlName = (String) vecLocalFmlNames.elementAt(i);
            if (fmlsContainer.containsReal(fmlName)) {
                fmlsInLocalWhere.removeFrml(fmlName);
            }
        }
    }

    /**
     * The name is upper-cased to match the buffer keys, and a name absent from paramsBuff is ignored. initParam
     * re-reads the new value with the default locale and can throw InvalidParameterException.
     */
    protected void setParameterValue(String strName, String strValue) throws InvalidParameterException {
        JetRptParameter jp = (JetRptParameter) paramsBuff.get(strName.toUpperCase());
        if (jp != null) {
            jp.value.set(strValue);
            jp.initParam(JetRptParameter.defaultLocale);
        }
    }

    /**
     * Adds only the local-link columns that are database fields, keyed by their upper-cased
     * resource name; formula and parameter links are handled elsewhere.
     */
    protected void putFldsInLocalLinkToBuf() {

        if (!localLinks.isEmpty()) {
            int iSize = localLinks.size();
            String columnName;
            JetUResourceEntity entity;
            for (int i = 0; i < iSize; i++) {
                columnName = ((DbValueComparer) localLinks.elementAt(i)).columnName;

                entity = unvs.getResourceByName(strQueryName, columnName);
                if (entity instanceof JetUDBField) {
                    htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
                }
            }
        }
    }

    /**
     * Registers the parameter without the column flag.
     */
    protected void putParameter(String strName, JetUParameter p) {
        putParameter(strName, p, false);
    }

    /**
     * Keeps the first registration for a name: a second call with the same key changes nothing,
     * the column flag included. Every caller here upper-cases the key, and getParameter and
     * setParameterValue upper-case their lookups, so names match regardless of case. The new
     * parameter starts from the universe default value, which checkParameters later requires to be
     * non-null unless some other value was set.
     */
    protected void putParameter(String strName, JetUParameter p, boolean bIsColumn)

    {
        if (!paramsBuff.containsKey(strName)) {
            JetRptParameter jp = new JetRptParameter();

            jp.name.set(p.getResourceName());
            jp.type.set(p.getType());
            jp.promptText.set(p.getPrompt());
            jp.value.set(p.getDefaultValue());
            jp.setBeColumn(bIsColumn);
            paramsBuff.put(strName, jp);
        }
    }

    public JetRptParameter getParameter(String strName) {
        return (JetRptParameter) paramsBuff.get(strName.toUpperCase());
    }

    /**
     * Copies the database fields that a container's formulas reference into htFlds without
     * replacing entries already there, so a field registered earlier keeps its entity.
     */
    protected void putRefFldsToBuf(RptFormulaContainer frmlContainer, Hashtable htFlds)
            throws CannotFindFrmlRefFld, FormulaHasGrammarError

    {
        String fieldName;
        JetUResourceEntity entity;
        Hashtable htTemp = frmlContainer.getRefDbFlds();
        Enumeration keys = htTemp.keys();
        while (keys.hasMoreElements()) {
            fieldName = (String) keys.nextElement();
            entity = (JetUResourceEntity) htTemp.get(fieldName);
            if (!htFlds.containsKey(fieldName)) {
                htFlds.put(fieldName, entity);
            }
        }
    }

    /**
     * Registers each parameter that the container's formulas reference, as a non-column parameter;
     * a null reference table adds nothing.
     */
    protected void putRefParamToBuf(RptFormulaContainer frmlContainer) throws CannotFindFrmlRefFld

    {
        String paramName;
        JetUParameter para;

        Hashtable htTemp = frmlContainer.getRefParameters();
        if (htTemp != null) {
            Enumeration keys = htTemp.keys();
            while (keys.hasMoreElements()) {
                paramName = (String) keys.nextElement();
                para = (JetUParameter) htTemp.get(paramName);
                this.putParameter(paramName.toUpperCase(), para);
            }
        }
    }

    /**
     * Builds the ORDER BY text from the qualified name, a space and the matching command for each
     * field, joined by commas. vCommand is read at the same index, so it needs at least as many
     * entries. Example: fields A and B with ASC and DESC give roughly T.A ASC,T.B DESC. Returns
     * null for a non-JDBC connection and an empty string for an empty field list, and stores the
     * connection in jCnnt as a side effect.
     */
    protected String prepareOrderByString(Vector vFieldsInOrderBy, Vector vCommand)

    {
        StringBuffer sb = new StringBuffer("");
        JetUConnection up = unvs.getDatabase().getConnection();
        if (up == null || !(up instanceof JetUJDBCConnection)) {
            return null;
        }

        jCnnt = (JetUJDBCConnection) up;
        String strName;
        int iSize = vFieldsInOrderBy.size();
        String strCommand;
        for (int i = 0; i < iSize; i++) {
            strName = (String) vFieldsInOrderBy.elementAt(i);
            strCommand = (String) vCommand.elementAt(i);

            sb.append(getQaulifiedName(jCnnt, strName));
            sb.append(" ");
            sb.append(strCommand);
            sb.append(",");
        }
        String result = sb.toString();
        // Strips the trailing comma the loop leaves behind; skipped when nothing was appended.
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Looks the name up across the whole universe first, then within this query, and returns null
     * unless it resolves to a database field. A JetUField gets its table name as prefix, qualified
     * by the connection's name pattern, qualifier and owner. A JetUFldQueryField gets its table
     * alias as prefix, and any other database field is returned bare. Each part is quoted when
     * needed, using the driver's name character, quote character and extra keywords.
     */
    protected String getQaulifiedName(JetUJDBCConnection jc, String strDbFldName)

    {
        int iNamePattern = jc.getQualifiedNamePattern();
        JetUJdbcSupportInfo jusi = jc.getSupportInfo();
        String strNameChar = jusi.getExtraNameChar();
        String strQuoteChar = jusi.getQuoteChar();
        String strExtra = jusi.getExtraKeywords();

        JetUResourceEntity entity = unvs.getResourceByName(strDbFldName);
        if (entity == null || !(entity instanceof JetUDBField)) {
            entity = unvs.getResourceByName(strQueryName, strDbFldName);
        }
        if (entity == null || !(entity instanceof JetUDBField)) {
            return null;
        }

        String result;
        JetUDBField dbField = (JetUDBField) entity;
        String strFldName = dbField.getFldName();
        if (entity instanceof JetUField) {
            JetUTableView table = dbField.getTable();
            String strQualifier = table.getQualifier();
            String strOwner = table.getOwner();
            String strTableName = table.getTableName();

            result = PsqlTable.getQaulifiedName(iNamePattern, strQualifier, strOwner, strTableName, strNameChar, strQuoteChar, strExtra) + "."
                    + DbQuery.quotedWhenNeed(strFldName, strNameChar, strQuoteChar, strExtra);
        } else if (entity instanceof JetUFldQueryField) {
            JetUFldQueryField fqField = (JetUFldQueryField) dbField;
            String strTbName = fqField.getTableAlias();
            result = DbQuery.quotedWhenNeed(strTbName, strNameChar, strQuoteChar, strExtra) + "."
                    + DbQuery.quotedWhenNeed(strFldName, strNameChar, strQuoteChar, strExtra);
        } else {
            result = DbQuery.quotedWhenNeed(strFldName, strNameChar, strQuoteChar, strExtra);
        }

        return result;
    }

    /**
     * Must follow initialize, since it checks and prunes the buffers that initialize fills.
     */
    public void start()
            throws ParameterNotResolved, FldNotFoundInQuery, SubLinkError, CannotFindFrmlRefFld, FormulaHasGrammarError,
            jet.datasource.LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException {
        // 1 check parameters if all resolved
        checkParameters();

        // 2 for sql statement,remove duplicate conditions
        if (haveLocalWhere()) {
            // Both steps need fmlsInLocalWhere and htDbFieldsInLocalWhere, which exist only when
            // initLocalWhere ran with local links, hence the guard.
            purifyFmlsInLocalWhereCon();
            purifyFldsInLocalWhereCon();
        }

        // 3 create the query when a connection or user data source is available
        if (jCnnt != null || bUseUserDataSource) {
            // With neither a JDBC connection nor a user data source, no query is built and
            // prepareBuffers is skipped, which leaves getFormulas returning null.
            createDbQuery();

            prepareBuffers();
        }
    }

    /**
     * Fails on the first buffered parameter whose value is still null. Hashtable order decides
     * which one comes first, so when several are unresolved the name reported is not fixed.
     */
    protected void checkParameters() throws ParameterNotResolved {
        Enumeration strParams = paramsBuff.elements();
        JetRptParameter qp;
        while (strParams.hasMoreElements()) {
            qp = (JetRptParameter) strParams.nextElement();
            if (qp.value.get() == null) {
                throw new ParameterNotResolved(qp.name.get());
            }
        }
    }

    /**
     * Sorts each sublink by what its column resolves to: database fields go to serverLinks to
     * travel with the query, formulas go to localLinks for local evaluation, and parameters go to
     * paramLinks to supply parameter values. A parameter link must use operator 0, otherwise
     * SubLinkError is thrown. A column that resolves to nothing throws CannotFindEntity, and other
     * entity kinds are dropped. A null subLinks leaves all three lists empty.
     */
    protected void initSubLink() throws CannotFindEntity, SubLinkError {
        if (subLinks != null) {
            DbValueComparer sl;
            String columnName;
            JetUResourceEntity entity;
            int iSize = subLinks.size();
            for (int i = 0; i < iSize; i++) {
                sl = (DbValueComparer) subLinks.elementAt(i);
                columnName = sl.columnName;
                entity = unvs.getResourceByName(strQueryName, columnName);
                if (entity == null) {
                    throw new CannotFindEntity(columnName);
                }

                if (entity instanceof JetUDBField) {
                    serverLinks.addElement(sl);
                } else if (entity instanceof JetUFormulaInterface) {
                    localLinks.addElement(sl);
                } else if (entity instanceof JetUParameter) {
                    if (sl.operator != 0) {
                        throw new SubLinkError(sl.columnName);
                    }
                    paramLinks.addElement(sl);
                }
            }
            // With a result file or a custom driver, server sublinks are not supported, so every
            // server link becomes a local link. The flags are read at this point, so setResultFile
            // or setDSDriver must be called before initialize to have this effect.
            if (!supportServerSubLink()) {
                // Copying the links first avoids removing from serverLinks while indexing through
                // it.
                Vector vTemp = new Vector();
                int iSize1 = serverLinks.size();
                for (int i = 0; i < iSize1; i++) {
                    vTemp.addElement((DbValueComparer) serverLinks.elementAt(i));
                }
                iSize1 = vTemp.size();
                for (int i = 0; i < iSize1; i++) {
                    sl = (DbValueComparer) vTemp.elementAt(i);
                    serverLinks.removeElement(sl);
                    localLinks.addElement(sl);
                }
            }
        }
    }

    /**
     * Takes effect only once dbQuery exists and the built text is non-empty; a non-JDBC connection
     * or an empty field list leaves the query's order unchanged.
     */
    public void setOrderBy(Vector vFieldsInOrderBy, Vector vCommand) {
        String strOrderBy = prepareOrderByString(vFieldsInOrderBy, vCommand);
        if (dbQuery != null && strOrderBy != null && !strOrderBy.equals("")) {
            dbQuery.setOrderByClause(strOrderBy);
        }
    }

    /**
     * False in result-file or custom-driver mode, the same condition that supportServerSubLink
     * uses.
     */
    public boolean supportOrderBy() {
        return !bUseResultFile && !bUseDSDriver;
    }

    public boolean supportServerSubLink() {
        return !bUseResultFile && !bUseDSDriver;
    }

    void reservedHookC() {
    }

    /**
     * The order matters. Group parameters come first so they are registered with the column flag.
     * Sublinks are split before the mapping fields and the local where, which read localLinks.
     * initParamLink runs last, after every parameter has been buffered, so link values can reach
     * them.
     */
    public void initialize()
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError

    {
        initGroupParameters();
        initSubLink();
        initMappingFields();
        initLocalWhere();
        initQuery();
        initParamLink();
    }

    /**
     * Resolves column parameters. It writes into fmlsContainer, so initialize must have run first.
     */
    public void initParameters() throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError {
        putMapFldsInParamToBuff();
    }

    // Resolves the parameters bound to columns into fields, formulas or parameters
    protected void putMapFldsInParamToBuff()
            throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError

    {
        String strFldName;
        // Holds only the formulas reached through column parameters, so the merge at the end adds
        // just their inputs without rescanning the main container.
        RptFormulaContainer tmpFrmlCont = new RptFormulaContainer(unvs, strQueryName);
        JetUResourceEntity pFlds;

        Enumeration params = paramsBuff.elements();
        JetRptParameter jrp;
        while (params.hasMoreElements()) {
            jrp = (JetRptParameter) params.nextElement();
            // Only parameters carrying the column flag are resolved here, and in this class only
            // initGroupParameters sets it. Their value names a field. Example: a value of region
            // is upper-cased to REGION and looked up in the query.
            if (jrp.isColumn()) // Param to Field
            {
                strFldName = jrp.value.get();
                if (strFldName == null) {
                    throw new ParameterNotResolved(jrp.name.get());
                }
                strFldName = strFldName.toUpperCase();
                pFlds = unvs.getResourceByName(strQueryName, strFldName);
                if (pFlds == null) {
                    throw new CannotFindEntity(strFldName);
                }
                // A database field goes to htDbFields, a formula to both containers, and another
                // parameter to paramsBuff.
                if (pFlds instanceof JetUDBField) {
                    this.htDbFields.put(strFldName, pFlds);
                } else if (pFlds instanceof JetUFormulaInterface) {
                    putFormula(fmlsContainer, strFldName, (JetUFormulaInterface) pFlds);
                    putFormula(tmpFrmlCont, strFldName, (JetUFormulaInterface) pFlds);
                } else if (pFlds instanceof JetUParameter) {
                    putParameter(strFldName.toUpperCase(), (JetUParameter) pFlds);
                }
            }
        }

        putRefFldsToBuf(tmpFrmlCont, htDbFields);
        putRefParamToBuf(tmpFrmlCont);
    }

    /**
     * Records the inputs and captures the connection only if it is JDBC; no names are resolved
     * until initialize.
     */
    public UQueryEngine(JetUUniverse unvs, String strQueryName, Vector vFlds, Vector groupParams, Vector vSubLinks, boolean _bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        this.unvs = unvs;
        setQuery(strQueryName);
        this.mappingFlds = vFlds;
        this.groupParams = groupParams;
        this.subLinks = vSubLinks;

        this.bUseResultFile = _bUseResultFile;

        // Initialize JDBC Connection
        JetUConnection up = unvs.getDatabase().getConnection();
        if (up != null && up instanceof JetUJDBCConnection) {
            jCnnt = (JetUJDBCConnection) up;
        }
    }

    protected void setQuery(String queryName) {
        this.strQueryName = queryName;
    }

    void reservedHookD() {
    }

    void reservedHookE() {
    }

    void reservedHookF() {
    }

    void reservedHookG() {
    }

    void reservedHookH(String strSponsor) {
    }

    void reservedHookI(Vector vecFmlsExpire, Vector vecFmlsMayExpire) {
    }

    /**
     * Returns an empty string, not null, while no query exists.
     */
    public String getSqlStatement() {
        return dbQuery != null ? dbQuery.getSqlStatement() : "";
    }

    /**
     * Needs fmlsContainer, so it is valid only after initialize.
     */
    public VarsTable getFormulasGVarTable() {
        return fmlsContainer.getGVarTable();
    }

    public RptFormulaContainer getFormulaContainer() {
        return fmlsContainer;
    }

    /**
     * Replaces any where text set before; whichever of the two setters runs last wins.
     */
    public void setWherePortionName(String wpName) {
        strWherePortion = unvs.getWherePortion(wpName);
    }

    public void setWherePortionString(String acceptedWpStr) {
        strWherePortion = acceptedWpStr;
    }

    /**
     * The base engine has no formula where text.
     */
    public String getFormulaWhere() {
        return null;
    }

    /**
     * Also turns on result-file mode, which disables ORDER BY and server sublinks.
     */
    public void setResultFile(File flResultFile) {
        this.flResultFile = flResultFile;
        this.bUseResultFile = true;
    }

    /**
     * getResultSet returns a preset result set as it is and opens no source.
     */
    public void setResultSet(java.sql.ResultSet rs) {
        this.rs = rs;
    }

    /**
     * Opens the result set once and then caches it. The custom-driver path loads the driver class
     * by name, requires it to implement JRResultSet and initializes it with the column
     * descriptions and the driver parameters. When there are no columns it opens nothing and
     * returns null. Loading failures become LoadUserDataSourceException with a code for the cause.
     */
    public ResultSet getResultSet() throws SQLException, ClassNotFoundException, LoadUserDataSourceException, ParameterFormatInvalid

    {
        if (rs == null) {
            if (bUseDSDriver) {
                JRColDesc[] colDescs = getColDescs();
                if (colDescs != null) {
                    String driverClassName = null;
                    Object driver = null;
                    try {
                        driverClassName = dsdriver.getClassName();
                        String[] driverParams = dsdriver.getParams();
                        driver = Class.forName(driverClassName).newInstance();
                        if (!(driver instanceof JRResultSet)) {
                            throw new LoadUserDataSourceException(0, driverClassName);
                        }
                        rs = (ResultSet) driver;
                        ((JRResultSet) rs).initialize(colDescs, driverParams);
                    } catch (ClassNotFoundException e) {
                        throw new LoadUserDataSourceException(LoadUserDataSourceException.CLASS_NOT_FOUND, driverClassName);
                    } catch (InstantiationException e) {
                        throw new LoadUserDataSourceException(LoadUserDataSourceException.INSTANTIATION, driverClassName);
                    } catch (IllegalAccessException e) {
                        throw new LoadUserDataSourceException(LoadUserDataSourceException.ILLEGALACCESS, driverClassName);
                    }
                }
            } else if (bUseResultFile) {
                // The result file is read through the column map, so vecDbFields must already be
                // filled.
                Vector colMap = getColumnMap();
                rs = new UResultFileResultSet(flResultFile, colMap);
            } else {
                _getResultSet();
            }
        }
        return rs;
    }

    /**
     * An external runner, when set, receives the SQL text; otherwise dbQuery executes itself. The
     * matching flag tells end which one to release. Without a dbQuery, rs stays null.
     */
    protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
        if (dbQuery != null) {
            if (jreqRunner != null) {
                rs = jreqRunner.getResultSet(dbQuery.getSqlStatement());
                bRunnerStart = true;
            } else {
                rs = dbQuery.getResultSet();
                bStarted = true;
            }
        }
    }

    /**
     * Builds one description per fetched column, main-query fields and local-where fields
     * together, in a 1-based array whose slot 0 stays null. Example: vecDbFields [A, B],
     * vecDbFieldsInLocalWhere [C], aiDbFieldsBackIndex {_, 1, 2, -1} and
     * aiDbFieldsInLocalWhereBackIndex {_, _, _, 1} give columns A, B and C at positions 1 to 3.
     * Returns null when there are no fields.
     */
    public JRColDesc[] getColDescs() {
        int iSize = 0;
        if (vecDbFields != null) {
            iSize += vecDbFields.size();
        }
        if (haveLocalWhere()) {
            iSize += vecDbFieldsInLocalWhere.size();
        }

        if (iSize > 0) {
            JRColDesc[] result = new JRColDesc[iSize + 1];
            String colName;
            for (int i = 1; i <= iSize; i++) {
                if (aiDbFieldsBackIndex[i] != -1) {
                    colName = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
                } else {
                    colName = (String) vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
                }
                DbColDesc tmpCol = unvs.getSQLType(strQueryName, colName);
                result[i] = new JRColDesc(
                        colName, tmpCol.getSqlType(), tmpCol.getPrecision(), tmpCol.getScale(), tmpCol.getNullable());
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Walks the columns the same way as getColDescs but returns a 0-based Vector of DbColDesc,
     * each with its column name set, for UResultFileResultSet. Unlike getColDescs, it needs a
     * non-null vecDbFields.
     */
    public Vector getColumnMap() {
        int iSize = vecDbFields.size();
        if (haveLocalWhere()) {
            iSize += vecDbFieldsInLocalWhere.size();
        }
        Vector vecMap = new Vector(iSize + 1);
        String colName;
        for (int i = 1; i <= iSize; i++) {
            if (aiDbFieldsBackIndex[i] != -1) {
                colName = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
            } else {
                colName = (String) vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
            }
            DbColDesc tmpCol = unvs.getSQLType(strQueryName, colName);
            tmpCol.setColName(colName);
            vecMap.addElement(tmpCol);
        }
        return vecMap;
    }

    /**
     * A null or empty name turns the custom driver off. Otherwise the name is parsed into a
     * UDSDriver, and the driver path is used only when that driver is not the default. A badly
     * formed name throws LoadUserDataSourceException with an empty class name.
     */
    public void setDSDriver(String driverName) throws LoadUserDataSourceException {
        if (driverName != null && !driverName.equals("")) {
            try {
                dsdriver = new UDSDriver(driverName);
                bUseDSDriver = !dsdriver.isDefaultDriver();
            } catch (UDSDriverFormatException e) {
                throw new LoadUserDataSourceException(LoadUserDataSourceException.DRIVER_FORMAT_ERROR, "");
            }
        } else {
            bUseDSDriver = false;
        }
    }

    /**
     * Closes the result set, then closes dbQuery only if this engine executed it. It resets
     * bStarted so a second call does not close the query again, then hands the result set back to
     * the external runner if the runner produced it.
     */
    public void end() throws SQLException {
        if (rs != null) {
            rs.close();
        }
        if (dbQuery != null && bStarted) {
            bStarted = false;
            dbQuery.close();
        }
        if (jreqRunner != null && bRunnerStart) {
            jreqRunner.releaseResultSet(rs);
        }
    }

    public void setExternalQueryRunner(JRExternalQueryRunner runner) {
        jreqRunner = runner;
    }

    public HashVector getFormulas() {
        return vecFormulas;
    }

    public Vector getDbFlds() {
        return vecDbFields;
    }

    /**
     * Returns the live array, not a copy.
     */
    public int[] getDbFldsBackIndex() {
        return aiDbFieldsBackIndex;
    }

    /**
     * True when any sublink is handled locally; the local-where containers and field tables are
     * null otherwise.
     */
    public boolean haveLocalWhere() {
        return !localLinks.isEmpty();
    }

    public HashVector getFormulasInLocalWhere() {
        return vecFormulasInLocalWhere;
    }

    public Vector getDbFldsInLocalWhere() {
        return vecDbFieldsInLocalWhere;
    }

    public int[] getDbFldsInLocalWhereBackIndex() {
        return aiDbFieldsInLocalWhereBackIndex;
    }

    public Vector getLocalLinks() {
        return localLinks;
    }

    public Hashtable getParamsBuff() {
        return paramsBuff;
    }

    /**
     * Drops references and empties the shared collections. Holders of references returned by
     * getters therefore see them empty, and later calls that reach unvs, paramsBuff or
     * fmlsContainer would fail, so the engine cannot be reused.
     */
    public void clearMem() {
        unvs = null;
        mappingFlds = null;
        orderBy = null;
        subLinks = null;
        if (htDbFields != null) {
            htDbFields.clear();
        }
        htDbFields = null;
        fmlsContainer = null;
        if (paramsBuff != null) {
            paramsBuff.clear();
        }
        paramsBuff = null;
        if (vecDbFields != null) {
            vecDbFields.removeAllElements();
        }
        vecDbFields = null;
        if (vecFormulas != null) {
            vecFormulas.clear();
        }
        vecFormulas = null;
        dbQuery = null;
        rs = null;
        jCnnt = null;
    }

    // Update the local value of the sublinks
    public void updateSubLink(Vector vecUpdate) {
        // For each update, copies its value to the first sublink with the same column name;
        // updates with no match are ignored. The sublink objects are shared with serverLinks,
        // localLinks and paramLinks, so the new value reaches those lists as well.
        int iUpdateSize = vecUpdate.size();
        int iSubLinkSize = subLinks.size();

        for (int i = 0; i < iUpdateSize; i++) {
            DbValueComparer updateDbc = (DbValueComparer) vecUpdate.elementAt(i);
            for (int j = 0; j < iSubLinkSize; j++) {
                DbValueComparer dbc = (DbValueComparer) subLinks.elementAt(j);
                if (updateDbc.columnName.equals(dbc.columnName)) {
                    dbc.value = updateDbc.value;
                    break;
                }
            }
        }

        // Re-applies parameter links so parameters pick up the new values. A SubLinkError is
        // swallowed here, and links after the failing one are not applied.
        try {
            initParamLink();
        } catch (SubLinkError e) {
        }

    }
}
