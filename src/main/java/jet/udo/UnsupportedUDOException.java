package jet.udo;

/**
 * A UDO description that can not be registered.
 */
public class UnsupportedUDOException extends Exception {
}
