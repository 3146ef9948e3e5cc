/*
 * Two-column grid listing a table's columns, with a check box column beside a name column. Public
 * methods number grid rows from 1 and map them to the columns vector shifted by one, where entry 0
 * is a synthetic "*" column whose check row toggles every other row through checkAll() and
 * allRowsChecked(). Lookups by name, point or row translate between these 1-based rows, the
 * 0-based rows of the two grid columns and the table's own column list. Vertical scroll events are
 * forwarded to the registered item listeners, and the name column is kept at least as wide as the
 * grid.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class SGGridListForPsql extends GridBox {
    private Vector listeners = new Vector();
    /**
     * Index 0 holds the "*" entry and index i holds the table's column i-1, so grid row r reads
     * entry r-1.
     */
    Vector columns = new Vector();

    private CheckCol checkCol = null;
    private ColumnNameCol nameCol = null;
    private int maxWidth = 0;
    private PsqlTable table = null;
    private TableWindow tableWindow = null;

    public SGGridListForPsql(TableWindow tableWindow, int numberOfRows) {
        super(numberOfRows, GridBox.DEFAULT_ROW_HEIGHT);
        setTitleHeight(0);
        this.tableWindow = tableWindow;
        table = tableWindow.getPsqlTable();
        setCanResizeColumn(false);

        // Synthetic "*" entry that lets row 1 act as the select-all row.
        PsqlColumn firstColumn = new PsqlColumn("*", -1, "", -1, -1, -1, -1, -1, null);
        columns.addElement(firstColumn);
        Vector vectorColumn = table.getColumns();
        int i = 0;
        for (int n = vectorColumn.size(); i < n; i ++) {
            PsqlColumn column = (PsqlColumn)vectorColumn.elementAt(i);
            columns.addElement(column);
        }

        checkCol = new CheckCol(this, columns);
        changeColWidth(checkCol, 16);
        nameCol = new ColumnNameCol(this, columns);
        // The same listeners vector is passed to both columns and iterated by
        // adjustmentValueChanged().
        checkCol.setItemListeners(listeners);
        nameCol.setItemListeners(listeners);

        addColumn(checkCol, -1);
        addColumn(nameCol, -1);
    }

    public String getRowText(int rowNo) {
        // rowNo is 1-based and reads name column row rowNo-1; an empty string comes back when no
        // such row exists.
        ColumnNameRow row = (ColumnNameRow)nameCol.getRow(rowNo-1);
        if (row == null)
            return "";
        else
            return row.getText();
    }

    public void addGridItemListener(GridItemListener listener) {
        listeners.addElement(listener);
    }

    public void repaintAll() {
        repaint();
    }

    public PsqlColumn getPsqlColumnByARow(int row) {
        if (row <= 0 || row > columns.size())
            return null;
        return (PsqlColumn)columns.elementAt(row-1);
    }

    public Point getPointByARow(int row) {
        if (row <= 0 || row > numberOfRows())
            return null;
        row -= 1;
        int topRow = getTopRowIndex();
        if (topRow == -1)
            return null;
        // Offset from the first visible row; rows scrolled above the view yield the origin.
        int relativeRow = row - topRow;
        if (relativeRow < 0)
            return new Point(0, 0);
        // Gives the vertical middle of the row when it starts inside the visible height, clamped
        // to that height; with row height H, row 5 and top row index 2 give relativeRow 2 and y of
        // 2.5 H.
        int top = relativeRow * GridBox.DEFAULT_ROW_HEIGHT;
        Dimension dim = this.getSize();
        if (top < dim.height) top += DEFAULT_ROW_HEIGHT/2;
        if (top > dim.height) top = dim.height;
        return new Point(0, top);
    }

    public int getColumnsCount() {
        return columns.size();
    }

    public PsqlColumn getColumnMarked() {
        PsqlColumn result = null;
        // Starts at grid row index 1 to skip the "*" row and returns the first marked column,
        // mapping 0-based index i through getPsqlColumnByARow(i+1) to columns entry i.
        for (int i = 1, count = numberOfRows(); i < count; i ++) {
            GridBoxRow colRow = nameCol.getRow(i);
            if (colRow.isMarked()) {
                result = getPsqlColumnByARow(i+1);
                break;
            }
        }
        return result;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        super.adjustmentValueChanged(e);
        Adjustable adj = e.getAdjustable();
        int orient = adj.getOrientation();
        if (orient == Adjustable.VERTICAL) {
            for (int i = 0, count = listeners.size(); i < count; i ++) {
                GridItemListener listener = (GridItemListener)listeners.elementAt(i);
                listener.adjustmentChanged(e, this);
            }
        }
    }

    public GridBoxRow getItem(int column, int row) {
        GridBoxCol col = getColumn(column-1);
        if (col == null) return null;
        return col.getRow(row-1);
    }

    public void checkItembyColumnState(PsqlSelColumn column, boolean selected) {
        columns.indexOf(column);
        CheckRow chkRow = findCheckRow(column.getName());
        if (chkRow != null) {
            chkRow.setCheck(selected);
        }
    }

    public boolean isARowSelected(int row) {
        GridBoxRow nameRow = nameCol.getRow(row-1);
        if (nameRow == null) return false;
        else return nameRow.isMarked();
    }

    public boolean isColumnMarked() {
        if (getColumnMarked() == null) return false;
        else return true;
    }

    private int columnRowIndex(PsqlColumn column) {
        return columns.indexOf(column) + 1;
    }

    public void showMappingName(boolean showMappingName) {
        int maxLength = 0;
        for (int i = 1, count = numberOfRows(); i < count; i ++) {
            PsqlColumn column = (PsqlColumn)columns.elementAt(i);
            ColumnNameRow colRow = (ColumnNameRow)nameCol.getRow(i);
            if (colRow != null) {
                String columnName = column.getShowName();
                int len = columnName.length();
                if (len > maxLength)
                    maxLength = len;
                colRow.setText(columnName);
            }
        }
        nameCol.repaint();
        // Reserves 12 pixels per character of the longest shown name; setBounds() applies it to
        // the name column.
        maxWidth = maxLength * 12;
        int thisWidth = this.getSize().width;
        if (thisWidth > maxWidth) {
            int colWidth = thisWidth;
        }
    }

    public Vector checkAll(int row) {
        Vector v = new Vector();
        // Only row 1, the "*" row, fans out: when checked it checks every other row and returns
        // the columns it newly checked, when unchecked it clears them; any other row returns an
        // empty vector.
        if (row == 1 && getCheck(row)) {
            for (int i = 2, count = numberOfRows(); i <= count; i ++) {
                if (! getCheck(i)) {
                    setCheck(i, true);
                    v.addElement(getPsqlColumnByARow(i));
                }
            }
        }
        else if (row == 1 && (! getCheck(row))) {
            for (int i = 2, count = numberOfRows(); i <= count; i ++) {
                if (getCheck(i)) {
                    setCheck(i, false);
                }
            }
        }
        return v;
    }

    /**
     * Searches the table's own column list, whose index i sits one row lower in checkCol because
     * row 0 there is the "*" row; returns null when no name matches.
     */
    private CheckRow findCheckRow(String columnName) {
        Vector v = table.getColumns();
        int i = 0, n = v.size();
        for (; i < n; i ++) {
            PsqlColumn col = (PsqlColumn)v.elementAt(i);
            if (col.getName().equals(columnName))
                break;
        }
        if (i < n) {
            return (CheckRow)checkCol.getRow(i+1);
        }
        return null;
    }

    public TableWindow getTableWindow() {
        return tableWindow;
    }

    public PsqlColumn getColumnbyPoint(Point p) {
        int topRow = getTopRowIndex();
        if (topRow == -1)
            return null;
        // Equals topRow plus the whole rows down to p.y, used directly as a columns index, so
        // index 0 resolves to "*"; e.g. topRow 3 and p.y of 1.5 rows gives 4.
        int index = (p.y + topRow * GridBox.DEFAULT_ROW_HEIGHT) / GridBox.DEFAULT_ROW_HEIGHT;
        if (index >= numberOfRows())
            return null;
        return (PsqlColumn)columns.elementAt(index);
    }

    /**
     * Keeps the "*" row in step: unchecked as soon as any row from 2 on is unchecked, checked only
     * when all are checked and at least one such row exists.
     */
    public void allRowsChecked(int row) {
        int count = numberOfRows();
        for (int i = 2; i <= count; i ++) {
            if (getCheck(i) == false) {
                setCheck(1, false);
                return;
            }
        }
        if (count >= 2)
            setCheck(1, true);
    }

    public boolean hasRowChecked() {
        for (int i = 2, count = numberOfRows(); i <= count; i ++) {
            if (getCheck(i) == true) {
                return true;
            }
        }
        return false;
    }

    public Vector getGridItemListeners() {
        return listeners;
    }

    public Vector getAllColumns() {
        return columns;
    }

    /**
     * Starts from the row's midpoint given by getPointByARow() and moves left by the cell width
     * and up by half its height; e.g. midpoint (0, 50) with a 16 by 20 cell gives (-16, 40).
     */
    public Point getItemOppsiteLocationOfARow(int column, int row) {
        GridBoxCol col = getColumn(column-1);
        if (col == null) return null;
        GridBoxRow cell = col.getRow(row-1);
        if (cell == null) return null;
        int width = cell.getWidth();
        int height = cell.getHeight();
        Point location = getPointByARow(row);
        if (location == null) return null;
        location.x -= width;
        location.y -= (height/2);
        return location;
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // maxWidth only grows here, so the name column is set to at least the new grid width.
        if (maxWidth < w)
            maxWidth = w;
        changeColWidth(nameCol, maxWidth);
    }

    public boolean getCheck(int row) {
        if (row <= 0 || row > numberOfRows())
            return false;
        CheckRow r = (CheckRow)checkCol.getRow(row-1);
        return r.isChecked();
    }

    public void setCheck(int row, boolean isCheck) {
        if (row <= 0 || row > numberOfRows()) return;
        CheckRow r = (CheckRow)checkCol.getRow(row-1);
        r.setCheck(isCheck);
    }

    public int getRowByPoint(Point p) {
        // Tries the check column first and falls back to the name column for the same point.
        GridBoxRow row = checkCol.getRowByPoint(p.x, p.y);
        if (row != null)
            return checkCol.getRowIndex(row);
        row = nameCol.getRowByPoint(p.x, p.y);
        return nameCol.getRowIndex(row);
    }

    public void setSelectable(boolean b) {
        checkCol.setSelectable(b);
    }

    public Point getPointbyColumn(PsqlColumn column)
    {
        int row = columnRowIndex(column);
        return getPointByARow(row);
    }
}
