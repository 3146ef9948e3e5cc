package toolkit.db.sql;

/**
 * Thrown by SQLSearchConditionParserTokenManager on a character that starts no token. The parser
 * reads tokens from methods that declare no exception, so this one is unchecked; it is a
 * RuntimeException so that WhereClauseParser, which catches Exception, reports it like a parse
 * error.
 */
public class TokenMgrError extends RuntimeException {
	public TokenMgrError(String message) {
		super(message);
	}
}
