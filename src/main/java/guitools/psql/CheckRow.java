package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * class which handles painting for selected column (the
 * check column).
 * Checked column is painted with a small V, if check is not activated, then
 * the area in the checkcolumn will remain blank.
 */

public class CheckRow extends GridBoxRow {
    private boolean checked=false;
    private boolean needsRepaint=false;

    /**
     * A pending setCheck forces a repaint while the row is valid; otherwise the base class
     * decides.
     */
    protected boolean needRepaint(){
        if(isValid() && needsRepaint)
            return true;
        else
            return super.needRepaint();
    }

    public CheckRow(GridBoxCol col) {
	super(col);
    }

    /**
     * if item is checked
     */

    public boolean isChecked(){
	return checked;
    }

    public void paint(Graphics g){

	Point loc = getLocation();

	int iEndX = loc.x + getWidth() - 1;
	int iEndY = loc.y + getHeight() - 1;

	g.setColor(Color.black);
	// draw a line at the bottom
	g.drawLine(loc.x,iEndY,iEndX,iEndY);
	// draw a line at the right
	g.drawLine(iEndX,loc.y,iEndX, iEndY);

	if (checked) {
	    // get column
	    GridBoxCol col = getColumn();
	    // A checked row in a non-selectable CheckCol draws its tick in the background colour.
	    if (col!=null && col instanceof CheckCol ) {
		if (! ((CheckCol) col).isSelectable() )
		    g.setColor(PsqlTools.BACKGROUND);
		else
		    g.setColor(Color.black);
	    } else  {
                g.setColor(Color.black);
            }
	    // The tick is 6 pixels wide: it goes down from (x+4,y+6) to (x+6,y+8), then up to
	    // (x+10,y+4). Each stroke is drawn three times, one pixel lower each time, to make it
	    // thicker.
	    int iX1 = loc.x + 4;
	    int iY1 = loc.y + 6;

	    int iX2 = iX1 + 2;
	    int iY2 = iY1 + 2;

	    int iX3 = iX2 + 4;
	    int iY3 = iY1 - 3;

	    // a small V
	    g.drawLine(iX1,iY1,iX2,iY2);
	    g.drawLine(iX1,iY1+1,iX2,iY2+1);
	    g.drawLine(iX1,iY1+2,iX2,iY2+2);
	    g.drawLine(iX2,iY2,iX3,iY3+1);
	    g.drawLine(iX2,iY2+1,iX3,iY3+2);
	    g.drawLine(iX2,iY2+2,iX3,iY3+3);
	}

        painted();
    }

    public void setCheck(boolean b){
	checked=b;
        // The flag keeps needRepaint true until paint calls painted.
        needsRepaint=true;
	getColumn().repaint();

    }

    protected void painted(){
            needsRepaint=false;
        super.painted();
    }



}
