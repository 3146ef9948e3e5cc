/*
 * Collects the exceptions of formulas that failed to parse; its string form joins their messages
 * with no separator.
 */
package jet.exception;

import java.util.Vector;

public class ParseFormulaFailedException extends Exception {

	Vector failedFormulas = null;
	
	public String toString() {
		String ret="";	
		int size = failedFormulas.size();
		for(int i=0;i<size;i++) {
			// Every element must be an Exception, or the cast fails.
			ret = ret.concat(((Exception)failedFormulas.elementAt(i)).getMessage());
		}
		
		return ret;
	}

	public ParseFormulaFailedException(Vector failedFormulas) {
		this.failedFormulas = failedFormulas;
	}

	public Vector getFailedFormulas(){ return failedFormulas;}

}
