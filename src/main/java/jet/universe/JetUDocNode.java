package jet.universe;

import jet.JetObjInspector.ObjectInfo;

/**
 * A node of the document (report) tree of a catalog: a folder or a report.
 */
public interface JetUDocNode
{
    public String getName();

    public void setName(String name);

    public String getDesc();

    public void setDesc(String desc);

    /**
     * The path of the node from the root folder, e.g. "/Sales/Q1".
     */
    public String getLocator();

    public boolean isMatch(String pattern, boolean matchCase);

    public boolean containsReports();

    /**
     * Removes the node from the tree; with delReportFile the report files go too.
     */
    public boolean delete(boolean delReportFile);

    public ObjectInfo getObjectInfo();
}
