/*
 * Renders a report line shape as an HTML horizontal rule inside its own table cell. The base
 * constructor sizes the cell first. This class's constructor then stores the page and resolution
 * and recomputes the bounds from the shape's attach positions. publish later writes the cell at a
 * given row, using the grid bounds for the spans and the pixel rectangle for the rule's size. The
 * shared published flag limits each instance to one output.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * Produce a <HR> element as line in HTML format.
 */
class HtmlHR extends HtmlObject {
	/**
	 * Line geometry in pixels, kept so publish can write the rule's exact size while bounds hold
	 * grid cells.
	 */
	private Rectangle pixelRect;
	private DSPage page;
	private int res;

	HtmlHR(HtmlDoc doc, HtmlStyleSheet sheet, JRObjectResult result, int index, boolean skipSectionBackground,
		DSContainer container, DSPage page, int res)
	{
		super(doc, sheet, result, index, skipSectionBackground, container, false);
		this.page = page;
		this.res = res;
		// Called again here because the base constructor already invoked this overridden method
		// before page and res were assigned, and that earlier call returned at the null-page
		// guard.
		setBounds(container);
	}


	/**
	 * Return how many columns will be occupied for padding.
	 * @return Columns to occupy.
	 */
	int publish(int row) {
		if (!published)
		{
			Color c=(Color) result.getPropertyByName("LineColor").getObject();
			Rectangle rect = pixelRect;
			// The cell opens on row and the rule goes on row+1; the pre-decrement returns to the
			// original row for the closing tag.
			doc.append(row++, "<TD COLSPAN=")
				.append(bounds.width)
				.append(" ROWSPAN=")
				.append(bounds.height).appendln(">")
				.append(row, "<HR NOSHADE ALIGN=\"CENTER\" SIZE=")
				.append((rect.height))
				.append(" WIDTH=")
				.append((rect.width))
				.append(" COLOR=\"")
				.append(HtmlUnit.color2hexstr(c)).appendln("\">")
				.appendln(--row, "</TD>");
			doc.flush();
			published = true;
		}
		// Returned even when already published, so callers can still skip the spanned columns.
		return bounds.width;
	}


	/**
	 * 计算矩形
	 */
	void setBounds(DSContainer container)
	{
		// This is also the path taken during the base constructor's call, while page is still
		// unset.
		if (page == null) return;

		DSShape shape = (DSShape) result;
		PropertySetable ps = shape.getTemplate();
		int topAttachIndex = shape.getTopAttachIndex();
		@SuppressWarnings("unused")
		int bottomAttachIndex = shape.getBottomAttachIndex();
		
		DSContainer topAttachContainer = (DSContainer) page.getObject(topAttachIndex);
		
		// Vertical position is the shape's Y offset plus the top attach container's Y, minus that
		// container's start position, all in units before conversion with res.
		int top = ((Integer)ps.getPropertyByName("TopAttachPosY").getObject()).intValue() +
			topAttachContainer.getUnitBounds().y -
			topAttachContainer.getStartYPos();
		top = Unit.convertUnitToPixel(top, res);
		
		int left = ((Integer)ps.getPropertyByName("TopAttachPosX").getObject()).intValue();
		left = Unit.convertUnitToPixel(left, res);
		
		int right = ((Integer)ps.getPropertyByName("BottomAttachPosX").getObject()).intValue();
		right = Unit.convertUnitToPixel(right, res);
		
		pixelRect = new Rectangle();
		pixelRect.x = left;
		pixelRect.y = top;
		// The +1 counts both end pixels, e.g. left 10 and right 109 give 100. abs keeps the width
		// positive when right lies left of left.
		pixelRect.width = Math.abs(right - left) + 1;
		pixelRect.height = Unit.convertUnitToPixel(((Integer) result.getPropertyByName("LineWidth").getObject()).intValue(), res);
		
		
		// Pixels are rounded to grid cells of HtmlUnit.pgrid; with a grid of 8, a 3-pixel-high
		// line would round to 0 rows.
		bounds.y = Math.round((float) pixelRect.y / HtmlUnit.pgrid);
		bounds.height = Math.round((float) pixelRect.height / HtmlUnit.pgrid);
		bounds.x = Math.round((float) pixelRect.x / HtmlUnit.pgrid);
		bounds.width = Math.round((float) pixelRect.width / HtmlUnit.pgrid);
		
		// For this object type, a thin line that rounds to zero cells still gets one row or
		// column, so it keeps a cell in the table.
		if (result.getObjectType() == 22) {
			bounds.height = bounds.height == 0 && pixelRect.height > 0 ? 1 : bounds.height;
			bounds.width = bounds.width == 0 && pixelRect.width > 0 ? 1 : bounds.width;
		}
	}

	@Override
	Rectangle getBounds() {
		return bounds;
	}
}
