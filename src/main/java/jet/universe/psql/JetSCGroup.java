package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;

/**
 * A group of search conditions (a parenthesized part of a where condition), stored in a catalog
 * as one JetPsqlCondition child per row.
 */
public class JetSCGroup extends JetSet
{
    public JetSCGroup()
    {
        super();
    }

    /**
     * group holds one String[4] per row: left, operator, right, logic.
     */
    public JetSCGroup(Vector group)
    {
        super();
        for (int i = 0, size = group.size(); i < size; ++i)
            add(new JetPsqlCondition((String[])group.elementAt(i)), -1);
    }

    /**
     * The rows as String[4] each, or null when the group has none.
     */
    public Vector getGroup()
    {
        Vector children = getChildren();
        Vector group = null;
        for (int i = 0, size = children.size(); i < size; ++i)
        {
            JetObject child = (JetObject)children.elementAt(i);
            if (child instanceof JetPsqlCondition)
            {
                if (group == null)
                    group = new Vector();
                group.addElement(((JetPsqlCondition)child).getRow());
            }
        }
        return group;
    }
}
