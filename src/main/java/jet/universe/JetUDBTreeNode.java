package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Base of the nodes under the database of a catalog. Each has a resource name, which is the name
 * reports and formulas use, and a description.
 */
public abstract class JetUDBTreeNode extends JetUTreeNode
{
    public JetString name = new JetString(this, "Name");
    public JetString description = new JetString(this, "Description");

    public JetUDBTreeNode()
    {
    }

    public JetUDBTreeNode(String resourceName, String desc)
    {
        name.set(resourceName);
        description.set(desc);
    }

    public String getResourceName()
    {
        return name.get();
    }

    public void setResourceName(String resourceName)
    {
        name.set(resourceName);
        objectModified();
    }

    public String getDesc()
    {
        return description.get();
    }

    public void setDesc(String desc)
    {
        description.set(desc);
    }

    /**
     * The nearest JetUDatabase above this node, or null.
     */
    public JetUDatabase getDatabase()
    {
        JetObject node = (JetObject) getParent();
        while (node != null)
        {
            if (node instanceof JetUDatabase)
                return (JetUDatabase) node;
            node = (JetObject) node.getParent();
        }
        return null;
    }

    /**
     * The mapping table the resource names of this node are kept in: the database's by default.
     */
    public UMapTable getMapTable()
    {
        JetUDatabase db = getDatabase();
        return db != null ? db.getMapTable() : null;
    }

    /**
     * Registers the node in its mapping table once it is in place.
     */
    public void AfterAdd()
    {
    }

    /**
     * Unregisters the node from its mapping table before it leaves its parent.
     */
    public void BeforeRemove()
    {
    }

    /**
     * Detaching a node (a null parent) takes it out of the mapping table first, while its
     * ancestors can still be reached.
     */
    public void setParent(JetContainable parent)
    {
        if (parent == null && getParent() != null)
            BeforeRemove();
        super.setParent(parent);
    }

    /**
     * Called for each node of a tree read from a file, children first.
     */
    public void afterInit()
    {
        super.afterInit();
        InitAfterLoad();
    }
}
