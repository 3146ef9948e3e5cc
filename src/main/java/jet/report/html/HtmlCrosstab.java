package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * This object builds a table from a crosstab value in
 * the current section. Before generating of the crosstab
 * this object builds an intermediate structure - <b>rows</b>.
 * This structure is built from the grid information of the
 * crosstab. Each element of this structure is a vector
 * which elements contain table cells.
 * During table generation individual crosstab cells are
 * checked to see whether they are empty or not. An empty cell
 * results in &quot;&amp;nbsp;&quot; generation. A non-empty
 * cell writes each of its objects within a &lt;P&gt; tag.<p>
 * To build the crosstab table the following stages are made:<br>
 * 1.) Elements are divided into rows according their y position in the source crosstab value<br>
 * 2.) All elements within a row are sorted by their x position<br>
 * 3.) Rows are sorted by their y position<br>
 * 4.) Space to the left of rows is padded<br>
 * 5.) Gaps between rows are filled<p>
 * Every gap is filled with the crosstab's background color.
 */
public class HtmlCrosstab extends HtmlObject 
{
	
/** Hold the number of elements within a longest row. */
	private int maxRowSize = 0;
/** Indent level. */
	private int indent = 0;
/** Content of all cells in the crosstab value. */
	private Vector rows;

	/**
	 * Creates <i>CrosstabCell</i> instances.
	 * Each grid element of the rows is replaced
	 * by a <i>CrosstabCell</i> built from it.
	 */ 
	private void initCells()
	{
		// get necessary for processing members
		DSCrossTab ctab = (DSCrossTab)result;
		// Both vectors are cloned because buildRows empties the grid list and every CrosstabCell
		// removes the content it claims; the crosstab's own vectors keep their elements. The clone
		// is shallow, so the grid infos and results are shared.
		Vector ctcontent = (Vector) ctab.getChildren().clone();
		Vector rects = (Vector) ctab.getGridInfos().clone();
		Object obj;

		// adjust rows and build publishing structure
		rows = buildRows(rects);

		// leave space for row labels
		addLeftPadding(rows);
 
		// fill empty places between rows
		fillGaps(rows);

		// create cells
		for (int r = 0, size = rows.size(); r < size; r++)
		{
			// current row
			Vector row = (Vector) rows.elementAt(r);
			for (int c = 0, csize = row.size(); c < csize; c++)
			{
				// Each cell takes every content element inside its rectangle and removes it from
				// ctcontent, so rows and cells are visited in order. An element lying on an edge
				// shared by two cells goes to whichever cell is built first.
				obj = new CrosstabCell(this, row.elementAt(c), ctcontent);
				row.setElementAt(obj, c);
			}
		}

	}


	/**
	 * Fill all possible gaps bettwen rows (if any)
	 *
	 * @param	list			Rows of the crosstab.
	 */
	private void fillGaps(Vector list)
	{
		// last publishable position
		int lastpos = ((CTGridInfo)((Vector) list.firstElement()).lastElement()).bgRect.y;
		// A freepos of -1 means no row with space to its right has been seen since the last gap.
		int freepos = -1, freeheight = 0;

		// current row to find empty space to the right of 
		Vector tmp;
		CTGridInfo gi;
		// bounds of the crosstab
		Rectangle rct, rect = ((JRVisiableResult) result).getUnitBounds();
		
		// Marks that a run of rows ending left of the crosstab's right edge has started.
		boolean free = false;
		for (int i = 0; i < list.size(); i++)
		{
			tmp = (Vector) list.elementAt(i);
			// The last element of a sorted row is its rightmost, so only its right edge decides
			// whether the row leaves space before the crosstab's width.
			gi = (CTGridInfo) tmp.lastElement();
			rct = gi.bgRect;
			// check last element of the row to find empty space
			if (rct.x + rct.width < rect.width)
			{
				// Only the first row of a run is remembered; later rows of the same run only add
				// height.
				freepos = free? freepos : i;
				free = true;
			}
			// accumulate height of rows with empty space
			if (free)
			{
				freeheight+=rct.height;
			}
			// handle gap between rows
			if (lastpos < rct.y)
			{
				// The gap row spans the full width from the bottom of the previous row to the top
				// of this one, one unit taller. For example, lastpos 40 and y 55 give height 16.
				tmp = new Vector();
				gi = new CTGridInfo();
				gi.bgRect = new Rectangle();
				gi.bgRect.x = 0;
				gi.bgRect.y = lastpos;
				gi.bgRect.width = rect.width;
				gi.bgRect.height = rct.y - lastpos + 1;
				gi.fillColor = (Color) result.getPropertyByName("Background").getObject();
				tmp.addElement(gi);
				// The gap is inserted before the current row, and i is advanced so the loop's own
				// increment steps past that row, now shifted down by one.
				list.insertElementAt(tmp, i++);
				// check if there is an empty space to right
				if (free)
				{
					// calculate correct space
					freeheight-= rct.height;
					gi = (CTGridInfo) ((Vector) list.elementAt(freepos)).lastElement();
					Rectangle frct = gi.bgRect;
					gi = new CTGridInfo();
					gi.bgRect = new Rectangle(frct.x + frct.width - 1, frct.y, rect.width - frct.x - frct.width + 1, freeheight);
					free = false;
					// clear data
					freepos = - 1;
					freeheight = 0;
				}
				
			}
			lastpos = rct.y + rct.height;
		}
				
	}	


	/**
	 * Returns a sorted row of the crosstab.
	 * A row is built by scanning a source vector for
	 * elements with equal y coordinates. Each found
	 * element is added to the returned vector and then
	 * removed from the source structure. After all elements
	 * have been traversed a returned structure is sorted by elements' x.
	 * A process of creating rows is finished when this 
	 * method returns <code>null</code>.
	 *
	 * @param	list			Source structure of crosstab values.
	 * @return					Sorted row, or <code>null</code> if the source is empty.
	 */
	private Vector extractRow(Vector list)
	{
		// An empty source ends the loop in buildRows.
		if (list.size() == 0)
		{
			return null;
		}
		Vector ret = new Vector();
		// current source element
		CTGridInfo curelem;
		// rectangle of current source element
		Rectangle rect, initrect = ((CTGridInfo) list.firstElement()).bgRect;
		// The first element always matches initrect, so a returned row is never empty. Elements
		// are grouped by exact y equality only; overlapping elements with different y form
		// separate rows.
		for (int i = 0; i < list.size(); i++)
		{
			curelem = (CTGridInfo) list.elementAt(i);
			rect = curelem.bgRect;
			// if current element is in this row add it to return
			if (initrect.y == rect.y)
			{
				// The index is stepped back after the removal because the next element shifts into
				// slot i.
				ret.addElement(curelem);
				// remove it from the source so it won't pop up again
				list.removeElementAt(i--);
			}
		}
		// sort the gotten row
		quickSort(ret, 0, ret.size() - 1, true);
		// update number of maximum elements in a row
		maxRowSize = Math.max(maxRowSize, ret.size());
		return ret;
	}

	
	/**
	 * Creates table element and builds its cells.
	 * @see		HtmlObject
	 * @see		jet.datastream.JRObjectResult
	 * @see		jet.datastream.DSContainer
	 */
	public HtmlCrosstab(HtmlDoc document, HtmlStyleSheet style, JRObjectResult thisResult, int level, boolean isContinued, DSContainer parent)
	{
		super(document, style, thisResult, level, isContinued, parent);
		// Must run after the superclass constructor, which supplies result.
		initCells();
	}


	/**
	 * Sorts a part of a vector.
	 *
	 * @param	vector		Vector to sort.
	 * @param	low			Index from.
	 * @param	high		Index to.
	 * @param	compare		If true, elements are grid infos sorted by their x.
	 *						Otherwise elements are rows sorted by the y of their
	 *						first element.
	 */
	private void quickSort(Vector vector, int low, int high, boolean compare)
	{
		int i = low;
		int j = high;
		Object elem;
		int pivot;
		// Ranges of zero or one element return at once, including high of -1 for an empty vector.
		if (high <= low)
		{
			return;
		}
		// element to compare with others
		elem = vector.elementAt((i + j) / 2);
		// The key is the x of a grid info, or the y of a row's first element; rows are never
		// empty, so firstElement does not throw.
		pivot = compare ? ((CTGridInfo) elem).bgRect.x : ((CTGridInfo) ((Vector) elem).firstElement()).bgRect.y;
		int x;
		while (i <= j)
		{
			while (true)
			{
				elem = vector.elementAt(i);
				x = compare ? ((CTGridInfo) elem).bgRect.x : ((CTGridInfo) ((Vector) elem).firstElement()).bgRect.y;
				// The bound checks keep the scans inside low..high when every key is on one side
				// of the pivot.
				if (i >= high || x >= pivot)
					break;
				i++;
			}
			while (true)
			{
				elem = vector.elementAt(j);
				x = compare ? ((CTGridInfo) elem).bgRect.x : ((CTGridInfo) ((Vector) elem).firstElement()).bgRect.y;
				if (j <= low || x <= pivot)
					break;
				j--;
			}
			// Elements equal to the pivot are swapped too, so both indexes always move and
			// duplicate keys still split the range.
			if (i <= j)
			{
				elem = vector.elementAt(i);
				vector.setElementAt(vector.elementAt(j), i);
				vector.setElementAt(elem, j);
				i++;
				j--;
			}
		}
		if (low < j)
			quickSort(vector, low, j, compare);
		if (i < high)
			quickSort(vector, i, high, compare);
	}


	/**
	 * Builds rows out of crosstab's content. Each row is
	 * sorted by x position and the rows are sorted by y position.
	 *
	 * @param	list				Crosstab's content.
	 * @return						Sorted rows.
	 */
	private Vector buildRows(Vector list)
	{
		Vector row, ret = new Vector();
		while (true)
		{
			row = extractRow(list);
			if (row == null)
			{
				break;
			}
			ret.addElement(row);
		}
		// sort it by y
		quickSort(ret, 0, ret.size() - 1, false);
		// All elements of a row share one y, so sorting by the first element's y orders the rows
		// top to bottom.
		return ret;
	}


	/**
	 * Writes content of a specified crosstab' cell.
	 * If there are several objects in one cell publish
	 * them one by one with &lt;BR&gt;. An empty cell
	 * gets the space specifier &amp;nbsp;.
	 *
	 * @param	cell					Cell to publish.
	 */
	private void writeCellContent(CrosstabCell cell)
	{
		// number of objects in the cell
		int valNum = cell.values.size();
		// get object of the cell
		JRObjectResult obj;
		// An empty cell gets a non-breaking space so the table cell keeps its size.
		if (valNum == 0)
			doc.appendln(indent, "&nbsp;");
		else
		{
			int halign;
			boolean wrap;
			Rectangle bounds;
			for (int i = 0; i < valNum; i++)
			{
				obj = (JRObjectResult) cell.values.elementAt(i);
				halign = ((Integer) obj.getPropertyByName("Alignment").getObject()).intValue();
				String font = (String) obj.getPropertyByName("FontFace").getObject();
				// The size is converted from report units to pixels so the metrics match the pixel
				// width the text is cut to.
				int fontSize = Unit.convertUnitToPixel(((Integer) obj.getPropertyByName("FontSize").getObject()).intValue());
				boolean italic = ((Boolean) obj.getPropertyByName("Italic").getObject()).booleanValue();
				boolean bold = ((Boolean) obj.getPropertyByName("Bold").getObject()).booleanValue();
				// Font.PLAIN is 0, so or-ing keeps only the flags that are set, giving Font.BOLD |
				// Font.ITALIC for bold italic text.
				int style = (italic ? Font.ITALIC : Font.PLAIN) | (bold ? Font.BOLD : Font.PLAIN);
				FontMetrics fm = HtmlUnit.toolkit.getFontMetrics(new Font(font, style, fontSize));
				String content = obj.toString();
				StringBuffer buf;
				// whether to wrap a text or not
				wrap = ((Boolean) obj.getPropertyByName("WordWrap").getObject()).booleanValue();
				bounds = ((JRVisiableResult) obj).getBounds();
				if (wrap)
				{
					// Every line, the last included, is cut to the width, mended and followed by a
					// line break.
					buf = new StringBuffer(content.length());
					Vector lines = HtmlUnit.splitLines(content, bounds.width, bounds.height, fm);
					for (int j = 0, size = lines.size(); j < size; j++)
					{
						content = (String) lines.elementAt(j);
						content = HtmlUnit.cutString(content, fm, bounds.width, halign);
						buf.append(HtmlUnit.mendString(content));
						buf.append("<br>");
					}
					content = buf.toString();
				}
				else
				{
					content = HtmlUnit.cutString(content, fm, bounds.width, halign);
					content = HtmlUnit.mendString(content);
				}
				// use existing style name or create a new one
				if (styleSheet.checkTemplate(obj) == null)
				{
					styleSheet.setFieldStyle(obj);
				}
				// write text attributes
				doc.append(indent, "<P ID=");
				// The ID written is whatever setFieldStyle returns, whether or not the template
				// already existed.
				doc.append(styleSheet.setFieldStyle(obj));
				String style1 = styleSheet.toString();
				if (style1 != null && style1.length() > 0)
				{
					doc.append(" STYLE=\"").append(style1).append('\"');
				}
				doc.flush();
				doc.append('>').append(content).append("</P>");
				// Line breaks go only between consecutive objects, not after the last one.
				if (i < valNum - 1)
				{
					doc.append("<BR>");
				}
				doc.appendln("");
				doc.flush();
				// The style sheet buffer is cleared so the next paragraph's STYLE carries only its
				// own attributes.
				styleSheet.clearBuffer();
			}
		}
		doc.flush();
	}


	/**
	 * Publishes crosstab table.
	 * @param					tabIndent Indent level.
	 * @return					Fixed grid length for this object.
	 */
	int publish(int tabIndent)
	{
		// A crosstab is written once; later calls only report its width in grid columns.
		if (published)
			return bounds.width;
		indent = tabIndent;

		// table's attributes (main table)
		doc.append(indent++, "<TD COLSPAN=").append(bounds.width).append(" ROWSPAN=").append(bounds.height).appendln(">");
		// write table's tag (main table)
		doc.append(indent++, "<TABLE CELLSPACING=0 CELLPADDING=0");
		if (((Boolean) result.getPropertyByName("Hasborder").getObject()).booleanValue())
		{
			doc.append(" BORDER=1");
		}
		else
		{
			doc.append(" BORDER=0");
		}
		// The bounds are in grid cells, so each is multiplied by pgrid to get pixels.
		doc.append(" WIDTH=").append(bounds.width * HtmlUnit.pgrid).append(" HEIGHT=").append(bounds.height * HtmlUnit.pgrid).appendln(">");
		doc.flush();
		// publish left-top cell
		doc.appendln(indent++, "<TR>").appendln(indent, HtmlDoc.LEFTTOPTD);
		// put zero height cells (top cells)
		for (int i = 0; i < bounds.width; i++)
		{
			doc.appendln(indent, HtmlDoc.TOPTD);
			doc.flush();
		}
		doc.appendln(--indent, "</TR>");
		doc.flush();

		// number of rows
		int rowNum = rows.size();
		// current row
		Vector row;
		// number of row's elements
		int eltNum;
		// current cell
		CrosstabCell cell;
		// current span parameters
		int colspan;
		// current background color
		Color color;

		int rowspan = 0;
		for (int i = 0; i < rowNum; i++)
		{
			// Every row starts with a zero-width cell pgrid tall that fixes the row height.
			doc.append(indent++, "<TR> ").appendln(HtmlDoc.LEFTTD);
			doc.flush();
			row = (Vector) rows.elementAt(i);
			eltNum = row.size();
			for (int j = 0; j < eltNum; j++)
			{
				doc.append(indent++, "<TD ");
				// get current cell and write content
				cell = (CrosstabCell) row.elementAt(j);
				// try to get background color from cell, crosstab or section
				color = cell.bg;
				// The color is taken from the cell, then the crosstab, then the section; when all
				// are null no BGCOLOR is written.
				if (color == null)
				{
					color = (Color) result.getPropertyByName("Background").getObject();
					if (color == null)
					{
						color = (Color) result.getSection().getPropertyByName("Background").getObject();
					}
				}
				if (color != null)
					doc.append("BGCOLOR=\"").append(HtmlUnit.color2hexstr(color)).append("\" ");
				// calculate number of merged columns and row for specified cell
				rowspan = Math.round((float) Unit.convertUnitToPixel(cell.height) / HtmlUnit.pgrid);
				colspan = Math.round((float) Unit.convertUnitToPixel(cell.width) / HtmlUnit.pgrid);
				doc.append("COLSPAN=").append(colspan).append(" ROWSPAN=").append(rowspan).appendln(">");
				doc.flush();

				writeCellContent(cell);

				// close table cell (fulfilled)
				doc.appendln(--indent, "</TD>");
			}
			// close row (fulfilled)
			doc.appendln(--indent, "</TR>");

			doc.flush();
			// add the rows covered by the row span
			rowspan--;
			for (int r = 0; r < rowspan; r++)
			{
				doc.append(indent, "<TR> ").append(HtmlDoc.LEFTTD).appendln(" </TR>");
			}
			doc.flush();
		}
		// close table (main table)
		doc.appendln(--indent, "</TABLE>");
		// close table cell (main table)
		doc.appendln(--indent, "</TD>");
		doc.flush();
		// Set only after the whole table is written.
		published = true;
		return bounds.width;
	}

	/**
	 * Adds offset for row labels.
	 * For each row which first element does not start at 0,
	 * a <code>Rectangle</code> is created with x 0, the y and
	 * height of that element and the element's x as width.
	 * This rectangle is inserted at the head of that row.
	 *
	 * @param	cellRows			Rows of crosstab's content.
	 */
	private void addLeftPadding(Vector cellRows)
	{
		// current row
		Vector tmp;
		// number of rows
		int rowSize = cellRows.size();
		Rectangle rct;
		CTGridInfo gi;
		// process each row with a crosstab value
		for (int i = 0; i < rowSize; i++)
		{
			tmp = (Vector) cellRows.elementAt(i);
			// get top left rectangle of current row
			gi = (CTGridInfo) tmp.firstElement();
			rct = gi.bgRect;
			// Only rows whose first element starts right of the left edge get padding as wide as
			// that x.
			if (rct.x > 0)
			{
				// create a new rectangle and add it to head of the current row
				rct = new Rectangle(0 /* left edge */, rct.y, rct.x, rct.height);
				// create new CTGridInfo
				gi = new CTGridInfo();
				gi.bgRect = rct;
				// The padding is painted with the crosstab's background.
				gi.fillColor = (Color) result.getPropertyByName("Background").getObject();
				tmp.insertElementAt(gi, 0);
			}
		}
	}

}
