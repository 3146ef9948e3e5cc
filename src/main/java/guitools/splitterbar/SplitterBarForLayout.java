package guitools.splitterbar;

import java.awt.Dimension;
import java.awt.Point;

// Splitter bar that resizes the neighbouring cells when it is moved.
class SplitterBarForLayout extends SplitterBar {

    SplitterCell prev;
    SplitterCell next;

    /**
     * Keeps the bar between prev's minimum start and next's maximum end; both must be set. With
     * mins 50, maxs 300 and height 4, y may be 50 to 296.
     */
    protected boolean canBeDragged (Point location)
    {
        // Determine if proposed location ensures drag is contained within
        // the left  and right child components.
        int mins   = prev.getMinimumStart ();
        int maxs   = next.getMaximumEnd ();
        Dimension d = getSize ();
        if (getOrientation () == HORIZONTAL) {

            return (location.y >= mins && location.y + d.height <= maxs);
        } else {

            return (location.x >= mins && location.x + d.width <= maxs);
        }
    }

    SplitterBarForLayout (int orientation)
    {
        super (orientation);
    }

    /**
     * Grows prev and shrinks next by the same amount, so their sum is unchanged. A move of 20
     * turns 100/200 into 120/180. setLocation is not called; the bar's new position comes from the
     * parent's doLayout.
     */
    protected void moveSplitterBar (Point location)
    {
        // Adjust the prevComponent and nextComponent sizes
        Point l     = getLocation ();
        int moved = 0;
        if (getOrientation () == HORIZONTAL) {
            moved = location.y - l.y;
            prev.bounds.height += moved;
            next.bounds.height -= moved;
        } else {
            moved = location.x - l.x;
            prev.bounds.width += moved;
            next.bounds.width -= moved;
        }

        if (moved != 0 ) getParent ().doLayout ();
    }
}
