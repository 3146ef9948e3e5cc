package guitools.tree;

import java.awt.Image;
import java.util.Vector;

/**
 * A node of a forest shown by a Tree: its parent and sub-nodes, whether it is visible, selectable
 * and editable, how its sub-nodes are sorted, and the manager that is told of renames, inserts
 * and deletes. What a node shows (text and image) is left to the subclasses. A node does not
 * know the Trees that show it; after changing it, tell the Tree (textChanged, imageChanged,
 * newSubNodeAdded, visibleChanged, sortTypeChanged ...).
 */
public abstract class TreeNode
{
    /** sort type: sub-nodes keep the order they were inserted in */
    private static final int SORT_NONE = 0;
    /** sort type: sub-nodes by text, ascending */
    private static final int SORT_ASCENDING = 1;
    /** sort type: sub-nodes by text, descending */
    private static final int SORT_DESCENDING = 2;

    protected TreeNode parent = null;
    protected Vector subNodes = new Vector();
    private boolean visible = true;
    private boolean selectable = true;
    private boolean editable = false;
    private int sortType = SORT_NONE;
    private TreeNodeManager manager = null;

    public abstract String getText();

    /**
     * Sets the text. The node's manager, if any, is told.
     */
    public abstract void setText(String text);

    public abstract Image getImage();

    public TreeNode getParent()
    {
        return parent;
    }

    /**
     * The sub-nodes, never null.
     */
    public Vector getSubNodes()
    {
        return subNodes;
    }

    /**
     * Returns null for an index outside the sub-nodes.
     */
    public TreeNode getSubNode(int index)
    {
        if(index < 0 || index >= subNodes.size())
            return null;
        return (TreeNode)subNodes.elementAt(index);
    }

    public int numberOfSubNodes()
    {
        return subNodes.size();
    }

    /**
     * Inserts a sub-node at index; -1 (or an index past the end) appends. The manager is told.
     */
    public void insert(TreeNode node,int index)
    {
        node.parent = this;
        if(index < 0 || index >= subNodes.size())
            subNodes.addElement(node);
        else
            subNodes.insertElementAt(node,index);
        if(manager != null)
            manager.itemInserted(this,node,index);
    }

    /**
     * Inserts the nodes of v, in their order, from index on; -1 appends.
     */
    public void insertNodes(Vector v,int index)
    {
        if(v == null)
            return;
        int count = v.size();
        for(int i = 0;i < count;i++)
            insert((TreeNode)v.elementAt(i),index < 0 ? -1 : index + i);
    }

    /**
     * Appends the nodes of v.
     */
    public void AddSubNodes(Vector v)
    {
        insertNodes(v,-1);
    }

    /**
     * Takes a sub-node out of this node.
     */
    public void delete(TreeNode node)
    {
        if(subNodes.removeElement(node))
            node.parent = null;
    }

    /**
     * Called when the user deleted this node on a Tree: it leaves its parent and the manager is
     * told.
     */
    public void deleted()
    {
        if(parent != null)
            parent.delete(this);
        if(manager != null)
            manager.itemDeleted(this);
    }

    /**
     * Called before the sub-nodes are shown. Nodes that build their sub-nodes late do it here.
     */
    public void refreshSubNodes()
    {
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean b)
    {
        visible = b;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean b)
    {
        selectable = b;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean b)
    {
        editable = b;
    }

    public TreeNodeManager getManager()
    {
        return manager;
    }

    public void setManager(TreeNodeManager mgr)
    {
        manager = mgr;
    }

    /**
     * Whether text may become this node's text; the manager decides, without one any text is.
     */
    public boolean isTextValid(String text)
    {
        if(manager != null)
            return manager.isTextValid(this,text);
        return true;
    }

    /**
     * Sets the sort type of this node and of all nodes under it.
     */
    public void setSort(int type)
    {
        sortType = type;
        int count = subNodes.size();
        for(int i = 0;i < count;i++)
            ((TreeNode)subNodes.elementAt(i)).setSort(type);
    }

    /**
     * Sorts the nodes of v in place by the type and gives each node, and all nodes under it,
     * that sort type.
     */
    public static void setSort(Vector v,int type)
    {
        if(v == null)
            return;
        int count = v.size();
        if(type != SORT_NONE)
        {
            // insertion sort: stable, so equal texts keep their order
            for(int i = 1;i < count;i++)
            {
                Object o = v.elementAt(i);
                int j = i - 1;
                while(j >= 0 && compare((TreeNode)v.elementAt(j),(TreeNode)o,type) > 0)
                {
                    v.setElementAt(v.elementAt(j),j + 1);
                    j--;
                }
                v.setElementAt(o,j + 1);
            }
        }
        for(int i = 0;i < count;i++)
            ((TreeNode)v.elementAt(i)).setSort(type);
    }

    public boolean needSort()
    {
        return sortType != SORT_NONE;
    }

    /**
     * Orders two sub-nodes of this node: below zero when a goes first.
     */
    public int compare(TreeNode a,TreeNode b)
    {
        return compare(a,b,sortType);
    }

    private static int compare(TreeNode a,TreeNode b,int type)
    {
        if(type != SORT_ASCENDING && type != SORT_DESCENDING)
            return 0;
        String ta = a.getText();
        String tb = b.getText();
        if(ta == null)
            ta = "";
        if(tb == null)
            tb = "";
        int c = ta.compareToIgnoreCase(tb);
        if(c == 0)
            c = ta.compareTo(tb);
        return type == SORT_DESCENDING ? -c : c;
    }

    /**
     * The first node under this one (depth first, parents before their sub-nodes) whose text is
     * text.
     */
    public TreeNode getFirstNode(String text,boolean ignoreCase)
    {
        int count = subNodes.size();
        for(int i = 0;i < count;i++)
        {
            TreeNode n = (TreeNode)subNodes.elementAt(i);
            String t = n.getText();
            if(t != null && (ignoreCase ? t.equalsIgnoreCase(text) : t.equals(text)))
                return n;
            n = n.getFirstNode(text,ignoreCase);
            if(n != null)
                return n;
        }
        return null;
    }

    /**
     * The sub-node (not a deeper one) whose text is name, or null.
     */
    public TreeNode getNodeByName(String name,boolean ignoreCase)
    {
        int count = subNodes.size();
        for(int i = 0;i < count;i++)
        {
            TreeNode n = (TreeNode)subNodes.elementAt(i);
            String t = n.getText();
            if(t != null && (ignoreCase ? t.equalsIgnoreCase(name) : t.equals(name)))
                return n;
        }
        return null;
    }
}
