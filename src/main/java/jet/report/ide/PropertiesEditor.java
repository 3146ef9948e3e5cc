package jet.report.ide;

import jet.controls.JetObject;
import jet.controls.editor.JetEditorManage;

/**
 * @exclude 
 * service for presentations to implement service for properties editing
 */
public interface PropertiesEditor
{
	public abstract JetEditorManage getEditorManage();

	/**
	 * Two overloads: one edits the given object, the other takes no explicit target.
	 */
	public abstract void properties(JetObject obj);

	public abstract void properties();
}
