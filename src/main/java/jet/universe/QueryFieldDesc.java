package jet.universe;

/**
 * Describes a field available to a query. iFieldType: 1 table column, 2 computed column,
 * 3 formula, 4 parameter; the table members are set for table columns only.
 */
public class QueryFieldDesc
{
    public int iFieldType = 0;
    public String strFieldName = null;
    public int iSqlType = 0;
    public int iPrecision = 0;
    public int iScale = 0;
    public int iNullable = 0;

    public boolean bTableAlias = false;
    public String strTableAlias = null;
    public String strTableQualifier = null;
    public String strTableOwner = null;
    public String strTableName = null;

    public QueryFieldDesc()
    {
    }
}
