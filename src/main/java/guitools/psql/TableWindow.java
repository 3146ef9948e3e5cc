/*
 * Shows one database table as a titled window whose grid lists the table's columns, and passes
 * every grid event on to registered TableWindowListener objects. Clicking the check column adds or
 * removes the matching PsqlSelColumn in the parent TableViewer; row 1 of the grid acts as a
 * check-all row. Pressing in column 2 marks one row for joining and adds this window to the
 * viewer's markedWindows, which turns the join-column menu on once more than one window is marked.
 * The grid only exists after setPsqlTable is given a non-null table, so grid-based methods depend
 * on that call having happened.
 */
package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class TableWindow extends GeneralWindow implements GridItemListener, FocusListener,SortCompareInterface
{
    /**
     * Stays null until setPsqlTable receives a non-null table; it is then built with one row more
     * than the table has columns.
     */
    SGGridListForPsql gridList;
    PsqlTable psqlTable;
    int deltaX;
    int deltaY;
    Point anchorPoint;
    Rectangle rectangle = new Rectangle ();

    String title;
    /**
     * TableWindowListener instances; each relay method walks them in the order they were added.
     */
    Vector listeners;
    /**
     * The constructor's container cast to TableViewer; its markedWindows vector and
     * selected-column list are changed from here.
     */
    TableViewer parent;

    /**
     * When false, clicks on the check column change nothing, but listeners are still notified.
     */
    private boolean selectable = true;

    // compared by size when sorting table windows
    Vector sortOrder = null;

    /**
     * Returns the middle of the window's right edge if some column's show name equals columnName,
     * else null; bounds (10, 20, 120, 130) give (130, 85) whichever column matches.
     */
    public Point getFromJoinPoint (String columnName)
    {
        Vector columns = new Vector ();
    
        columns = gridList.getAllColumns ();

        Point p =  new Point ();
        Rectangle r = getBounds ();
        p.x = r.width + r.x;
        p.y = r.height / 2 + r.y;
    
        int i;
        int j;
        // On a match, break leaves i below j, so i == j afterwards means no column matched.
        for ( i = 0, j = gridList.getColumnsCount (); i < j; i++)
        {
            if (columnName.equals( ((PsqlColumn)columns.elementAt (i)). getShowName ()))
            {
                break;
            }
        }

        if (i < j)
        {
            Rectangle r1 = getBounds ();
            p.x = r1.width + r1.x;
            p.y = r1.height / 2 + r1.y;
        } 
        else
        {
            p = null;
        }
    
        return p;
    }

    /**
     * Two or more marked windows send true for "JoinColumnMenu"; zero or one send false.
     */
    public void setMenuState ()
    {
        boolean enabled = false;
        if(parent.markedWindows.size()>1)
            enabled = true;
        parent.getPsql().sendToPsqlStateChangeListeners ("JoinColumnMenu", enabled, null);
    }

    public void clickedItem (int column, int row, GridBoxRow item)
    {
        if(column == 1 && selectable) {
            gridList.setCheck(row, !gridList.getCheck(row));
            // Row 1 is the check-all row: after toggling, checkAll returns columns that are added
            // one by one when it is now checked, and unchecking removes every selected column of
            // this table.
            if(row == 1)
            {
                Vector vecCols = gridList.checkAll(row);
                if(gridList.getCheck(row))
                {
                    int iV = vecCols.size();

                    if( iV > 0)
                    {
                        PsqlSelColumn vCol[] = new PsqlSelColumn[iV];

                        for (int iIndex= 0 ; iIndex < iV ; iIndex++) 
                        {
                            PsqlColumn column1 = (PsqlColumn)vecCols.elementAt (iIndex);

                            PsqlSelColumn col			=
                                new PsqlSelColumn (psqlTable, column1.name, column1.type,
                                                   column1.type_name, column1.precision,
                                                   column1.length, column1.scale,
                                                   column1.radix, column1.nullable,
                                                   column1.remarks);
                            col.setShowMappingName (this.psqlTable.isShowMappingName());
                            col.setSuperMappingName (column1.getMappingName ());
                            parent.addASelectedColumn (col, false);
                        }
                        // Points the criteria box at the last selected column, index size - 1, so
                        // it lands on the last column just added.
                        parent.getPsql ().getQbe ().getCritBox ().setCurColumn (parent.getPsql ().getPsqlSelColumnsVector ().size () - 1);
                    }
                }
                else
                {
                    if(!gridList.getCheck(row))
                    {

                        parent.deleteAllSelColumnsOfTable(psqlTable); // delete selected columns
                    }
                }
            }
            else if (row != 1 && gridList.getCheck(row))
            {
                gridList.allRowsChecked(row);
                PsqlColumn c = gridList.getPsqlColumnByARow(row);
                PsqlSelColumn  col    =
                    new PsqlSelColumn (psqlTable, c.name, c.type,
                                       c.type_name, c.precision,
                                       c.length, c.scale,
                                       c.radix, c.nullable,
                                       c.remarks);
                col.setShowMappingName (this.psqlTable.isShowMappingName());
                col.setSuperMappingName (c.getMappingName ());
                parent.addASelectedColumn (col, true);
            }
            else if(row != 1 && !gridList.getCheck(row))
            {
                gridList.allRowsChecked(row);
                // An unchecked row is found again by this window and the row's text, then removed
                // from the viewer.
                String c = gridList.getRowText(row);
                PsqlSelColumn col = parent.getPsqlSelColumnByTableWindowAndName(this, c);
                parent.delASelelectedColumn(col);
            }
        }
        // Runs for every click in any column, after the selection changes above.
        if (!listeners.isEmpty ()) {
            int size = listeners.size ();
            for (int i = 0; i < size; i++) {
                ((TableWindowListener)(listeners.elementAt (i))).clickedItem(column, row, item);
            }
        }
    }

    /**
     * The table flag is set first so that getShowName returns the name matching the new setting
     * before it becomes the title.
     */
    public void showMappingName (boolean val)
    {
        psqlTable.setShowMappingName (val);
        setTitle (psqlTable.getShowName ());
        gridList.showMappingName (val);
    }

    public void setCanSelect (boolean canSelect)
    {
        selectable    = canSelect;
        gridList.setSelectable (canSelect);
    }
	
    public boolean hasRowSelected ()
    {
        return gridList.hasRowChecked ();
    }
	
    /**
     * Always answers false; part of SortCompareInterface.
     */
    public boolean isLessOrEqual (Object x, Object y)
    {
        return false;
    }

    public void setTitle (String title)
    {
        this.title = title;
        super.setTitle (title);
    }

    public void setDeltaXY (int x, int y)
    {
        this.deltaX = x;
        this.deltaY = y;
    }
	
    public void addTableWindowListener (TableWindowListener tableWindowListener)
    {
        listeners.addElement (tableWindowListener);
    }
	
    public Vector getColumns ()
    {
        Vector columns = null;
        if (psqlTable != null) columns = psqlTable.getColumns ();
        return columns;
    }
	
    /**
     * Keeps the grid inset at (6, 22) and shrinks it by 12 in width and 28 in height, so a 120 x
     * 130 window gives a 108 x 102 grid; a computed size under 4 becomes 0, so a 14-pixel-wide
     * window gets a zero-width grid.
     */
    public void setBounds (int x, int y, int width, int height)
    {
        super.setBounds (x, y, width, height);
        Rectangle r = super.getBounds ();
        int w = r.width - 8 - 4;
        int h = r.height - 16 - 8 - 4;

        w = (w < 4) ? 0 : w;
        h = (h < 4) ? 0 : h;

        gridList.setBounds (6, 22, w, h);
        gridList.repaint ();
    }
	
    public void setBounds (Rectangle r)
    {
        setBounds (r.x, r.y, r.width, r.height);
    }
	
    public void releasedItem (MouseEvent event, int row, int column, GridBoxCol item)
    {
        int size = listeners.size ();
        for (int i=0; i<size; i++) {
            ((TableWindowListener)(listeners.elementAt (i))).releasedItem (event, row, column, item);
        }
    }
	
    public PsqlTable getPsqlTable ()
    {
        return psqlTable;
    }
	
    public int getDeltaY ()
    {
        return deltaY;
    }	

    public void setPsqlTable (PsqlTable table)
    {
        this.psqlTable = table;
        if (table != null) {
            // The extra row is the check-all row 1; column rows start at 2.
            gridList = new SGGridListForPsql (this, table.getColumns ().size () + 1);
            gridList.addGridItemListener (this);							    // grid item events are relayed to our listeners

            gridList.setBackground (UIResource.getColor ("Window Background"));
	    
            // A window with no size yet is treated as 120 x 130, giving a 108 x 102 grid, the same
            // as setBounds would compute.
            Dimension dim = getSize ();
            if (dim.width == 0 || dim.height == 0)
                {
                    dim.width  = 120;
                    dim.height = 130;
                }

            gridList.setBounds (6,
                                22,
                                dim.width - 8 - 4,
                                dim.height - 16 - 8 - 4);

            add (gridList);
        }
    }

    public void adjustmentChanged (AdjustmentEvent e, SGGridListForPsql gridList)
    {
        int size = listeners.size ();
        for (int i=0; i<size; i++) {
            ((TableWindowListener)(listeners.elementAt (i))).adjustmentChanged (e, gridList);
        }
    }

    public void mousePressed (MouseEvent e)
    {	
        notifyWindowPressed ();
        super.mousePressed (e);
    }
	
    public void draggedItem (MouseEvent event, int row, int column, GridBoxRow item)
    {
        gridList.getItem (row, column);
        int size = listeners.size ();
        for (int i = 0; i < size; i++)
        {
            ((TableWindowListener)(listeners.elementAt (i))).draggedItem (event, row, column, item, this);
        }
    }
	
    public void droppedItem (MouseEvent event, int row, int column, GridBoxRow item)
    {
        int size = listeners.size ();
        for (int i=0; i<size; i++) {
            ((TableWindowListener)(listeners.elementAt (i))).droppedItem (event, row, column, item, this);
        }
    }
	
    /**
     * The container must be a TableViewer or the cast throws ClassCastException; the window
     * registers itself for focus so that gaining focus notifies listeners as a press would.
     */
    TableWindow (Container parent, String title)
    {
        super (parent, title);
        this.parent = (TableViewer)parent;
        this.title = title;
        this.listeners = new Vector ();
        addFocusListener (this) ;
    }

    /**
     * Always the window's top-left corner; columnName does not affect the result.
     */
    public Point getToJoinPoint (String columnName)
    {
        Point p =  new Point ();
        
        Rectangle r = getBounds ();
        p.x = r.x;
        p.y = r.y;
	
        return p;
    }

    /**
     * Draws a sunken two-pixel frame around the grid, with dark and darker lines on the top and
     * left and bright lines on the bottom and right, then repaints the buttons and the grid before
     * the superclass paints.
     */
    public void paint (Graphics g)
    {
        //paint the borders of window
        Rectangle r = gridList.getBounds ();
        g.setColor (PsqlTools.DARK_BACKGROUND);
        g.drawLine (r.x - 2, r.y - 2, r.x + r.width, r.y - 2);
        g.drawLine (r.x - 2, r.y - 2, r.x - 2, r.y + r.height);
        g.setColor (PsqlTools.BACKGROUND.darker ());
        g.drawLine (r.x - 1, r.y - 1, r.x + r.width - 1, r.y - 1);
        g.drawLine (r.x - 1, r.y - 1, r.x - 1, r.y + r.height - 1);
        g.setColor (PsqlTools.BRIGHT_BACKGROUND);
        g.drawLine (r.x - 2, r.y + r.height + 1, r.x + r.width + 1, r.y + r.height + 1);
        g.drawLine (r.x + r.width + 1, r.y - 2, r.x + r.width + 1, r.y + r.height + 1);
        minButton.repaint ();
        maxButton.repaint ();
        gridList.repaint ();
        super.paint (g);
    }

    public String toString ()
    {
        return this.getTitle ();
    }

    /**
     * Grid rows are counted from 1, with the check-all row first, so the column at list index 2 is
     * checked at grid row 4; unknown tables or names are ignored.
     */
    public void checkColumn( PsqlSelColumn sCol,boolean check)
    {
        if(this.psqlTable == null)
            return;
        PsqlColumn psc = this.psqlTable.getColumnByName( sCol.getName());
        if(psc == null)
            return;
        int i	= this.psqlTable.columns.indexOf(psc);
        if(i < 0)
            return;
        else
            gridList.setCheck(i+2,check); // grid rows are offset from column indexes
    }

    /**
     * Focus is treated like a mouse press so listeners learn which window is active.
     */
    public void focusGained ( FocusEvent e )
    {
        notifyWindowPressed ();
    }

    public void focusLost( FocusEvent e )
    {
    }

    public int getDeltaX ()
    {
        return deltaX;
    }

    public SGGridListForPsql getGridList ()
    {
        return gridList;
    }

    /**
     * Column 2 holds the join mark; markRow takes a zero-based index, hence row - 1. Pressing row
     * 1 or an already marked row clears that mark and takes the window out of markedWindows.
     */
    public void pressedItem (MouseEvent event, int column, int row, GridBoxRow item)
    {
        if(column==2)
        {
            if(row == 1)
            {
                gridList.markRow(row-1, false);
                parent.markedWindows.removeElement(this);
                setMenuState ();
            }
            else
            {
                if(gridList.isARowSelected(row))
                {
                    gridList.markRow(row-1, false);
                    parent.markedWindows.removeElement(this);
                    setMenuState ();
                }
                else
                {
                    if(!gridList.isARowSelected(row))
                    {
                        // Clears the first other marked row found before marking the pressed one,
                        // so a window keeps a single marked row.
                        for(int i = 1; i <= gridList.numberOfRows(); i++)
                            if(i != row)
                            {
                                if(gridList.isARowSelected (i))
                                {
                                    gridList.markRow(i - 1, false);
                                    parent.markedWindows.removeElement(this);
                                    setMenuState ();
                                    break;
                                }
                            }
                        gridList.markRow(row - 1, true);
                        parent.markedWindows.addElement(this);
                        setMenuState ();
                    }
                }
            }
        }
        
        // Listeners hear the press only when item is the grid's own item at (column, row).
        if (item.equals (gridList.getItem (column, row))) {
            int size = listeners.size ();
            for (int i = 0; i < size; i++) {
                ((TableWindowListener)(listeners.elementAt (i))).pressedItem (event, column, row, item);
            }
        }
    }

    /**
     * Answers true when the first window's sortOrder has more entries, for example sizes 3 and 2,
     * so a sort that swaps on true places windows with fewer entries first; a null argument gives
     * false.
     */
    public boolean isExchangeSortOrder (Object obj1,Object obj2)
    {
        if(obj1==null || obj2==null) return false;

        TableWindow t1 = (TableWindow)obj1;
        TableWindow t2= (TableWindow)obj2;
        if(t1.sortOrder.size() > t2.sortOrder.size()) return true;
        else return false;
    }

    /**
     * Every listener gets mousePressedinWindow with this window, from both mouse presses and focus
     * gains.
     */
    private void notifyWindowPressed ()
    {
        int size = listeners.size ();
        for (int i=0; i<size; i++)
            ((TableWindowListener)listeners.elementAt (i)).mousePressedinWindow (this);
    }

    public  boolean isLargerOrEqual (Object obj1,Object obj2)
    {return false;}
}
