package guitools;

/**
 * Hears a combo box when a choice from its list replaces the text.
 */
public interface SelChangedListener {

	void selChanged(Object oldSelection, Object newSelection);
}
