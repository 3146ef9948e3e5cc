/*
 * Holds several components in the same area inside a margin and shows one at a time, chosen by the
 * constraint object each was added with. add records each component in tab under its constraint.
 * show walks tab and makes visible only the entry whose key is that very object.
 * CompHolderLayoutManager, the only layout accepted, sizes every child to fill the panel less the
 * margins, and paint draws the chosen border around that area after the children.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class CompHolder extends Panel implements ContainerListener {
    public static final short BORDERSTYLE_NONE = 0;
    public static final short BORDERSTYLE_DOWN = 1;
    public static final short BORDERSTYLE_INSET = 2;
    int hMargin;
    int vMargin;
    private short borderStyle = BORDERSTYLE_NONE;

    /**
     * Maps each constraint given to add to its component. As a Hashtable it rejects a null
     * constraint with a NullPointerException, and a second add with an equal key replaces the
     * entry while the earlier component stays in the panel.
     */
    Hashtable tab = new Hashtable(1);

    private void paint3DBorder(Graphics g) {
	Dimension d = getSize();
	g.setColor(getBackground());
	g.draw3DRect(0, 0, d.width-1, d.height-1, false);
	g.draw3DRect(1, 1, d.width - 3, d.height - 3, true);
    }

    public CompHolder() {
	this(2,2,true);
    }

    public void componentRemoved(ContainerEvent e) {
       Component comp = e.getChild();
       Enumeration keys = tab.keys();
       Object obj;
       while(keys.hasMoreElements()) {
        obj = keys.nextElement();

        if( ((Component)tab.get(obj)) == comp){
         tab.remove(obj);
         break;
        }
      }
    }

    public CompHolder(int hMargin, int vMargin) {
	// BORDERSTYLE_DOWN is a short constant, so this resolves to the short constructor, not the
	// boolean one.
	this(hMargin, vMargin, BORDERSTYLE_DOWN);
    }

    public CompHolder(int hMargin, int vMargin, boolean in3DStyle) {

	this(hMargin, vMargin, (in3DStyle?BORDERSTYLE_DOWN:BORDERSTYLE_NONE) );
    }

    public CompHolder(int hMargin, int vMargin, short borderStyle) {
	this.hMargin = hMargin;
	this.vMargin = vMargin;
	this.borderStyle = borderStyle;
	// setLayout ignores any other manager, so this is the call that takes effect; the FlowLayout
	// that Panel's constructor passes through setLayout is discarded.
	setLayout(new CompHolderLayoutManager());
    }

    public int getHMargin() {
	return hMargin;
    }

    public int getVMargin() {
	return vMargin;
    }

    public void add(Component comp, Object constraints) {
        super.add(comp, constraints);
	tab.put(constraints, comp);

    }

    public void paint(Graphics g) {

	super.paint(g);

	switch (borderStyle) {
	case BORDERSTYLE_DOWN: paintBevelBorder(g); break;
	case BORDERSTYLE_INSET: paint3DBorder(g); break;
	}
    }

    public short getBorderStyle() {
	return borderStyle;
    }

    private void paintBevelBorder(Graphics g) {
	Dimension d = getSize();
	g.setColor(SystemColor.controlDkShadow);
	// Dark lines on the top and left and light lines on the bottom and right, two pixels deep,
	// give a sunken frame. With width 100 and hMargin 2, the left lines fall at x 0 and 1 and the
	// right ones at 98 and 99.
	g.drawLine(hMargin-2, vMargin-2, hMargin - 2, d.height - vMargin +1);
	g.drawLine(hMargin-2, vMargin-2, d.width - hMargin +1, vMargin -2);
	g.setColor(SystemColor.controlShadow);
	g.drawLine(hMargin-1, vMargin-1, hMargin - 1, d.height - vMargin);
	g.drawLine(hMargin-1, vMargin-1, d.width - hMargin, vMargin -1);

	g.setColor(SystemColor.control);
	g.drawLine(hMargin-1, d.height - vMargin, d.width - hMargin, d.height - vMargin);
	g.drawLine(d.width - hMargin, vMargin -1, d.width - hMargin, d.height - vMargin);

	g.setColor(SystemColor.controlLtHighlight);
	g.drawLine(hMargin-2, d.height - vMargin +1, d.width - hMargin +1, d.height - vMargin +1);
	g.drawLine(d.width - hMargin +1, vMargin -2, d.width - hMargin +1, d.height - vMargin +1);
    }

    /**
     * Keys are compared with ==, so the caller must pass the same object given to add, not an
     * equal one. Components added through other add overloads are not in tab and keep their
     * visibility.
     */
    public void show(Object key) {
        //only one component at a time visible
	Enumeration keys = tab.keys();
	Object obj;
	while(keys.hasMoreElements()) {
	    obj = keys.nextElement();
	    ((Component)tab.get(obj)).setVisible( (obj == key));
	}
    }

    public void setLayout(LayoutManager manager) {
	//LayoutManager need not to be changed
	if(manager instanceof CompHolderLayoutManager) {
	    super.setLayout(manager);
	}
    }

    public void componentAdded(ContainerEvent e) {
	;
    }

    public boolean is3DStyle() {
	// True for both BORDERSTYLE_DOWN and BORDERSTYLE_INSET.
	return (borderStyle==BORDERSTYLE_NONE?false:true);
    }

}
