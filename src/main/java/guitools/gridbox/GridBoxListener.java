package guitools.gridbox;

/**
 * Listener of a GridBox: its current cell, the marking of rows and the order of its columns.
 */
public interface GridBoxListener
{
    public void currentChanged(GridBox sender);

    /**
     * Called on a thread of its own (see GridBox.MarkedRowThread).
     */
    public void markedRow(GridBox sender,int row,boolean marked);

    public void columnsMoved(GridBox sender);
}
