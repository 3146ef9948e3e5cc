/*
 * Manages one database node of a universe: its children are queries, connections, formulas,
 * summaries, parameters, where portions and user data sources, and most methods find, add, remove
 * or validate those children by resource name. Names are matched case-insensitively, either by
 * scanning the children or by upper-casing the name before asking mapTable. The formula pipeline
 * runs in a fixed order: beforeParseFormulas clears gVarTable and builds fresh rpt formulas,
 * _parseFormulas parses them and can write them out as one Java class, and afterParseFormulas
 * hands each result back to its owner. generateFormulaCodes writes that class into tempPath, and
 * rotateFormulaClass then moves to a new class number taken from a static counter. The
 * needGenerateJava flag decides whether a new number is used. InitAfterCreate or InitAfterLoad
 * must run first, because they set tempPath and the class base name.
 */
package jet.universe;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DataSourceInfo;

/**
 * Keeps every entity in the children list it inherits from JetUResourceContainer. As a
 * FormulaContainer it answers the formula engine's questions about formulas, parameter types and
 * SQL column types by name.
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer
{
        /**
         * Prefix put in front of the generated class name to make the full name stored in
         * javaFrmulaName. parseFormulaClassName cuts at the last dot, so this prefix is dropped
         * again when the name is read back.
         */
        public static final String strFormulaPackage = "jet.formula.javaformula.";

        /**
         * Appended to the identifier made from the universe path to form formulaClassBaseName.
         * parseFormulaClassName finds its last occurrence to recover the base name, so the suffix
         * stays part of the base.
         */
        public static final String strFormulaClassSuffix = "_formula";

        /**
         * Extension of the generated source file that generateFormulaCodes writes and
         * rotateFormulaClass deletes.
         */
        public static final String strJavaFileExtension = ".java";
        /**
         * Extension of the compiled class file that rotateFormulaClass deletes together with the
         * old source when the number moves on.
         */
        public static final String strClassFileExtension = ".c_";

        /**
         * Full class name of the current formula class, for example the package prefix plus base
         * name plus number 5. rotateFormulaClass sets it, and InitAfterLoad reads it back to
         * restore formulaNumber and formulaClassBaseName.
         */
        public JetString javaFrmulaName = new JetString(this, "JavaFormulaName");

        //mapping name index table.
        protected transient UMapTable mapTable = new UMapTable();

        //global var table for all rpt formulas
        private transient VarsTable gVarTable = new VarsTable();

        /**
         * Joined directly to the file name with no separator added. InitAfterCreate and
         * InitAfterLoad copy it from Env.temporaryPath.
         */
        String tempPath = null;

        /**
         * Identifier from the universe path plus the "_formula" suffix. It stays null until
         * initFormulaClassName or parseFormulaClassName sets it, so the getters and InitAfterLoad
         * fill it on demand.
         */
        String formulaClassBaseName = null;

        /**
         * Static, so one counter is shared by every database in the JVM. Each rotation takes its
         * next value, and InitAfterLoad raises it to at least the loaded formulaNumber so later
         * rotations move past loaded numbers.
         */
        private static int formulaCounter = 0;

        /**
         * Class name, source file and class file all end with this number. rotateFormulaClass
         * changes it, and InitAfterLoad restores it from javaFrmulaName.
         */
        private int formulaNumber = 0;          //formula number in this database

        /**
         * Set by FormulaModified. InitAfterLoad clears it, and setFormulaModified can set it
         * either way. isFormulaModified reports it.
         */
        private boolean formulaModified = false;    //whether formula be modified

        /**
         * When true, the next generateFormulaCodes writes under the next counter value and
         * rotateFormulaClass then adopts that number. parseFormulas, FormulaModified and
         * setNeedGenerateJava set it. rotateFormulaClass and InitAfterLoad clear it.
         */
        private boolean needGenerateJava  = false;	//whether need generate java

        /**
         * addConnection sets it to true after a successful add, and removeConnection sets it to
         * false.
         */
        private boolean connectionsChanged = false; //Check whether connections changed

        /**
         * Upper-cases the name and asks mapTable. It returns null when nothing has that name or
         * the entity is another kind, such as a parameter. A null name throws
         * NullPointerException.
         */
        public JetUFormula getFormulaByResourceName(String resourceName)
        {
                JetUResourceEntity entity = mapTable.getResourceByName(resourceName.toUpperCase());

                if (entity instanceof JetUFormula)
                    return (JetUFormula) entity;
                else
                    return null;
        }

        /**
         * Always returns true. remove only flags formula changes for JetUFormula children.
         */
        public boolean removeParameter(JetUParameter parm)
        {
                remove(parm);
                return true;
        }

        // splits the first three dot-terminated parts of strName, or returns null
        protected String[] ParseFullFieldName(String strName)
        {
                int seperatePos, pos;

                if (strName != null)
                {
                    pos = 0;
                    seperatePos = strName.indexOf('.');
                }
                else
                    return null;

                String strReturn[] = new String[3];

                for (int i = 0; i < 3; i++)
                {
                    // A missing dot before the third part ends the parse, so fewer than three
                    // dot-terminated parts always give null and never a partly filled array.
                    if (seperatePos == -1)
                        return null;
                    strReturn[i] = strName.substring(pos, seperatePos);
                    pos = seperatePos + 1;
                    seperatePos = strName.indexOf('.', pos);
                }

                return strReturn;
        }

        /**
         * Calls reset on each query child in child order. InitAfterLoad runs it right after
         * resetMapTable.
         */
        void resetQueries()
        {
            Vector children = getChildren();
            JetObject child = null;
            int number = children.size();

            for (int i = 0; i < number; i++)
            {
                child = (JetObject) children.elementAt(i);
                if (child instanceof JetUQuery)
                    ((JetUQuery)child).reset();
            }
        }
        /**
         * Method to get all the queries of this database instance.
         */
        public Vector getQueries()
        {
                // A new Vector for returning the queries
                Vector v = new Vector();
                // A Vector of the children of the database
                Vector children = getChildren();
                JetObject child = null;
                // Number of children of this database
                int number = children.size();
                // For each children check if this child is query and if yes add
                // this child to the return vector
                for (int i = 0; i < number; i++)
                {
                        child = (JetObject) children.elementAt(i);
                        if (child instanceof JetUQuery)
                                v.addElement((JetUQuery) child);
                }
                // Return all queries as a Vector
                return v;
        }

        /**
         * Method to check if a given table name exists.
         */
        public boolean IsTableNameExist(String strConnectionName, String strTableName)
        {
                // The connection must exist. getConnectionByResourceName returns null for an
                // unknown name, and the call on it then throws NullPointerException.
                return getConnectionByResourceName(strConnectionName).IsTableNameExist(strTableName);
        }

        /**
         * Only query children are searched, not file queries, procedures or data sources. The
         * IsQueryNameOK-style checks use isQueriableExist to cover those.
         */
        public boolean IsQueryNameExist(String strQueryName)
        {
                if (GetQueryByResourceName(strQueryName) == null)
                    return false;
                else
                    return true;
        }

        /**
         * Checks every name in mapTable, whatever the entity kind, so a formula, summary and
         * parameter cannot share a name. A null name throws NullPointerException.
         */
        public boolean IsMappingNameExist(String strMappingName)
        {
                if (mapTable.getResourceByName(strMappingName.toUpperCase()) == null)
                    return false;
                else
                    return true;
        }

        /**
         * Method to check if a given name is valid and not used by a where portion.
         */
        public boolean IsWherePortionNameOK(String strName, StringBuffer hint)
        {
                // A blank name is rejected first with the CAT_12 hint. The duplicate check comes
                // after, so hint receives at most one message per call.
                if (!IsNameValid(strName, hint)) return false;

                if (IsWherePortionNameExist(strName))
                {
                    if (hint != null)
                        hint.append(JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", strName));
                    return false;
                }

                return true;
        }

        /**
         * Uses the full lookup order of getQueriableByResourceName: queries, then the first
         * connection's file queries and procedures, then data sources.
         */
        public boolean isQueriableExist(String ResourceName)
        {
                if (getQueriableByResourceName(ResourceName)==null)
                    return false;
                else
                    return true;
        }

        public void setNeedGenerateJava(boolean b)
        {
                needGenerateJava = b;
        }

        /**
         * Always returns true.
         */
        public boolean removeSummary(JetUSummary sum)
        {
                remove(sum);
                return true;
        }

        /**
         * return all the  summaries in the universe which are valid for query,
         * or return all the summaries if queryName is null
         */
        public Vector getAllSumsValidToQuery(String queryName)
        {
                // A null query name skips the filter and returns every summary.
                if (queryName == null)
                    return getSummaries();

                JetUQueriable queriable = getQueriableByResourceName(queryName);

                if (queriable == null)
                {
                    // An unknown query gives null, which differs from the empty vector returned
                    // when no summary qualifies.
                    return null;
                }
                else
                {
                    // getSummaries builds a new Vector, so the removals below never touch the
                    // children list.
                    Vector summaries = getSummaries();

                    if (queriable != null)
                    {
                        int size = summaries.size();
                        JetUSummary summary;

                        if (size > 0)
                        {
                            // Walks backwards because removeElement shifts later elements down.
                            // Removing at index i leaves the unvisited indices 0 to i-1 in place.
                            // For example, with three summaries where the last is invalid, i=2
                            // removes it and i=1 and i=0 still point at their own entries.
                            for (int i=size-1; i>=0; i--)
                            {
                                summary = (JetUSummary)summaries.elementAt(i);

                                try
                                {
                                    // A summary is kept only when isFieldValidToQuery returns
                                    // true. Each of the three exceptions below also drops it.
                                    if (!queriable.isFieldValidToQuery(getUniverse(), summary))
                                        summaries.removeElement(summary);
                                }
                                catch(FormulaHasGrammarError err)
                                {
                                    summaries.removeElement(summary);
                                }
                                catch(CannotFindFrmlRefFld err)
                                {
                                    summaries.removeElement(summary);
                                }
                                catch(CannotFindEntity err)
                                {
                                    summaries.removeElement(summary);
                                }
                            }//end for

                            return summaries;
                        }//end size > 0
                    }//end queriable != null

                    return summaries;
                }//end queriable == null
        }


        /**
         * check whether the fields valid for query
         * throw InvalidEntityException instance, if there are some invalid fields
         * return true, if all fields are OK
         */
        public boolean checkIfMappingFldsValidToQuery(String queryName, Vector fields)
                                throws InvalidEntityException, CannotFindQuery
        {
                // An unknown query name returns true without checking any field. Each element of
                // fields must be a String, or the cast throws ClassCastException.
                JetUQueriable queriable = getQueriableByResourceName(queryName);

                if (queriable != null)
                {
                    // One exception collects every bad field, so the caller sees them all at once.
                    // Example: fields {"A","B"}, where A fails the check and B cannot be found,
                    // throws one exception holding A as INVALID_DBFIELD and B as CANNOT_BE_FOUND.
                    InvalidEntityException ex = null;
                    Enumeration fldsEnum = fields.elements();

                    while(fldsEnum.hasMoreElements())
                    {
                        String fld = (String)fldsEnum.nextElement();

                        try
                        {
                            if (!queriable.isFieldValidToQuery(getUniverse(), fld))
                            {
                                if (ex == null)
                                    ex = new InvalidEntityException();

                                ex.addInvalidEntity(fld, InvalidEntityException.INVALID_DBFIELD);
                            }
                        }
                        catch(CannotFindEntity err)
                        {
                            if (ex == null)
                                ex = new InvalidEntityException();

                            ex.addInvalidEntity(fld, InvalidEntityException.CANNOT_BE_FOUND);
                        }
                        catch(FormulaHasGrammarError err)
                        {
                            if (ex == null)
                                ex = new InvalidEntityException();

                            // Grammar errors and unresolved references inside a formula are both
                            // reported as INVALID_FORMULA.
                            ex.addInvalidEntity(fld, InvalidEntityException.INVALID_FORMULA);
                        }
                        catch(CannotFindFrmlRefFld err)
                        {
                            if (ex == null)
                                ex = new InvalidEntityException();

                            ex.addInvalidEntity(fld, InvalidEntityException.INVALID_FORMULA);
                        }
                    }//end while

                    // An empty fields vector never creates the exception and returns true.
                    if (ex != null)
                    {
                        throw ex;
                    }
                    else
                        return true;
                }//end queriable != null
                else
                    return true;
        }

        public void objectChanged(JetUTreeNode node, int info)
        {
                // Forwards the change to JetUUniverse's static handler, together with this
                // database's universe parent.
                JetUUniverse.objectChanged(this.getUniverse(), node, info);
        }

        //Get an Data Source by resource name
        public JetUUserDataSource getDataSourceByResourceName(String name)
        {
                // Scans the children in order and returns the first data source whose name matches
                // case-insensitively. A null name matches nothing, because equalsIgnoreCase(null)
                // is false.
                Vector children = getChildren();
                int size = children.size();
                JetObject child = null;

                for (int i=0; i<size; i++)
                {
                    child = (JetObject)children.elementAt(i);
                    if (child instanceof JetUUserDataSource && ((JetUUserDataSource)child).getResourceName().equalsIgnoreCase(name))
                    {
                        return (JetUUserDataSource)child;
                    }
                }

                return null;
        }


        //get parameter by Resource name
        public JetUParameter getParameterByResourceName(String name)
        {
                // Same mapTable lookup as getFormulaByResourceName. It returns null for entities
                // that are not parameters.
                JetUResourceEntity ret = mapTable.getResourceByName(name.toUpperCase());

                if (ret instanceof JetUParameter)
                    return (JetUParameter)ret;
                else
                    return null;
        }


        /**
         * Get a queriable object by its name
         **/
        public JetUQueriable getQueriableByResourceName(String ResourceName)
        {
                // Query children take priority, so a query named "Orders" hides a procedure or
                // data source of the same name.
                JetUQuery query = GetQueryByResourceName(ResourceName);
                JetUQueriable queriable = null;

                if (query != null)
                {
                    return query;
                }
                else
                {
                    // Only the first connection is consulted, because getConnection returns the
                    // first element of getConnections.
                    JetUConnection conn = getConnection();

                    if (conn != null)
                    {
                        queriable = conn.GetFileQueryByResourceName(ResourceName);
                        if (queriable == null)
                        {
                            queriable = conn.getProcedureByResourceName(ResourceName);
                        }
                    }
                    // Data sources are searched whether or not there is a connection, after file
                    // queries and procedures.
                    if (queriable == null)
                    {
                        queriable = getDataSourceByResourceName(ResourceName);
                    }

                    return queriable;
                }
        }

        /**
         * Gets the full name of the current generated formula class
         */
        public String getCurFormulasFullClassName()
        {
                // Creates the base name on first use. That needs getUniverse, so the database must
                // already have its universe parent.
                if (formulaClassBaseName == null)
                    initFormulaClassName();

                // Example: base "C__r_sales_cat_formula" with number 3 gives
                // "jet.formula.javaformula.C__r_sales_cat_formula3".
                return strFormulaPackage + formulaClassBaseName + formulaNumber;
        }

        /**
         * Gets the name of the current generated formula java file
         */
        public String getCurFormulasFullFileName()
        {
                if (formulaClassBaseName == null)
                    initFormulaClassName();

                // tempPath is joined with no separator added, and it is set only by
                // InitAfterCreate or InitAfterLoad.
                return tempPath + formulaClassBaseName + formulaNumber + strJavaFileExtension;
        }

        public boolean removeDataSource(String name)
        {
                // Returns false when no data source has that name. Otherwise the object overload
                // removes it and returns true.
                JetUUserDataSource uds = getDataSourceByResourceName(name);

                if (uds != null)
                {
                    return removeDataSource(uds);
                }
                else
                    return false;
        }

        public boolean removeDataSource(JetUUserDataSource uds)
        {
                remove(uds);
                return true;
        }

        public boolean IsDataSourceNameExist(String resourceName)
        {
                if (getDataSourceByResourceName(resourceName) == null)
                    return false;
                else
                    return true;
        }

        /**
         * Runs HandleRptFormula on the same set, in the same child order, as getRptFormulas
         * collected: each formula child and each query's where formula. Queries without a where
         * formula are skipped.
         */
        public void afterParseFormulas()
        {
                Vector children = getChildren();
                int size = children.size();
                JetObject child = null;

                for (int i=0; i<size; i++)
                {
                    child = (JetObject)children.elementAt(i);

                    if (child instanceof JetUFormula)
                        ((JetUFormula)child).HandleRptFormula();
                    else if (child instanceof JetUQuery)
                    {
                        JetUFormula where = ((JetUQuery)child).getWhereFormula();
                        if (where != null)
                            where.HandleRptFormula();
                    }
                }
        }

        /**
         * Afterwards mapTable is null, so any name lookup through it throws NullPointerException.
         * Call this only when the database is no longer used.
         */
        public void clearMem()
        {
                mapTable.clearMem();
                mapTable = null;
        }

        /**
         * The child is removed first. Only a JetUFormula child then calls FormulaModified, so
         * removing a formula forces the next generateFormulaCodes onto a new class number, and
         * other kinds leave the flags alone.
         */
        public JetObject remove(JetObject child)
        {
                super.remove(child);

                /////////////////////////////
                //Update universe here
                if (child instanceof JetUFormula)
                    FormulaModified();
                /////////////////////////////

            return child;
        }

        /**
         * Collects the user data sources in child order into a new Vector.
         */
        public Vector getDataSources()
        {
                Vector dataSources = new Vector();
                Vector children = getChildren();
                int i = 0;
                int size = children.size();

                for (JetObject child = null; i < size; i++)
                {
                    child = (JetObject)children.elementAt(i);
                    if (child instanceof JetUUserDataSource)
                    {
                        dataSources.addElement((JetUUserDataSource)child);
                    }
                }

                return dataSources;
        }

        /**
         * Method to check if a given name exist as connection name inside this
         * database instance.
         */
        public boolean IsConnectionNameOK(String strConnectionName, StringBuffer hint)
        {
                // CAT_13 is appended only for a taken name. A blank name gets the CAT_12 hint from
                // IsNameValid instead.
                if (!IsNameValid(strConnectionName, hint)) return false;

                if (IsConnectionNameExist(strConnectionName))
                {
                    if (hint != null)
                        hint.append(JResource.getMessage("CAT_13", strConnectionName));
                    return false;
                }

                return true;
        }

        /**
         * tempPath is set before the base name. initFormulaClassName needs getUniverse, so the
         * database must already be attached to its universe.
         */
        public void InitAfterCreate()
        {
                this.tempPath = Env.temporaryPath;
                initFormulaClassName();
        }

        /**
         * Method to get a formula by its name.
         * @param strFormulaName name of the formula required
         */
        public JetRptFormula getFormula(String strFormulaName)
        {
                // Returns the rpt formula held by the named JetUFormula, or null when no formula
                // has that name.
                JetUFormula formula = getFormulaByResourceName(strFormulaName);
                if (formula != null)
                    return formula.getRptFormula();
                else
                    return null;
        }
        /**
         * Use for check if a given string is a valid name for database child.
         * Will add hint information to buffer, if not check through.
         */
        boolean IsNameValid(String strName, StringBuffer hint)
        {
                // strName must not be null, because trim is called on it first. Whitespace-only
                // input such as "   " trims to length 0 and is rejected.
                String strTemp = strName.trim();

                if (strTemp == null || strTemp.length() == 0)
                {
                    if (hint != null)
                        hint.append(JResource.getMessage("CAT_12", strTemp));
                    return false;
                }

                return true;
        }

        /**
         * Gets the flag for need to re-generate java file.
         */
        public boolean isNeedGenerateJava()
        {
                return needGenerateJava;
        }

        /**
         * Returns null instead of the new object when the name is already taken.
         */
        public JetUParameter addParameter(String resourceName, String strComment, String infoType, String desc, String defaultValue)
        {
            JetUParameter parm = new JetUParameter(resourceName, strComment, infoType, desc, defaultValue);

            if (addParameter(parm))
                return parm;
            else
                return null;
        }

        public boolean addParameter(JetUParameter parm)
        {
                String rn = parm.getResourceName();
                // Duplicates are checked against mapTable, not the children list. InitAfterCreate
                // is called only after add, so the parameter is already a child when it
                // initialises.
                if (!IsMappingNameExist(rn))
                {
                    add(parm);
                    parm.InitAfterCreate();
                    return true;
                }
                else
                    return false;
        }

        /**
         * strInput must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
         * Example: "C:\r\sales.cat" becomes "C__r_sales_cat".
         */
        String toJavaIdentifier(String strInput)
        {
                StringBuffer javaIdentifier = new StringBuffer(strInput);

                char cTest;
                int pos = 0;

                cTest = javaIdentifier.charAt(pos);
                // Only the first character is tested with isJavaIdentifierStart, so a leading
                // digit such as "9x" becomes "_x".
                if (!Character.isJavaIdentifierStart(cTest)) javaIdentifier.setCharAt(pos, '_');

                for (pos++; pos < javaIdentifier.length(); pos++)
                {
                        cTest = javaIdentifier.charAt(pos);
                        // Every later character that is not a letter or digit becomes '_',
                        // including '$' even though Java would accept it.
                        if (!Character.isLetterOrDigit(cTest)) javaIdentifier.setCharAt(pos, '_');
                }

                return javaIdentifier.toString();
        }

        /**
         * Method to get a query by its name.
         * @param strQueryName Name of the query required
         */
        public JetUQuery GetQueryByResourceName(String strQueryName)
        {
                // Vector of all children of the database
                Vector children = getChildren();
                JetObject child = null;
                // Number of children
                int number = children.size();
                // For each child check if this is a query and if yes check the
                // name of this child. If the name is found return this child
                // else return null
                for (int i = 0; i < number; i++)
                {
                    child = (JetObject) children.elementAt(i);
                    if (child instanceof JetUQuery && ((JetUQuery) child).getResourceName().equalsIgnoreCase(strQueryName))
                        return (JetUQuery) child;
                }

                return null;
        }

        /**
         * Method to get a where portion by its name.
         * @param strName Name of the where portion required
         */
        public JetUWherePortion getWherePortionByResourceName(String strName)
        {
                // Case-insensitive scan of the children. The first matching where portion wins,
                // and null means none.
                Vector children = getChildren();
                int number = children.size();
                JetObject child = null;
                // For each child check if this is a where portion and its name
                for (int i = 0; i < number; i++)
                {
                        child = (JetObject) children.elementAt(i);
                        if (child instanceof JetUWherePortion && ((JetUWherePortion) child).getResourceName().equalsIgnoreCase(strName))
                                return (JetUWherePortion) child;
                }
                return null;
        }

        /**
         * Returns null when no connection has that name. Otherwise the real-name lookup is left to
         * the connection.
         */
        public JetUTableView GetTableOrViewByRealName(String connectionName, String realName)
        {
                JetUConnection connection = getConnectionByResourceName(connectionName);

                if (connection != null)
                    return connection.GetTableOrViewByRealName(realName);
                else
                    return null;
        }

        /**
         * Upper-cases the name and passes a null query, so only mapTable is searched.
         */
        public JetUResourceEntity getResourceByName(String resourceName)
        {
                return getResourceByName(null, resourceName.toUpperCase());
        }


        /**
         * Gets a resource object by its resource name.
         * If queryName names a query, the query's resources are searched first.
         * @param resourceName Name of the resource
         */
        public JetUResourceEntity getResourceByName(String queryName, String resourceName)
        {
                // Entities local to a query shadow database-wide ones of the same name. Only a
                // JetUQuery has its own resources searched, not a file query, procedure or data
                // source. The query receives resourceName as given, while mapTable receives it
                // upper-cased.
                JetUResourceEntity entity = null;

                if (queryName != null)
                {
                    JetUQueriable queriable = getQueriableByResourceName(queryName);
                    if (queriable != null && queriable instanceof JetUQuery)
                        entity = ((JetUQuery)queriable).getResourceByName(resourceName);
                }

                if (entity == null)
                    return mapTable.getResourceByName(resourceName.toUpperCase());
                else
                    return entity;
        }
        /**
         * Method check if a given name is used by a where portion.
         */
        public boolean IsWherePortionNameExist(String strName)
        {
                // Delegates to the case-insensitive where-portion scan.
                if (getWherePortionByResourceName(strName) == null)
                        return false;

                return true;
        }
        /**
         * Used to remove the given query from the database
         * @param strQueryName the name of the query that supposed to be removed.
         */
        public boolean removeQuery(String strQueryName)
        {
                // Returns false when no query has that name.
                JetUQuery query = GetQueryByResourceName(strQueryName);
                if (query != null)
                        return removeQuery(query);
                else
                        return false;
        }

        /**
         * Used to remove the given query from the database
         * @param query the query that supposed to be removed.
         */
        public boolean removeQuery(JetUQuery query)
        {
                // Always returns true. A query is not a JetUFormula child, so remove does not set
                // the formula flags for it.
                remove(query);

                return true;
        }

        /**
         * Returns null instead of the new summary when the name is already in mapTable.
         */
        public JetUSummary addSummary(String resourceName, String strComment, String strFieldName, String strFunctionName, String strGroupByExpression)
        {
                JetUSummary sum = new JetUSummary(resourceName, strComment, strFieldName, strFunctionName, strGroupByExpression);

                if (addSummary(sum))
                     return sum;
                else
                    return null;
        }

        public boolean addSummary(JetUSummary sum)
        {
                String rn = sum.getResourceName();

                // Uses the mapping-name check, so a summary cannot share a name with a formula or
                // parameter found in mapTable.
                if (!IsMappingNameExist(rn))
                {
                    add(sum);
                    sum.InitAfterCreate();
                    return true;
                }
                else
                    return false;
        }

        //Check whether any connection of the database has table views
        public boolean isHaveTableViews()
        {
                // getConnections returns at most one connection, so only the first is checked. Its
                // cast requires a JetUJDBCConnection.
                boolean bRet = false;
                Vector tvs = new Vector();
                Vector conns = this.getConnections();
                int size = conns.size();

                for (int i=0; i<size; i++)
                {
                    if (!((JetUJDBCConnection)conns.elementAt(i)).getTableViews().isEmpty())
                    {
                        bRet = true;
                        break;
                    }
                }

                return bRet;
        }

        public boolean isHaveQuery()
        {
                // Counts only query children, not file queries, procedures or data sources.
                return !getQueries().isEmpty();
        }

        public void parseFormulas(boolean printPosition) throws ParseFormulaFailedException
        {
                // Parses with no output stream and an empty class name, so no code is written.
                // needGenerateJava becomes true only if the parse throws nothing, because a
                // ParseFormulaFailedException leaves before the assignment.
                this._parseFormulas(printPosition, null, "");

                needGenerateJava = true;
        }

        public JetUConnection getConnection()
        {
                // Returns the first connection child, or null when the database has none.
                Vector connections = getConnections();
                if (connections.size() > 0)
                    return (JetUConnection)connections.elementAt(0);
                else
                    return null;
        }

        /**
         * Used to remove the given where portion from the database
         * @param strResourceName name of the where portion that supposed to be removed
         */
        public boolean removeWherePortion(String strResourceName)
        {
                // Returns false when no where portion has that name.
                JetUWherePortion where = getWherePortionByResourceName(strResourceName);
                if (where != null)
                {
                    return removeWherePortion(where);
                }
                else
                    return false;
        }

        /**
         * Used to remove the given where portion from the database
         * @param where object where portion that supposed to be removed
         */
        public boolean removeWherePortion(JetUWherePortion where)
        {
                remove(where);

                return true;
        }

        public JetUUserDataSource addDataSource(String resourceName, String strComment, DataSourceInfo udsInfo)
        {
                // Returns null when the name is taken. The constructor receives udsInfo unchanged.
                JetUUserDataSource uds = new JetUUserDataSource(resourceName, strComment, udsInfo);

                if (addDataSource(uds))
                    return uds;
                else
                    return null;
        }

        public boolean addDataSource(JetUUserDataSource uds)
        {
                String rn = uds.getResourceName();
                // Only other data source names are checked here, while IsDataSourceNameOK checks
                // every queriable. InitUDSInfo runs after the data source is a child.
                if (!IsDataSourceNameExist(rn))
                {
                    add(uds);
                    uds.InitUDSInfo();
                    return true;
                }
                else
                    return false;
        }

        /**
         * Get all the formulas defined inside the databases
         */
        public Vector getFormulas()
        {          // A new Vector for returning the formulas
                // Summaries are filtered out of the JetUFormula children, so only plain formulas
                // are returned.
                Vector v = new Vector();
                // A Vector of the children of the database
                Vector children = getChildren();
                JetObject child = null;
                // Number of children of this database
                int number = children.size();
                // For each children check if this child is formula and if yes add
                // this child to the return vector
                for (int i = 0; i < number; i++)
                {
                        child = (JetObject) children.elementAt(i);
                        if (child instanceof JetUFormula && !(child instanceof JetUSummary))
                                v.addElement((JetUFormula) child);
                }
                // Return all formulas as a Vector
                return v;
        }

        //To get both Formulas and Summaries
        public Vector getFormulasAndSummaries()
        {
                // A new Vector for returning the formulas
                Vector v = new Vector();
                // A Vector of the children of the database
                Vector children = this.getChildren();
                JetObject child = null;
                // Number of children of this database
                int number = children.size();
                // For each children check if this child is formula and if yes add
                // this child to the return vector
                for (int i = 0; i < number; i++)
                {
                    child = (JetObject) children.elementAt(i);
                    // Unlike getFormulas, summaries are not excluded here.
                    if (child instanceof JetUFormula)
                        v.addElement((JetUFormula) child);
                }
                // Return all formulas as a Vector
                return v;
        }

        public JetUQuery addQuery(String resourceName, RptPsqlQuery psqlQuery)
        {
                // Returns null when a query with that name already exists.
                JetUQuery query = new JetUQuery(resourceName, psqlQuery);

                if (addQuery(query))
                    return query;
                else
                    return null;
        }

        public boolean addQuery(JetUQuery query)
        {
                String qn = query.getResourceName();

                // Only query names are compared. A clash with a file query, procedure or data
                // source is caught by IsQueryNameOK, not here.
                if (!IsQueryNameExist(qn))
                {
                        add(query);
                        query.InitAfterCreate();
                        return true;
                }
                else
                {
                        return false;
                }
        }

        /**
         * Both flags are set, so the next generateFormulaCodes writes under a new class number.
         */
        public void FormulaModified()
        {
                formulaModified = true;

                needGenerateJava = true;
        }

        /**
         * Return all rpt formulas.
         */
        public Vector getRptFormulas()
        {
                // A new Vector for returning the formulas
                Vector v = new Vector();
                // A Vector of the children of the database
                Vector children = getChildren();
                // The entries come from getRptFormula, which depends on beforeParseFormulas having
                // just created them. _parseFormulas calls the two methods back to back.
                JetObject child = null;
                // Number of children of this database
                int number = children.size();
                // For each child that is a formula or a query with a where formula,
                // add its rpt formula to the return vector
                for (int i = 0; i < number; i++)
                {
                        child = (JetObject) children.elementAt(i);

                        if (child instanceof JetUFormula)
                        {
                            v.addElement(((JetUFormula) child).getRptFormula());
                        }
                        else if (child instanceof JetUQuery)
                        {
                            JetUFormula where = ((JetUQuery)child).getWhereFormula();
                            if (where != null)
                                v.addElement(where.getRptFormula());
                        }
                }
                // Return all rpt formulas as a Vector
                return v;
        }

        /**
         * Used to parse all formulas defined in this database.
         */
        public void _parseFormulas(boolean printPositon, PrintStream ps, String strClsName) throws ParseFormulaFailedException
        {
                // Runs before any state is touched, so whatever it throws leaves gVarTable and the
                // rpt formulas as they were.
                ReportEnv.checkpassword1();

                JetRptFormula formula;
                // Must precede getRptFormulas. It clears gVarTable and creates the rpt formulas
                // that are collected next.
                beforeParseFormulas();

                Vector formulas = getRptFormulas();

                formula = null;

                // One translator is shared by every formula and by both passes. Its class name and
                // stream come from the caller, and a null stream means parse only.
                FormulatoJava myFJ = new FormulatoJava(strClsName, ps);

                // The class header is written only when there is a stream. The matching
                // declarations and CodeEnd come after parsing.
                if (ps != null)
                    myFJ.FormulaClass();

                Vector Exceptions = new Vector();

                // Stays 1 while pass one has no syntax error. Pass one sets it to 0 on the first
                // failure.
                int j = 1;

                //parse up to 2 times:
                //the first time, if exceptions happens, no exception is collected;
                //the second time, exceptions are collected and thrown.
                int size = formulas.size();

                // Example: with formulas A, B and C, if only B fails in pass one, then j is 0 and
                // pass two parses A, B and C again, storing B's error if it fails again. If
                // nothing fails in pass one, the loop breaks after one pass.
                for (int j2 = 0; j2<2; j2++)
                {
                    for (int i = 0; i < size; i++)
                    {
                        formula = (JetRptFormula)formulas.elementAt(i);
                        try
                        {
                            formula.parseFormula(myFJ);
                        }
                        catch (FormulaSyntaxErrorException ex)
                        {
                            if (j2 == 0)
                                j = 0;
                            else
                                Exceptions.addElement(ex);
                        }
                    }

                    if (j != 0) break;
                }

                // The declarations come after all formulas are parsed, and in this order: globals
                // from gVarTable, fields, aggregate descriptors, temporaries, then the scheduled
                // formula bodies and the closing code.
                if (ps != null)
                {
                        myFJ.declareVar(gVarTable);
                        myFJ.declareField();
                        myFJ.declareAggDesc();
                        myFJ.declareTempVar();
                        myFJ.schedule(formulas);
                        myFJ.CodeEnd();
                }

                // Post processing parsed formulas
                afterParseFormulas();

                // afterParseFormulas has already run, so every formula is handled even on failure.
                // Only errors from pass two are thrown.
                if (Exceptions.size() > 0)
                        throw new ParseFormulaFailedException(Exceptions);
        }

        /**
         * parse summary function
         * @param summary The summary object
         * @exception ParseFormulaFailedException If there is an exception while parsing
         */
        public void parseSummary(JetUSummary summary)
                throws ParseFormulaFailedException
        {
                JetRptFormula sumFormula;

                // Builds a fresh rpt formula for this one summary, separate from the full parse in
                // _parseFormulas.
                sumFormula = summary.createRptFormula();

                // Has no stream and an empty class name, so the summary is only checked and no
                // code is written.
                FormulatoJava myFJ = new FormulatoJava("", null);

                try
                {
                        sumFormula.parseFormula(myFJ);
                }
                catch (FormulaSyntaxErrorException ex)
                {
                        Vector Exceptions = new Vector();

                        Exceptions.addElement(ex);

                        // A single syntax error is wrapped so that callers catch the same
                        // exception type as from _parseFormulas. HandleRptFormula then runs only
                        // after a successful parse.
                        throw new ParseFormulaFailedException(Exceptions);
                }

                summary.HandleRptFormula();
        }


        /**
         * Gets the global var table.
         */
        public VarsTable getGVarTable()
        {
                // Returns the live table, which the next beforeParseFormulas clears.
                return gVarTable;
        }

        public JetUWherePortion addWherePortion(String resourceName, String strWhereClause, String strComment)
        {
                // Returns null when a where portion with that name exists.
                JetUWherePortion where = new JetUWherePortion(resourceName, strWhereClause, strComment);

                if (addWherePortion(where))
                        return where;
                else
                        return null;
        }

        public boolean addWherePortion(JetUWherePortion where)
        {
                String rn = where.getResourceName();
                // Only where-portion names are compared. InitAfterCreate runs after add.
                if (!IsWherePortionNameExist(rn))
                {
                        add(where);
                        where.InitAfterCreate();
                        return true;
                }
                else
                        return false;
        }

        public UMapTable getMapTable()
        {
                // Returns the live table, not a copy, and null after clearMem.
                return mapTable;
        }

        public boolean removeConnection(JetUConnection conn)
        {
                // Always returns true, and sets connectionsChanged to false.
                remove(conn);

                connectionsChanged = false;

                return true;
        }

        /**
         * Gets all queriables: queries and, if there is a connection, its file queries,
         * its procedures and the user data sources
         */
        public Vector getQueriables()
        {
                // The Vector from getQueries is new, so the appends below never touch the
                // children. The result lists queries first, then file queries, procedures and data
                // sources.
                Vector ft =  getQueries();

                JetUConnection conn = getConnection();

                // File queries, procedures and data sources are all appended only when there is a
                // connection. Without one, the result holds queries alone.
                if (conn != null)
                {
                    Vector conns = conn.getFileQueries();
                    int size = conns.size();

                    int i = 0;
                    for (; i<size; i++)
                    {
                        ft.addElement(conns.elementAt(i));
                    }

                    conns = conn.getProcedures();

                    size = conns.size();
                    for (i = 0; i<size; i++)
                    {
                        ft.addElement(conns.elementAt(i));
                    }

                    conns = this.getDataSources();

                    size = conns.size();
                    for (i = 0; i<size; i++)
                    {
                        ft.addElement(conns.elementAt(i));
                    }
                }

                return ft;
        }


        public void afterInit()
        {
                // Adds nothing to the superclass behaviour.
                super.afterInit();
        }

        public void setFormulaModified(boolean fullmoc)
        {
                // Sets the flag to the value given, without touching needGenerateJava.
                formulaModified = fullmoc;
        }

        private void rotateFormulaClass()
        {
                // Does nothing unless new Java was due. Example: with counter 4 and number 2, the
                // files for number 2 are deleted, the number becomes 5, the counter becomes 5, and
                // javaFrmulaName ends in 5, matching the file generateFormulaCodes just wrote.
                if (needGenerateJava)
                {
                    //delete the old files and move to the next formula number
                    String oldFileName = tempPath + formulaClassBaseName + formulaNumber + strClassFileExtension;
                    String oldJavaFileName = tempPath + formulaClassBaseName + formulaNumber + strJavaFileExtension;

                    File oldFile = new File(oldJavaFileName);
                    File oldClassFile = new File(oldFileName);
                    if (oldFile.exists()) oldFile.delete();
                    if (oldClassFile.exists()) oldClassFile.delete();

                    // Reads the shared counter before raising it, so formulaNumber equals the
                    // counter's new value.
                    formulaNumber = (formulaCounter + 1);

                    formulaCounter++;
                    javaFrmulaName.set(strFormulaPackage + formulaClassBaseName + formulaNumber);
                    needGenerateJava = false;
            }
        }

        public JetObject add(JetObject child, int index)
        {
                // Adds the child at the given index and returns it to the caller.
                super.add(child, index);

                return child;
        }

        public Vector getWherePortions()
        {
                // Collects the where portions in child order into a new Vector.
                Vector where = new Vector();

                Vector children = getChildren();
                int size = children.size();
                JetObject child = null;

                for (int i=0; i<size; i++)
                {
                    child = (JetObject)children.elementAt(i);

                    if (child instanceof JetUWherePortion)
                        where.addElement((JetUWherePortion)child);
                }

                return where;
        }

        public SymbolInfo getParameterType(String resourceName)
        {
                // The name must belong to a parameter, because a missing one makes
                // getParameterByResourceName return null and the call throws NullPointerException.
                return getParameterByResourceName(resourceName).getInfo();
        }

        void initFormulaClassName()
        {
                // Example: universe path "C:\r\sales.cat" gives base name
                // "C__r_sales_cat_formula".
                String strUniversePath = getUniverse().getFullFileName();
                // based on the universe name a new java Identifier is
                // generated which is used for the base name of
            //all formula java files and classes
                strUniversePath = toJavaIdentifier(strUniversePath);

                formulaClassBaseName = strUniversePath + strFormulaClassSuffix;
        }

        public boolean IsTableNameOK(String strConnectionName, String strNewTableName, StringBuffer hint)
        {
                // The connection must exist, or the isNameExist call throws NullPointerException.
                // A taken table name gets the CAT_14 hint.
                if (!IsNameValid(strNewTableName, hint))
                        return false;

                JetUConnection conn = getConnectionByResourceName(strConnectionName);

                if (conn.isNameExist(strNewTableName))
                {
                    if (hint != null)
                        hint.append(JResource.getMessage("CAT_14", strNewTableName));
                    return false;
                }

                return true;
        }

        /**
         * No description is kept, so this always returns null.
         */
        public String getDesc()
        {
                return null;
        }

        /**
         * Ignores the value passed in.
         */
        public void setDesc(String desc)
        {
        }

        public boolean IsProcedureNameOK(String strConnectionName, String strNewProcedureName, StringBuffer hint)
        {
                // The new name is checked against every queriable, not only procedures, and a
                // clash appends CAT_14.
                if (!IsNameValid(strNewProcedureName, hint))
                        return false;

                if (isQueriableExist(strNewProcedureName))
                {
                        if (hint != null)
                                hint.append(JResource.getMessage("CAT_14", strNewProcedureName));
                        return false;
                }

                return true;
        }

        public boolean IsQueryNameOK(String strNewQueryName, StringBuffer hint)
        {
                // A blank name fails first. A clash with any queriable appends CAT_88.
                if (!IsNameValid(strNewQueryName, hint))
                        return false;

                //we don't use ...IsQueryNameExist(strNewQueryName) here
                //because a query can't have the same name with other queriables
                if (isQueriableExist(strNewQueryName))
                {
                        if (hint != null)
                                hint.append(JResource.getMessage("CAT_88", strNewQueryName));
                        return false;
                }

                return true;
        }

        /**
         * some work before get to normal work (See JetObject.java)
         */
        public void InitAfterLoad()
        {
                //init formula status
                formulaModified = false;

                //mark whether need generate java
                needGenerateJava = false;

                // tempPath is taken from the current Env, not the loaded data, so generated files
                // go into this run's temp directory.
                this.tempPath = Env.temporaryPath;

                //The following sentences set the formula class name and number
                String javaFn = this.javaFrmulaName.get();

                //formula number
                this.formulaNumber = JetObject.getNameCount(javaFn);

                //if the formula number is greater than formula counter, then set it to be formula counter
                formulaCounter = Math.max(formulaNumber, formulaCounter);

                //Note the formulaClassBaseName will be initialized base on this
                parseFormulaClassName(javaFn);
                // Needed when the saved class name was null or empty, because
                // parseFormulaClassName then leaves the base name unset.
                if (formulaClassBaseName == null)
                    initFormulaClassName();

                //refresh the information based on the connection to database
                JetUJDBCConnection conn = (JetUJDBCConnection)getConnection();
                // The first connection is cast to JetUJDBCConnection. SQLException and
                // ClassNotFoundException from updateSupportInfo are ignored, so loading goes on.
                if (conn != null)
                {
                    try
                    {
                        conn.updateSupportInfo();
                    }
                    catch(SQLException err) {}
                    catch(ClassNotFoundException err) {}
                }

                //re-set maping table
        resetMapTable();

        //reset all queries
        resetQueries();

        //check all parameters
        checkParameters();
    }

    public boolean IsMappingNameOK(String strMappingName, StringBuffer hint)
    {
            // A clash with any name in mapTable appends the CAT_16 hint.
            if (!IsNameValid(strMappingName, hint)) return false;

            if (IsMappingNameExist(strMappingName))
            {
                    if (hint != null)
                            hint.append(JResource.getMessage("CAT_16", strMappingName));
                    return false;
            }

            return true;
    }

    public boolean removeFormula(JetUFormula formula)
    {
        // Goes through remove, which calls FormulaModified because the child is a JetUFormula.
        remove(formula);

        return true;
    }

    /**
     * gets the formulas and summaries that are grouped by the given condition
     * @param condition the group by condition
     * @return the matching formulas
     */
    public Vector getGroupByFormula(String condition)
    {
        // A null query name means every formula and summary grouped by the condition is returned,
        // with no query check.
        return getGroupByFormula(condition, null);
    }

    public Vector getGroupByFormula(String condition, String queryName)
    {
        Vector gb = new Vector();
        // Looked up once before the loop. With a non-null name that matches nothing, queriable is
        // null and no formula passes the test below.
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        Vector formulas = getFormulasAndSummaries();
        int size = formulas.size();
        JetUFormula formula;

        // Each formula has its own try, so a formula whose check throws is left out and the scan
        // goes on with the rest.
        for (int i=0; i<size; i++)
        {
            formula = (JetUFormula)formulas.elementAt(i);

            try
            {
                if (formula.isGroupBy(condition))
                {
                    // With a query name, a group-by formula is added only if the queriable exists
                    // and accepts the formula's resource name.
                    if (queryName == null || (queriable != null && queriable.isFieldValidToQuery(getUniverse(), formula.getResourceName())))
                        gb.addElement(formula);
                }
            }
            catch(FormulaHasGrammarError err) {}
            catch(CannotFindFrmlRefFld err) {}
            catch(CannotFindEntity err) {}
        }

        return gb;
    }

    void refreshQueriesAndConnections()
    {
        // Refreshes each query and each connection child in child order. Other kinds are skipped.
        Vector children = getChildren();
        int size = children.size();
        JetObject child = null;

        for (int i=0; i<size; i++)
        {
            child = (JetObject)children.elementAt(i);

            if (child instanceof JetUQuery)
                ((JetUQuery)child).refresh();
            else if (child instanceof JetUConnection)
                ((JetUConnection)child).refresh();
        }
    }

    //get connection by resource name
    public JetUConnection getConnectionByResourceName(String connResName)
    {
        // Case-insensitive scan of the children that returns the first matching connection, or
        // null.
        Vector children = this.getChildren();
        int size = children.size();
        JetObject child = null;

        for (int i=0; i<size; i++)
        {
            child = (JetObject)children.elementAt(i);
            if (child instanceof JetUConnection && ((JetUConnection)child).getResourceName().equalsIgnoreCase(connResName))
                return (JetUConnection)child;
        }

        return null;
    }

    public JetUUniverse getUniverse()
    {
            // Casts the parent, so the database must be attached under a JetUUniverse or this
            // throws ClassCastException. A detached database gives null.
            return (JetUUniverse)getParent();
    }

    //get summary by resource name
    public JetUSummary getSummaryByResourceName(String resourceName)
    {
            // Same mapTable lookup as the other name getters, returning null for entities that are
            // not summaries.
            JetUResourceEntity entity = mapTable.getResourceByName(resourceName.toUpperCase());

            if (entity instanceof JetUSummary)
                return (JetUSummary)entity;
            else
                return null;
    }

    public JetUField GetFieldByRealName(String connectionName, String tableViewName, String fieldName)
    {
            // Returns null if either the connection or the table or view is missing.
            JetUTableView tableView = this.GetTableOrViewByRealName(connectionName, tableViewName);

            if (tableView != null)
                return tableView.getFieldByFieldName(fieldName);
            else
                return null;
    }

    /**
     * Collects the summary children in order into a new Vector.
     */
    public Vector getSummaries()
    {
            // Return Vector
            Vector v = new Vector();
            // Vector whose element are all children of this object
            Vector children = this.getChildren();
            JetObject child = null;
            int number = children.size();
            // Find the summary and add to return vector
            for (int i = 0; i < number; i++)
            {
                child = (JetObject) children.elementAt(i);
                    if (child instanceof JetUSummary)
                        v.addElement((JetUSummary) child);
            }

            return v;
    }

    /**
     * Get the summary that with the give field name and
     * with group-by field in fieldList
     */
    public Vector getSummaries(String fieldName, Vector fieldList)
    {
        // The message strings are built only when JDebug.DEBUG is on.
        if (JDebug.DEBUG)
        JDebug.INFO("Getting summaries that are function on column " + fieldName + ", and broken by the fields inside the vector " + fieldList);

            Vector v = new Vector();
            Vector children = this.getChildren();
            JetObject child = null;
            int number = children.size();

            for (int i = 0; i < number; i++)
            {
                    child = (JetObject) children.elementAt(i);

                    if (child instanceof JetUSummary)
                    {
                            JetUSummary sum = (JetUSummary)child;

                            if (JDebug.DEBUG)
                            JDebug.INFO("Checking summary " + sum.getResourceName());

                            //check field name
                            if (fieldName == null || fieldName.equalsIgnoreCase(sum.getFieldName()))
                            {
                                    if (JDebug.DEBUG)
                                    JDebug.INFO(" column name match.");

                                    // A null or empty fieldList accepts every summary whose field
                                    // matches, whatever it is grouped by. A null fieldName matches
                                    // every field.
                                    if (fieldList == null || fieldList.size() == 0)
                                    {
                                            v.addElement(sum);
                                    }
                                    else
                                    {
                                            String gbField = sum.getGroupByFld();

                                            if (JDebug.DEBUG)
                                            JDebug.INFO(" breaking by field..." + gbField);

                                            // A summary with no group-by field is accepted however
                                            // the list is filled.
                                            if (gbField == null || gbField.equalsIgnoreCase(""))
                                            {
                                                    if (JDebug.DEBUG)
                                                    JDebug.INFO("adding summary..." + sum.getResourceName());

                                                    v.addElement(sum);
                                            }
                                            else
                                            {
                                                    //valid fields
                                                    int fSize = fieldList.size();
                                                    // Each list entry equal to the group-by field,
                                                    // ignoring case, adds the summary once. Example:
                                                    // with list {"Region","Year"}, a summary grouped by
                                                    // "region" is added once.
                                                    for (int j=0; j<fSize; j++)
                                                    {
                                                        //sort of equals
                                                        String fName = (String)fieldList.elementAt(j);

                                                        if (gbField.equalsIgnoreCase(fName))
                                                        {
                                                            if (JDebug.DEBUG)
                                                                JDebug.INFO("adding summary..." + sum.getResourceName());

                                                            v.addElement(sum);
                                                        }
                                                    }
                                            }
                                    }
                            }
                    }
        }

        return v;
    }

    /**
     * Get the summary that with the give field name, function name and grouped by field_name.
     */
    public Vector getSummaries(String fieldName, Vector fieldList, String function)
    {
            // fieldName and function must not be null, because equalsIgnoreCase is called on them.
            Vector v = new Vector();
            Vector children = this.getChildren();
            JetObject child = null;
            int number = children.size();

            for (int i = 0; i < number; i++)
            {
                    child = (JetObject) children.elementAt(i);

                    if (child instanceof JetUSummary)
                    {
                            JetUSummary sum = (JetUSummary)child;

                            //check field name & function
                            if (fieldName.equalsIgnoreCase(sum.getFieldName()))
                            {
                                if (function.equalsIgnoreCase(sum.getFunction()))
                                {
                                    String gbField = sum.getGroupByFld();

                                            // A summary with no group-by field is added once for
                                            // each null or empty entry in fieldList. With list
                                            // {"", "Year"} it is added once, and with an empty
                                            // list never.
                                            if (gbField == null || gbField.equalsIgnoreCase(""))
                                            {
                                                    //valid fields
                                                    int fSize = fieldList.size();
                                                    for (int j=0; j<fSize; j++)
                                                    {
                                                        String fName = (String)fieldList.elementAt(j);

                                                        if (fName == null || fName.equals(""))
                                                        {
                                                                v.addElement(sum);
                                                        }
                                                    }
                                            }
                                            else
                                            {
                                                    //valid fields
                                                    int fSize = fieldList.size();

                                                    for (int j=0; j<fSize; j++)
                                                    {
                                                            //sort of equals
                                                            String fName = (String)fieldList.elementAt(j);

                                                            // A grouped summary is added for each list entry
                                                            // equal to its group-by field, ignoring case. Unlike
                                                            // the two-argument form, an empty list adds nothing.
                                                            if (gbField.equalsIgnoreCase(fName))
                                                            {
                                                                    v.addElement(sum);
                                                            }
                                                    }
                                            }
                                }
                            }
                    }
            }

            return (v);
    }

    public boolean IsConnectionNameExist(String strConnectionName)
    {
        if (getConnectionByResourceName(strConnectionName) == null)
            return false;
        else
            return true;
    }

    public DbColDesc getSQLType(String queryName, String fieldName)
    {
        // A non-null queryName lets that query's own entities shadow mapTable, and null means
        // mapTable only.
        JetUResourceEntity ue = getResourceByName(queryName, fieldName);

        if (ue != null)
            return ue.getColDesc();
        else
            return null;
    }

    public DbColDesc getSQLType(String resourceName)
    {
        // The same lookup with no query, so only mapTable names are found.
        return getSQLType(null, resourceName);
    }

    /**
     * return all the formulas in the universe which are valid for query,
     * or return null if the queriable is not found or there are no formulas
     */
    public Vector getAllFomulasValidToQuery(String queryName)
    {
        // A null result means the query was not found or the database has no plain formulas. An
        // empty Vector means formulas exist but none fit the query.
        JetUQueriable queriable = getQueriableByResourceName(queryName);

        if (queriable != null)
        {
                Vector formulas = getFormulas();

                int size = formulas.size();
                JetUFormula formula;

                if (size > 0)
                {
                    // Sized for the worst case, in which every formula fits.
                    Vector v = new Vector(size);

                    for (int i=0; i<size; i++)
                    {
                        formula = (JetUFormula)formulas.elementAt(i);

                        try
                        {
                            // A formula that throws one of the three errors is left out, the same
                            // as one the queriable rejects.
                            if (queriable.isFieldValidToQuery(getUniverse(), formula))
                            {
                                v.addElement(formula);
                            }
                        }
                        catch(FormulaHasGrammarError err){}
                        catch(CannotFindFrmlRefFld err2){}
                        catch(CannotFindEntity err3){}
                    }

                    return v;
                }
        }

        return null;
    }


    void resetMapTable()
    {
            // Hands mapTable to addDescendantEntities to be filled from this database's
            // descendants.
            addDescendantEntities(mapTable);
    }

    public void beforeParseFormulas()
    {
            //clear
            if (gVarTable == null)
                gVarTable = new VarsTable();

            // Cleared so that globals from an earlier parse do not leak into the declarations
            // written next.
            gVarTable.clear();

            Vector children = getChildren();
            int size = children.size();
            JetObject child = null;

            // A new rpt formula is made for each formula child and each query's where formula, the
            // same set that getRptFormulas and afterParseFormulas walk.
            for (int i=0; i<size; i++)
            {
                child = (JetObject)children.elementAt(i);

                if (child instanceof JetUFormula)
                    ((JetUFormula)child).createRptFormula();
                else if (child instanceof JetUQuery)
                {
                    JetUWhereFormula wf = ((JetUQuery)child).getWhereFormula();
                    if (wf != null)
                        wf.createRptFormula();
                }
            }
    }

    //add connection by name
    public JetUConnection addConnection(String resourceName, String strComment, String userName, String password, String dsn, int dbId, String privateDir)
    {
        // Returns null when the name is taken or the connection constructor throws SQLException or
        // ClassNotFoundException, so callers cannot tell these cases apart.
        try
        {
            JetUJDBCConnection conn = new JetUJDBCConnection(resourceName, strComment, userName, password, dsn, dbId, privateDir);

            if (addConnection(conn))
                return conn;
            else
                return null;
        }
        catch(SQLException err)
        {
            return null;
        }
        catch(ClassNotFoundException err2)
        {
            return null;
        }
    }

    /**
     * Method to add a new connection to this database instance.
     * @param connection is the new connection to be added
     */
    public boolean addConnection(JetUConnection connection)
    {
            // Only connection names are compared. InitAfterCreate runs after add, and then
            // connectionsChanged is set.
            String cn = connection.getResourceName();

            if (!IsConnectionNameExist(cn))
            {
                    add(connection);
                    connection.InitAfterCreate();

                connectionsChanged = true;

                return true;
            }

        return false;
    }

    public void generateFormulaCodes(boolean b, boolean boo)
            throws GenerateFormulasCodeException
    {
            // b is passed to _parseFormulas as its printPosition flag.
            PrintStream ps = null;

            String className = null;
            String fn = null;
            try
            {
                //when java has to be regenerated the next formula number is used, see rotateFormulaClass
                if (needGenerateJava)
                {
                        // Writes under the number rotateFormulaClass will adopt. Example: with
                        // counter 4 this writes "<base>5.java" and class "<base>5", and rotation
                        // then sets formulaNumber to 5.
                        className = formulaClassBaseName + (formulaCounter + 1);
                        fn = tempPath + formulaClassBaseName + (formulaCounter + 1) + strJavaFileExtension;

                }
                else
                {
                        // With no new Java due, the current file is overwritten and the class
                        // number stays the same.
                        className = formulaClassBaseName + formulaNumber;
                        fn = tempPath + formulaClassBaseName + formulaNumber + strJavaFileExtension;
                }

                ps = new PrintStream(new FileOutputStream(fn));
            }
            catch (IOException ioe)
            {
                // A failure to open the file is reported as GenerateFormulasCodeException with the
                // IOException's message. No stream has been opened, so the finally below is never
                // reached.
                throw new GenerateFormulasCodeException(ioe.getMessage());
            }

            try
            {
                // A ParseFormulaFailedException is caught here and not passed on. The code written
                // so far still stays in the file.
                _parseFormulas(b, ps, className);
            }
            catch (ParseFormulaFailedException ex)
            {
            }
            finally
            {
                    ps.close();
                    // Runs after the stream is closed, so the old files are deleted and the number
                    // moves on whether or not parsing completed.
                    rotateFormulaClass();
            }
    }

    /**
     * Reports the flag that FormulaModified sets and InitAfterLoad clears.
     */
    public boolean isFormulaModified()
    {
            return formulaModified;
    }

    //parse the formula class name
    void parseFormulaClassName(String formulaClassName)
    {
            if (formulaClassName != null && !formulaClassName.equals(""))
            {
                // Example: "jet.formula.javaformula.C__r_sales_cat_formula3" keeps the text from
                // after the last dot through the end of "_formula", giving
                // "C__r_sales_cat_formula" and dropping the number.
                int p = formulaClassName.lastIndexOf('.');
                int q = formulaClassName.lastIndexOf(strFormulaClassSuffix);
                formulaClassBaseName = formulaClassName.substring(p + 1, q + strFormulaClassSuffix.length());
            }
    }

    //check universe parameters
    void checkParameters()
    {
        // One try wraps the whole loop, so the first InvalidParameterException ends the checks and
        // later parameters are not checked.
        try
        {
            Vector children = getChildren();
            int size = children.size();
            JetObject child = null;

            for (int i = 0; i < size; i++)
            {
                child = (JetObject) children.elementAt(i);
                // Each parameter is checked with JetRptParameter's default locale.
                if (child instanceof JetUParameter)
                    ((JetUParameter) child).checkParameter(JetRptParameter.defaultLocale);
            }
        }
        catch (InvalidParameterException ipe)
        {
        }
    }


    /**
     * Method for getting the connection defined in this database.
     */
    public Vector getConnections()
    {
            // A new vector for returning connections
            Vector v = new Vector();
            // Vector of children of the database
            Vector children = getChildren();
            // The loop breaks after the first connection child, so the Vector holds zero or one
            // element. getConnection and isHaveTableViews rely on this.
            JetObject child = null;
            // Number of children
            int number = children.size();
            // Add only the first child that is a connection to the return vector
            for (int i = 0; i < number; i++)
            {
                    child = (JetObject) children.elementAt(i);
                    if (child instanceof JetUConnection)
                    {
                            v.addElement((JetUConnection) child);
                            break;
                    }
            }
        // Return the connection found, if any
            return v;
    }

    /**
     * Use for check if a given name is a good name for a new data source object.
     */
    public boolean IsDataSourceNameOK(String strMappingName, StringBuffer hint)
    {
            // The new name is checked against every queriable, not only data sources. A clash
            // appends CAT_16.
            if (!IsNameValid(strMappingName, hint)) return false;

            if (isQueriableExist(strMappingName))
            {
                    if (hint != null)
                            hint.append(JResource.getMessage("CAT_16", strMappingName));
                    return false;
            }

            return true;
    }

        //check whether the file query name is OK
        //i.e. not used by other queriable
        public boolean IsFileQueryNameOK(String strConnectionName, String strNewQueryName, StringBuffer hint)
        {
                // A blank name fails first. A clash with any queriable appends CAT_90.
                if (!IsNameValid(strNewQueryName, hint)) return false;

                //we don't use ...IsQueryNameExist(strNewQueryName) here
                //because a file query can't have the same name with other queriables
                if (isQueriableExist(strNewQueryName))
                {
                        if (hint != null)
                                hint.append(JResource.getMessage("CAT_90", strNewQueryName));
                        return false;
                }

                return true;
        }

    //find all resource entities, that are valid to the specifical query
    //this may include summaries, formulas, db fields
    public Vector getAvailableResourceEntitys(String queryName)
    {
            // Returns an empty Vector when the query is unknown.
            JetUUniverse univ = getUniverse();
            JetUQueriable queriable = this.getQueriableByResourceName(queryName);

            Vector v = new Vector();

            if (queriable != null)
            {
                //db fields
                Vector fields = queriable.getFields();

                // The queriable's own fields come first, in its order.
                int size = fields.size();

                int i = 0;
                for (; i<size; i++)
                {
                    v.addElement(fields.elementAt(i));
                }

                // Then every entity in mapTable that the queriable accepts is appended. contains
                // skips entities already added as fields, and entities whose check throws are left
                // out.
                Enumeration entities = mapTable.elements();
                JetUResourceEntity entity;

                while(entities.hasMoreElements())
                {
                    entity = (JetUResourceEntity)entities.nextElement();

                    try
                    {
                        if (queriable.isFieldValidToQuery(univ, entity))
                        {
                            if (!v.contains(entity))
                                v.addElement(entity);
                        }
                    }
                    catch(FormulaHasGrammarError err){}
                    catch(CannotFindFrmlRefFld err2){}
                    catch(CannotFindEntity err3){}
                }
            }

            return v;
    }

    public Vector getParameters()
    {
            // Collects the parameter children in order into a new Vector.
            Vector parms = new Vector();

            Vector children = getChildren();
            int size = children.size();
            JetObject child = null;

            for (int i=0; i<size; i++)
            {
                    child = (JetObject)children.elementAt(i);
                    if (child instanceof JetUParameter)
                            parms.addElement((JetUParameter)child);
            }

            return parms;
    }

    public JetUFormula addFormula(String resourceName, String strComment, String strFormula)
    {
        // Returns null when the name is already in mapTable.
        JetUFormula formula = new JetUFormula(resourceName, strComment, strFormula);

        if (addFormula(formula))
            return formula;
        else
            return null;
    }

    public boolean addFormula(JetUFormula formula)
    {
            String rn = formula.getResourceName();
            // Uses the mapping-name check. InitAfterCreate runs after add, and FormulaModified is
            // not called here.
            if (!IsMappingNameExist(rn))
            {
                    add(formula);
                    formula.InitAfterCreate();
                    return true;
            }
            else
                    return false;
    }

        //function to get dbfield SQL Type
        public DbColDesc getDbSQLType(String resourceName)
        {
                // Upper-cased mapTable lookup. A column description is returned only for a
                // database field, and null for formulas, summaries or a missing name.
                JetUResourceEntity entity = this.getResourceByName(resourceName);

                if (entity != null && entity instanceof JetUDBField)
                    return entity.getColDesc();
                else
                    return null;
        }
}
