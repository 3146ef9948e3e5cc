package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;

/**
 * The stored form of a join of a visual query: the two tables by index, the two columns by
 * mapping name, the operator and the outer-join settings.
 */
public class JetPsqlJoin extends JetObject
{
    JetNumber tableFrom = new JetNumber(this, "tableFrom"); //$NON-NLS-1$
    JetNumber tableTo = new JetNumber(this, "tableTo"); //$NON-NLS-1$
    JetNumber columnFrom = new JetNumber(this, "columnFrom"); //$NON-NLS-1$
    JetNumber columnTo = new JetNumber(this, "columnTo"); //$NON-NLS-1$
    JetString colFrom = new JetString(this, "colFrom"); //$NON-NLS-1$
    JetString colTo = new JetString(this, "colTo"); //$NON-NLS-1$
    JetString operator = new JetString(this, "operator"); //$NON-NLS-1$
    JetNumber outerJoin = new JetNumber(this, "outerJoin"); //$NON-NLS-1$
    JetBoolean sql92 = new JetBoolean(this, "isSql92", true); //$NON-NLS-1$
    JetBoolean selfJoin = new JetBoolean(this, "isSelfJoin"); //$NON-NLS-1$

    public JetPsqlJoin()
    {
        super();
    }

    public JetPsqlJoin(PsqlJoin join)
    {
        super();
        tableFrom.set(join.getIndexOfTableFrom());
        tableTo.set(join.getIndexOfTableTo());
        columnFrom.set(join.getIndexOfColumnFrom());
        columnTo.set(join.getIndexOfColumnTo());
        colFrom.set(columnName(join.getColumnFrom(), join.sColFrom));
        colTo.set(columnName(join.getColumnTo(), join.sColTo));
        operator.set(join.strOperator);
        outerJoin.set(join.getOuterJoin());
        sql92.set(join.isSql92());
        selfJoin.set(join.isSelfJoin());
    }

    /**
     * Stored queries are read back with version 1, which finds join columns by mapping name.
     */
    private static String columnName(PsqlColumn col, String name)
    {
        if (col != null && col.getMappingName() != null)
            return col.getMappingName();
        return name;
    }

    public PsqlJoin makePsqlJoin(int ver)
    {
        PsqlJoin join = new PsqlJoin();
        join.setIndexOfTableFrom(tableFrom.get());
        join.setIndexOfTableTo(tableTo.get());
        join.idxColFrom = columnFrom.get();
        join.idxColTo = columnTo.get();
        join.sColFrom = colFrom.get();
        join.sColTo = colTo.get();
        join.strOperator = operator.get();
        join.setOuterJoin(outerJoin.get());
        join.setSql92(sql92.get());
        join.setSelfJoin(selfJoin.get());
        return join;
    }
}
