/*
 * Computes a sample variance, (Σx² − (Σx)²/n)/(n − 1), from the sum of squares, sum and count in
 * usedAggs slots 3, 2 and 1.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class Variance extends CompondAggregation
{
    public Variance (){}
    public Variance (AggDesc d)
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
            double pv = (sqsum - sum / num * sum);
            // With fewer than two values the n − 1 divisor gives no estimate, so the result is
            // marked null; for 2 and 4: (20 − 18)/1 = 2.
            if( num <= 1 )
                tv.bNull = true;
            else
            {
                pv = pv / (num - 1);
                ((DbDouble) tv).set( pv );
            }
        }
        catch (ArithmeticException ae)
        {
        }
        return tv;
    }
}
