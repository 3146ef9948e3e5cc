/*
 * Holds a numeric operand with an optional sign string placed before it in both string forms;
 * isLocal defers to numPrim.
 */
package toolkit.db.sql;

public class Factor {
public String sign = null;
public NumericPrimary numPrim = null;
public Factor() {
}
public boolean isLocal( NameFinder nf )
{
	return numPrim.isLocal(nf);
}
public String toFmlString()
{
	String rtn = "";
	if (sign != null) 
	{
		rtn = sign;
	}
	return rtn + numPrim.toFmlString();
}
public String toString()
{
	String rtn = "";
	if (sign != null) 
	{
		rtn = sign;
	}
	return rtn + numPrim.toString();
}
}
