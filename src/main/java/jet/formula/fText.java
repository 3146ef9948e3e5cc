package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * The formula long string type, read from LONGVARCHAR columns.
 */
public class fText extends DbChar
{
    public fText()
    {
    }

    public fText(DbColDesc desc)
    {
        super(desc);
    }

    public fText(String value)
    {
        super(value);
    }

    public Object clone()
    {
        fText t = new fText(desc);
        t.bNull = bNull;
        t.value = value;
        return t;
    }
}
