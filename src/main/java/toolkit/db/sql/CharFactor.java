/*
 * Wraps a CharPrimary with an optional suffix cc that toString appends; isLocal is true only when
 * cp is local and no suffix is present.
 */
package toolkit.db.sql;

public class CharFactor{
public CharFactor() 
{
	cp = null;
	cc = null;
}
public boolean isLocal( NameFinder nf )
{
	boolean brtn = cp.isLocal(nf);
	if (cc != null)
	{
		return false;
	};
	return brtn;
}
	public CharPrimary cp = null;
	public String cc = null;
	public String toFmlString()
	{
		if (cc == null)
			return cp.toFmlString();
		return cp.toFmlString();
	};
	public String toString()
	{
		if (cc == null)
			return cp.toString();
		else
			return cp.toString()+cc.toString();
	};
}
