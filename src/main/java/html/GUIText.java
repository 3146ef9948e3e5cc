/*
 * Draws one run of text as an AWT component inside a GUIBody, with an underline, a strike-through
 * and a highlighted selection layered over it. Mouse press, drag and release are converted to
 * GUIBody coordinates and passed to hyperlink.select, with the press point kept in ex and ey as
 * the anchor. selected and clearSelection set the character range and pixel offsets that paint
 * reads. getPos maps a pixel offset back to a character index by measuring prefix widths.
 */
package html;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

public class GUIText extends GUIContent {
  /**
   * Selection as a character range into text plus its pixel x offset and width; paint highlights
   * only when selectionLength is positive.
   */
  int selectionStart;
  int selectionLength;
  int selectionX;
  int selectionWidth;
  /**
   * Press point in GUIBody coordinates, reused as the fixed anchor for later drag and release
   * events.
   */
  int ex, ey;

  String text;
  public String toString() {
    return text;
  }
  
  public GUIText(Hyperlinkable hyperlinkable, Font font, String color, String s) {
    super(hyperlinkable);
    enableEvents(java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    
    setFont(font);
    setForeground(HTMLColor.getColor(color));
    text = s;
  }
  
  public void paint(Graphics g) {
    if(text != null && text.length() > 0) {
      Dimension d = getSize();

      char ch = text.length() > 0?text.charAt(0):' ';

      Font font = getFont();
      FontMetrics fm = g.getFontMetrics(font);
      g.setColor(getForeground());
      g.setFont(font);
      
      int fontstyle = font.getStyle();
      // style bit 4 (or a link target) draws an underline
      if((fontstyle & 4) == 4 ||
	 href != null) {
	int leading = fm.getLeading();
	// The underline sits 2 pixels above the bottom when the font has no leading, otherwise twice
	// the leading plus one above it, so leading 3 gives 7.
	leading = (leading==0?2:(leading << 1) + 1);
	int y = d.height - leading;
	g.drawLine(0, y, d.width - 1, y);
      }
      
      boolean isGraphics2D = false;
      // Walks the runtime class and its superclasses, comparing names, and stops at the first
      // match.
      for(Class cl = g.getClass();
	  !isGraphics2D && cl != null;
	  cl = cl.getSuperclass())
	isGraphics2D = cl.getName().equals("java.awt.Graphics2D");

      if(isGraphics2D)
	DrawString.drawString(g, font, fm, text);
      else
	g.drawString(text, (ch == 'W' || ch == 'V' || ch == 'v')?1:0, fm.getAscent());

      // style bit 8 draws a strike-through line
      if((fontstyle & 8) == 8) { 
	// The strike line sits at two thirds of the height, so a height of 18 gives y 12.
	int y = (int) (((double) d.height / 3.0) * 2.0);
	g.drawLine(0, y, d.width - 1, y);
      }
      if(selectionLength > 0) {
	g.setColor(SystemColor.textHighlight);
	g.fillRect(selectionX, 0, selectionWidth, d.height);
	g.setColor(SystemColor.textHighlightText);
	// Redraws the selected characters in the highlight text colour over the filled box, on the
	// same baseline.
	g.drawString(text.substring(selectionStart, selectionStart + selectionLength), selectionX, fm.getAscent());
      }
    }
  }
  
  protected void processMouseEvent(MouseEvent e) {
    switch(e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      {
	Point p = toBodyPoint(e.getX(), e.getY());
	ex = p.x;
	ey = p.y;
	// A press selects the zero-size range from the press point to itself.
	hyperlink.select(ex, ey, ex, ey);
      }
      break;
      
    case MouseEvent.MOUSE_RELEASED:
      {
	Point p = toBodyPoint(e.getX(), e.getY());
	hyperlink.select(ex, ey, p.x, p.y);
      }
      break;
    }
    
    super.processMouseEvent(e);
  }
  
  int getAscent() {
    return getToolkit().getFontMetrics(getFont()).getAscent();
  }

  void clearSelection() {
    selectionStart = 0;
    selectionLength = 0;
    selectionX = 0;
    selectionWidth = 0;
  }
  
  protected void processMouseMotionEvent(MouseEvent e) {
    switch(e.getID()) {
    case MouseEvent.MOUSE_DRAGGED:
      {
	Point p = toBodyPoint(e.getX(), e.getY());
	hyperlink.select(ex, ey, p.x, p.y);
      }
      break;
    }
    
    super.processMouseMotionEvent(e);
  }

  void selected(int start, int length) {
    selectionStart = start;
    selectionLength = length;
    FontMetrics fm = getToolkit().getFontMetrics(getFont());
    // start plus length must not exceed the text length, or substring throws.
    selectionX = (selectionStart == 0?0:fm.stringWidth(text.substring(0, start)));
    selectionWidth = fm.stringWidth(text.substring(start, start + length));
  }
  
  void selected() {
    selectionStart = 0;
    selectionLength = text.length();
    selectionX = 0;
    // Uses the component width, which for text starting with W, V or v includes the extra pixel.
    selectionWidth = getSize().width;
  }

  protected void dump(String prefix) {
    System.out.println(prefix + toString());
    System.out.println(prefix + text + "(" + text.length() + ")");
  }

  public Dimension getPreferredSize() {
    Dimension d = new Dimension();
    if (text != null) {
      char ch = text.length() > 0?text.charAt(0):' ';
      FontMetrics fm = getToolkit().getFontMetrics(getFont());
      d.width = fm.stringWidth(text) + ((ch == 'W' || ch == 'V' || ch == 'v')?1:0);
      d.height = fm.getAscent() + fm.getDescent();
    }
    return d;
  }
  
  // converts a point in this component to coordinates relative to the enclosing GUIBody
  Point toBodyPoint(int x, int y) {
    Point p = getLocation();
    x += p.x;
    y += p.y;
    
    // Needs a GUIBody ancestor, and the GUIBody's own location is not added.
    for(Component c = getParent();
	!(c instanceof GUIBody);
	c = c.getParent()) {

      p = c.getLocation();
      x += p.x;
      y += p.y;
    }
    
    p.x = x;
    p.y = y;
    
    return p;
  }

  // binary search for the character index at horizontal position ex
  int getPos(int ex) {
    int p;
    int x1 = getSize().width;
    // Offsets at or left of 0 give index 0, and offsets at or past the width give the text length.
    if(ex <= 0)
      p = 0;
    else if(ex < x1) {
      FontMetrics fm = getToolkit().getFontMetrics(getFont());
      int cp = (p = text.length() / 2);
      int min = 0;
      int max = text.length();
      for(;;) {
	// An exact prefix width returns at once; otherwise p holds the last bound moved. For "abcd" at
	// 10 pixels per character and ex 25, cp 2 gives width 20, so min becomes 3 and cp 3 gives 30,
	// so max becomes 2 and the search returns 2.
	int w = fm.stringWidth(text.substring(0, cp));
	if(w == ex)
	  return cp;
	else if(w < ex) {
	  if(max <= (p = min = cp + 1))
	    break;
	  
	  int dec = ((max - min) / 2);
	  cp += (dec == 0?1:dec);
	} else /* (w > ex) */ {
	  if((p = max = cp - 1) <= min)
	    break;
	  
	  int dec = ((max - min) / 2);
	  cp -= (dec == 0?1:dec);
	}
      }
    } else
      p = text.length();
    
    return p;
  }
}
