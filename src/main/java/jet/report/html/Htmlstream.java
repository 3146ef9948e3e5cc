/*
 * Holds the HtmlObjects of one grid of scale.width by scale.height cells and writes them as table
 * rows. Callers add objects, call sort() to order them by top row and then by left column, then
 * call publish(), which runs buildCells and then writeRows. buildCells fills pending in output
 * order with blank Rectangles for gaps and with each object at its first row. writeRows then
 * drains pending, writing one TR per grid row. The published flag marks objects already queued and
 * is cleared afterwards so that each object's own publish still writes it.
 */
package jet.report.html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *	A container for HTML objects laid out on a grid of table cells
 *	in the final HTML output.
 */
class Htmlstream extends Vector
{
	private Dimension scale;
	private HtmlDoc doc;
	private HtmlStyleSheet styleSheet;
	private Color bg;
	private int indent;
	/**
	 * Holds a mix of blank-cell Rectangles and HtmlObjects in output order. Entries are removed as
	 * writeRows writes them.
	 */
	Vector pending = new Vector();

	private void buildCells()
	{
		int x = 0, w = 0, found = -1;
		for (int y = 0; y < scale.height; y++)
		{
			x = 0;
			while (x < scale.width)
			{
				// w starts at the last column, and each object that covers past x and starts at or
				// before w pulls w to just before it. For example, on a row 10 wide with one
				// object at x 4 and width 3, a blank cell covers 0–3, x jumps to 7, and a second
				// blank covers 7–9.
				w = scale.width - 1;

				for (int i = 0; i < size(); i++)
				{
					Rectangle dim = ((HtmlObject) elementAt(i)).getBounds();
					// Objects that end above row y are removed from this list, so publishing
					// consumes it. The i-- keeps the scan index correct after a removal. The break
					// below depends on the sort order by y.
					if (y >= (dim.y + dim.height))
					{
						((HtmlObject) elementAt(i)).published = false;
						removeElementAt(i--);
					}
					else if (dim.y > y)
					{
						break;
					}
					else if (x < (dim.x + dim.width) && dim.y <= y &&
						y < (dim.y + dim.height) && w >= dim.x)
					{
						w = dim.x - 1;
						found = i;
					}
				}

				int width = w - x + 1;
				if (width > 0)
				{
					merge(new Rectangle(x, y, width, 1));
				}
				x = w + 1;
				if (found >= 0)
				{
					HtmlObject hobj = (HtmlObject) elementAt(found);
					Rectangle rt = hobj.getBounds();
					x = x + rt.width;
					// An object is queued only on its first row, and its ROWSPAN covers the rows
					// below.
					if (!hobj.published)
					{
						pending.addElement(hobj);
						hobj.published = true;
					}
				}
				found = -1;
			}
		}
		for (int i = 0; i < size(); i++)
		{
			((HtmlObject) elementAt(i)).published = false;
		}

	}

	/**
	 * If a pending blank has the same x and width and ends just above this cell, it grows by one
	 * row instead of a new cell being added. For example, (0,2,4,1) followed by (0,3,4,1) becomes
	 * (0,2,4,2).
	 */
	private void merge(Rectangle cell)
	{
		Object pend = null;
		Rectangle pcell = null;
		int i, pcnt = pending.size();

		for (i = 0; i < pcnt; i++)
		{
			pend = pending.elementAt(i);
			if (pend instanceof Rectangle)
			{
				pcell = (Rectangle) pending.elementAt(i);
				if (pcell.x == cell.x && pcell.width == cell.width &&
					pcell.y + pcell.height == cell.y)
				{
					pcell.height++;
					return;
				}
			}
		}
		pending.addElement(cell);
	}

	Htmlstream(HtmlDoc html, HtmlStyleSheet sheet, int size, Dimension scale,
					   Color bg, int ind)
	{
		super(size);
		doc = html;
		styleSheet = sheet;
		this.scale = scale;
		this.bg = bg;
		indent = ind;
	}

	/**
	 * Bubble sort that repeats passes until a pass makes no swap, ordering by y and then by x. A
	 * list with zero or one element returns after one empty pass.
	 */
	Htmlstream sort()
	{
		HtmlObject hobj1, hobj2;
		Object obj;
		Rectangle rect1, rect2;
		int i, j, size, sort = 1;

		size = size();
		while (sort != 0)
		{
			// reset the swap flag before each pass
			sort = 0;

			i = 0;
			j = i + 1;

			// bubble the items to be swapped to the other end o' the array
			while (i < size - 1)
			{
				hobj1 = (HtmlObject) elementAt(i);
				rect1 = hobj1.getBounds();
				hobj2 = (HtmlObject) elementAt(j);
				rect2 = hobj2.getBounds();

				if (rect1.y > rect2.y || (rect1.y == rect2.y && rect1.x > rect2.x))
				{
					obj = elementAt(i);
					setElementAt(elementAt(j), i);
					setElementAt(obj, j);
					sort = 1;
				}

				i++;
				j++;
			}
		}

		return this;
	}

	void publish()
	{
		buildCells();
		writeRows();
	}

	/**
	 * Writes the pending cells row by row.
	 */
	private void writeRows()
	{
		int y;
		String rw = (bg == null) ? "<TR>" :
			new StringBuffer().append("<TR BGCOLOR=\"").append(HtmlUnit.color2hexstr(bg)).append("\">")
			  .toString();

		for (y = 0; y < scale.height; y++)
		{
			// opening row markup
			doc.appendln(indent++, rw).appendln(indent, doc.LEFTTD);

			// render cells
			Object obj = null;
			while (pending.size() > 0)
			{
				obj = pending.firstElement();

				Rectangle bounds;
				if (obj instanceof Rectangle)
				{
					bounds = (Rectangle) obj;
				}
				else
				{
					bounds = ((HtmlObject) obj).getBounds();
				}

				// Stops at the first entry that starts on a later row. Pending was filled row by
				// row, and merged blanks keep their starting y, so each entry is written exactly
				// once.
				if (bounds.y != y)
				{
					break;
				}

				if (obj instanceof Rectangle)
				{
					doc.append(indent, "<TD COLSPAN=").append(bounds.width).
						append(" ROWSPAN=").append(bounds.height).
						appendln(">&nbsp;</TD>");
				}
				else
				{
					((HtmlObject) obj).publish(indent);
				}
				doc.flush();
				// Removed only after writing, so firstElement always returns the next cell.
				pending.removeElementAt(0);
			}

			// closing row markup
			doc.appendln(--indent, "</TR>");
		}
	}

}
