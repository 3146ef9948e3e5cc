package guitools.splitterbar;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Layout tree node. A cell with a component is a leaf. Otherwise it holds child cells laid out
 * along its orientation, and each child has the opposite orientation.
 */
class SplitterCell {

    private Vector cells = null;

    private int orientation;

    // The following fields are accessed by SplitterLayout
    Component component;               // Leaf nodes will have a component, splitterBars do not.
    Rectangle bounds = new Rectangle (0, 0, 0, 0); // Key component of layout manager.
    int minimumSize = 0;   // A component may have an alternate min size other than its bounds.

    /**
     * Every child after the first is preceded by a bar cell, giving [cell, bar, cell, bar, cell].
     * When a bar is added, component must already have a parent, even for a fixed row.
     */
    SplitterCell addSplitChild (SplitterConstraints constraints, Component component, boolean fixedRow)
    {
        SplitterBarForLayout splitterBar = null;
        int count = getCellCount ();
        // Add splitter if required
        if (count > 0)  {
            SplitterCell splitterCell = new SplitterCell (this);
            splitterCell.minimumSize = constraints.barWidth;
            splitterBar = new SplitterBarForLayout (getOrientation ());
            splitterBar.setIndent (constraints.barIndent);
            SplitterCell c = getCell (count - 1);
            splitterBar.prev = c;
            splitterCell.component = splitterBar; // object stored for later retrieval
            addCell (splitterCell );
        }

        // add a cell for the component
        SplitterCell currentSplitterCell = new SplitterCell (this);
        // A fixed row gets only a size and minimum and no component.
        if (fixedRow) {

            // Row fixed size
            currentSplitterCell.setSize (constraints.rowSize);
            currentSplitterCell.minimumSize = constraints.minimumRowSize;
        } else {

            // Column fixed size
            currentSplitterCell.component = component; // object stored for later retrieval
            currentSplitterCell.setSize (constraints.size);
            currentSplitterCell.minimumSize = constraints.minimumSize;
        }

        // Complete the splitter if necessary
        if (splitterBar != null) {
            splitterBar.next = currentSplitterCell;
            component.getParent ().add (splitterBar);
        }
        addCell (currentSplitterCell);
        return currentSplitterCell;
    }

    // Recursively find and delete cell containing this component.
    void removeComponent (Component component)
    {
        // Scans from the last cell backwards and stops after the first removal.
        for (int i = getCellCount (); i > 0; i--) {
            SplitterCell splitterCell = getCell (i - 1);
            if (splitterCell.component == component) {
                removeCellAt (i - 1);
                break;
            }

            // Recurse sub-cells
            splitterCell.removeComponent (component);
            if (splitterCell.component == null && splitterCell.getCellCount () == 0) {
                removeCellAt (i - 1);
                break;
            }
        }
    }

    /**
     * Removing a cell at index 2 or higher also removes the bar cell just before it and detaches
     * that bar from its container. For example, [A, bar1, B, bar2, C] minus B gives [A, bar2, C].
     * Indexes 0 and 1 remove only the one cell.
     */
    private void removeCellAt (int index)
    {
        cells.removeElementAt (index);

        // The first cell has no splitterBar or Component;
        if (index > 1) {
            SplitterCell splitterCell = getCell (index - 1);
            cells.removeElementAt (index - 1);
            // delete splitter bar if there is one
            if (splitterCell.component.getParent () != null)
                splitterCell.component.getParent ().remove (splitterCell.component);
        }
    }

    /**
     * A child cell always takes the opposite orientation of the given cell.
     */
    SplitterCell (SplitterCell splitterCell)
    {
        if (splitterCell.orientation == SplitterBar.HORIZONTAL) {
            this.orientation = SplitterBar.VERTICAL;
        } else {
            this.orientation = SplitterBar.HORIZONTAL;
        }
    }

    SplitterCell (int orientation)
    {
        this.orientation = orientation;
    }

    void addCell (SplitterCell splitterCell)
    {
        if (cells == null) cells = new Vector ();
        cells.addElement (splitterCell);
    }

    int getCellCount ()
    {
        if (cells == null) return 0;
        return cells.size ();
    }

    // Obtain the overall minimum starting position of any splitterbars dragged from this
    // cell. This implies that all components contained here, either individually or
    // collectively, cannot be moved beyond this point.
    int getMinimumStart ()
    {
        // For x 40 and minimum 60 this returns 100.
        if (orientation == SplitterBar.HORIZONTAL ) {

            return (bounds.x + minimumSize);
        } else {

            return (bounds.y + minimumSize);
        }
    }

    // Layout the components bounds according to current splitter positions
    // We use orientation to simplify code. For example in the following method
    // we assume that orientation == HORIZONTAL. If orientation is VERTICAL, then
    // the appropriate cell dimension is used (x vs y and width vs height).
    void layoutCells ()
    {
        if (component == null) {
            int offset;
            int remaining;
            if (orientation == SplitterBar.HORIZONTAL ) {
                offset = bounds.y; // the y offset
                remaining = bounds.height; // the additional space available
            } else {
                offset = bounds.x; // the x offset
                remaining = bounds.width; // the additional space available
            }
            int count = getCellCount ();

            for (int i = 0; i < count; i++) {

                SplitterCell c = getCell (i);
                if (c != null) {
                    if (orientation == SplitterBar.HORIZONTAL) {

                        // Assign the full width available, or the minimum width if it is larger.
                        // Assign any additional height, any left over space is assigned to the last cell. or to its minimum.
                        if (i == count - 1 && remaining > c.minimumSize) {
                            c.bounds.height = remaining;
                        }
                        if (c.bounds.height < c.minimumSize) c.bounds.height = c.minimumSize;

                        c.bounds.width = bounds.width;
                        c.bounds.x      = bounds.x;
                        c.bounds.y      = offset;

                        // next component offset will be further down
                        offset += c.bounds.height;
                        remaining -= c.bounds.height;
                    } else {

                        // Assign the full height available, or the minimum height if it is larger.
                        // Assign any additional width, any left over space is assigned to the last cell. or to its minimum.
                        if (i == count - 1 && remaining > c.minimumSize) {
                            c.bounds.width = remaining;
                        }
                        if (c.bounds.width < c.minimumSize) c.bounds.width = c.minimumSize;

                        c.bounds.height = bounds.height;
                        c.bounds.y = bounds.y;
                        c.bounds.x = offset;

                        // next component offset will be further across
                        offset += c.bounds.width;
                        remaining -= c.bounds.width;
                    }

                    // Recursive call to contained cells is not necessary for the leaf node components, but
                    // required for the VERTICAL splits
                    c.layoutCells ();
                }
            }
        } else {

            // Assign current dimensions to the component; if this is a leaf cell...
            component.setBounds (bounds);
            // Validated so a nested container lays out its own children at the new size.
            component.validate ();
        }
    }

    // Determine if this cell contains a particular cell
    boolean containsCell (SplitterCell splitterCell)
    {
        if (cells != null && splitterCell != null) {

            return cells.contains (splitterCell);
        } else {

            return false;
        }
    }

    SplitterCell getCell (int index)
    {
        // cells must be non-null and index in range, otherwise Vector throws.
        return ((SplitterCell)cells.elementAt (index));
    }

    void setSize (int size)
    {
        // A horizontal cell's size is its width, which is the stacking axis of its vertical
        // parent.
        if (orientation == SplitterBar.HORIZONTAL) {
            bounds.width = size;
        } else {
            bounds.height = size;
        }
    }

    //  Obtain the overall maximum ending position of any splitterbars dragged from this
    // cell. This implies that all components contained here, either individually or
    // collectively, cannot be moved past this point.
    int getMaximumEnd ()
    {
        if (orientation == SplitterBar.HORIZONTAL ) {

            // For x 40, width 200 and minimum 60 this returns 180.
            return (bounds.x + bounds.width - minimumSize);
        } else {

            return (bounds.y + bounds.height - minimumSize);
        }
    }

    int getOrientation ()
    {
        return orientation;
    }
}
