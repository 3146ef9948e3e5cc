package guitools.tree;

import java.awt.Image;
import java.util.Vector;

/**
 * Controls a Tree. The short answers are 1 for yes, 0 for no and -1 to leave the decision to the
 * node itself.
 */
public interface TreeManager
{
    public boolean isReadOnly(Tree tree);

    public short isVisible(Tree tree,TreeNode node);

    public short isTextValid(Tree tree,TreeNode node,String newText);

    public short hasVisibleSubNodes(Tree tree,TreeNode node);

    /**
     * Returns the nodes that may really be deleted, out of the ones asked for.
     */
    public Vector askToDelItems(Tree tree,Vector nodes);

    /**
     * An image that replaces the node's own one, or null.
     */
    public Image getNodeImage(Tree tree,TreeNode node);
}
