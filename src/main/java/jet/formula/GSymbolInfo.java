package jet.formula;

/**
 * A global variable: a symbol that also knows the formula that declared it. System variables
 * have no declaring formula.
 */
public class GSymbolInfo extends SymbolInfo
{
    protected String declareFormula;

    public GSymbolInfo(String declareFormula, String n, String e, int t, int g, int a, int h, boolean is, int pe, int sc)
    {
        super(n, e, t, g, a, h, is, pe, sc);
        this.declareFormula = declareFormula;
    }

    public String getDeclareFormula()
    {
        return declareFormula;
    }

    public Object clone()
    {
        return new GSymbolInfo(declareFormula, name, expr, type, ghost, attr, host, isSum, precise, scale);
    }
}
