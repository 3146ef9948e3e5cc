/*
 * Wraps a failure raised before the engine starts, keeping the cause and delegating stack printing
 * to it.
 */
package jet.exception;

public class EngingPreinitException extends Exception {
	
	Throwable cause = null;
	
	public void printStackTrace() {
			cause.printStackTrace();
	}
	
	public EngingPreinitException(Throwable cause) {
	  // An OutOfMemoryError is described by toString.
	  super((cause instanceof OutOfMemoryError) ?cause.toString() :cause.getMessage());
		this.cause = cause;
	}
	
	public Throwable getException() {
		return this.cause;
	}
}
