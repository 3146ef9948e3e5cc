/*
 * Accumulates a running sum of one column: exec is called once per record and adds the cell's
 * value into agg as a long, double or BigDecimal, according to the column's formula type.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation 
{   
    
    public void exec( Record rec )
    {
        int colType;
        DbColDesc col = null;
        try
        {
            col = agg.getColDesc();
            colType = DataTypeDef.SqlToFml( col.getSqlType(), col.isCurrency() );
        }
        catch (NullPointerException ne)
        {
            // A record reaches here when agg or its column descriptor is missing. agg is then
            // built from the record cell's type and given that cell's column index, so later calls
            // stay on the try path.
            DbValue recV = rec.getCell( desc.fieldname );
            colType = DataTypeDef.SqlToFml( recV.getSqlType(), recV.isCurrency() );
            agg = DataTypeDef.makeData( colType );
            col = agg.getColDesc();    
            col.setColIndex( recV.getColDesc().getColIndex() );
            agg.bNull = false;
        }
        DbValue fld = rec.getCell( col );
      // Null cells add nothing to the sum.
      if( fld.bNull ) return;
        switch (colType)
        {
        case DataTypeDef.RT_BIGINT: 
            ((DbBigInt) agg).value += ((DbNumber) fld).longValue();
            break;
        case DataTypeDef.RT_DOUBLE:
            ((DbDouble) agg).value += ((DbNumber) fld).doubleValue();
            break;
        case DataTypeDef.RT_CURRENCY: 
            ((fCurrency) agg).value = ((fCurrency) agg).value.add( new BigDecimal(fld.toString()) );
            break;
        // Types other than bigint, double and currency leave the sum unchanged.
        default: 
        }
    }

    Summary (){}
    
    Summary (AggDesc d)
    {
        super(d);
    }
}
