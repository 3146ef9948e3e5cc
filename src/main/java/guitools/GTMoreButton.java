/*
 * A bordered panel holding one "..." button. A click is reported to each value-accepted listener
 * with a null value. The panel holds no value: getValue returns the empty string, and setValue and
 * the value-change methods do nothing.
 */
package guitools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * MoreButton UI
 */
public class GTMoreButton extends Panel implements ActionListener,GuiInput{
    Vector valueAcceptedListeners = null;
    Button moreButton;
    Color borderColor = Color.lightGray;

	public void addValueChangeListener( ValueChangeListener listener ){}
    public void addValueAcceptedListener( ValueAcceptedListener listener ){
        if( valueAcceptedListeners == null )
            valueAcceptedListeners = new Vector(1);

        // A listener that is already registered is not added twice.
        if( !valueAcceptedListeners.contains(listener) )
            valueAcceptedListeners.addElement(listener);
    }
	public String getValue(){
		return "";
	}
	public void setValue(String str){
	}
	public GTMoreButton() {
        // GTMoreBtnLayout places the button under the "MoreBtn" constraint.
        this.setLayout(new GTMoreBtnLayout());
        moreButton = new Button("...");
        this.add(moreButton,"MoreBtn");
        moreButton.addActionListener(this);
	}
    public  GTMoreButton(Color borderColor) {
        // The default constructor builds the button first; only the border color differs.
        this();
        this.borderColor = borderColor;
    }
    public void paint(Graphics g){
        Dimension size = getSize();
        g.setColor(borderColor);
        // Draws a one-pixel border just inside the bounds. setBorderColor does not repaint, so a
        // new color shows on the next paint.
        g.drawRect(0,0,size.width - 1,size.height - 1);
    }
    public int getPreferedHeight() {
    	return -1;
    }
	public void actionPerformed(ActionEvent e) {
        if( valueAcceptedListeners != null ) {
            // The size is read once, so a listener added during notification is not called in this
            // round.
            int size = valueAcceptedListeners.size();
            for(int i=0;i<size;i++){
                ValueAcceptedListener l = (ValueAcceptedListener) valueAcceptedListeners.elementAt(i);
                l.ValueAccepted( null );
            }
        }
	}
    public void setBorderColor( Color color ){
    	borderColor = color;
	}
    public int getPreferedWidth() {
    	return -1;
    }
	public boolean isHandleKey(int keyCode){
		return  false;
	}
	public void removeValueChangeListener(ValueChangeListener listener) {
	}
	public void removeValueAcceptedListener(ValueAcceptedListener listener) {
        if( valueAcceptedListeners != null && valueAcceptedListeners.contains(listener))
            valueAcceptedListeners.removeElement(listener);

	}
}
