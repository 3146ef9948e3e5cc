/*
 * Report section holding layout flags and top and bottom lists of body objects. The constructor
 * groups the flags under Others, hides X and Y and makes width read-only. afterInit, run once the
 * section is in a report tree, either unlocks width for a tiled detail section or sets width to
 * the page width. The add and remove methods keep each body object's parent in step with the list
 * that holds it.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptSection extends JetRptDataContainer
{
	public JetString label;
	public JetBoolean invisible;
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;
	Vector topBodyObjects;
	Vector bottomBodyObjects;

	public JetRptSection()
	{
		label = new JetString(this, "Label");
		invisible = new JetBoolean(this, "Invisible", false);
		onNewPage = new JetBoolean(this, "OnNewPage", false);
		underlay = new JetBoolean(this, "Underlay", false);
		canCrossPage = new JetBoolean(this, "CanCrossPage", false);
		suppressBlankSection = new JetBoolean(this, "SuppressBlankSection", false);
		fillWholePage = new JetBoolean(this, "FillWholePage", false);
		topBodyObjects = new Vector();
		bottomBodyObjects = new Vector();
		height.set(30);
		addPropertyToGroup("Label", "Others");
		addPropertyToGroup("Invisible", "Others");
		addPropertyToGroup("OnNewPage", "Others");
		addPropertyToGroup("Underlay", "Others");
		addPropertyToGroup("CanCrossPage", "Others");
		addPropertyToGroup("SuppressBlankSection", "Others");
		addPropertyToGroup("FillWholePage", "Others");
		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		label.setCanChangeByOthers(false);
		width.setEditFlag(0);
	}

	public Vector getBottomBodyObjects()
	{
		return bottomBodyObjects;
	}

	public Vector getTopBodyObjects()
	{
		return topBodyObjects;
	}

	public void afterInit()
	{
		super.afterInit();
		try
		{
			// Only an object of type 519 whose TileDetailSection property is true takes the tiled
			// branch, which unlocks width and locks four page options. Any exception, such as a
			// failed cast or a root without a page, is swallowed, so the flags set before it stay
			// as they are.
			if(getObjectType() == 519 && ((JetBoolean)nameToProperty("TileDetailSection")).get())
			{
				((JetRptDetailPanel)this).tileHorizontal.setEditFlag(1);
				width.setEditFlag(1);
				onNewPage.setEditFlag(0);
				underlay.setEditFlag(0);
				canCrossPage.setEditFlag(0);
				fillWholePage.setEditFlag(0);
			} else
			{
				// Otherwise width follows the root panel's page width, in page units.
				width.setUnitValue(((JetRptReportPanel)JetObject.getRoot(this)).getPage().getUnitPageWidth());
				if(this instanceof JetRptDetailPanel)
					((JetRptDetailPanel)this).tileHorizontal.setEditFlag(0);
			}
		}
		catch(Exception e) { }
	}

	public void addBottomBodyObject(JetRptBodyObject bodyObj)
	{
		// Removing from the old parent first means that re-adding an object already in this
		// section moves it to the end instead of listing it twice.
		JetRptSection parent = (JetRptSection)bodyObj.getParent();
		if(parent != null)
			parent.removeBottomBodyObject(bodyObj);
		bottomBodyObjects.addElement(bodyObj);
		bodyObj.setParent(this);
	}

	public void addTopBodyObject(JetRptBodyObject bodyObj)
	{
		// Only the old parent's top list is searched here.
		JetRptSection parent = (JetRptSection)bodyObj.getParent();
		if(parent != null)
			parent.removeTopBodyObject(bodyObj);
		topBodyObjects.addElement(bodyObj);
		bodyObj.setParent(this);
	}

	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject bodyObj)
	{
		if(bottomBodyObjects.contains(bodyObj))
		{
			bodyObj.setParent(null);
			bottomBodyObjects.removeElement(bodyObj);
			return bodyObj;
		} else
		{
			return null;
		}
	}

	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject bodyObj)
	{
		if(topBodyObjects.contains(bodyObj))
		{
			bodyObj.setParent(null);
			topBodyObjects.removeElement(bodyObj);
		}
		// The argument is returned whether or not it was in the list; its parent is cleared only
		// when it was.
		return bodyObj;
	}
}
