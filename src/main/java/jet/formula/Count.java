package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Counts the records whose field is not null.
 */
class Count extends Aggregation
{
    /**
     * The field's column; null until the first record, which looks the field up by name.
     */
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
        if (!fld.bNull)
            ((DbBigInt) agg).value++;
    }

    Count (){}

    Count (AggDesc d)
    {
        super(d);
        agg = DataTypeDef.makeData( DataTypeDef.INTEGER );
        agg.bNull = false;
    }
}
