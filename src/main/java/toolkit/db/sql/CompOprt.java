/*
 * Holds a comparison operator; toFmlString maps type to a formula operator such as == or !=, using
 * str for Other, and isLocal is always false.
 */
package toolkit.db.sql;

public class CompOprt {
public static final int EQ = 0;
public static final int NE = 1;
public static final int GT = 2;
public static final int LT = 3;
public static final int GE = 4;
public static final int LE = 5;
public static final int Other = 6;
public int type;
public String str;
public String loj;
public String roj;

public CompOprt() 
{
	type = Other;
	str = null;
	loj = null;
	roj = null;
}
public boolean isLocal( NameFinder nf )
{
	return false;
}
public String toFmlString()
{
	String r = str;
	switch ( type )
	{
		case EQ : r = "=="; break;
		case GT : r = ">"; break;
		case LT : r = "<"; break;
		case GE : r = ">="; break;
		case NE : r = "!="; break;
		case LE : r = "<="; break;
		case Other : r = str; break;
	};
	return r;
}
/**
 * Wraps str in optional operands and spaces: loj a, str = and roj b give " a=b ".
 */
public String toString()
{
	String rtn = str;
	if (loj != null)
		rtn = " "+loj+rtn;
	if (roj != null)
	{
		rtn = rtn+roj+" ";
	}
	return rtn;
}
}
