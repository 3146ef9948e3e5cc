/*
 * A clickable link component that shows either an image or a text label and runs a pluggable
 * action when clicked. paint draws the image if one is set; otherwise it fills the background and
 * draws displayValue in the foreground color. A mouse release passes displayValue and url to the
 * HyperLinkExecutable given through setHyperLinkExecutable, and any error text it returns is shown
 * as a warning. Entering and leaving the component swaps between the hand cursor and the default
 * cursor. Externalization writes only the size, displayValue and url, so a restored field has no
 * image and no action until these are set again.
 */
package guitools.toolkit;

import guitools.GuiComponent;
import guitools.MsgBox;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class HyperLinkField extends GuiComponent implements PainterConstants, Externalizable {

  private String displayValue;
  private String url;
  private HyperLinkExecutable exec;
  private Image displayImage;
  private boolean autoFit = false;
  
  public void setDisplayValue(String val) {
    displayValue = val;
  }

  public String getDisplayValue() {
    return displayValue;
  }
  
  public void setAutoFit(boolean b) {
    autoFit = b;
  }
  
  public boolean getAutoFit() {
    return autoFit;
  }
  
  public HyperLinkField() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    setFont(new Font("Dialog", Font.PLAIN, 12));
    setBackground(Color.white);
    setForeground(Color.blue);
  }
  
  public void paint(Graphics g) {
    Rectangle r = getBounds();
    // getBounds is in the parent's coordinates, so x and y are zeroed to draw from this
    // component's own origin.
    r.y = 0;
    r.x = 0;
    if (displayImage != null) {
      // The image is offset by one pixel and scaled to the bounds minus one. The component is the
      // image observer, so the image is redrawn as it loads.
      g.drawImage(displayImage, r.x + 1, r.y + 1, r.width - 1, r.height - 1, this);
    } else {
      g.setColor(getBackground());
      g.fillRect(0,0, r.width, r.height);
      Painter.drawText(g, r, displayValue, getFont(), getForeground(), false, true, false, 4);
    }
  }
  
  protected void processMouseEvent(MouseEvent e) {
    switch(e.getID()) {
      case MouseEvent.MOUSE_RELEASED:
        if (exec != null) {
          // A null result means success; any other string is the message shown to the user.
          String err = exec.execute(this, displayValue, url);
          if (err != null) {
            MsgBox.promptWarning(this, err, 0);
          }
        }
        break;
      case MouseEvent.MOUSE_ENTERED:
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        break;
      case MouseEvent.MOUSE_EXITED:
        setCursor(Cursor.getDefaultCursor());
        break;
    }
    // Passing the event on keeps delivery to any registered MouseListeners.
    super.processMouseEvent(e);
  }
  
  public void setHyperLinkExecutable(HyperLinkExecutable exec) {
    this.exec = exec;
  }
  
  public void setURL(String url) {
    this.url = url;
    setToolTipText(url);
  }
  
  public String getURL() {
    return url;
  }

  public void setDisplayImage(Image image) {
    this.displayImage = image;
  }
  
  public Image getDisplayImage() {
    return displayImage;
  }

  public Dimension getPreferredSize() {
    // Without autoFit the preferred size is the current size, so layout keeps whatever size was
    // set.
    if (! autoFit) return getSize();
    if (displayImage != null) {
      Dimension p = new Dimension();
      // AWT returns -1 while the image's size is not yet known.
      p.width = displayImage.getWidth(this);
      p.height = displayImage.getHeight(this);
      return p;
    }
    Vector v = new Vector(1);    
    // The text is measured with the current font and a width limit of 10000.
    return Painter.layoutText(v, displayValue, 10000, getFont(), (char) -1);
  }    
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException  {
    // The read order must match writeExternal: width, then height, each as an Integer, then
    // displayValue and url.
    setSize(((Integer) in.readObject()).intValue(), ((Integer) in.readObject()).intValue());

    displayValue = (String) in.readObject();
    url = (String) in.readObject();
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(new Integer(getSize().width));
    out.writeObject(new Integer(getSize().height));

    out.writeObject(displayValue);
    out.writeObject(url);
  }

}
