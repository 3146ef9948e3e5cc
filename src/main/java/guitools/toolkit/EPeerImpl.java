package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * Peer that adds editing controls to a TPeerImpl. Controls are a bitmask: bits 0x01 to 0x80 are
 * the eight resize handles, and 0x100 is move, so 0x1FF means all of them.
 */
public class EPeerImpl extends TPeerImpl implements EditablePeer{
  /**
   * get the component who use this peer
   */
  public Object getOwner(){
    // Returns the field peer, not the owner component passed to the constructor. It is null until
    // setOwner is called.
    return peer;
  }
  /**
   * set the component who use this peer
   */
  public void setOwner(Object owner){
    peer = owner;
  }
  /**
   * call by the tpb to update the editable's bounds
   */
  public void updateEditableBounds(){
    // Does nothing until both an editable and a board are attached. A peer that cannot be edited
    // has its editable shrunk to 0x0 and hidden rather than removed.
    if(editable != null && tpb != null){
      if(canBeEdited())
        editable.setBounds(mapBoundsToBoard());
      else{
        editable.setSize(0, 0);
        editable.setVisible(false);
      }
    }
  }
  /**
   * can be selected when it can be edited
   */
  public boolean canBeSelected(){
    return canBeEdited();
  }
  public void propertiesChanged(PropertyAtomicDoAction doAction){}
  public EPeerImpl(Component own){
    super(own);
  }
  /**
   * draw slash line patterns
   * @param g the Graphics to draw patterns
   * @param x the leftest x coordinate
   * @param y the topest y coordinate
   * @param width the pattern width
   * @param height the pattern height
   * @param gap the interval between two patterns
   */
  protected void drawSlashPattern(Graphics g, int x, int y, int width, int height, int gap){
    // Both endpoints start at the top-left corner. The first walks right along the top edge and
    // then down the right edge; the second walks down the left edge and then right along the
    // bottom. Each pair is joined, so the lines stay at 45 degrees. gap must be positive or the
    // loop never ends.
    g.setColor(owner.getForeground());
    int sx1 = x, sy1 = y, sx2 = x, sy2 = y;
    int ex = x + width;
    int ey = y + height;
    while(sx1 < ex || sx2 < ex || sy1 < ey || sy2 < ey){
      sx1 += gap;
      if(sx1 > ex){
        // The overshoot past the corner carries onto the next edge, keeping the line diagonal.
        // With width 20 and gap 8, sx1 reaches 24, so sy1 moves down by 4. Later steps are clamped
        // so they never pass ey.
        sy1 += sy1 == y ? sx1 - ex : (sy1 + gap > ey ? ey - sy1 : gap);
        sx1 = ex;
      }
      sy2 += gap;
      if(sy2 > ey){
        sx2 += sx2 == x ? sy2 - ey : (sx2 + gap > ex ? ex - sx2 : gap);
        sy2 = ey;
      }
      g.drawLine(sx1, sy1, sx2, sy2);
    }
  }
  /**
   * implements from EditablePeer
   */
  public void paintExterior(Graphics g, int width, int height, int curPos){
    // Handles are 5x5 squares. width/2 - 2 centres one: for width 40 it covers 18..22. width - 5
    // puts one flush with the far edge.
    int ox = width / 2 - 2;
    int oy = height / 2 - 2;
    int ox2 = width - 5;
    int oy2 = height - 5;
    // drawRect covers width+1 pixels, so the size is reduced by one to keep the frame inside the
    // component.
    width--;
    height--;
    // Status 1 draws side ticks, 2 the full slash pattern under the owner, 3 the frame with
    // handles, and 4 only the owner.
    switch (status){
    case 1:
       drawSlashSide(g, 0, 0, width, height, 8); 
       break;
    case 2:{
      // paint the pattern and the owner without erasing it again
      boolean oldEraser = eraser;
      eraser = false;
      if(oldEraser){
        g.setColor(owner.getBackground());
        g.fillRect(0, 0, width, height);
      }
      drawSlashPattern(g, 0, 0, width, height, 8);
      owner.paint(g);
      // Restored so later paints see the caller's eraser setting.
      eraser = oldEraser;
      break;
    }
    case 3:
      g.setColor(Color.green);
      g.drawRect(0, 0, width, height);
      g.setColor(Color.blue);
      // Bits 1, 2, 4 are top-left, top-middle and top-right; 8 and 0x10 are middle-left and
      // middle-right; 0x20, 0x40, 0x80 are the bottom row. Move (0x100) has no handle drawn.
      if((curPos & 0x01FF) != 0){
        if((curPos & 1) != 0)
          g.fillRect(0, 0, 5, 5);
        if((curPos & 2) != 0)
          g.fillRect(ox, 0, 5, 5);
        if((curPos & 4) != 0)
          g.fillRect(ox2, 0, 5, 5);
        if((curPos & 8) != 0)
          g.fillRect(0, oy, 5, 5);
        if((curPos & 0x10) != 0)
          g.fillRect(ox2, oy, 5, 5);
        if((curPos & 0x20) != 0)
          g.fillRect(0, oy2, 5, 5);
        if((curPos & 0x40) != 0)
          g.fillRect(ox, oy2, 5, 5);
        if((curPos & 0x80) != 0)
          g.fillRect(ox2, oy2, 5, 5);
      }
      break;
    case 4:
      owner.paint(g);
    }
  }
  /**
   * the get method for editable
   */
  public Editable getEditable(){
    return editable;
  }
  /**
   * the set method for editable
   */
  public void setEditable(Editable ed){
    editable = ed;
  }
  /**
   * can be edited when any control is available
   */
  public boolean canBeEdited(){
    // Since getEdCtrls returns 0 in status 4, that status also makes the peer neither editable nor
    // selectable.
    if((getEdCtrls() & 0x1ff) == 0)
      return false;
    return true;
  }
  /**
   * the cursors which can be name
   */
  public Cursor getEditorCursor(int curPos){
    // Expects a single handle bit as returned by inBlackBlock; combined masks fall to the owner's
    // cursor.
    switch(curPos){
    case 1:
      return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
    case 4:
      return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
    case 32:
      return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
    case 128:
      return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
    case 2:
      return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    case 8:
      return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
    case 16:
      return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    case 64:
      return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    case 256:
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    default : return owner.getCursor();
    }
  }
  /**
   * the controls of editable object
   */
  public int getEdCtrls(){
    return status == 4 ? 0 : 0x01FF;
  }
  /**
   * the marks draw on the right place in paint
   */
  public int getCurPosMarks(){
    return curPos;
  }
  /**
   * set the mark to be painted as curpos
   */
  public void setCurPosMarks(int type){
    // Only the four corner-mark bits used by paintMarks are kept.
    curPos = type & 0x0f;
  }
  /**
   * which control is in the region
   */
  public int inBlackBlock(int px, int py, int controls){
    // Same handle geometry as paintExterior, with half-open 5-pixel ranges. The first match wins.
    // When 0x100 is set, any point off the handles counts as move.
    Dimension size = owner.getSize();
    int ox = size.width / 2 - 2;
    int oy = size.height / 2 - 2;
    int ox2 = size.width - 5;
    int oy2 = size.height - 5;
    if((controls & 0x01FF) != 0){
      if((controls & 1) != 0 && px >= 0 && px < 5 && py >= 0 && py < 5)
        return 1;
      if((controls & 2) != 0 && px >= ox && px < ox + 5 && py >= 0 && py < 5)
        return 2;
      if((controls & 4) != 0 && px >= ox2 && px < ox2 + 5 && py >= 0 && py < 5)
        return 4;
      if((controls & 8) != 0 && px >= 0 && px < 5 && py >= oy && py < oy + 5)
        return 8;
      if((controls & 0x10) != 0 && px >= ox2 && px < ox2 + 5 && py >= oy && py < oy + 5)
        return 16;
      if((controls & 0x20) != 0 && px >= 0 && px < 5 && py >= oy2 && py < oy2 + 5)
        return 32;
      if((controls & 0x40) != 0 && px >= ox && px < ox + 5 && py >= oy2 && py < oy2 + 5)
        return 64;
      if((controls & 0x80) != 0 && px >= ox2 && px < ox2 + 5 && py >= oy2 && py < oy2 + 5)
        return 128;
      if((controls & 0x100) != 0)
        return 256;
    }
    return 0;
  }
  /**
   * paint the current point
   */
  public void paintMarks(Graphics g){
    // Marks use their own bits: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right. Each is a
    // small L of corner pixels.
    Dimension size = owner.getSize();
    size.width--;
    size.height--;
    if((curPos & 0x0f) != 0){
      g.setColor(Color.black);
      if((curPos & 1) != 0){
        g.drawLine(0, 0, 2, 0);
        g.drawLine(0, 1, 0, 2);
      }
      if((curPos & 2) != 0){
        g.drawLine(size.width - 2, 0, size.width, 0);
        g.drawLine(size.width, 1, size.width, 2);
      }
      if((curPos & 4) != 0){
        g.drawLine(0, size.height - 2, 0, size.height);
        g.drawLine(1, size.height, 2, size.height);
      }
      if((curPos & 8) != 0){
        g.drawLine(size.width, size.height - 2, size.width, size.height);
        g.drawLine(size.width - 2, size.height, size.width - 1, size.height);
      }
    }
  }
  /**
   * get the status of painting
   */
  public int getStatus(){
    return status;
  }
  /**
   * set the status of painting
   */
  public void setStatus(int status){
    // The board is told first. The status is stored only when there is a board and the peer is
    // selectable or currently in status 4; otherwise the call is ignored.
    if(tpb != null && (canBeSelected() || this.status == 4)){
      ((EditablePaintBoard)tpb).setStatus(
        (EditablePeer)owner, status);
      this.status = status;
    }
  }
  public boolean canBeMultiSelect(){
    return true;
  }
  /**
   * can be edited content instead of controls
   */
  public boolean canBeEditedContent(){
    return false;
  }
  /**
   * implemets from EditablePeer
   */
  public void updateBoundsWithGrid(){
    // Snaps only when the parent is a Grid. The rectangle handed to alignRect is the one applied
    // afterwards.
    Container parent = owner.getParent();
    if(parent instanceof Grid){
      Rectangle bounds = owner.getBounds();
      ((Grid)parent).alignRect(bounds);
      owner.setBounds(bounds);
    }
  }
  /**
   * draw side line patterns
   * @param g the Graphics to draw patterns
   * @param x the leftest x coordinate
   * @param y the topest y coordinate
   * @param width the pattern width
   * @param height the pattern height
   * @param gap the interval between two patterns
   */
  protected void drawSlashSide(Graphics g, int x, int y, int width, int height, int gap){
    // Same edge walk as drawSlashPattern, but draws only a tick of length gap/2 at each endpoint.
    // With gap 8 the ticks are 4 pixels, giving a border instead of a fill.
    g.setColor(owner.getForeground());
    int sx1 = x, sy1 = y, sx2 = x, sy2 = y;
    int ex = x + width;
    int ey = y + height;
    int offset = gap >> 1;
    while(sx1 < ex || sx2 < ex || sy1 < ey || sy2 < ey){
      sx1 += gap;
      if(sx1 > ex){
        sy1 += (sy1 == y ? sx1 - ex : (sy1 + gap > ey ? ey - sy1 : gap));
        sx1 = ex;
      }
      sy2 += gap;
      if(sy2 > ey){
        sx2 += (sx2 == x ? sy2 - ey : (sx2 + gap > ex ? ex - sx2 : gap));
        sy2 = ey;
      }
      g.drawLine(sx1, sy1, sx1 - offset, sy1 + offset);
      g.drawLine(sx2 + offset, sy2 - offset, sx2, sy2);
    }
  }
  /**
   * the owner who use this peer
   */
  Object peer = null;
  /**
   * the status of this peers
   */
  protected int status = 0;
  /**
   * the corner marks to be painted
   */
  protected int curPos = 15;
  /**
   * the peer's instance of editable
   */
  protected Editable editable;
}
