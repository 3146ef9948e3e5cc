/*
 * Contract for turning a DbValue into text and exposing the pattern behind that formatting.
 */
package jet.util;

import jet.connect.DbValue;

public interface DbValueFormat {
	String format(DbValue d);
	String getPattern();
}
