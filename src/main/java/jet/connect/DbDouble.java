/*
 * Holds one nullable SQL double as a primitive plus the inherited bNull flag. It loads from a
 * ResultSet, from another DbNumber through doubleValue, or from a string. Nulls sort below all
 * numbers. The integral getters narrow by Java casts.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDouble extends DbNumber {
    
    public double value;
    
    public double get() {
        return value;
    }
    
    public void set(double value) {
        this.value = value;
        bNull = false;
    }
    
    public void set(ResultSet result,int ordinal)throws SQLException{
        // getDouble yields 0 for SQL NULL, so wasNull is what tells a real zero from a null.
        value = result.getDouble(ordinal);
        bNull = result.wasNull();
    }
    
    public int intValue() {
        return (int)value;
    }
    
    public String toString() {
        if( bNull ) return "NULL";
        return String.valueOf(get());
    }
    
    public DbDouble() {}

    public DbDouble(double value) {
        this.value = value;
        bNull = false;
    }
    
    public DbDouble(DbColDesc desc){
        super(desc);
    }

    public double doubleValue(){
        return value;
    }
    
    public void set(DbValue value){
        DbDouble fromValue = (DbDouble)value;
        this.value = fromValue.value;
        bNull = value.bNull;
    }

    public void setValue(DbNumber numberValue){
        if( numberValue instanceof DbDouble )
            set(numberValue);
        else{
            bNull = numberValue.bNull;
            // Any other DbNumber is widened through doubleValue. A null source only copies the
            // flag and keeps the old number.
            if( !bNull ) value = numberValue.doubleValue();
        }
    }

    public void setValue(String str){
        try{
            // An unparsable string stores NaN instead of throwing, and the value still counts as
            // non-null.
            value = Double.valueOf(str);
        }catch(NumberFormatException ex){
            value = Double.NaN;
        }
        bNull = false;
    }

    public int compareTo(DbValue value1){
        DbDouble dbD = (DbDouble)value1;
        if( dbD.bNull ){
            if( bNull ) return 0;
            return 1;
        }
        if( bNull ){
            if( dbD.bNull ) return 0;
            return -1;
        }
        // NaN fails all three relational tests and falls through to Double.compare, which ranks
        // NaN above every double including infinity. For example, NaN against 1.0 gives 1 and NaN
        // against NaN gives 0. The == test makes 0.0 and -0.0 equal.
        if( value == dbD.value )
            return 0;
        if( value < dbD.value )
            return -1;
        if( value > dbD.value )
            return 1;
        return Double.compare(value, dbD.value);
    }

    public float floatValue(){
        return (float)value;
    }

    public long longValue(){
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, and NaN gives 0.
        return (long)value;
    }

    public boolean equals(DbValue value1){
        DbDouble dbD = (DbDouble)value1;
        if( dbD.bNull != bNull ) return false;
        if( bNull ) return true;
        // The != test means NaN never equals NaN here, although compareTo returns 0 for two NaNs.
        if( value != dbD.value ) return false;
        return true;
    }

    public Object clone(){
        DbDouble dbD = new DbDouble(desc);
        dbD.bNull = bNull;
        dbD.value = value;
        return dbD;
    }

    public byte byteValue(){
        return (byte)value;
    }

    public short shortValue(){
        return (short)value;
    }
}
