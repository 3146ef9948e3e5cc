package jet.chart;

import com.mirevo.awt.JFont;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.chart.directdraw.chartComponent;
import jet.chart.directdraw.chartConst;

/**
 * A caption of a chart: one line of text, centred inside the border, in the owner's font and
 * foreground.
 */
public class graphLabel extends chartComponent
{
	private String text = "";

	public graphLabel(Component owner)
	{
		super(owner);
	}

	/**
	 * A null text is taken as empty.
	 */
	public void setText(String text)
	{
		this.text = (text == null) ? "" : text;
	}

	private FontMetrics getMetrics()
	{
		Font f = owner.getFont();
		return (f instanceof JFont) ? ((JFont) f).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		FontMetrics fm = getMetrics();
		Rectangle area = getShowArea();
		g.setFont(owner.getFont());
		g.setColor(owner.getForeground());
		g.drawString(text,area.x + (area.width - fm.stringWidth(text)) / 2,
			area.y + (area.height - fm.getHeight()) / 2 + fm.getAscent());
	}

	/**
	 * The text with the padding and the border width on each side; nothing for an empty text, so
	 * the layout leaves no room for it.
	 */
	public Dimension getPreferredSize()
	{
		if(text.length() == 0)
			return new Dimension(0,0);
		FontMetrics fm = getMetrics();
		int margin = ((getBorder() & chartConst.widthmask) + chartConst.padding) * 2;
		return new Dimension(fm.stringWidth(text) + margin,fm.getHeight() + margin);
	}
}
