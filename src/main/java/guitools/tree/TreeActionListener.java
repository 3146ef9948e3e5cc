package guitools.tree;

import java.util.Vector;

/**
 * Listener of the actions on a Tree: its selection, its current node, a node renamed in the view,
 * and nodes the user deleted.
 */
public interface TreeActionListener
{
    public void selectionChanged(Tree tree);

    public void currentChanged(Tree tree,TreeNode oldNode,TreeNode newNode);

    public void textChanged(Tree tree,TreeNode node,String oldText);

    public void nodesRemoved(Tree tree,Vector nodes);
}
