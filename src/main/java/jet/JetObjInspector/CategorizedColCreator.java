/*
 * Supplies the grid box with a CategorizedPropNameCol, titled with an empty string, as its
 * expandable name column.
 */
package jet.JetObjInspector;

import guitools.gridbox.ExpandableCol;
import guitools.gridbox.ExpandableColCreator;
import guitools.gridbox.ExpandableData;
import guitools.gridbox.ExpandableGridBox;

public class CategorizedColCreator extends ExpandableColCreator {
	public CategorizedColCreator(String title) {
		super(title);
	}

	@Override
	public ExpandableCol createCol(ExpandableGridBox gridBox, ExpandableData data) {
		return new CategorizedPropNameCol(gridBox, "", data);
	}
}
