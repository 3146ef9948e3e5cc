/*
 * Models an editable straight line whose endpoints x1,y1 and x2,y2 are kept in board coordinates.
 * Each change made through setCoordinates or setLineWidth recomputes the component bounds and then
 * rebuilds a polygon used for hit testing. paintShape draws the line by shifting the endpoints
 * into local coordinates, while paintFigure and getLogBounds derive endpoints from a rectangle and
 * an integer slope code: they first pick a diagonal, then snap nearly axis-aligned results onto
 * one axis. Editing offers only the two corner handles on the line's diagonal plus a move control,
 * drawn and hit-tested in local coordinates.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class EditableLine extends EditableFigure{
  /**
   * Control bitmasks returned by getEdCtrls: 292 sets bits 4, 32 and 256, and 385 sets bits 1, 128
   * and 256, which inBlackBlock tests as corner handles and the move control.
   */
  public static final int POSITIVESLOPE = 292;
  public static final int NEGATIVESLOPE = 385;
  public static final int RIGHTOBLIQUE = 0;
  public static final int HORIZONTAL = 1;
  public static final int LEFTOBLIQUE = 2;
  public static final int VERTICAL = 3;
  /**
   * A near-vertical line wins over a near-horizontal one; with lineWidth 1 the tolerance is 10, so
   * (0,0)-(8,50) gives VERTICAL.
   */
  protected int getSlope(int x1, int y1, int x2, int y2){
    int pointX = x1;
    int pointY = y1;
    if((x2 > x1 ? x2 - x1 : x1 - x2) <= (lineWidth >= 5 ? lineWidth << 1 : 10))
      pointX = x2;
    if((y2 > y1 ? y2 - y1 : y1 - y2) <= (lineWidth >= 5 ? lineWidth << 1 : 10))
      pointY = y2;
    if(pointX == x2)
      return VERTICAL;
    if(pointY == y2)
      return HORIZONTAL;
    // Endpoints moving the same way on both axes give RIGHTOBLIQUE, opposite ways give
    // LEFTOBLIQUE.
    if(pointX > x2){
      return pointY > y2 ? RIGHTOBLIQUE : LEFTOBLIQUE;
    }else{
      return pointY > y2 ? LEFTOBLIQUE : RIGHTOBLIQUE;
    }
  }
  public Point getPoint1(){
    return new Point(x1, y1);
  }
  /**
   * update the editable's bounds
   */
  public void updateEditableBounds(){
    // Unlike the inherited version this skips the canBeEdited check and pads the bounds so a thin
    // line still gets a grabbable editable.
    if(editable != null){
      Rectangle bounds = mapBoundsToBoard();
      adjustEditableBounds(bounds);
      editable.setBounds(bounds);
    }
  }
  /**
   * the size of editable must not be less than 5
   */
  public void adjustEditableBounds(Rectangle bounds){
    // Pads around the centre: height 1 becomes y - 2 with height 5, and width 0 becomes x - 2 with
    // width 5.
    if(bounds.height < 5){
      bounds.y -= (5 - bounds.height) / 2;
      bounds.height = 5;
    }
    if(bounds.width < 5){
      bounds.x -= (5 - bounds.width) / 2;
      bounds.width = 5;
    }
  }
  /**
   * For any code but 12, a horizontal line collapses output to a one-pixel row at its middle, so
   * y=10, height=5 becomes y=12, height=1; a vertical line collapses to a column likewise.
   */
  public void getRealBounds(Rectangle output, int slope){
    if(slope != 12)
      if(isHorizntal()){
        output.y += output.height / 2;
        output.height = 1;
      }else if(isVertical()){
        output.x += output.width / 2;
        output.width = 1;
      }
  }
  /**
   * Turns a rectangle into draw endpoints; the minus one makes the far end the last pixel inside,
   * while a zero-sized side stays zero.
   */
  protected void checkCoordinate(Rectangle bounds, int slope){
    switch(slope){
      // Codes 1 and 12 follow the line's own orientation, other codes force a fixed diagonal, and
      // unlisted codes leave drawX1..drawY2 as they were.
      case 1 :
      case 12 :
        if(isHorizntal()){
          drawX1 = bounds.x;
          drawY1 = bounds.y;
          drawX2 = drawX1 + bounds.width - (bounds.width > 0 ? 1 : 0);
          drawY2 = drawY1;
        }else if(isVertical()){
          drawX1 = bounds.x;
          drawY1 = bounds.y;
          drawX2 = drawX1;
          drawY2 = drawY1 + bounds.height - (bounds.height > 0 ? 1 : 0);
        }else if(isPositiveSlope()){
          drawX1 = bounds.x;
          drawY1 = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
          drawX2 = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
          drawY2 = bounds.y;
        }else if(isNegativeSlope()){
          drawX1 = bounds.x;
          drawY1 = bounds.y;
          drawX2 = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
          drawY2 = bounds.y + bounds.height -(bounds.height > 0 ? 1 : 0);
        }
        break;
      case 2:
      case 9:
      case 10:
        drawX1 = bounds.x;
        drawY1 = bounds.y;
        drawX2 = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
        drawY2 = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
        break;
      case 4:
      case 7:
        drawX1 = bounds.x;
        drawY1 = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
        drawX2 = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
        drawY2 = bounds.y;
        break;
      default :
        break;
    }
  }
  /**
   * Snaps a short span onto one axis, for example with lineWidth 1 and code 2, x1=10 and x2=13
   * differ by 3, under 5, so x1 becomes 13 and the line draws vertically.
   */
  protected void checkCoordinate(int x1, int y1, int x2, int y2, int slope){
    if((x2 > x1 ? x2 - x1 : x1 - x2) < (lineWidth > 5 ? lineWidth : 5))
      if(slope == 2 || slope == 7)
        x1 = x2;
      else if(slope == 4 || slope == 9 || slope == 10)
        x2 = x1;
    if((y2 > y1 ? y2 - y1 : y1 - y2) <= (lineWidth > 5 ? lineWidth : 5))
      if(slope == 2 || slope == 7)
        y1 = y2;
      else if(slope == 9 || slope == 10 || slope == 4)
        y2 = y1;
    drawX1 = x1; drawY1 = y1; drawX2 = x2; drawY2 = y2;
  }
  public EditableLine(){
    eraser = false;
  }
  /**
   * paint the rect with its interior content
   */
  public void paintFigure(Graphics g, Rectangle bounds, int slope){
    // The rectangle stage must run first because the snapping stage reads the draw fields it sets.
    checkCoordinate(bounds, slope);
    checkCoordinate(drawX1, drawY1, drawX2, drawY2, slope);
    g.drawLine(drawX1, drawY1, drawX2, drawY2);
  }
  /**
   * paint the editing controls
   */
  public void paintExterior(Graphics g, int width, int height, int curPs){
    // Only statuses 1 and 3 draw handles, in black or blue, and bit 1 takes precedence over bit 4
    // when choosing which diagonal's pair of corners to fill.
    if(canBeEdited() && editable != null){
      switch (status){
        case 1:
        case 3:
          getSize();
          Point location = getLocation();
          location.x -= isVertical() ? 2 : 0;
          location.y -= isHorizntal() ? 2 : 0;
          g.setColor(status == 3 ?
                     Color.blue : Color.black);
        if((curPs & 0x01FF) != 0){
          if((curPs & 1) != 0){   //negative slope
            g.fillRect(0, 0, 5, 5);
            g.fillRect(width - 5, height - 5, 5, 5);
          }else if((curPs & 4) != 0){ //positive slope
            g.fillRect(width - 5, 0, 5, 5);
            g.fillRect(0, height -5, 5, 5);
          }
        }
      }
    }
  }
  /**
   * don't paint any thing here
   */
  public final void paintInterior(Graphics g){
  }
  /**
   * True when one coordinate grows while the other shrinks; horizontal and vertical lines are
   * neither positive nor negative.
   */
  public boolean isPositiveSlope(){
    return x1 > x2 && y1 < y2 || x1 < x2 && y1 > y2;
  }
  public void setLineStyle(int lineStyle){
    this.lineStyle = lineStyle;
  }
  /**
   * The hit polygon is built lazily and is in local coordinates; an invisible line never contains
   * a point.
   */
  public boolean contains(int x, int y){
    if (hitArea == null) {
      updateHitArea();
    }
    if (isVisible() && hitArea != null)
      return hitArea.contains(x, y);
    else
      return false;
  }
  private void adjustBounds(){
    // Bounds are set before the hit area is rebuilt because updateHitArea reads getBounds.
    setBounds(adjustBounds(x1, y1, x2, y2));
    updateHitArea();
  }
  /**
   * Inclusive box: (2,3)-(5,1) gives x=2, y=1, width=4, height=3; with lineWidth 6 a vertical line
   * at x=10 widens to x=7, width=6.
   */
  public Rectangle adjustBounds(int x1, int y1, int x2, int y2){
    Rectangle rect = new Rectangle(x2 < x1 ? x2 : x1, y2 < y1 ? y2 : y1,
                                   x2 > x1 ? x2 - x1 + 1 : x1 - x2 + 1,
                                   y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);
    if(lineWidth > 1){
      if(Math.abs(x2 - x1) < lineWidth){
        rect.x -= lineWidth / 2;
        rect.width = lineWidth;
      }
      if(Math.abs(y2 - y1) < lineWidth){
        rect.y -= lineWidth / 2;
        rect.height = lineWidth;
      }
    }
    return rect;
  }
  /**
   * Every corner handle shows a crosshair since dragging moves an endpoint rather than resizing a
   * side.
   */
  public Cursor getEditorCursor(int curPos){
    switch(curPos){
      case 1:
      case 4:
      case 32:
      case 128:
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
      case 256:
         return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      default : return Cursor.getDefaultCursor();
    }
  }
  /**
   * Horizontal and vertical lines are not negative, so they report the positive-slope handles.
   */
  public int getEdCtrls(){
    return isNegativeSlope() ? EditableLine.NEGATIVESLOPE : EditableLine.POSITIVESLOPE;
  }
  /**
   * which kind of coordinate point is in black block?
   */
  public int inBlackBlock(int x, int y, int ed){
    // Only the padded width and height are used, giving the right and bottom handle offsets in
    // local coordinates.
    Rectangle bounds = getBounds();
    bounds.setBounds(bounds.width < 5 ? bounds.x - 2 : bounds.x,
                     bounds.height < 5 ? bounds.y -2 : bounds.y,
                     bounds.width < 5 ? 5 : bounds.width,
                     bounds.height < 5 ? 5 : bounds.height);
    int ox2 = bounds.width - 5;
    int oy2 = bounds.height - 5;
    // Tests are inclusive, so each handle area is six pixels wide, and the order decides overlaps
    // on small lines; any point missing a handle returns 256 when that bit is set.
    if((ed & 0x01FF) != 0){
      if((ed & 1) != 0 && x >= 0 && x <= 5 && y >= 0 && y <= 5)
        return 1;
      if((ed & 4) != 0 && x >= ox2 && x <= ox2 + 5 && y >= 0 && y <= 5)
        return 4;
      if((ed & 0x20) != 0 && x >= 0 && x <= 5 && y >= oy2 && y <= oy2 + 5)
        return 32;
      if((ed & 0x80) != 0 && x >= ox2 && x <= ox2 + 5 && y >= oy2 && y <= oy2 + 5)
        return 128;
      if((ed & 0x100) != 0)
        return 256;
    }
    return 0;
  }
  /**
   * paint the figure on the board
   */
  public final void paintShape(Graphics g){
    // Endpoints are board coordinates, so the location is subtracted to paint inside this
    // component.
    Point location = getLocation();
    Painter.drawLine(g, x1 - location.x, y1 - location.y,
                     x2 - location.x, y2 - location.y,
                     getForeground(), lineWidth, lineStyle);
  }
  /**
   * set the coordinate for the line
   */
  public void setCoordinates(int x1, int y1, int x2, int y2){
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    // Callers should go through here so bounds and hit area follow the new endpoints.
    adjustBounds();
  }
  /**
   * return the (x1, y1, x2, y2)
   */
  public Rectangle getCoordinates(){
    // Packs x2 and y2 into width and height, so they are an endpoint, not a size.
    return new Rectangle(x1, y1, x2, y2);
  }
  /**
   * Same two stages as paintFigure, with the result packed as x1, y1, x2, y2 in the rectangle
   * fields.
   */
  public void getLogBounds(Rectangle output, int slope){
    checkCoordinate(output, slope);
    checkCoordinate(drawX1, drawY1, drawX2, drawY2, slope);
    output.setBounds(drawX1, drawY1, drawX2, drawY2);
  }

  int x1;
  int y1;
  int x2;
  int y2;
  int drawX1;
  int drawY1;
  int drawX2;
  int drawY2;
  int lineStyle;
  int lineWidth;
  /**
   * build the polygon used for hit testing around the line
   */
  void updateHitArea() {
    // A positive product means both coordinates change together, so the band runs top-left to
    // bottom-right; a zero product is an axis-aligned line or a single point.
    int slope = (y1 - y2) * (x1 - x2);
    // With lineWidth 1 the band is 5 thick, so each corner cut is 2 pixels.
    int thickness = Math.max(5, lineWidth);
    Rectangle bounds = getBounds();
    hitArea = new Polygon();
    if (slope > 0) {
      hitArea.addPoint(thickness / 2, 0);
      hitArea.addPoint(0, 0);
      hitArea.addPoint(0, thickness / 2);
      hitArea.addPoint(bounds.width - thickness / 2 - 1, bounds.height - 1);
      hitArea.addPoint(bounds.width - 1, bounds.height - 1);
      hitArea.addPoint(bounds.width - 1, bounds.height - thickness / 2 - 1);
    } else if (slope < 0) {
      hitArea.addPoint(0, bounds.height - thickness / 2 - 1);
      hitArea.addPoint(0, bounds.height - 1);
      hitArea.addPoint(thickness / 2, bounds.height - 1);
      hitArea.addPoint(bounds.width - 1, thickness / 2);
      hitArea.addPoint(bounds.width - 1, 0);
      hitArea.addPoint(bounds.width - thickness / 2 - 1, 0);
    } else if (x1 == x2) {
      // Widens a thin vertical line around its centre: width 1 with thickness 5 gives thick 2,
      // covering -2 to 3, and height is at least thickness.
      int thick = Math.max(0, Math.abs((bounds.width - thickness) / 2));
      hitArea.addPoint(-thick, 0);
      hitArea.addPoint(-thick, Math.max(thickness, bounds.height) - 1);
      hitArea.addPoint(bounds.width + thick, Math.max(thickness, bounds.height) - 1);
      hitArea.addPoint(bounds.width + thick, 0);
    } else {
      int thick = Math.max(0, Math.abs((bounds.height - thickness) / 2));
      hitArea.addPoint(0, -thick);
      hitArea.addPoint(0, bounds.height + thick);
      hitArea.addPoint(Math.max(thickness, bounds.width) - 1, bounds.height + thick);
      hitArea.addPoint(Math.max(thickness, bounds.width) - 1, -thick);
    }
  }
  private Polygon hitArea;

  /**
   * A single point counts as both horizontal and vertical, and updateHitArea treats it as
   * vertical.
   */
  public boolean isHorizntal(){
    return y1 != y2 ? false : true;
  }
  public boolean isVertical(){
    return x1 != x2 ? false : true;
  }
  public void setLineWidth(int width){
    // Non-positive or unchanged widths are ignored, avoiding a bounds recomputation.
    if(width > 0 && lineWidth != width){
      lineWidth = width;
      adjustBounds();
    }
  }
  public Point getPoint2(){
    return new Point(x2, y2);
  }
  /**
   * Screen y grows downward, so this holds for lines running down to the right or up to the left.
   */
  public boolean isNegativeSlope(){
    return (x1 > x2 && y1 > y2) || (x1 < x2 && y1 < y2);
  }
}
