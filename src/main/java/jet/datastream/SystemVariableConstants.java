/*
 * Integer codes for the system variables a report can show, from user name and print, fetch and
 * modified dates and times to record, group and page counters and the query's SQL text, numbered 1
 * to 14.
 */
package jet.datastream;

public interface SystemVariableConstants {
	public static final int USER_NAME = 1;
	public static final int PRINT_DATE = 2;
	public static final int PRINT_TIME = 3;
	public static final int FETCH_DATE = 4;
	public static final int FETCH_TIME = 5;
	public static final int MODIFIED_DATE = 6;
	public static final int MODIFIED_TIME = 7;
	public static final int RECORD_NUM = 8;
	public static final int GROUP_NAME = 9;
	public static final int GROUP_NUM = 10;
	public static final int TOTAL_GROUP_NUM = 11;
	public static final int PAGE_NUM = 12;
	public static final int TOTAL_PAGE_NUM = 13;
	public static final int QUERY_SQL_STATEMENT = 14;
}
