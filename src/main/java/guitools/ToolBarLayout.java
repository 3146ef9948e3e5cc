/*
 * Lays out a container's visible children in one row or one column at their preferred sizes, each
 * centered across the other axis, with a gap before each one. minimumLayoutSize and
 * preferredLayoutSize add up the same sizes to report how big the container should be, and
 * layoutContainer picks the horizontal or vertical pass from the orientation field. Each pass
 * first packs the children from the start edge, then slides them all by part or all of the
 * leftover length when the alignment is CENTER or RIGHT. Children are read from the container on
 * each call.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ToolBarLayout implements LayoutManager {

    /**
     * Alignment values for the align field; any other value leaves the children packed at the
     * start edge.
     */
    public static final int LEFT =       0;
    public static final int CENTER =     1;
    public static final int RIGHT =      2;
    /**
     * Orientation values; layoutContainer and the size methods treat every value other than
     * HORIZONTAL as vertical.
     */
    public static final int VERTICAL =   10;
    public static final int HORIZONTAL = 11;

    int align, orientation, hgap, vgap;

    /**
     * Adds up minimum sizes along the main axis and takes the largest across it; a gap goes before
     * each visible child except the one at index 0, then come the insets and a gap at both ends.
     * Example: horizontal, hgap 5, no insets, two children 40 wide gives 40 + 5 + 40 + 10 = 95.
     */
    public Dimension minimumLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);
        int count = target.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component m = target.getComponent(i);
            if (m.isVisible()) {
                Dimension d = m.getMinimumSize();
                if (orientation == HORIZONTAL) {
                    dim.height = Math.max(dim.height, d.height);
                    if (i > 0) {
                        dim.width += hgap;
                    }
                    dim.width += d.width;
                } else {
                    dim.width = Math.max(dim.width, d.width);
                    if (i > 0) {
                        dim.height += vgap;
                    }
                    dim.height += d.height;
                }
            }
        }
        Insets insets = target.getInsets();
        dim.width += insets.left + insets.right + hgap*2;
        dim.height += insets.top + insets.bottom + vgap*2;
        return dim;
    }

  public ToolBarLayout() {
    this(LEFT, HORIZONTAL, 5, 5);
  }

  public ToolBarLayout(int align, int orientation) {
    this(align, orientation, 5, 5);
  }

  public ToolBarLayout(int align, int orientation, int hgap, int vgap) {
    this.align = align;
    this.orientation = orientation;
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Both do nothing because no per-component state is kept; every pass reads the children straight
   * from the container.
   */
  public void   addLayoutComponent(String name, Component comp) {}
  public void   removeLayoutComponent(Component comp) {}

  /**
   * Same sum as minimumLayoutSize but with preferred sizes, which are also the sizes the layout
   * passes give the children.
   */
  public Dimension preferredLayoutSize(Container target){
    Dimension dim = new Dimension(0, 0);
    int count = target.getComponentCount();

    for (int i = 0; i < count; i++) {
      Component m = target.getComponent(i);
      if (m.isVisible()) {
        Dimension d = m.getPreferredSize();
        if (orientation == HORIZONTAL) {
          dim.height = Math.max(dim.height, d.height);
          if (i > 0) dim.width += hgap;
          dim.width += d.width;
        } else {
          dim.width = Math.max(dim.width, d.width);
          if (i > 0) dim.height += vgap;
          dim.height += d.height;
        }
      }
    }
    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right + hgap*2;
    dim.height += insets.top + insets.bottom + vgap*2;
    return dim;
  }

  /**
   * Example: width 200, no insets, hgap 5 gives maxheight 195; two children 40 wide land at x 5
   * and 50 and h0 ends at 90, so CENTER shifts them right by 52 and RIGHT by 105.
   */
  public void layoutContainerH(Container target) {
    Insets insets = target.getInsets();
    int maxheight = target.getSize().width - (insets.left + insets.right + hgap);
    int nmembers = target.getComponentCount();
    int h = 0;
    int h0 = 0;
    for (int i = 0; i < nmembers; i++) {
      Component m = target.getComponent(i);
      if (m.isVisible()) {
          Dimension d = m.getPreferredSize();

          m.setBounds(h0 + hgap, (target.getSize().height - d.height)/2, d.width, d.height);
          h0 += hgap + d.width;
      }
    }
    switch (align) {
      case LEFT: break;
      case CENTER: h = (maxheight - h0)/2; break;
      case RIGHT: h = maxheight - h0; break;
      default: break;
    }
    // A shift of zero or less, when the children fill or overflow the width, is skipped so they
    // stay packed from the left.
    if (h > 0) {
      for (int i = 0; i < nmembers; i++){
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Rectangle r = m.getBounds();
          m.setLocation(r.x + h, r.y);
        }
      }
    }
  }

  public void layoutContainer(Container target) {
    // Hidden containers are not laid out at all; a visible one is hidden during the pass and shown
    // again afterwards.
    if (target.isVisible()) {
      target.setVisible(false);
      if (orientation == HORIZONTAL) {
        layoutContainerH(target);
      } else {
        layoutContainerV(target);
      }
      target.setVisible(true);
    }
  }

  public void layoutContainerV(Container target){
    Insets insets = target.getInsets();
    // Same scheme as layoutContainerH with the axes swapped: children stack downward, are centered
    // horizontally, and the shift moves them down.
    int maxheight = target.getSize().height - (insets.top + insets.bottom + vgap);
    int nmembers = target.getComponentCount();
    int h = 0;
    int h0 = 0;
    for (int i = 0; i < nmembers; i++) {
      Component m = target.getComponent(i);
      if (m.isVisible()) {
          Dimension d = m.getPreferredSize();

          m.setBounds((target.getSize().width - d.width)/2, h0 + vgap, d.width, d.height);
          h0 += vgap + d.height;
      }
    }
    switch (align) {
      case LEFT: break;
      case CENTER: h = (maxheight - h0)/2; break;
      case RIGHT: h = maxheight - h0; break;
      default: break;
    }

    if (h > 0) {
      for (int i = 0; i < nmembers; i++){
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Rectangle r = m.getBounds();
          m.setLocation(r.x, r.y + h);
        }
      }
    }
  }

}
