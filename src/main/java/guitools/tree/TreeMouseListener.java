package guitools.tree;

import java.awt.event.MouseEvent;

/**
 * Listener of mouse events on the nodes of a Tree. The event's point is relative to the node's
 * item on the view (see Tree.tansferPoint and Tree.getPartByPoint).
 */
public interface TreeMouseListener
{
    public void mousePressed(Tree tree,TreeNode node,MouseEvent e);

    public void mouseClicked(Tree tree,TreeNode node,MouseEvent e);

    public void mouseReleased(Tree tree,TreeNode node,MouseEvent e);
}
