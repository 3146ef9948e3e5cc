package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

/**
 * The stored form of a file query: the SQL file, its statement and one JetStmtSelCol child per
 * result column.
 */
public class JetFileQuery extends JetSet
{
    public JetString mappingName = new JetString(this, "mappingName"); //$NON-NLS-1$
    public JetString file = new JetString(this, "file"); //$NON-NLS-1$
    public JetString stmt = new JetString(this, "stmt"); //$NON-NLS-1$

    public JetFileQuery()
    {
        super();
    }

    public void init(FileQuery fq)
    {
        mappingName.set(fq.mappingName);
        file.set(fq.filename);
        stmt.set(fq.stmt);

        Vector columns = fq.getColumns();
        for (int i = 0, size = columns.size(); i < size; ++i)
            add(new JetStmtSelCol((StmtSelCol)columns.elementAt(i)), -1);
    }

    /**
     * Drops the column children once the file query has been read from them.
     */
    public void clearMem()
    {
        Vector children = getChildren();
        for (int i = children.size() - 1; i >= 0; --i)
        {
            JetObject child = (JetObject)children.elementAt(i);
            remove(child);
            child.delete();
        }
    }
}
