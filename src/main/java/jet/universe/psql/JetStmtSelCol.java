package jet.universe.psql;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

/**
 * The stored form of a computed column of a visual query, or of a result column of a file query.
 */
public class JetStmtSelCol extends JetPsqlColumn
{
    public JetStmtSelCol()
    {
        super();
    }

    public JetStmtSelCol(PsqlSelColumn col)
    {
        super();
        initFromColumn(col);
    }

    public PsqlSelColumn makeCompCol()
    {
        PsqlSelColumn col = new PsqlSelColumn();
        fillColumn(col);
        return col;
    }

    public StmtSelCol makeStmtSelCol()
    {
        StmtSelCol col = new StmtSelCol();
        fillColumn(col);
        return col;
    }
}
