/*
 * Draws anti-aliased lines, filled or outlined ovals, arcs and boxes, single-line text, and
 * aligned, wrapped and decorated text on a Graphics that must be a Graphics2D. Each shape method
 * moves its bounds inward by half the pen width so the centred stroke stays inside the given box.
 * It then fills with the brush and strokes with the pen from getStroke. Every method saves the
 * rendering hints first and restores them last; colour, stroke and font set here stay on the
 * Graphics afterwards.
 */
package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Vector;

public class Painter2D implements PainterConstants {

    private static boolean isInTransformedContext = false, notPerColorAlpha = false;

	/**
	 * A null colour draws nothing. The line runs exactly between the two points with butt caps, so
	 * it gets none of the inset the closed shapes use.
	 */
	public static void drawLine(Graphics g, float startX, float startY, float endX, float endY, Color color, float penWidth, int penStyle) {
		if (color == null)return;
		Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
       	g2.setColor(color);
        g2.setStroke(getStroke(penStyle, penWidth));
        g2.draw(new Line2D.Float(startX, startY, endX, endY));
        g2.setRenderingHints(originalHints);
	}
	public static void drawOval(Graphics g, float x, float y, float width, float height, Color brush, Color pen, float penWidth, int penStyle) {
		Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Half the pen width pulls each edge inward: x=0, width=20 and penWidth=4 give an oval at
        // 2 with width 16, whose 4-pixel stroke then covers 0 to 20.
        float pw = penWidth / 2;
        Ellipse2D.Float oval = new Ellipse2D.Float(x + pw, y + pw, width - 2 * pw, height - 2 * pw);
        if (brush != null) {
	       	g2.setColor(brush);
	       	g2.fill(oval);
        }
        // No outline is drawn for NONE_LINE, a null pen, or a pen equal to the brush, since it
        // would not show against the fill. Width and height lose one more pixel so the right and
        // bottom edges stay inside, because an AWT outline of width w covers w+1 pixels.
        if (penStyle != NONE_LINE && pen != null && !pen.equals(brush)) {
        	oval.width -= 1;
	        oval.height -= 1;
	   	    g2.setColor(pen);
	        g2.setStroke(getStroke(penStyle, penWidth));
	        g2.draw(oval);		        
        }
        g2.setRenderingHints(originalHints);
	}
	public static void drawArc(Graphics g, float x, float y, float width, float height, Color brush, Color pen, float penWidth, int penStyle, float angleStart, float angleExtent) {
		Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float pw = penWidth / 2;
        // Angles are in degrees, as Arc2D takes them. With OPEN closure the fill covers the area
        // between the arc and its chord, while the outline traces only the curve.
        Arc2D.Float arc = new Arc2D.Float(x + pw, y + pw, width - 2 * pw, height - 2 * pw, angleStart, angleExtent, Arc2D.OPEN);
        if (brush != null) {
	       	g2.setColor(brush);
	       	g2.fill(arc);
        }
        if (penStyle != NONE_LINE && pen != null && !pen.equals(brush)) {
        	arc.width -= 1;
	        arc.height -= 1;
	   	    g2.setColor(pen);
	        g2.setStroke(getStroke(penStyle, penWidth));
	        g2.draw(arc);		        
        }
        g2.setRenderingHints(originalHints);
	}
	public static void drawRoundBox(Graphics g, float x, float y, float width, float height, Color brush, Color pen, float penWidth, int penStyle, int roundsize) {
		Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float pw = penWidth / 2;
        // roundsize is both the width and the height of the corner arcs; the inset and outline
        // steps match drawOval.
        RoundRectangle2D.Float box = new RoundRectangle2D.Float(x + pw, y + pw, width - 2 * pw, height - 2 * pw, roundsize, roundsize);
        if (brush != null) {
	       	g2.setColor(brush);
	       	g2.fill(box);
        }
        if (penStyle != NONE_LINE && pen != null && !pen.equals(brush)) {
        	box.width -= 1;
	        box.height -= 1;
	   	    g2.setColor(pen);
	        g2.setStroke(getStroke(penStyle, penWidth));
	        g2.draw(box);		        
        }
        g2.setRenderingHints(originalHints);
	}
	public static void drawBox(Graphics g, float x, float y, float width, float height, Color brush, Color pen, float penWidth, int penStyle) {
		Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float pw = penWidth / 2;
        Rectangle2D.Float box = new Rectangle2D.Float(x + pw, y + pw, width - 2 * pw, height - 2 * pw);
        if (brush != null) {
	       	g2.setColor(brush);
	       	g2.fill(box);
        }
        if (penStyle != NONE_LINE && pen != null  && !pen.equals(brush)) {
        	box.width -= 1;
	        box.height -= 1;
	   	    g2.setColor(pen);
	        g2.setStroke(getStroke(penStyle, penWidth));
	        g2.draw(box);		        
        }
        g2.setRenderingHints(originalHints);
	}

	/**
	 * Maps a line style to a BasicStroke with butt caps and mitre joins; NONE_LINE, DOUBLE_LINE
	 * and any other value give null. Dash arrays alternate drawn and skipped lengths: dashed is 10
	 * on and 5 off, dotted is a pen-width dot then 6 off, and dash-dot is 10, 5, a pen-width dot,
	 * then 5.
	 */
	private static Stroke getStroke(int penstyle, float penwidth) {
		Stroke stroke = null;
		switch(penstyle) {
		case SOLID_LINE: stroke = new BasicStroke(penwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);break;
		case DASHED_LINE: stroke = new BasicStroke(penwidth, 
	    						BasicStroke.CAP_BUTT,
	    						BasicStroke.JOIN_MITER,
	    						10.0f, new float[] { 10.0f, 5.0f }, 0.0f);
			break;
		case DOTTED_LINE:  stroke = new BasicStroke(penwidth,
	    						BasicStroke.CAP_BUTT,
	    						BasicStroke.JOIN_MITER,
	    						10.0f, new float[] { penwidth, 6.0f }, 0.0f);
			break;
		case DASHDOT_LINE: stroke = new BasicStroke(penwidth,
	    						BasicStroke.CAP_BUTT,
	    						BasicStroke.JOIN_MITER,
	    						10.0f, new float[] { 10.0f, 5.0f, penwidth, 5.0f }, 0.0f);
			break;
		}
		return stroke;
	}

    /**
     * Draws text with its baseline at x, y in g's current font and colour, with text anti-aliasing
     * off; an empty string draws nothing. The font is applied as text attributes: face name, size,
     * bold weight and oblique posture.
     */
    public static void drawText(Graphics g, String text, int x, int y) {
    	if(text.length() > 0){
			Graphics2D g2 = (Graphics2D) g;
	        RenderingHints originalHints = g2.getRenderingHints();
	        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

			Font f = g.getFont();

	        AttributedString astring = new AttributedString(text);
	        astring.addAttribute(TextAttribute.FAMILY, f.getFontName());
	        astring.addAttribute(TextAttribute.SIZE, new Float(f.getSize2D()));        
	        int exattr = f.getStyle();
	        if((exattr & Font.BOLD) != 0)
	        	astring.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
	        if((exattr & Font.ITALIC) != 0)
	        	astring.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
	        g2.drawString(astring.getIterator(), x, y);

	        g2.setRenderingHints(originalHints);
    	}
    }
    /**
     * Lays text out inside rect and draws it in fontcolor; null or empty text or a null colour
     * draws nothing. A positive rotangle is added as extra space between lines. When the text
     * block overflows rect in either direction, ellipsismode replaces textalign, so it is read as
     * an ALIGN_ code too.
     */
    public static void drawText(Graphics g, Rectangle rect, int rotangle, String text, Font f, Color fontcolor, boolean MultiLine, 
    	boolean Underline, boolean StrikeOut, int textalign, int ellipsismode, char EllipsisChar) {

    	if(text == null || text.length() <= 0 || fontcolor == null) 
    		return;
    	Graphics2D g2 = (Graphics2D) g;
        RenderingHints originalHints = g2.getRenderingHints();
        
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		g2.setFont(f);
		FontMetrics fm = g2.getFontMetrics();
		int cellheight = fm.getMaxAscent() + fm.getMaxDescent();
		Dimension sizefText = null;

		int y = rotangle > 0 ? rotangle : 0;
		// extra spacing between lines
		int cm = y;
		
        Vector linetext = new Vector();
        
		// In multi-line mode Painter.layoutText fills linetext for the available width and returns
		// the block size. Otherwise the adjusted string is the only line, and its size comes from
		// the font metrics.
		if(MultiLine){
			sizefText = Painter.layoutText(linetext, text, y, rect.width, f, EllipsisChar);
		} else {
			String t = Painter.adjustString(text);
			linetext.addElement(t);
			sizefText = new Dimension(fm.stringWidth(t), cellheight);
		}
		if(sizefText.width > rect.width || sizefText.height > rect.height) textalign = ellipsismode;
		
		
		// Sets the top of the block. Centre rows split the spare height, so rect.y=10, height=50
		// and a 20-pixel block start at 25. Bottom rows start at 40, and all other codes start at
		// rect.y. A block taller than rect starts above rect.y when centred or bottom-aligned.
		switch(textalign) {
			case ALIGN_LEFTCENTER:
			case ALIGN_CENTERCENTER:
			case ALIGN_RIGHTCENTER:
				y = rect.y + (rect.height - sizefText.height) / 2;
				break;
			case ALIGN_LEFTBOTTOM:
			case ALIGN_CENTERBOTTOM:
			case ALIGN_RIGHTBOTTOM:
				y = rect.y + (rect.height - sizefText.height) ;
				break;
			default: 
				y = rect.y;
		}


		int di = fm.getMaxAscent();
		// Full step from one line to the next: maxAscent + leading + maxDescent + the extra
		// spacing.
		int LineSpacing = di + fm.getLeading() + fm.getMaxDescent() + cm;
		g2.setColor(fontcolor);

		// Drawing stops once a line would start at or below rect's bottom, but the last line drawn
		// may still extend past it.
		for(int p = 0; p < linetext.size() && y < rect.y + rect.height; ++p) {
			// Baseline of this line. A line whose baseline is at or above the top of the Graphics
			// is not drawn but still moves y on.
			int ytopOrg = y + di;

			if (ytopOrg > 0) { 
	            String linestr = (String)linetext.elementAt(p);
	            if(linestr.length() > 0) {
	            
				Rectangle boundsTR;
				boundsTR = new Rectangle(0, 0, fm.stringWidth(linestr), cellheight);
					
				int xleftOrg = 0;
				// Centre codes split the spare width, right codes leave one pixel free at the
				// right edge, and all others start at rect.x.
				switch(textalign) {
					case ALIGN_CENTERTOP:
					case ALIGN_CENTERCENTER:
					case ALIGN_CENTERBOTTOM:
						xleftOrg = (rect.width - boundsTR.width) / 2;
						break;
					case ALIGN_RIGHTTOP:
					case ALIGN_RIGHTCENTER:
					case ALIGN_RIGHTBOTTOM:
						xleftOrg = rect.width - boundsTR.width - 1;
						break;
				}
				xleftOrg += rect.x;

		        AttributedString astring = new AttributedString(linestr);
		        astring.addAttribute(TextAttribute.FAMILY, f.getFontName());
		        astring.addAttribute(TextAttribute.SIZE, new Float(f.getSize2D()));        
		        int exattr = f.getStyle();
		        if((exattr & Font.BOLD) != 0)
		        	astring.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		        if((exattr & Font.ITALIC) != 0)
		        	astring.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
				  g2.drawString(astring.getIterator(), xleftOrg, ytopOrg);

				// Thickness scales with point size, with bold adding 2: size 12 gives 1, bold 18
				// gives 2, and it is never below 1. The underline sits 2 pixels below the
				// baseline; the strike-out sits about half the ascent above it.
				int linewidth = Math.max((f.getSize() + (f.isBold() ? 2 : 0)) / 10 , 1);
				if(Underline)
					g2.fillRect(xleftOrg, ytopOrg + 2, boundsTR.width, linewidth);
				if(StrikeOut)
					g2.fillRect(xleftOrg, ytopOrg - fm.getAscent() / 2 + 1, boundsTR.width, linewidth);
	            }
			}

			// Equals y + LineSpacing: ascent 10, descent 3, leading 1 and extra 2 move each line
			// down 16 pixels.
			y = ytopOrg + (LineSpacing - di);
		}

        g2.setRenderingHints(originalHints);
    }
}
