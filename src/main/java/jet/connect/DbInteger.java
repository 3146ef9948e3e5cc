/*
 * Holds one nullable SQL integer as a primitive int plus the bNull flag. It loads from a
 * ResultSet, from another DbNumber through intValue, or from a string. Nulls sort below all
 * numbers, and the narrower getters truncate by cast.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbInteger extends DbNumber {
    
    public int value;
    
    public int get() {
        return value;
    }
    
    public void set(int value) {
        this.value = value;
        bNull = false;
    }
    
    public void set(ResultSet result,int ordinal)throws SQLException{
        // getInt yields 0 for SQL NULL, so wasNull distinguishes a null from a real zero.
        value = result.getInt(ordinal);
        bNull = result.wasNull();
    }
    
    public int intValue() {
        return value;
    }
    
    public String toString() {
        if( bNull ) return "NULL";
        return String.valueOf(get());
    }
    
    public DbInteger() {}

    public DbInteger(int value) {
        this.value = value;
        bNull = false;
    }

    public DbInteger(DbColDesc description) {
        super(description);
    }

    public double doubleValue() {
        return value;
    }	

    public void set(DbValue value1) {
        DbInteger fromValue = (DbInteger)value1;
        value = fromValue.value;
        bNull = value1.bNull;
    }

    public void setValue(DbNumber value1) {
        if (value1 instanceof DbInteger) {
            set(value1);
        }else {
            bNull = value1.bNull;
            if (!bNull) {
                // Other numeric types are converted through intValue; a DbDouble holding 3.7 gives
                // 3 through its (int) cast.
                value = value1.intValue();
            }
        }
    }

    public void setValue(String str){
        // Unlike DbDouble, a bad string throws NumberFormatException here, and the prior value and
        // flag are left unchanged.
        value = Integer.parseInt(str);
        bNull = false;
    }

    public int compareTo(DbValue value1){
        DbInteger dbI = (DbInteger)value1;
        if( dbI.bNull ){
            if( bNull ) return 0;
            return 1;
        }
        if( bNull ){
            if( dbI.bNull ) return 0;
            return -1;
        }
        // Uses direct comparisons rather than subtraction, which would overflow; for example,
        // Integer.MIN_VALUE minus 1 wraps to a positive number.
        if( value == dbI.value )
            return 0;
        if( value < dbI.value )
            return -1;
        else return 1;
    }

    public float floatValue(){
        return (float)value;
    }

    public long longValue(){
        return value;
    }

    public boolean equals(DbValue value1){
        DbInteger dbI = (DbInteger)value1;
        if( dbI.bNull != bNull ) return false;
        if( bNull ) return true;
        if( value != dbI.value ) return false;
        return true;
    }

    public Object clone(){
        DbInteger dbI = new DbInteger(desc);
        dbI.bNull = bNull;
        dbI.value = value;
        return dbI;
    }

    public byte byteValue(){
        // The cast keeps only the low 8 bits, so 300 becomes 44.
        return (byte)value;
    }

    public short shortValue(){
        return (short)value;
    }
}
