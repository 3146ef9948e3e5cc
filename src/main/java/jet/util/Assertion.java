package jet.util;

import guitools.toolkit.JDebug;

/**
 * A state the code does not expect. Thrown where the code cannot go on; WARNING only reports it.
 */
public class Assertion extends RuntimeException {
    public Assertion(String message) {
        super(message);
    }

    public static void WARNING(String message) {
        if (JDebug.DEBUG)
            JDebug.WARNING(message);
    }
}
