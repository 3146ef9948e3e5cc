package jet.jetc;

/**
 * A property value in a JetC file has a tag its property cannot take.
 */
public class InvalidPropertyValueException extends Exception {
    public InvalidPropertyValueException(String value) {
        super(value);
    }
}
