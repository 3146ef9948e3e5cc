package jet.exception;

/**
 * Formulas that refer to each other in a ring, so none can be computed first.
 */
public class FormulaRingException extends Exception {
}
