/*
 * Derives an average from the Count in usedAggs[1] and the Summary in usedAggs[2], the order that
 * Aggregation.AVERAGE lays out.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class Average extends CompondAggregation{
	
	public Average(){
		super();
	}
	
	public Average(AggDesc desc){
		super(desc);
	}
	
	
	DbValue computeValue(){
    	DbValue  value = null;
    	try{
    		// usedAggs[1] holds the count, usedAggs[2] the sum
    		if(usedAggs[2].agg.isCurrency()){
    			// A currency sum is divided as a BigDecimal with scale 5; any other sum yields a
    			// double, e.g. 10 / 4 gives 2.5.
    			value = DataTypeDef.makeData(3);
    			((fCurrency)value).value = ((fCurrency)usedAggs[2].agg).value.divide( new BigDecimal(((DbNumber)usedAggs[1].agg).doubleValue()),5);
			}
			else{
				value = DataTypeDef.makeData(2);
				((DbDouble)value).value = ((DbNumber)usedAggs[2].agg).doubleValue()/((DbNumber)usedAggs[1].agg).longValue();
			}
			// A zero count marks the result null. In the currency branch, dividing by zero throws
			// first, so value keeps the object from makeData without this flag.
			value.bNull = ((DbNumber)usedAggs[1].agg).longValue() == 0;
    	}catch(ArithmeticException e){
    		
    	}
    	return value;
	}
	

}
