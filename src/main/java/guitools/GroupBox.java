/*
 * Draws a frame with an optional caption around children placed by hand in a null layout. The
 * frame starts half a font height down. The caption, drawn over a strip filled with the background
 * color, therefore sits across the top line.
 */
package guitools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GroupBox extends Container{
	public static final int NONE 		= 0;
	public static final int RAISED 	= 1;
	public static final int INSET 	= 2;
	/**
	 * One of NONE, RAISED or INSET. Any other value draws no frame, only the caption.
	 */
	int tdEffect = 0;
	String label;

	public void setTDEffect(int value){
		tdEffect = value;
		repaint();
    }
    public GroupBox () {
    	this(null,INSET);
    }
    public GroupBox(String label) {
        this(label,INSET);
    }
    public GroupBox(String label,int tdEffect) {
        setLayout(null);
        this.tdEffect = tdEffect;
        this.label = label;
    }
    public void paint(Graphics g){
        Dimension size = getSize();
        FontMetrics metrics = g.getFontMetrics(getFont());
        int height = metrics.getHeight();
        g.setColor(getBackground());
        g.fillRect(0,0,size.width,size.height);
        // Draws two nested 3D rectangles: RAISED puts a raised outline outside a sunken one, and
        // INSET does the reverse. With a font height of 16, the frame starts at y 8.
        if(tdEffect == RAISED){
        	g.draw3DRect(0,height/2,size.width-1,size.height-(height/2)-1,true);
        	g.draw3DRect(1,(height/2)+1,size.width-3,size.height-(height/2)-3,false);
        }
        else if(tdEffect == INSET){
        	g.draw3DRect(0,height/2,size.width-1,size.height-(height/2)-1,false);
        	g.draw3DRect(1,(height/2)+1,size.width-3,size.height-(height/2)-3,true);
        }
        else if(tdEffect == NONE) {
        	g.setColor(getForeground());
        	g.drawRect(0,height/2,size.width-1,size.height-(height/2)-1);
    	}
        if(label != null && label.length() != 0){
	        g.setColor(getBackground());
	        // Erases the frame line behind the caption, from x 12 to 5 pixels past the text. The
	        // text starts at x 18, with its baseline at the font height.
	        g.fillRect(12,0,metrics.stringWidth(label)+10,height);
	        g.setColor(getForeground());
	        g.drawString(label,18,height);
        }
        // Children are painted after the frame, so they appear on top of it.
        super.paint(g);
    }
    public void setLabel(String label) {
    	this.label = label;
        repaint();
    }
    public String getLabel() {
        return label;
    }
    public int getTDEffect() {
    	return tdEffect;
    }
}
