/*
 * Builds a summary formula that reads a precomputed aggregate of one field, optionally per group.
 * setExpression stores the aggregate, field and group names in upper case, and must run before
 * parseFormula. parseFormula resolves them against formulas, database fields and parameters, works
 * out the result type, registers the needed aggregations in formulainfo.refAggregation and keeps
 * an AggDesc. At run time exec copies the value for that AggDesc from the formula object's
 * aggregator into the record's cell.
 */
package jet.formula;

import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptSummary extends JetRptFormula {
    AggDesc aggdesc = null;
    private String aggName;
    private String fldname;
    private String groupName;

    /**
     * Finds the result cell by column descriptor. If that lookup throws, it looks the cell up by
     * name and caches its column index in colDesc for later records.
     */
    public void exec(JavaFormula object) {
        DbValue agg = null;

        try {
            agg = object.rec.getCell(this.colDesc);
        } catch (Exception e) {
            agg = object.rec.getCell(this.name.get());
            this.colDesc.setColIndex(agg.getColDesc().getColIndex());
        }

        if(this.formulainfo.aggdesc == null) {
            // Without an aggregate descriptor, which means no parse has succeeded, the cell is set
            // to null.
            agg.bNull = true;
        } else {
            agg.set(object.agg.getAggValue(this.formulainfo.aggdesc));
        }

    }

    public JetRptSummary() {
    }

    public JetRptSummary(String name, String expr, FormulaContainer container, FormulaInfo formulainfo) {
        this(name, expr, container);
        this.formulainfo = formulainfo;
    }

    public JetRptSummary(String name, String expr, FormulaContainer container) {
        this.name.set(name);
        this.expr.set(expr);
        this.container = container;
    }

    public void parseFormula(FormulatoJava ftoj) throws FormulaSyntaxErrorException {
        // parseDone makes repeat calls do nothing. parsing stays set while references are
        // resolved, so reaching this method again mid-parse, as with a formula that refers back to
        // itself, throws message FML_38.
        if(!this.parseDone) {
            if(this.parsing) {
                throw new FormulaSyntaxErrorException(this.getName(), JResource.getMessage("FML_38", this.getName()));
            } else {
                this.parsing = true;
                try {
                    this.formulainfo = new FormulaInfo();
                    SymbolInfo fieldInfo = this.resolveSymbol(this.fldname, ftoj);
                    SymbolInfo groupInfo = null;

                    // An unresolvable group is tolerated, and its own name is then used as the
                    // group-by key.
                    try {
                        groupInfo = this.resolveSymbol(this.groupName, ftoj);
                    } catch (Exception e) {
                        ;
                    }

                    this.formulainfo.formulatype = this.resolveType(fieldInfo, groupInfo);
                    String groupbyName;
                    // The group-by key is the resolved group symbol name, else the raw group name,
                    // both in upper case; with a null or empty group it is "REPORT".
                    if(this.groupName != null && !this.groupName.equals("")) {
                        if(groupInfo == null) {
                            groupbyName = this.groupName.toUpperCase();
                        } else {
                            groupbyName = groupInfo.getSymName().toUpperCase();
                        }
                    } else {
                        groupbyName = "REPORT";
                    }

                    if(!this.formulainfo.GroupbyNames.contains(groupbyName)) {
                        this.formulainfo.GroupbyNames.addElement(groupbyName);
                    }

                    // mapCode receives the aggregate name, the field, the group key, and whether
                    // the field's attribute is 6.
                    Aggregation[] agg = Aggregation.mapCode(this.aggName, fieldInfo.getSymName().toUpperCase(), groupbyName, fieldInfo.getAttr() == 6);
                    AggDesc rootAggDesc = agg[0].getAggDesc();
                    int aggIdx = -1;
                    // Walks the aggregations from last to first. Each one not yet in
                    // refAggregation (found by Vector.indexOf, so by equals) is appended; when an
                    // equal one is already present, that stored instance replaces the new one, so
                    // both refer to one shared object.
                    int i = agg.length - 1;

                    while(i >= 0) {
                        int j = this.formulainfo.refAggregation.indexOf(agg[i]);
                        if(j == -1) {
                            this.formulainfo.refAggregation.addElement(agg[i]);
                            if(agg[i] instanceof CompondAggregation) {
                                Aggregation[] childAggs = ((CompondAggregation)agg[i]).getUsedAggs();

                                // For a newly added compound aggregation, each used aggregation
                                // from index 1 on gets aggidx set to its position in
                                // refAggregation, or -1 if it is absent.
                                for(j = 1; j < childAggs.length; ++j) {
                                    childAggs[j].getAggDesc().aggidx = this.formulainfo.refAggregation.indexOf(childAggs[j]);
                                }
                            }
                        } else {
                            agg[i] = (Aggregation)this.formulainfo.refAggregation.elementAt(j);
                        }

                        --i;
                    }

                    this.formulainfo.isGroupby = true;
                    this.formulainfo.aggdesc = new AggDesc(rootAggDesc.fieldname, rootAggDesc.groupname, rootAggDesc.aggCode);
                    this.parseDone = true;
                    this.parsing = false;
                    this.formulainfo.parseOK = this.parseDone;
                } catch (Exception e) {
                    // Any failure, including the checked exception from resolveSymbol, resets both
                    // flags so a later call can parse again, and is rethrown as a syntax error
                    // carrying its message.
                    this.parsing = this.parseDone = false;
                    this.aggdesc = null;
                    throw new FormulaSyntaxErrorException(this.getName(), e.getMessage());
                }
            }
        }
    }

    /**
     * aggName and fieldname must not be null; groupname may be.
     */
    public void setExpression(String aggName, String fieldname, String groupname) {
        this.aggName = aggName.toUpperCase();
        this.fldname = fieldname.toUpperCase();
        this.groupName = groupname == null?null:groupname.toUpperCase();
    }

    /**
     * Looks up the aggregate's overload for the field's data type, plus code 5 for the group when
     * one was resolved. A variance result type is replaced by the field's own type, and if the
     * lookup fails the type stays 0. The result is named after this summary and has attribute 6.
     */
    private SymbolInfo resolveType(SymbolInfo info, SymbolInfo info1) {
        int k = 0;
        int[] dataType = new int[info1 == null?1:2];
        dataType[0] = info.getDataType();
        if(info1 != null) {
            dataType[1] = 5;
        }

        try {
            int resultType = ((Integer)formula.findOverload(this.aggName, dataType, formula.functions2)[0]).intValue();
            k = DataTypeDef.isVariance(resultType)?dataType[0]:resultType;
        } catch (Exception e) {
            ;
        }

        return new SymbolInfo(this.getName().toUpperCase(), null, k, -1, 6, -1, true);
    }

    /**
     * Resolves a name as a formula first, then as a database field, then as a parameter, and
     * records it in the matching ref list. A formula reference also ORs in that formula's isGlobal
     * and isGroupby flags and appends all of its group-by names.
     */
    private SymbolInfo resolveSymbol(String name, FormulatoJava ftoj) {
        Object info = null;

        try {
            FormulaInfo formulaInfo = this.getFormula(name).getFormulaInfo(ftoj);
            info = formulaInfo.formulatype;
            this.formulainfo.refFormula.addElement(name);
            this.formulainfo.isGlobal = this.formulainfo.isGlobal?true:formulaInfo.isGlobal;
            this.formulainfo.isGroupby = this.formulainfo.isGroupby?true:formulaInfo.isGroupby;
            int count = formulaInfo.GroupbyNames.size();

            for(int i = 0; i < count; ++i) {
                this.formulainfo.GroupbyNames.addElement((String)formulaInfo.GroupbyNames.elementAt(i));
            }
        } catch (Exception e) {
            try {
                info = this.getDbFieldInfo(name);
                this.formulainfo.refDBfield.addElement(name);
            } catch (Exception e1) {
                try {
                    info = this.getParameterInfo(name);
                    this.formulainfo.refParameter.addElement(name);
                } catch (Exception e2) {
                    throw sneakyThrow(new Exception("No such field \'" + name + "\'\n"));
                }
            }
        }

        return (SymbolInfo)info;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
