package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbValue;

/**
 * Base of the formula array types. The elements are values of the element type, which lies 11
 * codes below the array's own code in DataTypeDef. Arrays are built by formulas and never read
 * from a result set.
 */
public abstract class fArray extends DbValue
{
    public DbValue[] value;

    public void set(DbValue[] value)
    {
        this.value = value;
        bNull = value == null;
    }

    public void set(ResultSet result, int column) throws SQLException
    {
        throw new SQLException(getClass().getName() + " cannot be read from a result set");
    }

    public void set(DbValue that)
    {
        value = ((fArray) that).value;
        bNull = that.bNull;
    }

    /**
     * Reads the form written by toString: the elements separated by commas, in brackets or not.
     */
    public void setValue(String text)
    {
        text = text.trim();
        if (text.equals("NULL")) {
            set((DbValue[]) null);
            return;
        }
        if (text.startsWith("[") && text.endsWith("]"))
            text = text.substring(1, text.length() - 1);
        Vector items = new Vector();
        StringTokenizer st = new StringTokenizer(text, ",");
        while (st.hasMoreTokens())
            items.addElement(st.nextToken().trim());
        DbValue[] values = new DbValue[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = DataTypeDef.makeData(elementType());
            values[i].setValue((String) items.elementAt(i));
        }
        set(values);
    }

    public String toString()
    {
        if (bNull)
            return "NULL";
        StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < value.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(value[i] == null ? "NULL" : value[i].toString());
        }
        return buf.append(']').toString();
    }

    /**
     * Element by element; a shorter array that matches all its elements sorts first. Nulls sort
     * first, as in the other types.
     */
    public int compareTo(DbValue that)
    {
        fArray other = (fArray) that;
        if (other.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        int len = Math.min(value.length, other.value.length);
        for (int i = 0; i < len; i++) {
            DbValue a = value[i], b = other.value[i];
            int r = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
            if (r != 0)
                return r;
        }
        return value.length == other.value.length ? 0 : (value.length < other.value.length ? -1 : 1);
    }

    public boolean equals(DbValue that)
    {
        return compareTo(that) == 0;
    }

    /**
     * The elements are cloned too.
     */
    public Object clone()
    {
        try {
            fArray copy = (fArray) getClass().newInstance();
            copy.desc = desc;
            copy.bNull = bNull;
            if (value != null) {
                copy.value = new DbValue[value.length];
                for (int i = 0; i < value.length; i++)
                    if (value[i] != null)
                        copy.value[i] = (DbValue) value[i].clone();
            }
            return copy;
        } catch (Exception e) {
            throw new Error(e.toString());
        }
    }

    /**
     * The DataTypeDef code of the elements.
     */
    int elementType()
    {
        try {
            return DataTypeDef.ClassToDataType(getClass()) - (DataTypeDef.INTEGERARRAY - DataTypeDef.INTEGER);
        } catch (Exception e) {
            throw new Error(getClass().getName());
        }
    }
}
