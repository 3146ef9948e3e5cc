package jet.universe.psql;

/**
 * One and-expression of a visual query, stored in a catalog: the logic word that joins it to the
 * one before (empty for the first), the column, the operator and the value.
 */
public class JetPsqlAndCondition extends JetPsqlCondition
{
    public JetPsqlAndCondition()
    {
        super();
    }

    public JetPsqlAndCondition(String logic, String left, String operator, String right)
    {
        super();
        this.logic.set(logic);
        this.left.set(left);
        this.operator.set(operator);
        this.right.set(right);
    }
}
