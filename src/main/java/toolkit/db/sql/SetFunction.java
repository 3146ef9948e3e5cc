/*
 * Holds one parsed SQL set function and prints it back: COUNT(*) when countAstId is set, else
 * name, optional quantifier, argument.
 */
package toolkit.db.sql;

/**
 * COUNT(*) (countAstId), or funcName([quant] valExp).
 */
public class SetFunction {
	public String funcName = null;
	public String quant = null;
	public ValueExpression valExp = null;
	public boolean countAstId = false;

	public String toString() {
		if (countAstId)
			return "COUNT(*)";
		return funcName + "(" + (quant != null ? quant + " " : "") + valExp.toString() + ")";
	}
}
