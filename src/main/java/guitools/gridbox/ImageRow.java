/*
 * Draws a row cell as an image followed by text, and manages an optional in-place editor made by a
 * GuiInputCreator. The editor is created at the row's location and size, added to the column
 * container, seeded with the row text and given focus. When the editor or the row loses focus,
 * closeEditor copies the image and value back into the row and removes the editor. Size, position
 * and validity hooks keep the editor aligned and shown or hidden, and image loading progress
 * triggers redraws through the ImageObserver callback.
 */
package guitools.gridbox;

import guitools.GTImageChoice;
import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.ValueChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.ImageObserver;

/**
 * 用图标显示行信息
 */
public class ImageRow
    extends PlainRow implements ImageObserver, FocusListener {
  Image image = null;
  //编辑控件创建名柄
  private GuiInputCreator editorCreator = null;
  private GuiInput editor = null;
  ValueChangeListener valueChangeListener;

  protected void gotFocus() {
	  if(editor==null)
		  createEditor();
  }

  protected void lostFocus() {
	    this.closeEditor();
  }

  public void getValue() {
	    if (editor != null) {
	      // Treats the editor as a GTImageChoice and copies both its image and its value into the
	      // row.
	      setImage( ( (GTImageChoice)editor).getImage(), editor.getValue());
	    }
  }
  protected void moved() {
    if (editor != null && ( (Component) editor).isVisible()) {
      Point pt = getLocation();
      Point pt1 = ( (Component) editor).getLocation();
      // Keeps the editor one pixel up and to the left of the row, moving it only when it is off
      // that spot.
      if (pt.x - 1 != pt1.x || pt.y - 1 != pt1.y) {
        ( (Component) editor).setLocation(pt.x - 1, pt.y - 1);
      }
    }
    super.moved();
  }

  public ImageRow(GridBoxCol col, Image img, String str, GuiInputCreator
                  editorCreator) {
    super(col, str);
    image = img;
    this.editorCreator = editorCreator;
  }

  /**
   * 编辑器是否被关闭
   * @return boolean
   */
  public boolean isEditorClosed() {
    if (editor != null)
      return false;
    else
      return true;
  }

  public void createEditor() {
    if (editorCreator == null)
      return;
    // At most one editor per row; a call while one is open does nothing.
    if (editor == null) {
      Point pt = getLocation();
      editor = editorCreator.createGuiInput(pt.x, pt.y, getWidth(), getHeight());
      if (valueChangeListener != null)
        editor.addValueChangeListener(valueChangeListener);
      Container col = getColumn();
      col.add( (Component) editor);
      ( (Component) editor).doLayout();
      col.invalidate();
      // Seeds the editor with the row text when there is any, then requests focus and listens for
      // focus loss, so leaving the editor saves and closes it.
      String str=getText();
      if(str!=null)
              editor.setValue(str);
      ( (Component) editor).requestFocus();
      ( (Component) editor).addFocusListener(this);
    }
  }

  public void paint(Graphics g) {
    Point pt = getLocation();
    int w = getWidth();
    int h = getHeight();
    Color darker = getColumn().getBackground().darker();
    g.setColor(getMarkedBackground());
    if (isMarked()) {
      // The marked colour fills all but the last pixel column and row, which hold the divider
      // lines.
      g.fillRect(pt.x, pt.y, w - 1, h - 1);
    }
    if (image != null) {
      // The image is clipped to the row size and drawn one pixel in from the top left.
      int wImgView = Math.min(w, image.getWidth(this));
      int hImgView = Math.min(h, image.getHeight(this));
      g.drawImage(image, pt.x + 1, pt.y + 1, wImgView, hImgView, this);

    }
      if (strText != null && strText.length() != 0) {
            //用特殊色显示
            g.setColor((isMarked())?getMarkedTextColor():getTextColor());
            // Text starts 4 pixels past the full image width and is drawn only if the row is at
            // least one font height tall; e.g. h 20 with descent 4 puts the baseline at y plus 16.
            FontMetrics fm = g.getFontMetrics();
            //没有图标时文字不偏移图标宽度
            int imgWidth = image != null ? image.getWidth(this) : 0;
            if (h >= fm.getHeight())
              g.drawString(strText, pt.x + imgWidth + 4, pt.y + h - fm.getDescent());
      }
    g.setColor(darker);
    //画底边线
    g.drawLine(pt.x, pt.y + h - 1, pt.x + w - 1, pt.y + h - 1);
    //画右边线
    g.drawLine(pt.x + w - 1, pt.y, pt.x + w - 1, pt.y + h - 1);
  }
  /**
   * 当宽变化后，带动编辑框的宽变化
   */
  protected void widthChanged() {
    // The editor stays one pixel wider than the row, matching its position one pixel to the left.
    if (editor != null) {
      ( (Component) editor).setSize(getWidth() + 1,
                                    ( (Component) editor).getSize().height);
      ( (Component) editor).doLayout();
    }
  }

  protected void validationChanged
(){
    if (this.isValid()) {
      if (editor != null) {
        ( (Component) editor).setVisible(true);
      }
    }
    else {
      if (editor != null) {
        ( (Component) editor).setVisible(false);
      }
    }
  }
  public void focusLost(FocusEvent f) {
    if (f.getComponent() == editor)
      this.closeEditor();
  }

  public void focusGained(FocusEvent f) {
  }

  public boolean imageUpdate
(Image img, int infoflags, int x, int y, int width, int height) {
    // Once the image is fully loaded the row is redrawn; returning false on completion or abort
    // stops further updates.
    if ( (infoflags & ImageObserver.ALLBITS) != 0) {
      Graphics g = getGraphics();
      if (g != null) {
        this.paint(g);
        g.dispose();
      }
    }
    if ( (infoflags & ImageObserver.ALLBITS) != 0 ||
        (infoflags & ImageObserver.ABORT) != 0) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * 当GridBoxRow的高度改变
   */
  protected void heightChanged() {
    // The editor stays one pixel taller than the row, matching its position one pixel up.
    if (editor != null) {
      ( (Component) editor).setSize( ( (Component) editor).getSize().width,
                                    getHeight() + 1);
    }
  }

  /**
   * 取得画板名柄
   * @return Graphics
   */
  public Graphics getGraphics() {
    Component col = getColumn();
    if (col != null)
      return col.getGraphics();
    else
      return null;
  }
  /**
   * 关闭编辑框，并于数据存盘
   */
  public synchronized void closeEditor() {
    if (editor != null) {
      // Saves the editor's image and value into the row before detaching the editor.
      getValue();
      Container col = getColumn();
      col.remove( (Component) editor);
      editor.removeValueChangeListener(valueChangeListener);
      editor = null;
    }
  }

  /**
   * 设置值修改程序柄
   * @param l ValueChangeListener
   */
  public void setValueChangeListener(ValueChangeListener l) {
    valueChangeListener = l;
  }

  /**
   * 返回图标
   * @return Image
   */
  public Image getImage() {
    return image;
  }

  /**
   * 设置图标及字符串
   * @param img Image
   * @param text String
   */
  public void setImage(Image img, String text) {
    image = img;
    super.setText(text);
  }
  public GuiInputCreator getEditorCreator() {
    return editorCreator;
  }
  public void setEditorCreator(GuiInputCreator editorCreator) {
    this.editorCreator = editorCreator;
  }
  public GuiInput getEditor() {
    return editor;
  }
  
    /**
     * Detaches the editor the same way as closeEditor but skips getValue, so any edits are
     * discarded.
     */
    public synchronized void closeEditorWithoutSave(){
        if(editor != null){
    	    getColumn().remove((Component) editor);
            editor.removeValueChangeListener(valueChangeListener);
            editor = null;
        }
    }
}
