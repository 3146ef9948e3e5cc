/*
 * Holds the strings that describe one user-defined object: its name plus its template, editor,
 * result creator, render object and result object. UDOManager sets the package-private fields
 * directly while parsing a descriptor file, and it registers each descriptor under its name.
 */
package jet.udo;

public class UDODesc {

	public String getRenderObject() {
		return renderObject;
	}

	String template; //template of RPT
	String objectEditor; //editor
	String resultCreator; //jr object result creator
	String renderObject; //render object to generator html content
	String resultObject;
	String name;
	
	/**
	 * Used by UDOManager to create an empty descriptor at each "Begin" line, before the key=value
	 * lines fill its fields.
	 */
	UDODesc() {
	}
	
	public UDODesc(String name, String template, String editor, String resultCreator, String renderObject, String resultObject) throws UnsupportedUDOException {
		this.name = name;
		this.template = template;
		this.objectEditor = editor;
		this.resultCreator = resultCreator;
		this.renderObject = renderObject;
		this.resultObject = resultObject;
	}
	
	public String getJRObjectResultCreator() {
		return resultCreator;
	}

	public String getName() {
		return name;
	}
	
	public String getDesignObject() {
		return objectEditor;
	}
	
	/**
	 * UDOManager.RegisterUDO calls this before storing a descriptor, but the body does no
	 * checking.
	 */
	final void validate() {
	}

	public String getTemplate() {
		return template;
	}

	public String getResultObject() {
		return resultObject;
	}

}
