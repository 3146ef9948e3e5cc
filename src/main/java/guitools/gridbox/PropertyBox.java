package guitools.gridbox;

import java.awt.event.ComponentEvent;

/**
 * A grid of two columns, names and values, in which the value column takes the width the name
 * column leaves.
 */
public class PropertyBox extends GridBox
{
    private GridBoxCol nameCol = null;
    private GridBoxCol valueCol = null;

    /**
     * @param numberOfRows the rows the columns are made with
     * @param rowHeight the height of the rows; 0 or less for the default
     */
    public PropertyBox(int numberOfRows,int rowHeight)
    {
        super(numberOfRows,rowHeight);
        unfixedColPanel.addComponentListener(this);
    }

    /**
     * Replaces the columns by these two.
     */
    public void setColumns(GridBoxCol nameCol,GridBoxCol valueCol)
    {
        for(int i = numberOfColumns() - 1;i >= 0;i--)
            delColumn(getColumn(i));
        this.nameCol = nameCol;
        this.valueCol = valueCol;
        addColumn(nameCol,-1);
        addColumn(valueCol,-1);
        fitValueColumn();
    }

    private void fitValueColumn()
    {
        int w = unfixedColPanel.getSize().width - nameCol.getWidth();
        if(w > 0 && w != valueCol.getWidth())
            changeColWidth(valueCol,w);
    }

    public void componentResized(ComponentEvent e)
    {
        super.componentResized(e);
        if(e.getSource() == unfixedColPanel && nameCol != null)
            fitValueColumn();
    }
}
