/*
 * Represents one column chosen into a query's select list. It adds query-building state to a base
 * column: computed or aggregate expression flags, sort and group-by flags with their positions, a
 * hidden flag, a display mapping name and a list of conditions. The constructor snapshots the
 * owning table's name, qualifier, owner and correlation name into separate fields, so later
 * changes to that table do not reach those fields. getSqlColumnName renders the column for SQL
 * text. The static lookups search a Vector for a column by mapping name or by "table.column", and
 * getCopy duplicates the column together with a copy of its table.
 */
package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

public class PsqlSelColumn extends PsqlColumn
{

    public PsqlSelColumn()
    {
    }

    /**
     * The table may be null; the four table-derived fields then stay null. In that case a lookup
     * by database name later sees the table part as the text "null".
     */
    public PsqlSelColumn(PsqlTable table, String colname, int coltype, String coltypename, int precision, int length, int scale, 
            int radix, int nullable, String remarks)
    {
        super(colname, coltype, coltypename, precision, length, scale, radix, nullable, remarks);
        this.table = table;
        if(table != null)
        {
            sTableName = table.getName();
            qualifier = table.getQualifier();
            owner = table.getOwner();
            corr = table.getCorrelationName();
        }
    }

    public boolean isCompCol()
    {
        return bCompCol;
    }

    public void setCompCol(boolean isCompCol)
    {
        bCompCol = isCompCol;
    }

    public String getExpressionOfCompCol()
    {
        return sExpression;
    }

    public void setExpressionOfCompCol(String expression)
    {
        sExpression = expression;
    }

    public boolean isAggregateColumn()
    {
        return bAggrCompCol;
    }

    public void setAggregateColumn(boolean isAggregate)
    {
        // Turning the aggregate flag on also marks the column as computed. Turning it off leaves
        // the computed flag as it was.
        bAggrCompCol = isAggregate;
        if(bAggrCompCol)
            setCompCol(true);
    }

    public PsqlTable getPsqlTable()
    {
        return table;
    }

    /**
     * A computed column returns its expression as written, with no quoting, or "" when no
     * expression is set. Otherwise each part goes through DbTools.quotedWhenNeed, and the table
     * part uses the correlation name when one is set. Example: a table with correlation "t" and a
     * column "id" give quotedWhenNeed("t") + "." + quotedWhenNeed("id"). With no table, or a null
     * name, only the quoted name or "" comes back.
     */
    public String getSqlColumnName(boolean bUseQualifier)
    {
        if(isCompCol())
        {
            if(sExpression == null)
                return "";
            else
                return sExpression;
        }
        if(table != null)
        {
            String tabname = DbTools.quotedWhenNeed(table.getNameCorr());
            if(getName() != null)
                return tabname + "." + DbTools.quotedWhenNeed(getName());
        }
        if(getName() != null)
            return DbTools.quotedWhenNeed(getName());
        else
            return "";
    }

    public String getTableName()
    {
        return sTableName;
    }

    public String getTableCorrName()
    {
        return corr;
    }

    public Vector getConditionsVector()
    {
        return vConditions;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public boolean isAscent()
    {
        return bAscentId;
    }

    public void setAscent(boolean newAscent)
    {
        bAscentId = newAscent;
    }

    public boolean isSort()
    {
        return bSortId;
    }

    public void setSort(boolean newSort)
    {
        bSortId = newSort;
        // Turning sorting off resets the position to -1, the same "no position" value as the field
        // default. Turning it on keeps the old index, so the caller must also call setOrderIndex.
        if(!bSortId)
            iOrderIndex = -1;
    }

    public boolean isGrpBy()
    {
        return bGrpById;
    }

    public void setGrpBy(boolean newGrpBy)
    {
        bGrpById = newGrpBy;
        // Same rule as for sorting: clearing group-by resets its position to -1.
        if(!bGrpById)
            iGroupbyIndex = -1;
    }

    public boolean isHide()
    {
        return bHideId;
    }

    public void setHide(boolean b)
    {
        bHideId = b;
    }

    public int getOrderIndex()
    {
        return iOrderIndex;
    }

    public void setOrderIndex(int n)
    {
        iOrderIndex = n;
    }

    public int getGroupbyIndex()
    {
        return iGroupbyIndex;
    }

    public void setGroupbyIndex(int n)
    {
        iGroupbyIndex = n;
    }

    public String toString()
    {
        return "PsqlSelColumn:" + name + "(" + mappingName + ")";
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
     * When a table is attached, that table's show-mapping flag decides: the mapping name is used
     * if the flag is set and a mapping name exists, otherwise the raw name. Without a table, the
     * mapping name is preferred whenever it is set. Both branches read this class's mappingName
     * field, not the base class one.
     */
    public String getShowName()
    {
        if(table != null)
            if(table.isShowMappingName())
            {
                if(mappingName == null)
                    return name;
                else
                    return mappingName;
            } else
            {
                return name;
            }
        if(mappingName != null)
            return mappingName;
        else
            return name;
    }

    public static PsqlSelColumn getSelColByDBColumnName(Vector columns, String dbname)
    {
        return getSelColByName(columns, dbname, false);
    }

    public static PsqlSelColumn getSelColByMappingName(Vector columns, String mappingname)
    {
        return getSelColByName(columns, mappingname, true);
    }

    // Matches either the mapping name or "table.column", depending on byMappingName.
    public static PsqlSelColumn getSelColByName(Vector columns, String name, boolean byMappingName)
    {
        if(columns == null || name == null)
            return null;
        // Scans in Vector order and returns the first match. Each element is cast to
        // PsqlSelColumn.
        for(int i = 0; i < columns.size(); i++)
        {
            PsqlSelColumn aColumn = (PsqlSelColumn)columns.elementAt(i);
            String currentName;
            if(byMappingName)
                currentName = aColumn.getMappingName();
            else
                currentName = aColumn.getTableName() + "." + aColumn.getName();
            if(currentName != null && currentName.equals(name))
                return aColumn;
        }

        return null;
    }

    public PsqlSelColumn getCopy()
    {
        // The table copy feeds the constructor, which re-reads the name fields from it. The lines
        // below then overwrite those fields with this column's own snapshot values.
        PsqlSelColumn newColumn = new PsqlSelColumn(table != null ? table.getCopy() : null, getName(), type, type_name, precision, length, scale, radix, nullable, remarks);
        newColumn.bCompCol = bCompCol;
        newColumn.bAggrCompCol = bAggrCompCol;
        newColumn.sExpression = sExpression;
        newColumn.bSortId = bSortId;
        newColumn.bAscentId = bAscentId;
        newColumn.iOrderIndex = iOrderIndex;
        newColumn.bGrpById = bGrpById;
        newColumn.iGroupbyIndex = iGroupbyIndex;
        newColumn.bHideId = bHideId;
        newColumn.tableIndex = tableIndex;
        newColumn.qualifier = qualifier;
        newColumn.owner = owner;
        newColumn.corr = corr;
        newColumn.sTableName = sTableName;
        // Cloning the conditions Vector lets conditions be added or removed on the copy without
        // touching the original. The condition objects themselves stay shared.
        newColumn.vConditions = (Vector)vConditions.clone();
        newColumn.mappingName = mappingName;
        // This class declares its own mappingName, which hides the base class field. The base
        // value therefore has to be carried across separately.
        newColumn.setSuperMappingName(super.mappingName);
        newColumn.isNotResolved = isNotResolved;
        return newColumn;
    }

    /**
     * Takes the text before the first "(", trims it, upper-cases it and checks it against five
     * aggregate names. Example: " sum (amount)" gives "SUM", so true. "amount" has no "(", so its
     * whole text "AMOUNT" is compared and the result is false. An empty string has no tokens and
     * returns false.
     */
    public static boolean isAggrExpression(String expr)
    {
        StringTokenizer strTK = new StringTokenizer(expr, "(");
        if(strTK.hasMoreTokens())
        {
            String colname = strTK.nextToken().trim().toUpperCase();
            if(colname.equals("COUNT"))
                return true;
            if(colname.equals("SUM"))
                return true;
            if(colname.equals("MIN"))
                return true;
            if(colname.equals("MAX"))
                return true;
            if(colname.equals("AVG"))
                return true;
        }
        return false;
    }

    public boolean isNotResolved()
    {
        return isNotResolved;
    }

    /**
     * Gives the base class display name, bypassing the override above.
     */
    public String getSuperShowName()
    {
        return super.getShowName();
    }

    public String getSuperMappingName()
    {
        return super.mappingName;
    }

    public void setSuperMappingName(String mname)
    {
        super.mappingName = mname;
    }

    public void setNotResolved()
    {
        isNotResolved = true;
    }

    public boolean bCompCol = false;
    public boolean bAggrCompCol = false;
    public String sExpression = null;
    public boolean bSortId = false;
    public boolean bAscentId = false;
    /**
     * -1 means the column has no ORDER BY position. The same holds for iGroupbyIndex with GROUP
     * BY.
     */
    public int iOrderIndex = -1;
    public boolean bGrpById = false;
    public int iGroupbyIndex = -1;
    public boolean bHideId = false;
    public String qualifier = null;
    public String owner = null;
    public String corr = null;
    public String sTableName = null;
    /**
     * The table reference is transient, while the name snapshot fields above are not.
     */
    public transient PsqlTable table = null;
    public int tableIndex = 0;
    /**
     * Starts non-null, and getCopy relies on that when it clones this Vector.
     */
    public Vector vConditions = new Vector();
    public String mappingName = null;
    public transient boolean isTypeSet = false;
    protected transient boolean isNotResolved = false;
}
