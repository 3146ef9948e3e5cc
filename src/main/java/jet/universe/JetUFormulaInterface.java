package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

/**
 * A catalog entity that is evaluated as a formula: formulas, summaries and where formulas.
 */
public interface JetUFormulaInterface
{
    public String getExpression();

    public FormulaInfo getFormulaInfo();

    public Vector getRefFormuFld();
}
