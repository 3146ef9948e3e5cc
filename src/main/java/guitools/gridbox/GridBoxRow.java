/*
 * Holds the geometry, state bits and attached command of one row cell inside a GridBoxCol, and
 * leaves the drawing to subclasses through paint. The column drives it: updateWidth and
 * updateHeight pull sizes from the column, and setLocation places the row. setCurrent, setValid
 * and the marking setters flip bits in one flags word, and most of them fire an empty hook that
 * subclasses may override. The moved and sizeEnlarged flags record pending redraw work;
 * needRepaint reads them and painted clears them.
 */
package guitools.gridbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * GridBox的行抽象类
 */

public abstract class GridBoxRow {
  //行左上角的坐标
  private  int x = 0;
  private  int  y = 0;
  //行的宽和高
  private   int w = 0;
  private   int h = 0;
  private   GridBoxCol col;
  /**
   * Bit 0x01 means current, 0x02 vertically marked and 0x04 horizontally marked, while a set 0x08
   * means invalid. A new row with flags 0 is therefore valid, unmarked and not current.
   */
  private   int flags = 0;
  private   Object command;
  //自上次重画后位置是否改变
  protected    boolean moved = true;
  /**
   * Both flags start true, so a new valid row reports needRepaint until painted clears them.
   */
  protected   boolean     sizeEnlarged = true;

  protected synchronized void setLocation(int x, int y) {
    if (this.x != x || this.y != y){
      this.x = x;
      this.y = y;
      moved = true;
      moved();
    }
    else if(!isValid()){
      // Even at unchanged coordinates an invalid row is flagged as moved, so the moved hook still
      // runs.
      moved = true;
      moved();
    }
  }

  public synchronized Point getLocation() {
    return new Point(x, y);
  }

  protected void gotFocus() {
  }

  protected void lostFocus() {}


  public synchronized int getX() {
    return x;
  }
   public   synchronized boolean isCurrent() {
    return (flags&0x1) == 0 ? false:true;
  }
  //是不是需要重画
  protected synchronized boolean needRepaint(){
    boolean f=false;
    //有效且位置或大小发生了变化
    if(this.isValid() && (moved||sizeEnlarged)) f=true;
    return f;
  }
  //当Valid改变
  protected  void validationChanged() {}
  //当宽度修改后
  protected  void widthChanged() {}
  //当CurrentStatus改变
  protected   void currentStatusChanged() {}
  //当高度改变
  protected   void heightChanged() {}
   public   synchronized boolean isOnBorder(int x,int y) {
    int y1 = this.y+h;
    // Only the bottom two pixels count: with y 10 and h 20 the border covers y 29 and 30.
    if(y>y1-2&&y<=y1)
      return true;
    else
      return false;
  }

  final synchronized void updateHeight() {
    int n = h;
    h = col.getRowHeight(this);
    heightChanged();
    // Only growth sets sizeEnlarged; a shrink leaves the flag as it was, so it never cancels a
    // pending repaint.
    if(h>n) sizeEnlarged = true;
  }

   public synchronized void update() {
    //如果有效且在屏幕上，则重画
    if(isValid()&&col.isOnScreen(this)) {
      // Draws straight onto the column's Graphics, clearing the row rectangle first, and disposes
      // that Graphics afterwards.
      Graphics g = col.getGraphics();
      if(g!=null) {
        clearBackground(g);
        this.paint(g);
        g.dispose();
      }
    }
  }

   public synchronized Object getCommand() {
    return command;
  }

   public synchronized void setCommand(Object o) {
    command = o;
  }
  //当移动时回应
  protected   void moved() {}

  public   GridBoxRow(GridBoxCol c) {
    w = c.getWidth();
    // Height stays 0 here until updateHeight pulls it from the column.
    col = c;
  }

  public   GridBoxRow(GridBoxCol c,Object o) {
    this(c);
    command = o;
  }

   public   synchronized Rectangle getBounds() {
    return new Rectangle(x,y,w,h);
  }

   public   synchronized boolean isFocused() {
    // True only when the grid's current column is this row's column and that column's current row
    // index is this row's index.
    GridBox grid = col.getGridBox();
    return (grid.getCurColumn()==grid.getColumnIndex(col)&&
            col.getCurRow()==col.getRowIndex(this));
  }
  protected  final synchronized boolean isValid(){
    return ((flags&0x08) == 0)?true:false;
  }
  public   abstract void paint(Graphics g);

  public   synchronized int getWidth() {
    return w;
  }

   final synchronized void setCurrent(boolean b) {
    isCurrent();
    if(b)
      flags |= 0x01;
    else
      flags &= ~0x01;
    currentStatusChanged();
  }

   public   synchronized boolean isHorizontalMarked() {
      return ((flags&0x04)==0)?false:true;
  }

   public   synchronized boolean isVerticallyMarked() {
      return ((flags&0x02)==0)?false:true;
  }


  protected
  //画插入标志
  final void drawInsertFlag() {
    GridBoxCol col = getColumn();
    Graphics g = col.getGraphics();
    if(g!=null) {
      Point pt = getLocation();
      g.setColor(Color.black);
      // Draws a 5-pixel black bar along the top of the row across its full width; nothing is drawn
      // when the column gives no Graphics.
      g.fillRect(pt.x,pt.y,getWidth(),5);
      g.dispose();
    }
  }

  final synchronized void updateWidth() {
    int n = w;
    w = col.getWidth();
    widthChanged();
    //宽度变了
    if(w>n) sizeEnlarged = true;
  }

   public   synchronized int getIndex() {
    return col.getRowIndex(this);
  }

   public   synchronized int getPreferredWidth() {
    return w;
  }

   public   synchronized int getY() {
    return y;
  }

   public   synchronized int getColIndex() {
    return col.getIndex();
  }

  //设置是否垂直选中
  final synchronized void setVerticallyMarked(boolean b) {
    if(b) flags |= 0x02;
    else flags &= ~ 0x02;
  }


   public   synchronized int getHeight() {
    return h;
  }

   protected boolean canLostCurrent() { return true;}
   public   synchronized boolean isMarked() {
    return ((flags&0x02)!=0)||((flags&0x04)!=0)?true:false;
  }
  //用背景色填充本行矩形
  protected synchronized void clearBackground(Graphics g) {
    Point pt = this.getLocation();
    int w = this.getWidth();
    int h = this.getHeight();
    g.setColor(getBackground());
    g.fillRect(pt.x,pt.y,w,h);
  }

  protected synchronized void painted() {
    // Clears both repaint triggers, so needRepaint stays false until the row moves or grows again.
    moved = false;
    sizeEnlarged = false;
  }

   public   synchronized GridBoxCol getColumn() {
    return col;
  }

  final synchronized void setValid(boolean b) {
    // Clearing bit 0x08 makes the row valid; the validation hook fires even when the state did not
    // change.
    if(b) flags &= ~0x08;
    else flags |= 0x08;
    validationChanged();
  }

   final synchronized void setHorizontallyMarked(boolean b) {
    if(b) flags |= 0x04;
    else flags &= ~ 0x04;
  }
    //取列背景色
   protected   synchronized Color getBackground() {
    return col.getBackground();
  }
}
