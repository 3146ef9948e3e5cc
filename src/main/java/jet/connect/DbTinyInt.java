/*
 * Holds a TINYINT as an unsigned value in 0..255 within an int.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbTinyInt extends DbNumber {

  public int value;

	public DbTinyInt()
	{
		
	}
	public DbTinyInt(DbColDesc desc)
	{
		super(desc);
	}

  public int get()
  {
  	return value;
  }

  public void set(byte val)
  {
  	// Masking makes the signed byte unsigned, e.g. (byte)-1 becomes 255.
  	value= val & 0xff;
  	bNull= false;
  }

  public double doubleValue() {
  	return value;
  }

  public void set(DbValue value2)
  {
  	value= (( DbTinyInt)value2).value;
  	bNull= value2.bNull;
  }

  public void setValue(DbNumber val) {
  	if (val instanceof DbTinyInt)
  		set(val);
  	else 
  	{
  		bNull= val.bNull;
  		// A non-null value of another numeric type is narrowed to a byte, then masked to 0..255.
  		if (!bNull) value= val.byteValue() & 0xff;
  	}
  }
  
  public void setValue(String value2) {
  	// Values outside 0..255 wrap, e.g. "300" stores 44 and "-1" stores 255; a non-numeric string
  	// throws NumberFormatException.
  	value= Integer.parseInt(value2) & 0xff;
  	bNull= false;
  }
  
  public int compareTo(DbValue that) {
  	DbTinyInt right= ( DbTinyInt)that;
  	if (right.bNull) {
  		if (bNull)return 0;
  		return 1; // a null value sorts before any non-null value
  	}
  	if (bNull) {
  		if (right.bNull) return 0;
  		return  -1;
  	}
  	if (value == right.value)
  		return  0;
  	if (value < right.value)
  		return  -1;
  	return  1;
  }
  
  public void set(ResultSet result, int column) throws SQLException {
  	// The driver's byte is read first, then wasNull decides the null flag.
  	value= result.getByte(column) & 0xFF;
  	bNull= result.wasNull();
  }
  
  public float floatValue() {
    return value;
  }

	public long longValue()
	{
		return value;
	}

	public boolean equals(DbValue that) {
	  	DbTinyInt right= ( DbTinyInt)that;
	  	if (right.bNull != bNull)
	  		return false;
  		if (bNull) return true; // both null. equal
  		if (value != right.value) return false; // not equal
  		return true; 
  }
      
  public String toString() {
  	if (bNull)
  		return  "NULL";
  	else
  		return  String.valueOf(value);
  }

  public Object clone() {
  	DbTinyInt newval= new DbTinyInt(desc);
  	newval.bNull= bNull;
  	newval.value= value;
  	return  newval;
  }
	public int intValue()
	{
		return value;
	}
	public byte byteValue()
	{
		// The cast restores the signed byte, e.g. 200 becomes -56.
		return (byte)value;
	}
	public short shortValue()
	{
		return (short)value;
	}

}
