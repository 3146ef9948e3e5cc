/*
 * Formats a DbValue with one DecimalFormat built from the pattern. DbDecimal values are formatted
 * through their own get(), and every other value is treated as a DbNumber.
 */
package jet.util;

import java.text.DecimalFormat;

import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Formats any number type with a DecimalFormat pattern. A pattern in parentheses, like
 * "($#,###.00)", shows negative numbers in parentheses and positive ones without.
 */
public class AllNumberFormat implements DbValueFormat {
    private String pattern;
    private DecimalFormat format;

    public AllNumberFormat(String pattern) {
        this.pattern = pattern;
        // "($#,###.00)" becomes "$#,###.00;($#,###.00)": positives use the inner part and
        // negatives the parenthesized subpattern. A length above 2 keeps "()" itself as a plain
        // pattern.
        if (pattern.length() > 2 && pattern.startsWith("(") && pattern.endsWith(")")) {
            String inner = pattern.substring(1, pattern.length() - 1);
            format = new DecimalFormat(inner + ";" + pattern);
        } else {
            format = new DecimalFormat(pattern);
        }
    }

    public String format(DbValue d) {
        if (d instanceof DbDecimal)
            return format.format(((DbDecimal)d).get());
        DbNumber n = (DbNumber)d;
        double value = n.doubleValue();
        // Whole values under 1e15 in magnitude are formatted through longValue; fractions and
        // larger values are formatted as double.
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return format.format(n.longValue());
        return format.format(value);
    }

    public String getPattern() {
        return pattern;
    }
}
