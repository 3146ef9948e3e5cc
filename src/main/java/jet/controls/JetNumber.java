/*
 * Numeric property whose value may be an Integer, Long, Float or Double; typed accessors convert
 * through Number and fall back to defaultValue while nullFlag is set. The set overloads call
 * propertyChanged, while setValue and setInt do not.
 */
package jet.controls;

public class JetNumber extends JetProperty implements Integerable {

public void set(int v)
	{ 
	setValue(v); 
	propertyChanged();
	}
public void set(long v)
	{ 
	setValue(v); 
	propertyChanged();
	}
public void set(float v)
	{ 
	setValue(v); 
	propertyChanged();
	}
public void set(double v)
	{ 
	setValue(v); 
	propertyChanged();
	}
public void set(String v)
	{ 
	// Parsed as a double and truncated toward zero: "3.9" gives 3 and "-2.5" gives -2. A null or
	// empty string keeps the previous value but clears nullFlag; non-numeric text throws
	// NumberFormatException.
	if ( v != null && v.length() != 0 )
		value = new Integer(new Double(v).intValue());
	nullFlag = false;
	propertyChanged();
	}
public int getInt()
	{ 
	// Returns 0 in the null state, whereas get and intValue return the default.
	if (nullFlag) return 0;
	return ((Number)value).intValue();
	}
public void setInt(int v)
	{ value = new Integer(v); nullFlag = false; }
public JetNumber()
	{}
public JetNumber(JetObject o, String n)
	{ 
	super(o,n);
	// Both start at 0, so getInt, get and intValue all give 0 until a set.
	value = new Integer(0);
	defaultValue = new Integer(0);
	}
public JetNumber(JetObject o, String n, int defValue)
	{ 
	super(o,n);
	value = new Integer(0);
	defaultValue = new Integer(defValue);
	}
public boolean addToAtomicAction(String value)
    {
    // Only tests whether the text parses as an int: "3.5" gives false even though set(String)
    // would accept it. The parameter hides the value field.
    boolean ret =true;
    try
        {
        Integer.parseInt(value);        
        }
    catch (NumberFormatException e)
        {
        ret = false;
        }
    return ret;
    }
public int intValue() 
	{ 
	if (nullFlag) return ((Number)defaultValue).intValue();
	return ((Number)value).intValue();
	}
public float floatValue() 
	{ 
	if (nullFlag) return ((Number)defaultValue).floatValue();
	return ((Number)value).floatValue();
	}
public double doubleValue() 
	{
	if (nullFlag) return ((Number)defaultValue).doubleValue();
	return ((Number)value).doubleValue();
	}
public long longValue() 
	{
	if (nullFlag) return ((Number)defaultValue).longValue();
	return ((Number)value).longValue();
	}
public String toString() 
	{ 
	if (nullFlag) return defaultValue.toString(); 
	else return value.toString();
	}
public int get()
	{ 
	if (nullFlag) return ((Number)defaultValue).intValue(); 
	else return ((Number)value).intValue(); 
	}
public void setValue(int v)
	{ value = new Integer(v); nullFlag = false; }
void setValue(long v)
	{ value = new Long(v); nullFlag = false; }
void setValue(float v)
	{ value = new Float(v); nullFlag = false; }
void setValue(double v)
	{ value = new Double(v); nullFlag = false; }
/**
 * These SQL column types can be bound to this property.
 */
public int[] getMatchingSqlType() 
	{
	return new int[] {java.sql.Types.NUMERIC, 
	                  java.sql.Types.DECIMAL,
	                  java.sql.Types.INTEGER, 
	                  java.sql.Types.SMALLINT,
	                  java.sql.Types.FLOAT,
	                  java.sql.Types.REAL,
	                  java.sql.Types.DOUBLE};
	}
}
