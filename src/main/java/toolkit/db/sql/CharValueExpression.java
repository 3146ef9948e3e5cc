/*
 * Joins a CharFactor with an optional continuation charVal1; both string forms concatenate the
 * two, and isLocal is true when either part is local.
 */
package toolkit.db.sql;

public class CharValueExpression {
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;
public CharValueExpression() {
}

public boolean isLocal( NameFinder nf )
{
	boolean brtn = true;
	brtn = cf.isLocal(nf);
	if (charVal1 != null)
	{
		brtn |= charVal1.isLocal(nf);
	};
	return brtn;
};

public String toFmlString() {
	if (charVal1 == null)
		return cf.toFmlString();
	else
		return cf.toFmlString()+charVal1.toFmlString();
}

public String toString() {
	if (charVal1 == null)
		return cf.toString();
	else
		return cf.toString()+charVal1.toString();
}
}
