package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A query field computed by an SQL expression (a computed column of the visual query).
 */
public class JetUCompColQueryField extends JetUQueryField implements JetUDBField
{
    public JetUCompColQueryField()
    {
    }

    public JetUCompColQueryField(String name, String desc, PsqlSelColumn col)
    {
        super(name, desc, col);
    }

    /**
     * The SQL expression of the column.
     */
    public String getExpression()
    {
        return col != null ? col.getExpressionOfCompCol() : null;
    }

    /**
     * A computed column belongs to no table.
     */
    public String getTableName()
    {
        return null;
    }

    public JetUTableView getTable()
    {
        return null;
    }

    public String getDefaultMapingName()
    {
        return getQueryName() + "_" + getFldName();
    }
}
