package guitools.gridbox;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * A cell of an ExpandableCol: a node of the row tree with its parent and children. A cell that
 * can have children shows a fold box; unfolding asks the grid box for the children's rows,
 * folding deletes them. The text is indented by the depth.
 */
public class ExpandableCell extends PlainRow
{
    /** width of one level of depth, and of the fold box column */
    private static final int INDENT = 12;

    ExpandableCell parent = null;
    Vector children = new Vector();
    private boolean isParent;
    private boolean expanded = false;

    public ExpandableCell(ExpandableCol col,String text,boolean isParent)
    {
        super(col,text);
        this.isParent = isParent;
    }

    public ExpandableCell getParent()
    {
        return parent;
    }

    /**
     * Adds a child at index; -1 appends.
     */
    public void addChild(ExpandableCell cell,int index)
    {
        cell.parent = this;
        if(index < 0 || index >= children.size())
            children.addElement(cell);
        else
            children.insertElementAt(cell,index);
    }

    public void delChild(ExpandableCell cell)
    {
        if(children.removeElement(cell))
            cell.parent = null;
    }

    /**
     * Forgets all cells under this one.
     */
    public void delAllDescendant()
    {
        for(int i = children.size() - 1;i >= 0;i--)
        {
            ExpandableCell c = (ExpandableCell)children.elementAt(i);
            c.delAllDescendant();
            c.parent = null;
        }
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

    /**
     * The child whose command the data takes as equal to command, or null.
     */
    public ExpandableCell getChildByCommand(ExpandableData data,Object command)
    {
        for(int i = 0;i < children.size();i++)
        {
            ExpandableCell c = (ExpandableCell)children.elementAt(i);
            if(data.isEqual(c.getCommand(),command))
                return c;
        }
        return null;
    }

    /**
     * The next cell with the same parent, or null.
     */
    public ExpandableCell getNextSibling()
    {
        Vector v = ((ExpandableCol)getColumn()).siblingsOf(this);
        int i = v.indexOf(this);
        if(i < 0 || i + 1 >= v.size())
            return null;
        return (ExpandableCell)v.elementAt(i + 1);
    }

    public boolean isExpand()
    {
        return expanded;
    }

    /**
     * Shows the children's rows under this cell.
     */
    public void expand()
    {
        if(!isParent || expanded)
            return;
        expanded = true;
        ((ExpandableGridBox)getColumn().getGridBox()).expandCell(this);
        update();
    }

    private void collapse()
    {
        if(!expanded)
            return;
        ((ExpandableGridBox)getColumn().getGridBox()).collapseCell(this);
        expanded = false;
        update();
    }

    void toggle()
    {
        if(expanded)
            collapse();
        else
            expand();
    }

    private int depth()
    {
        int d = 0;
        for(ExpandableCell p = parent;p != null;p = p.parent)
            d++;
        return d;
    }

    /** whether x, in column coordinates, falls on the fold box */
    boolean isOnBox(int x)
    {
        if(!isParent)
            return false;
        int bx = getLocation().x + depth() * INDENT;
        return x >= bx && x < bx + INDENT;
    }

    public void paint(Graphics g)
    {
        if(g == null)
            return;
        Point p = getLocation();
        int w = getWidth();
        int h = getHeight();
        g.setColor(getBackground());
        g.fillRect(p.x,p.y,w,h);
        int x = p.x + depth() * INDENT;
        int cy = p.y + h / 2;
        if(isParent)
        {
            g.setColor(Color.gray);
            g.drawRect(x + 2,cy - 4,8,8);
            g.setColor(getTextColor());
            g.drawLine(x + 4,cy,x + 8,cy);
            if(!expanded)
                g.drawLine(x + 6,cy - 2,x + 6,cy + 2);
        }
        String s = getText();
        if(s != null && s.length() != 0)
        {
            FontMetrics fm = g.getFontMetrics();
            if(h >= fm.getHeight())
            {
                g.setColor(getTextColor());
                g.drawString(s,x + INDENT + 2,p.y + h - fm.getDescent() - (h - fm.getHeight()) / 2);
            }
        }
        g.setColor(getColumn().getBackground().darker());
        g.drawLine(p.x + w - 1,p.y,p.x + w - 1,p.y + h - 1);
        g.drawLine(p.x,p.y + h - 1,p.x + w - 1,p.y + h - 1);
        painted();
    }
}
