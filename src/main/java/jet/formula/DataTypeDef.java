/*
 * Defines the integer type codes used by formulas and maps them to value classes, SQL type codes,
 * display names and column descriptions. Codes 0 to 11 are basic types, 12 to 22 their array forms
 * and 23 to 30 their range forms, while codes 32 to 35 are variance codes that stand for a family
 * of types when checking assignment. The static initializer loads each value class by name into
 * dataTypeClasses and builds a reverse class-to-code table; both are filled once when the class
 * loads and are only read afterwards. Callers convert between SQL and formula codes with SqlToFml
 * and FmlToSql, test compatibility with isAssignableFrom, and build empty values with makeData,
 * which takes default sizes from toDbColDesc.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class DataTypeDef {
	

	/**
	 * SQL type for each basic formula code, indexed by that code, so only codes 0 to 11 can be
	 * looked up; for example CURRENCY (3) maps to DECIMAL and TEXT (10) to LONGVARCHAR.
	 */
	private static final int[] SQLTYPE = {-26803 , java.sql.Types.BIGINT , java.sql.Types.DOUBLE , java.sql.Types.DECIMAL , java.sql.Types.BIT , java.sql.Types.VARCHAR , java.sql.Types.DATE , java.sql.Types.TIME , java.sql.Types.TIMESTAMP , java.sql.Types.VARBINARY,java.sql.Types.LONGVARCHAR,java.sql.Types.LONGVARBINARY};
					  
	public static final int VARIANCE = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;
	public static final int BINARY = 9;
	public static final int TEXT = 10;
	public static final int IMAGE = 11;
	/**
	 * array and range (below) name the last code before each group: codes above array up to range
	 * are arrays, and codes above range are ranges, as isArray and isRange test.
	 */
	public static final int array = IMAGE;
	public static final int INTEGERARRAY = 12;	
	public static final int NUMBERARRAY = 13;
	public static final int CURRENCYARRAY = 14;
	public static final int BOOLEANARRAY = 15;
	public static final int STRINGARRAY = 16;
	public static final int DATEARRAY = 17;
	public static final int TIMEARRAY = 18;
	public static final int DATETIMEARRAY = 19;
	public static final int BINARYARRAY = 20;
	public static final int TEXTARRAY = 21;
	public static final int IMAGEARRAY = 22;
	public static final int range = IMAGEARRAY;
	public static final int INTEGERRANGE = 23;	
	public static final int NUMBERRANGE = 24;
	public static final int CURRENCYRANGE = 25;
	public static final int BOOLEANRANGE = 26;
	public static final int STRINGRANGE = 27;
	public static final int DATERANGE = 28;
	public static final int TIMERANGE = 29;
	public static final int DATETIMERANGE = 30;
	/**
	 * TOTALTYPE is 31, the count of concrete codes 0 to 30 and the size of dataTypeClasses; code
	 * 31 itself is not assigned.
	 */
	public static final int TOTALTYPE = DATETIMERANGE + 1;
	/**
	 * The basic codes named after the value class that holds them.
	 */
	public static final int RT_BIGINT = INTEGER;
	public static final int RT_DOUBLE = NUMBER;
	public static final int RT_CURRENCY = CURRENCY;
	public static final int RT_BIT = BOOLEAN;
	public static final int RT_CHAR = STRING;
	public static final int RT_DATE = DATE;
	public static final int RT_TIME = TIME;
	public static final int RT_TIMESTAMP = DATETIME;
	public static final int RT_BINARY = BINARY;
	public static final int RT_TEXT = TEXT;
	public static final int RT_IMAGE = IMAGE;
	/**
	 * Variance codes follow TOTALTYPE as 32 to 35 and have no entry in typeNames or
	 * dataTypeClasses; they appear only in classToType, isAssignableFrom and isVariance.
	 */
	public static final int NUMVARIANCE = TOTALTYPE + 1;
	public static final int TIMEVARIANCE = NUMVARIANCE + 1;
	public static final int ARYVARIANCE = TIMEVARIANCE + 1;
	public static final int RNGVARIANCE = ARYVARIANCE + 1;
	
	/**
	 * Display names indexed by codes 0 to 30, with the quotes included; TEXT is shown as
	 * 'LONGSTRING'.
	 */
	private static final String[] typeNames = {"'UNKNOWN TYPE'","'INTEGER'","'NUMBER'","'CURRENCY'","'BOOLEAN'","'STRING'","'DATE'","'TIME'","'DATETIME'","'BINARY'","'LONGSTRING'","'IMAGE'",
		"'INTEGERARRAY'","'NUMBERARRAY'","'CURRENCYARRAY'","'BOOLEANARRAY'","'STRINGARRAY'","'DATEARRAY'","'TIMEARRAY'","'DATETIMEARRAY'","'BINARYARRAY'","'LONGSTRINGARRAY'","'IMAGEARRAY'",
		"'INTEGERRANGE'","'NUMBERRANGE'","'CURRENCYRANGE'","'BOOLEANRANGE'","'STRINGRANGE'","'DATERANGE'","'TIMERANGE'","'DATETIMERANGE'"};
	
	/**
	 * Unqualified class name for each code 0 to 30, in code order.
	 */
	public final static String[] typeClass = {"fDbField" , "DbBigInt" , "DbDouble" , "fCurrency" , "DbBit" , "DbChar" , "DbDate" , "DbTime" , "DbTimestamp", "DbBinary" , "fText" , "fImage" ,
		 "fIntArray" , "fNumArray" , "fCurArray" , "fBoolArray" , "fStrArray" , "fDateArray" , "fTimeArray" , "fDateTimeArray" , "fBinaryArray" , "fTextArray" , "fImageArray" ,
		 "fIntRange" , "fNumRange" , "fCurRange" , "fBoolRange" , "fStrRange" , "fDateRange" , "fTimeRange" , "fDateTimeRange" };
	/**
	 * Class for each code 0 to 30, filled by the static block.
	 */
	private static Class[] dataTypeClasses = new Class[TOTALTYPE];
	/**
	 * Maps a value class to its code; besides the 31 concrete classes it maps four parent classes
	 * to the variance codes.
	 */
	private static Hashtable classToType = null;
	
	/**
	 * Loaded while the static fields initialize, before the static block runs.
	 */
	private static Class fDbFieldClass = classForName("jet.formula.fDbField");
	private static Class dbValueClass = null;
	private static Class dbBigIntClass = null;
	private static Class dbDoubleClass = null;
	private static Class fCurrencyClass = null;
	private static Class dbBitClass = null;
	private static Class dbCharClass = null;
	private static Class dbDateClass = null; 
	private static Class dbTimeClass = null;
	private static Class dbTimestampClass = null;
	private static Class dbBinaryClass = null;
	private static Class fTextClass = null;
	private static Class fImageClass = null;
	private static Class fIntArrayClass = null;
	private static Class fNumArrayClass = null;
	private static Class fCurArrayClass = null;
	private static Class fBoolArrayClass = null;
	private static Class fStrArrayClass = null;
	private static Class fDateArrayClass = null;
	private static Class fTimeArrayClass = null;
	private static Class fDateTimeArrayClass = null;
	private static Class fBinaryArrayClass = null;
	private static Class fTextArrayClass = null;
	private static Class fImageArrayClass = null;
	private static Class fIntRangeClass = null;
	private static Class fNumRangeClass = null;
	private static Class fCurRangeClass = null;
	private static Class fBoolRangeClass = null;
	private static Class fStrRangeClass = null;
	private static Class fDateRangeClass = null;
	private static Class fTimeRangeClass = null;
	private static Class fDateTimeRangeClass = null;
	private static Class dbNumberClass = null;
	private static Class dbDateTimeClass = null;
	private static Class fArrayClass = null;
	private static Class fRangeClass = null;	

	static {
		
	// Each cache field is still null at this point, so each line loads its class by name and
	// stores it both in its field and in the slot for its code.
	dataTypeClasses[VARIANCE] = dbValueClass != null ? dbValueClass : (dbValueClass = classForName("jet.connect.DbValue"));
	dataTypeClasses[INTEGER] = dbBigIntClass != null ? dbBigIntClass : (dbBigIntClass = classForName("jet.connect.DbBigInt"));
	dataTypeClasses[NUMBER] = dbDoubleClass != null ? dbDoubleClass : (dbDoubleClass = classForName("jet.connect.DbDouble"));
	dataTypeClasses[CURRENCY] = fCurrencyClass != null ? fCurrencyClass : (fCurrencyClass = classForName("jet.formula.fCurrency"));
	dataTypeClasses[BOOLEAN] = dbBitClass != null ? dbBitClass : (dbBitClass = classForName("jet.connect.DbBit"));
	dataTypeClasses[STRING] = dbCharClass != null ? dbCharClass : (dbCharClass = classForName("jet.connect.DbChar"));
	dataTypeClasses[DATE] = dbDateClass != null ? dbDateClass : (dbDateClass = classForName("jet.connect.DbDate"));
	dataTypeClasses[TIME] = dbTimeClass != null ? dbTimeClass : (dbTimeClass = classForName("jet.connect.DbTime"));
	dataTypeClasses[DATETIME] = dbTimestampClass != null ? dbTimestampClass : (dbTimestampClass = classForName("jet.connect.DbTimestamp"));
	dataTypeClasses[BINARY] = dbBinaryClass != null ? dbBinaryClass : (dbBinaryClass = classForName("jet.connect.DbBinary"));
	dataTypeClasses[TEXT] = fTextClass != null ? fTextClass : (fTextClass =classForName("jet.formula.fText"));
	dataTypeClasses[IMAGE] = fImageClass != null ? fImageClass : (fImageClass = classForName("jet.formula.fImage"));
	dataTypeClasses[INTEGERARRAY] = fIntArrayClass != null ? fIntArrayClass : (fIntArrayClass = classForName("jet.formula.fIntArray"));
	dataTypeClasses[NUMBERARRAY] = fNumArrayClass != null ? fNumArrayClass : (fNumArrayClass = classForName("jet.formula.fNumArray"));
	dataTypeClasses[CURRENCYARRAY] = fCurArrayClass != null ? fCurArrayClass : (fCurArrayClass = classForName("jet.formula.fCurArray"));
	dataTypeClasses[BOOLEANARRAY] = fBoolArrayClass != null ? fBoolArrayClass : (fBoolArrayClass = classForName("jet.formula.fBoolArray"));
	dataTypeClasses[STRINGARRAY] = fStrArrayClass != null ? fStrArrayClass : (fStrArrayClass = classForName("jet.formula.fStrArray"));
	dataTypeClasses[DATEARRAY] = fDateArrayClass != null ? fDateArrayClass : (fDateArrayClass = classForName("jet.formula.fDateArray"));
	dataTypeClasses[TIMEARRAY] = fTimeArrayClass != null ? fTimeArrayClass : (fTimeArrayClass = classForName("jet.formula.fTimeArray"));
	dataTypeClasses[DATETIMEARRAY] = fDateTimeArrayClass != null ? fDateTimeArrayClass : (fDateTimeArrayClass = classForName("jet.formula.fDateTimeArray"));
	dataTypeClasses[BINARYARRAY] = fBinaryArrayClass != null ? fBinaryArrayClass : (fBinaryArrayClass = classForName("jet.formula.fBinaryArray"));
	dataTypeClasses[TEXTARRAY] = fTextArrayClass != null ? fTextArrayClass : (fTextArrayClass = classForName("jet.formula.fTextArray"));
	dataTypeClasses[IMAGEARRAY] = fImageArrayClass != null ? fImageArrayClass : (fImageArrayClass = classForName("jet.formula.fImageArray"));
	dataTypeClasses[INTEGERRANGE] = fIntRangeClass != null ? fIntRangeClass : (fIntRangeClass = classForName("jet.formula.fIntRange"));
	dataTypeClasses[NUMBERRANGE] = fNumRangeClass != null ? fNumRangeClass : (fNumRangeClass = classForName("jet.formula.fNumRange"));
	dataTypeClasses[CURRENCYRANGE] = fCurRangeClass != null ? fCurRangeClass : (fCurRangeClass = classForName("jet.formula.fCurRange"));
	dataTypeClasses[BOOLEANRANGE] = fBoolRangeClass != null ? fBoolRangeClass : (fBoolRangeClass = classForName("jet.formula.fBoolRange"));
	dataTypeClasses[STRINGRANGE] = fStrRangeClass != null ? fStrRangeClass : (fStrRangeClass = classForName("jet.formula.fStrRange"));
	dataTypeClasses[DATERANGE] = fDateRangeClass != null ? fDateRangeClass : (fDateRangeClass = classForName("jet.formula.fDateRange"));
	dataTypeClasses[TIMERANGE] = fTimeRangeClass != null ? fTimeRangeClass : (fTimeRangeClass = classForName("jet.formula.fTimeRange"));
	dataTypeClasses[DATETIMERANGE] = fDateTimeRangeClass != null ? fDateTimeRangeClass : (fDateTimeRangeClass = classForName("jet.formula.fDateTimeRange"));
	
	classToType = new Hashtable(50);
	// Registers the 31 concrete classes under their own codes; the entries added below map parent
	// classes, so ClassToDataType on the DbNumber class returns NUMVARIANCE (32).
	for(int i=0;i<dataTypeClasses.length;i++)
		classToType.put(dataTypeClasses[i],new Integer(i));
	//numeric
	classToType.put(dbNumberClass != null ? dbNumberClass : (dbNumberClass = classForName("jet.connect.DbNumber")),new Integer(NUMVARIANCE));
	//date
	classToType.put(dbDateTimeClass != null ? dbDateTimeClass : (dbDateTimeClass = classForName("jet.connect.DbDateTime")),new Integer(TIMEVARIANCE));

	classToType.put(fArrayClass != null ? fArrayClass : (fArrayClass = classForName("jet.formula.fArray")),new Integer(ARYVARIANCE));
	classToType.put(fRangeClass != null ? fRangeClass : (fRangeClass = classForName("jet.formula.fRange")),new Integer(RNGVARIANCE));
} 





	/**
	 * Tells whether a value of type right may be stored where type left is expected. VARIANCE
	 * accepts anything; INTEGER and NUMBER accept each other; CURRENCY also accepts INTEGER and
	 * NUMBER but not the reverse, so isAssignableFrom(CURRENCY, NUMBER) is true while
	 * isAssignableFrom(NUMBER, CURRENCY) is false.
	 */
	public static boolean isAssignableFrom(int left, int right) {
		boolean b = false;
	
		switch(left){
			case VARIANCE : 
				b=true;
				break;
			case INTEGER : 
			case NUMBER : 
				switch(right){
					case INTEGER : 
					case NUMBER : 
						b=true;
				} // switch int
				break;
			case CURRENCY : 
				switch(right){ // switch currency
					case INTEGER : 
					case NUMBER : 
					case CURRENCY : 
						b=true;
				} // switch currency
				break;
			// NUMVARIANCE accepts the three numeric codes, TIMEVARIANCE the three date and time
			// codes, ARYVARIANCE any array code and RNGVARIANCE any code isRange accepts.
			case NUMVARIANCE:
				switch(right){
				case INTEGER:
				case NUMBER:
				case CURRENCY:b=true;
				}
				break;
			case TIMEVARIANCE:
				switch(right){
				case DATE:
				case TIME:
				case DATETIME:b=true;
			}
			break;   		
			case ARYVARIANCE:
				b = isArray(right);
				break;
			case RNGVARIANCE:
				b = isRange(right);
				break;		
				
			// Every other code, including strings, booleans, arrays and ranges, accepts only the
			// exact same code.
			default : 
				b = right == left;
		} // switch
		return b;
	} // isAssignableFrom

	/**
	 * Maps a java.sql.Types code to a basic formula code. With money set, every decimal and
	 * integer SQL type becomes CURRENCY; otherwise decimals give NUMBER and integers INTEGER, so
	 * SMALLINT with money false gives INTEGER (1). SQL types not listed here, such as CLOB, give
	 * VARIANCE.
	 */
	public final static int SqlToFml(int sqlType, boolean money) {
		switch (sqlType) {
			case java.sql.Types.BINARY :
			case java.sql.Types.VARBINARY :
				return BINARY;
			case java.sql.Types.LONGVARBINARY :
				return IMAGE;
			case java.sql.Types.LONGVARCHAR :
				return TEXT;
			case java.sql.Types.CHAR :
			case java.sql.Types.VARCHAR :
				return STRING;
			case java.sql.Types.DECIMAL :
			case java.sql.Types.DOUBLE :
			case java.sql.Types.NUMERIC :
			case java.sql.Types.FLOAT :
			case java.sql.Types.REAL :
				if (money)
					return CURRENCY;
				else
					return NUMBER;
			case java.sql.Types.BIGINT :
			case java.sql.Types.INTEGER :
			case java.sql.Types.SMALLINT :
			case java.sql.Types.TINYINT :
				if (money)
					return CURRENCY;
				else
					return INTEGER;
			case java.sql.Types.BIT :
				return BOOLEAN;
			case java.sql.Types.DATE :
				return DATE;
			case java.sql.Types.TIME :
				return TIME;
			case java.sql.Types.TIMESTAMP :
				return DATETIME;
		}
		return VARIANCE;
	}
	
	/**
	 * True for codes up to IMAGE (11), the types that have an SQL type in SQLTYPE and defaults in
	 * toDbColDesc.
	 */
	public final static boolean isBasic(int fmlType) {
		return fmlType <= IMAGE;
	}
	

	
	/**
	 * Valid only for codes 0 to 30; any other code throws ArrayIndexOutOfBoundsException.
	 */
	public static String toString(int fmlType) {
		return typeNames[fmlType];	    
	}
	
	/**
	 * Same range as toString; the variance codes have no class here.
	 */
	public static Class DataTypeToClass(int type) {
		return dataTypeClasses[type];
	}
	
	/**
	 * Ranges are the last group, so any code past IMAGEARRAY (22) counts; the range codes are 23
	 * to 30.
	 */
	public static final boolean isRange(int fmlType) {
        return fmlType > IMAGEARRAY;        
    }
	
	/**
	 * The five codes that stand for a family of types rather than one type.
	 */
	public static final boolean isVariance(int fmlType) {
		switch(fmlType) {
			case VARIANCE:
			case NUMVARIANCE:
			case TIMEVARIANCE:
			case ARYVARIANCE:
			case RNGVARIANCE:
				return true;
			default:
				return false;
		}
	}
	

	
	/**
	 * Turns the checked ClassNotFoundException into an Error so field initializers and the static
	 * block can call it; a missing class then makes DataTypeDef fail to initialize.
	 */
	private static Class classForName(String clsName){
		try {
			return Class.forName(clsName);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Builds the column description for a value of a basic type. A varlength or varscale of -1
	 * means use the type's default: CURRENCY with (-1, -1) gets SQL type DECIMAL, length 19, scale
	 * 2 and the currency flag, while STRING with (40, -1) gets VARCHAR, length 40, scale 0. TEXT
	 * and IMAGE get length and scale 0 whatever is passed. FmlToSql runs first, so only codes 0 to
	 * 11 are accepted.
	 */
	public static final DbColDesc toDbColDesc(int fmlType, int varlength, int varscale) {
		int length = 0;
		int scale = 0;
		int sqlType = FmlToSql(fmlType);
		
		
		int attrib = 2;
		
		switch(fmlType) {
			case TEXT:
				length = 0;
				scale = 0;
				break;
			case IMAGE:				
				length = 0;
				scale = 0;
				break;	
			case CURRENCY:
				length = varlength == -1 ? 19 : varlength;
				scale = varscale == -1 ? 2 : varscale;
				break;	
			case NUMBER:
				length = varlength == -1 ? 15 : varlength;
				scale = varscale == -1 ? 2 : varscale;
				break;	
			case STRING:
				length = varlength == -1 ? 255 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;
			case INTEGER:
				length = varlength == -1 ? 15 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;	
			case DATE:
				length = varlength == -1 ? 15 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;
			case TIME:
				length = varlength == -1 ? 15 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;	
			case DATETIME:
				length = varlength == -1 ? 15 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;
			case BINARY:				
				length = varlength == -1 ? 255 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;	
			case BOOLEAN:	
				length = varlength == -1 ? 1 : varlength;
				scale = varscale == -1 ? 0 : varscale;
				break;
		}
		
		

		
		// The column name is left null; CURRENCY is the only code that also sets the currency
		// flag.
		DbColDesc desc = new DbColDesc(null,sqlType,length,scale,attrib);
		if(fmlType==DataTypeDef.CURRENCY)
			desc.setCurrency(true);
		return desc;
	}
	
	/**
	 * Creates a new value of the given formula type, or null if that fails.
	 */
	public static DbValue makeData(int type){
		DbColDesc desc = null;
		DbValue cell = null;
		try {			
			// Basic codes get a column description with default sizes; array and range codes get
			// none and are built by their class's no-argument constructor in the default branch.
			if(DataTypeDef.isBasic(type))
				desc = DataTypeDef.toDbColDesc(type,-1,-1);
			switch(type){
				case DataTypeDef.INTEGER: cell = new DbBigInt(desc);break;
				case DataTypeDef.NUMBER:  cell = new DbDouble(desc);break;
				case DataTypeDef.CURRENCY: cell = new fCurrency(desc); break;
				case DataTypeDef.BOOLEAN: cell = new DbBit(desc);break;
				case DataTypeDef.STRING: cell = new DbChar(desc);break;
				case DataTypeDef.DATE: cell = new DbDate(desc);break;
				case DataTypeDef.TIME: cell = new DbTime(desc);break;
				case DataTypeDef.DATETIME: cell = new DbTimestamp(desc);break;
				case DataTypeDef.BINARY: cell = new DbBinary(desc);break;					
				case DataTypeDef.TEXT: cell = new fText(desc);break;
					
				case DataTypeDef.IMAGE: cell = new fImage(desc);break;
				// Reached for VARIANCE and codes 12 to 30; a code outside 0 to 30 makes the array
				// lookup throw, which the catch below turns into a null result.
				default : cell = (DbValue)dataTypeClasses[type].newInstance();break;
			}
			return cell;
		}
		catch(Exception e){
           // Any failure is logged only when JDebug.DEBUG is set, so callers must check for null.
           if(JDebug.DEBUG)JDebug.WARNING(e);
		}
		return null;
	}
    
	/**
	 * True for codes 12 to 22, the array forms of the basic types.
	 */
	public static final boolean isArray(int fmlType) {
        return fmlType > IMAGE && fmlType <= IMAGEARRAY;        
    }

	
	


	/**
	 * Only for basic codes 0 to 11; any other code runs past the end of SQLTYPE and throws.
	 */
	public final static int FmlToSql(int fmlType){
		return SQLTYPE[fmlType];
	}
	
	/**
	 * Matches the exact class only, not its superclasses; an unregistered class makes get return
	 * null and the intValue call throw NullPointerException.
	 */
	public static int ClassToDataType(Class cls) throws Exception{
		return ((Integer)classToType.get(cls)).intValue();
	}

} // DataTypeDef
