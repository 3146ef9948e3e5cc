package jet.chart;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import jet.chart.directdraw.chartConst;
import jet.chart.directdraw.chartLegend;

public class graphLegend extends chartLegend {
  public boolean showlegend = true;

  // the graphDataSets object
  private graphDataSets datasets = null;

  // mouse cursor of the owner component
  private Cursor savedCursor;

  // y position where the mouse was pressed
  private int dragStartY;

  // height of whole legend hierarchy
  private int legendHeight = -1;

  // group1 and group2 offsets when drag started
  private int startGroup1Offset, startGroup2Offset;

  private boolean hideinner, hideouter;

  // updates the legend strings and colors
  private void updateLegend() {
    if (datasets == null) {
      return;
    }
    // get name to color mapping
    String[] legendMark = datasets.getLegendMark();
    Color[] legendColor = datasets.getLegendColor();
    // hide inner or outer legends if necessary
    if (showlegend && (!hideinner || !hideouter)) {
      int ii = 0;
      // determine index of delimiter
      for (; ii < legendMark.length && !legendMark[ii].equals(""); ii++) {
        ;
      }
      // if  delimiter is found
      if (ii < legendMark.length) {
        // truncate  inner legend if necessary
        if (hideinner) {
          // Keeps only the entries before the separator.
          String[] lm = new String[ii];
          System.arraycopy(legendMark, 0, lm, 0, ii);
          legendMark = lm;
          Color[] lc = new Color[ii];
          System.arraycopy(legendColor, 0, lc, 0, ii);
          legendColor = lc;
        }
        // truncate  outer legend if necessary
        if (hideouter) {
          // Skips the separator itself, so only the entries after it stay.
          ii++;
          String[] lm = new String[legendMark.length - ii];
          System.arraycopy(legendMark, ii, lm, 0, lm.length);
          legendMark = lm;
          Color[] lc = new Color[legendMark.length];
          System.arraycopy(legendColor, ii, lc, 0, legendMark.length);
          legendColor = lc;
        }
      }
    }
    // update the legend
    setLegend(legendMark, legendColor);
  }

  // Public Methods
  public void setShowLegend(boolean aShowLegend, boolean aHideInner,
      boolean aHideOuter) {
    showlegend = aShowLegend;
    hideinner = aHideInner;
    hideouter = aHideOuter;
    updateLegend();
  }

  // constructor
  public graphLegend(Component align) {
    super(align);
    // Saved so the cursor can be restored when the mouse leaves.
    savedCursor = align.getCursor();
  }

  // handles mouse events
  public void processMouseEvent(MouseEvent e) {
    // datasets must be set before events arrive. Without anything to scroll, all events, including
    // cursor changes, are ignored.
    if (datasets.canScroll()) {
      switch (e.getID()) {
      // get start position
      case MouseEvent.MOUSE_PRESSED:
        dragStartY = e.getY();
        startGroup1Offset = datasets.getGroup1Offset();
        startGroup2Offset = datasets.getGroup2Offset();
        break;
      // scroll managed over here
      case MouseEvent.MOUSE_RELEASED:
        int mouseDY = e.getY() - dragStartY;
        // Vertical drags of 6 pixels or less do not scroll.
        if (Math.abs(mouseDY) > 6) {
          // An upward drag scrolls forward. A drag starting above legendHeight scrolls group2;
          // otherwise it scrolls group1.
          datasets.scrollLegend(mouseDY < 0, dragStartY < legendHeight);
          // check whether data has been changed in legend
          int newGroup1Offset = datasets.getGroup1Offset();
          int newGroup2Offset = datasets.getGroup2Offset();
          // if so, invalidate layout and re-repaint
          if ((newGroup1Offset != startGroup1Offset)
              || (newGroup2Offset != startGroup2Offset)) {
            // The legend and layout are refreshed only when an offset actually moved.
            updateLegend();
            owner.getParent().doLayout();
          }
        }
        break;
      // manage mouse cursor
      case MouseEvent.MOUSE_ENTERED:
        owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
        break;
      case MouseEvent.MOUSE_EXITED:
        owner.setCursor(savedCursor);
        break;
      }
    }
  }

  // handles mouse motion events
  public void processMouseMotionEvent(MouseEvent e) {
  }

  // returns preferred size of the legend
  public Dimension getPreferredSize() {
    Dimension dim = new Dimension();
    // && binds tighter than ||, so each hide condition is tested as a pair.
    if (!showlegend || datasets == null || hideinner && hideouter
        || datasets.isOneGroup() && hideouter) {
      // legend is invisible
    } else {
      Font fontf = owner.getFont();
      FontMetrics fm = (fontf instanceof JFont) ? ((JFont) fontf).getFontMetrics()
          : Toolkit.getDefaultToolkit().getFontMetrics(fontf);
      // legend size
      int ml = getBorder() & chartConst.widthmask;
      int swidth = 0;
      for (int ii = 0; ii < legends.length; ii++) {
        swidth = Math.max(swidth, fm.stringWidth(legends[ii]));
      }
      // Width is the widest entry plus, on each side, one 'W', the border margin and 3 pixels.
      dim.width = swidth + (fm.charWidth('W') + ml + 3) * 2;
      // Example: 5 entries, font height 12, margin 2 give 60 + 12 + 10 = 82.
      dim.height = fm.getHeight() * legends.length + 3 * (legends.length - 1)
          + (ml + 3) * 2;
      // remember the height of both legends hierarchy
      if (!hideinner) {
        legendHeight = datasets.getGroup2Num();
        // The pixel height of the group2 section, which processMouseEvent uses to pick which group
        // a drag scrolls.
        legendHeight = fm.getHeight() * legendHeight + 3 * (legendHeight - 1)
            + ml + 6;
      }
      if (hideouter || datasets.isOneGroup()) {
        // With no group2 section shown, every drag scrolls group1.
        legendHeight = 0;
      }
    }
    // Also resizes the owner component as a side effect.
    owner.setSize(dim);
    return dim;
  }

  // sets graphDataSets object
  public void setChartDataSets(graphDataSets cds) {
    datasets = cds;
    updateLegend();
  }

}
