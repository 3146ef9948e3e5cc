package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
* Base class of the formulas translated to java and compiled !<p>
* A JavaFormula subclass object executes them through schedule !<p>
* @see FormulatoJava
* @see formula
*/
public abstract class JavaFormula
{
	/**
	 * The __sys__ fields hold the system variable values that compiled formula subclasses read;
	 * each starts as a fresh empty holder per instance.
	 */
	public DbChar __sys__USERNAME     = new DbChar();

	public DbDate __sys__PRINTDATE    = new DbDate();

	public DbTime __sys__PRINTTIME    = new DbTime();

	public DbDate __sys__FETCHDATE    = new DbDate();

	public DbTime __sys__FETCHTIME    = new DbTime();

	public DbDate   __sys__MODIFIEDDATE = new DbDate();

	public DbTime   __sys__MODIFIEDTIME = new DbTime();

	public DbBigInt __sys__RECORDNUMBER = new DbBigInt();

	public DbChar   __sys__GROUPNAME    = new DbChar();

	public DbBigInt __sys__GROUPNUMBER  = new DbBigInt();


	public DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();

	public DbBigInt __sys__PAGENUMBER          = new DbBigInt();

	public DbBigInt __sys__TOTALPAGENUMBER     = new DbBigInt();

	public DbChar   __sys__SQLSTATEMENT   = new DbChar();


	public Record rec;

	public AggObject agg;

	public Hashtable params;

	public Functions formulafunctions = new Functions();

	public static String FROMULA_PACKAGE = "jet.formula.javaformula.";

	/**
	 * One calendar is shared by every instance; DateCompareToDate and TimeCompareToTime reset it
	 * with setTime before reading fields.
	 */
	private static MyCalendar gc = new MyCalendar();

	static
	{
		// The zone is read once, when the class loads, so a later change to the default zone does
		// not affect the shared calendar.
		gc.setTimeZone( TimeZone.getDefault());
	}

	/**
	* for Subtract two Timestamp values, returns a long value
	*/
	public final static long TimestampSubTimestamp(Timestamp  timestamp1,
												   Timestamp  timestamp2)
	{
		// Milliseconds become whole seconds, truncated toward zero: a 2500 ms gap gives 2, and
		// -2500 gives -2.
		return  (timestamp1.getTime() - timestamp2.getTime()) / 1000;
	}

	/**
	 * Binds the record both here and in formulafunctions so both read the same row; exec reads
	 * rec, so this must run first.
	 */
	public void setEnvironment( Record rec)
	{
		this.rec         = rec;
		formulafunctions.setEnvironment( rec);
	}

	/**
	* for Subtract a number of seconds from this Timestamp's value<br>
	* returns the same Timestamp object with the new value
	*/
	public final static Timestamp TimestampSubNum( Timestamp date1, long seconds)
	{
		// This changes and returns the caller's object instead of a copy. For example, 90 seconds
		// moves it back 90,000 ms.
		date1.setTime( date1.getTime() - seconds * 1000 );
		return date1;
	}


	/**
	* judge if a number is between two number or not
	*/
	public final static boolean inrng( long i, DbValue [] d)
	{
		long jj = 0;
		long kk = 0;
		// Expects at least two DbBigInt elements. Bounds may come in either order, so 5 is in
		// range for {10, 1}.
		jj = ((DbBigInt)d[0]).value;
		kk = ((DbBigInt)d[1]).value;
		return  (jj <= i && i <= kk ) || (jj >= i && i >= kk );
	}

	/**
	* judge if a number is between two number or not
	*/
	public final static boolean inrng( double i, DbValue [] d)
	{
		double jj = 0;
		double kk = 0;
		jj = ((DbDouble)d[0]).value;
		kk = ((DbDouble)d[1]).value;
		return  (jj <= i && i <= kk ) || (jj >= i && i >= kk );
	}

	/**
	* judge if a number is between two number or not
	*/
	public final static boolean inrng( BigDecimal i, DbValue [] d)
	{
		// A bound is never null-checked here. compareTo ignores scale, so 1.0 and 1.00 count as
		// equal.
		BigDecimal jj = ((fCurrency)d[0]).value;
		BigDecimal kk = ((fCurrency)d[1]).value;
		if (jj.compareTo(kk) <= 0)
			return ((i.compareTo(jj) >= 0) && (i.compareTo(kk) <= 0));
		else
			return ((i.compareTo(jj) <= 0) && (i.compareTo(kk) >= 0));
	}
	/**
	* judge if a boolean is between two boolean or not
	*/
	public final static boolean inrng( boolean i, DbValue [] d)
	{
		boolean jj = ((DbBit)d[0]).value;
		boolean kk = ((DbBit)d[1]).value;
		// True when either bound equals i. No ordering is applied to booleans.
		return (jj == i || kk == i);
	}
	/**
	* judge if a String is between two String or not
	*/
	public final static boolean inrng( String i, DbValue [] d)
	{
		String jj = ((DbChar)d[0]).value;
		String kk = ((DbChar)d[1]).value;
		if (jj.compareTo(kk) <= 0)
			return (i.compareTo(jj) >= 0) && (i.compareTo(kk) <= 0);
		else
			return (i.compareTo(jj) <= 0) && (i.compareTo(kk) >= 0);
	}


	/**
	* judge if a Date between two Date
	*/
	public final static boolean inrng( Date i, DbValue[] d)
	{
		int flag = 0;
		// The type of d[0] picks the branch, or the type of d[1] when d[0] is null; the flag stays
		// 0 if neither matches.
		long longTemp = i.getTime();
		if (d[0] == null)
		{
			if (d[1] instanceof DbDate)
			{
				flag = 6;
			}
			else if (d[1] instanceof DbTime)
			{
				flag = 7;
			}
			else if (d[1] instanceof DbTimestamp)
			{
				flag = 8;
			}
		}
		else if (d[0] instanceof DbDate)
		{
			flag = 6;
		}
		else if (d[0] instanceof DbTime)
		{
			flag = 7;
		}
		else if (d[0] instanceof DbTimestamp)
		{
			flag = 8;
		}
		long jj = -1;
		long kk = -1;
		boolean bool = false;
		switch (flag)
		{
		case 6 : //date
			// Only dates accept a null bound, which means open on that side. The remaining bound
			// is inclusive.
			if (d[0] == null)
			{
				if (longTemp > ( (DbDate) d[1]).value)
					return false;
				else
					return true;
			}
			else if (d[1] == null)
			{
				if (longTemp < ( (DbDate) d[0]).value)
					return false;
				else
					return true;
			}
			else
			{
				jj = ( (DbDate) d[0]).value;
				kk = ( (DbDate) d[1]).value;
				bool = (jj <= longTemp && longTemp <= kk) || (jj >= longTemp && longTemp >= kk);
			}
			break;
		case 7 : //time
			jj = ( (DbTime) d[0]).value;
			kk = ( (DbTime) d[1]).value;
			bool = (jj <= longTemp && longTemp <= kk) || (jj >= longTemp && longTemp >= kk);
			break;
		case 8 : //timestamp
			jj = ( (DbTimestamp) d[0]).value;
			kk = ( (DbTimestamp) d[1]).value;
			bool = (jj <= longTemp && longTemp <= kk) || (jj >= longTemp && longTemp >= kk);
			break;
		default:
			// Reached when no bound is a DbDate, DbTime or DbTimestamp, for example when both are
			// null.
			throw new Error("not support : " + flag);
		}
		return bool;
	}

	/**
	* judge if a long value equal any of the long values in the given array
	*/
	public final static boolean inary( long i, DbValue [] d)
	{
		boolean bBool = false;
		long jj = 0;
		// Null elements and elements marked bNull are skipped. An empty array gives false.
		for (int kk  = 0; kk < d.length; ++kk)
		{
			DbBigInt dbi = (DbBigInt)d[kk];
			if (dbi == null)
				continue ;
			jj = dbi.value;
			if ((! dbi.bNull) && jj == i)
			{
				bBool = true;
				break;
			}
		}
		return bBool ;
	}

	/**
	* judge if a double value equal any of the double values in the given array
	*/
	public final static boolean inary( double i, DbValue [] d)
	{
		boolean bBool = false;
		double jj = 0;
		for (int kk  = 0; kk < d.length; ++kk)
		{
			DbDouble dd = (DbDouble)d[kk];
			if (dd == null)
				continue ;
			jj = dd.value;
			if ((! dd.bNull) && jj == i)
			{
				bBool = true;
				break;
			}
		}
		return bBool ;
	}

	/**
	* judge if a BigDecmial value equal any of the BigDecmial values in the given array
	*/
	public final static boolean inary( BigDecimal i, DbValue [] d)
	{
		boolean bBool = false;
		BigDecimal jj = null;
		for (int kk  = 0; kk < d.length; ++kk)
		{
			fCurrency currency = (fCurrency)d[kk];
			if (currency == null)
				continue ;
			jj = currency.value;
			// compareTo, not equals, so 2.5 matches 2.50.
			if ((! currency.bNull) && (jj.compareTo(i) == 0))
			{
				bBool = true;
				break;
			}
		}
		return bBool ;
	}
	/**
	* judge if a boolean value equal any of the boolean values in the given array
	*/
	public final static boolean inary( boolean i, DbValue [] d)
	{
		boolean bBool = false;
		boolean jj = false;
		for (int kk  = 0; kk < d.length; ++kk)
		{
			DbBit bit = (DbBit)d[kk];
			if (bit == null)
				continue;
			jj = bit.value;
			if ((! bit.bNull) && jj == i)
			{
				bBool = true;
				break;
			}
		}
		return bBool ;
	}
	/**
	* judge if  Strings are equal in the array
	*/
	public final static boolean inary( String i, DbValue [] d)
	{
		boolean bBool = false;
		String jj = "";
		for (int kk  = 0; kk < d.length; ++kk)
		{
			DbChar dc = (DbChar)d[kk];
			if (dc == null)
				continue ;
			jj = dc.value;
			if ((! dc.bNull) && jj.equals( i))
			{
				bBool = true;
				break;
			}
		}
		return bBool ;
	}

	/**
	* judge if a Date value equal any of the Date values in the given array
	*/
	public final static boolean inary( Date i, DbValue [] d)
	{
		// d[0] is read unguarded, so the array needs at least one slot. A null d[0] selects the
		// timestamp branch.
		long longTemp = i.getTime();
		boolean bBool = false;
		// the type of the first element decides the type of the whole array
		if (d[0] instanceof DbDate)
		{
			for (int kk = 0; kk < d.length; ++kk)
			{
				DbDate tempDbDate = (DbDate)d[kk];
				if (tempDbDate == null)
					continue;
				if ( (! tempDbDate.bNull) &&  tempDbDate.value ==  longTemp)
				{
					bBool = true;
					break;
				}
			}
		}
		else if (d[0] instanceof DbTime)
		{
			for (int kk = 0; kk < d.length; ++kk)
			{
				DbTime tempDbTime = (DbTime)d[kk];
				if (tempDbTime == null)
					continue;
				if ( (! tempDbTime.bNull) &&  tempDbTime.value ==  longTemp)
				{
					bBool = true;
					break;
				}
			}
		}
		else
		{
			for (int kk = 0; kk < d.length; ++kk)
			{
				DbTimestamp tempDbTimestamp = (DbTimestamp)d[kk];
				if (tempDbTimestamp == null)
					continue;
				if ( (! tempDbTimestamp.bNull) &&  tempDbTimestamp.value ==  longTemp)
				{
					bBool = true;
					break;
				}
			}
		}
		return bBool ;
	}

	/**
	* for comparing one Date value with another by year, month and day, returns a long value
	*/
	public final static long DateCompareToDate(java.sql.Date date1, java.sql.Date date2)
	{
		// Only year, month and day in the default zone are compared. Two values on the same day at
		// different hours give 0.
		int year1, month1, day1, year2, month2, day2;
		synchronized (gc)
		{
		gc.setTime( date1.getTime());
		year1  = gc.get( Calendar.YEAR);
		month1 = gc.get( Calendar.MONTH);
		day1   = gc.get( Calendar.DAY_OF_MONTH);

		gc.setTime( date2.getTime());
		year2  = gc.get( Calendar.YEAR);
		month2 = gc.get( Calendar.MONTH);
		day2   = gc.get( Calendar.DAY_OF_MONTH);
		}


		if (year1 > year2)
			return 1;
		else if(year1 < year2)
			return -1;
		else if (month1 > month2)
			return 1;
		else if(month1 < month2)
			return -1;
		else if (day1 > day2)
			return 1;
		else if(day1 < day2)
			return -1;
		else
			return 0;
	}

	/**
	* for subtracting one Date value from another, returns a long value
	*/
	public final static long DateSubDate(java.sql.Date date1, java.sql.Date date2)
	{
		// 86400000 ms is one day, truncated toward zero; a 36-hour gap gives 1.
		return (date1.getTime() - date2.getTime()) / 86400000L;
	}

	/**
	* for subtracting the number of days from a Date, returns the same java.sql.Date object
	*/
	public final static java.sql.Date DateSubNum( java.sql.Date date1, long days)
	{
		// Mutates date1. For example, 2 days subtracts 172,800,000 ms.
		date1.setTime( date1.getTime() - days * 1000 * 60 * 60 * 24 );
		return date1;
	}

	/**
	* for adding number of seconds to a Time,
	*/
	public final static Time TimeAddNum( Time date1, long seconds)
	{
		date1.setTime( date1.getTime() + seconds *  1000);
		return date1;
	}


	/**
	* for adding number of seconds to a Timestamp,
	*/
	public final static Timestamp TimestampAddNum(Timestamp date1,
			long seconds)
	{
		date1.setTime( date1.getTime() + seconds * 1000 );
		return date1;
	}


	/**
	* for comparing one Timestamp value with another Timestamp, returns a long value
	*/
	public final static long TimestampCompareToTimestamp(Timestamp  first,
			Timestamp   second)
	{
		long val1 = 0;
		long val2 = 0;

		// getTime already includes milliseconds; nanos only break a tie at equal milliseconds.
		val1 = first.getTime() - second.getTime();

		if (val1 > 0)
		{
			return 1;
		}
		else if (val1 < 0)
		{
			return -1;
		}
		else
		{
			val1 = first.getNanos() - second.getNanos();
			if (val1 > 0)
			{
				return 1;
			}
			else if (val1 < 0)
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
	}
	/**
	* for comparing one Time value with another Time, returns a long value
	*/
	public final static long TimeCompareToTime(Time   first, Time  second)
	{
		// Only hour, minute and second in the default zone are compared; the date part and
		// milliseconds are ignored.
		int hour1, minu1, secs1, hour2, minu2, secs2;
		synchronized (gc)
		{
		gc.setTime( first.getTime());
		hour1 = gc.get( Calendar.HOUR_OF_DAY);
		minu1 = gc.get( Calendar.MINUTE);
		secs1 = gc.get( Calendar.SECOND);

		gc.setTime( second.getTime());
		hour2 = gc.get( Calendar.HOUR_OF_DAY);
		minu2 = gc.get( Calendar.MINUTE);
		secs2 = gc.get( Calendar.SECOND);
		}

		if (hour1 > hour2)
			return 1;
		if (hour1 < hour2)
			return -1;
		if (minu1 > minu2)
			return 1;
		if (minu1 < minu2)
			return -1;
		if (secs1 > secs2)
			return 1;


		if (secs1 < secs2)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}

	/**
	* take the subarray of the given array wiht start index and end index
	*/

	public final static DbValue[] subary( DbValue[] dd, long d1, long d2)
	{
		// Both bounds are inclusive and are narrowed to int.
		int start = (int)d1;
		int end   = (int)d2;

		int i1 = start;
		int j2 = end;
		// reversed bounds are swapped
		if (end < start)
		{
			int temp2 = i1;
			start = j2;
			end   = temp2;
		}
		DbValue[] temp = new DbValue[end - start + 1];
		// A bound outside dd makes arraycopy throw IndexOutOfBoundsException, which JetRptFormula
		// turns into message FML_37.
		System.arraycopy( dd, start, temp, 0, end - start + 1);
		return temp ;
	}

	/**
	* for adding number of days to a java.sql.Date,
	*/
	public final static java.sql.Date DateAddNum( java.sql.Date date1, long days)
	{
		date1.setTime( date1.getTime() + days * 1000 * 60 * 60 * 24 );
		return date1;
	}

	/**
	* for subtracting from Time a number of seconds, returns the same java.sql.Time object
	*/
	public final static Time TimeSubNum( Time date1, long seconds)
	{
		date1.setTime( date1.getTime() - seconds * 1000);
		return date1;
	}

	/**
	 * Evaluates the compiled formula chosen by the index; JetRptFormula passes formulainfo.callee.
	 */
	public abstract DbValue schedule( int i);

	/**
	* for subtracting one Time value from another, returns a long value
	*/
	public final static long TimeSubTime( Time date1, Time date2)
	{
		return (date1.getTime() - date2.getTime()) / 1000;
	}

}
