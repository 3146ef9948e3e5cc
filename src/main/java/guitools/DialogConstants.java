package guitools;

/**
 * Marks dialogs whose showDialog answers 0 for OK and 1 for Cancel or a window close.
 */
public interface DialogConstants {
}
