/*
 * Maps a JDBC type code from java.sql.Types to report formatting helpers: a list of suggested
 * format strings, a sample DbValue to preview them on, and the DbValueFormat subclass that applies
 * a chosen string. The three methods switch on the same sixteen type codes, so a type that gets
 * suggestions also gets a sample value and a formatter. Any other code gives an empty list from
 * getMoreFormat but an Error from the other two methods, so an empty list marks a type they
 * reject.
 */
package jet.util;

import java.sql.DatabaseMetaData;
import java.sql.Time;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class ReportFormat {

	/**
	 * Takes the type code and precision from the column description and returns the same list as
	 * the two-argument overload.
	 */
	public static Vector getMoreFormat(DbColDesc colDesc) {
		return getMoreFormat(colDesc.getSqlType(), colDesc.getPrecision());
	}

	/**
	 * Get some useful formats for a DbValue for given sqlType
	 * @param sqlType int, sqlType of db
	 * @param precision int, precision of db
	 * @return Vector<String> list of formats
	 */
	public static Vector<String> getMoreFormat(int sqlType, int precision) {
		Vector<String> formats = new Vector<String>();
		switch (sqlType) {
			case Types.BIT:
				formats.addElement("True/False");
				formats.addElement("T/F");
				formats.addElement("1/0");
				break;
			case Types.CHAR:
				// For fixed-width CHAR the first suggestion is one X per character of precision,
				// e.g. precision 4 gives "XXXX"; precision 0 gives an empty string, and a negative
				// precision makes the StringBuffer constructor throw NegativeArraySizeException.
				StringBuffer buf = new StringBuffer(precision);
				for (int i = 0; i < precision; i++) {
					buf.append('X');
				}
				formats.addElement(buf.toString());
				formats.addElement("BIG5");
				formats.addElement("GBK");
				formats.addElement("EUCJIS");
				break;
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				formats.addElement("XXXXXXXXX...");
				formats.addElement("BIG5");
				formats.addElement("GBK");
				formats.addElement("EUCJIS");
				break;
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER:
			case Types.BIGINT:
				// Integer types get only the last two numeric suggestions, the ones without a
				// fractional part.
				formats.addElement("#####");
				formats.addElement("#,###");
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				formats.addElement("#,###.00");
				formats.addElement("#,###.##");
				formats.addElement("$#,###.00");
				formats.addElement("$#,###.##");
				formats.addElement("($#,###.00)");
				formats.addElement("($#,###.##)");
				formats.addElement("#,###.00%");
				formats.addElement("#,###.##%");
				formats.addElement("#####");
				formats.addElement("#,###");
				break;
			case Types.DATE:
				formats.addElement("MM/dd/yy");
				formats.addElement("MM/dd/yyyy");
				formats.addElement("yyyy-MM-dd");
				formats.addElement("yy-MM-dd");
				formats.addElement("MMMMM d, yyyy");
				break;
			case Types.TIME:
				formats.addElement("hh:mm:ss");
				formats.addElement("hh:mm a");
				formats.addElement("hh:mm:ss a");
				break;
			// TIMESTAMP offers the DATE list, then the TIME list, then one pattern combining both,
			// in that order.
			case Types.TIMESTAMP:
				formats.addElement("MM/dd/yy");
				formats.addElement("MM/dd/yyyy");
				formats.addElement("yyyy-MM-dd");
				formats.addElement("yy-MM-dd");
				formats.addElement("MMMMM d, yyyy");

				formats.addElement("hh:mm:ss");
				formats.addElement("hh:mm a");
				formats.addElement("hh:mm:ss a");

				formats.addElement("yyyy-MM-dd hh:mm:ss");
				break;
			// Any other type code adds nothing, so the caller gets an empty Vector rather than an
			// exception.
			default:
		}
		return formats;
	}

	/**
	 * Builds a fixed sample of the value class that holds the given type, for showing how a format
	 * renders; e.g. every integer type yields a DbInteger holding 1000.
	 */
	public static DbValue getExampleValue(int sqlType) {
		DbValue dbValue = null;
		switch (sqlType) {
			case Types.BIT:
				dbValue = new DbBit(new DbColDesc("", Types.BIT, 30, 0,
						DatabaseMetaData.bestRowSession));
				((DbBit) dbValue).set(true);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				dbValue = new DbChar(DbValue.CHAR_DESC);
				((DbChar) dbValue).set("mirevo");
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				dbValue = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) dbValue).set(1000);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				dbValue = new DbDouble(DbValue.DOUBLE_DESC);
				((DbDouble) dbValue).set(100.0);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// DATE, TIME and TIMESTAMP share one DbTime sample built from java.sql.Time's
				// hours, minutes, seconds constructor, here 12:12:12.
				dbValue = new DbTime(DbValue.TIME_DESC);
				((DbTime) dbValue).setTime(new Time(12, 12, 12));
				break;
			default:
				throw new Error("Unknown Data Type");
		}
		return dbValue;
	}

	/**
	 * Picks the DbValueFormat subclass for the type group and hands it the format string as given;
	 * integer and decimal types share AllNumberFormat.
	 */
	public static DbValueFormat getOneFormat(int sqlType, String format) {
		DbValueFormat dbp = null;
		switch (sqlType) {
			case Types.BIT:
				dbp = new BitFormat(format);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				dbp = new CharBinaryFormat(format);
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				dbp = new AllNumberFormat(format);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				dbp = new DateTimeFormat(format);
				break;
			default:
				throw new Error("Unknown Data Type");
		}
		return dbp;
	}
}
