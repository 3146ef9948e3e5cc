package toolkit.db;

import java.io.File;
import java.util.Vector;

/**
 * The <code>MiniSort</code> class is a simply implementation of shell sort algorithm,
 * and is mainly for sorting small candidate name lists in the application. This class
 * also defines default comparator capacity for objects.
 * Note:
 * The elements in the vector shall be sortable before being put in MiniSort.
 * @see SortCompareInterface
 */

public class MiniSort implements SortCompareInterface
{
    private Vector vct;
    private SortCompareInterface  comparator = null;
    private boolean descending = false;
    private boolean isIgnoreCase = true;

    /**
    Creates a MiniSort object.
     */
    public MiniSort( Vector vct, SortCompareInterface comparator, boolean descending, boolean isIgnoreCase )
    {
        // Sorts this Vector in place: getResult reorders and returns the same object.
        this.vct = vct;
        this.comparator = comparator;
        this.descending = descending;
        this.isIgnoreCase = isIgnoreCase;
        // With no comparator, this instance compares elements itself through isExchangeSortOrder,
        // using the descending and isIgnoreCase settings.
        if( this.comparator == null )
            this.comparator = this;
    }

    /**
      Creates a MiniSort object with ignore case mode as default.
    @param vct the elements in the Vector supporting sorting.
    @param descending ascending or descending mode.
     */
    public MiniSort( Vector vct, SortCompareInterface comparator, boolean descending )
    {
        this( vct, comparator, descending, true );
    }
    /**
      Creates a MiniSort object based on comparator for any desired object.
     */
    public MiniSort( Vector vct, SortCompareInterface comparator )
    {
        this( vct, comparator, false );
    }

    /**
      Sorts a vector by using a comparator, or the default comparator if the comparator is null.
    @param vct a vector that is to be sorted.
    @param comparator comparator implementation of SortCompareInterface.
    @param descending if the mode of sorting is descending.
    @param isIgnoreCase if the case of letters is to be ignored.
    @return the sorted vector.
     */

    public static Vector sort( Vector vct, SortCompareInterface comparator, boolean descending, boolean isIgnoreCase )
    {
        return new MiniSort( vct, comparator, descending, isIgnoreCase ).getResult();
    }

    /**
      Sorts a vector by using a comparator, or the default comparator if the given comparator is null.
      Case sensitive mode is set to be false as default.
     */
    public static Vector sort( Vector vct, SortCompareInterface comparator, boolean descending )
    {
        return sort( vct, comparator, descending, true );
    }

    /**
      Sorts a vector by using a comparator, or the default comparator, if the given comparator is null.
      Descending mode is set to be false as default. Case sensitive mode is set to be false as
      default.
     */
    public static Vector sort( Vector vct, SortCompareInterface comparator )
    {
        return sort( vct, comparator, false );
    }

    /**
      Sorts a vector by using a default comparator.
    @param vct a vector that supports sorting.
    @param descending if the mode of sorting in descending order.
    @param isIgnoreCase if the case of letters is ignored when comparing.
    @return a sorted vector.
     */
    public static Vector sort( Vector vct, boolean descending, boolean isIgnoreCase )
    {
        return sort( vct, null, descending, isIgnoreCase );
    }

    /**
      Sorts a vector by using a default comparator by default values of parameters.
    @param vct a vector that is to be sorted.
     */
    public static Vector sort( Vector vct )
    {
        return sort( vct, false, true );
    }

    public Vector getResult()
    {
    // A null vector is returned as is. After construction comparator is never null, because it
    // falls back to this.
    if( vct == null || comparator == null )
            return vct;

    int len = vct.size();
    if( len < 2 )
        return vct;

        int k = 0;
        int i = 1;
        int j = 0;
    int n = len;
    int step = 1;

        // gap sequence 2^k - 1, collected up to the first value reaching the size
        int sCnt = 0;
        // Twenty slots hold gaps up to 2^20 - 1, which covers sizes up to 1048575. Example: n = 10
        // collects 1, 3, 7, 15 and stops at 15 because 15 >= 10.
        int sFlg[] = new int[20];
        while( true )
        {
            step <<= 1;
            sCnt++;
            sFlg[sCnt-1] = step-1;
            if( sFlg[sCnt-1] >= n )
                break;
        }

        // Reversed so that the largest gap comes first, e.g. {15, 7, 3, 1}. A gap of n or more
        // does nothing, because j starts beyond the end.
        int s[] = new int[sCnt];
        for( int m = 0 ; m < sCnt ; m++ )
            s[m] = sFlg[sCnt-1-m];

        int m = 0;
        // The last pass uses gap 1, which is a plain insertion sort, so the result is fully
        // ordered. The loop stops right after it.
        do
        {
            step = s[m];
            for( i = 0 ; i < step ; i++ )
                for( j = i + step ; j < n ; j += step )
                {
                    {
                        Object datTmp = vct.elementAt( j );
                        // Shifts the elements of this gap chain up while datTmp must precede them.
                        // It stops at the first one that need not move, so equal elements are not
                        // passed over.
                        for( k = j - step ; k >= 0 ; k -= step )
                            if( comparator.isExchangeSortOrder( datTmp, vct.elementAt( k ) ) )
                                vct.setElementAt( vct.elementAt( k ), k+step );
                            else
                                break;
                        // k + step is the slot left free by the last shift.
                        vct.setElementAt( datTmp, k+step );
                    }
                }
            m++;
        }while( step > 1 );
        return vct;
    }
    
    /**
     * Returns true when obj1 must be placed before obj2. Null elements never trigger a move. Any
     * exception, such as a String compared with a non-String, counts as "no move" and leaves the
     * element in place.
     */
    public boolean isExchangeSortOrder( Object obj1, Object obj2 ) {
		boolean isReversed = false;
		try
		{
			if( obj1 == null || obj2 == null )
				isReversed = false;
			else {
				String obj1Str = null, obj2Str = null;
				if( obj1 instanceof String )
				{
					obj1Str = (String )obj1;
					obj2Str = (String)obj2;
				}
				else
				if( obj1 instanceof File && obj2 instanceof File )
				{
					// Files are ordered by their last name part only, not by the full path.
					obj1Str = ((File)obj1).getName();
					obj2Str = ((File)obj2).getName();
				}
				else
				{
					obj1Str = obj1.toString();
					obj2Str = obj2.toString();
				}
				if( isIgnoreCase )
				{
					// Upper-casing uses the default locale before the comparison.
					obj1Str = obj1Str.toUpperCase();
					obj2Str = obj2Str.toUpperCase();
				}
				if( descending )
				{
	                if( obj1Str.compareTo( obj2Str ) > 0 )
	                    isReversed = true;
				}
	            else
	                if( obj1Str.compareTo( obj2Str ) < 0 )
	                    isReversed = true;
	        }
		} catch( Throwable e ){}
		return isReversed;
    }
    
	/**
	 * Both methods always return false. The sort calls only isExchangeSortOrder.
	 */
	public boolean isLessOrEqual( Object obj1, Object obj2 )
	{
		return false;
	}
	
	public boolean isLargerOrEqual( Object obj1, Object obj2 )
	{
		return false;
	}
}
