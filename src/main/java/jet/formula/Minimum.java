/*
 * Keeps the running smallest non-null value of one field across records. exec compares each
 * record's cell with agg and keeps the smaller one; getValue converts agg into a fresh cell of the
 * matching formula type and keeps that cell as agg.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Minimum extends Aggregation {

    public void exec(Record rec) {
        DbValue value = null;

        try {
            // On the first record agg is still null, so this throws. The fallback then looks the
            // cell up by field name, clones it as the starting minimum and caches its column
            // index.
            value = rec.getCell(this.agg.getColDesc());
        } catch (Exception e) {
            value = rec.getCell(this.desc.fieldname);
            if(this.agg == null) {
                this.agg = (DbValue)value.clone();
            }

            this.agg.getColDesc().setColIndex(value.getColDesc().getColIndex());
        }

        if(!value.bNull && this.agg.compareTo(value) > 0) {
            this.agg.set(value);
        }

    }

    public DbValue getValue() {
        // Integer, Number, Currency and String results are copied by conversion, for example
        // currency through its text into a BigDecimal; other types are copied through set.
        int dataType = DataTypeDef.SqlToFml(this.agg.getSqlType(), this.agg.isCurrency());
        DbValue value = DataTypeDef.makeData(dataType);
        value.bNull = this.agg.bNull;
        if(!value.bNull) {
            switch(dataType) {
                case 1:
                    ((DbBigInt)value).value = ((DbNumber)this.agg).longValue();
                    break;
                case 2:
                    ((DbDouble)value).value = ((DbNumber)this.agg).doubleValue();
                    break;
                case 3:
                    ((fCurrency)value).value = new BigDecimal(this.agg.toString());
                    break;
                case 5:
                    ((DbChar)value).value = this.agg.toString();
                    break;
                default:
                    value.set(this.agg);
            }
        }

        this.agg = value;
        return this.agg;
    }

    Minimum() {
    }

    Minimum(AggDesc desc) {
        super(desc);
    }
}
