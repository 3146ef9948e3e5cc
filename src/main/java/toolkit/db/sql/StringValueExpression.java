package toolkit.db.sql;

/**
 * A string value expression has the shape of a character value expression. The parser reads
 * every value expression as numeric, so it builds none of these.
 */
public class StringValueExpression extends CharValueExpression {
}
