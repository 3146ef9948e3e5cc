/*
 * Describes a database object named in metadata or in a query: a table, system table, view,
 * synonym or alias. It holds the object's qualifier, owner, name, correlation name and display
 * mapping name, plus Vectors of columns, foreign keys and primary-key columns. Type flags come
 * from substring searches in a type string. Static helpers find a table in a Vector by name, by
 * mapping name, by qualifier/owner/name with or without a correlation name, or by correlation name
 * alone. Others build dot-joined qualified names whose parts are quoted through DbTools. The
 * show-mapping flag is pushed down to the columns and is read by PsqlSelColumn when it picks a
 * display name.
 */
package toolkit.db;

import java.util.Vector;

public class PsqlTable
{

    /**
     * Starts as a plain table with no names and fresh empty Vectors, so column and key methods can
     * be used at once.
     */
    public PsqlTable()
    {
        connection = null;
        qualifier = null;
        owner = null;
        name = null;
        correlationName = null;
        mappingName = null;
        isTable = true;
        isSystemTable = false;
        isView = false;
        isSynonym = false;
        isAlias = false;
        oData = null;
        bShowMappingName = false;
        isNotResolved = false;
        newVectors();
    }

    public PsqlTable(String qlf, String owner, String name, String type)
    {
        connection = null;
        qualifier = null;
        this.owner = null;
        this.name = null;
        correlationName = null;
        mappingName = null;
        isTable = true;
        isSystemTable = false;
        isView = false;
        isSynonym = false;
        isAlias = false;
        oData = null;
        bShowMappingName = false;
        isNotResolved = false;
        newVectors();
        qualifier = qlf;
        this.owner = owner;
        this.name = name;
        // A null type is treated as empty, which sets every flag false, including isTable that was
        // true by default.
        if(type == null)
            type = new String();
        // The checks are substring tests, so they can overlap. Example: "SYSTEM TABLE" contains
        // "TABLE", which makes both isTable and isSystemTable true; "VIEW" sets only isView.
        isTable = type.indexOf("TABLE") != -1;
        isSystemTable = type.indexOf("SYSTEM TABLE") != -1;
        isView = type.indexOf("VIEW") != -1;
        isSynonym = type.indexOf("SYNONYM") != -1;
        isAlias = type.indexOf("ALIAS") != -1;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String newowner)
    {
        owner = newowner;
    }

    public String getName()
    {
        return name;
    }

    public void setQualifier(String str)
    {
        qualifier = str;
    }

    public void setName(String str)
    {
        name = str;
    }

    public void setMappingName(String mname)
    {
        mappingName = mname;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    /**
     * A correlation name that is null or only spaces is ignored. Example: correlation "o" on table
     * "ORDERS" shows "o (ORDERS)".
     */
    public String getShowName()
    {
        String showname;
        if(bShowMappingName)
        {
            if(mappingName == null)
                showname = name;
            else
                showname = mappingName;
        } else
        {
            showname = name;
        }
        if(correlationName != null && correlationName.trim().length() != 0)
            return correlationName + " (" + showname + ")";
        else
            return showname;
    }

    /**
     * Unlike the no-argument version, the caller chooses whether to use the mapping name. A
     * non-blank correlation name replaces the name entirely instead of prefixing it, so
     * correlation "o" shows just "o".
     */
    public String getShowName(boolean bMapping)
    {
        String showname;
        if(bMapping)
        {
            if(mappingName == null)
                showname = name;
            else
                showname = mappingName;
        } else
        {
            showname = name;
        }
        if(correlationName != null && correlationName.trim().length() != 0)
            showname = correlationName;
        return showname;
    }

    /**
     * Uses the same substring rules as the four-argument constructor, and a null type again clears
     * every flag.
     */
    public void setType(String newtype)
    {
        if(newtype == null)
            newtype = new String();
        isTable = newtype.indexOf("TABLE") != -1;
        isSystemTable = newtype.indexOf("SYSTEM TABLE") != -1;
        isView = newtype.indexOf("VIEW") != -1;
        isSynonym = newtype.indexOf("SYNONYM") != -1;
        isAlias = newtype.indexOf("ALIAS") != -1;
    }

    public void copyTableTypesFrom(PsqlTable table)
    {
        // A null source leaves the flags unchanged.
        if(table == null)
            return;
        isTable = table.isTable();
        isSystemTable = table.isSystemTable();
        isView = table.isView();
        isSynonym = table.isSynonym();
        isAlias = table.isAlias();
    }

    public Vector getColumns()
    {
        return columns;
    }

    public PsqlColumn getColumnByName(String colname)
    {
        return getColumnByWhichName(colname, false);
    }

    public PsqlColumn getColumnByShowName(String colname)
    {
        return getColumnByWhichName(colname, true);
    }

    /**
     * Each column's mapping name must be non-null, because equals is called on it. The first match
     * in Vector order is returned.
     */
    public PsqlColumn getColumnByMappingName(String cmapname)
    {
        for(int i = 0; i < columns.size(); i++)
        {
            PsqlColumn column = (PsqlColumn)columns.elementAt(i);
            if(column.getMappingName().equals(cmapname))
                return column;
        }

        return null;
    }

    /**
     * The old Vector is emptied in place before being replaced, so anyone still holding it from
     * getColumns sees it empty. Passing the current Vector back in leaves the table with no
     * columns.
     */
    public void setColumns(Vector newcols)
    {
        if(columns != null)
            columns.removeAllElements();
        columns = newcols;
    }

    public static PsqlTable getTableByName(Vector vTables, String tableName)
    {
        return getTableByWitchName(vTables, tableName, false);
    }

    /**
     * Pushes the flag to every column present now. Columns added later through addPsqlColumn keep
     * their own setting.
     */
    public void setShowMappingName(boolean swmapname)
    {
        bShowMappingName = swmapname;
        for(int i = 0; i < columns.size(); i++)
            ((PsqlColumn)columns.elementAt(i)).setShowMappingName(swmapname);

    }

    public boolean isShowMappingName()
    {
        return bShowMappingName;
    }

    /**
     * Compares exactly against either the name or the mapping name and returns the first match.
     * Tables whose chosen name is null are skipped, and a null tableName never matches.
     */
    public static PsqlTable getTableByWitchName(Vector vTables, String tableName, boolean isUseMappingName)
    {
        if(vTables == null)
            return null;
        PsqlTable aTable = null;
        for(int i = 0; i < vTables.size(); i++)
        {
            aTable = (PsqlTable)vTables.elementAt(i);
            String cutname;
            if(isUseMappingName)
                cutname = aTable.getMappingName();
            else
                cutname = aTable.getName();
            if(cutname != null && cutname.equals(tableName))
                return aTable;
        }

        return null;
    }

    /**
     * Uses the stored qualifier, owner and name with default quoting. The level rules are those of
     * the static four-argument form.
     */
    public String getQaulifiedName(int QualifierLevel)
    {
        return getQaulifiedName(QualifierLevel, qualifier, owner, name);
    }

    /**
     * A non-blank correlation name is returned alone, quoted with the given strings, in place of
     * the qualified name.
     */
    public String getQaulifiedNameCorr(int QualifierLevel, String quoteStr0, String quoteStr1, String quoteStr3)
    {
        if(correlationName != null && correlationName.trim().length() != 0)
            return DbTools.quotedWhenNeed(correlationName, quoteStr0, quoteStr1, quoteStr3);
        else
            return getQaulifiedName(QualifierLevel, qualifier, owner, name, quoteStr0, quoteStr1, quoteStr3);
    }

    /**
     * Same choice as above, but with default quoting.
     */
    public String getQaulifiedNameCorr(int QualifierLevel)
    {
        if(correlationName != null && correlationName.trim().length() != 0)
            return DbTools.quotedWhenNeed(correlationName);
        else
            return getQaulifiedName(QualifierLevel);
    }

    public String getQaulifiedName(int QualifierLevel, String quoteStr0, String quoteStr1)
    {
        return getQaulifiedName(QualifierLevel, qualifier, owner, name, quoteStr0, quoteStr1);
    }

    public String getQaulifiedQuotedName(int QualifierLevel, String quoteStr1, String quoteStr2, String quoteStr3)
    {
        return getQaulifiedName(QualifierLevel, qualifier, owner, name, quoteStr1, quoteStr2, quoteStr3);
    }

    /**
     * Level 2 gives qualifier.owner.name, level 1 gives owner.name, and any other level gives the
     * name only. Null or empty parts are left out with their dot. Example: level 2, qualifier
     * null, owner "dbo", name "T" gives quotedWhenNeed("dbo") + "." + quotedWhenNeed("T").
     */
    public static String getQaulifiedName(int QualifierLevel, String q, String o, String n)
    {
        String qname = DbTools.quotedWhenNeed(n);
        switch(QualifierLevel)
        {
        case 2:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o) + "." + qname;
            if(q != null && q.length() > 0)
                qname = DbTools.quotedWhenNeed(q) + "." + qname;
            break;

        case 1:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o) + "." + qname;
            break;
        }
        return qname;
    }

    /**
     * Same level rules as the four-argument form, with the two caller-supplied quote strings
     * passed to every quotedWhenNeed call.
     */
    public static String getQaulifiedName(int QualifierLevel, String q, String o, String n, String quoteStr0, String quoteStr1)
    {
        String qname = DbTools.quotedWhenNeed(n, quoteStr0, quoteStr1);
        switch(QualifierLevel)
        {
        case 2:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o, quoteStr0, quoteStr1) + "." + qname;
            if(q != null && q.length() > 0)
                qname = DbTools.quotedWhenNeed(q, quoteStr0, quoteStr1) + "." + qname;
            break;

        case 1:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o, quoteStr0, quoteStr1) + "." + qname;
            break;
        }
        return qname;
    }

    /**
     * Same level rules again, with three quote strings passed through.
     */
    public static String getQaulifiedName(int QualifierLevel, String q, String o, String n, String quoteStr0, String quoteStr1, String quoteStr2)
    {
        String qname = DbTools.quotedWhenNeed(n, quoteStr0, quoteStr1, quoteStr2);
        switch(QualifierLevel)
        {
        case 2:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o, quoteStr0, quoteStr1, quoteStr2) + "." + qname;
            if(q != null && q.length() > 0)
                qname = DbTools.quotedWhenNeed(q, quoteStr0, quoteStr1, quoteStr2) + "." + qname;
            break;

        case 1:
            if(o != null && o.length() > 0)
                qname = DbTools.quotedWhenNeed(o, quoteStr0, quoteStr1, quoteStr2) + "." + qname;
            break;
        }
        return qname;
    }

    public boolean isTable()
    {
        return isTable;
    }

    public boolean isSystemTable()
    {
        return isSystemTable;
    }

    public boolean isView()
    {
        return isView;
    }

    public boolean isSynonym()
    {
        return isSynonym;
    }

    public boolean isAlias()
    {
        return isAlias;
    }

    public Vector getFKeys()
    {
        return vFKeys;
    }

    /**
     * Compares the referenced side of each foreign key (pkqlf, pkowner, pkname) with the
     * arguments. Null is treated as "" on both sides, null entries are skipped, and the first
     * match is returned.
     */
    public PsqlFKey findSameFKey(String refQualifier, String refSchema, String refTab)
    {
        for(int i = 0; i < vFKeys.size(); i++)
        {
            PsqlFKey fk2 = (PsqlFKey)vFKeys.elementAt(i);
            if(fk2 != null)
            {
                if(refQualifier == null)
                    refQualifier = "";
                if(refSchema == null)
                    refSchema = "";
                if(refTab == null)
                    refTab = "";
                if(refQualifier.equals(fk2.pkqlf != null ? fk2.pkqlf : "") && refSchema.equals(fk2.pkowner != null ? fk2.pkowner : "") && refTab.equals(fk2.pkname != null ? fk2.pkname : ""))
                    return fk2;
            }
        }

        return null;
    }

    public void addPsqlColumn(PsqlColumn newCol)
    {
        columns.addElement(newCol);
    }

    public void setDataObj(Object obj)
    {
        oData = obj;
    }

    public Object getDataObj()
    {
        return oData;
    }

    /**
     * An empty correlation name is stored as null. A name of only spaces is kept, but every reader
     * trims it and treats it as absent.
     */
    public void setCorrelationName(String newCorr)
    {
        if(newCorr != null && newCorr.length() <= 0)
            newCorr = null;
        correlationName = newCorr;
    }

    public String getCorrelationName()
    {
        return correlationName;
    }

    /**
     * Gives the name a column reference should use: the non-blank correlation name, else the table
     * name.
     */
    public String getNameCorr()
    {
        if(correlationName != null && correlationName.trim().length() != 0)
            return correlationName;
        else
            return name;
    }

    public Vector getPKeyCols()
    {
        return vPKeyCols;
    }

    /**
     * The copy is shallow. The three Vectors are cloned so adding or removing entries is
     * independent, but the column and key objects and oData stay shared. A null Vector becomes a
     * new empty one.
     */
    public PsqlTable getCopy()
    {
        PsqlTable newTable = new PsqlTable();
        newTable.connection = connection;
        newTable.qualifier = qualifier;
        newTable.owner = owner;
        newTable.name = name;
        newTable.correlationName = correlationName;
        newTable.mappingName = mappingName;
        newTable.columns = columns != null ? (Vector)columns.clone() : new Vector();
        newTable.vFKeys = vFKeys != null ? (Vector)vFKeys.clone() : new Vector();
        newTable.vPKeyCols = vPKeyCols != null ? (Vector)vPKeyCols.clone() : new Vector();
        newTable.isTable = isTable;
        newTable.isSystemTable = isSystemTable;
        newTable.isView = isView;
        newTable.isSynonym = isSynonym;
        newTable.isAlias = isAlias;
        newTable.oData = oData;
        newTable.isNotResolved = isNotResolved;
        return newTable;
    }

    /**
     * Null arguments become "", and null or blank values on the table side become "", so an unset
     * part matches an unset part. Arguments are not trimmed, so a blank argument matches nothing.
     * Example: (null, "dbo", "T", "o") finds a table named T with no qualifier, owner "dbo" and
     * correlation "o". The first full match is returned.
     */
    public static PsqlTable getTableByName(Vector tabs, String aQualifier, String aOwner, String aTableName, String corrName, boolean isUseMappingName)
    {
        if(tabs == null)
            return null;
        if(aQualifier == null)
            aQualifier = "";
        if(aOwner == null)
            aOwner = "";
        if(corrName == null)
            corrName = "";
        for(int i = 0; i < tabs.size(); i++)
        {
            PsqlTable aTab = (PsqlTable)tabs.elementAt(i);
            String cutName;
            if(isUseMappingName)
                cutName = aTab.getMappingName();
            else
                cutName = aTab.getName();
            if(cutName == null || !cutName.equals(aTableName))
                continue;
            String cutQualifier = aTab.getQualifier();
            if(cutQualifier == null)
                cutQualifier = "";
            if(cutQualifier.trim().length() == 0)
                cutQualifier = "";
            if(!cutQualifier.equals(aQualifier))
                continue;
            String cutOwner = aTab.getOwner();
            if(cutOwner == null)
                cutOwner = "";
            if(cutOwner.trim().length() == 0)
                cutOwner = "";
            if(!cutOwner.equals(aOwner))
                continue;
            String cutCorr = aTab.getCorrelationName();
            if(cutCorr == null)
                cutCorr = "";
            if(cutCorr.trim().length() == 0)
                cutCorr = "";
            if(cutCorr.equals(corrName))
                return aTab;
        }

        return null;
    }

    /**
     * Same matching as above but the correlation name is not compared. When one table appears
     * twice under different correlation names, the first entry in the Vector is returned.
     */
    public static PsqlTable getTableByName(Vector tabs, String aQualifier, String aOwner, String aTableName, boolean isUseMappingName)
    {
        if(tabs == null)
            return null;
        if(aQualifier == null)
            aQualifier = "";
        if(aOwner == null)
            aOwner = "";
        for(int i = 0; i < tabs.size(); i++)
        {
            PsqlTable aTab = (PsqlTable)tabs.elementAt(i);
            String cutName;
            if(isUseMappingName)
                cutName = aTab.getMappingName();
            else
                cutName = aTab.getName();
            if(cutName == null || !cutName.equals(aTableName))
                continue;
            String cutQualifier = aTab.getQualifier();
            if(cutQualifier == null)
                cutQualifier = "";
            if(cutQualifier.trim().length() == 0)
                cutQualifier = "";
            if(!cutQualifier.equals(aQualifier))
                continue;
            String cutOwner = aTab.getOwner();
            if(cutOwner == null)
                cutOwner = "";
            if(cutOwner.trim().length() == 0)
                cutOwner = "";
            if(cutOwner.equals(aOwner))
                return aTab;
        }

        return null;
    }

    public static PsqlTable getTableByTable(Vector tabs, PsqlTable aTable)
    {
        // Matches on the given table's qualifier, owner and real name, not on its mapping or
        // correlation name.
        if(aTable == null)
            return null;
        else
            return getTableByName(tabs, aTable.getQualifier(), aTable.getOwner(), aTable.getName(), false);
    }

    public static PsqlTable getTableByMappingName(Vector tables, String mappingName)
    {
        return getTableByWitchName(tables, mappingName, true);
    }

    /**
     * Requires an exact correlation match with no trimming. A null list or a null name gives null.
     */
    public static PsqlTable getTableByCorrName(Vector tables, String corrName)
    {
        if(tables == null || corrName == null)
            return null;
        PsqlTable aTable = null;
        for(int i = 0; i < tables.size(); i++)
        {
            aTable = (PsqlTable)tables.elementAt(i);
            String cutCorr = aTable.getCorrelationName();
            if(cutCorr != null && cutCorr.equals(corrName))
                return aTable;
        }

        return null;
    }

    public String getConnection()
    {
        return connection;
    }

    public void setConnection(String con_name)
    {
        connection = con_name;
    }

    public boolean isNotResolved()
    {
        return isNotResolved;
    }

    public void setNotResolved()
    {
        isNotResolved = true;
    }

    /**
     * Replaces the three Vectors with new empty ones. The old Vectors are left as they were for
     * anyone still holding them.
     */
    public void newVectors()
    {
        columns = new Vector();
        vFKeys = new Vector();
        vPKeyCols = new Vector();
    }

    /**
     * Compares either getShowName or getName of each column, which must be non-null, and returns
     * the first match.
     */
    public PsqlColumn getColumnByWhichName(String colname, boolean showname)
    {
        for(int i = 0; i < columns.size(); i++)
        {
            PsqlColumn column = (PsqlColumn)columns.elementAt(i);
            String cutcolname;
            if(showname)
                cutcolname = column.getShowName();
            else
                cutcolname = column.getName();
            if(cutcolname.equals(colname))
                return column;
        }

        return null;
    }

    public String connection;
    public String qualifier;
    public String owner;
    public String name;
    public String correlationName;
    public String mappingName;
    /**
     * The column, key and type fields and oData are transient; the name fields and connection are
     * not.
     */
    public transient Vector columns;
    public transient Vector vFKeys;
    public transient Vector vPKeyCols;
    public transient boolean isTable;
    public transient boolean isSystemTable;
    public transient boolean isView;
    public transient boolean isSynonym;
    public transient boolean isAlias;
    public transient Object oData;
    private boolean bShowMappingName;
    private transient boolean isNotResolved;
}
