package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * A document (leaf) of the document tree, such as a report.
 */
public abstract class JetUDocument extends JetUTreeNode implements JetUDocNode
{
    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");

    /**
     * Not serialized; getObjectInfo creates it on first use.
     */
    transient ObjectInfo objInfo = null;

    public JetUDocument()
    {
    }

    public JetUDocument(String strName, String strDesc)
    {
        setName(strName);
        setDesc(strDesc);
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String value)
    {
        name.set(value);
    }

    public String getDesc()
    {
        return desc.get();
    }

    public void setDesc(String value)
    {
        desc.set(value);
    }

    /**
     * Matches the document name against a pattern with '*' and '?'.
     */
    public boolean isMatch(String pattern, boolean ignoreCase)
    {
        return WildcardMatcher.matchWildcard(getName(), pattern, ignoreCase);
    }

    public boolean containsReports()
    {
        return false;
    }

    public ObjectInfo getObjectInfo()
    {
        if (objInfo == null)
            objInfo = new ObjectInfo(this, null);
        return objInfo;
    }
}
