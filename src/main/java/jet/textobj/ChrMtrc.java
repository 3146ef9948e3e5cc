/*
 * Holds one font resolved through FontSets from a name, style and point size, together with its
 * metrics copied into public fields so layout and painting can read them directly. Colors are
 * looked up through the template that created it.
 */
package jet.textobj;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import jet.util.FontSets;

public class ChrMtrc {
	public FontMetrics fontMetrics;
	public Font font;
	public String fontname;
	public int fontsize;
	public int fontstyle;
	public int leading;
	public int ascent;
	public int descent;
	public int maxAscent;
	public int maxDescent;
	public int maxAdvance;
	public int height;
	public ChrMtrcTmpl mtrcTmpl;
	public ChrMtrc(ChrMtrcTmpl template, String fontname, int style, int fontsize, Toolkit toolkit) {
		mtrcTmpl = template;
		this.fontname = fontname;
		this.fontsize = fontsize;
		this.fontstyle = style;
		font = FontSets.getFont(fontname, style, fontsize);
		// A JFont supplies its own metrics; any other font is measured through the AWT toolkit.
		if (font instanceof JFont) {
			fontMetrics = ((JFont) font).getFontMetrics();
		}
		else {
			fontMetrics = toolkit.getFontMetrics(font);
		}
		leading = fontMetrics.getLeading();
		ascent = fontMetrics.getAscent();
		descent = fontMetrics.getDescent();
		maxAscent = fontMetrics.getMaxAscent();
		maxDescent = fontMetrics.getMaxDescent();
		maxAdvance = fontMetrics.getMaxAdvance();
		// height covers maximum ascent plus maximum descent and leaves out leading; holders use it
		// as their minimum line height.
		height = maxAscent + maxDescent;
	}
	public final Color getColor(int i) {
		return mtrcTmpl.getColor(i);
	}
}
