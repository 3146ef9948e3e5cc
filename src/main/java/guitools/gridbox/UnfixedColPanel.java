/*
 * Fills the blank area to the right of the grid's last column and forwards mouse releases and
 * moves there to the GridBox. When the grid's S_DRAW_GRID_IN_BLANK status is set, it also
 * continues the grid into this area. Horizontal lines follow the row heights of the fixed rows
 * first and then the rows from the top visible row. Vertical lines are spaced 50 px apart.
 */
package guitools.gridbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This object is assigned to the rectangle which is in the right of the last column.
 */
class UnfixedColPanel extends Panel implements MouseListener,
        MouseMotionListener {
    private GridBox gridBox = null;

    public synchronized void mouseClicked(MouseEvent evt) {
    }

    public synchronized void mousePressed(MouseEvent evt) {
    }

    public synchronized void mouseDragged(MouseEvent evt) {
    }

    public UnfixedColPanel(GridBox gridBox) {
        this.gridBox = gridBox;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public synchronized void mouseReleased(MouseEvent evt) {
        gridBox.mouseUp(this, evt, evt.getX(), evt.getY());
    }

    public synchronized void mouseMoved(MouseEvent evt) {
        gridBox.mouseMove(this, evt, evt.getX(), evt.getY());
    }

    public synchronized void paint(Graphics g) {
        if (gridBox.isStatusSet(GridBox.S_DRAW_GRID_IN_BLANK)) {
            int nCols = gridBox.numberOfColumns();

            // With no columns the grid starts at x=0. Otherwise it starts at the right edge of the
            // last column, in this panel's coordinates as used here.
            int nPaintX = 0;
            Dimension dim = this.getSize();

            if (nCols > 0) {
                // There is some columns either fixed or unfixed.
                Component col = gridBox.getColumn(nCols - 1);
                nPaintX = col.getLocation().x + col.getSize().width;
            }

            if (nPaintX >= dim.width) {
                return;
            }

            int nRight = dim.width;

            int nPaintedRows = 0;
            int nRowsToPaint = gridBox.numberOfRowsOnScreen(false);

            // Lines start one pixel above the title bottom and step down by each row's height.
            // Fixed rows are drawn first, then rows from getTopRowIndex on, until
            // numberOfRowsOnScreen(false) lines are drawn.
            int nPaintY = gridBox.getTitleHeight() - 1;
            g.setColor(Color.gray);
            g.drawLine(nPaintX, nPaintY, nRight, nPaintY);

            int nStart = 0;

            if (nPaintedRows < nRowsToPaint) {
                for (int nCount = gridBox.getFixedRowCount(); (nPaintedRows < nRowsToPaint) &&
                        (nStart < nCount); nStart++) {
                    nPaintY += gridBox.getRowHeight(nStart);
                    nPaintedRows++;
                    g.drawLine(nPaintX, nPaintY, nRight, nPaintY);
                }

                nStart = gridBox.getTopRowIndex();

                while (nPaintedRows < nRowsToPaint) {
                    nPaintY += gridBox.getRowHeight(nStart);
                    nPaintedRows++;
                    g.drawLine(nPaintX, nPaintY, nRight, nPaintY);
                    nStart++;
                }
            }

            // Example: if the last column ends at x=300 on a 420 px panel, vertical lines are
            // drawn at 350 and 400 and stop at 450. They run from the top down to the last
            // horizontal line.
            nStart = nPaintX + 50; // Padding from 1st Grid Line

            while (nStart < dim.width) {
                g.drawLine(nStart, 0, nStart, nPaintY);
                nStart += 50; // Column width
            }
        }
    }

    public synchronized void mouseEntered(MouseEvent evt) {
    }

    public synchronized void mouseExited(MouseEvent evt) {
    }

    /**
     * Drawing the same line twice in XOR mode erases it, so this can draw and later remove a
     * temporary line without repainting.
     */
    protected synchronized void drawXORLine(Color color, int x1, int y1, int x2,
            int y2) {
        Graphics g = this.getGraphics();

        if (g != null) {
            // A SystemColor is replaced by a plain Color with the same RGB value before XOR mode
            // is set.
            if (color instanceof SystemColor) {
                color = new Color(color.getRGB());
            }

            g.setXORMode(color);
            g.drawLine(x1, y1, x2, y2);
            g.setPaintMode();
            g.dispose();
        }
    }
}
