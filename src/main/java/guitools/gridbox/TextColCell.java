/*
 * Paints a single text cell of a TextColumn. The highlight colours are used only when the row is
 * current and the column has highlighting on; otherwise the cell uses the column background. After
 * the text, a darker shade of the column background draws the cell's right and bottom edges, so
 * adjacent cells share one-pixel grid lines.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class TextColCell extends TextRow {
	TextColCell(GridBoxCol gridBoxCol, String text, GuiInputCreator creator) {
		super(gridBoxCol, text, creator);
	}

	public void paint(Graphics g) {
		if (g != null) {
			Point point = getLocation();
			int nHei = getWidth();
			int nHeight = getHeight();

			// Taken before any colour changes, this darker shade is used at the end for the grid
			// lines.
			Color backup = getColumn().getBackground().darker();

			if (isCurrent() && getColumn().isHighLight()) {
				g.setColor(UIResource.getColor("Background of Hightlited Text"));
				g.fillRect(point.x, point.y, nHei, nHeight);
				g.setColor(UIResource.getColor("Highlited Text Color"));
			} else {
				g.setColor(getColumn().getBackground());
				g.fillRect(point.x, point.y, nHei, nHeight);
				g.setColor(UIResource.getColor("Text Color"));
			}

			String s = getText();

			// The text is skipped when the cell is shorter than one line of the current font, so
			// clipped glyphs are never drawn.
			if ((s != null) && (s.length() != 0)
					&& (nHeight >= g.getFontMetrics().getHeight())) {
				// The baseline sits 5 px above the cell bottom and the text starts 4 px in. For a
				// cell at y=40 with height 20, the baseline is at y=55.
				g.drawString(s, point.x + 4, point.y + nHeight - 5);
			}

			g.setColor(backup);
			// The right grid line is drawn at x+nHei-1 and the bottom line at y+nHeight-1, the
			// last pixel column and row inside the cell.
			g.drawLine(point.x + nHei - 1, point.y, point.x + nHei - 1, point.y
					+ nHeight - 1);
			g.drawLine(point.x, point.y + nHeight - 1,
					point.x + nHei - 1, point.y + nHeight - 1);
		}
	}
}
