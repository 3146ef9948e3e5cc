package guitools.gridbox;

import guitools.UIResource;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The first column of an ExpandableGridBox. Its rows are ExpandableCells, which form a tree:
 * the column holds the top-level cells, each cell its own children. A press on a cell's fold box,
 * or a double click on a parent cell, folds or unfolds it.
 */
public class ExpandableCol extends GridBoxCol
{
    private Vector children = new Vector();

    /**
     * The data itself is read through the grid box.
     */
    public ExpandableCol(ExpandableGridBox gridBox,String title,ExpandableData data)
    {
        super(gridBox,title,null);
    }

    /* ---------------- the top-level cells ---------------- */

    /**
     * Adds a top-level cell at index; -1 appends.
     */
    public void addChild(ExpandableCell cell,int index)
    {
        cell.parent = null;
        if(index < 0 || index >= children.size())
            children.addElement(cell);
        else
            children.insertElementAt(cell,index);
    }

    public void delChild(ExpandableCell cell)
    {
        children.removeElement(cell);
    }

    public void delAllChildren()
    {
        for(int i = children.size() - 1;i >= 0;i--)
            ((ExpandableCell)children.elementAt(i)).delAllDescendant();
        children.removeAllElements();
    }

    public ExpandableCell getChild(int index)
    {
        if(index < 0 || index >= children.size())
            return null;
        return (ExpandableCell)children.elementAt(index);
    }

    public int numberOfChildren()
    {
        return children.size();
    }

    public ExpandableCell[] getChildren()
    {
        ExpandableCell[] a = new ExpandableCell[children.size()];
        children.copyInto(a);
        return a;
    }

    /**
     * The top-level cell whose command the data takes as equal to node, or null.
     */
    public ExpandableCell getChildByNode(ExpandableData data,Object node)
    {
        for(int i = 0;i < children.size();i++)
        {
            ExpandableCell c = (ExpandableCell)children.elementAt(i);
            if(data.isEqual(c.getCommand(),node))
                return c;
        }
        return null;
    }

    /** the cells among which cell is a sibling */
    Vector siblingsOf(ExpandableCell cell)
    {
        return cell.parent != null ? cell.parent.children : children;
    }

    /* ---------------- rows ---------------- */

    /**
     * A blank row that belongs to no tree.
     */
    public GridBoxRow addRow(int pos)
    {
        return addRow(new ExpandableCell(this,"",false),pos);
    }

    public int addRows(int count,int pos)
    {
        synchronized(getGridBox().rowsInfor)
        {
            for(int i = 0;i < count;i++)
                _addRow(new ExpandableCell(this,"",false),pos < 0 ? -1 : pos + i);
            rowNumberChanged(pos < 0 ? numberOfRows() - count : pos);
        }
        return count;
    }

    /**
     * UPDATE_VIEW repaints the rows.
     */
    public void gotMessage(GridBoxColMsg msg)
    {
        if(msg.getID() == ExpandableGridBox.UPDATE_VIEW)
            paintRows(true);
    }

    protected boolean mouseDown(MouseEvent e,int x,int y)
    {
        GridBoxRow row = getRowByPoint(x,y);
        if(row instanceof ExpandableCell && ((ExpandableCell)row).isOnBox(x))
        {
            ((ExpandableCell)row).toggle();
            return true;
        }
        return super.mouseDown(e,x,y);
    }

    protected boolean mouseClick(MouseEvent e,int x,int y)
    {
        if(e.getClickCount() == 2)
        {
            GridBoxRow row = getRowByPoint(x,y);
            if(row instanceof ExpandableCell && !((ExpandableCell)row).isOnBox(x))
                ((ExpandableCell)row).toggle();
        }
        return false;
    }

    protected void paintTitle()
    {
        Rectangle r = getRectOfTitleBar();
        if(r.width == 0 || r.height == 0)
            return;
        Graphics g = getGraphics();
        if(g == null)
            return;
        try
        {
            g.setColor(UIResource.getColor("Control Background"));
            g.fillRect(r.x,r.y,r.width,r.height);
            g.setColor(UIResource.getColor("Control Background").darker());
            g.drawRect(r.x,r.y,r.width - 1,r.height - 1);
            String t = getTitle();
            if(t != null)
            {
                g.setColor(UIResource.getColor("Text Color"));
                g.setFont(getTitleFont());
                FontMetrics fm = g.getFontMetrics();
                g.drawString(t,3,fm.getHeight() - fm.getDescent());
            }
        }
        finally
        {
            g.dispose();
        }
    }
}
