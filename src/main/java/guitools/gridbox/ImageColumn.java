/*
 * Builds a column whose rows are ImageRow cells, each showing an image with optional text and
 * possibly an editor. The column's command holds a Vector of images, and texts holds a parallel
 * Vector of captions. addImg fills both, and addRow reads the entry at the row's position to build
 * a cell through getCell. Removal keeps them in step: _delRow drops the entry for a removed row
 * and delAllRows empties both. A press on the title bar selects the column, a press in the body
 * opens the current row's editor, and double clicks go to the action listeners.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * 一个列中都是ImageRow
 */
public class ImageColumn
    extends GridBoxCol {
  /**
   * Captions parallel to the image vector; it may be shorter, and an appended row whose caption is
   * missing gets null text.
   */
  Vector texts;
  /**
   * Editor creator handed to every row made by getCell; setInputCreator with a row index overrides
   * it for that row.
   */
  GuiInputCreator inputCreator = null;
  ValueChangeListener valueChangeListener;
  ActionListener actionListener;

  /**
   * 添加图形
   * @param num int
   * @param img Image
   * @param text String
   */
  public void addImg(int num, Image img, String text) {
    // An index that is negative or at least the image count appends to both vectors.
    Vector cmds = (Vector) getCommand();
    if (num < 0 || num >= cmds.size()) {
      texts.addElement(text);
      cmds.addElement(img);
    }
    else {
      while (texts.size() < num) texts.addElement(null);
      // The loop above padded captions with nulls so index num exists; e.g. num 3 with two
      // captions adds one null, then inserts at 3.
      texts.insertElementAt(text, num);
      cmds.insertElementAt(img, num);
    }
  }

  /**
   * 添加图形
   * @param num int
   * @param img Image
   */
  public void addImg(int num, Image img) {
    this.addImg(num, img, "");
  }

  public ImageColumn(GridBox g, String title, Vector imgs) {
    this(g, title, new Vector(), imgs);
  }

  /**
   * ImageColumn
   * @param g GridBox
   * @param title String
   * @param texts Vector
   * @param imgs Vector
   */
  public ImageColumn(GridBox g, String title, Vector texts, Vector imgs) {
    super(g, title, imgs);
    this.texts = texts;
  }

  /**
   * 设置列编辑名柄
   * 即当前列的每行都用这个名柄
   * @param c GuiInputCreator
   */
  public void setInputCreator(GuiInputCreator c) {
    inputCreator = c;
  }

  /**
   * 设置指定行编辑名柄
   * @param row int 行
   * @param c GuiInputCreator
   */
  public void setInputCreator(int row, GuiInputCreator c) {
    ImageRow r = (ImageRow) getRow(row);
    if (r != null) {
      r.setEditorCreator(c);
      if (c != null) {
        // A non-null creator opens the editor at once; a null one closes any open editor, which
        // saves its value first.
        r.createEditor();
      }
      else // c 为空,表示不可编辑
      {
        r.closeEditor();
      }
    }
  }

  /**
   * 取列编辑名柄
   * @return GuiInputCreator
   */
  public GuiInputCreator getInputCreator() {
    return inputCreator;
  }

  protected void delAllRows() {
    super.delAllRows();
    // Rows are removed first, then the image and caption vectors are emptied.
    removeAllImg();
  }

  public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public GridBoxRow addRow(int pos) {
    Vector imgs = (Vector) getCommand();
    int cmd_num = numberOfRows();
    Image img = null;
    String str = null;
    int text_size = texts == null ? 0 : texts.size();

    if (pos < 0 || pos >= cmd_num) {
      // For an append, the image at index numberOfRows must already exist, so addImg has to run
      // before addRow; its caption is used only if that many captions exist.
      img = (Image) imgs.elementAt(cmd_num);
      if (cmd_num < text_size)
        str = (String) texts.elementAt(cmd_num);
    }
    else {
      // For an insert, both the image and the caption at pos must already exist.
      img = (Image) imgs.elementAt(pos);
      str = (String) texts.elementAt(pos);
    }

    GridBoxRow row = getCell(img, str);
    return super.addRow(row, pos);
  }

  /**
   * 返回指定位置的图片
   * @param num int
   * @return Image
   */
  public Image getImg(int num) {
	    ImageRow row = (ImageRow) getRow(num);
	    if (row != null) {
	      return row.getImage();
	    }
	    else {
	      return null;
	    }
  }

  /**
   * 为图形添加文字说明
   * @param num int
   * @param img Image
   * @param text String
   */
  public void setImg(int num, Image img, String text) {
	    ImageRow row = (ImageRow) getRow(num);
	    if (row != null) {
	      row.setImage(img, text);
		  Rectangle rect=row.getBounds();
		  // Updates only the row and repaints its bounds; this method leaves the column's image
		  // and caption vectors as they were.
		  repaint(rect.x,rect.y,rect.width,rect.height);
	    }
  }

  public void setImg(int num, Image img) {
	  this.setImg(num,img,"");  
  }

  /**
   * 删除所有图片
   */
  public void removeAllImg() {
	  Vector cmds=(Vector)getCommand();
	  cmds.removeAllElements();
	  texts.removeAllElements();
  }

  protected GridBoxRow _delRow(int no) {
    GridBoxRow r = super._delRow(no);
    if (r != null) {
      // Keeps the vectors aligned with the rows by dropping the entry at the same index, and does
      // so only when a row was actually removed.
      removeImg(no);
    }
    return r;
  }

  /**
   * 添加指定行数的空行
   * @param num int 行数
   * @param index int 起始位置,如为－1，则添加到末尾
   * @return int 返回实际添加了多少行
   */
  public int addRows(int num, int index) {
	  int x;
	  // Calls addRow num times; with a real index it advances so the rows land in order. For
	  // example, num 3 at index 2 fills rows 2, 3 and 4, while -1 appends each time. The return is
	  // always num.
	  for(x=num-1;x>=0;x--){
		  addRow(index);
		  if(index != -1)
			  index++;
	  }
	  
	  return num;
  }

  public void setValueChangeListener(ValueChangeListener l) {
    valueChangeListener = l;
  }

  public GridBoxRow getCell(Image img, String str) {
    ImageRow r = new ImageRow(this, img, str, inputCreator);
    r.setValueChangeListener(valueChangeListener);
    return r;
  }

  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  protected boolean mouseDown(MouseEvent e, int x, int y) {
    boolean onBorder = isOnBorder(x, y);
    GridBox box = getGridBox();
    if (this.isOnTitlebar(x, y) && !onBorder) { //点击标题栏，选中本列
      // Selects this column while keeping the grid's current row.
      box.setCurCell(this.getIndex(), box.getCurrentRow());
      return true;
    }
    else {
      // Outside the title bar the base handling runs first; then, unless the press is on the
      // border, the editor opens on whatever row the grid now marks as current.
      super.mouseDown(e, x, y);
      if (!onBorder) {
        ImageRow r = (ImageRow) getRow(box.getCurrentRow());
        if (r != null)
          r.createEditor();
      }
      return true;
    }
  }
  /**
   * 返回文字说明的Vector
   * @return Vector
   */
  public Vector getTexts(){
     return texts;
  }

  /**
   * 删除指定图片及其文字说明
   * @param num int
   */
  public void removeImg(int num){
     Vector imgs=(Vector)getCommand();
     if(num<0||num>=imgs.size()) return;
     if(num<texts.size()) texts.removeElementAt(num);
     imgs.removeElementAt(num);

  }

  protected boolean mouseClick(MouseEvent e, int x, int y) {
    // Only double or higher clicks notify listeners, with a null command string; the method always
    // returns false.
    if (e.getClickCount() > 1 && actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,null));
    return false;
  }

  protected void paintTitle() {
    Color back = UIResource.getColor("Control Background");
    Color darker = back.darker();
    Color brighter = back.brighter();
    Color foreColor = Color.black;

    Graphics g = getGraphics();
    Rectangle r = getRectOfTitleBar();
    //标题栏的宽、高都不为０
    if (r.width != 0 && r.height != 0) {
      //画边框
      g.setColor(darker);
      g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
      //用灰色填充标题栏
      g.setColor(back);
      g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
      //标题栏画边线
      g.setColor(brighter);
      int left = r.x;
      int top = r.y;
      int bottom = r.y + r.height - 2;
      int right = r.x + r.width - 2;

      // Marked titles get the light edge on the bottom and right, and unmarked ones on the top and
      // left, for a pressed or raised look.
      if (this.isMarked()) {
        g.drawLine(left, bottom, right, bottom);
        g.drawLine(right, top, right, bottom);
      }
      else {
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, top, right, top);
      }
      //写标题文字
      g.setColor(foreColor);
      g.setFont(getTitleFont());
      FontMetrics fm = g.getFontMetrics();
      String title = this.getTitle();
      int w1 = fm.stringWidth(title);
      int h1 = fm.getHeight();
      int sx = 0;
      // Centres the title when it fits: a bar width of 100 and a text width of 40 give sx 30,
      // while wider text starts at 0.
      if (w1 < r.width) sx = (r.width - w1) / 2;
      // The baseline sits one descent above the font height, measured from the top.
      int sy = h1 - fm.getDescent();
      if (isEnabled()) {
        g.drawString(title, sx, sy);
      }
      else //控件为Disable状态，写三维字
      //写法为亮色+原色+暗色的一偏移→写
      {
        // Disabled titles are drawn twice, light at the normal spot and dark one pixel up and to
        // the left.
        int offset = 1;
        g.setColor(back.brighter());
        g.drawString(title, sx, sy);
        g.setColor(back.darker());
        g.drawString(title, sx - offset, sy - offset);
      }
    }
    g.dispose();
  }

  /**
   * 当前指定行的文字说明
   * @param row int
   * @return String
   */
  public String getText(int row){
      // Null when no row exists at that index.
      PlainRow item=(ImageRow)getRow(row);
      if(item!=null)
             return item.getText();
      else
             return null;
  }
}
