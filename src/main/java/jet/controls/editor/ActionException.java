package jet.controls.editor;

/**
 * Thrown when an atomic action cannot be applied.
 */
public class ActionException extends RuntimeException {
    public ActionException(String message) {
        super(message);
    }
}
