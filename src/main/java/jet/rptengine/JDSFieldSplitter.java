/*
 * Cuts a text field's lines into page-sized pieces. forField derives the font and the border and
 * shadow padding from the field's properties, then lays the text out into lines for the field's
 * width minus the side padding. split makes a fresh field of the same object type and template for
 * the slice starting y units into the source. computeSplitLines, working in pixels, picks the
 * whole lines whose baselines fit in the available height and gives the piece height.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSSystemField;
import jet.util.FontSets;

class JDSFieldSplitter implements PainterConstants {
    DSField source;
    private Vector lines;
    private Font font;
    private int align;
    private int paddingTop;
    private int paddingBottom;

    /**
     * @param y y coordination of the splitted component
     * @param availheight the available height to display the splitted component
     * @return an array used to split JDSField, [splittedheight, startline, endline]
     *
     */
    private static int[] computeSplitLines(
        Vector lines,
        Font font,
        int align,
        int paddingTop,
        int paddingBottom,
        int y,
        int height,
        int availheight) {
        // Slots start at 0 and the start line at -1, so a piece with no lines reports start -1 and
        // end 0.
        int[] result = new int[3];
        result[1] = -1;  //no start line yet

        int linesCount = lines.size();
        FontMetrics fm;
        if (font instanceof com.mirevo.awt.JFont) { // Support JFont
            fm = ((com.mirevo.awt.JFont) font).getFontMetrics();
        } else {
            fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        }
        int linesHeight, lineHeight;
        int asc;

        asc = fm.getMaxAscent();
        lineHeight = fm.getHeight();
        // The last line carries no leading: 3 lines with height 15 and leading 2 give 43.
        linesHeight = linesCount * lineHeight - fm.getLeading();

        // cury is the baseline of the first line, measured in pixels from the field's top. An
        // alignment outside 1 to 9 leaves it at paddingTop with no ascent added.
        int cury = paddingTop;

        switch (align) {
            // bottom aligned
            case 7 :
            case 8 :
            case 9 :
                // For example, height 100, paddings 2 and 2, linesHeight 43 and ascent 12 give 2 +
                // 53 + 12 = 67.
                cury += (height - paddingTop - paddingBottom - linesHeight) + asc;
                break;
            // vertically centered
            case 4 :
            case 5 :
            case 6 :
                cury += (height - paddingTop - paddingBottom - linesHeight) / 2 + asc;
                break;
            // top aligned
            case 1 :
            case 2 :
            case 3 :
                cury += asc;
                break;
            default :
                break;
        }

        // If the first baseline is already too low, the piece takes no lines (start stays -1). It
        // ends above the first line when that baseline lies within the available height, else it
        // takes all the available height. This pushes the text to the next page.
        if (cury >= y + availheight - lineHeight) {
            // With y 0, availheight 40, lineHeight 15 and a first baseline of 67, the test 67 >=
            // 25 holds and 67 is not below 40, so the piece is 40 tall with no lines.
            result[0] = (cury > y && cury < y + availheight)
                ? Math.max(0, cury - asc - y - ((y == 0) ? paddingTop : 0))
                : availheight; //splitter height
        }

        // A line counts when its baseline lies below y and above y + availheight - lineHeight, so
        // lines shown on earlier pieces are skipped and the loop stops at the first line too low.
        // For example, y 0, availheight 100, top alignment, padding 2, ascent 12 and lineHeight 15
        // put baselines at 14, 29, 44, 59 and 74 inside the limit of 85, and 89 outside it, giving
        // [75, 0, 4]. When the block above set the height, the first line already fails and
        // nothing is added.
        for (int i = 0; i < linesCount; i++, cury += lineHeight) {
            if (cury < y + availheight - lineHeight) {
                if (cury > y) {
                    result[0] += lineHeight;
                    if (result[1] == -1) {
                        result[1] = i; //startline
                    }
                    result[2] = i; //endline
                }
            } else {
                break;
            }
        }
        return result;
    }

    JDSFieldSplitter(DSField source, Vector lines, Font font, int align, int paddingTop, int paddingBottom) {
        this.source = source;
        this.lines = lines;
        this.font = font;
        this.align = align;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    public DSField split(int y, int availheight) {
        DSField result = null;

        // Only these four object types get a piece (JDSField, JDSDBField, JDSSystemField or
        // JDSOtherField) matching the source. Any other type leaves result null, and the next line
        // throws NullPointerException.
        switch (source.getObjectType()) {
            case 257 :
                result = new JDSField();
                break;
            case 258 :
                result = new JDSDBField();
                break;
            case 260 :
                result = new JDSSystemField(((DSSystemField)source).getValue());
                break;
            case 261 :
                result = new JDSOtherField(((DSOtherField)source).getValue());
                break;
        }

        result.setTemplate(source.getTemplate());

        result.setStretchHeight(source.getStretchHeight());
        result.setStartYPos(y);

        // y, the source height and availheight are report units converted to pixels here; the
        // pixel height returned is converted back below.
        int lineinfo[] =
            computeSplitLines(
                lines,
                font,
                align,
                paddingTop,
                paddingBottom,
                Unit.convertUnitToPixel(y),
                Unit.convertUnitToPixel(source.getHeight()),
                Unit.convertUnitToPixel(availheight));
        // Only the first piece, at y 0, adds paddingTop, keeping the top border space inside it.
        result.setHeight(Unit.convertPixelToUnit(lineinfo[0] + ((y == 0) ? paddingTop : 0)));

        // Every piece shares the source's line breaks and shows only lines startLine to endLine.
        result.setLineBreakPos(source.getLineBreakPos());
        result.setStartLine(lineinfo[1]);
        result.setEndLine(lineinfo[2]);
        return result;
    }

    static JDSFieldSplitter forField(DSField source) {
            //get necessary info from label properties --------------------------
        int fontstyle = 0;
        if (((JetBoolean)source.getPropertyByName("Bold")).get()) {
            fontstyle |= Font.BOLD;
        }
        if (((JetBoolean)source.getPropertyByName("Italic")).get()) {
            fontstyle |= Font.ITALIC;
        }
        Font font = FontSets.getFont((String)source.getPropertyByName("FontFace").getObject(), fontstyle, ((Integer)source.getPropertyByName("FontSize").getObject()).intValue());

        int linelength = ((JetUnitNumber)source.getPropertyByName("BorderWidth")).get();

        final int SHADOWSIZE = 3;

        int topline = ((JetEnumeration)source.getPropertyByName("TopLine")).intValue();
        int bottomline = ((JetEnumeration)source.getPropertyByName("BottomLine")).intValue();
        int leftline = ((JetEnumeration)source.getPropertyByName("LeftLine")).intValue();
        int rightline = ((JetEnumeration)source.getPropertyByName("RightLine")).intValue();

        int paddingTop = 0;     //leave additional space for line
        int paddingBottom = 0;

        int paddingHorz = 0;

        // line style 0 draws no line, style 5 takes three times the border width
        if (leftline != 0) {
            paddingHorz += linelength * ((leftline == 5) ? 3 : 1);
        }
        if (rightline != 0) {
            paddingHorz += linelength * ((rightline == 5) ? 3 : 1);
        }
        if (topline != 0) {
            paddingTop += linelength * ((topline == 5) ? 3 : 1);
        }
        if (bottomline != 0) {
            paddingBottom += linelength * ((bottomline == 5) ? 3 : 1);
        }
        // A shadow widens both the side padding and the bottom padding by SHADOWSIZE.
        if (((JetBoolean)source.getPropertyByName("Shadow")).get()) {
            paddingHorz += SHADOWSIZE;
            paddingBottom += SHADOWSIZE;
        }

        //------------------
        Vector lines = new Vector();

        Rectangle unitbounds = source.getUnitBounds();
        Unit.convertUnitToPixel(unitbounds);

        // For object type 260 with FieldType 14, layoutText also receives ',' as an extra
        // argument.
        if (source.getObjectType() == 260
            && ((Integer)source.getPropertyByName("FieldType").getObject()).intValue()
                == 14) {

            Painter.layoutText(lines, source.getText(), unitbounds.width - paddingHorz, font, ',');
        } else {
            Painter.layoutText(lines, source.getText(), unitbounds.width - paddingHorz, font);
        }

        return new JDSFieldSplitter(source, lines, font, ((JetEnumeration)source.getPropertyByName("Alignment")).intValue(), paddingTop, paddingBottom);
    }
}
