/*
 * A guide line on an EditablePaintBoard tied to a RulerCursor; the cursor's parent Ruler gives the
 * orientation, and position is held in the coordinates of the parent GlContainerPeer. A HORIZONTAL
 * ruler gives a line at an x position drawn down the board, and the other orientation gives a line
 * at a y position drawn across it. The line keeps a list of attached AttachPeer objects, and
 * canBeAttached reports which edge of a peer lies within 2 pixels of the line. Painting draws
 * black dashes across the clip and red dashes over the span of each showing attached peer.
 * Repaints cover only a 3-pixel strip around the line.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Guideline {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Parent container.
     */
    GlContainerPeer parent;

    /**
     * Position in parent coordinate system.
     */
    private int position;

    /**
     * Attached peers.
     */
    private Vector attachObjs = new Vector();

    /**
     * Attached ruler cursor.
     */
    private RulerCursor rulerCursor;

    /**
     * Visiblity state.
     */
    private boolean visible = true;

    /**
     * User object.
     */
    private Object owner;

    /**
     * Set by addNotify and cleared by removeNotify; getBounds, hide, repaint and setPosition
     * dereference it.
     */
    protected EditablePaintBoard epb;

    public Object getOwner() {
      return this.owner;
    }

    public void hide() {
      if (visible) {
        // Showing is read before visible is cleared, because isShowing depends on visible;
        // otherwise the old strip would not be repainted.
        boolean showing = isShowing();

        visible = false;
        rulerCursor.setVisible(visible);

        if (showing) {
          Rectangle bounds = getBounds();
          epb.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }
  }

  /**
   * The position goes into x for a HORIZONTAL ruler and into y otherwise before the parent maps it
   * to board coordinates.
   */
  public Point mapPositionToBoard() {
    return ( (Ruler) rulerCursor.getParent()).getOrientation() ==
        Guideline.HORIZONTAL ? parent.mapToBoard(position, 0) :
        parent.mapToBoard(0, position);
  }

  void removeAttachObj(AttachPeer a) {
    // Removing an absent peer, or adding one already present, does nothing and does not repaint.
    if (containsObj(a)) {
      attachObjs.removeElement(a);
      repaint();
    }
  }

  void addAttachObj(AttachPeer a) {
    if (!containsObj(a)) {
      attachObjs.addElement(a);
      repaint();
    }
  }

  public boolean containsObj(AttachPeer a) {
    return attachObjs.indexOf(a) == -1 ? false : true;
  }

  public void updateCursor() {
    updateCursor(getRuler(), rulerCursor, position);
  }

  public void updateCursor(Ruler ruler, RulerCursor rc, int pos) {
    int orient = ruler.getOrientation();
    // pos is mapped as both x and y, and only the coordinate that matches the ruler's orientation
    // moves the cursor.
    Point point = parent.mapToBoard(pos, pos);
    ruler.mapToComp(point);
    if (orient == HORIZONTAL)
      ruler.updatePosition(rc, point.x);
    else if (orient == VERTICAL)
      ruler.updatePosition(rc, point.y);
  }

  public boolean cursorIn(RulerCursor a) {
    return rulerCursor != a ? false : true;
  }

  public boolean isVisible() {
    return visible;
  }

  public Ruler getRuler() {
    return (Ruler) rulerCursor.getParent();
  }

  /**
   * Border define clip area.
   */
  public Rectangle getBounds() {
    // Starts from the board's full bounds and narrows them to a 3-pixel strip centred on the line;
    // a line at board x = 50 covers x 49 to 51 over the board's full height.
    int orient = getOrientation();
    Point point = mapPositionToBoard();
    Rectangle result = epb.getBounds();

    if (orient == HORIZONTAL) {
      result.x = point.x - 1;
      result.width = 3;
      result.y = 0;
    }
    else
    if (orient == VERTICAL) {
      result.x = 0;
      result.y = point.y - 1;
      result.height = 3;
    }

    return result;
  }

  public int canBeAttached(AttachPeer a) {
    return canBeAttached(a, a.mapBoundsToBoard());
  }

  /**
   * Returns the attached edge: 0 left, 1 center, 2 right,
   * 3 top, 4 middle, 5 bottom; -1 if none.
   */
  public int canBeAttached(AttachPeer a, Rectangle bounds) {
    // An edge matches when it lies strictly within 3 pixels of the line, that is within 2. Edges
    // are tested in order, so the first match wins; with a line at x = 100 and bounds x = 40,
    // width 120, the left edge 40 fails and the centre 100 gives 1. The result is -1 when epb is
    // null.
    int result = -1;

    if (epb != null) {
      Point point = mapPositionToBoard();
      int orient = getOrientation();

      if (orient == Guideline.HORIZONTAL) {
        int center = bounds.x + (bounds.width / 2);
        int right = bounds.x + bounds.width;

        if (bounds.x > point.x - 3 && bounds.x < point.x + 3)
          result = 0;
        else if (center > point.x - 3 && center < point.x + 3)
          result = 1;
        else if (right > point.x - 3 && right < point.x + 3)
          result = 2;
      }
      else if (orient == Guideline.VERTICAL) {
        int center = bounds.y + (bounds.height / 2);
        int bottom = bounds.y + bounds.height;

        if (bounds.y > point.y - 3 && bounds.y < point.y + 3)
          result = 3;
        else if (center > point.y - 3 && center < point.y + 3)
          result = 4;
        else if (bottom > point.y - 3 && bottom < point.y + 3)
          result = 5;
      }
    }

    return result;
  }

  public void removeNotify() {
    // The line leaves the board, drops its board reference and removes its cursor from the ruler,
    // in that order.
    epb.removeGuideline(this);
    epb = null;
    rulerCursor.getParent().remove(rulerCursor);
  }

  public RulerCursor getCursor() {
    return rulerCursor;
  }

  public void setCursor(RulerCursor a) {
    rulerCursor = a;
  }

  public AttachPeer getAttachObjs(int i) {
    return (AttachPeer)attachObjs.elementAt(i);
  }

  public Vector getAttachObjs() {
    return attachObjs;
  }

  public boolean isShowing() {
    // Requires the visible flag, a parent component that is showing, and a cursor that is showing.
    return visible && parent != null && ((Component) parent).isShowing() &&
        rulerCursor != null && rulerCursor.isShowing();
  }

  public Guideline() {
  }

  /**
   * Create attach guideline.
   */
  public Guideline(RulerCursor a, int pos) {
    parent = parent;
    rulerCursor = a;
    position = pos;
  }

  public Guideline(RulerCursor a, int pos, Object o) {
    parent = parent;
    rulerCursor = a;
    position = pos;

    owner = o;
  }

  /**
   * Registers this guideline with the board.
   */
  public void addNotify(EditablePaintBoard epb) {
    // The board is stored before registering, so it is set if the board calls back during
    // addGuideline.
    this.epb = epb;
    epb.addGuideline(this);
  }

  public GlContainerPeer getParent() {
    return parent;
  }

  public Point mapBoardPointToParent(int x, int y) {
    return parent.mapToComp(x, y);
  }

  public void setVisible(boolean a) {
    if (a)
      show();
    else
      hide();
  }

  public void paint(Graphics g) {
    if (isShowing()) {
      Rectangle clip = g.getClipBounds();

      // Black dashes are 3 pixels long every 6 pixels, starting at the multiple of 6 at or above
      // the clip top's floor; a clip starting at y = 20 starts them at 18.
      if (getOrientation() == Guideline.HORIZONTAL) {
        g.setColor(Color.black);

        /*
         * constant points
         */
        for (int y = 6 * (clip.y / 6), yHeight = clip.y + clip.height;
             y <= yHeight; y += 6) {
          g.drawLine(1, y, 1, y + 2);
        }

        g.setColor(Color.red);

        AttachPeer peer;

        for (int i = attachObjs.size() - 1; i >= 0; --i) {
          peer = (AttachPeer) attachObjs.elementAt(i);

          Rectangle rect = peer.mapBoundsToBoard();

          // Only peers whose top lies inside the clip's dash range get red dashes, and the red
          // dashes are drawn over the black ones.
          if ( ( (Component) peer).isShowing() && rect.y > 6 * (clip.y / 6) &&
              rect.y < clip.y + clip.height) {
            // The height becomes the peer's bottom coordinate, y + height - 1.
            rect.height += rect.y - 1;

            int mydiff = rect.y / 6;
            mydiff *= 6;
            // The first red dash starts at the multiple of 6 at or below the peer's top, unless
            // that dash ends at or before the top, in which case the next one is used. rect.y = 13
            // keeps 12 and draws 13 to 14; rect.y = 15 moves to 18.
            mydiff = mydiff + (mydiff + 2 <= rect.y ? 6 : 0);

            for (int y = mydiff, yHeight = rect.height < clip.y + clip.height ?
                 rect.height : clip.y + clip.height; y <= yHeight; y += 6)
              g.drawLine(1, y < rect.y ? rect.y : y, 1,
                         y + 2 < yHeight ? y + 2 : yHeight);
          }
        }
      }
      else {
        // Mirrors the HORIZONTAL branch on the x axis for a horizontal line.
        g.setColor(Color.black);

        /*
         * constant points
         */
        for (int x = 6 * (clip.x / 6), xWidth = clip.x + clip.width;
             x <= xWidth; x += 6) {
          g.drawLine(x, 1, x + 2, 1);
        }

        g.setColor(Color.red);

        AttachPeer peer;
        for (int i = attachObjs.size() - 1; i >= 0; --i) {
          peer = (AttachPeer) attachObjs.elementAt(i);

          Rectangle rect = peer.mapBoundsToBoard();

          if ( ( (Component) peer).isShowing() && rect.x > 6 * (clip.x / 6) &&
              rect.x < clip.x + clip.width) {
            rect.width += rect.x - 1;

            int mydiff = rect.x / 6;
            mydiff *= 6;
            mydiff = mydiff + (mydiff + 2 <= rect.x ? 6 : 0);

            for (int x = mydiff, xWidth = rect.width < clip.x + clip.width ?
                 rect.width : clip.x + clip.width; x <= xWidth; x += 6)
              g.drawLine(x < rect.x ? rect.x : x, 1, x + 2 < xWidth ? x + 2 : xWidth,
                         1);
          }
        }
      }
    }
  }

  public void repaint() {
    // Repaints only this line's strip, and only while it is showing.
    if (isShowing()) {
      Rectangle bounds = getBounds();
      epb.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }

  public void show(boolean a) {
    if (a)
      show();
    else
      hide();
  }

  public void show() {
    // visible is set before repaint, because repaint checks isShowing.
    if (!visible) {
      visible = true;
      rulerCursor.setVisible(visible);
      repaint();
    }
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int pos) {
    if (position != pos) {
      // The old strip is captured before position changes and repainted without an isShowing
      // check, so epb must be set; repaint then covers the new strip.
      Rectangle bounds = getBounds();
      position = pos;
      epb.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
      repaint();
    }
  }

  public int attachedObjects() {
    return attachObjs.size();
  }

  public int getOrientation() {
    // The cursor must be inside a Ruler, because the orientation comes from that parent.
    return ( (Ruler) rulerCursor.getParent()).getOrientation();
  }
}
