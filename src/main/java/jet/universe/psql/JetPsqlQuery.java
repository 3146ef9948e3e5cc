/*
 * Stores a PsqlQuery as a tree of persistent properties and child objects. initFromPsqlQuery
 * copies its scalar settings into the JetNumber, JetString and JetBoolean fields and adds one
 * child each for its tables, selected columns, joins, AND conditions and search-condition groups.
 * delete tears the tree down from the children up and detaches it from an owning JetUQuery, while
 * clearMem deletes every node and drops the property references.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUQuery;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class JetPsqlQuery extends JetSet
{
    /**
     * Each property is created with this set as owner and a key string; some keys differ from the
     * field names, for example bStateOfUnqualifiedName uses "isQualifiedName".
     */
    public JetNumber ver = new JetNumber(this, "ver"); //$NON-NLS-1$
    public JetString mappingName = new JetString(this, "mappingName"); //$NON-NLS-1$
    public JetString extWhere = new JetString(this, "extWhere"); //$NON-NLS-1$
    public JetString replWhere = new JetString(this, "replWhere"); //$NON-NLS-1$
    public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "isQualifiedName"); //$NON-NLS-1$
    public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "isJoinOnFKey"); //$NON-NLS-1$
    public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "isJoinOnPKey"); //$NON-NLS-1$
    public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "isJoinOnName"); //$NON-NLS-1$
    public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "isShowTableName"); //$NON-NLS-1$
    public JetBoolean bShowMappingName = new JetBoolean(this, "isShowMappingName"); //$NON-NLS-1$
    public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "isProhibitCartesianProducts"); //$NON-NLS-1$
    public JetBoolean bDistinct = new JetBoolean(this, "isDistinct"); //$NON-NLS-1$

    public JetPsqlQuery()
    {
        super();
    }

    /**
     * Builds the whole tree at once from psqlQuery.
     */
    public JetPsqlQuery(PsqlQuery psqlQuery)
    {
        super();
        initFromPsqlQuery(psqlQuery);
    }

    /**
     * Walking the children from the last one back means removals cannot shift the positions still
     * to be visited. Children go before super.delete, and only a JetUQuery parent is told to
     * remove this query afterwards.
     */
    public void delete()
    {
        // Remove children, last first
        Vector children = this.getChildren();
        for (int iChild = children.size() - 1; iChild >= 0; --iChild)
        {
            JetObject child = (JetObject)children.elementAt(iChild);
            remove(child);
        }
        super.delete();

        // remove from the owning query
        JetContainable father = getParent();

        if (father != null && father instanceof JetUQuery)
            ((JetUQuery)father).remove(this);
    }

    public void initFromPsqlQuery(PsqlQuery psqlQuery)
    {
        ver.set(1);

        mappingName.set(psqlQuery.getMappingName());

        extWhere.set(psqlQuery.getExtendedWhere());
        replWhere.set(psqlQuery.getReplacedWhere());
        bDistinct.set(psqlQuery.isDistinct());

        bStateOfUnqualifiedName.set(psqlQuery.getStateOfUnqualifiedName());
        bStateOfJoinOnForeignKeys.set(psqlQuery.getStateOfJoinOnForeignKeys());
        bStateOfJoinOnPrimaryKey.set(psqlQuery.getStateOfJoinOnPrimaryKey());
        bStateOfJoinOnLikeName.set(psqlQuery.getStateOfJoinOnLikeName());
        bStateOfShowTableNames.set(psqlQuery.getStateOfShowTableNames());
        bShowMappingName.set(psqlQuery.isShowMappingName());
        bStateOfProhibitCartesianProducts.set(psqlQuery.getStateOfProhibitCartesianProducts());

        Vector tables = psqlQuery.getPsqlTablesVector();
        for (int i = 0, size = tables.size(); i < size; ++i)
        {
            PsqlTable obj = (PsqlTable)tables.elementAt(i);
            add(new JetPsqlTable(obj), -1);
        }

        Vector columns = psqlQuery.getSelColsVector();
        for (int i = 0, size = columns.size(); i < size; ++i)
        {
            PsqlSelColumn col = (PsqlSelColumn)columns.elementAt(i);
            // Computed columns become JetStmtSelCol children unless they are RptPsqlFormulaColumn;
            // those, and ordinary columns, become JetPsqlSelColumn with the query passed along.
            if (col.isCompCol() && !(col instanceof RptPsqlFormulaColumn))
                add(new JetStmtSelCol(col), -1);
            else
                add(new JetPsqlSelColumn(psqlQuery, col), -1);
        }

        Vector joins = psqlQuery.getPsqlJoinsVector();
        for (int i = 0, size = joins.size(); i < size; ++i)
        {
            PsqlJoin join = (PsqlJoin)joins.elementAt(i);
            add(new JetPsqlJoin(join), -1);
        }

        // The conditions vector is flat, four entries per condition: column expression, operator,
        // search condition and field resource name. The loop advances i three times inside and
        // once in the for, so a trailing group with fewer than four entries is dropped; for
        // example, size 6 yields one condition, because the second group stops after its operator
        // with i = 6.
        Vector conditions = psqlQuery.getAndExpressionVector();
        for (int i = 0, size = conditions.size(); i < size; ++i)
        {
            String sel_col_expr = (String)conditions.elementAt(i++);
            if (i >= size)
                break;

            String operator = (String)conditions.elementAt(i++);
            if (i >= size)
                break;

            String search_cond = (String)conditions.elementAt(i++);
            if (i >= size)
                break;

            String field_resource_name = (String)conditions.elementAt(i);

            add(new JetPsqlAndCondition(sel_col_expr, operator, search_cond, field_resource_name), -1);
        }

        Vector condGroups = psqlQuery.getSearchConditionGroups();
        // A query without search-condition groups ends here.
        if (condGroups == null)
            return;

        for (int i = 0, size = condGroups.size(); i < size; ++i)
        {
            Vector group = (Vector)condGroups.elementAt(i);
            add(new JetSCGroup(group), -1);
        }
    }

    public void clearMem()
    {
        // Deletes every node the iterator yields, then nulls the property fields, so methods that
        // use those fields, such as initFromPsqlQuery, fail afterwards.
        TreeIterater iter = new TreeIterater(this, true);

        JetObject next = null;

        while ((next = (JetObject)iter.next()) != null)
        {
            next.delete(); // dispose children
        }

        ver = null;
        mappingName = null;

        extWhere = null;
        replWhere = null;

        bDistinct = null;
        bStateOfUnqualifiedName = null;
        bStateOfJoinOnForeignKeys = null;
        bStateOfJoinOnPrimaryKey = null;
        bStateOfJoinOnLikeName = null;
        bStateOfShowTableNames = null;
        bShowMappingName = null;
        bStateOfProhibitCartesianProducts = null;
    }

}
