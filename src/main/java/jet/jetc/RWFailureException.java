/*
 * Checked exception that keeps its message in its own field, returned by both getMessage and
 * toString.
 */
package jet.jetc;

public class RWFailureException extends Exception {
    String message;
        
    public String toString() {
        return message;
    }

    public RWFailureException (String s) {
        super (s);
        this.message = s;
    }

    public String getMessage() {
        return message;
    }
}
