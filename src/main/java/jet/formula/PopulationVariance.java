/*
 * Computes a population variance from the sum of squares, sum and count that sibling aggregates
 * keep in usedAggs slots 3, 2 and 1.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class PopulationVariance extends CompondAggregation
{
    public PopulationVariance (){}
    public PopulationVariance (AggDesc d)
    {
        super(d);
    }

    
    DbValue computeValue()
    {
        DbValue tv = DataTypeDef.makeData( DataTypeDef.RT_DOUBLE );
        try
        {
            double sqsum = ((DbNumber) usedAggs[3].agg).doubleValue();
            double sum = ((DbNumber) usedAggs[2].agg).doubleValue();
            long num = ((DbNumber) usedAggs[1].agg).longValue();
            // Population variance is (Σx² − (Σx)²/n)/n. For 2 and 4: (20 − 18)/2 = 1. With num 0
            // the result is left null.
            double pv = (sqsum - sum / num * sum) / num;
            // A zero count makes the double division give NaN instead of throwing, so only this
            // check keeps the result unset.
            if( num > 0 )
                ((DbDouble) tv).set( pv );
        }
        catch (ArithmeticException ae)
        {
        }
        return tv;
    }
}
