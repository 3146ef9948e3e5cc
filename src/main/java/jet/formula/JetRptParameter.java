/*
 * Turns a report parameter's typed-in text into a typed database value. The name, type name,
 * prompt and text live in JetString properties. initParam maps the type name to a code (1 Integer,
 * 2 Number, 3 Currency, 4 Boolean, 5 String, 6 Date, 7 Time, 8 DateTime), parses the text in the
 * caller's locale into valueCell, rewrites the text in a fixed US form, and fills the SymbolInfo
 * it returns. getValue, getValueMeaning, getColDesc and getParamDesc read that cell afterwards,
 * and getColDesc runs initParam with the US locale if no cell exists yet. checkDateTimeParam is
 * the fallback parser for date and time text.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.InvalidParameterException;

public class JetRptParameter extends JetObject {
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_NUMBER = "Number";
    public static final String TYPE_STRING = "String";
    public static final String TYPE_CURRENCY = "Currency";
    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_DATE = "Date";
    public static final String TYPE_TIME = "Time";
    public static final String TYPE_DATETIME = "DateTime";
    /**
     * Locale for the canonical text that initParam writes back and for the lazy initParam in
     * getColDesc, so stored text reads the same whatever locale the user typed in.
     */
    public static final Locale defaultLocale = Locale.US;
    public static final int dateStyle = DateFormat.MEDIUM;
    public static final int timeStyle = DateFormat.MEDIUM;
    public JetString name;
    public JetString type;
    public JetString promptText;
    public JetString value;
    /**
     * Filled by each initParam call and handed out by initParam and getInfo; getValueMeaning
     * switches on its type.
     */
    private SymbolInfo parameter;
    /**
     * Null until the first initParam. After that the same cell is reused and only its value and
     * bNull change. getValueMeaning needs it non-null.
     */
    private DbValue valueCell;
    /**
     * Set through setBeColumn and copied into ParamDesc.isColumn.
     */
    private boolean column;

    public DbValue getValue() {
        return this.valueCell;
    }

    /**
     * Parses date (6), time (7) or date-time (8) text by trying the locale's standard styles in
     * turn, and returns the first full, strict match; initParam passes only those three codes. If
     * no format matches, it throws with every pattern it tried.
     */
    public static Date checkDateTimeParam(String param, int dataType, Locale locale) throws InvalidParameterException {
        Date date = null;
        SimpleDateFormat[] fmt = null;
        switch (dataType) {
            case 6:
                // DateFormat style constants 3, 2, 1 and 0 are SHORT, MEDIUM, LONG and FULL, so
                // the shortest form is tried first.
                fmt = new SimpleDateFormat[]{(SimpleDateFormat)DateFormat.getDateInstance(3, locale), (SimpleDateFormat)DateFormat.getDateInstance(2, locale), (SimpleDateFormat)DateFormat.getDateInstance(1, locale), (SimpleDateFormat)DateFormat.getDateInstance(0, locale)};
                break;
            case 7:
                fmt = new SimpleDateFormat[]{(SimpleDateFormat)DateFormat.getTimeInstance(3, locale), (SimpleDateFormat)DateFormat.getTimeInstance(2, locale), (SimpleDateFormat)DateFormat.getTimeInstance(1, locale), (SimpleDateFormat)DateFormat.getTimeInstance(0, locale)};
                break;
            case 8:
                // All 16 pairs of date style and time style. The date style goes from SHORT to
                // FULL in the outer order and the time style varies fastest.
                fmt = new SimpleDateFormat[]{(SimpleDateFormat)DateFormat.getDateTimeInstance(3, 3, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(3, 2, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(3, 1, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(3, 0, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(2, 3, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(2, 2, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(2, 1, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(2, 0, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 3, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 2, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 1, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 0, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(0, 3, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(0, 2, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(0, 1, locale), (SimpleDateFormat)DateFormat.getDateTimeInstance(0, 0, locale)};
        }
        int i = 0;
        while(date == null && i < fmt.length) {
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year.
            fmt[i].setLenient(false);
            ParsePosition pp = new ParsePosition(0);
            date = fmt[i].parse(param, pp);
            // A format only counts when it consumes the whole string. With a US SHORT date,
            // "1/2/03 x" parses up to index 6 of 8, so that match is dropped and the next format
            // is tried.
            if(date == null || pp.getIndex() != param.length()) {
                date = null;
            }
            ++i;
        }
        if(date == null) {
            String msg = "The valid format should be one of below";
            for(i = 0; i < fmt.length; ++i) {
                msg = msg + "\n    " + fmt[i].toLocalizedPattern();
            }
            throw new InvalidParameterException(msg);
        } else {
            return date;
        }
    }

    /**
     * Formats the cell for display in the JVM's default locale, unlike the US text that initParam
     * stores in value. A null cell gives "", and Boolean, String and any other code fall back to
     * the stored text.
     */
    public String getValueMeaning() {
        String lvalue = "";
        if(!this.valueCell.isNull()) {
            switch(this.parameter.type) {
                case 1:
                    lvalue = NumberFormat.getNumberInstance().format(((DbBigInt)this.valueCell).value);
                    break;
                case 2:
                    lvalue = NumberFormat.getNumberInstance().format(((DbDouble)this.valueCell).value);
                    break;
                case 3:
                    lvalue = NumberFormat.getCurrencyInstance().format(((fCurrency)this.valueCell).value);
                    break;
                case 6:
                    lvalue = DateFormat.getDateInstance(2).format(new Date(((DbDate)this.valueCell).value));
                    break;
                case 7:
                    lvalue = DateFormat.getTimeInstance(2).format(new Date(((DbTime)this.valueCell).value));
                    break;
                case 8:
                    // Rebuilds the timestamp from its milliseconds and the stored nanosecond part.
                    java.sql.Timestamp t = new java.sql.Timestamp(((DbTimestamp)this.valueCell).value);
                    t.setNanos(((DbTimestamp)this.valueCell).nanos);
                    lvalue = DateFormat.getDateTimeInstance(2, 2).format(t);
                    break;
                default:
                    lvalue = this.value.get();
            }
        }

        return lvalue;
    }

    public JetRptParameter() {
        // name is a JetColumnName and the other three are plain JetStrings; each is created with
        // this object as owner and a property name.
        this.name = new JetColumnName(this, "Name");
        this.type = new JetString(this, "Type");
        this.promptText = new JetString(this, "PromptText");
        this.value = new JetString(this, "Value");
        this.parameter = new SymbolInfo();
        this.valueCell = null;
        this.column = false;
    }

    /**
     * Same setup as the no-argument constructor, then stores the four given texts without parsing
     * them; parsing waits for initParam.
     */
    public JetRptParameter(String name, String type, String prompt, String value) {
        this.name = new JetColumnName(this, "Name");
        this.type = new JetString(this, "Type");
        this.promptText = new JetString(this, "PromptText");
        this.value = new JetString(this, "Value");
        this.parameter = new SymbolInfo();
        this.valueCell = null;
        this.column = false;
        this.name.set(name);
        this.type.set(type);
        this.promptText.set(prompt);
        this.value.set(value);
    }

    /**
     * Checks that name and type are set, converts the text to a typed cell, and throws
     * InvalidParameterException with a format hint when the text doesn't fit the type. Empty text
     * gives a null cell for every type except String.
     */
    public SymbolInfo initParam(Locale locale) throws InvalidParameterException {
        if(this.name.equals("")) {
            throw new InvalidParameterException("Not set parameter name");
        } else if(this.type.equals("")) {
            throw new InvalidParameterException("Not set parameter type");
        } else {
            // Stays 0 for a type name that matches none of the eight, which reaches the default
            // branch and throws.
            byte dataType = 0;
            String typeName = this.type.get();
            // Matching ignores case, so "datetime" and "INTEGER" are accepted.
            if(typeName.equalsIgnoreCase("Integer")) {
                dataType = 1;
            } else if(typeName.equalsIgnoreCase("Number")) {
                dataType = 2;
            } else if(typeName.equalsIgnoreCase("String")) {
                dataType = 5;
            } else if(typeName.equalsIgnoreCase("Currency")) {
                dataType = 3;
            } else if(typeName.equalsIgnoreCase("Boolean")) {
                dataType = 4;
            } else if(typeName.equalsIgnoreCase("Date")) {
                dataType = 6;
            } else if(typeName.equalsIgnoreCase("Time")) {
                dataType = 7;
            } else if(typeName.equalsIgnoreCase("DateTime")) {
                dataType = 8;
            }

            String lvalue = this.value.get();
            DbColDesc colDesc = DataTypeDef.toDbColDesc(dataType, -1, -1);
            colDesc.setColName(this.name.get());
            // Only String text keeps surrounding blanks; for the other types " 42 " becomes "42".
            if(dataType != 5) {
                lvalue = lvalue.trim();
            }

            // The text is cleared before parsing and written back only at the end, so when any
            // branch below throws, value is left empty.
            this.value.set("");
            switch(dataType) {
                case 1:
                    if(this.valueCell == null) {
                        this.valueCell = new DbBigInt(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        // Integer-only parsing in the caller's locale. In the US "1,234" gives
                        // 1234, while "12.5" stops at the dot (index 2 of 4) and fails the
                        // full-length check.
                        DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(locale);
                        ParsePosition pp = new ParsePosition(0);
                        numberFormat.setParseIntegerOnly(true);
                        Number num = numberFormat.parse(lvalue, pp);
                        if(pp.getIndex() == lvalue.length()) {
                            ((DbBigInt)this.valueCell).value = num.longValue();
                            // Stores the value again as US text with grouping, so German input
                            // "1.234" is kept as "1,234".
                            lvalue = NumberFormat.getNumberInstance(defaultLocale).format(((DbBigInt)this.valueCell).value);
                            this.valueCell.bNull = false;
                        } else {
                            DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
                            // Builds the hint from the locale's symbols; in the US it reads
                            // "#,###".
                            throw new InvalidParameterException("The valid format should be " + symbols.getDigit() + symbols.getGroupingSeparator() + symbols.getDigit() + symbols.getDigit() + symbols.getDigit());
                        }
                    }
                    break;
                case 2:
                    if(this.valueCell == null) {
                        this.valueCell = new DbDouble(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(locale);
                        ParsePosition pp = new ParsePosition(0);
                        // Parses with fractions allowed, so German "1,5" gives 1.5. Text like
                        // "abc" leaves the index at 0 and fails the check.
                        Number num = numberFormat.parse(lvalue, pp);
                        if(pp.getIndex() == lvalue.length()) {
                            ((DbDouble)this.valueCell).value = num.doubleValue();
                            // The US number format keeps every fraction digit of the double, so
                            // 1.23456 is stored as text "1.23456" and parses back to the same value.
                            NumberFormat usFormat = NumberFormat.getNumberInstance(defaultLocale);
                            usFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
                            lvalue = usFormat.format(((DbDouble)this.valueCell).value);
                            this.valueCell.bNull = false;
                        } else {
                            throw new InvalidParameterException("The valid format should be " + numberFormat.toLocalizedPattern());
                        }
                    }
                    break;
                case 3:
                    if(this.valueCell == null) {
                        this.valueCell = new fCurrency(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        // The plain number form is tried first, and the locale's currency form
                        // only if that doesn't consume the whole text. In the US "1234.5" passes
                        // the first and "$1,234.50" the second.
                        DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(locale);
                        DecimalFormat currencyFormat = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
                        Object parsed = null;
                        ParsePosition pp = new ParsePosition(0);
                        Number num = numberFormat.parse(lvalue, pp);
                        if(pp.getIndex() != lvalue.length()) {
                            ParsePosition currPp = new ParsePosition(0);
                            num = currencyFormat.parse(lvalue, currPp);
                            if(currPp.getIndex() != lvalue.length()) {
                                num = null;
                            }
                        }

                        if(num != null) {
                            ((fCurrency)this.valueCell).value = BigDecimal.valueOf(num.doubleValue());
                            // Canonical text uses the US currency format, so 1234.5 is stored as
                            // "$1,234.50".
                            lvalue = NumberFormat.getCurrencyInstance(defaultLocale).format(((fCurrency)this.valueCell).value);
                            this.valueCell.bNull = false;
                        } else {
                            throw new InvalidParameterException("The valid format should be either " + numberFormat.toLocalizedPattern() + " or " + currencyFormat.toLocalizedPattern());
                        }
                    }
                    break;
                case 4:
                    if(this.valueCell == null) {
                        this.valueCell = new DbBit(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        int flag = 1;
                        boolean boolValue = false;
                        // Only "true" or "false", in any case, is accepted. The text is not
                        // rewritten, so "TRUE" stays "TRUE".
                        if(lvalue.equalsIgnoreCase("true")) {
                            boolValue = true;
                        } else {
                            if(!lvalue.equalsIgnoreCase("false")) {
                                throw new InvalidParameterException("Valid value is as \"true\" or \"false\" ");
                            }

                            boolValue = false;
                        }

                        ((DbBit)this.valueCell).value = boolValue;
                        this.valueCell.bNull = false;
                    }
                    break;
                case 5:
                    if(this.valueCell == null) {
                        this.valueCell = new DbChar(colDesc);
                    }

                    // A String cell is never null, and empty text is stored as "".
                    try {
                        ((DbChar)this.valueCell).value = lvalue;
                    } catch (Exception e) {
                        ;
                    }

                    this.valueCell.bNull = false;
                    break;
                case 6:
                    if(this.valueCell == null) {
                        this.valueCell = new DbDate(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        Object parsed = null;
                        Date date = null;

                        try {
                            // Tries the JDBC form yyyy-[m]m-[d]d first. Other text makes valueOf
                            // throw IllegalArgumentException, which sends parsing to the locale
                            // formats.
                            date = java.sql.Date.valueOf(lvalue);
                        } catch (Exception e) {
                            date = null;
                        }

                        if(date == null) {
                            date = checkDateTimeParam(lvalue, dataType, locale);
                        }

                        ((DbDate)this.valueCell).value = date.getTime();
                        // The cell keeps epoch milliseconds; the text is rewritten in US FULL date
                        // style.
                        lvalue = DateFormat.getDateInstance(0, defaultLocale).format(date);
                        this.valueCell.bNull = false;
                    }
                    break;
                case 7:
                    if(this.valueCell == null) {
                        this.valueCell = new DbTime(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        Object parsed = null;
                        Date time = null;

                        try {
                            // Tries the JDBC form hh:mm:ss first, then the locale time formats.
                            time = Time.valueOf(lvalue);
                        } catch (Exception e) {
                            time = null;
                        }

                        if(time == null) {
                            time = checkDateTimeParam(lvalue, dataType, locale);
                        }

                        ((DbTime)this.valueCell).value = time.getTime();
                        // Rewritten in US FULL time style.
                        lvalue = DateFormat.getTimeInstance(0, defaultLocale).format(time);
                        this.valueCell.bNull = false;
                    }
                    break;
                case 8:
                    if(this.valueCell == null) {
                        this.valueCell = new DbTimestamp(colDesc);
                    }

                    if(lvalue.equals("")) {
                        this.valueCell.bNull = true;
                    } else {
                        Object parsed = null;
                        java.sql.Timestamp timestamp = null;

                        try {
                            // The JDBC form yyyy-mm-dd hh:mm:ss[.f...] keeps up to nanosecond
                            // precision; the locale fallback gives only millisecond precision.
                            timestamp = java.sql.Timestamp.valueOf(lvalue);
                        } catch (Exception e) {
                            timestamp = null;
                        }

                        if(timestamp == null) {
                            Date date = checkDateTimeParam(lvalue, dataType, locale);
                            timestamp = new java.sql.Timestamp(date.getTime());
                        }

                        ((DbTimestamp)this.valueCell).value = timestamp.getTime();
                        ((DbTimestamp)this.valueCell).nanos = timestamp.getNanos();
                        // Rewritten in US FULL date and FULL time style.
                        lvalue = DateFormat.getDateTimeInstance(0, 0, defaultLocale).format(timestamp);
                        this.valueCell.bNull = false;
                    }
                    break;
                default:
                    throw new InvalidParameterException("Invalid parameter type " + typeName + "!");
            }

            // Reached only after a successful parse, so value holds the US form, or the trimmed
            // raw text for Boolean and the untrimmed text for String.
            this.value.set(lvalue);
            this.parameter.setInfo(this.name.get(), null, dataType, -1, 7, -1, true);
            return this.parameter;
        }
    }

    public boolean isColumn() {
        return this.column;
    }

    public void setBeColumn(boolean b) {
        this.column = b;
    }

    public SymbolInfo getInfo() {
        return this.parameter;
    }

    /**
     * Initializes lazily with the US locale when no cell exists, and returns null instead of
     * throwing if that parse fails. An existing cell is not re-parsed, even after value changes.
     */
    public DbColDesc getColDesc() {
        try {
            if(this.valueCell == null) {
                this.initParam(defaultLocale);
            }

            return this.valueCell.getColDesc();
        } catch (InvalidParameterException e) {
            return null;
        }
    }

    public ParamDesc getParamDesc() {
        ParamDesc param = new ParamDesc();
        param.name = this.name.get();
        param.type = this.type.get();
        param.promptText = this.promptText.get();
        // Before any initParam the raw text is shown; afterwards it is the display text from
        // getValueMeaning.
        param.value = this.valueCell == null?this.value.get():this.getValueMeaning();
        param.isColumn = this.column;
        return param;
    }
}
