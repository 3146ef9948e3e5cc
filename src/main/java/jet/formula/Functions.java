package jet.formula;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * This class implements most of the single-valued and multi-valued functions which can be
 * used inside the formula fields for the report generators.
 */
public class Functions
{
	/**
	 * These scales split numbers for longToWords. QUADRILLION is the exclusive upper bound that
	 * ToWords accepts.
	 */
	public final static long MILLION = 1000000;
	public final static long BILLION = 1000000000;
	public final static long TRILLION = 1000000000000L;
	public final static long QUADRILLION = 1000000000000000L;
	/**
	 * gc is static, so every Functions instance and the three date formatters share one calendar.
	 * Each function sets gc's time before reading any field, and none may rely on a time left by
	 * an earlier call.
	 */
	public static MyCalendar gc = new MyCalendar();
	public static Date sqldate;
	public static Time sqltime;
	public static Timestamp sqltimestamp;
	public static StringBuffer stringbuffer;
	public static FieldPosition fieldposition;

	// Date formatter classes used by the ToText() method of several functions
	public static SimpleDateFormat sdf, stf, sdtf;
	// Number formatters used by the ToText() method of several functions
	public static DecimalFormat df, cf;
	public static DecimalFormatSymbols dfs;

	// Words used by the ToWords() functions
	public static final String[] ones;
	/**
	 * ones covers 0 to 10, teens is indexed by the number minus 10, and tens by the tens digit.
	 */
	public static final String[] teens;
	public static final String[] tens;
	public static final String[] units;

	// Reusable result values, indexed by formula data type
	DbValue[] scratch = new DbValue[31];
	/**
	 * This is the record whose cursor Prev and Next move for a moment. It is set by setEnvironment
	 * and must be set before either of them is called.
	 */
	Record rec;

	// Initializes the shared calendar, formatters and word tables
	static
	{
		gc.setTimeZone(TimeZone.getDefault());
		sqldate = new Date(0);
		sqltime = new Time(0);
		sqltimestamp = new Timestamp(0);
		stringbuffer = new StringBuffer();
		fieldposition = new FieldPosition(0);
		sdf = (SimpleDateFormat) DateFormat.getDateInstance();
		stf = (SimpleDateFormat) DateFormat.getTimeInstance();
		sdtf = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		// SimpleDateFormat keeps the calendar it is given rather than a copy. Formatting any date
		// through sdf, stf or sdtf therefore moves gc to that date, so code that reads gc must not
		// call a date ToText overload in between.
		sdf.setCalendar(gc);
		stf.setCalendar(gc);
		sdtf.setCalendar(gc);
		df = (DecimalFormat) NumberFormat.getNumberInstance();
		cf = (DecimalFormat) NumberFormat.getCurrencyInstance();
		// This gives negative amounts a leading "-$" and no suffix on the formatter as first
		// created.
		cf.setNegativePrefix("-$");
		cf.setNegativeSuffix("");
		ones = new String[] {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
		teens = new String[] {"ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
				"eighteen", "nineteen"};
		tens = new String[] {"?", "ten", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
		units = new String[] {"hundreds", "thousand", "million", "billion", "trillion"};
	}

	/**
	*	Computes the sample variance of an array of numbers.
	*/
	public DbDouble Variance (fNumArray a)
	{
		// The squared deviations are divided by n − 1. For 1, 2 and 3 that is 2 / 2 = 1.
		if (a.bNull)
			scratch[2].bNull = true;
		else
		{ 
			int i = a.value.length; 
			// With no values or a single value the variance is 0, not null.
			if ( i <= 1 ) 
				((DbDouble)scratch[2]).value = 0;
			else
				((DbDouble)scratch[2]).value = sumSquaredDeviations(a).value / (i - 1); 
			scratch[2].bNull = false; 
		}
		return (DbDouble) scratch[2]; 
	}


	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param decimals2 The number of decimal places in the number a.
	*/
	public DbChar ToText(DbDouble a, DbBigInt decimals2, DbChar thouSeparator, DbChar decSeparator)
	{
		return ToText(a, null, decimals2, thouSeparator, decSeparator);
	}

	/**
	*	Format a number that will have no decimal places. Remember this is passed the number to format as 
	*	a full Db Value so you'll need to make coercions like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*/
	public DbChar ToText(DbBigInt a, DbChar format)
	{
		return ToText(a, format, null, null, null);
	}


	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*/
	public DbChar ToText(DbDouble a, DbChar format)
	{
		return ToText(a, format, null, null, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals1 The number of decimal places in the number a.
	*/
	public DbChar ToText(DbBigInt a, DbChar format, DbBigInt decimals1)
	{
		return ToText(a, format, decimals1, null, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the number a.
	*/
	public DbChar ToText(DbDouble a, DbChar format, DbBigInt decimals2)
	{
		return ToText(a, format, decimals2, null, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals1 The number of decimal places in the number a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(DbBigInt a, DbChar format, DbBigInt decimals1, DbChar thouSeparator)
	{
		return ToText(a, format, decimals1, thouSeparator, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the number a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(DbDouble a, DbChar format, DbBigInt decimals2, DbChar thouSeparator)
	{
		return ToText(a, format, decimals2, thouSeparator, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals1 The number of decimal places in the number a.
	*	@param thouSeparator Thousands separator you want to use.
	*	@param decSeparator Decimal separator you want to use.
	*/
	public DbChar ToText(DbBigInt a, DbChar format, DbBigInt decimals1, DbChar thouSeparator, DbChar decSeparator)
	{
		if (a.bNull)
			scratch[5].bNull = true;
		else
			ToText((double)a.value, format, decimals1, thouSeparator, decSeparator);
		return (DbChar) scratch[5];
	}

	/**
	 * Zero places are passed through scratch[1], so a DbBigInt result a caller holds in that slot
	 * is overwritten.
	 */
	public DbDouble Truncate (DbDouble a)
	{
		((DbBigInt)scratch[1]).value = 0;
		scratch[1].bNull = false;
		return Truncate(a, (DbBigInt) scratch[1]);
	}	

	/**
	*	Shorten a number from a long number of decimal places to fewer.  For instance, Truncate(0.125,2) 
	*	returns 0.12 and Truncate(22,0) returns 22.
	*	@param a The number to format.
	*	@param decimals The number of decimal places in the number a.
	*/
	public DbDouble Truncate (DbDouble a, DbBigInt decimals)
	{
		if (a.bNull || decimals.bNull)
			scratch[2].bNull = true;
		else
		{
			try {
				// Casting to long drops the fraction toward zero for both signs. Truncate(-1.239,
				// 2) goes -123.9 → -123 → -1.23.
				double factor = Math.pow(10, decimals.value);
				((DbDouble)(scratch[2])).value = (double)((long)(factor * a.value)) / factor;
				scratch[2].bNull = false;
			} catch (Exception e) {
				scratch[2].bNull = true;
			}
		} 
		return (DbDouble) scratch[2];
	}

	public DbDate ToDate (DbDate a) { return a; }

	/**
	*	Returns the value of a timestamp as a date.
	*/
	public DbDate ToDate (DbTimestamp a)
	{
		// The timestamp's milliseconds are kept as they are, so the time of day stays in the date
		// value; only the nanos are dropped.
		if (a.bNull)
			scratch[6].bNull = true;
		else
		{
			((DbDate)scratch[6]).value = a.value;
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
	}

	/**
	*	Returns a date.  Example:  ToDate(Year({table.date}), Month({table.date}), Day({table.date})).
	*/
	public DbDate ToDate (DbBigInt year, DbBigInt month, DbBigInt day)
	{
		if (year.bNull || month.bNull || day.bNull)
			scratch[6].bNull = true;
		else
		{
			// clear() removes fields left by earlier uses of gc, so nothing from a previous time
			// carries into the new date.
			gc.clear();
			// Formula months run from 1 to 12 and Calendar months from 0 to 11, hence the − 1.
			// ToDate(2020, 3, 15) asks Calendar for month 2, which is March.
			gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
			// Calendar field 14 is MILLISECOND. set(y, m, d, h, min, s) leaves milliseconds alone,
			// so together with clear() above this makes the result land exactly on midnight.
			gc.set(14, 0);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
	}

	/**
	*	Converts a date time field to a date.
	*/
	public DbDate DateTimeToDate (DbTimestamp dt)
		{ return ToDate(dt); }

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the number a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(DbDouble a, DbChar format, DbBigInt decimals2, DbChar thouSeparator, DbChar decSeparator)
		{
			if (a.bNull)
			{
				scratch[5].bNull = true;
				return (DbChar) scratch[5];
			}
			double v = a.value;
			ToText(v, format, decimals2, thouSeparator, decSeparator);
			return (DbChar) scratch[5];
		}


	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param v The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the number a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	private void ToText (double v, DbChar format, DbBigInt decimals2, DbChar thouSeparator, DbChar decSeparator)
	{
		try {
			// df is shared by every call, so its symbols and pattern are set again each time. Only
			// a separator given as an empty string keeps whatever the previous call left.
			dfs = df.getDecimalFormatSymbols();
			if (thouSeparator == null || thouSeparator.bNull)
				dfs.setGroupingSeparator(',');
			else
			{
				if (thouSeparator.value.length() > 0)
					dfs.setGroupingSeparator(thouSeparator.value.charAt(0));
			}
			if (decSeparator == null || decSeparator.bNull)
				dfs.setDecimalSeparator('.');
			else
			{
				if (decSeparator.value.length() > 0)
					dfs.setDecimalSeparator(decSeparator.value.charAt(0));
			}
			df.setDecimalFormatSymbols(dfs);

			// The default pattern groups thousands and keeps up to three decimals, so 1234.5678
			// prints as "1,234.568".
			if (format == null || format.bNull || format.value.length() <= 0)
				df.applyPattern("#,##0.###");
			else
				df.applyPattern(format.value);

			// Setting the minimum and maximum to the same count fixes the number of decimals. With
			// 2, 3.1 prints as "3.10" and 3.456 as "3.46". applyPattern above resets both counts,
			// so a count from an earlier call does not persist.
			if (decimals2 != null && !decimals2.bNull)
			{
				int i = (int) decimals2.value;
				df.setMinimumFractionDigits(i);
				df.setMaximumFractionDigits(i);
			}

			((DbChar) scratch[5]).value = df.format(v);
			scratch[5].bNull = false;
		}
		catch (Exception e)
		{
			// Any failure, such as an invalid pattern, yields a null result instead of an
			// exception.
			if (JDebug.DEBUG) JDebug.WARNING(e);
			scratch[5].bNull = true;
		}
	}

	/**
	*	Prints out a string that displays the date in the default format "dd-MMM-yy".
	*/
	public DbChar ToText (DbDate date)
	{
		return ToText(date, null);
	}

	/**
	*	Formats a date based on the supplied pattern.
	*	@param format The sort string used to describe the DateTime format.
	*/
	public DbChar ToText (DbDate date, DbChar format)
	{
		if (date.bNull)
			scratch[5].bNull = true;
		else
		{
			try {
				sqldate.setTime(date.value);
				// The pattern is applied on every call because sdf is shared. The default
				// "dd-MMM-yy" prints 5 March 2021 as "05-Mar-21" in an English locale.
				if (format == null || format.bNull || format.value.length() <= 0)
					sdf.applyPattern("dd-MMM-yy");
				else
					sdf.applyPattern(format.value);
				((DbChar) scratch[5]).value = sdf.format(sqldate);
				scratch[5].bNull = false;
			} catch (Exception e) {
				scratch[5].bNull = true;
			}
		}
		return (DbChar) scratch[5];
	}

	public DbChar ToText (DbTime time)
	{
		return ToText(time, null, null, null);
	}


    /**
	*	Creates a timestamp that is a combination of a date and time.
	*/
	public DbTimestamp ToDateTime (DbDate a, DbTime t)
	{
		if (a.bNull || t.bNull)
			scratch[8].bNull = true;
		else
		{
			// The clock fields are read from the time before gc moves to the date, because both
			// steps share gc and the second setTime replaces the first. The time's milliseconds
			// are dropped and nanos are set to 0.
			gc.setTime(t.value);
			gc.computeTime();
			int hr = gc.get(Calendar.HOUR_OF_DAY);
			int mn = gc.get(Calendar.MINUTE);
			int sc = gc.get(Calendar.SECOND);

			gc.setTime(a.value);
			gc.computeTime();
		    gc.setHMS(hr, mn, sc);
			((DbTimestamp)scratch[8]).value = gc.getMillis();
			((DbTimestamp)scratch[8]).nanos = 0;
			scratch[8].bNull = false;
		}
		return (DbTimestamp) scratch[8];
	}



	public DbTimestamp ToDateTime (DbBigInt year, DbBigInt month, DbBigInt day)
	{
		if (!year.bNull && !month.bNull && !day.bNull)
		{
			// The month is 1-based, as in ToDate.
			gc.clear();
			gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
			((DbTimestamp)scratch[8]).value = gc.getMillis();
			((DbTimestamp)scratch[8]).nanos = 0;
			scratch[8].bNull = false;
		}
		else
			scratch[8].bNull = true;
		return (DbTimestamp) scratch[8];
	}

	public DbTimestamp ToDateTime (DbBigInt year, DbBigInt month, DbBigInt day, DbBigInt hour, DbBigInt min, DbBigInt sec)
	{
		if (!year.bNull && !month.bNull && !day.bNull && !hour.bNull && !min.bNull && !sec.bNull)
		{
			gc.clear();
			// (2021, 12, 31, 23, 59, 59) gives the last second of 2021 in the default time zone.
			gc.set((int) year.value, (int) month.value - 1, (int) day.value, (int) hour.value, (int) min.value, (int) sec.value);
			((DbTimestamp)scratch[8]).value = gc.getMillis();
			((DbTimestamp)scratch[8]).nanos = 0;
			
			scratch[8].bNull = false;
		}
		else
			scratch[8].bNull = true;
		return (DbTimestamp) scratch[8];
	}



	/**
	*	Returns a time formatted as a string of hours:minutes, or returns formatted string 
	*	using the formatting string that you can write yourself.
	*	@param format The sort string used to describe the DateTime format.
	*/
	public DbChar ToText (DbTime t, DbChar format)
	{
		return ToText(t, format, null, null);
	}

	public DbChar ToText (DbTime t, DbChar format, DbChar amString)
	{
		return ToText(t, format, amString, null);
	}

	public DbChar TrimRight(DbChar s)
	{
		if (s.bNull)
			scratch[5].bNull = true;
		else
		{
			// Every character at or below the space code counts as whitespace, so tabs, line breaks and
			// other control characters are trimmed too.
			char[] bss = s.value.toCharArray();
			int len = bss.length;

			// Isolate last character that is not whitespace.
			while (len > 0 && bss[len - 1] <= ' ') len--;

			// Chop off whitespace.
			((DbChar) scratch[5]).value = s.value.substring(0, len);
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}


	/**
	*	Formats a time based on the supplied pattern.
	*	@param format The sort string used to describe the DateTime format.
	*/
	public DbChar ToText (DbTime t, DbChar format, DbChar amString, DbChar pmString)
	{
		if (!t.bNull)
		{
			try {
				// The default "h:mm:ss a" prints 13:05:09 as "1:05:09 PM" in an English locale.
				if (format == null || format.bNull || format.value.length() <= 0)
					stf.applyPattern("h:mm:ss a");
				else
					stf.applyPattern(format.value);
				// getDateFormatSymbols returns a copy, so changed AM/PM strings take effect only
				// after they are set back on stf. Once set, they stay on the shared formatter and
				// also apply to later calls that pass no AM/PM string.
				DateFormatSymbols dfs = stf.getDateFormatSymbols();
				String[] ampmStrings = dfs.getAmPmStrings();
				// An empty AM or PM string is ignored and the current one is kept.
				if (amString != null && !amString.bNull && amString.value.length() > 0)
					ampmStrings[Calendar.AM] = amString.value;
				if (pmString != null && !pmString.bNull && pmString.value.length() > 0)
					ampmStrings[Calendar.PM] = pmString.value;
				dfs.setAmPmStrings(ampmStrings);
				stf.setDateFormatSymbols(dfs);
				sqltime.setTime(t.value);
				((DbChar) scratch[5]).value = stf.format(sqltime);
				scratch[5].bNull = false;
			} catch (Exception e) {
				if (JDebug.DEBUG) JDebug.WARNING(e);
				scratch[5].bNull = true;
			}
		}
		else
			scratch[5].bNull = true;
		return (DbChar) scratch[5];
	}

	/**
	*	Converts an integer to a string containing the equivalent octal number. For instance, ToOctal(8) would 
	*	return "10". Format of a number. Remember this is passed the number to format as a full Db Value so you'll
	*	need to make coercions like "toText(ToNumber(string) a)".
	*	@param a The integer to convert to octal.
	*/
	public DbChar ToOctal (DbBigInt a)
	{
		// Negative numbers print as their 64-bit two's complement in base 8.
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
			((DbChar) scratch[5]).value = Long.toOctalString(a.value);
		}
		return (DbChar) scratch[5];
	}


	/**
	*	Formats a timestamp.  The default format is dd-MMM-yy h:mm:ss a.
	*/
	public DbChar ToText (DbTimestamp d)
		{ return ToText(d, null, null, null); }

	/**
	*	Formats a timestamp.  The default format is dd-MMM-yy h:mm:ss a.
	*  @param format The sort string used to describe the DateTime format.
	*/
	public DbChar ToText (DbTimestamp d, DbChar format)
		{ return ToText(d, format, null, null); }

	/**
	*	Formats a timestamp.  The default format is dd-MMM-yy h:mm:ss a.
	*  @param format The sort string used to describe the DateTime format.
	*/
	public DbChar ToText (DbTimestamp d, DbChar format, DbChar amString)
		{ return ToText(d, format, amString, null); }

	public DbChar TrimLeft(DbChar s)
	{
		if (s.bNull)
			scratch[5].bNull = true;
		else
		{
			int len = 0;
			// As in TrimRight, every character at or below the space code counts as whitespace.
			char[] bss = s.value.toCharArray();
			int len2 = bss.length;

			// Isolate non whitespace character.
			while (len < len2 && bss[len] <= ' ') len++;

			// Chop off whitespace
			((DbChar) scratch[5]).value = s.value.substring(len);
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}

	public fDateRange LastFullMonth()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// First day of the previous month
		gc.setTime(today.getMillis());
		// On 15 March the range is 1 February to the last day of February, the 28th or 29th.
		// Moving back a month from 31 March lands on the last day of February before day 1 is set,
		// so no month is skipped. getActualMaximum below uses the length of the month gc is now
		// in, so leap years are covered.
		gc.add(GregorianCalendar.MONTH, -1);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Last day of the previous month
		gc.set(GregorianCalendar.DAY_OF_MONTH, gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	public fDateRange YearToDate()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// First day of the current year
		gc.setTime(millis);
		gc.add(GregorianCalendar.MONTH, 0);
		// Month 0 and day 1 of today's year give 1 January. The end of the range is today at
		// midnight.
		gc.set(GregorianCalendar.MONTH, 0);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		((DbDate)scratch[0]).value = millis;
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	 * The ids are switch labels in getSpecFuncName, so each must stay distinct. No id has a value
	 * from 3 to 9.
	 */
	public static final int NOSPECFUNC = -1;	// Not applicable
	public static final int FOREACHSECOND = 0;

	/**
	 * An id not listed gives null. getSpecFuncByName must accept exactly these strings so that a
	 * name maps back to its id.
	 */
	public static String getSpecFuncName(int id)
	{
		String str = null;
		switch (id)
		{
			case NOSPECFUNC: str = "None"; break;
			case FOREACHSECOND: str = "for each second"; break;
			case FOREACHMINUTE: str = "for each minute"; break;
			case FOREACHHOUR: str = "for each hour"; break;
			case FOREACHDAY: str = "for each day"; break;
			case FOREACHWEEK: str = "for each week"; break;
			case FOREACHHALFMONTH: str = "for each half month"; break;
			case FOREACHMONTH: str = "for each month"; break;
			case FOREACHQUARTER: str = "for each quarter"; break;
			case FOREACHHALFYEAR: str = "for each half year"; break;
			case FOREACHYEAR: str = "for each year"; break;
		}
		return str;
	}

	/**
	 * Only type codes 91 and 93 have grouping functions, and both get the same seven, from day to
	 * year. Any other code gives null, not an empty array.
	 */
	public static int[] getSpecFuncForType(int typeFormulaField)
	{
		int[] str = null;
		switch (typeFormulaField)
		{
			case 91:
				str = new int[] {
					FOREACHDAY,
					FOREACHWEEK,
					FOREACHHALFMONTH,
					FOREACHMONTH,
					FOREACHQUARTER,
					FOREACHHALFYEAR,
					FOREACHYEAR };
				break;
			case 93:
				str = new int[] {
					FOREACHDAY,
					FOREACHWEEK,
					FOREACHHALFMONTH,
					FOREACHMONTH,
					FOREACHQUARTER,
					FOREACHHALFYEAR,
					FOREACHYEAR };
				break;
		}
		return str;
	}

	/**
	 * The match is exact and case-sensitive. An unknown name gives NOSPECFUNC, and a null name
	 * throws.
	 */
	public static int getSpecFuncByName(String name)
	{
		int id = NOSPECFUNC;
		if (name.equals("for each second")) id = FOREACHSECOND;
		else if (name.equals("for each minute")) id = FOREACHMINUTE;
		else if (name.equals("for each hour")) id = FOREACHHOUR;
		else if (name.equals("for each day")) id = FOREACHDAY;
		else if (name.equals("for each week")) id = FOREACHWEEK;
		else if (name.equals("for each half month")) id = FOREACHHALFMONTH;
		else if (name.equals("for each month")) id = FOREACHMONTH;
		else if (name.equals("for each quarter")) id = FOREACHQUARTER;
		else if (name.equals("for each half year")) id = FOREACHHALFYEAR;
		else if (name.equals("for each year")) id = FOREACHYEAR;
		return id;
	}

	public static final int FOREACHMINUTE = 1;

	public static final int FOREACHHOUR = 2;

	public static final int FOREACHDAY = 10;
	public DbDate ForEachHalfMonth(DbDateTime date)
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			gc.setTime(date.value);
			// Fields are recomputed from the new time before single fields are overwritten, so the
			// day read below belongs to the given date.
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);
			// Days 1 to 15 map to the 1st and days 16 onward to the 16th. 15 January gives 1
			// January and 20 January gives 16 January.
			if (gc.get(GregorianCalendar.DAY_OF_MONTH) > 15)
				gc.set(MyCalendar.DAY_OF_MONTH, 16);
			else
				gc.set(MyCalendar.DAY_OF_MONTH, 1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
    }

	public static final int FOREACHWEEK = 11;

	public static final int FOREACHHALFMONTH = 12;

	public static final int FOREACHMONTH = 13;
	public DbDate ForEachMonth(DbDateTime date)
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			// This follows the same steps as ForEachHalfMonth, with the day always set to 1.
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);
			gc.set(MyCalendar.DAY_OF_MONTH, 1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
    }

	public static final int FOREACHQUARTER = 14;

	public static final int FOREACHHALFYEAR = 15;

	public static final int FOREACHYEAR = 16;
	public DbBigInt Age(DbDate bday, DbDate reference)
	{
		if (bday.bNull || reference.bNull)
		{
			scratch[1].bNull = true;
		}
		else
		{
			// Only the year fields are compared, so month and day play no part. The result is the
			// second year minus the first: 1990 and 2020 give 30.
			gc.setTime(bday.value);
			gc.computeFields();
			int bYear = gc.get(GregorianCalendar.YEAR);
			gc.setTime(reference.value);
			gc.computeFields();
			int rYear = gc.get(GregorianCalendar.YEAR);
			((DbBigInt)scratch[1]).value = rYear - bYear;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Difference in whole years between the year of the given date and the current year.
	*/
	public DbBigInt Age(DbDate bday)
	{
		if (bday.bNull)
			scratch[1].bNull = true;
		else
		{
			Calendar c = new MyCalendar();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(MyCalendar.MINUTE, 0);
			c.set(MyCalendar.SECOND, 0);
			c.set(MyCalendar.MILLISECOND, 0);
			gc.setTime(bday.value);
			gc.computeFields();
			int bYear = gc.get(GregorianCalendar.YEAR);
			// The same rule applies, with the current year as the second year.
			int rYear = c.get(GregorianCalendar.YEAR);
			((DbBigInt)scratch[1]).value = rYear - bYear;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];

	}

	/**
	* Generate the current year number
	*/
	public DbBigInt Year()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.YEAR);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	public DbBigInt WeekOfYear()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.WEEK_OF_YEAR);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}	

	public fDateRange AllDatesFromTomorrow()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, 1);
		((DbDate)scratch[6]).value = gc.getMillis();
		// Only the start, tomorrow at midnight, is given; the end element is null.
		scratch[6].bNull = false;
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], null};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	* Forces specified text to uppercase.
	*/
	public DbChar UpperCase(DbChar a)
	{
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			((DbChar) scratch[5]).value = a.value.toUpperCase();
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}


	/**
	*	Formats a number as words.
	*/
	public DbChar ToWords(DbBigInt a)
		{ return ToWords(a, null); }
  
	public DbChar ToWords(DbDouble a)
		{ return ToWords(a, null); }

	public DbChar ToWords(fCurrency a)
		{ return ToWords(a, null); }

	/**
	*	Formats a number as words.
	*/
	public DbChar ToWords(DbBigInt a, DbBigInt decimals)
	{
		if (a.bNull)
		{
			scratch[5].bNull = true;
			return (DbChar) scratch[5];
		}
		else
			((DbDouble) scratch[2]).value = a.value;
			// This runs only for a non-null a, because the null branch returns; despite the
			// indentation it is not part of the else. Values under the 10^15 limit are below 2^53,
			// so passing them as a double keeps them exact.
			scratch[2].bNull = false;
			return ToWords((DbDouble) scratch[2], decimals);
	}

	/**
	*	Formats a number as words.
	*/
	public DbChar ToWords(fCurrency a, DbBigInt decimals)
	{
		if (a.bNull)
		{
			scratch[5].bNull = true;
			return (DbChar) scratch[5];
		}
		else
			((DbDouble) scratch[2]).value = a.value.doubleValue();
			// This runs only for a non-null a, as above. The amount goes through doubleValue
			// before it is spelled.
			scratch[2].bNull = false;
			return ToWords((DbDouble) scratch[2], decimals);
	}

	/**
	*	Formats a number as words.
	*/
	public DbChar ToWords(DbDouble a, DbBigInt decimals)
	{
		if (a.bNull)
			scratch[5].bNull = true;
		else {
			// Two decimal places are used when none are given.
			int di = 2;
			double v = a.value;
			String negativeString = "";
			if (decimals != null && !decimals.bNull)
				di = (int) decimals.value;
			double mag = Math.pow(10, di);
			// |v| must stay below 10^15 and decimals must be between 0 and 10, otherwise the
			// result is null. The bound keeps the highest group below a thousand trillion, which
			// threeDigitWords can spell.
			if (v >= QUADRILLION || v <= -QUADRILLION || di > 10 || di < 0)
			{
				scratch[5].bNull = true;
				return (DbChar) scratch[5];
			}
			if (v < 0) negativeString = "negative ";
			v = Math.abs(v);
			// v is rounded to the place count before it is split. With 2 places, 2.999 becomes
			// 3.00 and spells "three and XX/100".
			double round = Math.round(v*mag) / mag;
			String result;
			if (di != 0)
			{
				String places = "/10";	// The "decimals/'
				String decs = "X";		// The 'XX's in '.XX
				for (int i = 1; i < di; i++)
				{
					places += '0';
					decs += 'X';
				}
				// 12.34 gives "twelve and 34/100". A whole number such as 5 gives "five and
				// XX/100", with one X per place.
				result = negativeString + longToWords((long) round) + "and ";
				if (round - (long) round == 0)
					result += decs + places;
				else
				{
					// The fraction is rounded to the place count again to remove floating error.
					// 12.34 − 12 is 0.3399…, which scales and rounds to 34; leading zeros are added
					// up to the place count, so 12.30 gives 30 and 12.05 gives 05.
					String digits = String.valueOf(Math.round((round - (long) round) * mag));
					while (digits.length() < di)
						digits = "0" + digits;
					result += digits + places;
				}
			}
			else
			{
				// With 0 decimals only the whole part is spelled, so 7 gives "seven " with a
				// trailing space.
				result = negativeString + longToWords((long) round);
			}
			((DbChar) scratch[5]).value = result;
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}


	/**
	 * Expects 0 to 99. Numbers from 20 up use tens plus an optional hyphenated ones word
	 * ("forty-two"), 10 to 19 use teens, and below 10 use ones. tens[0] is never read.
	 */
	String twoDigitWords(long b)
	{
		String hunTemp = "";
		if (b > 19)
		{
			long tensDigit = b / 10;
			hunTemp += tens[(int) tensDigit];
			long onesDigit = b - tensDigit * 10;
			if (onesDigit > 0)
				hunTemp = hunTemp + '-' + ones[(int) onesDigit];
		}
		else
			if (b >= 10)
				hunTemp += teens[(int) (b - 10)];
			else
				hunTemp += ones[(int) b];
		return hunTemp;
	}

	/**
	 * Expects 0 to 999 and returns an empty string for 0. 234 gives "two hundred thirty-four".
	 */
	String threeDigitWords(long b)
	{
		String hunTemp = "";
		if (b >= 100)
		{
			long temp = b / 100;
			hunTemp += ones[(int) temp] + " hundred ";
			b -= temp * 100;
		}
		if (b > 0)
			hunTemp += twoDigitWords(b);
		return hunTemp;
	}
		
	/**
	 * b is spelled in groups of three digits from trillions down, each followed by its scale word,
	 * and the result always ends with a space. 1,234,005 gives "one million two hundred
	 * thirty-four thousand five ", and zero gives "zero ". Callers pass values below 10^15, so the
	 * trillions group stays under 1000.
	 */
	String longToWords(long b)
	{
		String result = "";
		if (b == 0)
		{
			return "zero ";
		}
		else
		{
			long qd = b / TRILLION;
			if (b >= TRILLION)
			{
				result += threeDigitWords(qd);
				result += " trillion ";
				b -= qd * TRILLION;
			}
			qd = b / BILLION;
			if (b >= BILLION)
			{
				result += threeDigitWords(qd);
				result += " billion ";
				b -= qd * BILLION;
			}
			qd = b / MILLION;
			if (b >= MILLION)
			{
				result += threeDigitWords(qd);
				result += " million ";
				b -= qd * MILLION;
			}
			qd = b / 1000;
			if (b >= 1000)
			{
				result += threeDigitWords(qd);
				result += " thousand ";
				b = b - (qd * 1000);
			}
			if (b > 0)
			{
				result += threeDigitWords(b);
				result += ' ';
			}
		}
		return result;
	}


	/**
	*	Get the minimum of an array of numbers.
	*/
	public DbDouble Minimum (fNumArray a)
	{
		if (a.bNull)
		{
			scratch[2].bNull = true;
			return (DbDouble) scratch[2];
		}
		int len = a.value.length;
		if (len > 0)
		{
			// This returns the array's own element, not a scratch slot, so changing the result
			// changes the array. Because the test is >=, the last of several equal minimums is
			// returned. Null elements are compared by their stored value.
			DbDouble smallest = (DbDouble) a.value[0];
			for (int i = 1; i < len; i++)
				if (smallest.value >= ((DbDouble) a.value[i]).value)
					smallest = (DbDouble) a.value[i];
			return smallest;
		}
		else
			scratch[2].bNull = true;
		return (DbDouble) scratch[2];
	}

    /**
	* Generate current date
	*/
	public DbDate Today()
	{
		// Gives midnight in the default time zone. A fresh calendar is used, so gc is left alone.
		MyCalendar c = new MyCalendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(MyCalendar.MINUTE, 0);
		c.set(MyCalendar.SECOND, 0);
		c.set(MyCalendar.MILLISECOND, 0);
		((DbDate)scratch[6]).value = c.getMillis();
		scratch[6].bNull = false;
		return (DbDate) scratch[6];
	}

	/**
	* The FRReturnOnEquity function returns a ratio which relates net profit after taxes to net worth.
	* <BR> ROE = <EM>Net Profit After Taxes</EM> / <EM>Net Worth</EM>
	*/
	public DbDouble FRReturnOnEquity( DbDouble FRbasic_earning_power, DbDouble FRreturn_on_equity )
	{
		// The result is null when either input is null or the divisor is zero; otherwise it is the
		// first value over the second.
		if (FRbasic_earning_power.bNull || FRreturn_on_equity.bNull || FRreturn_on_equity.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRbasic_earning_power.value / FRreturn_on_equity.value;
		}
		return (DbDouble) scratch[2];
	}



    /**
	* The Next31To60Days function returns the date from 31 to 60 days from now.
	*/
	public fDateRange Next31To60Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		gc.setTime(millis);

		// Add 31 Days to present day
		gc.add(GregorianCalendar.DATE, 31);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;
		// Add 29 Days more to get 60 days from present
		gc.add(GregorianCalendar.DATE, 29);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;
		// Set the value of return object
        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

    /**
	*	Generate the number of minutes in the time.
	*/
	public DbBigInt Minute(DbTime t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.MINUTE);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	*	Generate the number of minutes in the timestamp.
	*/
	public DbBigInt Minute(DbTimestamp t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.MINUTE);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}													

    /**
	 *  Returns the minute of the current time.
	 */
	public DbBigInt Minute()
	{
		Calendar now = new MyCalendar();
		((DbBigInt)scratch[1]).value = now.get(Calendar.MINUTE);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

    public DbDouble FRReturnOnNetFixedAssets( DbDouble FRbasic_earning_power, DbDouble FRreturn_on_equity )
	{
		if (FRbasic_earning_power.bNull || FRreturn_on_equity.bNull || FRreturn_on_equity.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value =  FRbasic_earning_power.value / FRreturn_on_equity.value;
		}
		return (DbDouble) scratch[2];
	}
	
	public DbDouble FRInterestCoverage( DbDouble FRnet_operating_income, DbDouble FRinterest_expense )
	{
		if (FRnet_operating_income.bNull || FRinterest_expense.bNull || FRinterest_expense.value ==0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRnet_operating_income.value / FRinterest_expense.value;
		}
		return (DbDouble) scratch[2];
	}


    /**
	*	Extracts the number of seconds from a time.
	*/
	public DbBigInt Second(DbTime t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.SECOND);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	*	Extracts the number of seconds from a timestamp.
	*/
	public DbBigInt Second(DbTimestamp t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.SECOND);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	*	Generates the current number of seconds.
	*/
	public DbBigInt Second()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.SECOND);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/**
	*	Returns a boolean value indicating whether or not the a input is null.
	*/
	public DbBit IsNull( DbValue a )
	{
		((DbBit) scratch[4]).value = a.bNull;
		// The result is never null itself; it is true when a is null.
		scratch[4].bNull = false;
		return (DbBit) scratch[4];
	}
   

	/**
	* Generate the week number since Jan 1, 1970
	*/
	public DbBigInt WeekFrom1970(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			// 86,400,000 ms is one day, so dividing the UTC millisecond count gives whole days
			// since 1 January 1970. Adding 5 before dividing by 7 moves the week boundary: days 0
			// and 1 are week 0, days 2 to 8 are week 1, and so on. Dates before 1970 truncate
			// toward zero.
			long dayFrom1970 = d.value / (86400000);
			((DbBigInt)scratch[1]).value = (int)((dayFrom1970 + 5) / 7);
			scratch[1].bNull = false;
      	}
		return (DbBigInt) scratch[1];
    }

	/**
	* Generate the week number since Jan 1, 1970
	*/
	public DbBigInt WeekFrom1970(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			// This gives the same week count as the timestamp overload.
			long dayFrom1970 = d.value / (86400000);
			((DbBigInt)scratch[1]).value = (int)((dayFrom1970 + 5) / 7);
			scratch[1].bNull = false;
      	}
		return (DbBigInt) scratch[1];
    }


	/**
	*  Returns the time range from January 1 to March 31 of the present year
	*/

	public fDateRange Calendar1stQtr()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// Only today's year is used. Both ends fall on fixed days of that year.
		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.MARCH, 31, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*  Returns the time range from April 1 to June 30 of the present year
	*/

	public fDateRange Calendar2ndQtr()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.JUNE, 30, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}


	/**
	*	The function will deliver the ratio of current assets compared to current liabilities.
	*   Dividing each into the other will deliver this ratio.  It measures a company ability to meet
	*   its cash demands generated from its internal operations.
	*   CurrRatio = <em> Total Current Assets </em>  /    <em>Total Current Liabilities </em>
	*/

	public DbDouble FRCurrentRatio( DbDouble totalCurrentAssets, DbDouble totalCurrentLiabilities )
	{
		if (totalCurrentAssets.bNull || totalCurrentLiabilities.bNull || totalCurrentLiabilities.value == 0.0)
			scratch[2].bNull = true;
		else
		{
			((DbDouble) scratch[2]).value = totalCurrentAssets.value / totalCurrentLiabilities.value;
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	the function will deliver the quick ratio
	*	QuickRatio = [ <em> Total Current Assets  -inventory </em>  ] /    [ <em>Total Current Liabilities</em>]
	*/
	public DbDouble FRQuickRatio( DbDouble totalCurrentAssets, DbDouble inventory, DbDouble totalCurrentLiabilities )
	{
		// The result is (assets − inventory) / liabilities, so 500, 200 and 150 give 2.0.
		if (totalCurrentAssets.bNull || inventory.bNull || totalCurrentLiabilities.bNull || totalCurrentLiabilities.value == 0.0)
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = (totalCurrentAssets.value -inventory.value)/totalCurrentLiabilities.value;
		}
		return (DbDouble) scratch[2];
	}


	/**
	*	Return the week number since Jan 1, 1970
	*/
	public DbBigInt WeekFrom1970()
	{
		MyCalendar c = new MyCalendar();
		// This gives the same week count as the overloads above, taken from the current instant.
		long dayFrom1970 = c.getMillis() / (86400000);
		((DbBigInt)scratch[1]).value = (int)((dayFrom1970 + 5) / 7);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/**
	*	Mid's function allows you to extract a portion of a text field. The first argument is the field you 
	*	wish to extract the text from.  The second argument is the starting place to extract from (the first
	*	character in the field is at index 0).
	*/
	public DbChar Mid(DbChar c, DbBigInt startAt)
	{
		// start is read before the null checks, but its value matters only once startAt is known
		// to be non-null.
		int start = (int) startAt.value; // starting index

		// An out-of-range start gives null rather than an empty string. Mid("abcdef", 2) gives
		// "cdef".
		if (c.bNull || startAt.bNull || start < 0 || start >= c.value.length())
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
		 	((DbChar) scratch[5]).value = c.value.substring(start);
	     }
		return (DbChar) scratch[5];
	}

	/**
	*	Mid's function allows you to extract a portion of a text field. The first argument is the field you 
	*	wish to extract the text from.  The second argument is the starting place to extract from (the first
	*	character in the field is at index 0). The third argument is the length to pull out.
	*/
	public DbChar Mid(DbChar c, DbBigInt startAt, DbBigInt howMany)
	{
		int start = (int) startAt.value; // starting index
		int end = (int) howMany.value; // the number of characters to grab


		// Unlike Left and Right, a span that runs past the end gives null instead of being
		// clipped. Mid("abcdef", 2, 3) gives "cde", while Mid("abcdef", 4, 3) gives null. A count
		// of 0 also gives null.
		if (c.bNull || startAt.bNull || howMany.bNull || start < 0 || start >= c.value.length() || end <= 0 || start+end > c.value.length() )
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
		 	((DbChar) scratch[5]).value = c.value.substring(start, start + end);
	     }
		return (DbChar) scratch[5];
	}

	/**
	*  Returns the time range from July 1 to September 30 of the present year
	*/

	public fDateRange Calendar3rdQtr()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.SEPTEMBER, 30, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*  Returns the time range from October 1 to December 31 of the present year
	*/
	public fDateRange Calendar4thQtr()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 31, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	public DbDouble FRCashFlowVsTotalDebt( DbDouble FRbasic_earning_power, DbDouble FRreturn_on_equity )
	{
		if (FRbasic_earning_power.bNull || FRreturn_on_equity.bNull || FRreturn_on_equity.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value =  FRbasic_earning_power.value / FRreturn_on_equity.value;
		}
		return (DbDouble) scratch[2];
	}

	public DbDouble FREarningsPerCommonShare( DbDouble aFRlineItemValue, DbDouble aFRlineItemValue2,  DbDouble FRnumber_common )
	{
		// The result is null unless the share count is non-zero and the first value is not below
		// the second. The count is narrowed to int before dividing, so 500 and 200 over 100 shares
		// give 3.0, and 100.7 shares count as 100.
		if ((aFRlineItemValue2.bNull) || (FRnumber_common.bNull)|| (aFRlineItemValue.bNull))
			{scratch[2].bNull = true;}
		else if ( (FRnumber_common.value != 0 ) && !( aFRlineItemValue.value < aFRlineItemValue2.value)  )
				{
					scratch[2].bNull = false;
					((DbDouble) scratch[2]).value =  ( (  aFRlineItemValue.value) -aFRlineItemValue2.value )/(int) FRnumber_common.value;
				}
			else
				scratch[2].bNull = true;

		return (DbDouble) scratch[2];
	}




	/**
	*	Write the number amount more spaces into the field.  Remember this is passed the number to format as a full 
	*	Db Value so you'll need to make coercions like "toText(ToNumber(string) a)".
	*	@param a the extra spaces
	*/
	public DbChar Space(DbBigInt a)
	{
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			int len = (int) a.value;
			if (len >= 0)
			{
				String s = "";
				// The result is capped at 254 spaces, and a negative count gives null.
				if (len > 254)
					len = 254;
				for (int i = 0; i < len; i++)
					s += ' ';
				((DbChar) scratch[5]).value = s;
				scratch[5].bNull = false;
			}
			else
				scratch[5].bNull = true;
		}
		return (DbChar) scratch[5];
	}

	/**
	*	Get the sum of an integer array.
	*/
	public DbBigInt Sum (fIntArray a)
	{
		if ( ! a.bNull )
		{
			// Elements are summed in a long. Null elements are skipped, and an empty array sums to
			// 0, not null.
			long sum = 0;
			int len = a.value.length;
			for (int i = 0; i < len; i++)
				if ( ! (a.value[i]).bNull )
					sum += ((DbBigInt) a.value[i]).value;
			((DbBigInt)scratch[1]).value = sum;
			scratch[1].bNull = false;
		}
		else
			scratch[1].bNull = true;
		return (DbBigInt) scratch[1];
	}

	/**
	*	Get the sum of an array of numbers.
	*/
	public DbDouble Sum (fNumArray a)
	{
		if ( ! a.bNull )
		{
			// Null elements are skipped, and an empty array sums to 0, not null.
			double sum = 0;
			int len = a.value.length;
			for (int i = 0; i < len; i++)
				if ( ! (a.value[i]).bNull )
					sum += ((DbDouble) a.value[i]).value;
			((DbDouble)scratch[2]).value = sum;
			scratch[2].bNull = false;
		}
		else
			scratch[2].bNull = true;
		return (DbDouble) scratch[2];
	}

	/**
	*	Get the sum of an array of currency.
	*/
	public fCurrency Sum( fCurArray a )
    {
		if ( ! a.bNull )
		{
			int len = a.value.length;
			// BigDecimal addition is exact, and the total keeps the largest scale among the
			// elements.
			BigDecimal sum = new BigDecimal(0.0);
			for ( int i = 0; i < len; i++ )
			{
				if ( ! a.value[ i ].bNull )
					sum = sum.add(((fCurrency) a.value[ i ]).value);
			}
			( (fCurrency) scratch[3] ).value = sum;
			scratch[3].bNull = false;
		}
		else
			scratch[3].bNull = true;
		return (fCurrency) scratch[3];
    }




	/**
	*	Computes the sum of squared deviations from the mean of an array of numbers.
	*/
	private DbDouble sumSquaredDeviations (fNumArray a)
	{
		// Average and Sum both write their result into scratch[2], so each value is read into a
		// local before the next call overwrites the slot. The result is the sum of squares minus
		// the sum times the mean. For 1, 2 and 3 that is 14 − 6 × 2 = 2.
		double mean = Average(a).value;
		double sum = Sum(a).value;
		double sumSquares = sumOfSquares(a).value;
		((DbDouble)scratch[2]).value = sumSquares - sum * mean; 
		scratch[2].bNull = false; 
		return (DbDouble) scratch[2]; 
	}


    /**
	*	Returns the current time.
	*/
	public DbTime CurrentTime()
	{
		// The value keeps today's date and milliseconds along with the time of day.
		MyCalendar c = new MyCalendar();
		((DbTime)scratch[7]).value = c.getMillis();
		scratch[7].bNull = false;
		return (DbTime) scratch[7];
	}


	/**
	*   Return on total assets.
	* The function delivers the ratio of
	*   Net Income to Total Assets.
	*	ROTA = <EM>Net Income</EM> /   <EM>Total Assets </EM>
	*/
	public DbDouble FRReturnOntotalAssets( DbDouble net_income, DbDouble total_assets )
	{
		if (net_income.bNull || total_assets.bNull || total_assets.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = net_income.value / total_assets.value;
		}
		return (DbDouble) scratch[2];
	}

	// Converts the time of day of a timestamp to a number of seconds
	public DbBigInt DateTimeToSeconds( DbTimestamp dt )
	{
		if (dt.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(dt.value);
			// (13, 5, 10) gives (13 × 60 + 5) × 60 + 10 = 47,110 seconds after midnight. The date
			// is ignored.
			int sec = (gc.get(Calendar.HOUR_OF_DAY) * 60 + gc.get(Calendar.MINUTE)) * 60 + gc.get(Calendar.SECOND);

			((DbBigInt) scratch[1]).value = sec;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}


	/**
	 * Return a string with the integer, a, formatted as binary.
	 *  a The integer to convert to binary.
	 */
	public DbChar ToBinary (DbBigInt a)
	{
		// Negative numbers print as their 64-bit two's complement, so ToBinary(-1) is 64 ones.
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
			((DbChar) scratch[5]).value = Long.toBinaryString(a.value);
		}
		return (DbChar) scratch[5];
	}

	/**
	* Get the value of the field in the record at the given offset from the current one.
	*/
	private DbValue valueAtOffset (DbValue fd, DbBigInt offset)
	{
		    // index of the proper field in the "scratch" array
		int fdIndex;
		    // the end of the records currently in the buffer
		int currentRecord;

		// The result slot is chosen by the field's formula type, so the returned value has the
		// same type as fd.
		fdIndex = DataTypeDef.SqlToFml(fd.getSqlType(), fd.isCurrency());

		if (offset.bNull)
			scratch[fdIndex].bNull = true;
		else
		{
			// Only records already in the buffer can be reached. An offset that lands before the
			// first record, or at or after getCurrentEnd(), gives null.
			currentRecord = rec.getRecordModel().getDbBuffer().getCurrentEnd();
			int recordNumber = rec.getRecordIndex();
			if (recordNumber + (int) offset.value < 0 || recordNumber + (int) offset.value >= currentRecord)
				scratch[fdIndex].bNull = true;
			else
			{
				// The shared record is moved to the target row, read, then moved back and
				// refreshed, so the caller's current record is the same afterwards. rec must have
				// been set through setEnvironment before this runs.
				rec.setRecordIndex(recordNumber+(int) offset.value);
				rec.refresh(false);
				
				scratch[fdIndex].set(rec.getCell(fd.getColDesc().getColIndex()));
				    // restore the original current record
				rec.setRecordIndex(recordNumber);
				rec.refresh(false);
			}
		}
		return scratch[fdIndex];
	}


	public DbDouble FRDebtEquityRatio( DbDouble debtEquity, DbDouble total_assets )
	{
		if (debtEquity.bNull || total_assets.bNull||total_assets.value==0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = debtEquity.value / total_assets.value ;
		}
		return (DbDouble) scratch[2];
	}


	 /**
	*  will accept stockPrice and earnings and return the ratio
	*/
	public DbDouble FRPriceEarningsRatio( DbDouble stockPrice, DbDouble earnings )
	{
		if (stockPrice.bNull || earnings.bNull || earnings.value == 0.0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = stockPrice.value / earnings.value;
		}
		return (DbDouble) scratch[2];
	}


	/**
	 * Slots 1 to 30 are filled by type number, which is why the array has 31 entries. Slot 0 must
	 * be a separate date object from slot 6 because date ranges store both in one array. If the
	 * two were the same object, the start and end of every range would always be equal.
	 */
	public Functions()
	{
		// Create the reusable "scratch" result values once, one per data type.
		for ( int i = 1; i < 31; i++ )
    		scratch[ i ] = DataTypeDef.makeData( i );
		// Index 0 holds a second date value, used as the end of date ranges.
		scratch[ 0 ] = (DbDate) scratch[ 6 ].clone();
	}


	/**
	*	Generate a distinct count.  So if the numbers 42,29,35,42,43,35 and 35 were supplied
	*	the count would be 4 (i.e  43,42,35,29).
	*/
	public DbBigInt DistinctCount (fNumArray a)
	{
		if ( ! a.bNull )
		{
			int i, j;
			int len;
			int count = 0;
			len = a.value.length;
			// Each value is counted only at its first occurrence. The inner loop stops early when
			// an earlier equal value is found, and j == i means none was found. The cost grows
			// with the square of the length.
			for ( i = 0; i < len; i++ )
			{
			    for ( j = 0; j < i; j++ )
			    {
			        if ( ( (DbDouble) a.value[ j ] ).value == ( (DbDouble) a.value[ i ] ).value)
			            break;
			    }
			    if (j == i)
			        count++;
			}
			((DbBigInt)scratch[1]).value = count;
			scratch[1].bNull = false;
		}
		else
			scratch[1].bNull = true;
		return (DbBigInt) scratch[1];
	}

	/**
	*	Formats a text into a picture provided by a mask of x's (i.e. Picture("123456789", "xxx-xx-xxxx")).
	*	@param str The character sequence to be affected.
	*	@param mask The sort string used to describe the formatting.
	*/
	public DbChar Picture (DbChar str, DbChar mask)
	{
		if (str.bNull || mask.bNull)
			scratch[5].bNull = true;
		else
		{
			String s;
			String pic;
			int picLen, sLen;
			int i, j;
			char c;

			s = str.value;
			pic = mask.value;
			picLen = pic.length();
			sLen = s.length();

			StringBuffer newPic = new StringBuffer(pic);

			j = i = 0;
			// Each 'x' or 'X' takes the next character of str, and every other mask character is
			// copied as it is. Picture("12345", "xxx-xx-xxxx") gives "123-45-": once str runs out,
			// the remaining x's are dropped and only the literals after them are kept.
			while (i < picLen)
			{
				c = pic.charAt(i);
				if (c == 'x' || c == 'X')
				{
					if (j >= sLen)
					{
						// no more replacement values: keep only the remaining literals
						for (int k = i; k < picLen; k++)
						{
							// Literals are written back at i while being read from pic, the
							// unchanged mask, so compacting newPic never disturbs the read.
							c = pic.charAt(k);  
							if ((c != 'x') && (c != 'X'))
								newPic.setCharAt(i++, c);
						}
						newPic.setLength(i);
						break;
					}
					newPic.setCharAt(i, s.charAt(j++));
				}
				i++;
			}
			// Picture("123456789012", "xxx-xx-xxxx") gives "123-45-6789012".
			if (j < sLen)  // there's more data, append it
				newPic.append(s.substring(j));
			((DbChar) scratch[5]).value = newPic.toString();
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}

	/**
	*	Converts an integer to a string formatted as a hexadecimal number (i.e. ToHex(255) would 
	*	return "ff").
	*	@param a The integer to convert to a hexadecimal string.
	*/
	public DbChar ToHex (DbBigInt a)
	{
		// Negative numbers print as their 64-bit two's complement, so ToHex(-1) is
		// "ffffffffffffffff".
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
			((DbChar) scratch[5]).value = Long.toHexString(a.value);
		}
		return (DbChar) scratch[5];
	}

	/**
	* The Prev (previous) function gets the value of the field in the previous record.
	*/
	public DbValue Prev (DbValue fd)
	{
		((DbBigInt)scratch[1]).value = -1;
		// The -1 is passed through scratch[1], so a DbBigInt result that a caller still holds in
		// that slot is overwritten.
		scratch[1].bNull = false;
		return Prev(fd, (DbBigInt) scratch[1]);
	}

	/**
	* The Prev (previous) function gets the value of the field at the given record offset.
	*/
	public DbValue Prev (DbValue fd, DbBigInt offset)
	{
		// The offset is used as given, so Prev with a positive offset reads a later record. Only
		// the one-argument forms fix the direction: -1 here and +1 in Next.
		return valueAtOffset(fd, offset);
	}


	/**
	*	The Left function allows you to extract characters from a text variable. 
	*	The first argument is the variable you want to extract from and the second 
	*	argument tells how many characters to extract. Extracting two characters 
	*	from 123456789 returns "12".
	*	@param s The character sequence to be affected.
	*	@param length The number of characters to be extracted from s.
	*/
	public DbChar Left(DbChar s, DbBigInt length)
	{
		int len = (int) length.value;

		if (s.bNull || length.bNull || len < 0)
			scratch[5].bNull = true;
		else
		{
			// A length past the end is clipped, so Left("abc", 10) gives "abc". Only a negative
			// length gives null.
			if (len > s.value.length())
				len = s.value.length();
			((DbChar) scratch[5]).value = (len == 0) ? "" : s.value.substring(0, len);
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}

	/*
	  FRDividendYield delivers the ratio of dividend per share to share price.
	<BR>   Div yield =  <EM>dividend share</EM> /   <EM> share price </em>
	*/
	public DbDouble FRDividendYield( DbDouble DividendPerShare, DbDouble sharePrice )
	{
		if (DividendPerShare.bNull || sharePrice.bNull || sharePrice.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = DividendPerShare.value / sharePrice.value ;
		}
		return (DbDouble) scratch[2];
	}

	/**
	* The FRAccRecTurnover function will show the number of times the receivables was revolved.
	 *@param salesValue   The left box of the equation
	 * @param receivables  unpaid customer invoices
	 *@param numberOfDays  the period that is used being days, months or years
	 * @return Double
	*/
	public  DbDouble FRAccRecTurnover (DbDouble salesValue, DbDouble receivables, DbDouble numberOfDays )
	{
		// The result is (sales / receivables) × days, with days narrowed to int. 1200 and 300 over
		// 30 days give 120.
		if (salesValue.bNull || receivables.bNull || numberOfDays.bNull || receivables.value==0 )
		{
			scratch[2].bNull = true;
		}
		else
		{
			((DbDouble) scratch[2]).value = ( (salesValue.value/receivables.value) * (int) numberOfDays.value);
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	Shift text into all lower case letters.
	*	@param s The character sequence which will be converted.
	*/
	public DbChar LowerCase(DbChar s)
	{
		if (s.bNull)
			scratch[5].bNull = true;
		else
		{
			scratch[5].bNull = false;
			((DbChar) scratch[5]).value = s.value.toLowerCase();
		}
		return (DbChar) scratch[5];
	}



	/**
	*	Strips all spaces from a number.  Useful for string to number conversions
	*/
	public DbDouble Val(DbChar source)
	{
		if (source.bNull)
			scratch[2].bNull = true;
		else
			try {
				int length = source.value.length();
				// work is sized to the whole input, so removed characters leave zero chars at its
				// end. DecimalFormat.parse stops at the first character it cannot use, so those
				// zeros do not change the number.
				char[] work = new char[length];
				int newIndex = 0;
				for (int i = 0; i < length; i++)
				{
					char c = source.value.charAt(i);
					switch (c)
					{
						case ' ':
						case '\t':
						case '\r':
						case '\n':
							break;
						default:
							work[newIndex++] = c;
					}
				}
				// Parsing uses df's symbols, which the last numeric ToText call set, so a custom
				// decimal separator from that call also applies here. "12abc" gives 12 because
				// trailing text is ignored. A string with no leading number, including an empty
				// one, gives null.
				String stripped = new String(work);
				((DbDouble) scratch[2]).value = df.parse(stripped).doubleValue();
				scratch[2].bNull = false;
			} catch (Exception e) {
				scratch[2].bNull = true;
			}
		return (DbDouble) scratch[2];
	}

	/**   Aged0To30Days
	Returns the date range for ages of 0 to 30 days
	*/
	public fDateRange Aged0To30Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Offset 30 Days from present day
		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, -30);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// No days for the ending range, that is current date
		((DbDate)scratch[0]).value = millis;
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**    Aged31To60Days
	Returns the dates between 31 and 60 days before today
	*/
	public fDateRange Aged31To60Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Subtract 31 Days from present day
		gc.setTime(millis);
		// The first element, 31 days ago, is later than the second, 60 days ago.
		gc.add(GregorianCalendar.DATE, -31);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Subtract 29 Days more, that is 60 Days
		gc.add(GregorianCalendar.DATE, -29);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

    /**
	*  Last7Days()
	*   Generates a range of dates 7 days long and ending today.
	*/
	public fDateRange Last7Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Subtract 6 Days from present day
		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, -6);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		((DbDate)scratch[0]).value = millis;  // set end date to today
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

    /*
	*  Next30Days()
	*   Generates the next 30 days, starting today at midnight.
	*/
	public fDateRange Next30Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();
		((DbDate)scratch[6]).value = millis;
		scratch[6].bNull = false;

		// add 30 Days from present day
		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, 30);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*	Computes the population standard deviation of an array of numbers.
	*/
	public DbDouble PopulationStdDev (fNumArray a)
	{
		// The variance comes back in scratch[2], and its root is written into the same object, so
		// the standard deviation replaces the variance in that slot.
		DbDouble result = PopulationVariance(a);
		if (!result.bNull)
			result.value = Math.sqrt(result.value);
		return result;
	}

	/**
	*	Computes the standard deviation of an array of numbers.
	*/
	public DbDouble StdDev (fNumArray a)
	{
		DbDouble result = Variance(a);
		if (!result.bNull)
			result.value = Math.sqrt(result.value);
 		return result;
	}


	/**
	*	Generate the day of week from a date.
	*/
	public DbBigInt DayOfWeek (DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			// Gives 1 for Sunday through 7 for Saturday, following the Calendar constants.
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.DAY_OF_WEEK);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Generate the day of week from a time stamp.
	*/
	public DbBigInt DayOfWeek (DbTimestamp t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.DAY_OF_WEEK);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/*
	*   LastFullWeek()
	*   "Returns the range of dates from last Sunday to the following Saturday",
	*/

	public fDateRange LastFullWeek()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getMillis());
		// This does not change DAY_OF_WEEK numbers, where Sunday is always 1. It does stay on the
		// shared gc and affects later WEEK_OF_MONTH and WEEK_OF_YEAR reads through gc.
		gc.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
		int dow = gc.get(GregorianCalendar.DAY_OF_WEEK);
		// Going back dow days lands on the Saturday before today's week, and six more days back
		// gives that week's Sunday. On Wednesday the 17th the first element is Saturday the 13th
		// and the second Sunday the 7th, so the later date comes first.
		int backTo = -1 * dow;
		gc.add(GregorianCalendar.DATE, backTo);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.add(GregorianCalendar.DATE, -6);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
 		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}


	/*
	*   LastYearMTD()
	*   "Returns the range of dates from the first day of the current month in the previous year to today one year ago.",
	*/

	public fDateRange LastYearMTD()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// Starting date one year ago today
		gc.setTime(today.getMillis());
		// On 29 February, stepping back a year lands on 28 February of the previous year.
		gc.add(GregorianCalendar.YEAR, -1);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Ending date, first day of that month
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		((DbDate)scratch[0]).value = gc.getMillis(); 
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*   Next91To365Days()
    *   Generates the range of dates from 91 to 365 days from today.
	*/
	public fDateRange Next91To365Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Add 91 Days to present day
		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, 91);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;
		// Add 365-91 = 264 Days more to get 365 days from present
		gc.add(GregorianCalendar.DATE, 264);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;
		// Set the value of return object
        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}
	
	/**
	* Over90Days()
	* Generates the range of dates greater than 90 days old. (91+ to infinity)
	*/
	public fDateRange Over90Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// get the date that was 91 days ago.
		// the search function will select everything in range and beyond
		gc.setTime(today.getMillis());
		gc.add(GregorianCalendar.DATE, -91);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], null};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

    /**
	*	Returns the first day of the week containing the given date time.
	*/
	public DbDate ForEachWeek(DbDateTime date)
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			// The time of day is cleared, then the date steps back dow − 1 days to Sunday, because
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Wednesday moves back 3 days.
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);

			// go back to the first day of the week
			gc.add(GregorianCalendar.DAY_OF_WEEK, -1*gc.get(GregorianCalendar.DAY_OF_WEEK)+1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;	 
		}
		return (DbDate) scratch[6];
	}
  
	/**
	*	Generates the current date and time.
	*/
	public DbTimestamp CurrentDateTime()
	{
		MyCalendar c = new MyCalendar();
		((DbTimestamp)scratch[8]).value = c.getMillis();
		((DbTimestamp)scratch[8]).nanos = 0;
		scratch[8].bNull = false;
		return (DbTimestamp) scratch[8];
	}

	/**
	*	Converts the time part of a date time field.
	*/
	public DbTime DateTimeToTime(DbTimestamp d)
		{ return ToTime(d); }


	/**
	*	Converts the time part of a date time field.
	*/
	public DbTime ToTime(DbTimestamp d)
	{
		if (d.bNull)
			scratch[7].bNull = true;
		else
		{
			gc.setTime(d.value);
			gc.computeFields();
			// The date fields are forced to fixed values and only the clock fields keep the
			// timestamp's. Two timestamps with the same time of day therefore give the same
			// result.
			gc.set(Calendar.YEAR, 0);
			gc.set(Calendar.MONTH, Calendar.JANUARY);
			gc.set(Calendar.DATE, 0);
			((DbTime)scratch[7]).value = gc.getMillis();
			scratch[7].bNull = false;
		}
		return (DbTime) scratch[7];
	}

	public DbTime ToTime (DbBigInt hour, DbBigInt minute, DbBigInt second)
	{
		if (hour.bNull || minute.bNull || second.bNull)
			scratch[7].bNull = true;
		else
		{
			// This starts from the epoch instant, so the date part is that of millisecond 0 in the
			// default time zone and the milliseconds are 0. (13, 5, 0) gives 13:05:00 on that day.
			gc.setTime(0);
			gc.set(MyCalendar.HOUR_OF_DAY, (int) hour.value);
			gc.set(MyCalendar.MINUTE, (int) minute.value);
			gc.set(MyCalendar.SECOND, (int) second.value);
			((DbTime)scratch[7]).value = gc.getMillis();
			scratch[7].bNull = false;
		}
		return (DbTime) scratch[7];
	}

	/**
	*     Returns the range of dates from 61 to 90 days from today
	*/  
	public fDateRange Next61To90Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Add 61 Days to present day
		gc.setTime(millis);
		gc.add(GregorianCalendar.DATE, 61);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;
		// Add 29 Days more to get to 90 Days from present
		gc.add(GregorianCalendar.DATE, 29);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*	Computes the average of an array of numbers.
	*/
	public DbDouble Average (fIntArray a)
	{
		if (a.bNull)
			scratch[2].bNull = true;
		else
		{
			int len = a.value.length;
			// Null elements add nothing to the sum but still count in len, which pulls the average
			// toward zero: {4, null} averages 2. An empty array gives null.
			if (len > 0)
			{
				DbBigInt sum = Sum(a);
				((DbDouble) scratch[2]).value = (double) sum.value / (double)len;
				scratch[2].bNull = false;
			}
			else
				scratch[2].bNull = true;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	Computes the average of an array of numbers.
	*/
	public DbDouble Average (fNumArray a)
	{
		if (a.bNull)
			scratch[2].bNull = true;
		else
		{
			int len = a.value.length;
			// Null elements count in len as in the integer overload: {4.0, null} averages 2.0. An
			// empty array gives null.
			if (len > 0)
			{
				DbDouble sum = Sum(a);
	  			((DbDouble) scratch[2]).value = sum.value / (double)len;
				scratch[2].bNull = false;
			}
			else
				scratch[2].bNull = true;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	Computes the average of an array of currency.
	*/
	public fCurrency Average( fCurArray a )
    {
		if ( a.bNull )
			scratch[3].bNull = true;
		else
		{
			int len = a.value.length;
			if ( len > 0 )
			{
				// The division rounds to 2 decimals with halves going down. 10.00 over 3 gives
				// 3.33, and 0.05 over 2 gives 0.02 rather than 0.03. Null elements add nothing to
				// the sum but still count in len.
				DbDecimal sum = Sum( a );
				( (fCurrency) scratch[3]).value = sum.value.divide(new BigDecimal((double)len), 2, BigDecimal.ROUND_HALF_DOWN );
				scratch[3].bNull = false;
			}
			else
				scratch[3].bNull = true;
		}
		return (fCurrency) scratch[3];
    }

	/**
	*	Generates the day of the week.
	*/
	public DbBigInt DayOfWeek()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.DAY_OF_WEEK);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/*
	* Generate if w matches f.  f is a pattern of possibly multi byte characters.  Positions
	* with '?' are wild cards with one place, recognized no matter what.  '*' will match
	* anything.  Other characters will match themselves.
	* If consecutive '*'s are encountered, only the first is noticed.
	*/

	public DbBit LooksLike(DbChar w, DbChar f)
	{
		if (!w.bNull && !f.bNull)
		{
			String s = w.value;
			String p = f.value;

			// Tokenize the find string parsing the '*'s and '?'s.
			StringTokenizer st = new StringTokenizer(p, "*?", true);
			// Because delimiters are returned, each '*' and '?' arrives as its own one-character
			// token and the text between them as a single token. A run of '*' is stored only once.
			Vector seg = new Vector();
			String check;
			boolean noPriorStar = true;
			check = null;
			while (st.hasMoreTokens()) 
			{
				check = st.nextToken();
				if (check.equals("*"))
				{
					if (noPriorStar)
					{
						seg.addElement(check);
						noPriorStar = false;
					}
				}
				else		//Not a '*'
				{
					seg.addElement(check);
					noPriorStar = true;
				}
			}

			int gotTo = 0;
			int starAt = -1;
			int starGotTo = 0;
			boolean anyFound = true;
			int segEnd = seg.size();
			int sLen = s.length();
			// a text segment must start right where the previous one ended unless a '*' came before it
			noPriorStar = true;
			// Matching runs left to right without going back: after a '*', the first occurrence of
			// the next text is taken and never revisited. Unless the pattern ends with a '*', the
			// part after the last '*' must also match the end of s, so "ab?" does not match
			// "abcdef". An empty pattern matches everything.
			for (int segInd = 0; segInd < segEnd; segInd++)
			{
				check = (String) seg.elementAt(segInd);
				char ch0 = check.charAt(0);
				if (ch0 == '?')
				{
					gotTo += 1;
					// A '?' fails only when it would step past the end of s.
					if (gotTo > sLen)
					{
						anyFound = false;
						break;
					}
				}
				else if (ch0 == '*')
				{
					noPriorStar = false;
					starAt = segInd;
					starGotTo = gotTo;
				}
				else
				{
					int foundAt = s.indexOf(check, gotTo);
					if (noPriorStar && foundAt != gotTo)
						foundAt = -1;
					if (foundAt == -1)
					{
						anyFound = false;
						break;
					}
					gotTo = foundAt + check.length();
					noPriorStar = true;
				}
			}
			// The part after the last '*', or the whole pattern when there is none, must match
			// the end of s.
			if (anyFound && starAt != segEnd - 1)
			{
				int pos = sLen;
				for (int k = starAt + 1; k < segEnd; k++)
					pos -= ((String) seg.elementAt(k)).length();
				anyFound = starAt == -1 ? pos == 0 : pos >= starGotTo;
				for (int k = starAt + 1; anyFound && k < segEnd; k++)
				{
					check = (String) seg.elementAt(k);
					if (check.charAt(0) != '?' && !s.startsWith(check, pos))
						anyFound = false;
					pos += check.length();
				}
			}
    		((DbBit) scratch[4]).bNull = false;
			((DbBit) scratch[4]).value = anyFound;
			return (DbBit) scratch[4];
		}
		scratch[4].bNull = true;
		return (DbBit) scratch[4];
	}

	/**
	*	Counts the number of records inside a range function.
	*/
	public DbBigInt Count( fArray a )
	{
		// Null elements are counted.
		if (a.bNull)
			scratch[1].bNull = true;
		else
		{
			((DbBigInt)scratch[1]).value = a.value.length;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}


	/**
	* The AllDatesToToday function returns an open range of all dates up to and including today.
	*/
	public fDateRange AllDatesToToday()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		((DbDate)scratch[6]).value = today.getMillis();
		scratch[6].bNull = false;

		// Only the end of the range is set.
		// Set the value of return object
        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) null, (DbDate) scratch[6]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}


	/*
	* FRInventoryTurnover
	*/
	public DbDouble FRInventoryTurnover ( DbDouble cogs, DbDouble inventory, DbDouble numberOfDays )
	{
		// The result is (cogs / inventory) × days, with days narrowed to int. 900 and 300 over 365
		// days give 1095.
		if (cogs.bNull || inventory.bNull || numberOfDays.bNull ||inventory.value==0 )
		{
			scratch[2].bNull = true;
		}
		else
		{
  		    ((DbDouble) scratch[2]).value = ((cogs.value/inventory.value) * (int)numberOfDays.value);
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}


	/**
	*   Returns the range from the most recent Sunday up to today.
	*/
	public fDateRange  WeekToDateFromSun()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		gc.setTime(millis);
		gc.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
		int dow = gc.get(GregorianCalendar.DAY_OF_WEEK);
		// Going back dow − 1 days reaches this week's Sunday, which on a Sunday is today itself.
		// The range runs from that Sunday to today.
		int backTo = -1 * (dow-1);
		gc.add(GregorianCalendar.DATE, backTo);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		((DbDate)scratch[0]).value = millis;
		scratch[0].bNull = false;

        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}
  
	/**
	* The Next function gets the value of the field in the next record.
	*/
	public DbValue Next(DbValue fd)
	{
		((DbBigInt)scratch[1]).value = 1;
		scratch[1].bNull = false;
		return Next(fd, (DbBigInt) scratch[1]);
	}

	/**
	* The Next function gets the value of the field at the given record offset.
	*/
	public DbValue Next(DbValue fd, DbBigInt offset)
	{
		return valueAtOffset(fd, offset);
	}


	/**
	*	Get the maximum of an array of numbers.
	*/
	public DbDouble Maximum (fNumArray a)
	{
		if (a.bNull)
		{
			scratch[2].bNull = true;
			return (DbDouble) scratch[2];
		}

		int len = a.value.length;
		if (len > 0)
		{
			// This returns the array's own element, and with < the first of several equal maximums
			// is kept.
			DbDouble largest = (DbDouble) a.value[0];
			for (int i = 1; i < len; i++)
				if (largest.value < ((DbDouble) a.value[i]).value)
					largest = (DbDouble) a.value[i];
			return largest;
		}
		else
			scratch[2].bNull = true;
		return (DbDouble) scratch[2];
	}

	/**
	*	Generate the month (as an integer) from a date.
	*/
	public DbBigInt Month(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			// MONTH is 0-based, hence the + 1: a March date gives 3.
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.MONTH) + 1;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Generate the month (as an integer) from a date.
	*/
	public DbBigInt Month(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.MONTH) + 1;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	*	Generates the week of the month from a date.
	*/
	public DbBigInt WeekOfMonth(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			// The result depends on gc's first day of week, which the week-range functions set to
			// Sunday on the shared calendar.
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.WEEK_OF_MONTH);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Generates the week of the month from a time stamp.
	*/
	public DbBigInt WeekOfMonth(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.WEEK_OF_MONTH);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*    Trims all leading and trailing spaces off a string
	*/
	public DbChar Trim(DbChar a)
	{
		// String.trim removes every character at or below the space code from both ends.
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			((DbChar) scratch[5]).value = a.value.trim();
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}

     /**
	* Returns a range of dates from today to the first day of the current month.
	*/
	public fDateRange MonthToDate()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// Starting date, today
		gc.setTime(today.getMillis()); // set gc to current date
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// The first element is today and the second the 1st of this month, so the later date comes
		// first.
		gc.add(GregorianCalendar.MONTH, 0);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		((DbDate)scratch[0]).value = gc.getMillis(); 
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
    }


	/**
	*	Generates the month of the year.
	*/
	public DbBigInt Month()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.MONTH) + 1;
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/**
	*	Generates the current week of the month.
	*/
	public DbBigInt WeekOfMonth()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.WEEK_OF_MONTH);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}


	/** 
	* Returns the integer value of the first character.
	*/
	public DbBigInt Asc(DbChar c)
	{
		// An empty string gives null. The code is the first UTF-16 unit, so "A" gives 65.
		if (c.bNull || c.value.length() < 1)
			scratch[1].bNull = true;
		else
		{
			((DbBigInt)scratch[1]).value = c.value.charAt(0);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}


  	/**
	* The FRNetProfitMargin function delivers the ratio of the first value to the second.
	*/
	public DbDouble FRNetProfitMargin( DbDouble FRbasic_earning_power, DbDouble FRreturn_on_equity )
	{
		if (FRbasic_earning_power.bNull || FRreturn_on_equity.bNull || FRreturn_on_equity.value == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRbasic_earning_power.value / FRreturn_on_equity.value;
		}
		return (DbDouble) scratch[2];
	}


    /**
	* Generate Last Year Year to Date
	*/
	public fDateRange LastYearYTD()
	{
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// Set "gc" to the current date
		gc.setTime(today.getMillis());
		// The first element is today one year back, and the second is 1 January of that year.
		gc.add(GregorianCalendar.YEAR, -1);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		gc.set(GregorianCalendar.MONTH, Calendar.JANUARY);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}


	/**
	* Removes the time of day data from a date time field and returns the first day of its quarter.
	*/
	public DbDate ForEachQuarter( DbDateTime date )
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);

			// MONTH is 0-based, so 0 to 2 is the first quarter. A date in May (4) maps to 1 April.
			int month = gc.get(GregorianCalendar.MONTH);
			if (month < 3)
				gc.set(Calendar.MONTH, Calendar.JANUARY);
			else if (month >= 3 && month < 6)
				gc.set(Calendar.MONTH, Calendar.APRIL);
			else if (month >= 6 && month < 9)
				gc.set(Calendar.MONTH, Calendar.JULY);
			else if (month >= 9 && month <= 11)
				gc.set(Calendar.MONTH, Calendar.OCTOBER);

			gc.set(MyCalendar.DAY_OF_MONTH, 1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;	 
		}
		return (DbDate) scratch[6];
	}


	/**
	*	Compare two character sequences.
	*	@param first The first character sequence for comparison.
	*	@param second The second character sequence for comparison.
	*/
	public DbBigInt StrCmp(DbChar first, DbChar second)
	{
		// compareTo returns the difference of the first differing characters, or of the lengths,
		// so results are not limited to -1, 0 and 1. StrCmp("a", "c") is -2. The comparison is by
		// character code and is case-sensitive.
		if (first.bNull || second.bNull)
			scratch[1].bNull = true;
		else
		{
			((DbBigInt)scratch[1]).value = first.value.compareTo(second.value);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}
	
	public DbDouble FREquityVsTotalAssets( DbDouble FRbasic_earning_power, DbDouble FRreturn_on_equity )
	{
		if (FRbasic_earning_power.bNull || FRreturn_on_equity.bNull || FRreturn_on_equity.value ==0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRbasic_earning_power.value / FRreturn_on_equity.value;
		}
		return (DbDouble) scratch[2];
	}


	/**
	*	Strips the time of day data off of a date time field changing 2002-01-31 01:22:45 into 2002-01-31.
	*/
	public DbDate ForEachDay(DbDateTime date)
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			// The time of day becomes midnight in the default time zone.
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
	}

	/**
	*	Converts a character sequence into a double number (i.e. ToNumber("12.3") returns 12.3).
	*	@param s The character sequence to be converted into a number.
	*/
	public DbDouble ToNumber(DbChar s)
	{
		// This parses with df as the last numeric ToText call left it. Trailing text after the
		// number is ignored, so "12.3kg" gives 12.3. An unparsable string gives null.
		if (s.bNull)
			scratch[2].bNull = true;
		else
			try {
				((DbDouble) scratch[2]).value = df.parse(s.value).doubleValue();
				scratch[2].bNull = false;
			} catch (Exception e) {
				scratch[2].bNull = true;
			}
		return (DbDouble) scratch[2];
	}


	/**
	*	Converts a currency value into a double number.
	*/
	public DbDouble ToNumber(fCurrency c)
	{
		if (c.bNull)
		{
			scratch[2].bNull = true;
		}
		else
		{
			((DbDouble) scratch[2]).value = c.value.doubleValue();
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}


	/**
	*	Returns the absolute value of an integer.  So Abs(-11) would return 11 and Abs(32) would return 32.
	*	@param i The integer of which you want the absolute value.
	*/
	public DbBigInt Abs(DbBigInt i)
	{
		// Math.abs of Long.MIN_VALUE is still negative, because its positive form does not fit in
		// a long.
		if (i.bNull)
			scratch[1].bNull = true;
		else
		{
			((DbBigInt)scratch[1]).value = Math.abs(i.value);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Returns the absolute value of a number. So Abs(-0.173) would return 0.173 and Abs(5) would return 5.
	*	@param n The number of which you want the absolute value.
	*/
	public DbDouble Abs(DbDouble n)
	{
		if (n.bNull)
			scratch[2].bNull = true;
		else
		{
			((DbDouble)scratch[2]).value = Math.abs(n.value);
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	Returns the absolute value of a number. So Abs(-0.173) would return 0.173 and Abs(5) would return 5.
	*/
	public fCurrency Abs(fCurrency c)
	{
		if (c.bNull)
			scratch[3].bNull = true;
		else
		{
			((fCurrency) scratch[3]).value = c.value.abs();
			scratch[3].bNull = false;
		}
		return (fCurrency) scratch[3];
	}



   	/**
	*	Generate the day of month (as an integer) from a date.
	*/
	public DbBigInt Day(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.DAY_OF_MONTH);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Generate the day of month (as an integer) from a date.
	*/
	public DbBigInt Day(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.DAY_OF_MONTH);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

			
	/**
	* Generate the today's day number
	*/
	public DbBigInt Day()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.DAY_OF_MONTH);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}


	/**
	*	Generate an open range of all dates up to yesterday
	*/

	public fDateRange AllDatesToYesterday()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		gc.setTime(today.getMillis());

		// Go back one day to yesterday
		gc.add(GregorianCalendar.DATE, -1);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Only the end of the range is set.
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) null, (DbDate) scratch[6]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	public  DbDouble  FRReturnOnCommonEquity( DbDouble FRbasic_earning_power,   DbDouble FRreturn_on_equity , DbDouble FRpreferred_stock )
	{
		// The result is null unless the third value is non-zero and the first is not below the
		// second; otherwise it is (first − second) / third.
		if ((FRreturn_on_equity.bNull)   || FRpreferred_stock.bNull || FRbasic_earning_power.bNull )
			scratch[2].bNull = true;
		else if ( ( FRpreferred_stock.value != 0 ) &&  !(FRbasic_earning_power.value < FRreturn_on_equity.value ) )
				{
					((DbDouble) scratch[2]).value =  ( (FRbasic_earning_power.value - (FRreturn_on_equity.value)) /  ((FRpreferred_stock.value)  ));
					scratch[2].bNull = false;
				}
			else
				scratch[2].bNull = true;

		return (DbDouble) scratch[2];
	}

	public void setEnvironment( Record rec )
	{
		this.rec = rec;
	}

  /**
	 * Return a one-character string whose character code is the integer value passed in.
	 * @param b The character code.
	 */
	public DbChar Chr ( DbBigInt b )
	{
		// Codes 0 to 254 are accepted. 255 and above, and negative codes, give null.
		if ( b.bNull || b.value < 0 || b.value >= 255 )
			scratch[ 5 ].bNull = true;
		else
		{
                        ( (DbChar) scratch[ 5 ] ).value = "" + ( (char) b.value );
			scratch[ 5 ].bNull = false;
		}
		return (DbChar) scratch[ 5 ];
	}

	/**
	* Replicate a character sequence a number of times.
	*/
	public DbChar ReplicateString(DbChar s, DbBigInt howMany)
	{
		if ( s.bNull || howMany.bNull )
			scratch[ 5 ].bNull = true;
		else
		{
			int count = (int) howMany.value;
			if (count >= 0)
			{
				String result = "";
				// The result is kept to at most 254 characters by limiting the number of whole
				// copies. For "abc" that is 254 / 3 = 84 copies, or 252 characters. An empty
				// string gives "" whatever the count.
				int max = s.value.length() == 0 ? 0 : 254 / s.value.length();
				if (count > max)
					count = max;
				for (int i = 0; i < count; i++) 
					result += s.value;
				( (DbChar)scratch[5]).value = result;
				scratch[5].bNull = false;
			}
			else
				scratch[5].bNull = true;
		}
		return (DbChar) scratch[5];
	}


	/**
	* Return the target substring that starts with the start string and ends
	* before the end string in an encompassing string.
	* @param encompxString The String from which sub strings can be gotten.
	* @param startString The String which tells where the target substring starts.
	* @param endString The String which tells where the target substring ends.
	*/
	public DbChar ExtractString(DbChar encompxString, DbChar startString, DbChar endString)
	{
		if (encompxString.bNull || startString.bNull || endString.bNull)
			scratch[ 5 ].bNull = true;
		else
		{
			String es = encompxString.value;
			String ss = startString.value;
			String ns = endString.value;
			String targ = "";
			int begin, end;
			if (es != null)
			{
				// The result starts with startString itself and stops before endString, so
				// ExtractString("a[b]c", "[", "]") gives "[b". If startString is absent the result
				// is the empty string, not null. If endString is absent, the rest of the text from
				// startString on is returned.
				begin = es.indexOf(ss);
				if (begin != -1)
				{
					// The search for endString begins at startString's own position, not after it.
					// An endString that startString begins with therefore gives an empty result.
					end = es.indexOf(ns,begin);
					if (end != -1)
						targ = es.substring(begin,end);
					else
						targ = es.substring(begin);
				}
			}
                        ( (DbChar) scratch[ 5 ] ).value = targ;
			scratch[ 5 ].bNull = false;
		}
		return (DbChar) scratch[ 5 ];
	}

	/**
	*	Returns whether a value is numeric or not.
	*	@param s The character sequence for testing.
	*/
	public DbBit NumericText(DbChar s)
	{
	    if (s.bNull)
			scratch[4].bNull = true;
	    else
	    {
	        try {
	            // Double.valueOf accepts forms such as " 12 ", "1e5", "NaN" and "Infinity", but
	            // not grouping commas as in "1,000".
	            Double.valueOf(s.value);
	            ( (DbBit) scratch[ 4 ] ).value = true;
	        } catch(Exception e) {
	            ( (DbBit) scratch[ 4 ] ).value = false;
	        }
	        scratch[4].bNull = false;
	    }
	    return (DbBit) scratch[ 4 ];
	}

	/**
	*	The InStr function will get the starting position (0-based) of a string within a string. 
	*	For example, it returns 2 when finding "34" inside a string containing 123456789.
	*	@param searchThis The character sequence that you are searching for.
	*	@param forThis The character sequence that is searched.
	*/
	public DbBigInt InStr(DbChar searchThis, DbChar forThis)
	{
		// In this overload searchThis is the text looked for and forThis is the text searched; the
		// three-argument overload takes them the other way round. A text that is not found gives
		// -1, not null.
		if (searchThis.bNull || forThis.bNull)
			scratch[1].bNull = true;
		else
		{
			((DbBigInt)scratch[1]).value = forThis.value.indexOf(searchThis.value);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	*	The InStr function will get the starting position (0-based) of a string within a string. 
	*	For example, it returns 2 when finding "34" inside a string containing 123456789.
	*	@param startAt The position in searchThis to start looking for forThis.
	*	@param searchThis The character sequence that contains the string that you are searching for.
	*	@param forThis The character sequence that you are searching for.
	*/
	public DbBigInt InStr(DbBigInt startAt, DbChar searchThis, DbChar forThis)
	{
		if (startAt.bNull || searchThis.bNull || forThis.bNull)
			scratch[1].bNull = true;
		else
		{
			int start = (int) startAt.value;
			// A start outside the string gives -1 rather than null.
			if (start >= 0 && start < searchThis.value.length())
				((DbBigInt)scratch[1]).value = searchThis.value.indexOf(forThis.value, start);
			else
				((DbBigInt)scratch[1]).value = -1;
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**   Aged61To90Days
	Returns the dates between 61 and 90 days before today
	*/
	public fDateRange Aged61To90Days()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long millis = today.getMillis();

		// Subtract 61 Days from present day
		gc.setTime(millis);
		// The first element, 61 days ago, is later than the second, 90 days ago.
		gc.add(GregorianCalendar.DATE, -61);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		// Subtract 29 Days more to get 90 Days
		gc.add(GregorianCalendar.DATE, -29);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	 * Zero places are passed through scratch[1], as in Truncate.
	 */
	public DbDouble Round(DbDouble d)
	{
		((DbBigInt)scratch[1]).value = 0;
		scratch[1].bNull = false;
		return Round(d, (DbBigInt) scratch[1]);
	}

	
	private DbDouble sumOfSquares (fNumArray a)
	{
		if (a.bNull)
			scratch[2].bNull = true;
		else
		{
			int len = a.value.length;
			double sum = 0;
			for (int i = 0; i < len; i++)
				if (!a.value[i].bNull)
					sum += Math.pow(((DbDouble) a.value[i]).value, 2);
			((DbDouble)scratch[2]).value = sum;
			scratch[2].bNull = false;
		}
		return (DbDouble) scratch[2];
	}

	/* * The Formula program requires that the jet.formula.Functions package implement both a multi-value and 
	 * single-value version of several functions. This method performs the single-value version of the 
	 * ForEachHalfYear function.
	*/
	public DbDate ForEachHalfYear( DbDateTime date )
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);
			
			// Months 0 to 5 map to 1 January and months 6 to 11 to 1 July.
			int month = gc.get(GregorianCalendar.MONTH);
			if (month < 6)
				gc.set(Calendar.MONTH, Calendar.JANUARY);
			else 
				gc.set(Calendar.MONTH, Calendar.JULY);

			gc.set(MyCalendar.DAY_OF_MONTH, 1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
	}

	/**
	* The Formula program requires that the jet.formula.Functions package implement both a multi-value and 
	* single-value version of several functions. This method performs the single-value version of the 
	* ForEachYear function.
	*/
	public DbDate ForEachYear(DbDateTime date)
	{
		if (date.bNull)
			scratch[6].bNull = true;
		else
		{
			gc.setTime(date.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(MyCalendar.MINUTE, 0);
			gc.set(MyCalendar.SECOND, 0);
			gc.set(MyCalendar.MILLISECOND, 0);
			gc.set(Calendar.MONTH, Calendar.JANUARY);
			gc.set(MyCalendar.DAY_OF_MONTH, 1);
			((DbDate)scratch[6]).value = gc.getMillis();
			scratch[6].bNull = false;
		}
		return (DbDate) scratch[6];
	}

	/**
	*	Generates the day of year.
	*/
	public DbBigInt DayOfYear()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.DAY_OF_YEAR);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/**
	* The FRReturnOnInvestedCapital function delivers the selected line item against the sum of
	* total debt liability and total equity liability.
	*      ROIC = <EM>net income + dividends - preferred stock</EM> /
	*			  <EM>total debt + total equity</EM> <BR>
	*/
	public DbDouble FRReturnOnInvestedCapital( DbDouble FRnet_income_dividends_preferredStock, DbDouble FRtotal_debt, DbDouble FRtotal_equity )
	{
		// temp is computed before the null checks. When any input is null, the check below still
		// sends the result to null.
		double temp = FRtotal_debt.value + FRtotal_equity.value;
		if (FRtotal_debt.bNull || FRtotal_equity.bNull || FRnet_income_dividends_preferredStock.bNull || temp == 0 )
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRnet_income_dividends_preferredStock.value / temp;
		}
		return (DbDouble) scratch[2];
	}

	/**
	*	Extracts the value of the hour of the day from a time.  For example, for 11:01:32
	*	it returns 11.
	*	@param t The time to be examined.
	*/
	public DbBigInt Hour(DbTime t)
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			// The hour is read in gc's zone, the default one, so it is local clock time.
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.HOUR_OF_DAY);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Gives you the remainder for integer a/b.
	*	@param a The numerator.
	*	@param b The divisor.
	*/
	public DbBigInt Remainder(DbBigInt a, DbBigInt b)
	{
		if (a.bNull || b.bNull)
			scratch[1].bNull = true;
		else
		{
			// Both values are narrowed to int. Java's % keeps the sign of the dividend, so
			// Remainder(-7, 3) is -1. A zero divisor gives null.
			int c = (int) a.value;
			int d = (int) b.value;

            if (d == 0)
                scratch[1].bNull = true;
            else
			{
 				((DbBigInt)scratch[1]).value = c % d;
			   	scratch[1].bNull = false;
            }
 		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Extracts the value of the hour of the day from a date timestamp.  For example, for 4-19-90 11:01:32
	*	it returns 11.
	*	@param t The date time to be examined.
	*/
	public DbBigInt Hour( DbTimestamp t )
	{
		if (t.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(t.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.HOUR_OF_DAY);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

	/**
	*	Extracts the value of the hour of the day.
	*/
	public DbBigInt Hour()
	{
		Calendar c = new MyCalendar();
		((DbBigInt)scratch[1]).value = c.get(GregorianCalendar.HOUR_OF_DAY);
		scratch[1].bNull = false;
		return (DbBigInt) scratch[1];
	}

	/**
	*	The Right function allows you to extract characters from the end of a text variable. The first 
	*	argument is the variable you want to extract from and the second argument tells how many 
	*	characters to extract. Extracting five characters from 123456789 returns "56789".
	*	@param s The character sequence to be affected.
	*	@param length The number of characters to be extracted from s.
	*/
	public DbChar Right(DbChar s, DbBigInt length)
	{
		if (s.bNull || length.bNull)
			scratch[5].bNull = true;
		else
		{
			int len = (int) length.value;
			if (len < 0)
				scratch[5].bNull = true;
			else
			{
				int s_length = s.value.length();
				// Right("123", 10) gives "123". After the clip, the start index s_length − len is
				// never negative.
				if (len > s_length)
					len = s_length;
				((DbChar) scratch[5]).value = s.value.substring(s_length - len, s_length);
				scratch[5].bNull = false;
			}
		 }
		return (DbChar) scratch[5];
    }

    /**
	*	Generates the current time formatted as a string of characters.
	*/
	public DbChar Now()
	{
		// The current time is built in scratch[7], and ToText's result, "h:mm:ss a" by default, is
		// returned in scratch[5].
		MyCalendar c = new MyCalendar();
		((DbTime)scratch[7]).value = c.getMillis();
		scratch[7].bNull = false;
		return ToText((DbTime) scratch[7]);
	}

	/**
	*  The FRGrossProfitMargin function delivers the return and profit margin of a corporation.
	*  <BR> GPM  =  <EM> SALES     </EM> /  <em> Gross PROFIT  </em>   
	*  <BR>  <BR>Returns null when dividing by zero
	*/
	public DbDouble FRGrossProfitMargin ( DbDouble FRSalesFigure, DbDouble FRGrossProfit )
	{
		if (FRSalesFigure.bNull || FRGrossProfit.bNull|| (FRGrossProfit.value== 0 ))
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value = FRSalesFigure.value / FRGrossProfit.value;
		}
		return (DbDouble) scratch[2];
	}

    /**
	*  The FROperatingProfitMargin function delivers basic earning power.
	*  <BR> OPM  = <EM> SALES </EM> / <em> OPERATING PROFIT </em>   
	*  <BR> <BR> Returns null when dividing by zero
	*/
	public DbDouble FROperatingProfitMargin (  DbDouble Sales , DbDouble netOperIncome )
	{
		if ( Sales.bNull || netOperIncome.bNull||(netOperIncome.value==0))
			scratch[2].bNull = true;
		else
		{
			scratch[2].bNull = false;
			((DbDouble) scratch[2]).value =   Sales.value / netOperIncome.value  ;
		}
		return (DbDouble) scratch[2];
	}



	/**
	*	Round d to the given number of decimal places, halves away from zero.
    */
	public DbDouble Round (DbDouble d, DbBigInt decimals)
	{
		if (d.bNull || decimals.bNull)
			scratch[2].bNull = true;
		else
		{
			try {
				// Save sign inversion work.
				int sign = 1;
				// Math.round rounds halves upward, so the sign is removed first and restored
				// afterwards. Halves therefore go away from zero: Round(-2.5) gives -3 rather than
				// -2.
				if (d.value < 0)
					sign = -1;
				// Round(1.25, 1) scales to 12.5, rounds to 13 and gives 1.3.
				double factor = Math.pow(10, (int) decimals.value);
				((DbDouble)(scratch[2])).value = ((double) sign) * Math.round(d.value * factor * sign) / factor;
				scratch[2].bNull = false;
			} catch (Exception e) {
				scratch[2].bNull = true;
			}
		}
		return (DbDouble) scratch[2]; 
	}

	/**
	*  Returns the time range from January 1 to June 30 of the present year
	*/
	public  fDateRange Calendar1stHalf()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.JUNE, 30, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}

	/**
	*  Returns the time range from July 1 to Dec 31 of the present year
	*/
	public fDateRange Calendar2ndHalf()
	{
		Calendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.clear();
		gc.set(today.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 31, 0, 0, 0);
		((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;

		// Set the value of return object
        ((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}



	/**
	*	Returns an open range of all dates from today on.
	*/
	public fDateRange AllDatesFromToday()
	{
		// Initialize the MyCalendar Object to Today with time set to midnight

		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		((DbDate)scratch[6]).value = today.getMillis();
		scratch[6].bNull = false;

		// Only the start of the range is set.
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], null};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];			// The formtype will say this is a Date Range.
	}

    /**
	* Returns the range of four weeks going back from the most recent Sunday.
	*/
	public fDateRange Last4WeeksToSun()
	{
  
		
		// Initialize the MyCalendar Object to Today with time set to midnight
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		gc.setTime(today.getMillis());
		// set sunday as first day of week
		gc.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
		int dow = gc.get(GregorianCalendar.DAY_OF_WEEK);
		// From this week's Sunday, 27 more days back reaches a Monday, giving 28 days in all;
		// Sunday the 29th pairs with Monday the 2nd. The later date is the first element.
		int backTo = -1 * (dow-1);
		gc.add(GregorianCalendar.DATE, backTo);
		((DbDate)scratch[6]).value = gc.getMillis();
		scratch[6].bNull = false;
		gc.add(GregorianCalendar.DATE, -27);
        ((DbDate)scratch[0]).value = gc.getMillis();
		scratch[0].bNull = false;		
		// Set the value of return object
		((fDateRange)scratch[28]).value = new DbDate[] {(DbDate) scratch[6], (DbDate) scratch[0]};
		scratch[28].bNull = false;
		return (fDateRange) scratch[28];
	}
    /**
	 * Finds the length of a character string.
	 * <p>The Length function calculates the number of 
	 * characters in a string. </p>
	 * It returns length if
	 * 
	 * <ul>
	 * <li>s is null, return null.
	 * <li>s is "", return 0.
	 * <li>s is "foo",return 3.
	 * </ul>
	 * @param s The character sequence which length you want.
	 * @return DbBigInt
	 */
	public DbBigInt Length(DbChar s)
	{
		// The length counts UTF-16 units.
		if (s.bNull)
			scratch[1].bNull = true;
		else
		{
			scratch[1].bNull = false;
			((DbBigInt)scratch[1]).value = s.value.length();
		}
		return (DbBigInt) scratch[1];
	}
	
	
	/**
	* Formats a boolean value as text.
	*/
	public DbChar ToText (DbBit a)
	{
		// A non-null value gives "true" or "false".
		if (a.bNull)
			scratch[5].bNull = true;
		else
		{
			((DbChar) scratch[5]).value = a.value + "";
			scratch[5].bNull = false;
		}
		return (DbChar) scratch[5];
	}

	public DbChar ToText(fCurrency c)
		{ return ToText(c, (DbBigInt) null); }

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The currency to format.
	*	@param decimals2 The number of decimal places in the currency a.
	*/
	public DbChar ToText(fCurrency c, DbBigInt decimals2)
	{
		return ToText(c, null, decimals2, null, null);
	}

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The currency to format.
	*	@param decimals2 The number of decimal places in the currency a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(fCurrency c, DbBigInt decimals2, DbChar thouSeparator)
	{
		return ToText(c, null, decimals2, thouSeparator, null);
	}

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The currency to format.
	*	@param decimals2 The number of decimal places in the currency a.
	*	@param thouSeparator Thousands separator you want to use.
	*	@param decSeparator Decimal separator you want to use.
	*/
	public DbChar ToText(fCurrency c, DbBigInt decimals2, DbChar thouSeparator, DbChar decSeparator)
	{
		return ToText(c, null, decimals2, thouSeparator, decSeparator);
	}

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*/
	public DbChar ToText(fCurrency c, DbChar format)
	{
		return ToText(c, format, null, null, null);
	}

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the currency a.
	*/
	public DbChar ToText(fCurrency c, DbChar format, DbBigInt decimals2)
	{
		return ToText(c, format, decimals2, null, null);
	}

	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the currency a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(fCurrency c, DbChar format, DbBigInt decimals2, DbChar thouSeparator)
	{
		return ToText(c, format, decimals2, thouSeparator, null);
	}

	/**
	*	Format a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) f)".
	*	@param c The number to format.
	*	@param format Sort string describing the decimal places and format of the number a.
	*	@param decimals2 The number of decimal places in the currency a.
	*	@param thouSeparator Thousands separator you want to use.
	*	@param decSeparator Decimal separator you want to use.
	*/
	public DbChar ToText(fCurrency c,  DbChar format, DbBigInt decimals2, DbChar thouSeparator, DbChar decSeparator)
	{
		if (c.bNull)
		{
			scratch[5].bNull = true;
			return (DbChar) scratch[5];
		}
		try
		{
			// cf is shared in the same way as df. The default pattern gives two fixed decimals and
			// a leading dollar sign, so 1234.5 prints as "$1,234.50". The amount is formatted
			// through doubleValue, so digits beyond about 15 significant places are not kept.
			dfs = cf.getDecimalFormatSymbols();
			if (thouSeparator == null || thouSeparator.bNull)
		 		dfs.setGroupingSeparator(',');
			else
			{
				if (thouSeparator.value.length() > 0)
					dfs.setGroupingSeparator(thouSeparator.value.charAt(0));
			}
			if (decSeparator == null || decSeparator.bNull)
		 		dfs.setDecimalSeparator('.');
			else
			{
				if (decSeparator.value.length() > 0)
					dfs.setDecimalSeparator(decSeparator.value.charAt(0));
			}
			cf.setDecimalFormatSymbols(dfs);

			if (format == null || format.bNull || format.value.length() <= 0)
				cf.applyPattern("$#,##0.00");
			else
				cf.applyPattern(format.value);

			if (decimals2 != null && !decimals2.bNull)
			{
				int i = (int) decimals2.value;
				cf.setMaximumFractionDigits(i);
				cf.setMinimumFractionDigits(i);
			}

		 	((DbChar) scratch[5]).value = cf.format(c.value.doubleValue());
			scratch[5].bNull = false;
		}
		catch (Exception e)
		{
			scratch[5].bNull = true;
		}
		return (DbChar) scratch[5];
	}

	public DbChar ToText(DbBigInt a)
		{ return ToText(a, (DbBigInt) null); }

	public DbChar ToText(DbDouble a)
		{ return ToText(a, (DbBigInt) null); }

	public DbChar ToText(DbBigInt a, DbBigInt decimals1)
		{ return ToText(a, null, decimals1, null, null); }

	public DbChar ToText(DbDouble a, DbBigInt decimals2)
		{ return ToText(a, null, decimals2, null, null); }

	public DbChar ToText(DbBigInt a, DbBigInt decimals1, DbChar thouSeparator)
		{ return ToText(a, null, decimals1, thouSeparator, null); }

	/**
	*	Formats a timestamp.  The default format is dd-MMM-yy h:mm:ss a.
	*/
	public DbChar ToText(DbTimestamp d, DbChar format, DbChar amString, DbChar pmString)
	{
		if (d.bNull)
			scratch[5].bNull = true;
		else
		{
			try {
				if (format == null || format.bNull || format.value.length() <= 0)
					sdtf.applyPattern("dd-MMM-yy h:mm:ss a");
				else
					sdtf.applyPattern(format.value);
				DateFormatSymbols dfs = sdtf.getDateFormatSymbols();
				String[] ampmStrings = dfs.getAmPmStrings();
				if (amString != null && !amString.bNull)
					ampmStrings[Calendar.AM] = amString.toString();
				if (pmString != null && !pmString.bNull)
					ampmStrings[Calendar.PM] = pmString.toString();
				dfs.setAmPmStrings(ampmStrings);
				sdtf.setDateFormatSymbols(dfs);
				sqltimestamp.setTime(d.value);
				sqltimestamp.setNanos(d.nanos);
				((DbChar) scratch[5]).value = sdtf.format(d.getTimestamp());
				scratch[5].bNull = false;
			} catch (Exception e) {
				if (JDebug.DEBUG) JDebug.WARNING(e);
				scratch[5].bNull = true;
			}
		}
		return (DbChar) scratch[5];
	}

    /**
	*	Generates the current date with time set to midnight.
    */
	public DbDate CurrentDate()
	{
		MyCalendar c = new MyCalendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(MyCalendar.MINUTE, 0);
		c.set(MyCalendar.SECOND, 0);
		c.set(MyCalendar.MILLISECOND, 0);
		((DbDate)scratch[6]).value = c.getMillis();
		scratch[6].bNull = false;
		return (DbDate) scratch[6];
	}

	public DbBigInt Year(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.YEAR);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	 *	Generate the year (as an integer) from a date.
	 */
	public DbBigInt Year(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
		    gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.YEAR);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

    /**
	 *  Generates the week number from a date.
	 */
	public DbBigInt WeekOfYear(DbDate d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.WEEK_OF_YEAR);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}

       /**
	*	Generates the week number from a time stamp.
	*/
	public DbBigInt WeekOfYear(DbTimestamp d)
	{
		if (d.bNull)
			scratch[1].bNull = true;
		else
		{
			gc.setTime(d.value);
			((DbBigInt)scratch[1]).value = gc.get(GregorianCalendar.WEEK_OF_YEAR);
			scratch[1].bNull = false;
		}
		return (DbBigInt) scratch[1];
	}


	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param decimals The number of decimal places in a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(DbDouble a, DbBigInt decimals, DbChar thouSeparator)
		{ return ToText(a, null, decimals, thouSeparator, null); }
  
	/**
	*	Formats a number. Remember this is passed the number to format as a full Db Value so you'll need to make coercions
	*	like "toText(ToNumber(string) a)".
	*	@param a The number to format.
	*	@param decimals1 The number of decimal places in a.
	*	@param thouSeparator Thousands separator you want to use.
	*/
	public DbChar ToText(DbBigInt a, DbBigInt decimals1, DbChar thouSeparator, DbChar decSeparator)
		{ return ToText(a, null, decimals1, thouSeparator, decSeparator); }

	/**
	*	Computes the population variance of an array of numbers.
	*/
	public DbDouble PopulationVariance (fNumArray a)
	{
		if (a.bNull)
		{
			scratch[2].bNull = true;
			return (DbDouble) scratch[2];
		}
		// This divides by the full count, not n − 1, so 1, 2 and 3 give 2 / 3. Count includes null
		// elements, while the sums skip them.
		double s = sumSquaredDeviations(a).value;
		double c = Count(a).value;
		((DbDouble)scratch[2]).value =  s / c;
		scratch[2].bNull = false;
		return (DbDouble) scratch[2]; 
	}
}
