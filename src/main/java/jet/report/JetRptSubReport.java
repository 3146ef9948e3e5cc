/*
 * Subreport container naming the report to embed, with SuppressEmpty on by default. setData stores
 * the name and adds the main links, then the sub links, as children. afterInit later cuts the
 * stored name down to its last path component.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptSubReport extends JetRptDataContainer
{
	public JetString report;
	public JetBoolean suppressEmpty;

	public JetRptSubReport()
	{
		report = new JetString(this, "Report");
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
		report.setEditFlag(1);
		width.set(600);
		height.set(80);
		objectType = 33;
		removePropertyFromGroup("Others", "ChildStyle");
		addPropertyToGroup("SuppressEmpty", "Others");
	}

	public JetRptSubReport(String path, Vector vecMLink, Vector vecSLink)
	{
		this();
		setData(path, vecMLink, vecSLink);
	}

	public String getInstancePrefix()
	{
		return "Subreport";
	}

	public void setData(String dataSetName, Vector linksMLink, Vector linksSLink)
	{
		// Either link vector may be null and is then skipped; every element must be a
		// JetRptSubLink, or the cast throws.
		report.set(dataSetName);
		JetRptSubLink link;
		if(linksMLink != null)
		{
			for(int i = 0; i < linksMLink.size(); i++)
			{
				link = (JetRptSubLink)linksMLink.elementAt(i);
				add(link);
			}

		}
		if(linksSLink != null)
		{
			for(int i = 0; i < linksSLink.size(); i++)
			{
				link = (JetRptSubLink)linksSLink.elementAt(i);
				add(link);
			}

		}
	}

	public String getPrefix()
	{
		return JResource.getLabel("Subreport");
	}

	public void afterInit()
	{
		super.afterInit();
		// Only the last path element is kept, so a stored value of a/b/c becomes c.
		File dataset = new File(report.get());
		report.set(dataset.getName());
	}
}
