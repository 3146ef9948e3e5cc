/*
 * Base class for report objects written as cells of an HTML table. Each instance turns one report
 * result into a TD spanning bounds.width columns and bounds.height rows of grid cells of
 * HtmlUnit.pgrid pixels. Constructors fix the bounds either from the object's own bounds shifted
 * by the parent's start position (setBounds) or from the child plus parent bounds (computeBounds).
 * publish writes a styled text paragraph or an image, chosen by a bit in the object type, and sets
 * published so repeated calls only return the width. Text cells share the style sheet's buffer,
 * which publish clears after use.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Produce a <IMG> or a paragraph element to display an image or a certain string.
 */
class HtmlObject
{
    /**
     * Cell area in grid units, not pixels: x and y are the column and row, width and height the
     * spans.
     */
    Rectangle bounds = new Rectangle();
    JRObjectResult result;
    /**
     * Set after the first output; later publish calls write nothing.
     */
    boolean published = false;
    HtmlDoc doc;
    HtmlStyleSheet styleSheet;
    /**
     * Position of the object within its parent, as given by the caller.
     */
    int index;
    boolean skipSectionBackground = false;
    boolean noAutoBounds = false;

    /**
     * Construct with fillings but the bounds.
     * @param doc
     *      Container document to receive the generated code.
     * @param ss
     */
    HtmlObject(HtmlDoc doc, HtmlStyleSheet ss) {
        // Leaves result null and bounds empty, so result must be set before publish or setBounds
        // is used.
        this.doc = doc;
        styleSheet = ss;
    }

    /**
     * Bounds come from setBounds, which subclasses may override; such an override runs before the
     * subclass's own fields are assigned.
     */
    HtmlObject(HtmlDoc doc, HtmlStyleSheet ss, JRObjectResult result, int index, boolean skip_sb,
        DSContainer parent, boolean noAutoBounds) {
        this.result = result;
        this.index = index;
        this.doc = doc;
        styleSheet = ss;
        skipSectionBackground = skip_sb;
        this.noAutoBounds = noAutoBounds;
        setBounds(parent);
    }

    /**
     * Construct all the fillings.
     * @param doc
     *              Container document.
     * @param ss
     * @param result
     *              The object to be outputed.
     * @param index
     *              Index of the current object relative to its parent.
     * @param skip_sb
     *              Skip section background.
     */
    HtmlObject(HtmlDoc doc, HtmlStyleSheet ss, JRObjectResult result, int index, boolean skip_sb, DSContainer parent) {
        // Same as the constructor above, with noAutoBounds false.
        this(doc, ss, result, index, skip_sb, parent, false);
    }

    /**
     * Construct all the fillings.
     * @param doc
     *              Container document.
     * @param ss
     * @param result
     *              The object to be outputed.
     * @param index
     *              Index of the current object relative to its parent.
     * @param skip_sb
     *              Skip section background.
     */
    HtmlObject(HtmlDoc doc, HtmlStyleSheet ss, JRObjectResult result, int index,
            DSContainer parent, boolean skip_sb) {
        this.result = result;
        this.index = index;
        this.doc = doc;
        styleSheet = ss;
        skipSectionBackground = skip_sb;
        // Unlike the constructors that take skip_sb before parent, this one sizes the cell with
        // computeBounds rather than the overridable setBounds.
        computeBounds(parent);
    }

    /**
     * Compute the bounds in character grids according to the same member in parent.
     * @param parent DSObject
     */
    void computeBounds(DSContainer parent) {
        Rectangle pb = parent.getBounds();
        Rectangle cb = ((JRVisiableResult)result).getBounds();

        // Child bounds are relative to the parent, so adding the parent's origin gives page
        // coordinates. The parent's start Y, converted to pixels, is subtracted before dividing by
        // the grid. Example: child y 40, parent y 100, start 0 and grid 10 give row 14.
        bounds.y = Math.round((float)(cb.y + pb.y - Unit.convertUnitToPixel(parent.getStartYPos())) / HtmlUnit.pgrid);
        bounds.height = Math.round((float)cb.height / HtmlUnit.pgrid);
        bounds.x = Math.round((float)(cb.x + pb.x) / HtmlUnit.pgrid);
        bounds.width = Math.round((float)cb.width / HtmlUnit.pgrid);
    }

    /**
     * Publish HTML <IMG> or <P> element to the document.
     * @param row
     *      in this report.
     * @return the columns that would be occupied for padding.
     */
    int publish(int row) {
        try {
            String src;
            if (!published) {
                // Objects whose type has bit 0x100 set are written as text; all others are written
                // as an image.
                if ((result.getObjectType() & 0x100) != 0) {
                    // Alignment indexes HtmlUnit.alignments, whose entry is appended straight
                    // after the ROWSPAN value.
                    int align = ((Integer)result.getPropertyByName("Alignment").getObject()).intValue();
                    Color c = (Color)result.getPropertyByName("Background").getObject();
                    // Without an object colour, the section's background is used unless
                    // skipSectionBackground is set. A null colour leaves out BGCOLOR.
                    if (c == null && !skipSectionBackground)
                        c = (Color)result.getSection().getPropertyByName("Background").getObject();
                    doc.append(row++, "<TD COLSPAN=").append(bounds.width).append(" ROWSPAN=")
                            .append(bounds.height).append(HtmlUnit.alignments[align]);
                    if (c != null) doc.append("BGCOLOR=\"").append(HtmlUnit.color2hexstr(c)).append('"');
                    doc.appendln(">");
                    doc.flush();
                    Toolkit toolkit = HtmlUnit.toolkit;
                    String fontname = (String)result.getPropertyByName("FontFace").getObject();
                    int fontsize = ((Integer)result.getPropertyByName("FontSize").getObject()).intValue();
                    // The font size is converted to pixels so the metrics match the pixel widths
                    // used when cutting the text.
                    fontsize = Unit.convertUnitToPixel( fontsize);
                    boolean italic = ((Boolean)result.getPropertyByName("Italic").getObject()).booleanValue();
                    boolean bold = ((Boolean)result.getPropertyByName("Bold").getObject()).booleanValue();
                    int fontstyle = italic ? Font.ITALIC : 0;
                    fontstyle |= bold ? Font.BOLD : 0;
                    FontMetrics fm = toolkit.getFontMetrics(new Font(fontname, fontstyle, fontsize));
                    String str = result.toString();
                    Object wrap = result.getPropertyByName("WordWrap").getObject();
                    Rectangle b = ((JRVisiableResult)result).getBounds();
                    // With WordWrap, the text is split into lines that fit the object's width and
                    // height, and each line is cut, mended and ended with a br. Otherwise the
                    // whole string is cut once to the width.
                    if (((Boolean)wrap).booleanValue()) {
                        StringBuffer sb = new StringBuffer(str.length());
                        Vector v = HtmlUnit.splitLines(str, b.width, b.height, fm);
                        int n = v.size();
                        for (int i = 0; i < n; i++)
                            sb.append(HtmlUnit.mendString(HtmlUnit.cutString((String)v.
                                    elementAt(i), fm, b.width, align))).append("<br>");
                        str = sb.toString();
                    }
                    else str = HtmlUnit.mendString(HtmlUnit.cutString(str, fm, b.width, align));

                    // The style is registered first when the sheet has no template for this
                    // result; the next setFieldStyle call then supplies the ID.
                    if (styleSheet.checkTemplate(result) == null)
                    {
                        styleSheet.setFieldStyle(result);
                    }
                    // row is original+1 here; the post-decrement puts the closing TD back on the
                    // original row.
                    doc.append(row--, "<P ID=").append(styleSheet.setFieldStyle(result));
                    // Whatever the sheet holds now is written as an inline STYLE. clearBuffer
                    // below empties it so the next object starts fresh.
                    String content = styleSheet.toString();
                    if (content != null && content.length() > 0) {
                        doc.append(" STYLE=\"").append(content).append('"');
                    }
                    doc.flush();

                    doc.append('>').append(str).appendln("</P>").appendln(row, "</TD>");
                    doc.flush();
                    styleSheet.clearBuffer();
                }
                else
                {
                    // The IMG size uses the object's own bounds directly, while the cell spans use
                    // the grid bounds.
                    Rectangle b = ((JRVisiableResult)result).getBounds();
                    doc.append(row++, "<TD COLSPAN=").append(bounds.width).append(" ROWSPAN=")
                            .append(bounds.height).appendln(">")
                            .append(row, "<IMG WIDTH=").append(b.width)
                            .append(" HEIGHT=").append(b.height).append(" BORDER=0 HSPACE=0 VSPACE=0 ");
                    doc.flush();
                    Image img = (Image)result.getPropertyByName("PictureName").getObject();
                    // A missing picture gives an empty SRC and ALT. Otherwise the document
                    // registers the image and returns the name used for both.
                    src = img == null ? "" : doc.regImage(img);
                    doc.append("SRC=\"").append(src);
                    doc.append("\" ALT=\"").append(src).appendln("\">").appendln(--row, "</TD>");
                }
                doc.flush();
                published = true;
            }
            return bounds.width;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * 计算矩形
     */
    void setBounds(DSContainer parent) {
        // Starts from the object's own bounds and shifts them up by the parent's start Y in
        // pixels. The rectangle returned by getBounds is changed in place.
        Rectangle pb = ((JRVisiableResult) result).getBounds();
		pb.y -= Unit.convertUnitToPixel(parent.getStartYPos());
        // A container that itself starts part way down (start Y above 0) is pinned to the top row.
        if ((result instanceof DSContainer) && ((DSContainer)result).getStartYPos() > 0)
		{
            pb.y = 0;
		}       

        
        // Values are rounded, not truncated: with a grid of 10, y 14 gives row 1 and y 15 gives
        // row 2.
        bounds.y = Math.round((float) pb.y / HtmlUnit.pgrid);
        bounds.height = Math.round((float) pb.height / HtmlUnit.pgrid);
        bounds.x = Math.round((float) pb.x / HtmlUnit.pgrid);
        bounds.width = Math.round((float) pb.width / HtmlUnit.pgrid);
        
        int objType = result.getObjectType();
        // For these two object types, a non-zero pixel size that rounds to zero cells is raised to
        // one.
        if ((objType == 128) || (objType == 129)) {
        	bounds.height = bounds.height == 0 && pb.height > 0 ? 1 : bounds.height;
            bounds.width = bounds.width == 0 && pb.width > 0 ? 1 : bounds.width;
		}
    }

    /** 获取 HTML 单元格所占区域 */
    Rectangle getBounds() {
        // The field itself is returned, so a caller that changes it changes this object's cell.
        return bounds;
    }

    /**
     * Rethrows any exception, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at the call site, so checked
        // exceptions pass through publish without being declared.
        throw (T) t;
    }
}
