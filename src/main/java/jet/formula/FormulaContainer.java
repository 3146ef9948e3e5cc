package jet.formula;

import jet.connect.DbColDesc;

/**
 * What a formula needs from its owner while it is parsed: the other formulas, the parameters,
 * the database fields and the table of global variables.
 */
public interface FormulaContainer {
    public JetRptFormula getFormula(String name);
    public SymbolInfo getParameterType(String name);
    public DbColDesc getDbSQLType(String fieldName);
    public VarsTable getGVarTable();
}
