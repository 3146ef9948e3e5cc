/*
 * Reports a formula syntax error, carrying the formula's name and the error text, which is also
 * the message.
 */
package jet.exception;

public class FormulaSyntaxErrorException extends Exception {

	private String errorStr,name;
	
	public FormulaSyntaxErrorException(String name,String errorStr) {
		super(errorStr);
		this.errorStr = errorStr;
		this.name = name;
	}
	
	public String getErrorStr(){ return errorStr;}
	public String getName() { return name;}

}
