package toolkit.db;

/**
 * The SimpleDateFormat patterns a data source uses for date, time and timestamp values.
 */
public interface DateTimeFormat {
	public String getDateFormat();
	public String getTimeFormat();
	public String getTimestampFormat();
}
