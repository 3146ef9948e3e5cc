/*
 * Holds a column name, a value and an operator code, and tests a Record against them. compare
 * finds the column position by name once, compares the record's cell with value, and maps the
 * result through the operator. getOperatorForName and strOper convert between the symbols and the
 * codes 0 to 5. getValueString renders value as text, quoting and escaping the types that need
 * quotes.
 */
package jet.util;

import java.sql.Types;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

public class DbValueComparer {
	public static final String[] opers = { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual" };
	public static final int EQUALS = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS = 2;
	public static final int GREAT = 3;
	public static final int LESSEQUALS = 4;
	public static final int GREATEQUALS = 5;

	public static final String[] strOper = { "=", "<>", "<", ">", "<=", ">=" };

	public String columnName;
	public DbValue value;
	public int operator;
	/**
	 * Set to -1 until the first compare resolves it; later calls reuse it, so every record
	 * compared must share that column layout.
	 */
	private int cellIndex = -1;

	public DbValueComparer() {
	}

	public String toString(){
		StringBuffer buf = new StringBuffer("dbvaluecom:");
		buf.append( columnName ).append( " " ).append( getOperString() ).append( 
				" " ).append( getValueString() );
		return buf.toString();
	}

	/**
	 * For a quoted type, O'Brien becomes 'O\'Brien'.
	 */
	public String getValueString() {
		String ret = value.toString();
		if( JetObject.isNeedQuotes( value.getSqlType() ) ){
			StringBuffer buf = new StringBuffer( ret );
			int index = ret.indexOf( '\'' );
			int offset=0;
			while( index != -1 ) {
				// offset counts the backslashes already inserted, so positions found in ret line
				// up with buf.
				buf.insert( index + offset, '\\' );
				offset++;
				index = ret.indexOf( '\'', index + 1 );
			}
			ret = new String( buf );
			
			// This pass searches the text already escaped for single quotes, so offset restarts at
			// zero.
			index = ret.indexOf( '"' );
			offset=0;
			while( index != -1 ) {
				buf.insert( index + offset, '\\' );
				offset++;
				index = ret.indexOf( '"', index + 1 );
			}
			ret = new String( buf );
			
			return "'" + ret + "'";
		}
		return ret;
	}

	public boolean compare( Record rd ) {
		int result;
		DbValue db;

		if( cellIndex == -1 ){
			cellIndex = rd.getRecordModel().indexOfCell( columnName );
			if( cellIndex == -1 ){
				throw new Error( "Undefined column name " + columnName );
			}
		}
		db = rd.getCell( cellIndex );
		// Number cells use DbNumber.compare, so value must then also be a DbNumber.
		if( db instanceof DbNumber ){
			result = ((DbNumber)db).compare( (DbNumber)value );
		}else{
			result = db.compareTo( value );
		}
		// LESS and GREAT match only results of exactly -1 and 1.
		switch( operator ){
			case EQUALS:
				return result == 0;
			case NOTEQUALS:
				return result != 0;
			case LESS:
				return result == -1;
			case GREAT:
				return result == 1;
			case LESSEQUALS:
				return result == 0 || result == -1;
			case GREATEQUALS:
				return result == 0 || result == 1;
		}
		throw new Error( "Unknow operator " + operator );
	}

	/**
	 * Inverse of strOper; throws for any other symbol.
	 */
	public static int getOperatorForName( String name ) {
		if( name.equals( "=" ) ){
			return 0;
		}else if( name.equals( "<>" ) ){
			return 1;
		}else if( name.equals( "<" ) ){
			return 2;
		}else if( name.equals( ">" ) ){
			return 3;
		}else if( name.equals( "<=" ) ){
			return 4;
		}else if( name.equals( ">=" ) ){
			return 5;
		}
		throw new RuntimeException();
	}

	public String getOperString() {
		return strOper[operator];
	}

	/**
	 * True only when both types belong to the same family: BIT, numeric, character, or date and
	 * time. Any other type yields false.
	 */
	public static boolean canCompare( int type, int typeWith ) {
		boolean ret = false;
		switch( type ){
			case Types.BIT:
				if( typeWith == Types.BIT )
					ret = true;
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				if( typeWith != Types.BIGINT && typeWith != Types.TINYINT
						&& typeWith != Types.NUMERIC && typeWith != Types.DECIMAL
						&& typeWith != Types.INTEGER && typeWith != Types.SMALLINT
						&& typeWith != Types.FLOAT && typeWith != Types.REAL
						&& typeWith != Types.DOUBLE ){
					break;
				}
				ret = true;
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				if( typeWith != Types.CHAR && typeWith != Types.VARCHAR
						&& typeWith != Types.LONGVARCHAR ){
					break;
				}
				ret = true;
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				if( typeWith != Types.DATE && typeWith != Types.TIME
						&& typeWith != Types.TIMESTAMP ){
					break;
				}
				ret = true;
				break;
		}
		return ret;
	}

}
