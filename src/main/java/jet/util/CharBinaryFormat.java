package jet.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import jet.connect.DbValue;

/**
 * Formats text. A pattern that names a character encoding, like "BIG5" or "GBK", reads the
 * text's bytes (one per character) again in that encoding; any other pattern, like "XXXX",
 * leaves the text as it is.
 */
public class CharBinaryFormat implements DbValueFormat {
    private String pattern;

    public CharBinaryFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(DbValue d) {
        return format(d.toString());
    }

    public String format(String text) {
        if (pattern == null || text == null)
            return text;
        try {
            if (Charset.isSupported(pattern))
                return new String(text.getBytes(StandardCharsets.ISO_8859_1), pattern);
        } catch (Exception e) {
            // not an encoding name
        }
        return text;
    }

    public String getPattern() {
        return pattern;
    }
}
