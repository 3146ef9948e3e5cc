package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A query field whose value is a catalog formula; the column name is the formula's name.
 */
public class JetUFmlQueryField extends JetUQueryField
{
    public JetUFmlQueryField()
    {
    }

    public JetUFmlQueryField(String name, String desc, PsqlSelColumn col)
    {
        super(name, desc, col);
    }

    public String getFomulaName()
    {
        return getFldName();
    }

    /**
     * The formula of the database this field stands for, or null when it is gone.
     */
    public JetUFormula getFormula()
    {
        JetUDatabase db = getDatabase();
        return db != null ? db.getFormulaByResourceName(getFomulaName()) : null;
    }

    public String getDefaultMapingName()
    {
        return getQueryName() + "_" + getFomulaName();
    }
}
