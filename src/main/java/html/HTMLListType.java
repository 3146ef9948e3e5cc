package html;

/**
 * List label types of the "type" attribute: numbers, letters and roman numerals for ordered
 * lists, bullet shapes for the others.
 */
public class HTMLListType {
    public static final int DECIMAL = 0;
    public static final int LOWER_ALPHA = 1;
    public static final int UPPER_ALPHA = 2;
    public static final int LOWER_ROMAN = 3;
    public static final int UPPER_ROMAN = 4;
    public static final int DISC = 5;
    public static final int CIRCLE = 6;
    public static final int SQUARE = 7;

    /**
     * The type of a value; without one, or for an unknown one, DISC for a bulleted list and
     * DECIMAL for a numbered one.
     */
    public static int getType(String value, boolean bullet) {
        if (value != null) {
            value = value.trim();
            if (bullet) {
                if (value.equalsIgnoreCase("circle"))
                    return CIRCLE;
                if (value.equalsIgnoreCase("square"))
                    return SQUARE;
                if (value.equalsIgnoreCase("disc"))
                    return DISC;
            } else {
                // The case of the value tells upper-case labels from lower-case ones.
                if (value.equals("A"))
                    return UPPER_ALPHA;
                if (value.equals("I"))
                    return UPPER_ROMAN;
                if (value.equals("a"))
                    return LOWER_ALPHA;
                if (value.equals("i"))
                    return LOWER_ROMAN;
            }
        }
        return bullet ? DISC : DECIMAL;
    }

    /** The label of item count: "3.", "c.", "iii." and so on. */
    static String getLabel(int type, int count) {
        switch (type) {
        case LOWER_ALPHA:
            return alpha(count).toLowerCase() + ".";
        case UPPER_ALPHA:
            return alpha(count) + ".";
        case LOWER_ROMAN:
            return roman(count).toLowerCase() + ".";
        case UPPER_ROMAN:
            return roman(count) + ".";
        default:
            return count + ".";
        }
    }

    static String alpha(int count) {
        String s = "";
        for (; count > 0; count = (count - 1) / 26)
            s = (char)('A' + (count - 1) % 26) + s;
        return s;
    }

    static final int[] romanValues = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    static final String[] romanDigits = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    static String roman(int count) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < romanValues.length; i++) {
            for (; count >= romanValues[i]; count -= romanValues[i])
                s.append(romanDigits[i]);
        }
        return s.toString();
    }
}
