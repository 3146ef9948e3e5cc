package jet.universe.psql;

import jet.controls.JetNumber;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

/**
 * The stored form of a select-list column that is a table column or a catalog formula. The table
 * is kept by its index in the query and by its mapping name, which the query checks on reading.
 */
public class JetPsqlSelColumn extends JetPsqlColumn
{
    JetNumber tableIndex = new JetNumber(this, "tableIndex"); //$NON-NLS-1$

    public JetPsqlSelColumn()
    {
        super();
    }

    public JetPsqlSelColumn(PsqlQuery psqlQuery, PsqlSelColumn col)
    {
        super();
        initFromColumn(col);
        if (col.table != null)
        {
            tableIndex.set(psqlQuery.getPsqlTablesVector().indexOf(col.table));
            tableName.set(col.table.getMappingName());
        }
        else
            tableIndex.set(col.tableIndex);
    }

    /**
     * A formula column comes back as an RptPsqlFormulaColumn, which the query binds to its
     * formula by name; ver is the version of the stored query.
     */
    public PsqlSelColumn makePsqlSelColumn(int ver)
    {
        PsqlSelColumn col = compCol.get() ? new RptPsqlFormulaColumn() : new PsqlSelColumn();
        fillColumn(col);
        col.tableIndex = tableIndex.get();
        return col;
    }
}
