/*
 * Keeps a formula currency as a decimal that starts at zero instead of unset, and clones it with
 * its column description, null flag and value.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

/**
 * The formula currency type: a decimal value, zero until set.
 */
public class fCurrency extends DbDecimal
{
    public fCurrency()
    {
        value = new BigDecimal(0);
    }

    public fCurrency(DbColDesc desc)
    {
        super(desc);
        value = new BigDecimal(0);
    }

    public fCurrency(BigDecimal value)
    {
        set(value);
    }

    public Object clone()
    {
        fCurrency c = new fCurrency(desc);
        // The null flag and value are copied after construction, replacing the zero that the
        // description constructor puts in.
        c.bNull = bNull;
        c.value = value;
        return c;
    }
}
