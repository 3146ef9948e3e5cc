package guitools.tree;

/**
 * The owner of a group of TreeNodes, told of what happens to them: renames (which it may refuse),
 * sub-nodes inserted and nodes deleted.
 */
public interface TreeNodeManager
{
    public boolean isTextValid(TreeNode node,String newText);

    public void textChanged(TreeNode node,String newText);

    public void itemInserted(TreeNode parent,TreeNode node,int index);

    public void itemDeleted(TreeNode node);
}
