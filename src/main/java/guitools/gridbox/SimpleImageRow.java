/*
 * Fills the cell with the row background, or with a darker shade of the column background when the
 * row is marked, then draws the one image, centred when smaller than the cell, followed by the
 * right and bottom grid lines.
 */
package guitools.gridbox;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * A row that shows one image, centred, on the column background.
 */
public class SimpleImageRow extends GridBoxRow
{
    private Image image = null;

    public SimpleImageRow(GridBoxCol col)
    {
        super(col);
    }

    public void setImage(Image img)
    {
        image = img;
    }

    public void paint(Graphics g)
    {
        if(g == null)
            return;
        Point p = getLocation();
        int w = getWidth();
        int h = getHeight();
        GridBoxCol col = getColumn();
        g.setColor(isMarked() ? col.getBackground().darker() : getBackground());
        g.fillRect(p.x,p.y,w,h);
        if(image != null)
        {
            // The column is the image observer. A size not yet known comes back as -1, so the
            // image goes to the cell's corner; e.g. a 10-pixel-wide image in a 30-pixel cell is
            // drawn 10 pixels in.
            int iw = image.getWidth(col);
            int ih = image.getHeight(col);
            g.drawImage(image,p.x + (iw > 0 && iw < w ? (w - iw) / 2 : 0),p.y + (ih > 0 && ih < h ? (h - ih) / 2 : 0),col);
        }
        g.setColor(col.getBackground().darker());
        g.drawLine(p.x + w - 1,p.y,p.x + w - 1,p.y + h - 1);
        g.drawLine(p.x,p.y + h - 1,p.x + w - 1,p.y + h - 1);
        painted();
    }
}
