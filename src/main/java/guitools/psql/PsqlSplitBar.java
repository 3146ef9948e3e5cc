package guitools.psql;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The bar shown while the split between a PSQL's table view and its QBE view is dragged. While
 * dragged (bDarked) it is a dark line.
 */
public class PsqlSplitBar extends Canvas {
  public boolean bDarked = false;
  PSQL psql;

  public PsqlSplitBar(PSQL psql) {
    super();
    this.psql = psql;
    setBackground(PsqlTools.BACKGROUND);
  }

  public void paint(Graphics g) {
    if (bDarked)
      drawDarkLines();
    else {
      Dimension d = getSize();
      g.setColor(PsqlTools.BACKGROUND);
      g.fillRect(0, 0, d.width, d.height);
    }
  }

  public void drawDarkLines() {
    Graphics g = getGraphics();
    if (g == null)
      return;
    Dimension d = getSize();
    g.setColor(PsqlTools.DARK_BACKGROUND.darker());
    g.fillRect(0, 0, d.width, d.height);
    g.dispose();
  }
}
