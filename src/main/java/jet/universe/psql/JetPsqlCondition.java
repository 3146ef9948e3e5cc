package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One row of a search condition group, stored in a catalog: left operand, operator, right operand
 * and the logic word (AND, OR) that joins it to the next row.
 */
public class JetPsqlCondition extends JetObject
{
    public JetString left = new JetString(this, "left"); //$NON-NLS-1$
    public JetString operator = new JetString(this, "operator"); //$NON-NLS-1$
    public JetString right = new JetString(this, "right"); //$NON-NLS-1$
    public JetString logic = new JetString(this, "logic"); //$NON-NLS-1$

    public JetPsqlCondition()
    {
        super();
    }

    /**
     * row holds left, operator, right and the logic word, in that order.
     */
    public JetPsqlCondition(String[] row)
    {
        super();
        left.set(row[0]);
        operator.set(row[1]);
        right.set(row[2]);
        logic.set(row[3]);
    }

    public String[] getRow()
    {
        return new String[] { left.get(), operator.get(), right.get(), logic.get() };
    }
}
