/*
 * Provides a grid row that paints sort and group-by markers for its column's PsqlSelColumn, each
 * as an icon plus a 1-based position number. The icons are static and shared by every row through
 * setImages, and the hit-test methods map mouse points to the icon areas. The sOrderNo and
 * sGroupNo strings are kept separately; paint reads positions from the column instead.
 */
package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import toolkit.db.PsqlSelColumn;

public class OrderGroupRow extends PlainRow {

    public CritBoxCol critcol;
    public String sOrderNo = "10";
    public boolean bAsc = false;
    public String sGroupNo = "21";
    public static Image imgOrdAsc=null;
    public static Image imgOrdDesc=null;
    public static Image imgGroup=null;
    public static Image imgCalc=null;
    public static Image imgAggr=null;

    public static ImageObserver imgObserver=null;
    private static int orderImageX = 6;
    private static int groupImageX = 45;
    private static int imageWidth = 16;
    private static int imageHeight = 16;

    /**
     * A negative n clears the number to null; for example, setOrderNo(2, true) stores "2".
     */
    public void setOrderNo(int n, boolean isAsc) {
	bAsc = isAsc;
	if (n >= 0) sOrderNo = (new Integer(n)).toString();
	else sOrderNo = null;
    }

    public void setGroupNo(int n) {
	if (n >= 0) sGroupNo = (new Integer(n)).toString();
	else sGroupNo = null;
    }

    public OrderGroupRow(CritBoxCol col, String c) {
	super(col, c);
	critcol = col;
    }

    // refresh myself
    public void repaint() {
	if (critcol != null) {
	    critcol.repaint();
	}
    }

    /**
     * Order icon at x+6 with its number at x+22, and group icon at x+45 with its number at x+59.
     * The numbers are one-based, so index 0 draws "1". Missing images are skipped, but the numbers
     * are still drawn.
     */
    public void paint(Graphics g) {
	super.paint(g);
	
	if (getHeight()<=0)	return;	// nothing to draw while the row has no height
	PsqlSelColumn orderCol = critcol.getPsqlSelColumn();

	if (orderCol == null) return;
	Point p = getLocation();

	// order
	if (orderCol.isSort()){
	    	if (orderCol.isAscent()) {
		    if (imgOrdAsc != null) {
			g.drawImage(imgOrdAsc, p.x + orderImageX, p.y + 1, imgObserver);
		    }
		} else {
		    if (imgOrdDesc != null) {
			g.drawImage(imgOrdDesc, p.x + orderImageX, p.y + 1, imgObserver);
		    }
	    	}
		int index = orderCol.getOrderIndex();
		String sorderIndex = String.valueOf(index + 1);
		g.drawString(sorderIndex, p.x + 22, p.y + 13);
	}
	if (orderCol.isGrpBy()) {
	    // Computed columns get no group icon but still show their group number.
	    if (!orderCol.isCompCol()) {
	    	if (imgGroup != null)
		    g.drawImage(imgGroup, p.x + groupImageX, p.y + 1, imgObserver);
	    }
		int groupIndect = orderCol.getGroupbyIndex();
		String groupIndex = String.valueOf(groupIndect + 1);
		g.drawString(groupIndex, p.x + 59, p.y + 13);
	}
	this.painted();
    }

    /**
     * Bounds are inclusive: x from p.x+6 to p.x+22 and y from p.y+1 to p.y+17.
     */
    public boolean isOnOrderbyImage(int x, int y) {
	Point p = getLocation();
	if (x >= p.x + orderImageX && x <= p.x + orderImageX + imageWidth
	    && y >= p.y + 1 && y <= p.y + 1 + imageHeight) {
	    return true;
	} else return false;
    }

    public boolean isOnGroupbyImage(int x, int y) {
	Point p = getLocation();
	if (x >= p.x + groupImageX && x <= p.x + groupImageX + imageWidth
	    && y >= p.y + 1 && y <= p.y + 1 + imageHeight) {
	    return true;
	} else return false;
    }
	
    /**
     * imgAggr is not required here.
     */
    public static boolean existImages() {
	return (
	        imgOrdAsc != null &&
	        imgOrdDesc != null &&
		imgGroup != null &&
		imgCalc != null);
    }

    /**
     * Shares the group icon's x position but is inset: x from p.x+45 to p.x+59 and y from p.y+2 to
     * p.y+16.
     */
    public boolean isOnCalcImage(int x, int y) {
	Point p = getLocation();
	return (x >= p.x + groupImageX && 
		x <= p.x + groupImageX + imageWidth -2 &&
		y >= p.y + 2 && 
		y <= p.y + 2 + imageHeight - 2);
    }

    /**
     * Static, so the images and observer apply to every row at once. Note the parameter order
     * starts with the group image.
     */
    public static void setImages(
		Image imgGroup,
		Image imgOrdAsc,
		Image imgOrdDesc,
		Image imgCalc,
		Image imgAggr,
		ImageObserver observer) {

	OrderGroupRow.imgGroup = imgGroup;
	OrderGroupRow.imgOrdAsc = imgOrdAsc;
	OrderGroupRow.imgOrdDesc = imgOrdDesc;
	OrderGroupRow.imgCalc = imgCalc;
	OrderGroupRow.imgAggr = imgAggr;

	OrderGroupRow.imgObserver = observer;
    }

}
