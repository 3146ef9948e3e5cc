package guitools;

/**
 * Hears a GuiInput's value when the user accepts it, e.g. by picking it from a list.
 */
public interface ValueAcceptedListener {

	void ValueAccepted(String value);
}
