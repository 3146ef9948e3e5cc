/*
 * Holds a SQL statement loaded from a text file, together with the result columns it returns, and
 * turns references embedded in that statement into SQL text. createFileQuery reads the file, scans
 * the statement for ':' and '@' references, substitutes their SQL, runs the query once to read the
 * column metadata, and keeps the raw statement and the columns. parseStatement must run before
 * getResolvedStatement. It fills the shared tokenPositions, positionResources, paramValues and
 * resourceTexts tables, and the resolver walks them in order to splice values between the
 * untouched stretches of the statement. getFromJetObject and putToJetObject move the persistent
 * part to and from a JetFileQuery.
 */
package jet.universe.psql;

import guitools.toolkit.JDebug;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.formula.JetRptParameter;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;

public class FileQuery
{
    String mappingName = null;

    String filename = null;
    /**
     * Raw statement text as read, with references still in place; resolving builds a new string
     * and leaves this unchanged.
     */
    String stmt = null;

    /**
     * Result columns as StmtSelCol objects, in result-set order when built by createFileQuery.
     */
    Vector columns = new Vector(8);

    // transient members:
    transient Hashtable paramValues = new Hashtable(5); // JetUParameter->value
    /**
     * Being transient, these tables are not serialized and are refilled by parseStatement; entries
     * are keyed by the PointEx copy made for each token, the same objects held in tokenPositions.
     */
    transient Hashtable positionResources = new Hashtable(5); // PointEx of query->resource (parameter, formula, field or table)
    transient Hashtable resourceTexts = new Hashtable(5); // resource -> SQL text
    /**
     * Tokens are added in the order parseStatement finds them, so start indexes ascend;
     * getResolvedStatement relies on that because it copies text forward from the end of the
     * previous token.
     */
    transient Vector tokenPositions = new Vector(2); // PointEx

    /**
     * Filled lazily, and only by the debug output in getResolvedStatement.
     */
    private static Class fileQueryClass;

    /**
     * Copies the mapping name, file name and statement from a JetFileQuery and converts each
     * JetStmtSelCol child into a StmtSelCol appended to columns; other child types and any other
     * parent type are ignored. Existing columns are kept, so calling it twice duplicates them, and
     * the parse tables are not touched, so parseStatement is still needed before resolving.
     */
    public void getFromJetObject(JetObject parent)
    {
        int i;

        if (parent == null)
            return;

        if (parent instanceof JetFileQuery)
        {
            JetFileQuery jet_fq = (JetFileQuery)parent;

            mappingName = jet_fq.mappingName.get();
            filename = jet_fq.file.get();

            stmt = jet_fq.stmt.get();

            {
                Vector children = jet_fq.getChildren();

                int size = children.size();

                for (i = 0; i < size; ++i)
                {
                    JetObject child = (JetObject)children.elementAt(i);

                    if (child instanceof JetStmtSelCol)
                    {
                        StmtSelCol ssc = ((JetStmtSelCol)child).makeStmtSelCol();

                        columns.addElement(ssc);
                    }
                }
            }

            // Called only after every property and child has been read from jet_fq.
            jet_fq.clearMem();
        }
        else
            return;
    }

    /**
     * Resolves this query's stmt against the tables filled by the last parseStatement call.
     */
    public String getResolvedStatement(JetUUniverse universe, JetUJDBCConnection conn)
    {
        return FileQuery.getResolvedStatement(stmt, paramValues, positionResources, resourceTexts, tokenPositions, universe, conn);
    }

    /**
     * Rebuilds the statement by copying the text between tokens unchanged and replacing each token
     * span from x up to y with SQL. A JetRptParameter value is converted, a String value is
     * inserted as is, and formulas, fields, query fields and tables use their resource's SQL.
     * Returns stmt unchanged when no tokens were recorded. Example: stmt "a=:p b" with a token at
     * x=2, y=4 copies "a=", appends the value for p, then copies from index 4, giving "a=" + value
     * + " b".
     */
    public static String getResolvedStatement(String stmt, Hashtable paramValues, Hashtable positionResources, Hashtable resourceTexts, Vector tokenPositions,
            JetUUniverse universe, JetUJDBCConnection conn)
    {
        if (stmt == null)
            return null;

        if (tokenPositions.size() <= 0)
            return stmt;

        StringBuffer buff = new StringBuffer();

        int index_p = 0;

        PointEx pointParam;

        for (int i = 0, size = tokenPositions.size(); i < size; ++i)
        {
            pointParam = (PointEx)tokenPositions.elementAt(i);

            // resolveReference stores values only under JetUParameter keys, so for other resources
            // this is normally null and the resource checks below apply.
            Object param = paramValues.get(positionResources.get(pointParam));

            // Copies everything from the end of the previous token up to the character before this
            // token's marker, since x is the position of the ':' or '@'.
            appendStringToBuffer(buff, stmt, index_p, pointParam.x - 1);

            if (param instanceof JetRptParameter)
            {
                String val_string = RptPsqlQuery.getValueOfRptParameter(((JetRptParameter)param).type.get(), ((JetRptParameter)param).getValue(), universe,
                        conn, pointParam.id);

                buff.append(val_string);
            }
            else if (param instanceof String)
                buff.append((String)param);
            else
            {
                Object resource;

                resource = positionResources.get(pointParam);

                // Formulas are converted on every call, because resolveReference stores only an
                // empty placeholder text for them.
                if (resource instanceof JetUFormula)
                {
                    String val_string = RptPsqlQuery.getSqlStringOfFormula((JetUFormula)resource, paramValues, universe, conn);

                    buff.append(val_string);
                }
                else if (resource instanceof JetUField || resource instanceof JetUFldQueryField || resource instanceof JetUTableView)
                {
                    // Fields, query fields and tables use the qualified text built by
                    // resolveReference.
                    buff.append(resourceTexts.get(resource));
                }
            }

            // y is one past the token's last character, so copying resumes right after it.
            index_p = pointParam.y;
        }

        // Copies the tail after the last token; when a token ends the statement, the range is
        // empty and nothing is added.
        appendStringToBuffer(buff, stmt, index_p, stmt.length() - 1);

        String val_res = buff.toString();

        if (JDebug.DEBUG)
        {
            // The class is looked up once and cached in fileQueryClass, and only when debugging is
            // on.
            JDebug.OUTMSG("SQL", (fileQueryClass != null ? fileQueryClass : (fileQueryClass = classForName("jet.universe.psql.FileQuery"))).getName(), val_res,
                    1);
        }

        return val_res;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    public void putToJetObject(JetObject parent)
    {
        if (parent == null)
            return;

        // Hands this query to a JetFileQuery for storage; any other parent is ignored.
        if (parent instanceof JetFileQuery)
        {
            ((JetFileQuery)parent).init(this);
        }
        else
            return;
    }

    public boolean parseStatement(JetUUniverse universe, JetUJDBCConnection conn)
    {
        return FileQuery.parseStatement(stmt, paramValues, positionResources, resourceTexts, tokenPositions, universe, conn);
    }

    /**
     * Scans stmt left to right for references: a ':' or '@' followed either by a double-quoted
     * name (any characters up to the next quote) or by an identifier of letters, digits and
     * underscores that does not start with a digit. Each name is passed to resolveReference, and
     * the result is true if at least one resolved. The position tables are cleared first, even
     * when the method then returns false for a missing statement, universe or connection, but
     * paramValues and resourceTexts keep older entries.
     */
    public static boolean parseStatement(String stmt, Hashtable paramValues, Hashtable positionResources, Hashtable resourceTexts, Vector tokenPositions,
            JetUUniverse universe, JetUJDBCConnection conn)
    {
        positionResources.clear();
        tokenPositions.removeAllElements();

        if (stmt == null || universe == null || conn == null)
            return false;

        final int length = stmt.length();

        StringBuffer ref = new StringBuffer();
        // One mutable point is reused for every token; a fresh PointEx copy is stored for each
        // one, so later tokens cannot change keys already in the tables.
        Point pt = new PointEx();

        boolean contains = false;

        for (int i = 0; i < length; ++i)
        {
            char ch = stmt.charAt(i);

            switch (ch)
            {
            case ':': // chBoundMarkerColon
            case '@': // chBoundMarkerAt
                {
                    char open_ch = ch;

                    // x marks the marker itself, so the ':' or '@' is replaced along with the
                    // name.
                    pt.x = i;

                    // A marker that is the last character of the statement is left as plain text.
                    if (++i < length)
                    {
                        ch = stmt.charAt(i);

                        ref.setLength(0);

                        if (ch == '"') // chDoubleQuote
                        {
                            ++i;

                            for (; i < length; ++i)
                            {
                                ch = stmt.charAt(i);

                                if (ch == '"') // chDoubleQuote
                                {
                                    // For quoted names y points past the closing quote; a name
                                    // without a closing quote is never resolved.
                                    pt.y = i + 1;

                                    boolean result = resolveReference(ref.toString(), new PointEx(pt), paramValues, positionResources, resourceTexts, tokenPositions, universe,
                                            conn, open_ch == ':');

                                    if (result)
                                        contains = result;

                                    break;
                                }
                                else
                                    ref.append(ch);
                            }
                        }
                        else
                        {
                            int bound = i;

                            for (; i < length; ++i)
                            {
                                ch = stmt.charAt(i);

                                // Stops at the first character that is not a letter, digit or
                                // underscore, or at a digit in the first position; for example
                                // ':1' gives an empty name and is left as text.
                                if (i == bound && ch >= '0' && ch <= '9' || !(ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') && !(ch == 95)
                                        && !(ch >= '0' && ch <= '9')) // '_'=(char)95
                                {
                                    break;
                                }
                                else
                                    ref.append(ch);
                            }

                            if (ref.length() > 0)
                            {
                                // y is the index of the first character after the name, an
                                // exclusive end.
                                pt.y = i;

                                // The flag is true for ':' and false for '@', and it is stored as
                                // the token's id.
                                boolean result = resolveReference(ref.toString(), new PointEx(pt), paramValues, positionResources, resourceTexts, tokenPositions,
                                        universe, conn, open_ch == ':');

                                if (result)
                                    contains = result;

                            }
                        }
                    }
                    break;
                }
            default:
                break;
            }
        }

        return contains;
    }

    public Hashtable getParameterValuePairs()
    {
        return paramValues;
    }

    /**
     * Looks ref up first among the universe database resources, then as a table or view of the
     * connection. On success it records the token in tokenPositions and positionResources and
     * stores the matching value or SQL text. A parameter stores its converted value in
     * paramValues, a formula stores only an empty text, and a field, query field or table stores
     * SQL names built with the connection's qualified-name pattern. A found resource of any other
     * type, or an unknown name, records nothing and returns false.
     */
    private static boolean resolveReference(String ref, PointEx pt, Hashtable paramValues, Hashtable positionResources, Hashtable resourceTexts,
            Vector tokenPositions, JetUUniverse universe, JetUJDBCConnection conn, boolean id)
    {
        boolean contains = false;

        JetUResourceEntity entity;
        pt.id = id;

        if ((entity = universe.getDatabase().getResourceByName(ref)) != null)
        {
            if (entity instanceof JetUParameter)
            {
                JetUParameter param = (JetUParameter)entity;

                // Keyed by the parameter, so a parameter referenced several times keeps a single
                // stored value, the one computed last.
                paramValues.put(param, RptPsqlQuery.getValueOfRptParameter(param.type.get(), param.getValue(), universe, conn, id));
                positionResources.put(pt, param);
                tokenPositions.addElement(pt);

                contains = true;
            }
            else if (entity instanceof JetUFormula)
            {
                resourceTexts.put(entity, "");

                positionResources.put(pt, entity);
                tokenPositions.addElement(pt);

                contains = true;
            }
            else if (entity instanceof JetUField)
            {
                JetUField fld = (JetUField)entity;

                String text;
                JetUTableView tbl = fld.getTable();

                int pattern = conn.getQualifiedNamePattern();

                // With a table, the text is the qualified table name, a dot and the field name
                // quoted when needed; without one, only the field name is used.
                if (tbl != null)
                    text = new StringBuffer().append(PsqlTable.getQaulifiedName(pattern, tbl.getQualifier(), tbl.getOwner(), tbl.getTableName())).append(".").append(
                            DbTools.quotedWhenNeed(fld.getFldName())).toString();
                else
                    text = DbTools.quotedWhenNeed(fld.getFldName());

                resourceTexts.put(entity, text);
                positionResources.put(pt, entity);
                tokenPositions.addElement(pt);

                contains = true;
            }
            else if (entity instanceof JetUFldQueryField)
            {
                JetUFldQueryField fld = (JetUFldQueryField)entity;
                PsqlSelColumn sel_col = fld.getPsqlSelColumn();

                int pattern = conn.getQualifiedNamePattern();

                String text;
                if (sel_col != null)
                {
                    // A computed column contributes its expression; otherwise the field is
                    // qualified by the column's table in its correlation form or, lacking one, by
                    // the field's own table name.
                    if (sel_col.isCompCol())
                        text = sel_col.getExpressionOfCompCol();
                    else
                    {
                        PsqlTable tbl = sel_col.getPsqlTable();

                        if (tbl != null)
                            text = new StringBuffer().append(tbl.getQaulifiedNameCorr(pattern)).append(".").append(DbTools.quotedWhenNeed(fld.getFldName()))
                                    .toString();
                        else
                            text = new StringBuffer().append(DbTools.quotedWhenNeed(fld.getTable().getTableName())).append(".").append(
                                    DbTools.quotedWhenNeed(fld.getFldName())).toString();
                    }
                }
                else
                    text = new StringBuffer().append(DbTools.quotedWhenNeed(fld.getTable().getTableName())).append(".").append(DbTools.quotedWhenNeed(fld.getFldName()))
                            .toString();

                resourceTexts.put(entity, text);
                positionResources.put(pt, entity);
                tokenPositions.addElement(pt);

                contains = true;
            }
        }
        else
        { // try table
            // Names not found among the universe resources are tried as tables or views of the
            // connection.
            JetUTableView tbl = conn.GetTableOrViewByResourceName(ref);
            if (tbl != null)
            {
                int pattern = conn.getQualifiedNamePattern();

                String text = PsqlTable.getQaulifiedName(pattern, tbl.getQualifier(), tbl.getOwner(), tbl.getTableName());

                resourceTexts.put(tbl, text);
                positionResources.put(pt, tbl);
                tokenPositions.addElement(pt);

                contains = true;
            }
        }

        return contains;
    }

    /**
     * The parse tables are shallow copies, because Hashtable and Vector clone share their keys and
     * values, while each non-null column is copied with its own getCopy and null entries are
     * dropped.
     */
    public FileQuery getCopy()
    {
        FileQuery new_q = new FileQuery();

        new_q.mappingName = mappingName;
        new_q.filename = filename;

        new_q.stmt = stmt;

        new_q.paramValues = (Hashtable)paramValues.clone();
        new_q.resourceTexts = (Hashtable)resourceTexts.clone();
        new_q.positionResources = (Hashtable)positionResources.clone();
        new_q.tokenPositions = (Vector)tokenPositions.clone();

        for (int i = 0, size = columns.size(); i < size; ++i)
        {

            StmtSelCol ssc = (StmtSelCol)columns.elementAt(i);

            if (ssc == null)
                continue;

            new_q.columns.addElement(ssc.getCopy());
        }

        return new_q;
    }

    /**
     * Appends the characters of str from i through j inclusive; nothing is appended when j < i,
     * for example i=0, j=-1 for a token at the very start.
     */
    public static void appendStringToBuffer(StringBuffer buf, String str, int i, int j)
    {
        for (int k = i; k <= j; ++k)
        {
            buf.append(str.charAt(k));
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error.
     */
    static private Class classForName(String name)
    {
        Class cls = null;

        try
        {
            cls = Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return cls;
    }

    public JetObject createJetObject()
    {
        return new JetFileQuery();
    }

    public Vector getColumns()
    {
        return columns;
    }

    public String getStatement()
    {
        return stmt;
    }

    /**
     * Builds a FileQuery from a SQL file using the first connection of the universe. It reads and
     * trims the whole file, parses the references, executes the statement with references replaced
     * and turns the result metadata into one StmtSelCol per column, while the stored stmt stays
     * the raw file text. Exceptions along the way end as BadFileQueryException, carrying the
     * file-not-found message for a missing file or else the caught exception's message.
     */
    static public FileQuery createFileQuery(String filename, JetUUniverse universe) throws BadFileQueryException
    {
        FileQuery fq = null;
        JResource.getMessage("CAT_81");
        String stmt = null;
        String msg = null;

        try
        {
            InputStreamReader reader = new FileReader(filename);
            // Reads in 4096-character chunks until read reports end of file with -1.
            int read = 0, bufferSize = 4096;
            StringBuffer buff = new StringBuffer();
            char[] charArray = new char[bufferSize];

            while (true)
            {
                read = reader.read(charArray, 0, bufferSize);
                if (read <= 0)
                    break;
                buff.append(charArray, 0, read);
            }

            reader.close();

            String str_trimmed = buff.toString().trim();

            stmt = str_trimmed;

            // by default, use the first connection
            Vector connections = universe.getDatabase().getConnections();

            // Without a connection there is nothing to run the query against.
            if (connections.size() == 0)
                throw new BadFileQueryException(JResource.getMessage("CAT_82"));

            JetUJDBCConnection conn = (JetUJDBCConnection)connections.elementAt(0);

            fq = new FileQuery();

            fq.filename = filename;

            fq.stmt = str_trimmed;

            // If no reference resolved, stmt stays the trimmed text and is executed as is.
            boolean bInsertParam = fq.parseStatement(universe, conn);
            if (bInsertParam)
                stmt = fq.getResolvedStatement(universe, conn);

            // //////////////////////////////////////////////////////////////
            conn.connect();
            Connection sql_conn = conn.getConnection();

            Statement sql_stmt = null;
            ResultSet result = null;
            Vector columns = new Vector();

            try
            {
            sql_stmt = sql_conn.createStatement();
            // The query is executed, but only its metadata is used; no rows are read.
            result = sql_stmt.executeQuery(stmt);

            ResultSetMetaData meta = null;

            meta = result.getMetaData();
            int col_count = meta.getColumnCount();

            String tblQualifier = "";
            String tblOwner = "";
            String tblName = "";
            String colName = "";
            int colType = 0;
            String colSqlTypeName = "";
            int colSize = 0;
            int colPrecision = 0;
            int colScale = 0;
            int colRadix = 10;
            int nullable = ResultSetMetaData.columnNullable;
            String colDescription = null;

            for (int i = 1; i <= col_count; ++i) // starts from 1
            {
                colSize = meta.getColumnDisplaySize(i);

                colPrecision = meta.getPrecision(i);
                colScale = meta.getScale(i);
                // Precision falls back to the display size when the driver reports none; for
                // example, precision 0 with display size 20 gives 20.
                if (colPrecision <= 0 && colSize > 0)
                {
                    colPrecision = colSize;
                }

                // qualifier:
                try
                {
                    // If the driver throws for any of these, all three names become null for this
                    // column.
                    tblQualifier = meta.getCatalogName(i);
                    tblOwner = meta.getSchemaName(i);
                    tblName = meta.getTableName(i);
                }
                catch (Exception exc)
                {
                    tblQualifier = null;
                    tblOwner = null;
                    tblName = null;
                }

                colName = meta.getColumnName(i);

                if (colPrecision <= 0 && colSize > 0) // handmade - some drivers do not return precision
                {
                    colPrecision = colSize;
                    if (JDebug.DEBUG)
                    {
                        String[] args;
                        args = new String[3];
                        args[0] = colName;
                        args[1] = tblName;
                        args[2] = String.valueOf(colSize);
                        JDebug.OUTMSG("FileQuery.create() - " + filename, "FileQuery", JResource.getMessage("PSQL_PRECISION_IS_0", args), 1);

                    }
                }
                if (colScale < 0)
                {
                    if (JDebug.DEBUG)
                    {
                        String[] args;

                        args = new String[3];
                        args[0] = colName;
                        args[1] = tblName;
                        args[2] = String.valueOf(colScale);
                        JDebug.OUTMSG("FileQuery.create() - " + filename, "FileQuery", JResource.getMessage("PSQL_SCALE_LESS_THAN_0", args), 1);

                    }
                    // Negative scales are stored as 0.
                    colScale = 0;
                }

                colType = meta.getColumnType(i);
                colSqlTypeName = meta.getColumnTypeName(i);
                nullable = meta.isNullable(i);

                // Radix is always 10 and the description always null.
                columns.addElement(new StmtSelCol(tblQualifier, tblOwner, tblName, colName, colType, colSqlTypeName, colPrecision, colPrecision, colScale, colRadix,
                        nullable, colDescription));
            } // for
            }
            finally
            {
            // dispose statement and result
            try
            {
                // Closes the result, the statement and then the connection; an exception in any
                // step skips the rest and is discarded.
                if (result != null)
                    result.close();
                if (sql_stmt != null)
                    sql_stmt.close();
                conn.disconnect();
            }
            catch (Exception e)
            {
            }
            }

            // ////////////////////////////////////////////////////////////

            fq.columns = columns;

            return fq;

        }
        catch (FileNotFoundException e)
        {
            if (JDebug.DEBUG)
            {
                JDebug.OUTMSG("SQL", "FileQuery", stmt, 1);
                JDebug.WARNING(e);
            }

            msg = JResource.getMessage("CAT_57", filename); // $NON-NLS-1$

        }
        catch (Exception e)
        {
            if (JDebug.DEBUG)
            {
                JDebug.OUTMSG("SQL", "FileQuery", stmt, 1);
                JDebug.WARNING(e);
            }

            msg = e.getMessage();
        }

        // Reached only from the catch blocks, because the success path returns above.
        throw new BadFileQueryException(msg);
    }

    public String getFileName()
    {
        return filename;
    }
};
