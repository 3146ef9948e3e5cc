/*
 * Declares aggregate function signatures, each returning null, and answers which aggregates suit a
 * column type. Both justify and justifiedOperations map the SQL type to a non-currency formula
 * type. They then ask formula.findOverload for a one-argument match in the formula.functions2
 * table, treating any exception as no match.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs 
{
    public SumaryFuncs(){}
    
    
    public static DbDouble Variance( DbNumber p0 )
    {
        return null;
    }

    public static DbDouble Variance( DbNumber p0 , DbChar p1)
    {
        return null;
    }

    public static DbDouble Average( DbDouble p0 )
    {
        return null;
    }

    public static fCurrency Average( fCurrency p0 )
    {
        return null;
    }

    public static DbDouble Average( DbDouble p0 , DbChar p1)
    {
        return null;
    }
            
    public static fCurrency Average( fCurrency p0 , DbChar p1)
    {
        return null;
    }

    public static DbValue Maximum( DbValue p0 )
    {
        return null;
    }

    public static DbValue Maximum( DbValue p0 , DbChar p1)
    {
        return null;
    }

    public static DbBigInt DistinctCount( DbValue p0 )
    {   
        return null;
    }

    public static DbBigInt DistinctCount( DbValue p0 , DbChar p1)
    {
        return null;
    }

    //判断指定类型的字段可否使用指定的聚集函数
    public static boolean justify( String tail , int sqlType )
    {
        try {
            // True only when findOverload returns without throwing; the tail is passed on exactly
            // as given.
            formula.findOverload( tail, new int[]{ DataTypeDef.SqlToFml(sqlType, false) }, formula.functions2 );
            return true;
        } catch (Exception ex) {            
            return false;
        } 
    }

    public static DbBigInt Count( DbValue p0 )
    {
        return null;
    }

    public static DbBigInt Count( DbValue p0 , DbChar p1)
    {
        return null;
    }
   
    public static DbNumber Sum( DbNumber p0 )
    {
        return null;
    }

    public static DbNumber Sum( DbNumber p0 , DbChar p1)
    {
        return null;
    }
    
    // 寻找能够作用于指定类型的所有聚集运算
    public static Vector justifiedOperations( int sqlType )
    {
        // Kept sorted by String.compareTo and free of duplicates, with nOprs tracking its size.
        Vector oprs = new Vector();
        int nOprs = 0;
        int fmlType = DataTypeDef.SqlToFml( sqlType, false );
        Enumeration keys = formula.functions2.keys();
        while( keys.hasMoreElements() )
        {
            String opr = null;
            try {
                String key = (String) keys.nextElement();
                // Each key loses its final character before the lookup, and element 1 of the
                // overload result is taken as the operation name. A failed lookup leaves opr null,
                // so that key is skipped.
                opr = (String) formula.findOverload( key.substring(0, key.length() - 1), new int[]{fmlType}, formula.functions2 )[1];
            } catch (Exception ex) {
            }
            if( opr != null && !oprs.contains(opr) )
            {
                int i, j, k;
                i = k = 0;
                j = nOprs;
                // Binary search for the insertion point, landing after every element not greater
                // than opr. Example with [Avg, Sum] and Max: k=1 and Max<Sum, so j=1. Then k=0 and
                // Max is not below Avg, so i=k=1. Inserting at 1 gives [Avg, Max, Sum].
                while( i != j )
                {
                    k = (i + j) / 2;
                    if( opr.compareTo( (String) oprs.elementAt(k) ) < 0 )
                    j = k;
                    else
                    {
                    k++;
                    i = k;
                    }
                }
                oprs.insertElementAt( opr, k );
                nOprs++;          
            }         
        }   
        return oprs;
    }
    
    public static DbDouble PopulationStdDev( DbNumber p0 )
    {
        return null;
    }

    public static DbValue Minimum( DbValue p0 )
    {
        return null;
    }

    public static DbValue Minimum( DbValue p0 , DbChar p1)
    {
        return null;
    }

    public static DbDouble PopulationStdDev( DbNumber p0 , DbChar p1)
    {
        return null;
    }

    public static DbDouble StdDev( DbNumber p0 )
    {
        return null;
    }

    public static DbDouble StdDev( DbNumber p0 , DbChar p1)
    {
        return null;
    }

    public static DbDouble PopulationVariance( DbNumber p0 )
    {
        return null;
    }
    
    public static DbDouble PopulationVariance( DbNumber p0 , DbChar p1)
    {
        return null;
    }
}
