package jet.util;

import jet.connect.DbBit;
import jet.connect.DbValue;

/**
 * Formats a boolean with a pattern "true text/false text", e.g. "T/F" or "1/0".
 */
public class BitFormat implements DbValueFormat {
    private String pattern;
    private String trueText;
    private String falseText;

    public BitFormat(String pattern) {
        this.pattern = pattern;
        int slash = pattern.indexOf('/');
        if (slash >= 0) {
            trueText = pattern.substring(0, slash);
            falseText = pattern.substring(slash + 1);
        }
    }

    /**
     * A pattern without '/' leaves the value as it is.
     */
    public String format(DbValue d) {
        if (trueText == null)
            return d.toString();
        return ((DbBit)d).get() ? trueText : falseText;
    }

    public String getPattern() {
        return pattern;
    }
}
