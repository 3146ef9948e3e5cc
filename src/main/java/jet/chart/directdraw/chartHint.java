/*
 * Shows a single line of bold black text as a component placed at an offset from a given point.
 * showHint stores the text and sets the bounds that paint later draws into.
 */
package jet.chart.directdraw;

import guitools.toolkit.TComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class chartHint extends TComponent {
	private String text;
	private int offx, offy;

	public chartHint(Point offset) {
		offx = offset.x;
		offy = offset.y;
		setFont(new Font("dialog", Font.BOLD, 24));
		setForeground(Color.black);
	}

	public void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(getForeground());
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

		// Puts the baseline one descent above the bottom edge, so the whole glyph fits inside the
		// bounds.
		g.drawString(text, 0, size.height - fm.getDescent());
	}

	/**
	 * Sizes the component to the text and places its bottom edge at y + offy. With offset (5,-5)
	 * and y = 100, the bottom lands at 95.
	 */
	public Rectangle showHint(String text, int x, int y) {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		int height = fm.getHeight();
		int newx = x + offx;
		int newy = y + (offy - height);
		int width = fm.stringWidth(text);

		this.text = text;

		setBounds(newx, newy, width, height);
		return new Rectangle(newx, newy, width, height);
	}
}
