/*
 * Base class for report objects that contain others. add and remove keep the parent links in step
 * and sort each object into one of two vectors: JetAttachable objects go among the guidelines,
 * with this container as their reference object, and all others go among the children. Adding a
 * JRObjectTemplate after initialisation, or removing one at any time, sets the enclosing report
 * panel's level to 1.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.UserException;

/**
 * A report object that holds other objects.
 * <p>
 * A data container keeps a java <code>Vector</code> of its children and a
 * separate one of its attached guidelines.
 */
public abstract class JetRptDataContainer extends JRObjectTemplate implements JetContainable
{
	private Vector children = new Vector();

	private Vector attachables = new Vector();

	public JetString childStyle = new JetString(this, "ChildStyle", "None");

	public JetRptDataContainer()
	{
		addPropertyToGroup("ChildStyle", "Others");
	}

	/**
	 * Empty, so broadcasts stop here unless a subclass overrides this.
	 */
	public void broadcast(JetObject o, int code)
	{
	}

	/**
	 * The object is first taken out of its current container, so it ends up held by only one
	 * container. A failure from setLevel is only logged when debugging is on, and the add still
	 * goes ahead.
	 */
	public JetObject add(JetObject obj)
	{
		JetContainable cur = obj.getParent();
		if (cur != null)
		{
			cur.remove(obj);
		}
		obj.setParent(this);
		if (obj instanceof JetAttachable)
		{
			JetAttachable att = (JetAttachable) obj;
			att.setRefObj(this);
			attachables.addElement(att);
		} else
		{
			if (obj instanceof JRObjectTemplate)
			{
				JRObjectTemplate oriObj = (JRObjectTemplate) obj;
				if (isAfterInit())
				{
					JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);
					if (report != null)
					try
					{
						report.setLevel(1);
					} catch (UserException e)
					{
						if (JDebug.DEBUG)
							JDebug.WARNING(e);
					}
				}
			}
			// Objects that are neither attachable nor JRObjectTemplate are also stored as
			// children, without touching the report level.
			children.addElement(obj);
		}
		return obj;
	}

	/**
	 * Returns the internal vector itself, so changes made through it bypass add and remove.
	 */
	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Each child is notified before this container's own beforeRemoved runs.
	 */
	public void beforeRemoved()
	{
		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			JetObject child = (JetObject) children.elementAt(i);
			child.beforeRemoved();
		}
		super.beforeRemoved();
	}

	public Vector getJetGuidelines()
	{
		return attachables;
	}

	/**
	 * beforeRemoved is called while the parent link still exists, and only then is the link
	 * cleared. Unlike add, the report level is reset on removal even before initialisation.
	 */
	public JetObject remove(JetObject obj)
	{
		obj.beforeRemoved();
		obj.setParent(null);
		if (obj instanceof JetAttachable)
		{
			JetAttachable jatt = (JetAttachable) obj;
			attachables.removeElement(jatt);
			jatt.setRefObj(null);
		} else
		{
			children.removeElement(obj);
			if (obj instanceof JRObjectTemplate)
			{
				JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);
				if (report != null)
					try
					{
						report.setLevel(1);
					} catch (UserException e)
					{
						if (JDebug.DEBUG)
							JDebug.WARNING(e);
					}
			}
		}
		return obj;
	}
}
