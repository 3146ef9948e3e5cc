package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A row that shows one line of text. Marked rows, and the current row of a highlighted column,
 * are drawn in the highlight colours; the right and bottom edges get grid lines.
 */
public class PlainRow extends GridBoxRow
{
    protected String strText;
    /** set when the text changed since the row was last painted */
    protected boolean bTextChanged = false;

    public PlainRow(GridBoxCol col,String text)
    {
        super(col);
        strText = text;
    }

    public String getText()
    {
        return strText;
    }

    /**
     * Changes the text without painting; the row repaints on its next update.
     */
    public void setText(String text)
    {
        if(text == null ? strText != null : !text.equals(strText))
        {
            strText = text;
            bTextChanged = true;
        }
    }

    public Color getTextColor()
    {
        return UIResource.getColor("Text Color");
    }

    protected Color getMarkedBackground()
    {
        return UIResource.getColor("Background of Hightlited Text");
    }

    protected Color getMarkedTextColor()
    {
        return UIResource.getColor("Highlited Text Color");
    }

    protected synchronized boolean needRepaint()
    {
        return super.needRepaint() || (isValid() && bTextChanged);
    }

    protected synchronized void painted()
    {
        super.painted();
        bTextChanged = false;
    }

    public void paint(Graphics g)
    {
        if(g == null)
            return;
        Point p = getLocation();
        int w = getWidth();
        int h = getHeight();
        boolean high = isMarked() || (isCurrent() && getColumn().isHighLight());
        g.setColor(high ? getMarkedBackground() : getBackground());
        g.fillRect(p.x,p.y,w,h);
        String s = getText();
        if(s != null && s.length() != 0)
        {
            FontMetrics fm = g.getFontMetrics();
            if(h >= fm.getHeight())
            {
                g.setColor(high ? getMarkedTextColor() : getTextColor());
                g.drawString(s,p.x + 4,p.y + h - fm.getDescent() - (h - fm.getHeight()) / 2);
            }
        }
        g.setColor(getColumn().getBackground().darker());
        g.drawLine(p.x + w - 1,p.y,p.x + w - 1,p.y + h - 1);
        g.drawLine(p.x,p.y + h - 1,p.x + w - 1,p.y + h - 1);
        painted();
    }
}
