package jet.formula;

/**
 * A formula text holds a token that the formula lexer cannot read.
 */
public class FormulaLexemErrorException extends Exception {
    public FormulaLexemErrorException(String message) {
        super(message);
    }
}
