/*
 * Declares what callers read from a procedure parameter: its value, which can also be set, plus
 * position, radix, name, direction, SQL type and length. The direction codes are 1, 2 and 4.
 */
package toolkit.db;

public interface ParaInterface {
   public static final int   ColumnIn = 1 ;
   public static final int   ColumnInOut  = 2 ;
   public static final int   ColumnOut  = 4 ;

    public  boolean isINParameter() ;
    public  String getValue() ;
    public  void setValue(String v) ;

    public  int  getIndex() ;
    public  int  getRadix() ;

    public  String getName();
    public  int getType() ;

    public  int getSQLType() ;
    public  int  getLength() ;
    public  String getSQLTypeName() ;

}
