/*
 * Abstract base for numeric database values. Each subclass must convert to every Java primitive
 * and accept assignment from any other DbNumber. compare orders values across different SQL types.
 */
package jet.connect;

public abstract class DbNumber extends DbValue {

    public DbNumber(){}

    public DbNumber(DbColDesc description){
        super(description);
    }

    public abstract double doubleValue();
    
    public abstract float floatValue();
    
    public abstract long longValue();
    
    public abstract int intValue();
    
    public abstract byte byteValue();

    public abstract short shortValue();

    public abstract void setValue(DbNumber value);

    public int compare(DbNumber value){
        // For equal SQL types this defers to the subclass compareTo, which casts to its own class.
        // Mixed types fall through to a null check and then a double comparison; for example,
        // DbInteger 3 against DbDouble 2.5 compares 3.0 with 2.5 and returns 1.
        if( desc.sqlType == value.desc.sqlType )
            return compareTo(value);
        
        if( value.bNull ){
            if( bNull ) return 0;
            return 1;
        }
        if( bNull ){
            if( value.bNull ) return 0;
            return -1;
        }
        double a = doubleValue(), b = value.doubleValue();
        if( a==b )
            return 0;
        if( a < b )
            return -1;
        else return 1;
    }
}
