package guitools.toolkit;

/**
 * Follows the dragging of a Ruler's margins; a drag method that returns false refuses the move.
 */
public interface RulerMarginListener
{
    public boolean prepareDragTopMargin(int margin);

    public boolean dragTopMargin(int margin);

    public boolean overDragTopMargin(int margin);

    public boolean prepareDragLeftMargin(int margin);

    public boolean dragLeftMargin(int margin);

    public boolean overDragLeftMargin(int margin);

    public boolean prepareDragBottomMargin(int margin);

    public boolean dragBottomMargin(int margin);

    public boolean overDragBottomMargin(int margin);

    public boolean prepareDragRightMargin(int margin);

    public boolean dragRightMargin(int margin);

    public boolean overDragRightMargin(int margin);
}
