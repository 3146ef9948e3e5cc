package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Base of every node of a catalog (universe) tree: the universe itself, the database objects, the
 * class tree and the document tree.
 */
public abstract class JetUTreeNode extends JetObject
{
    public JetUTreeNode()
    {
    }

    /**
     * Tells the ancestors that something below them changed; the universe at the top records it.
     */
    public void objectModified()
    {
        JetContainable parent = getParent();
        if (parent instanceof JetUTreeNode)
            ((JetUTreeNode) parent).objectModified();
    }

    /**
     * The nearest JetUUniverse above this node, this node itself if it is one, or null.
     */
    public JetUUniverse getUniverse()
    {
        JetObject node = this;
        while (node != null)
        {
            if (node instanceof JetUUniverse)
                return (JetUUniverse) node;
            node = (JetObject) node.getParent();
        }
        return null;
    }

    /**
     * The description shown for the node, e.g. in the status bar of the catalog browser.
     */
    public abstract String getDesc();

    /**
     * Hook run after a node has been built and added by code.
     */
    public void InitAfterCreate()
    {
    }

    /**
     * Hook run after a node has been read from a catalog file.
     */
    public void InitAfterLoad()
    {
    }
}
