/*
 * A GregorianCalendar that makes computeFields and computeTime public, and adds millisecond access
 * and a setter for hour, minute and second.
 */
package jet.formula;

import java.util.GregorianCalendar;

public class MyCalendar extends GregorianCalendar {
    public void computeFields() {
        super.computeFields();
    }

    public MyCalendar() {
    }

    public MyCalendar(int year, int month, int date, int hourOfDay, int minute, int second) {
        super(year, month, date, hourOfDay, minute, second);
    }

    void setTime(long millis) {
        this.setTimeInMillis(millis);
    }

    public void setHMS(int hours, int minutes, int seconds) {
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
        this.set(11, hours);
        this.set(12, minutes);
        this.set(13, seconds);
    }

    long getMillis() {
        return this.getTimeInMillis();
    }

    public void computeTime() {
        super.computeTime();
    }
}
