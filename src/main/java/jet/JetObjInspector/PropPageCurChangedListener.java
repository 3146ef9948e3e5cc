/*
 * Notified with the page and the property name when the current grid row changes.
 */
package jet.JetObjInspector;

public interface PropPageCurChangedListener {
	void currentChanged( PropPage propWin, String propName );
}
