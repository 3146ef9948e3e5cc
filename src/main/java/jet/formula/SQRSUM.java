package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Sums the squares of the field's values; null values are skipped. Variance and standard
 * deviation are computed from it.
 */
class SQRSUM extends Aggregation
{
    private DbColDesc col = null;

    public void exec( Record rec )
    {
        DbValue fld;
        if (col == null)
        {
            fld = rec.getCell( desc.fieldname );
            col = fld.getColDesc();
        }
        else
            fld = rec.getCell( col );
        if (fld.bNull)
            return;
        double v = ((DbNumber) fld).doubleValue();
        ((DbDouble) agg).value += v * v;
    }

    SQRSUM (){}

    SQRSUM (AggDesc d)
    {
        super(d);
        agg = DataTypeDef.makeData( DataTypeDef.NUMBER );
        agg.bNull = false;
    }
}
