package guitools;

/**
 * Told by a ChoicePanel when its selection changes; the item is null when nothing is selected.
 */
public interface ChoicePanelOwner {

	void ChoicePanel_ValueChanged(ChoicePanel panel, String selectedItem);
}
