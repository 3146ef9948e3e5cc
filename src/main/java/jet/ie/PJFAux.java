package jet.ie;

import java.io.UTFDataFormatException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class PJFAux{
	public static final byte[]	PJF_TAG 		= new byte[]{80,74,70}; // length is 3
	public static final int 	PJF_VER_NO		= 0x00020001; 
	public static final String	DEFAULT_ENCODING = "8859_1";
		
	// bytes per basic element -------------------------------------------------
	public static final int BooleanSize 	= 1; // boolean unsigned char	 
	public static final int ByteSize 		= 1; //byte		
	public static final int UnsignedByteSize= 1; //byte		
	public static final int ShortSize 		= 2;	//short
	public static final int UnsignedShortSize = 2; //short
	public static final int IntSize 		= 4;	//int
	public static final int LongSize 		= 8;	//long
	public static final int FloatSize 		= 4;	//float
	public static final int DoubleSize 	 	= 8;	//double
	public static final int OffsetSize 		= 8;	//long
	public static final int UTCSize 		= 8;	//long
	public static final int NanosSize 			= 4;	//int
	
	
	public static int getColLength(DbColDesc col){	 
		switch(col.getSqlType()){
				case Types.BINARY	   		 : //-2	byte array
				case Types.VARBINARY 		 : //-3	byte array
				case Types.CHAR				 : // 1	String
				case Types.VARCHAR			 : //12	String
					// add 2 for 2 byte string length
					return ShortSize +col.getPrecision();
				case Types.DECIMAL			 : // 3	BigDecimal	 
				case Types.NUMERIC		 	 : // 2	BigDecimal
					col.bigDecimalLength = DbBuffer.decimalNeedBytes(col);
					return ShortSize+col.bigDecimalLength;
				case Types.BIGINT	   		 : //-5	Long	 
				case Types.DOUBLE	   		 : // 8	Double	  
					return DoubleSize  ;
				case Types.TIMESTAMP  		 : //93	Timestamp	long UTC and int nanos
					return UTCSize+NanosSize ;
				case Types.TIME		   		 : //92	Time	 
				case Types.DATE		   		 : //91	Date	 
					return LongSize ;
				case Types.TINYINT	   		 : //-6	
					return ByteSize ;
				case Types.INTEGER	   		 : // 4	Integer	 
					return IntSize ;
				case Types.SMALLINT  		 : //5	Short	 
					return ShortSize ;
				case Types.FLOAT   			 : // 6	Float, read as REAL
				case Types.REAL		   		 : // 7	Float	 
					return FloatSize ;
				case Types.LONGVARBINARY	 : //-4
				case Types.LONGVARCHAR		 : //-1
					return OffsetSize;
				case Types.BIT		   : //-7	Boolean
					return BooleanSize;
				default : 
					throw new RuntimeException("cannot support SQL type:"+col.getSqlType());
		}
	}
	
	static String spaces = "                                                        ";
	public static String indent(int i){
		return spaces.substring(0, 4*i);
	}
	
	public static boolean isBlobCol(int t){
		return t == Types.LONGVARBINARY || t == Types.LONGVARCHAR;
	}		
	
	/**
	 * This returns modified UTF-8 length representation.
	 * @param s string
	 * @return modified UTF-8 length
	 * @throws UTFDataFormatException
	 */
	public static int UTFSize(String s) throws UTFDataFormatException {
            int utflen = 0;
            int c;

            /* use charAt instead of copying String to char array */
            for (int i = 0; i < s.length(); i++) {
                c = s.charAt(i);
                if ((c >= 0x0001) && (c <= 0x007F)) {
                    utflen++;
                } else if (c > 0x07FF) {
                    utflen += 3;
                } else {
                    utflen += 2;
                }
            }

            if (utflen > 65535) {
                throw new UTFDataFormatException();
            }

            return utflen + 2;
	}
}
