/*
 * Publishes a subreport result as a nested HTML table inside one cell of the parent grid.
 * publish(int) opens a cell spanning the subreport's grid bounds and writes a table header row,
 * then publish() walks the DSSubReport children and passes each visible container to
 * publishContainer. publishContainer writes that container's rows at the saved indent. setBounds
 * converts pixel bounds to grid cells and must run before publishing so the spans are right. The
 * published flag makes repeated publish(int) calls write nothing and just return the width.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

class HtmlSubReport extends HtmlReport
{
	/**
	 * Depth saved by publish(int) so that publishContainer writes the children's rows inside the
	 * nested table.
	 */
	private int indent = 0;
	private boolean expanded = true;

	HtmlSubReport(HtmlDoc html, HtmlStyleSheet sheet, JRObjectResult dataobj,
		int ubase, boolean multifile, boolean hyperlink, DSContainer parent)
	{
		super(html, sheet, dataobj, ubase, hyperlink, parent);
		noAutoBounds = multifile;
	}

	int publish(int ind)
	{
		try
		{
			if (!published)
			{
				indent = ind;
				// Each opening tag post-increments indent and each closing tag pre-decrements it.
				// With ind 3, the cell is at 3, the table at 4 and the row at 5, so children are
				// written at 5.
				doc.append(indent++, "<TD COLSPAN=").append(bounds.width)
				   .append(" ROWSPAN=").append(bounds.height).appendln(">")
				   .append(indent++, "<TABLE CELLSPACING=0 CELLPADDING=0 BORDER=0 ")
				   .append(" WIDTH=").append(bounds.width * HtmlUnit.pgrid)
				   .append(" HEIGHT=").append(bounds.height * HtmlUnit.pgrid).appendln(">")
				   .appendln(indent++, "<TR>")
				   .appendln(indent, "<TD WIDTH=0 HEIGHT=0></TD>")
				   .flush();
				// Writes doc.TOPTD once per grid column, so the nested table has bounds.width
				// columns for the children's COLSPANs.
				for (int i = 0; i < bounds.width; i++)
				{
					doc.appendln(indent, doc.TOPTD).flush();
				}
				doc.appendln(--indent, "</TR>").flush();
				publish();
				doc.appendln(--indent, "</TABLE>")
				   .appendln(--indent, "</TD>").flush();
				published = true;
			}
			// The caller advances its column by this width, also on calls after the first.
			return bounds.width;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public void publish() throws IOException
	{
		JRObjectResult dataobj;

		styleSheet.enterSubRpt();
		Vector children = ((DSSubReport) result).getChildren();

		for (int i = 0, cnt = children.size(); i < cnt; i++)
		{
			dataobj = (JRObjectResult) children.elementAt(i);
			// Only children with bit 0x200 set in their object type are published, and they are
			// cast to DSContainer. Their "Invisible" property must hold a Boolean.
			if ((dataobj.getObjectType() & 0x200) != 0)
			{
				if (!((Boolean) dataobj.getPropertyByName("Invisible").getObject()).booleanValue())
				{
					publishContainer((DSContainer) dataobj);
				}
			}
		}

		styleSheet.exitSubRpt();
	}

	void setBounds(DSContainer parent)
	{
		Rectangle currentBound = ((JRVisiableResult) result).getBounds();
		JRVisiableResult visiRoot = (DSContainer) result;

		if (Unit.convertUnitToPixel(visiRoot.getStartYPos()) > 0)
		{
			//如果大于0，则设置为0
			currentBound.y = 0;
		}
		else
		{
			//否则为当前的减去父元素的纵向开始坐标
			currentBound.y -= Unit.convertUnitToPixel(parent.getStartYPos());
		}
		// Pixels are divided by HtmlUnit.pgrid and rounded to the nearest cell. For example, 15
		// pixels with a pgrid of 6 gives 2.5, which rounds to 3.
		bounds.y = Math.round((float) currentBound.y / HtmlUnit.pgrid);

		//纵向宽
		bounds.height = Math.round((float) Unit.convertUnitToPixel(visiRoot.getHeight()) / HtmlUnit.pgrid);

		bounds.x = Math.round((float) currentBound.x / HtmlUnit.pgrid);

		bounds.width = Math.round((float) currentBound.width / HtmlUnit.pgrid);
	}

	/**
	 *	Stream the contents of the object to HTML.
	 */
	void publishContainer(DSContainer dataobj)
	{
		// Children are sorted by top row, then by column, before writing, because the cell builder
		// needs that order.
		buildStream(dataobj, indent).sort().publish();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
