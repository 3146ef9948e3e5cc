/*
 * Holds a formula image as a binary value built empty, from a column description or from bytes;
 * clone shares the same byte array rather than copying it.
 */
package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * The formula image type, read from LONGVARBINARY columns.
 */
public class fImage extends DbBinary
{
    public fImage()
    {
    }

    public fImage(DbColDesc desc)
    {
        super(desc);
    }

    public fImage(byte[] value)
    {
        set(value);
    }

    public Object clone()
    {
        fImage i = new fImage(desc);
        i.bNull = bNull;
        i.value = value;
        return i;
    }
}
