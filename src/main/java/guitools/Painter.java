/*
 * Paints lines, boxes, ovals, arcs, rounded boxes, framed borders, fill patterns and aligned text
 * onto an AWT Graphics, and lays out wrapped text. Most public shape methods check whether the
 * context's class descends from java.awt.Graphics2D and then hand the call to Painter2D. Otherwise
 * they draw with plain Graphics calls in a private fallback. Text follows the same split unless
 * the font is a JFont. Text work runs through adjustString, which removes carriage returns and
 * expands tabs, and through layoutText, which splits paragraphs and breaks them into lines with
 * lineBreaker; both keep most-recently-used caches of at most 20 entries in static parallel
 * vectors shared by every caller. mergeImage separately overlays one image's opaque pixels onto
 * another.
 */
package guitools;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

/**
 * Paint utilities class for lower and high level (Graphics2D)
 * painting methods
 */

public class Painter implements PainterConstants {

    /**
     * Paragraph separator used by the layoutText and drawText overloads that take no newlineChar;
     * it is public and mutable, so changing it changes how those overloads split text everywhere.
     */
    public static char WRAPCHAR = '\n';
    /**
     * adjustKeys and adjustValues form one cache for adjustString: index i of adjustValues holds
     * the cleaned form of the text at index i of adjustKeys, the most recently used pair sits at
     * index 0, and at most 20 pairs are kept. The two vectors must always be changed together so
     * their indexes stay aligned.
     */
    private static Vector adjustKeys = new Vector(20);
    private static Vector adjustValues = new Vector(20);
    /**
     * layoutKeys and layoutValues are the same kind of 20-entry, most-recent-first cache for
     * layoutTextImpl; each value is an Object[] holding the Vector of broken lines and the
     * Dimension computed for them.
     */
    private static Vector layoutKeys = new Vector(20);
    private static Vector layoutValues = new Vector(20);

    /**
     * Method draws line in standard or enhanced mode (if graphics context is Graphics2D)
     *
     * @param g - Graphics
     * @param x - int
     * @param y - int
     * @param width - int
     * @param height - int
     * @param borderColor - Color
     * @param borderThickness - int
     * @param borderStyle - int
     */
    public static void drawLine(Graphics g,
                                int x, int y, int width, int height,
                                Color borderColor, int borderThickness,
                                int borderStyle) {

        // Dispatch on the runtime class of g: a context descending from java.awt.Graphics2D goes
        // to Painter2D, any other to drawLineFallback, which treats the third and fourth
        // coordinates as the end point, the way drawBorder passes them.
        if (isGraphics2D(g)) {
            Painter2D.drawLine(g, x, y, width, height, borderColor,
                               borderThickness, borderStyle);
        } else {
            drawLineFallback(g, x, y, width, height, borderColor,
                             borderThickness, borderStyle);
        }
    }

    /**
     * Method draws diagonal slash lines across the rectangle with the given spacing
     *
     */
    private static void drawSlashPattern(Graphics g, Rectangle rect, int lineSpacing) {
        // The pattern is built from 45-degree lines spaced lineSpacing apart along the edges,
        // drawn in three phases whose end points are computed to lie on the rectangle's edges.
        int startx = rect.x;
        int starty = rect.y;
        int x = startx;
        int y = starty;
        int endx = rect.width + startx;
        int endy = rect.height + starty;
        // Marks the top-left corner pixel, which the first diagonal, starting lineSpacing in, does
        // not reach.
        g.drawLine(x, y, x, y);
        // Wide rectangle: lines run first from the top edge to the left edge, then from the top
        // edge to the bottom edge, then from the right edge to the bottom edge. Example with rect
        // 0,0,10x4 and spacing 2: phase one draws (2,0)-(0,2); phase two (4,0)-(0,4), (6,0)-(2,4),
        // (8,0)-(4,4); phase three (10,0)-(6,4), (10,2)-(8,4) and the corner point (10,4).
        if (rect.width > rect.height) {
            while (y + lineSpacing < endy) {
                g.drawLine(x + lineSpacing, starty, startx, y + lineSpacing);
                x = x + lineSpacing;
                y = y + lineSpacing;
            }
            // x1 is where the next diagonal meets the bottom edge: the amount by which it would
            // overshoot endy carries over along the bottom, giving 0 in the example above.
            int x1 = y + lineSpacing - endy + startx;
            while (x + lineSpacing < endx) {
                g.drawLine(x + lineSpacing, starty, x1, endy);
                x = x + lineSpacing;
                x1 = x1 + lineSpacing;
            }
            // y1 is where lines now meet the right edge, again the overshoot past endx; phase
            // three runs until that point passes the bottom corner, inclusive.
            int y1 = x + lineSpacing - endx + starty;
            while (y1 <= endy) {
                g.drawLine(endx, y1, x1, endy);
                x1 = x1 + lineSpacing;
                y1 = y1 + lineSpacing;
            }
        } else {
            // Tall or square rectangle: lines go from the top edge to the left edge, then from the
            // right edge to the left edge, then from the right edge to the bottom edge. For a 4x4
            // rectangle at the origin with spacing 2 this draws (2,0)-(0,2), skips the middle
            // phase, then draws (4,0)-(0,4), (4,2)-(2,4) and the corner point (4,4).
            while (x + lineSpacing < endx) {
                g.drawLine(x + lineSpacing, starty, startx, y + lineSpacing);
                x = x + lineSpacing;
                y = y + lineSpacing;
            }
            // Here x1 holds the y at which the next line starts on the right edge, and y1 below
            // holds the x at which lines meet the bottom edge.
            int x1 = x + lineSpacing - endx + starty;
            while (y + lineSpacing < endy) {
                g.drawLine(endx, x1, startx, y + lineSpacing);
                y = y + lineSpacing;
                x1 += lineSpacing;
            }
            int y1 = y + lineSpacing - endy + startx;
            while (y1 <= endx) {
                g.drawLine(endx, x1, y1, endy);
                x1 = x1 + lineSpacing;
                y1 = y1 + lineSpacing;
            }

        }
    }

    /**
     * Draws text when Painter2D does not: it measures the text, places the block vertically inside
     * rect, then draws each line with its own horizontal offset plus optional underline and
     * strike-out bars. Null or empty text, or a null color, draws nothing.
     */
    private static void drawTextLayout(Graphics g, Rectangle rect, int lineSpacing,
                                       String text, Font font, Color color,
                                       boolean wrapText, boolean underlined, boolean strikedOut,
                                       int horzAlign, int vertAlign, char newlineChar) {

        if (text != null && text.length() > 0 && color != null) {
            Vector modifiedText = new Vector();
            Dimension textDim = null;

            int addHeight;
            // Zero or negative spacing adds nothing; only positive values widen the distance
            // between lines.
            if (lineSpacing > 0) {
                addHeight = lineSpacing;
            } else {
                addHeight = 0;
            }

            // define font parameters
            g.setFont(font);
            FontMetrics metrics;
            // A JFont supplies its own metrics; any other font is measured by the Graphics, which
            // is why setFont has to come before this.
            if (font instanceof JFont) {
                metrics = ((JFont) font).getFontMetrics();
            } else {
                metrics = g.getFontMetrics();
            }

            // Unwrapped text becomes one line after tab and carriage-return clean-up; its block
            // height is ascent plus descent, without leading.
            if (!wrapText) {
                String singleLine = adjustString(text);
                modifiedText.addElement(singleLine);
                textDim = new Dimension(metrics.stringWidth(singleLine),
                                        metrics.getAscent() + metrics.getDescent());
            } else {
                // Wrapped text is broken to rect.width by layoutText, which fills modifiedText and
                // returns the block size; lines wider than rect.width do not count toward that
                // width.
                textDim = layoutText(modifiedText, text, addHeight,
                                     rect.width, font, newlineChar);
            }
            // When the block overflows rect in either direction, vertAlign replaces horzAlign, so
            // it then drives both placement switches below.
            if (textDim.width > rect.width || textDim.height > rect.height) {
                horzAlign = vertAlign;
            }
            // The vertical start follows the row named by the alignment constant: the middle row
            // centers the block, the bottom row puts its bottom on the rectangle's bottom, and any
            // other value keeps its top at rect.y. Example: rect.height 40 and block height 20
            // with middle alignment give y = rect.y + 10; a block taller than rect gives a
            // negative offset, so it starts above rect.y.
            int y = rect.y;
            switch (horzAlign) {
            case ALIGN_LEFTCENTER: // middle left
            case ALIGN_CENTERCENTER: // middle center
            case ALIGN_RIGHTCENTER: // middle right
                y += (rect.height - textDim.height) / 2;
                break;
            case ALIGN_LEFTBOTTOM: // bottom left
            case ALIGN_CENTERBOTTOM: // bottom center
            case ALIGN_RIGHTBOTTOM: // bottom right
                y += rect.height - textDim.height;
                break;
            }
            int borderThickness;
            int textHeight = metrics.getAscent();
            // lineHeight is the distance between baselines: font height plus positive spacing.
            // Example: ascent 12, height 15 and spacing 2 put baselines at y + 12, y + 29, y + 46.
            int lineHeight = metrics.getHeight() + addHeight;

            // draw text
            g.setColor(color);
            // y gains the ascent inside the loop to reach the baseline and lineHeight minus ascent
            // in the update, so each pass moves down exactly lineHeight. Drawing stops once y
            // reaches rect's bottom edge; a line whose baseline would be at y <= 0 is skipped, but
            // the update still moves y down for it.
            for (int i = 0; i < modifiedText.size() && y < rect.y + rect.height; i++, y += lineHeight - textHeight) {
                if ((y += textHeight) <= 0) {
                    continue;
                }
                String str = (String) modifiedText.elementAt(i);
                // An empty line draws nothing but still takes up its line height.
                if (str.length() > 0) {

                    int width = metrics.stringWidth(str);
                    // Italic text starts one pixel further right, and the string is drawn one more
                    // pixel right of x, while underline and strike-out bars start at x itself.
                    int x = rect.x + (font.isItalic() ? 1 : 0);
                    switch (horzAlign) {
                    case ALIGN_CENTERTOP: // top center
                    case ALIGN_CENTERCENTER: // middle center
                    case ALIGN_CENTERBOTTOM: // bottom center
                        // Centered lines split the leftover width evenly, with integer division
                        // rounding toward zero; right-aligned lines keep one pixel free at the
                        // right edge.
                        x += (rect.width - width) / 2;
                        break;
                    case ALIGN_RIGHTTOP: // top right
                    case ALIGN_RIGHTCENTER: // middle right
                    case ALIGN_RIGHTBOTTOM: // bottom right
                        x += (rect.width - width - 1);
                        break;
                    }

                    // draw text
                    g.drawString(str, x + 1, y);
                    // Bar thickness grows one pixel per ten points of size, bold adding two
                    // points, and never drops below 1: size 12 gives 1, bold 18 gives 2.
                    borderThickness = Math.max((font.getSize()
                                                + (font.isBold() ? 2 : 0)) / 10, 1);
                    if (underlined) {
                        // The underline sits 2 pixels below the baseline; the strike-out bar is
                        // placed about half the ascent above it.
                        g.fillRect(x, y + 2, width, borderThickness);     //[underlined]
                    }
                    if (strikedOut) {
                        g.fillRect(x, y - metrics.getAscent() / 2 + 1, //[striked out]
                                   width, borderThickness);
                    }
                }
            }
        }
    }

    /**
     * Method draws arc in standard or enhanced mode (if graphics context is Graphics2D)
     *
     * @param g - Graphics
     * @param x - int
     * @param y - int
     * @param width - int
     * @param height - int
     * @param fillColor - Color
     * @param borderColor - Color
     * @param borderThickness - int
     * @param borderStyle - int
     * @param start - int
     * @param arc - int
     */

    public static void drawArc(Graphics g,
                               int x, int y,
                               int width, int height,
                               Color fillColor,
                               Color borderColor, int borderThickness, int borderStyle,
                               int start, int arc) {

        // Same dispatch as drawLine: Graphics2D contexts go to Painter2D, others to
        // drawArcFallback.
        if (isGraphics2D(g)) {
            Painter2D.drawArc(g, x, y, width, height, fillColor, borderColor,
                              borderThickness, borderStyle, start, arc);
        } else {
            drawArcFallback(g, x, y, width, height, fillColor, borderColor,
                            borderThickness, borderStyle, start, arc);
        }
    }

    /**
     * Method draws border in standard or enhanced mode (if graphics context is Graphics2D)
     *
     * @param g - Graphics
     * @param dim - Dimension
     * @param fillColor - Color
     * @param borderColor - Color
     * @param borderThickness - int
     * @param borderStyle - int
     * @param borderBelowStyle - int
     * @param borderLeftStyle - int
     * @param borderRightStyle - int
     * @param shadowBottom - boolean
     * @param shadowColor - Color
     * @param shadowThickness - int
     */

    public static void drawBorder(Graphics g, Dimension dim, Color fillColor,
                                  Color borderColor, int borderThickness, int borderStyle, int borderBelowStyle,
                                  int borderLeftStyle, int borderRightStyle, boolean shadowBottom,
                                  Color shadowColor, int shadowThickness) {
        // shadowBottom is passed for all four shadow flags, so this one flag turns on both shadow
        // strips and indents both at their start.
        drawBorder(g, dim, fillColor,
                   borderColor, borderThickness, borderStyle, borderBelowStyle,
                   borderLeftStyle, borderRightStyle, shadowBottom,
                   shadowBottom, shadowBottom,
                   shadowBottom, shadowColor, shadowThickness);
    }

    /**
     * Draws a frame over the box from (0,0) to dim, styling each side separately, with optional
     * shadow strips along the bottom and right. Each enabled shadow shrinks the filled and
     * bordered area by shadowThickness, and the strips are painted last into the space that frees.
     */
    public static void drawBorder(Graphics g, Dimension dim, Color fillColor,
                                  Color borderColor, int borderThickness, int borderStyle, int borderBelowStyle,
                                  int borderLeftStyle, int borderRightStyle, boolean shadowBottom, boolean shadowRight,
                                  boolean bottomLeft, boolean rightTop, Color shadowColor, int shadowThickness) {
        int width = dim.width;
        int height = dim.height;

        if (shadowBottom) {
            height -= shadowThickness;
        }
        if (shadowRight) {
            width -= shadowThickness;
        }

        // fill back rectangle area if not transparent
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(0, 0, width, height);
        }

        // Borders are skipped when their color equals the fill, since they would not show; with a
        // null fill, equals is false and borders are drawn.
        if (borderThickness > 0 && borderColor != null
            && !borderColor.equals(fillColor)) {

            // draw upper border
            if (borderStyle != NONE_LINE) {//[!none]
                if (borderStyle != DOUBLE_LINE) {//[!double]
                    // The line is centered (thickness - 1) / 2 in from the edge so the whole
                    // stroke stays inside the box: with the fallback stroke, thickness 3 drawn at
                    // y = 1 covers rows 0 to 2.
                    drawLine(g, 0, (borderThickness - 1) / 2, width - 1,
                             (borderThickness - 1) / 2,
                             borderColor, borderThickness, borderStyle);
                } else {//[double]
                    drawLine(g, 0, (borderThickness - 1) / 2, width - 1,
                             (borderThickness - 1) / 2,
                             borderColor, borderThickness, SOLID_LINE);
                    // The second line of a double border sits two thicknesses further in, leaving
                    // a gap one thickness wide: with thickness 3 the lines cover rows 0-2 and 6-8.
                    drawLine(g, 0, borderThickness * 2 + (borderThickness - 1) / 2,
                             width - 1,
                             borderThickness * 2 + (borderThickness - 1) / 2,
                             borderColor, borderThickness, SOLID_LINE);
                }
            }

            // draw lower border
            if (borderBelowStyle != NONE_LINE) { //[!none]
                if (borderBelowStyle != DOUBLE_LINE) {//[!double]
                    // The bottom mirrors the top, centered at height - 1 - thickness / 2: with
                    // height 20 and thickness 3 the line is at row 18 and, for a double border,
                    // the inner one at row 12.
                    drawLine(g, 0, height - 1 - borderThickness / 2,
                             width - 1, height - 1 - borderThickness / 2,
                             borderColor, borderThickness, borderBelowStyle);
                } else {//[double]
                    drawLine(g, 0, height - 1 - borderThickness / 2,
                             width - 1, height - 1 - borderThickness / 2,
                             borderColor, borderThickness, SOLID_LINE);
                    drawLine(g, 0, height - 1 - borderThickness * 2 - borderThickness / 2,
                             width - 1, height - 1 - borderThickness * 2 - borderThickness / 2,
                             borderColor, borderThickness, SOLID_LINE);
                }
            }

            // draw left border
            if (borderLeftStyle != NONE_LINE) { //[!none]
                if (borderLeftStyle != DOUBLE_LINE) { //[!double]
                    // Left and right sides use the same offsets along x and span every row from 0
                    // to height - 1, so they overlap the top and bottom lines at the corners.
                    drawLine(g, (borderThickness - 1) / 2, 0,
                             (borderThickness - 1) / 2, height - 1, borderColor,
                             borderThickness, borderLeftStyle);
                } else { //[double]
                    drawLine(g, (borderThickness - 1) / 2, 0,
                             (borderThickness - 1) / 2, height - 1, borderColor,
                             borderThickness, SOLID_LINE);
                    drawLine(g, borderThickness * 2 + (borderThickness - 1) / 2,
                             0, borderThickness * 2 + (borderThickness - 1) / 2,
                             height - 1, borderColor, borderThickness, SOLID_LINE);
                }
            }

            // draw right border
            if (borderRightStyle != NONE_LINE) {
                if (borderRightStyle != DOUBLE_LINE) {//[!double]
                    drawLine(g, width - 1 - borderThickness / 2, 0,
                             width - 1 - borderThickness / 2, height - 1,
                             borderColor,
                             borderThickness, borderRightStyle);
                } else {//[double]
                    drawLine(g, width - 1 - borderThickness / 2, 0,
                             width - 1 - borderThickness / 2,
                             height - 1, borderColor, borderThickness, SOLID_LINE);
                    drawLine(g, width - 1 - borderThickness * 2 -
                             (borderThickness / 2), 0,
                             width - 1 - borderThickness * 2 -
                             (borderThickness / 2), height - 1,
                             borderColor, borderThickness, SOLID_LINE);
                }
            }
        }

        // The strips use dim's full size, so they fill exactly the band removed above. bottomLeft
        // indents the bottom strip from the left by shadowThickness, and rightTop indents the
        // right strip from the top by the same amount.
        if ((shadowBottom || shadowRight) && shadowColor != null && shadowThickness > 0) {
            g.setColor(shadowColor);

            // draw shadow border
            if (shadowBottom) {
                int shadowDiffLeft = bottomLeft ? shadowThickness : 0;
                g.fillRect(shadowDiffLeft, dim.height - shadowThickness,
                           dim.width - shadowDiffLeft, shadowThickness);
            }

            if (shadowRight) {
                int shadowDiffTop = rightTop ? shadowThickness : 0;
                g.fillRect(dim.width - shadowThickness, shadowDiffTop,
                           shadowThickness, dim.height - shadowDiffTop);
            }
        }
    }

    /**
     * Method draws round box in standard or enhanced mode (if graphics context is Graphics2D)
     *
     * @param g Graphics
     * @param x int
     * @param y int
     * @param width int
     * @param height int
     * @param fillColor Color
     * @param borderColor Color
     * @param borderThickness int
     * @param borderStyle int
     * @param arc int
     */
    public static void drawRoundBox(Graphics g, int x, int y,
                                    int width, int height,
                                    Color fillColor, Color borderColor,
                                    int borderThickness, int borderStyle, int arc) {

        // Graphics2D contexts go to Painter2D; others get nested round rectangles from
        // drawRoundBoxFallback.
        if (isGraphics2D(g)) {
            Painter2D.drawRoundBox(g, x, y, width, height, fillColor, borderColor,
                                   borderThickness, borderStyle, arc);
        } else {
            drawRoundBoxFallback(g, x, y, width, height, fillColor, borderColor,
                                 borderThickness, borderStyle, arc);
        }
    }

    /**
     * Method draws pattern using given attributes
     *
     * @param g Graphics
     * @param rect Rectangle
     * @param color Color
     * @param patt int
     */
    public static void drawPattern(Graphics g, Rectangle rect, Color color, int patt) {
        // Codes 1 to 5 select narrow slash, horizontal hatch, vertical hatch, crosshatch and wide
        // slash; any other code, or a null color, draws nothing.
        if (color != null) {
            g.setColor(color);
            switch (patt) {
            case 1: // narrow slash
                drawSlashPattern(g, rect, 2);
                break;
            case 2: // horizontal hatch
                // The last argument is a bit mask for drawHatch: 1 draws horizontal lines, 2
                // vertical lines, 3 both.
                drawHatch(g, rect, 6, 1);
                break;
            case 3: // vertical hatch
                drawHatch(g, rect, 6, 2);
                break;
            case 4: // crosshatch
                drawHatch(g, rect, 6, 3);
                break;
            case 5: // wide slash
                drawSlashPattern(g, rect, 6);
                break;
            }
        }
    }

    /**
     * Method draws hatched pattern (horizontal, vertical, crosshatch)
     *
     * @param g Graphics
     * @param r Rectangle
     * @param space int
     * @param type int bit 1 - horizontal lines, bit 2 - vertical lines
     */
    private static void drawHatch(Graphics g, Rectangle r, int space, int type) {

        int xStart = r.x;
        int xEnd = r.x + r.width;
        int yStart = r.y;
        int yEnd = r.y + r.height;

        // draw horizontal lines if needed
        if ((type & 1) != 0) {
            // The first line falls space - 1 pixels in from the start, and lines continue up to
            // and including the far edge: with y 0, height 12 and space 6 they land on rows 5 and
            // 11.
            for (int y = yStart + space - 1; y < yEnd + 1; y += space) {
                g.drawLine(xStart, y, xEnd, y);
            }
        }
        // draw vertical lines if needed
        if ((type & 2) != 0) {
            for (int x = xStart + space - 1; x < xEnd + 1; x += space) {
                g.drawLine(x, yStart, x, yEnd);
            }
        }
    }

    /**
     * Returns the text with each carriage return removed and each tab replaced by four spaces.
     * Text containing neither is returned unchanged and never enters the cache. Otherwise the
     * result is taken from, or added to, the 20-entry cache and moved to its front. Null text
     * throws from indexOf.
     */
    public static String adjustString(String text) {
        if (text.indexOf('\t') >= 0 || text.indexOf('\r') >= 0) {
            // Vector.indexOf compares with equals, so any equal string hits the cache, not only
            // the same instance.
            int strIndex = adjustKeys.indexOf(text);
            if (strIndex < 0) {
                // When the cache is full, the least recently used pair at index 19 is dropped from
                // both vectors before the new pair goes in at index 0.
                if (adjustKeys.size() == 20) {
                    adjustKeys.removeElementAt(19);
                    adjustValues.removeElementAt(19);
                }
                int index = -1, lastIndex = 0;
                adjustKeys.insertElementAt(new String(text), 0);
                StringBuffer buffer = new StringBuffer(text.length());

                // Each pass appends the part before the next carriage return, then cuts that part
                // and the return off text; lastIndex stays 0, so substring always starts at the
                // front. Example: a, tab, b, carriage return becomes a, tab, b here, and a, four
                // spaces, b after the tab pass.
                while ((index = text.indexOf('\r')) >= 0) {
                    buffer.append(text.substring(lastIndex, index));
                    text = text.substring(index + 1);
                    lastIndex = 0;
                }
                buffer.append(text);
                text = buffer.toString();
                lastIndex = 0;
                buffer.setLength(0);

                // Tabs always become exactly four spaces, whatever column they sit in.
                while ((index = text.indexOf('\t')) >= 0) {
                    buffer.append(text.substring(lastIndex, index) + "    ");
                    text = text.substring(index + 1);
                    lastIndex = 0;
                }
                buffer.append(text);
                text = buffer.toString();
                buffer.setLength(0);
                adjustValues.insertElementAt(text, 0);
            } else {
                // Cache hit: key and value both move to index 0 of their vectors, keeping them
                // aligned and marking the pair most recently used.
                adjustKeys.removeElementAt(strIndex);
                adjustKeys.insertElementAt(text, 0);
                String aux = (String) adjustValues.elementAt(strIndex);
                adjustValues.removeElementAt(strIndex);
                adjustValues.insertElementAt(aux, 0);
                text = aux;
            }
        }
        return text;
    }

    /**
     * Fills the box, then draws the border inside it with plain Graphics calls. Dashed, dotted and
     * dash-dot borders are built from filled rectangles along each edge. A style not in the
     * switch, or a border color equal to the fill, draws no border.
     */
    private static void drawBoxFallback(Graphics g,
                                        int x, int y, int width, int height,
                                        Color fillColor,
                                        Color borderColor,
                                        int borderThickness, int borderStyle) {

        // fill back rectangle area if not transparent
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
        }

        if (borderStyle != NONE_LINE && borderColor != null && !borderColor.equals(fillColor)) {

            g.setColor(borderColor);

            {
                int dashSize = 10;
                int dashBlankSize = 5;


                switch (borderStyle) {
                case SOLID_LINE: // Solid border
                    // Solid: thickness nested one-pixel rectangles, each inset one more pixel;
                    // drawRect covers width + 1 pixels, hence the - 1.
                    for (int i = 0; i < borderThickness; i++) {
                        g.drawRect(x + i, y + i, width - 1 - 2 * i,
                                   height - 1 - 2 * i);
                    }
                    break;

                case DASHED_LINE: // Dashed border
                    // Dashes 10 long repeat every 15 pixels along the top and bottom edges, then
                    // along the left and right edges.
                    for (int i = 0; i < width; i += dashSize + dashBlankSize) {
                        g.fillRect(x + i, y, dashSize, borderThickness);
                        g.fillRect(x + i, y + height - borderThickness, dashSize,
                                   borderThickness);
                    }
                    for (int i = 0; i < height; i += dashSize + dashBlankSize) {
                        g.fillRect(x, y + i, borderThickness, dashSize);
                        g.fillRect(x + width - borderThickness, y + i,
                                   borderThickness, dashSize);
                    }
                    break;

                case DOTTED_LINE: // Dotted border
                    // Dots are thickness-sized squares with a 5-pixel gap, so they repeat every
                    // thickness + 5 pixels.
                    for (int i = 0; i < width; i += dashBlankSize +
                         borderThickness) {
                        g.fillRect(x + i, y, borderThickness, borderThickness);
                        g.fillRect(x + i, y + height - borderThickness,
                                   borderThickness,
                                   borderThickness);
                    }

                    for (int i = 0; i < height; i += dashBlankSize +
                         borderThickness) {
                        g.fillRect(x, y + i, borderThickness, borderThickness);
                        g.fillRect(x + width - borderThickness, y + i,
                                   borderThickness,
                                   borderThickness);
                    }
                    break;

                case DASHDOT_LINE: // Dot-dashed border
                    // Each dash-dot period is a 10-pixel dash, a 5-pixel gap, a thickness-sized
                    // dot and another 5-pixel gap: with thickness 2 the period is 22, the dash
                    // covers offsets 0-9 and the dot 15-16.
                    for (int i = 0; i < width; i +=
                         dashSize + dashBlankSize * 2 +
                         borderThickness) {
                        g.fillRect(x + i, y, dashSize, borderThickness);
                        g.fillRect(x + i + dashSize + dashBlankSize, y,
                                   borderThickness,
                                   borderThickness);

                        g.fillRect(x + i, y + height - borderThickness,
                                   dashSize, borderThickness);
                        g.fillRect(x + i + dashSize + dashBlankSize,
                                   y + height - borderThickness,
                                   borderThickness, borderThickness);
                    }

                    for (int i = 0; i < height; i +=
                         dashSize + dashBlankSize * 2 +
                         borderThickness) {
                        g.fillRect(x, y + i, borderThickness, dashSize);
                        g.fillRect(x, y + i + dashSize + dashBlankSize,
                                   borderThickness, borderThickness);

                        g.fillRect(x + width - borderThickness, y + i,
                                   borderThickness, dashSize);
                        g.fillRect(x + width - borderThickness,
                                   y + i + dashSize + dashBlankSize,
                                   borderThickness, borderThickness);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Method draws simple line in standard mode for non-Graphics2D contexts
     *
     * @param g - Graphics
     * @param startX - int
     * @param startY - int
     * @param endX - int
     * @param endY - int
     * @param borderColor - Color
     * @param borderThickness - int
     * @param borderStyle - int
     */
    private static void drawLineFallback(Graphics g,
                                         int startX, int startY,
                                         int endX, int endY,
                                         Color borderColor,
                                         int borderThickness,
                                         int borderStyle) {

        // A null color draws nothing. Thickness comes from repeating the one-pixel line at offsets
        // across its main direction.
        if (borderColor != null) {

            Shape clip = g.getClip();
            g.setColor(borderColor);
            // Spans count pixels at both ends: a line from x 0 to 29 is 30 wide.
            int width = Math.abs(startX - endX) + 1;
            int height = Math.abs(startY - endY) + 1;

            // line is horizontal
            if (width > height && height <= borderThickness) {
                // A nearly horizontal line, with a short span no larger than the thickness, snaps
                // its start to the end's y and its height to 0, making it exactly horizontal; the
                // next branch does the same for nearly vertical lines.
                startY = endY;
                height = 0;
            } else if (width < height && width <= borderThickness) { // vertical
                startX = endX;
                width = 0;
            }

            if (borderStyle == SOLID_LINE) { // solid
                // Copies are offset alternately: i = 1 at 0, i = 2 at +1, i = 3 at -1, i = 4 at
                // +2, so thickness 4 covers -1 to +2 around the given line. Lines wider than tall
                // are offset in y, the rest in x.
                for (int i = 1; i <= borderThickness; i++) {
                    boolean even = i % 2 == 0;
                    int correction = i / 2;
                    if (width > height) {
                        g.drawLine(startX, startY + (
                                                     even ? correction : -correction),
                                   endX,
                                   endY + (even ? correction : -correction));
                    } else {
                        g.drawLine(startX + (even ? correction : -correction),
                                   startY,
                                   endX + (even ? correction : -correction),
                                   endY);
                    }
                }
                g.setClip(clip);
                return;
            }

            int dashSize = 10;
            int blankSize = 5;
            int clipFlag = 0;
            boolean increaseX = startX < endX;
            boolean increaseY = startY < endY;
            // length of the drawn segment and distance between two segment starts
            int segment = 0;
            int step = 0;
            // dash-dot style draws a dot after each dash
            boolean withDot = false;

            // segment is the drawn length and step the distance between segment starts: dashed 10
            // and 15, dotted thickness and thickness + 5, dash-dot 10 and 20 + thickness, with a
            // dot after each dash. Any other style leaves step at 0, and the loop guard then draws
            // nothing.
            switch (borderStyle) {
            case DASHED_LINE: // dash
                segment = dashSize;
                step = dashSize + blankSize;
                break;
            case DOTTED_LINE: // dot
                segment = borderThickness;
                step = borderThickness + blankSize;
                break;
            case DASHDOT_LINE: // dash-dot
                segment = dashSize;
                step = dashSize + 2 * blankSize + borderThickness;
                withDot = true;
                break;
            }

            // Each thickness pass walks along the longer axis, from the smaller coordinate toward
            // the larger one, in increments of step.
            for (int i = 1; step > 0 && i <= borderThickness; i++) {

                boolean even = i % 2 == 0;
                int correction = i / 2;

                if (width > height) {

                    int dx1 = increaseX ? startX : endX;
                    while (dx1 < (increaseX ? endX : startX)) {

                        int dx2 = dx1 + segment;
                        int dy1, dy2;

                        // The other coordinate comes from the absolute position with integer
                        // arithmetic, multiplying before dividing; for a horizontal line height is
                        // 0, so every segment keeps startY. Example: a dashed line from (0,5) to
                        // (29,5) draws x 0-10 and 15-25, then stops at 30.
                        if (increaseX) {
                            dy1 = startY + dx1 * height / width *
                                    (increaseY ? 1 : -1);
                            dy2 = startY + dx2 * height / width *
                                    (increaseY ? 1 : -1);
                        } else {
                            dy1 = endY + dx1 * height / width * (increaseY ?
                                    -1 : 1);
                            dy2 = endY + dx2 * height / width * (increaseY ?
                                    -1 : 1);
                        }
                        g.drawLine(dx1, dy1 + (even ? correction : -correction),
                                   dx2, dy2 + (even ? correction : -correction));
                        if (withDot) {
                            // The dot starts one dash and one gap after the dash start and runs
                            // thickness pixels along the line.
                            int dotX1 = dx1 + dashSize + blankSize;
                            int dotX2 = dotX1 + borderThickness;
                            int dotY1, dotY2;
                            if (increaseX) {
                                dotY1 = startY + dotX1 * height / width *
                                        (increaseY ? 1 : -1);
                                dotY2 = startY + dotX2 * height / width *
                                        (increaseY ? 1 : -1);
                            } else {
                                dotY1 = endY + dotX1 * height / width * (increaseY ?
                                        -1 : 1);
                                dotY2 = endY + dotX2 * height / width * (increaseY ?
                                        -1 : 1);
                            }
                            g.drawLine(dotX1, dotY1 + (even ? correction : -correction),
                                       dotX2, dotY2 + (even ? correction : -correction));
                        }
                        dx1 += step;
                    }

                } else {

                    // Lines taller than wide use the same walk with the roles of x and y swapped.
                    int dy1 = increaseY ? startY : endY;
                    while (dy1 < (increaseY ? endY : startY)) {

                        int dy2 = dy1 + segment;
                        int dx1, dx2;

                        if (increaseY) {
                            dx1 = startX + dy1 * width / height *
                                    (increaseX ? 1 : -1);
                            dx2 = startX + dy2 * width / height *
                                    (increaseX ? 1 : -1);
                        } else {
                            dx1 = endX + dy1 * width / height * (increaseX ?
                                    -1 : 1);
                            dx2 = endX + dy2 * width / height * (increaseX ?
                                    -1 : 1);
                        }
                        g.drawLine(dx1 + (even ? correction : -correction), dy1,
                                   dx2 + (even ? correction : -correction), dy2);
                        if (withDot) {
                            int dotY1 = dy1 + dashSize + blankSize;
                            int dotY2 = dotY1 + borderThickness;
                            int dotX1, dotX2;
                            if (increaseY) {
                                dotX1 = startX + dotY1 * width / height *
                                        (increaseX ? 1 : -1);
                                dotX2 = startX + dotY2 * width / height *
                                        (increaseX ? 1 : -1);
                            } else {
                                dotX1 = endX + dotY1 * width / height * (increaseX ?
                                        -1 : 1);
                                dotX2 = endX + dotY2 * width / height * (increaseX ?
                                        -1 : 1);
                            }
                            g.drawLine(dotX1 + (even ? correction : -correction), dotY1,
                                       dotX2 + (even ? correction : -correction), dotY2);
                        }
                        dy1 += step;
                    }
                }
            }

            g.setClip(clip);
        }
    }

    /**
     * Splits text into paragraphs at newlineChar, breaks each to width with lineBreaker, appends
     * every line to strings and returns the block size. Results are cached under a layoutParam
     * built from the cleaned text, font, spacing and width. Null text leaves strings untouched and
     * returns the given width with height 0.
     */
    private static Dimension layoutTextImpl(Vector strings, String text,
                                            int lineSpacing, int width, Font font, char newlineChar) {
        Dimension desiredDimension = new Dimension(width, 0);
        // A printable separator such as '|' stays at the end of its paragraph; a control character
        // such as the newline is dropped.
        boolean retainChar = !Character.isISOControl(newlineChar);

        if (text != null) {
            {
                text = adjustString(text);
                Vector paragraphs = new Vector();

                // With a null strings a private vector collects the lines, so the caller gets only
                // the size.
                if (strings == null) {
                    strings = new Vector();
                }

                layoutParam param =
                    new layoutParam(text, font, lineSpacing, width);

                int keyIndex = layoutKeys.indexOf(param);

                if (keyIndex < 0) {
                    // Build list of paragraphs to process
                    int lastIndex = -1;
                    // lastIndex starts at -1 and is bumped before each search, so each paragraph
                    // begins just after the previous separator. Example: ab, newline, cd gives ab
                    // and cd; ab|cd with '|' gives ab| and cd; a trailing separator yields a final
                    // empty paragraph.
                    int paraIndex;
                    do {
                        lastIndex++;
                        paraIndex = text.indexOf(newlineChar, lastIndex);
                        if (paraIndex >= 0) {
                            if (retainChar) {
                                paragraphs.addElement(text.substring(lastIndex,
                                        paraIndex + 1));
                            } else {
                                paragraphs.addElement(text.substring(lastIndex,
                                        paraIndex));
                            }
                        } else {
                            paragraphs.addElement(text.substring(lastIndex));
                        }
                        lastIndex = paraIndex;
                    } while (paraIndex >= 0);

                    String str;
                    String paragraph = null;
                    Vector lines = new Vector();

                    // define font parameters
                    FontMetrics metrics;
                    // With no Graphics at hand, a non-JFont is measured through the default
                    // Toolkit.
                    if (font instanceof JFont) {
                        metrics = ((JFont) font).getFontMetrics();
                    } else {
                        metrics =
                                Toolkit.getDefaultToolkit().getFontMetrics(font);
                    }
                    int lineHeight = metrics.getHeight() +
                            (lineSpacing > 0 ? lineSpacing : 0);
                    int desiredWidth = 0;
                    int paragraphSize = paragraphs.size();
                    for (int paraCount = 0; paraCount < paragraphSize;
                                     paraCount++) {
                        Vector toWidthVector = lineBreaker((String)
                                paragraphs.elementAt(paraCount),
                                width, metrics);
                        for (int index = 0; index < toWidthVector.size();
                                         index++) {
                            str = (String) toWidthVector.elementAt(index);
                            int stringWidth = metrics.stringWidth(str);
                            // Only lines that fit count toward the width, so an unbreakable piece
                            // wider than width still adds a line but not its width.
                            if (stringWidth <= width) {
                                desiredWidth = Math.max(stringWidth,
                                        desiredWidth);
                            }
                            lines.addElement(str);
                            strings.addElement(str);
                        }
                    }
                    // Height is one line pitch per line, minus the leading and spacing after the
                    // last line: font height 15, leading 1, spacing 2 and 3 lines give 17 * 3 - 1
                    // - 2 = 48.
                    desiredDimension = new Dimension(desiredWidth,
                            lineHeight * lines.size() - metrics.getLeading() -
                            lineSpacing);
                    // Same least-recently-used eviction as adjustString, applied to both layout
                    // vectors together.
                    if (layoutKeys.size() == 20) {
                        layoutKeys.removeElementAt(19);
                        layoutValues.removeElementAt(19);
                    }
                    layoutKeys.insertElementAt(param, 0);
                    // The Dimension stored here is the object returned now, and the same object is
                    // returned on every later hit.
                    layoutValues.insertElementAt(new Object[] {
                                                 lines, desiredDimension}, 0);
                } else {
                    // Cache hit: the pair moves to the front and the cached lines are appended to
                    // strings in order.
                    layoutKeys.removeElementAt(keyIndex);
                    layoutKeys.insertElementAt(param, 0);
                    Object[] aux = (Object[]) layoutValues.elementAt(keyIndex);
                    layoutValues.removeElementAt(keyIndex);
                    layoutValues.insertElementAt(aux, 0);
                    Vector aux2 = (Vector) aux[0];
                    for (int count = 0; count < aux2.size(); count++) {
                        strings.addElement(aux2.elementAt(count));
                    }
                    desiredDimension = (Dimension) aux[1];
                }
            }
        }

        return desiredDimension;
    }

    /**
     * Given a rectangle size, take a string and come up with the
     * maximum number of characters that will fit on one line.
     * Add that one line to the vector, remove that from the string
     * then repeat until entire string is placed in the vector.
     *
     * @param text String
     * @param maxWidth int string rendering space width allowed
     * @param metrics FontMetrics font string metrics mathematics
     * @return Vector
     */

    public static Vector lineBreaker(String text, int maxWidth,
                                     FontMetrics metrics) {
        Vector v = new Vector();
        // Text of at most one character, or text that already fits, comes back as one element;
        // empty text gives one empty string, and null text throws.
        if (text.length() > 1) {
            if (metrics.stringWidth(text) > maxWidth) {
                // getWidths gives the advances of the first 256 characters; their integer average
                // yields a first guess of characters per line. If that average is 0, the double
                // division gives infinity, the cast gives Integer.MAX_VALUE, and the guess falls
                // back to the text length.
                int widths[] = metrics.getWidths();
                int totalw = 0;
                for (int i = 0; i < widths.length; i++) {
                    totalw += widths[i];
                }
                int characters = (int) ((double) maxWidth / (totalw /
                        256));
                while (true) {
                    int charmaxWidth = text.length();
                    if (characters < charmaxWidth) {
                        charmaxWidth = characters;
                    }
                    // Grow the prefix while it is narrower than maxWidth, then shrink it while it
                    // is wider, ending on the longest prefix no wider than maxWidth.
                    while (metrics.stringWidth(text.substring(0, charmaxWidth)) < maxWidth
                           && charmaxWidth < text.length()) {
                        charmaxWidth++;
                    }
                    while (metrics.stringWidth(text.substring(0, charmaxWidth)) > maxWidth
                           && charmaxWidth > 0) {
                        charmaxWidth--;
                    }
                    int space = charmaxWidth;
                    // Back off to the last break character inside that prefix, which stays at the
                    // end of the line. Example: if "hello wor" fits, the line becomes "hello " and
                    // "world foo" is carried on.
                    while (space > 0 && !isBreakChar(text.charAt(space - 1))) {
                        space--;
                    }
                    // With no break character the line is cut at the fitting prefix, or after one
                    // character when not even one fits, so text always gets shorter.
                    if (space == 0) {
                        // always take at least one character so the text shrinks
                        space = Math.max(charmaxWidth, 1);
                    }
                    String sub = text.substring(0, space);
                    v.addElement(sub);

                    text = text.substring(space);
                    int width = metrics.stringWidth(text);
                    // Stop once the remainder fits or has at most one character; the remainder is
                    // then added as the last line.
                    if (width <= maxWidth || text.length() <= 1) {
                        break;
                    }
                }

                if (text.length() > 0) {
                    v.addElement(text);
                }
            } else {
                v.addElement(text);
            }
        } else {
            v.addElement(text);
        }
        return v;
    }

    /**
     * Is the character a line break character
     */
    private static boolean isBreakChar(char c) {
        boolean result = false;
        int cc = Character.getType(c);
        // Lines may break after whitespace, dashes and hyphens, closing brackets, other
        // punctuation such as periods and commas, and paragraph separators.
        if (Character.isWhitespace(c) ||
            cc == Character.DASH_PUNCTUATION ||
            cc == Character.END_PUNCTUATION ||
            cc == Character.OTHER_PUNCTUATION ||
            cc == Character.PARAGRAPH_SEPARATOR) {
            result = true;
        }
        return result;
    }

    private static boolean isGraphics2D(Graphics g) {

        // Walks g's class and its superclasses, comparing names with java.awt.Graphics2D, so any
        // subclass counts and a plain Graphics does not; a null g throws.
        Class cls = g.getClass();
        boolean iw2D = false;
        do {
            iw2D = cls.getName().equals("java.awt.Graphics2D");
            if (!iw2D) {
                cls = cls.getSuperclass();
            }
        } while (!iw2D && cls != null);

        return iw2D;
    }

    /**
     * Method draws ellipse in standard or enhanced mode
     * (if graphics context is Graphics2D)
     *
     * @param g - Graphics
     * @param x - int
     * @param y - int
     * @param width - int
     * @param height - int
     * @param fillColor - Color
     * @param borderColor - Color
     * @param borderThickness - int
     * @param borderStyle - int
     */
    public static void drawOval(Graphics g,
                                int x, int y,
                                int width, int height,
                                Color fillColor,
                                Color borderColor, int borderThickness, int borderStyle) {
        // Graphics2D contexts go to Painter2D; others get nested ovals from drawOvalFallback.
        if (isGraphics2D(g)) {
            Painter2D.drawOval(g, x, y, width, height, fillColor, borderColor,
                               borderThickness, borderStyle);
        } else {
            drawOvalFallback(g, x, y, width, height, fillColor, borderColor,
                             borderThickness, borderStyle);
        }
    }

    /**
     * Fills the wedge, then strokes the border as thickness nested arcs, each inset one pixel on
     * every side; the - 1 on each size allows for drawArc covering width + 1 pixels.
     */
    private static void drawArcFallback(Graphics g,
                                        int x, int y, int width, int height,
                                        Color fillColor,
                                        Color borderColor,
                                        int borderThickness, int borderStyle,
                                        int start, int arc) {

        // fill back arc area if not transparent
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillArc(x, y, width, height, start, arc);
        }

        if (borderStyle != NONE_LINE && borderColor != null && !borderColor.equals(fillColor)) {
            g.setColor(borderColor);
            for (int i = 0; i < borderThickness; i++) {
                g.drawArc(x + i, y + i, width - 2 * i - 1, height - 2 *
                          i - 1, start, arc);
            }
        }
    }

    /**
     * Method overlays the non-transparent pixels of image2 onto image1
     *
     * @param image1 Image
     * @param image2 Image
     * @return Image
     */
    public static Image mergeImage(Image image1, Image image2) {

        // The observer asks for more updates until the image is complete, aborted or in error.
        // Sizes are read only once, so both images are expected to report them straight away.
        ImageObserver io = new ImageObserver() {
            public boolean imageUpdate(Image img, int infoflags,
                                       int x, int y, int width, int height) {
                return (infoflags & (ALLBITS | ABORT | ERROR)) == 0;
            }
        };

        int iw1 = image1.getWidth(io);
        int ih1 = image1.getHeight(io);
        int iw2 = image2.getWidth(io);
        int ih2 = image2.getHeight(io);
        // Only the top-left overlap is merged, and the result keeps image1's size. Example: a
        // 100x50 image1 and a 40x80 image2 merge a 40x50 region.
        int w = Math.min(iw1, iw2);
        int h = Math.min(ih1, ih2);

        // merge both image arrays according to curent alpha
        int[] ia1 = new int[iw1 * ih1];
        // ia1 rows are iw1 pixels long and ia2 rows w pixels long; the index arithmetic in the
        // loop below relies on those strides.
        int[] ia2 = new int[w * h];

        try {
            new PixelGrabber(image1, 0, 0, iw1, ih1, ia1, 0, iw1).grabPixels();
            new PixelGrabber(image2, 0, 0, w, h, ia2, 0, w).grabPixels();
        } catch (InterruptedException ie) {
            // On interrupt the flag is restored and image1 is returned unmerged.
            Thread.currentThread().interrupt();
            return image1;
        }

        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                int value = ia2[dy * w + dx];
                // Any pixel with nonzero alpha replaces the one beneath it as is; partly
                // transparent pixels are copied, not blended.
                int alpha = (value >> 24) & 0xFF;
                if (alpha != 0) { // if is not a transparent
                    ia1[dy * iw1 + dx] = value;
                }
            }
        }
        // The result is a new image built from the pixel array; image1 itself is not changed.
        return Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(iw1, ih1, ia1, 0, iw1));
    }

    public static void drawBox(Graphics g,
                               int x, int y,
                               int width, int height,
                               Color fillColor,
                               Color borderColor, int borderThickness, int borderStyle) {
        // Graphics2D contexts go to Painter2D; others to drawBoxFallback.
        if (isGraphics2D(g)) {
            Painter2D.drawBox(g, x, y, width, height, fillColor, borderColor,
                              borderThickness, borderStyle);
        } else {
            drawBoxFallback(g, x, y, width, height, fillColor, borderColor,
                            borderThickness, borderStyle);
        }
    }

    private static void drawOvalFallback(Graphics g,
                                         int x, int y, int width, int height,
                                         Color fillColor,
                                         Color borderColor,
                                         int borderThickness, int borderStyle) {

        // fill back oval area if not transparent
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillOval(x, y, width, height);
        }

        // Same nested-outline border as drawArcFallback, using ovals.
        if (borderStyle != NONE_LINE && borderColor != null && !borderColor.equals(fillColor)) {
            g.setColor(borderColor);
            for (int i = 0; i < borderThickness; i++) {
                g.drawOval(x + i, y + i, width - 2 * i - 1, height - 2 *
                           i - 1);
            }
        }
    }

    /**
     * Main line layout method. Used widely in text processing. Stores results of layout to the
     * parameter 'strings' and returns Dimension of this layout.
     * @param strings Vector - string storage
     * @param text String - multiline text block
     * @param width int
     * @param font Font
     * @param newlineChar char
     * @return Dimension
     */
    public static Dimension layoutText(Vector strings, String text,
                                       int width, Font font, char newlineChar) {
        // Uses a line spacing of 0.
        return layoutText(strings, text, 0, width, font, newlineChar);
    }

    /**
     * Main line layout method. Used widely in text processing. Stores results of layout to the
     * parameter 'strings' and returns Dimension of this layout.
     * @param strings Vector - strings storage
     * @param text String - multiline string
     * @param width int - layout width
     * @param font Font - base laout font
     * @return Dimension - resulting width and height fo the layout
     */
    public static Dimension layoutText(Vector strings, String text,
                                       int width, Font font) {
        // Uses a line spacing of 0 and WRAPCHAR as the separator.
        return layoutText(strings, text, 0, width, font, WRAPCHAR);
    }

    /**
     * Method stores the wrapped lines of the given text into 'strings'
     * and returns the screen dimension of the layout for the given Font.
     *
     * @param strings Vector strings storage
     * @param text String wrappable text
     * @param addHeight int additional line spacing
     * @param width int wrap width
     * @param font Font layout font
     * @return Dimension
     */
    public static Dimension layoutText(Vector strings, String text,
                                       int addHeight, int width, Font font) {
        // Uses WRAPCHAR as the separator.
        return layoutText(strings, text, addHeight, width, font, WRAPCHAR);
    }

    public static Dimension layoutText(Vector strings,
                                       String text,
                                       int lineSpacing, int width,
                                       Font font, char newlineChar) {
        // Every layoutText overload ends here, so all of them share the layout cache.
        return layoutTextImpl(strings, text, lineSpacing, width, font,
                              newlineChar);
    }

    private static void drawRoundBoxFallback(Graphics g,
                                             int x, int y, int width, int height,
                                             Color fillColor,
                                             Color borderColor,
                                             int borderThickness, int borderStyle, int arc) {

        // fill back round rectangle area if not transparent
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRoundRect(x, y, width, height, arc, arc);
        }

        if (borderStyle != NONE_LINE && borderColor != null && !borderColor.equals(fillColor)) {
            g.setColor(borderColor);
            for (int i = 0; i < borderThickness; i++) {
                // Each nested outline also shrinks its corner arc by one pixel, so the inner
                // outlines follow the outer curve.
                g.drawRoundRect(x + i, y + i, width - 2 * i - 1, height - 2 *
                                i - 1, arc - i, arc - i);
            }
        }
    }

    public static void drawText(Graphics g, Rectangle rect, String text,
                                Font font, Color color, boolean wrapText, boolean underlined,
                                boolean strikedOut, int horzAlign, char newlineChar) {
        // Overloads without vertAlign pass horzAlign for both alignments; those without
        // lineSpacing use 0, and those without newlineChar use WRAPCHAR.
        drawText(g, rect, 0, text, font, color, wrapText, underlined,
                 strikedOut, horzAlign, horzAlign, newlineChar);
    }

    public static void drawText(Graphics g, Rectangle rect, int lineSpacing,
                                String text, Font font, Color color, boolean wrapText,
                                boolean underlined, boolean strikedOut,
                                int horzAlign, char newlineChar) {
        drawText(g, rect, lineSpacing, text, font, color, wrapText, underlined,
                 strikedOut, horzAlign, horzAlign, newlineChar);
    }

    public static void drawText(Graphics g, Rectangle rect,
                                String text, Font font, Color color, boolean wrapText,
                                boolean underlined, boolean strikedOut, int horzAlign) {
        drawText(g, rect, 0, text, font, color, wrapText, underlined,
                 strikedOut, horzAlign, horzAlign, WRAPCHAR);
    }

    public static void drawText(Graphics g, Rectangle rect,
                                int lineSpacing,
                                String text, Font font, Color color, boolean wrapText,
                                boolean underlined, boolean strikedOut,
                                int horzAlign) {
        drawText(g, rect, lineSpacing, text, font, color, wrapText, underlined,
                 strikedOut, horzAlign, horzAlign, WRAPCHAR);
    }

    public static void drawText(Graphics g, Rectangle rect, int lineSpacing,
                                String text, Font font, Color color, boolean wrapText,
                                boolean underlined, boolean strikedOut, int horzAlign, int vertAlign,
                                char newlineChar) {


        // Painter2D draws the text only when the font is not a JFont and g is a Graphics2D; a
        // JFont always goes to drawTextLayout, which takes its metrics from the font.
        if (!(font instanceof JFont) && isGraphics2D(g)) {
            Painter2D.drawText(g, rect, lineSpacing, text, font, color, wrapText,
                               underlined, strikedOut, horzAlign, vertAlign, newlineChar);
        } else {
            drawTextLayout(g, rect, lineSpacing, text, font, color, wrapText,
                           underlined, strikedOut, horzAlign, vertAlign, newlineChar);
        }
    }

    public static void drawText(Graphics g, String text, int x, int y) {
        // Empty text draws nothing, and null text throws. The choice between Painter2D and
        // drawString follows g's current font, as in the overload above.
        if (text.length() > 0) {
            if (!(g.getFont() instanceof JFont) && isGraphics2D(g)) {
                Painter2D.drawText(g, text, x, y);
            } else {
                g.drawString(text, x, y);
            }
        }
    }

}
