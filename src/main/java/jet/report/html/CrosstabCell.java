package jet.report.html;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * This class is a template to an individual crosstab cell.
 * It is build out of a content of <code>HtmlCrosstab</code>
 * by filtering of that content according cell's grid rectangle.
 * All content elements within a cell's rectangle are added to
 * this class and removed from the source content. All found
 * elements are sorted by their y position.
 *
 * @see			HtmlCrosstab
 */
class CrosstabCell 
{

	/** Color of background of an element in a cell of a crosstab value. */
	Color bg;
	/** Width of an element behind which the cell stretches. */
	int width;
	/** Height of an element behind which the cell stretches. */
	int height;
	/** Values in the cell bounds.  */
	Vector values;
	/** Reference to the parent object. */
	final HtmlCrosstab crosstab;
	
	/**
	 * Sorts values by their <i>y</i>
	 * position. A bubble method is used.
	 */
	private void sortValuesByY()
	{
		boolean swaped;
		// values to compare
		JRVisiableResult o1, o2;
		Rectangle rect;
		Rectangle rctNext;	
		do
		{
			swaped = false;
			// An empty or one-element vector gives no iterations. The comparison is strict, so
			// values with equal y keep their content order.
			for (int i = 0, size = values.size() - 1; i < size; i++)
			{
				o1 = (JRVisiableResult) values.elementAt(i);
				o2 = (JRVisiableResult) values.elementAt(i + 1);
				rect =  o1.getBounds();
				rctNext = o2.getBounds();
				if (rect.y > rctNext.y)
				{
					// swap, swap, swap
					values.setElementAt(o2, i);
					values.setElementAt(o1, i + 1);
					swaped = true;
				}
			}
		}
		while (swaped);
	}
	

	/**
	 * Creates a new object.
	 * Collects all elements of a source container
	 * that lie within the cell's grid rectangle.
	 * @param		ctab				Parent object.
	 * @param		infos				Grid information of the cell.
	 * @param		contents			Source container.
	 */
	CrosstabCell(HtmlCrosstab ctab, Object infos, Vector contents)
	{
		this.crosstab = ctab;
		// allocate memory
		values = new Vector();
		CTGridInfo gi = (CTGridInfo) infos;
		bg = gi.fillColor;
		width = gi.bgRect.width;
		height = gi.bgRect.height;
		// current element of the content and its bounds
		JRObjectResult obj;
		Rectangle rect;
		// for each element check belonging to a cell
		for (int i = 0; i < contents.size(); i++)
		{
			obj = (JRObjectResult) contents.elementAt(i);
			// Unit bounds are used because the grid rectangles they are compared with are in the
			// same units.
			rect = ((JRVisiableResult) obj).getUnitBounds();
			// if element belongs to this cell, add it to 'values'
			if (rect.x >= gi.bgRect.x && rect.x <= gi.bgRect.x + gi.bgRect.width &&
				rect.y >= gi.bgRect.y && rect.y <= gi.bgRect.y + gi.bgRect.height)
			{
				values.addElement(obj);
				// Removing the element keeps other cells from claiming it; i is stepped back
				// because the next element shifts down.
				contents.removeElementAt(i--);
			}
		}
		// Sorted so writeCellContent writes the values top to bottom.
		sortValuesByY();
	}
}
