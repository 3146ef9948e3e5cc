package toolkit.db.sql;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lexer of SQLSearchConditionParser. Keywords are matched without regard to case. As in a
 * JavaCC lexer the longest match wins, and of two matches of the same length the token declared
 * first (the lower kind) wins: "AVG", "MAX", "MIN" and "SUM" are read as set_function_type,
 * "ALL" and "DISTINCT" as set_quantifier, and a keyword is not read as an identifier. Blanks and
 * comments (// or -- to the end of the line, slash-star to star-slash) are skipped.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants {
	private static final int COMMENT = -2;

	private static final String LETTER = "[A-Za-z\\u0080-\\uFFFF]";
	private static final String DATE_FORMAT = "\\d+-\\d+-\\d+";
	private static final String TIME_FORMAT = "\\d+:\\d+:\\d+(\\.\\d*)?";
	private static final String TIMESTAMP_FORMAT = DATE_FORMAT + "\\s+" + TIME_FORMAT;
	private static final String ODBC_DATE_D = "(d\\s*'" + DATE_FORMAT + "'|ts\\s*'" + TIMESTAMP_FORMAT
			+ "'|t\\s*'" + TIME_FORMAT + "')";

	/** Token kinds and their expressions, in the order of declaration. */
	private static final Object[][] TOKENS = {
		{ Integer.valueOf(COMMENT), "(//|--)[^\\n\\r]*(\\r\\n|\\n|\\r)?" },
		{ Integer.valueOf(COMMENT), "/\\*.*?\\*/" },
		{ Integer.valueOf(equals_operator), "=" },
		{ Integer.valueOf(left_paren), "\\(" },
		{ Integer.valueOf(right_paren), "\\)" },
		{ Integer.valueOf(comma), "," },
		{ Integer.valueOf(period), "\\." },
		{ Integer.valueOf(at_sign), "@" },
		{ Integer.valueOf(asterisk), "\\*" },
		{ Integer.valueOf(plus_sign), "\\+" },
		{ Integer.valueOf(minus_sign), "-" },
		{ Integer.valueOf(solidus), "/" },
		{ Integer.valueOf(less_than_operator), "<" },
		{ Integer.valueOf(less_than_or_equals_operator), "<=" },
		{ Integer.valueOf(not_equals_operator), "<>" },
		{ Integer.valueOf(greater_than_operator), ">" },
		{ Integer.valueOf(greater_than_or_equals_operator), ">=" },
		{ Integer.valueOf(outer_join_esc), "\\(\\+\\)" },
		{ Integer.valueOf(concatenation_operator), "\\|\\|" },
		{ Integer.valueOf(set_function_type), "AVG|MAX|MIN|SUM" },
		{ Integer.valueOf(set_quantifier), "DISTINCT|ALL" },
		{ Integer.valueOf(ALL), "ALL" },
		{ Integer.valueOf(AND), "AND" },
		{ Integer.valueOf(AT), "AT" },
		{ Integer.valueOf(AVG), "AVG" },
		{ Integer.valueOf(BETWEEN), "BETWEEN" },
		{ Integer.valueOf(COLLATE), "COLLATE" },
		{ Integer.valueOf(COUNT), "COUNT" },
		{ Integer.valueOf(DATE), "DATE" },
		{ Integer.valueOf(DISTINCT), "DISTINCT" },
		{ Integer.valueOf(default_specification), "DEFAULT" },
		{ Integer.valueOf(ESCAPE), "ESCAPE" },
		{ Integer.valueOf(FALSE), "FALSE" },
		{ Integer.valueOf(IN), "IN" },
		{ Integer.valueOf(IS), "IS" },
		{ Integer.valueOf(LIKE), "LIKE" },
		{ Integer.valueOf(LOCAL), "LOCAL" },
		{ Integer.valueOf(MAX), "MAX" },
		{ Integer.valueOf(MIN), "MIN" },
		{ Integer.valueOf(MODULE), "MODULE" },
		{ Integer.valueOf(NOT), "NOT" },
		{ Integer.valueOf(NULL), "NULL" },
		{ Integer.valueOf(OR), "OR" },
		{ Integer.valueOf(OVERLAPS), "OVERLAPS" },
		{ Integer.valueOf(SUM), "SUM" },
		{ Integer.valueOf(TIME), "TIME" },
		{ Integer.valueOf(TIMESTAMP), "TIMESTAMP" },
		{ Integer.valueOf(TRUE), "TRUE" },
		{ Integer.valueOf(UNKNOWN), "UNKNOWN" },
		{ Integer.valueOf(bit_string_literal), "B'[01]*'" },
		{ Integer.valueOf(national_character_string_literal), "N'([^']|'')*'" },
		{ Integer.valueOf(hex_string_literal), "X'[0-9A-F]*'" },
		{ Integer.valueOf(datetime_literal), "DATE\\s*'" + DATE_FORMAT + "'|TIME\\s*'" + TIME_FORMAT
				+ "'|TIMESTAMP\\s*'" + TIMESTAMP_FORMAT + "'|\\{\\s*" + ODBC_DATE_D + "\\s*\\}" },
		{ Integer.valueOf(odbc_date_fn_literal), "\\{\\s*fn" },
		{ Integer.valueOf(unsigned_numeric_literal), "(\\d+(\\.\\d*)?|\\.\\d+)(E[+-]?\\d+)?" },
		{ Integer.valueOf(character_string_literal), "'([^']|'')*'" },
		{ Integer.valueOf(identifier), LETTER + "(" + LETTER + "|[0-9_$#])*|\"([^\"]|\"\")+\"|`[^`]+`" },
		{ Integer.valueOf(78), ":" },
		{ Integer.valueOf(79), "\\}" },
	};

	private static final Pattern[] patterns = new Pattern[TOKENS.length];
	static {
		for (int i = 0; i < TOKENS.length; i++)
			patterns[i] = Pattern.compile((String)TOKENS[i][1], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	protected ASCII_UCodeESC_CharStream input_stream;

	public SQLSearchConditionParserTokenManager(ASCII_UCodeESC_CharStream stream) {
		input_stream = stream;
	}

	public void ReInit(ASCII_UCodeESC_CharStream stream) {
		input_stream = stream;
	}

	/**
	 * Reads the next token. At the end of the input it returns a token of kind EOF with an empty
	 * image, every time it is called.
	 */
	public Token getNextToken() {
		for (;;) {
			StringBuffer text = new StringBuffer();
			try {
				text.append(input_stream.BeginToken());
			}
			catch (IOException e) {
				return newToken(EOF, "");
			}
			if (" \t\n\r\f".indexOf(text.charAt(0)) >= 0)
				continue;

			// A pattern whose last match did not reach the end of the text read so far keeps its
			// result; the others are tried again with one more character.
			int[] ends = new int[patterns.length];
			boolean[] open = new boolean[patterns.length];
			Arrays.fill(open, true);
			for (;;) {
				boolean needMore = false;
				for (int i = 0; i < patterns.length; i++) {
					if (!open[i])
						continue;
					Matcher m = patterns[i].matcher(text);
					ends[i] = m.lookingAt() ? m.end() : 0;
					open[i] = m.hitEnd();
					needMore |= open[i];
				}
				if (!needMore)
					break;
				try {
					text.append(input_stream.readChar());
				}
				catch (IOException e) {
					break;
				}
			}
			int bestLength = 0;
			int bestKind = EOF;
			for (int i = 0; i < patterns.length; i++) {
				if (ends[i] > bestLength) {
					bestLength = ends[i];
					bestKind = ((Integer)TOKENS[i][0]).intValue();
				}
			}
			if (bestLength == 0) {
				input_stream.backup(text.length() - 1);
				throw new TokenMgrError("Lexical error at line " + input_stream.getBeginLine() + ", column "
						+ input_stream.getBeginColumn() + ".  Encountered: \"" + text.charAt(0) + "\"");
			}
			input_stream.backup(text.length() - bestLength);
			if (bestKind != COMMENT)
				return newToken(bestKind, input_stream.GetImage());
		}
	}

	private Token newToken(int kind, String image) {
		Token t = new Token();
		t.kind = kind;
		t.image = image;
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		return t;
	}
}
