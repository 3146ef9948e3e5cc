/*
 * Holds one operand of a character expression, and type says how obj is read: a
 * ValueExpressionPrimary for ValuePrimary, a plain String for the literal and function kinds.
 */
package toolkit.db.sql;

public class CharPrimary {
	public static final int	ValuePrimary = 0;
	public static final int	StringLit = 1;
	public static final int NStringLit = 2;
	public static final int StringFunc = 3;
	public int type;
	public Object obj = null;
	public CharPrimary() 
	{
		type = ValuePrimary;
	}
	/**
	 * Only the ValuePrimary kind can be local; the string kinds and any unknown type give false.
	 */
	public boolean isLocal( NameFinder nf )
	{
		boolean brtn = false;
		switch (type) {
			case ValuePrimary : {
				brtn = ((ValueExpressionPrimary)obj).isLocal(nf);
				break;
			}
			case StringLit : 
			case NStringLit :
			case StringFunc : {
				brtn = false;
				break;
			}
		}
		return brtn;
	}
	
	public String toFmlString()
	{
		switch (type) {
			case ValuePrimary : return ((ValueExpressionPrimary)obj).toFmlString();
			case StringLit : return (String)obj;
			case NStringLit : return (String)obj;
			case StringFunc : return (String)obj;
		};
		// Reached only for a type outside the four constants.
		return "Error in CharPrimary!!";
		}
	public String toString()
	{
		switch (type) {
			case ValuePrimary : return ((ValueExpressionPrimary)obj).toString();
			case StringLit : return (String)obj;
			case NStringLit : return (String)obj;
			case StringFunc : return (String)obj;
		};
		return "Error in CharPrimary!!";
	};
}
