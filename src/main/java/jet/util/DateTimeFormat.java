/*
 * A SimpleDateFormat that formats DbDateTime values with a Gregorian calendar in the default time
 * zone, and reports its pattern.
 */
package jet.util;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class DateTimeFormat extends SimpleDateFormat implements DbValueFormat{

    /**
     * Any other DbValue subtype causes a ClassCastException.
     */
    public String format(DbValue d) {
        return super.format(((DbDateTime)d).toUtilDate());
    }

	public DateTimeFormat(String fmt){
		super(fmt);
		GregorianCalendar cal = new GregorianCalendar( TimeZone.getDefault() );
		setCalendar( cal );
	}

	public String getPattern(){
		return this.toPattern();
	}
}
