package toolkit.db.sql;

/**
 * One token read by SQLSearchConditionParserTokenManager. kind is one of the constants in
 * SQLSearchConditionParserConstants; next links the tokens the parser has read ahead.
 */
public class Token {
	public int kind;
	public int beginLine;
	public int beginColumn;
	public String image;
	public Token next;
}
