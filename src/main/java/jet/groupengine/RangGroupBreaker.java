/*
 * Assigns each record to a named range group by testing its group column value against an ordered
 * list of rules, each an operator (between, in, >, <, = or their negated forms) with string
 * operands. setProperties must supply the rules before any evaluation. execGroupName returns the
 * name of the first matching rule, and execOrderValue returns that rule's index. When no rule
 * matches they return the trailing default name kept at values[operators.length], or
 * operators.length. Both results are single reused objects overwritten on every call, so holders
 * clone them.
 */
package jet.groupengine;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;

public class RangGroupBreaker implements GroupBreaker {

    /**
     * Base operator codes are small ints. A negated operator is the base code ORed with NOT, which
     * sets only the sign bit, so both the flag and the base can be recovered with masks.
     */
    public static final int BETWEEN = 0;
    public static final int IN = 1;
    public static final int GREATER = 2;
    public static final int LESS = 3;
    public static final int EQUAL = 4;
    public static final int NOT = Integer.MIN_VALUE;

    GroupModel model;
    /**
     * One operator code per rule, in the order rules are tried; the first match wins.
     */
    int[] operators;
    /**
     * Holds one group name per rule plus one extra trailing entry used as the default name, so its
     * length is operators.length + 1.
     */
    String[] values;
    /**
     * Operand strings for each rule, parsed into the cell's type at comparison time.
     */
    String[][] operands;
    /**
     * Reused result objects: every exec call overwrites and returns the same instance.
     */
    DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);
    DbChar groupName = new DbChar(DbValue.CHAR_DESC);
    /**
     * Created lazily from the first compared cell, so it keeps that cell's type for all later
     * operand parsing.
     */
    DbValue cachedValue = null;

    /**
     * Gives the number of operand strings each operator takes, as used by getStringForOprands.
     * Only BETWEEN forms need two; unknown codes throw.
     */
    public static int getOprandCount(int op) {

        switch (op) {
        case BETWEEN:
        case NOT | BETWEEN:
            return 2;
        case IN:
        case GREATER:
        case LESS:
        case EQUAL:
        case NOT | IN:
        case NOT | GREATER:
        case NOT | LESS:
        case NOT | EQUAL:
            return 1;
        default:
            throw new RuntimeException("Illegal operator type:" + op);
        }
    }

    /**
     * Parses the operand string into cachedValue and compares the cell with it. On the first call
     * cachedValue is null, so setValue throws NullPointerException and the catch clones the cell
     * to get a value of matching type. Callers test the result against exactly -1, 0 or 1.
     */
    private final int compareOperand(int operatorIndex, int operandIndex,
        DbValue value) {

        try {
            cachedValue.setValue(operands[operatorIndex][operandIndex]);
        } catch (NullPointerException ex) {
            cachedValue = (DbValue) value.clone();
            cachedValue.setValue(operands[operatorIndex][operandIndex]);
        }

        return value.compareTo(cachedValue);
    }

    public RangGroupBreaker(GroupModel model) {
        this.model = model;
    }


    /**
     * Maps a display name to its operator code. "<=" becomes NOT|GREATER and ">=" becomes
     * NOT|LESS, since they are the negations of > and <. Any other name throws.
     */
    public static int getOperatorByName(String name) {
        int op;

        if (name.equals("between")) {
            op = BETWEEN;
        } else if (name.equals("in")) {
            op = IN;
        } else if (name.equals(">")) {
            op = GREATER;
        } else if (name.equals("<")) {
            op = LESS;
        } else if (name.equals("=")) {
            op = EQUAL;
        } else if (name.equals("not between")) {
            op = NOT | BETWEEN;
        } else if (name.equals("not in")) {
            op = NOT | IN;
        } else if (name.equals("<=")) {
            op = NOT | GREATER;
        } else if (name.equals(">=")) {
            op = NOT | LESS;
        } else if (name.equals("!=")) {
            op = NOT | EQUAL;
        } else {
            throw new RuntimeException("Illegal operator name:" + name);
        }

        return op;
    }

    /**
     * A record is discarded only when the model has no specified order and the record lands in the
     * default group. This is checked by comparing its computed name with the default name as
     * strings.
     */
    public boolean isDiscard(Record record) {

        if (model.specifiedOrderFlag == false &&
            values[operators.length].equals(execGroupName(record).toString())) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Reads the cell from the function column if one is set, otherwise from the group column, and
     * then tries the rules in order.
     */
    public DbValue execGroupName(Record record) {
        DbValue cell;

        if (model.specFuncColDesc != null) {
            cell = record.getCell(model.specFuncColDesc);
        } else {
            cell = record.getCell(model.groupColDesc);
        }

        // The default name is set first, so falling out of the loop returns it.
        groupName.set(values[operators.length]); // default value

        for (int i = 0; i < operators.length; i++) {
            boolean not = false;
            // Masking off the sign bit leaves the base operator. The sign bit itself marks a
            // negated rule.
            int ti = operators[i] & (~Integer.MIN_VALUE);

            if ((operators[i] & Integer.MIN_VALUE) != 0) {
                not = true;
            }

            switch (ti) {
            // Inclusive range test: the cell must be at least operand 0 and at most operand 1.
            // With operands "10" and "20", a cell of 15 compares 1 then -1 and matches, while 25
            // fails the upper test and so matches only a negated rule.
            case BETWEEN: {
                int result = compareOperand(i, 0, cell);

                if (result == 0 || result == 1) {
                    result = compareOperand(i, 1, cell);

                    if (result == 0 || result == -1) {

                        if (not == false) {

                            groupName.set(values[i]);
                            return (groupName);
                        }
                        // This break leaves the switch, so an in-range cell never matches a
                        // negated BETWEEN and evaluation moves to the next rule.
                        break;
                    }
                }
                if (not == true) {
                    groupName.set(values[i]);
                    return (groupName);
                }
                break;
            }

            case IN: {
                boolean found = false;
                // Stops at the first operand that compares equal. The rule matches when found
                // differs from the negation flag.
                for (int j = 0; j < operands[i].length && !found; j++) {
                    found = compareOperand(i, j, cell) == 0;
                }
                if (found != not) {
                    groupName.set(values[i]);
                    return (groupName);
                }
                break;
            }

            case GREATER:

                // The cell must compare strictly greater than the operand. A negated rule
                // therefore matches cells less than or equal to it.
                if (compareOperand(i, 0, cell) == 1) {

                    if (not == false) {
                        groupName.set(values[i]);
                        return (groupName);
                    }
                    break;
                }

                if (not == true) {
                    groupName.set(values[i]);
                    return (groupName);
                }
                break;

            case LESS:

                // The cell must compare strictly less than the operand. A negated rule therefore
                // matches cells greater than or equal to it.
                if (compareOperand(i, 0, cell) == -1) {

                    if (not == false) {
                        groupName.set(values[i]);
                        return (groupName);
                    }
                    break;
                }
                if (not == true) {
                    groupName.set(values[i]);
                    return (groupName);
                }
                break;

            case EQUAL:

                // The cell must compare equal to the operand. A negated rule matches every other
                // cell.
                if (compareOperand(i, 0, cell) == 0) {

                    if (not == false) {
                        groupName.set(values[i]);
                        return (groupName);
                    }
                    break;
                }
                if (not == true) {
                    groupName.set(values[i]);
                    return (groupName);
                }
                break;
            }
        }

        return (groupName);
    }

    /**
     * Returns the name used for records that match no rule.
     */
    public String otherName() {

        return (values[operators.length]);
    }

    /**
     * Returns the shared order value as last set by execOrderValue. It is not recomputed here.
     */
    public DbValue getLastOrderValue() {

        return (orderValue);
    }

    /**
     * Lists the operators offered for selection. The IN forms are left out, though they are still
     * evaluated and named.
     */
    public static int[] getAvailableOperators() {

        return (new int[] {
            BETWEEN,
            GREATER,
            LESS,
            EQUAL,
            NOT|BETWEEN,
            NOT|GREATER,
            NOT|LESS,
            NOT|EQUAL
        });
    }

    public void setProperties(int[] operators, String[] values, String[][] operands) {
        this.operators = operators;
        this.values = values;
        this.operands = operands;
    }


    /**
     * Joins multiple IN operands into one string.
     */
    private static String separator = ",";

    /**
     * Turns a vector of operand objects into the strings stored for one rule. BETWEEN takes the
     * first two elements. IN joins all elements, so [a, b, c] becomes "a,b,c", and an empty vector
     * leaves the entry null. Single-operand operators take only the first element.
     */
    public static String[] getStringForOprands(int type, Vector vector) {
        String[] strings = new String[getOprandCount(type)];

        switch (type) {
        case BETWEEN:
        case NOT | BETWEEN:
            strings[0] = vector.elementAt(0).toString();
            strings[1] = vector.elementAt(1).toString();
            break;
        case IN:
        case NOT | IN:
            for (int i = 0; i < vector.size(); i++) {
                strings[0] = ((i > 0) ? strings[0] + separator : "") + vector.elementAt(i).toString();
            }
            break;
        case GREATER:
        case LESS:
        case EQUAL:
        case NOT | GREATER:
        case NOT | LESS:
        case NOT | EQUAL:
            strings[0] = vector.firstElement().toString();
            break;
        }

        return strings;
    }

    /**
     * Works like execGroupName but returns the index of the first matching rule, or
     * operators.length when none match. This gives groups an ordering that follows the rule list.
     */
    public DbValue execOrderValue(Record record) {
        DbValue cell;

        if (model.specFuncColDesc != null) {
            cell = record.getCell(model.specFuncColDesc);
        } else {
            cell = record.getCell(model.groupColDesc);
        }

        orderValue.set(operators.length);

        for (int i = 0; i < operators.length; i++) {
            boolean not = false;
            int ti = operators[i] & (~Integer.MIN_VALUE);

            if ((operators[i] & Integer.MIN_VALUE) != 0) {
                not = true;
            }

            switch (ti) {
            case BETWEEN: {
                int result = compareOperand(i, 0, cell);

                if (result == 0 || result == 1) {
                    result = compareOperand(i, 1, cell);

                    if (result == 0 || result == -1) {

                        if (not == false) {

                            orderValue.set(i);
                            return (orderValue);
                        }
                        break;
                    }
                }
                if (not == true) {
                    orderValue.set(i);
                    return (orderValue);
                }
                break;
            }

            case IN: {
                boolean found = false;
                for (int j = 0; j < operands[i].length && !found; j++) {
                    found = compareOperand(i, j, cell) == 0;
                }
                if (found != not) {
                    orderValue.set(i);
                    return (orderValue);
                }
                break;
            }

            case GREATER:

                if (compareOperand(i, 0, cell) == 1) {

                    if (not == false) {
                        orderValue.set(i);
                        return (orderValue);
                    }
                    break;
                }

                if (not == true) {
                    orderValue.set(i);
                    return (orderValue);
                }
                break;

            case LESS:

                if (compareOperand(i, 0, cell) == -1) {

                    if (not == false) {
                        orderValue.set(i);
                        return (orderValue);
                    }
                    break;
                }
                if (not == true) {
                    orderValue.set(i);
                    return (orderValue);
                }
                break;

            case EQUAL:

                if (compareOperand(i, 0, cell) == 0) {

                    if (not == false) {
                        orderValue.set(i);
                        return (orderValue);
                    }
                    break;
                }
                if (not == true) {
                    orderValue.set(i);
                    return (orderValue);
                }
                break;
            }
        }

        return (orderValue);
    }

    /**
     * Checks whether text is a valid literal for the given java.sql.Types code. Types not listed
     * always yield false.
     */
    public static boolean checkString(int type, String text) {
        boolean result = false;

        switch (type) {
        case Types.BIT:
            result = text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false");
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            try {
                // BIGINT is checked against the long range. The smaller integer types all accept
                // any int.
                if (type == Types.BIGINT) Long.parseLong(text); else Integer.parseInt(text);
                result = true;
            } catch (NumberFormatException ex) {
            }
            break;
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.LONGVARCHAR:
            // The text must start and end with a double quote and contain no other quote.
            // "\"abc\"" passes, but "\"a\"b\"" fails because the second quote is not last.
            result = text.length() > 1 && text.indexOf('\"') == 0 && text.indexOf('\"', 1) == text.length() - 1;
            break;
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.REAL:
        case Types.NUMERIC:
        case Types.DECIMAL:
            try {
                Double.valueOf(text);
                result = true;
            } catch (NumberFormatException ex) {
            }
            break;
        case Types.DATE:
            try {
                // parse(String) throws ParseException when the start of the text does not fit the
                // pattern, which leaves result false.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                result = format.parse(text) != null;
            } catch (ParseException ex) {
            }
            break;
        case Types.TIME:
            try {
                // The pattern uses hh, the 1-12 hour field.
                SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
                result = format.parse(text) != null;
            } catch (ParseException ex) {
            }
            break;
        case Types.TIMESTAMP:
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                result = format.parse(text) != null;
            } catch (ParseException ex) {
            }
            break;
        }

        return (result);
    }

    public static int getDefaultOperator() {

        return EQUAL;
    }

    /**
     * Inverse of getOperatorByName. Returns null for a code with no name.
     */
    public static String getPresentationName(int type) {
        String name = null;

        switch (type) {
        case BETWEEN:
            name = "between";
            break;
        case IN:
            name = "in";
            break;
        case NOT | BETWEEN:
            name = "not between";
            break;
        case NOT | IN:
            name = "not in";
            break;
        case GREATER:
            name = ">";
            break;
        case LESS:
            name = "<";
            break;
        case EQUAL:
            name = "=";
            break;
        case NOT | GREATER:
            name = "<=";
            break;
        case NOT | LESS:
            name = ">=";
            break;
        case NOT | EQUAL:
            name = "!=";
            break;
        }

        return (name);
    }
}
