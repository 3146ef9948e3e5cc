package toolkit.db.sql;

/**
 * An interval value expression: a term and +/- terms, the shape of a numeric value expression.
 * The parser reads every value expression as numeric, so it builds none of these.
 */
public class IntervalValueExpression extends NumericValueExpression {
}
