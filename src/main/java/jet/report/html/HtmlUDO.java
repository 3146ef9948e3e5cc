/*
 * Writes one table cell that spans the object's grid bounds. If toHTML returns null, the object is
 * rendered to an image, registered with the document and written as IMG, with an image map when it
 * reports hyperlink areas and links. Otherwise its markup is written directly. renderImage returns
 * null on any exception, and then the IMG is written with zero size and an empty source. The
 * published flag makes later calls write nothing and return only the width.
 */
package jet.report.html;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;

/**
 *	Publishes a user-defined object as HTML, either as its own markup or
 *	as a rendered image with an optional image map.
 */
class HtmlUDO extends HtmlObject
{
	HtmlUDO(HtmlDoc html, HtmlStyleSheet sheet, JRObjectResult dataobj, int ubase, boolean multifile, DSContainer parent)
	{
		super(html, sheet, dataobj, ubase, multifile, parent, false);
	}

	int publish(int indent)
	{
		try
		{
			if (!published)
			{
				String htmlcontent = ((HtmlGeneratable)result).toHTML();

				doc.append(indent++, "<TD COLSPAN=").append(bounds.width)
				   .append(" ROWSPAN=").append(bounds.height);

				if (htmlcontent == null)
				{
					// Render the object into an image.
					Image img = renderImage();
					// With no image, the name is empty, so SRC and ALT are empty and both sizes
					// are 0.
					String nam = img == null? "": doc.regImage(img);
					doc.appendln(">").append(indent, "<IMG WIDTH=").append(img == null ? 0 : img.getWidth(doc.window))
					   .append(" HEIGHT=").append(img == null ? 0 : img.getHeight(doc.window))
					   .append(" BORDER=0 HSPACE=0 VSPACE=0 ").flush();
					doc.append("SRC=\"").append(nam).append("\" ALT=\"")
					   .append(nam).append("\" ");

					Rectangle[] areas = ((HtmlGeneratable)result).getHyperLinkAreas();
					String[] links = ((HtmlGeneratable)result).getHyperLinks();

					if (img != null && areas != null && links != null)
					{
						// The map name is the registered image name without its last four
						// characters, plus "_map". For example, "img3.gif" becomes "img3_map". The
						// name must be at least four characters long.
						String mapn = new StringBuffer().append(nam.substring(0, nam.length() - 4))
								.append("_map").toString();
						doc.append("USEMAP=\"#").append(mapn).appendln("\">");

						doc.append(indent++, "<MAP NAME=\"").append(mapn).appendln("\">");

						// Areas and links are paired by index, and entries beyond the shorter
						// array are ignored.
						for (int n = 0; n < areas.length && n < links.length; n++)
						{
							String link = attrValue(links[n]);
							// COORDS holds inclusive corners. An area at x 10, y 5, width 20 and
							// height 8 gives "10,5,29,12". The target value gets a leading
							// underscore, so "blank" becomes "_blank".
							doc.append(indent, "<AREA HREF=\"").append(link).append("\" ")
								.append("ALT=\"").append(link).append("\" ")
								.append("SHAPE=\"rect\" ")
								.append("COORDS=\"").append(areas[n].x).append(",")
								.append(areas[n].y).append(",")
								.append(areas[n].x + areas[n].width - 1).append(",")
								.append(areas[n].y + areas[n].height - 1).append("\" ")
								.append("TARGET=\"_").append(attrValue((String) result.getPropertyByName("target").getObject()))
								.appendln("\">");
						}

						doc.appendln(--indent, "</MAP>");
					}
					else
					{
						doc.appendln(">");
					}
				}
				else
				{
					// The object's own markup is written unescaped.
					doc.appendln(">").appendln(htmlcontent);
				}

				doc.appendln(--indent, "</TD>").flush();
				published = true;
			}
			return bounds.width;
		}
		catch (Throwable t)
		{
			// Any failure, including checked exceptions, is rethrown unchanged without being
			// declared.
			throw sneakyThrow(t);
		}
	}

	private Image renderImage()
	{
		try
		{
			// The render class named by UDORenderName must have a no-argument constructor,
			// implement JRObjectRender and be an AWT Component. Any failure, such as a missing
			// class, a bad cast or a headless environment, is caught below and gives a null image.
			JRObjectRender render = (JRObjectRender) Class.forName((String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
			if (render != null)
			{
				render.setProperty(result);

				// Only the width and height of these bounds size the image.
				Rectangle bounds = ((JRVisiableResult) result).getBounds();

				bounds.x = 6;
				bounds.y = 20;

				// The frame is shown off-screen so the component becomes displayable, because
				// Component.createImage returns null for a component that is not displayable.
				Frame fm = new Frame();
				fm.setBounds(-100, -100, 60, 60);
				fm.setLayout(null);
				fm.add((Component) render);

				((Component) render).setBounds(bounds);

				Image img;
				try
				{
					fm.setVisible(true);
					img = fm.createImage(bounds.width, bounds.height);
					Graphics g = img.getGraphics();
					try
					{
						((Component) render).paint(g);
					}
					finally
					{
						// Both disposals are in finally blocks, so native resources are released
						// even if painting throws.
						g.dispose();
					}
				}
				finally
				{
					fm.dispose();
				}
				fm = null;
				return img;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// encodes a value for use inside a double-quoted HTML attribute
	private static String attrValue(String str)
	{
		if (str == null)
		{
			return null;
		}
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c); break;
			}
		}
		return buf.toString();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
