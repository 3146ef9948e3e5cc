/*
 * Holds a SQL timestamp as a millisecond value plus a separate nanosecond field, converting to and
 * from java.sql.Timestamp. Nanos serve as the tie-breaker in comparison and take part in equality,
 * so every setter and clone copies both parts.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DbTimestamp extends DbDateTime {
  public int nanos;
  public Timestamp getTimestamp() {
    // The Timestamp built from the millisecond value gets its fractional second replaced by
    // setNanos, so nanos decides the sub-second part.
    Timestamp ts= new Timestamp(value);
    ts.setNanos(nanos);
    return ts;
  }

  public void setTimestamp(Timestamp val) {
    set(val);
  }

  public void set(long val, int ns) {
    value= val;
    nanos= ns;
    bNull= false;
  }

  public void set(Timestamp val) {
    value= val.getTime();
    nanos= val.getNanos();
    bNull= false;
  }

  public void set(ResultSet result, int column) throws SQLException {
    Timestamp val= result.getTimestamp(column);
    // A null from the driver marks the value null and leaves value and nanos unchanged.
    if (val != null) {
      bNull= result.wasNull();
      value= val.getTime();
      nanos= val.getNanos();
    
    }else 
	{
		bNull= true;	
	}
  }

  public void set(DbValue value2) {
    value= (( DbTimestamp)value2).value;
    nanos= (( DbTimestamp)value2).nanos;
    bNull= value2.bNull;
  }

  public String toString() {
    if (bNull)
	{
      return  "NULL";
	}else 
	{
      return  getTimestamp().toString();
     }
  }

  public DbTimestamp() {
  }

  public DbTimestamp(Timestamp sval) {
    value= sval.getTime();
    nanos= sval.getNanos();
    bNull= false;
  }

  public DbTimestamp(DbColDesc colDesc) {
    super(colDesc);
  }

  public void setValue(String value2) {
    // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f...] form and throws
    // IllegalArgumentException otherwise.
    Timestamp sval= Timestamp.valueOf(value2);
    value= sval.getTime();
    nanos= sval.getNanos();
    bNull= false;
  }

  public int compareTo(DbValue that) {
    DbTimestamp right= ( DbTimestamp)that;
    // Nanos are only consulted when the base comparison gives 0 and this value is not null.
    int ans= super.compareTo(that);
    if (ans == 0 && !bNull) {
      if (nanos < right.nanos)
        ans=  -1;
      else if (nanos > right.nanos)
        ans=  1;
    }
    return  ans;
  }

  public boolean equals(DbValue that) {
    DbTimestamp right= ( DbTimestamp)that;
    // Two nulls are equal regardless of stored numbers; one null and one non-null never are.
    if (right.bNull != bNull)
      return  false;
    if (bNull)
      return  true;
    return  bNull == right.bNull && nanos == right.nanos
        && super.equals(that);
  }

  public void setNanos(int nanos) {
    this.nanos= nanos;
  }

  public int getNanos() {
    return  nanos;
  }

  public Object clone() {
    // The clone shares the same column description object.
    DbTimestamp newval= new DbTimestamp(desc);
    newval.bNull= bNull;
    newval.value= value;
    newval.nanos= nanos;
    return  newval;
  }
}
