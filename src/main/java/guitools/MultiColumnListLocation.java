/*
 * Converts between a list's flat item index and a column and row in its column vectors, and finds
 * the column and row under a point.
 */
package guitools;

import java.awt.Point;
import java.util.Vector;

class MultiColumnListLocation
{
	/**
	 *  a column of the list
	 */
	
	int
	col,
	
	/**
	 *  a row, in [ 0, column itemCount - 1 ]
	 */
	
	row,
	
	/**
	 *  mcl.getItem (index) == getColumn (col).elementAt (row)
	 */
	
	index;

	final MultiColumnList owner;
	
	
	/**
	 * Returns the first row whose summed item heights reach y, or -1 below the last item.
	 */
	int getRow (int y, int col)
	{
		int
		bottom = 0;
	
		Vector column = owner.getColumn (col);
		int n = owner.getItemCount (col);
		int h;
	
		for (int i = 0; i < n; i++)
		{
			MultiColumnListItem item = (MultiColumnListItem) column.elementAt (i);
			h = item.getSize().height;
	
			bottom += h;
	
			if (bottom >= y)
				return i;
		}
	
		return -1;
	}
	
	
	/**
	 * x counts from firstColumn's left edge; returns the first column whose right edge reaches x,
	 * or -1.
	 */
	int getCol (int x)
	{
		int
		m = owner.getColumnCount(),
		right = 0;
		
		for (int i = owner.firstColumn; i < m; i++)
		{
			right += owner.columnWidths.elementAt (i);

			if (right >= x)
				return i;
		}

		return -1;
	}


	/**
	 *  Specified [index] -> [column | row]
	 */
	
	MultiColumnListLocation (MultiColumnList owner, int idx)
	{
		this.owner = owner;

		col = row = -1;
		index = idx;

		if (idx >= 0)
		{
			int n = owner.getColumnCount();
			row = idx;

			// Example: column sizes 5, 5, 3 and idx 7 give column 1, row 2.
			for (col = 0; col < n; col++)
       		{
				int count = owner.getItemCount (col);
				
				if (row - count < 0)
					break;
				row -= count;
			}
		}
	}


	/**
	 *  Specified [col | row] -> [index]
	 */
	 
	MultiColumnListLocation (MultiColumnList owner, int col, int row)
	{
		this.owner = owner;
		
		this.col = col;
		this.row = row;
		this.index = row + owner.getItemCount (0, col);
	}


	MultiColumnListLocation (MultiColumnList owner, Point pt)
	{
		this.owner = owner;
		
		col = row = index = -1;
		
		if (owner.getItemCount() >= 0)
		{
			col = getCol (pt.x);

			if (col >= 0)
			{
				row = getRow (pt.y, col);

				if (row >= 0)
					index = row + owner.getItemCount (0, col);
			}
		}
	}


	/**
	 * Subtracts column sizes from index until the remainder falls inside a column, leaving col at
	 * that column.
	 */
	void resolveColumnRow()
	{
		for (col = 0; col < owner.getColumnCount(); col++)
		{
			row = owner.getItemCount (col);
	
			if (index - row >= 0)
				index -= row;
			else
				break;
		}
	}
}
