/*
 * Splits a formula source string into tokens, one per getToken call, leaving the token kind in
 * ttype and any value in sval, nval or ival. One character of lookahead is carried between calls:
 * SPACE means nothing is pending and -1 means the input is exhausted. set must be called first to
 * load the text and reset positions. Comments, blanks and line breaks are skipped, and names are
 * checked against a shared keyword table that ignores case.
 */
package jet.formula;

import java.util.Hashtable;

import jet.JResource;

/**
 * Lexical analyser for formula expressions.
 */
public class lex {
	/**
	 * Maps lowercase keyword text to formula token codes; it is shared by all instances and filled
	 * once in the static block.
	 */
	private static final Hashtable keywords;
	private char expr[];
	private int exprLength;
	private int pos = 0;
	/**
	 * Holds the character read past the last token; SPACE makes the next call read a fresh
	 * character, because the blank branch only advances.
	 */
	private int lookahead = SPACE;
	private int row = 1, col = 1;
	private StringBuffer tokenText = new StringBuffer();
	private final static int SPACE = ' '; // space character
	public int ttype;
	public String sval;
	public double nval;
	public long ival;

	static {
		keywords = new Hashtable(40);
		keywords.put("integer", new Integer(formula.INTEGER));
		keywords.put("number", new Integer(formula.NUMBER));
		keywords.put("currency", new Integer(formula.CURRENCY));
		keywords.put("string", new Integer(formula.STRING));
		keywords.put("boolean", new Integer(formula.BOOLEAN));
		keywords.put("date", new Integer(formula.DATE));
		keywords.put("time", new Integer(formula.TIME));
		keywords.put("datetime", new Integer(formula.DATETIME));
		keywords.put("binary", new Integer(formula.BINARY));
		keywords.put("longstring", new Integer(formula.LONGSTRING));
		keywords.put("image", new Integer(formula.IMAGE));
		keywords.put("if", new Integer(formula.IF));
		keywords.put("then", new Integer(formula.THEN));
		keywords.put("else", new Integer(formula.ELSE));
		keywords.put("return", new Integer(formula.RETURN));
		keywords.put("global", new Integer(formula.GLOBAL));
		keywords.put("range", new Integer(formula.RANGE));
		keywords.put("to", new Integer(formula.TO));
		keywords.put("in", new Integer(formula.IN));
		keywords.put("like", new Integer(formula.LIKE));
		keywords.put("break", new Integer(formula.BREAK));
		keywords.put("import", new Integer(formula.IMPORT));
		keywords.put("from", new Integer(formula.FROM));
		keywords.put("true", new Integer(formula.TRUE));
		keywords.put("false", new Integer(formula.FALSE));
	}

	public void set(String str) {
		exprLength = str.length();
		expr = new char[exprLength];
		str.getChars(0, exprLength, expr, 0);
		pos = 0;
		// Starting with '\r' sends the first getToken through the newline branch, which reads the
		// first character and sets col to 1 without counting a row.
		lookahead = '\r';
		row = 1;
		col = 1;
	}

	public int getToken() throws FormulaLexemErrorException {
		int c = lookahead;
		sval = null;
		nval = 0;
		// This only fires when lookahead is already -1, for example after a name that ended the
		// input. Input exhausted while skipping blanks reaches the final switch instead, whose
		// default returns -1 as ttype.
		if (c < 0) {
			return ttype = -1;
		}
		for (;;) {
			if (c == '\r' || c == '\n') {
				if (c == '\n')
					row++;
				c = (pos == exprLength) ? -1 : expr[pos++];
				col = 1;
				continue;
			} else if (c == '/') { // Comment
				c = (pos == exprLength) ? -1 : expr[pos++];
				if (c != '/') {
					lookahead = c;
					return ttype = '/';
				}
				while (c != '\n' && c != '\r' && c != -1) {
					c = (pos == exprLength) ? -1 : expr[pos++];
				}
			} else if (c == SPACE || c == '\t') {
				if (pos == exprLength) {
					c = -1;
				} else {
					c = expr[pos++];
					col++;
				}
				continue;
			} else if (c == '_' || Character.isLetter((char) c)) {
				tokenText.setLength(0);
				while (c == '_' || Character.isLetterOrDigit((char) c)) {
					tokenText.append((char) c);
					if (pos == exprLength) {
						c = -1;
					} else {
						c = expr[pos++];
						col++;
					}
				}
				lookahead = c; // Provide the lookahead value
				sval = tokenText.toString();
				if (!lookupKeyword(sval))
					ttype = formula.IDENTIFIER;
				return ttype;
			} else if (c == '\"' || c == '\'') {
				tokenText.setLength(0);
				int q = c;
				if (pos == exprLength) {
					c = -1;
				} else {
					c = expr[pos++];
					col++;
				}
				while (c != q && c != -1 && c != '\n' && c != '\r') {
					// The character after a backslash is peeked at expr[pos]. \\, \n, \r and \t
					// each become one character. Any other pair keeps the backslash and rereads
					// the next character as plain text, so a quote right after a backslash still
					// ends the literal.
					if (c == '\\') {
						switch (c = (pos == exprLength) ? -1
								: (int) expr[pos]) {
						case '\\':
							tokenText.append('\\');
							pos++;
							col++;
							c = (pos == exprLength) ? -1 : expr[pos++];
							break;
						case 'n':
							tokenText.append('\n');
							pos++;
							col++;
							c = (pos == exprLength) ? -1 : expr[pos++];
							break;
						case 'r':
							tokenText.append('\r');
							pos++;
							col++;
							c = (pos == exprLength) ? -1 : expr[pos++];
							break;
						case 't':
							tokenText.append('\t');
							pos++;
							col++;
							c = (pos == exprLength) ? -1 : expr[pos++];
							break;
						default:
							tokenText.append('\\');
							if (pos == exprLength) {
								c = -1;
							} else {
								c = expr[pos++];
								col++;
							}
							break;
						}
						continue;
					} else {
						tokenText.append((char) c);
					}
					if (pos == exprLength) {
						c = -1;
					} else {
						c = expr[pos++];
						col++;
					}
				}
				if (pos == exprLength) {
					lookahead = -1;
				} else {
					lookahead = expr[pos++];
					col++;
				}
				sval = tokenText.toString();
				ttype = formula.STRING_LITERAL;
				if (q != c) {
					throw new FormulaLexemErrorException(JResource
							.getMessage("FML_0"));
				} else
					return ttype;
			} else if (c >= '0' && c <= '9') {
				boolean bDecimal = false;
				int iDecimal = 0;
				while (true) {
					// A point followed by a non-digit ends the number but still marks it decimal,
					// so "1.x" gives DECIMAL_LITERAL 1.0 with 'x' left in lookahead.
					if (c == '.') {
						if (bDecimal) {
							break;
						}
						bDecimal = true;
						c = (pos == exprLength) ? -1 : expr[pos++];
						col += pos==exprLength?0:1;
						int iPos = pos;
						if (c >= '0' && c <= '9') { // To peek the next
													// character
						} else {
							col -= (pos - iPos);
							pos = iPos;
							break;
						}
					}
					if (c >= '0' && c <= '9') {
						nval = nval * 10 + (c - '0');
						if (bDecimal)
							iDecimal++;
						c = (pos == exprLength) ? -1 : expr[pos++];
						col += pos==exprLength?0:1;
					} else {
						break;
					}
				}
				lookahead = c;
				nval = nval / Math.pow(10, iDecimal);
				if (bDecimal) {
					ttype = formula.DECIMAL_LITERAL;
				} else {
					ttype = formula.INTEGER_LITERAL;
					ival = (long) nval;
				}
				return ttype;
			} else if (c == '.') { // to see if a number start with '.'
				int oldc = c;
				c = (pos == exprLength) ? -1 : expr[pos++];
				col += pos==exprLength?0:1;
				if (c >= '0' && c <= '9') {
					int n = 0;
					while (c >= '0' && c <= '9') {
						nval = nval * 10 + (c - '0');
						n++;

						c = (pos == exprLength) ? -1 : expr[pos++];
						col += pos==exprLength?0:1;
					}
					lookahead = c;
					nval = nval / Math.pow(10, n);

					ttype = formula.DECIMAL_LITERAL;
					return ttype;
				} else {
					lookahead = c;
					ttype = oldc;
					return ttype;
				}
			} else if (c == 32 || c == 9 || c == 10 || c == 13) {
			} else {
				// >=, <=, ==, != and <> map to formula codes; lookahead becomes SPACE because both
				// characters are consumed.
				switch (c) {
				case '>':
				case '<':
				case '=':
				case '!':
					ttype = c;
					c = (pos == exprLength) ? -1 : expr[pos++];
					col += pos == exprLength ? 0 : 1;
					if (c == '=') {
						lookahead = ' ';
						switch (ttype) {
						case '>':
							return ttype = formula.GE;
						case '<':
							return ttype = formula.LE;
						case '=':
							return ttype = formula.EQ;
						case '!':
							return ttype = formula.NE;
						default:
							return -1;
						}
					} else if (c == '>') {//<>
						lookahead = ' ';
						if(ttype=='<')
							return ttype = formula.NE;
						else {
							lookahead=c;
							return ttype;
						}
					} else {
						lookahead = c;
						return ttype;
					}
				case '&':
					ttype = c;
					c = (pos == exprLength) ? -1 : expr[pos++];
					col += pos == exprLength ? 0 : 1;
					if (c == '&') {
						lookahead = ' ';
						return ttype = formula.AND;
					} else {
						lookahead = c;
						return ttype;
					}
				case '|':
					ttype = c;
					c = (pos == exprLength) ? -1 : expr[pos++];
					col += pos == exprLength ? 0 : 1;
					if (c == '|') {
						lookahead = ' ';
						return ttype = formula.OR;
					} else {
						lookahead = c;
						return ttype;
					}
				default:
					ttype = c;
					lookahead = SPACE;
					return ttype;
				}
			}
		}
	}

	public String toString() {
		return "ttype=" + ttype + "; sval=" + sval + "; nval=" + nval
				+ "; lookahead=" + pos + "; row=" + row + "\n\n"
				+ (expr == null || pos >= exprLength ? "" : String.valueOf(expr[pos]));
	}

	public int Ln() {
		return row;
	}

	/**
	 * Steps pos back when the lookahead came from the input, then stores ttype as the lookahead.
	 * The next getToken then restarts from that code as if it were a character, which repeats the
	 * token only when ttype equals its source character.
	 */
	public void pushBack() {
		if (lookahead != SPACE && lookahead != -1)
			pos--;
		lookahead = ttype;
	}

	public int Col() {
		return col;
	}

	private boolean lookupKeyword(String str) {
		str = str.toLowerCase();
		Integer i = (Integer) keywords.get(str);
		if (i != null) {
			ttype = i.intValue();
			return true;
		}
		return false;
	}
}
