package guitools;

import java.awt.Component;

/**
 * A container that takes report renders through addSpecial instead of add.
 */
public interface SpecialAWT {

	void addSpecial(Component comp);
}
