package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A render that holds the renders of a container result's children.
 */
public interface JReportContainerable
{
	/**
	 * Creates the renders of the container's children and adds them.
	 */
	public void createChildren(DSContainer ds);
}
