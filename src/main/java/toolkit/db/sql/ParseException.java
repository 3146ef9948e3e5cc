package toolkit.db.sql;

/**
 * Thrown by SQLSearchConditionParser when the input does not match the grammar.
 */
public class ParseException extends Exception {
	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}
}
