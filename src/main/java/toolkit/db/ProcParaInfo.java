/*
 * Holds one stored procedure parameter: its metadata, its direction and a string value entered for
 * it. The DateTimeFormat constructor fills a default value for IN and INOUT parameters from the
 * SQL type. isValid checks that a string parses as that type, and getSampleValue gives hint text
 * describing the expected input. In all three, the date, time and timestamp cases use the patterns
 * from the DateTimeFormat passed in.
 */
package toolkit.db;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;

public class ProcParaInfo implements ParaInterface
{
    /**
     * Text forms of bit values; only these two strings pass the BIT check in isValid.
     */
    public final static String JDBC_FALSE = "0";
	public final static String JDBC_TRUE = "1";
    /**
     * Defaults for numeric and character types; binary values also default to the empty string.
     */
    public final static String INT_VALUE = "0" ;
    public final static String FLOAT_VALUE = "0.0" ;
    public final static String CHAR_VALUE = "" ;
    public final static String BINARY_VALUE = "" ;

    public int     iIndex;
    public String  strName;
    public int iType;
    public int  iSQLType;
    public String  strSQLTypeName;
    public int  iPrecision;
    public int  iLength;
    public short   iScale;
    public short   iRadix;
    public short   iNullable;
    public boolean bPromptNextTime;
    public String value = null;
    public boolean isINParameter() { 
    	return (iType == ColumnIn || iType == ColumnInOut) 	;
    }
    public String  getValue() { return value; }
    public void setValue( String v) { value = v; }
    public boolean isValueValid(DateTimeFormat dtFmt) {
        return isValid( this, value, dtFmt) ;
    }
    /**
     * Chooses a default by SQL type: BIT gets "1", integer types "0", decimal and floating types
     * "0.0", and character and binary types "". Date, time and timestamp get the current moment
     * formatted with dtFmt's pattern, and other types keep the existing value. dtFmt is read only
     * in the three temporal cases.
     */
    protected void  getDefaultValue(DateTimeFormat dtFmt) {
    	switch( iSQLType ) {
		case Types.BIT:
        	value = JDBC_TRUE ;
            break ;
        case Types.TINYINT:
        case Types.BIGINT: 
		case Types.INTEGER: 
           	value = INT_VALUE ;
            break ;
        case Types.DECIMAL: 
		case Types.NUMERIC: 
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
            	value = FLOAT_VALUE ;
			break ;
        case Types.SMALLINT: 
	        	value = INT_VALUE ;
			break ;
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.LONGVARCHAR:
            	value = CHAR_VALUE ;
            break ;
		case Types.DATE:
			java.util.Date today = new java.util.Date( );
            SimpleDateFormat fs = new SimpleDateFormat( dtFmt.getDateFormat() );
			value = fs.format( today ) ;
			break ;
        case Types.TIME:
			today = new java.util.Date( );
            fs = new SimpleDateFormat( dtFmt.getTimeFormat() );
			this.value = fs.format( today) ;
			break ;
        case Types.TIMESTAMP:
			today = new java.util.Date( );
            fs = new SimpleDateFormat( dtFmt.getTimestampFormat() );
			value = fs.format( today ) ;
			break ;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            	value = BINARY_VALUE ;
            break ;
        default:
            break ;
    	}
    }

    /**
     * Checks v by trying to parse it as the parameter's SQL type. A NumberFormatException,
     * IllegalArgumentException or ParseException turns into false. Character types and unlisted
     * types, binary included, pass unchecked.
     */
    public static boolean isValid(ParaInterface pi, String v, DateTimeFormat dtFmt) {
    	boolean isOK = true ;
        try {
        	switch( pi.getSQLType() ) {
    		case Types.BIT:
					isOK = ( v.equals( JDBC_FALSE ) || v.equals( JDBC_TRUE )) ;
	                break ;
            case Types.TINYINT: 
					// Integer types parse in the parameter's radix. With radix 10, "12" passes but
					// "200" fails TINYINT because it exceeds 127. A radix outside 2 to 36, such as
					// 0, fails every integer value.
					byte b1 = Byte.parseByte( v, pi.getRadix()) ; 
					break ;
            case Types.BIGINT: 
					long l1 = Long.parseLong( v, pi.getRadix()) ; 
					break ;
    		case Types.INTEGER: 
					int i2 = Integer.parseInt( v, pi.getRadix()) ;
					break ;
            case Types.DECIMAL: 
            case Types.NUMERIC: 
		        			// DECIMAL and NUMERIC accept any BigDecimal literal, such as "1.5" or
		        			// "1E3"; the precision and scale recorded for the parameter are not
		        			// checked.
		        			java.math.BigDecimal bd4 = new java.math.BigDecimal( v ) ;
					break ;
    		case Types.FLOAT:
	    		case Types.DOUBLE:
	    				double d3 = Double.parseDouble( v ) ;
					break ;
    		case Types.REAL:
	    				float f3 = 	Float.parseFloat( v ) ;
					break ;
            case Types.SMALLINT: 
		        			short s5 =  Short.parseShort( v, pi.getRadix()) ;
					break ;
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.LONGVARCHAR:
                        break ;
        		// SimpleDateFormat.parse reads from the start of v and ignores text after a match,
        		// so trailing characters do not fail the check. A pattern that is itself malformed
        		// throws IllegalArgumentException and also yields false.
        		case Types.DATE:
		        		SimpleDateFormat f = new SimpleDateFormat( dtFmt.getDateFormat() );
						isOK = f.parse(v) != null ;
					break ;
                case Types.TIME:
                        SimpleDateFormat t1 = new SimpleDateFormat( dtFmt.getTimeFormat() );
                        isOK = t1.parse(v) != null ;
					break ;
                case Types.TIMESTAMP:
		        		SimpleDateFormat t2 = new SimpleDateFormat( dtFmt.getTimestampFormat() );
                                        isOK = t2.parse(v) != null ;
                        break ;
    	    	}
    	}
    	catch( NumberFormatException nfe ) {
       		isOK = false ;
        }
        catch( IllegalArgumentException  ife ) {
       		isOK = false ;
        }
        catch(ParseException e) {
       		isOK = false ;
        }
        return isOK ;
    }

    /**
     * Stores every argument as given; v becomes the value with no check.
     */
    public ProcParaInfo( int iIndex, String strName, int iType, int iSQLType,
         String strSQLTypeName, int iPrecision, int iLength,
         short iScale, short iRadix, short iNullable, boolean bPromptNextTime, String v )
    {

        this.iIndex = iIndex;
        this.strName = strName;
        this.iType = iType;
        this.iSQLType = iSQLType;
        this.strSQLTypeName = strSQLTypeName;
        this.iPrecision = iPrecision;
        this.iLength = iLength;
        this.iScale = iScale;
        this.iRadix = iRadix;
        this.iNullable = iNullable;
        this.bPromptNextTime = bPromptNextTime;
        this.value = v ;
    }
    public ProcParaInfo( int iIndex, String strName, int iType, int iSQLType,
         String strSQLTypeName, int iPrecision, int iLength,
         short iScale, short iRadix, short iNullable, boolean bPromptNextTime, DateTimeFormat dtFmt )
    {
        this( iIndex, strName, iType, iSQLType, strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable,
        bPromptNextTime, "") ;
        // Only IN and INOUT parameters get a type default; OUT parameters keep the empty value set
        // above.
        if( isINParameter() )
        	getDefaultValue(dtFmt) ;
    }
    public short getScale()
    {
        return iScale;
    }

    public boolean getIfPrompt()
    {
        return bPromptNextTime;
    }
    public void setIfPrompt(boolean promt)
    {
        bPromptNextTime = promt ;;
    }
    /**
     * INOUT counts as both IN and OUT.
     */
    public boolean isOUTParameter() { 
    	return (iType == ColumnOut || iType == ColumnInOut)	 ;
    }
    /**
     * Returns hint text for input: resource messages for numeric and character types, the
     * DateTimeFormat pattern for temporal ones, and null for binary and any unlisted type.
     */
    public static String  getSampleValue(ParaInterface pi, DateTimeFormat dtFmt) {
    	String sValue = null ;
        String title = JResource.getMessage( "CAT_98" );
        String smallint = JResource.getMessage( "CAT_99" );
        String float_ = JResource.getMessage( "CAT_100" );
        String varchar = JResource.getMessage( "CAT_101" );
        switch( pi.getSQLType() ) {
		case Types.BIT:
        	// BIT shows both allowed values around the CAT_98 text, as "0 <text> 1".
        	sValue = JDBC_FALSE + " "+ title + " " + JDBC_TRUE ;
            break ;
        case Types.TINYINT: 
		case Types.BIGINT: 
    	case Types.INTEGER: 
		case Types.SMALLINT: 
           	sValue = smallint ;
            break ;
        case Types.DECIMAL: 
		case Types.NUMERIC: 
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
            	sValue = float_ ;
			break ;
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.LONGVARCHAR:
            	sValue = varchar;
            break ;
		case Types.DATE:
			sValue = dtFmt.getDateFormat( ) ;
			break ;
        case Types.TIME:
			sValue = dtFmt.getTimeFormat( );
			break ;
        case Types.TIMESTAMP:
			sValue = dtFmt.getTimestampFormat();; ;
			break ;
        case Types.BINARY:
        case Types.VARBINARY:
         default:
    	    	break ;
    	}
    	return sValue ;
    }

	public int  getIndex( ) { return  iIndex ; }
	public int  getRadix() { return iRadix ; }

	/**
	 * Matches the three binary types, which getDefaultValue gives an empty default.
	 */
	public boolean  isBinaryParameter() {
        return ((this.iSQLType == Types.BINARY) ||
			(this.iSQLType == Types.VARBINARY) ||
			(this.iSQLType == Types.LONGVARBINARY)) ;
	}
    public String getName() { return strName; }
	public int  getType() { return iType ; }
	public int  getSQLType() { return iSQLType ; }
	public int  getLength() { return iLength ; }
	public String  getSQLTypeName() { return strSQLTypeName ; }
}
