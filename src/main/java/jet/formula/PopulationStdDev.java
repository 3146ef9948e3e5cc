/*
 * Computes a population standard deviation from three sibling aggregates in usedAggs: slot 3 holds
 * the sum of squares, slot 2 the sum and slot 1 the count.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class PopulationStdDev extends CompondAggregation
{
    public PopulationStdDev (){}
    public PopulationStdDev (AggDesc d)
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
            // Population standard deviation is sqrt((Σx² − (Σx)²/n)/n). For 2 and 4: sqrt((20 −
            // 36/2)/2) = 1. With num 0 the result is left null.
            double pv = Math.sqrt( (sqsum - sum / num * sum) / num);
            // The division is done in double arithmetic, so a zero count yields NaN rather than an
            // ArithmeticException; this guard keeps that NaN out of the result.
            if( num > 0 )
                ((DbDouble) tv).set( pv );
        }
        catch (ArithmeticException ae)
        {
        }
        return tv;
    }
}
