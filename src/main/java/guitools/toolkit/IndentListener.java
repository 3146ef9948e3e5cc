package guitools.toolkit;

/**
 * Follows the dragging of the indents of a ParagraphRuler; a drag method that returns false
 * refuses the move.
 */
public interface IndentListener
{
    public void prepareFLIndent(int pos);

    public boolean dragFLIndent(int pos);

    public void overDragFLIndent(int pos);

    public void prepareLIndent(int pos);

    public boolean dragLIndent(int pos);

    /**
     * @param firstLinePos the first-line indent, which may have moved along
     */
    public void overDragLIndent(int pos,int firstLinePos);

    public void prepareRIndent(int pos);

    public boolean dragRIndent(int pos);

    public void overDragRIndent(int pos);
}
