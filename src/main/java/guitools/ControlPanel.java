/*
 * Stacks toolbars and status bars along one axis and resizes itself to fit them, keeping every
 * status bar after the toolbars. add and remove change the children, set the panel's size to
 * getPreferredSize and then validate the parent so its layout picks up the new size.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;

////////////////////////////////////////////////////////////////////////////
//                                 ControlPanel                           //
////////////////////////////////////////////////////////////////////////////
public class ControlPanel extends Panel {
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    int orientation; //horizontal or vertical

    ////////////////////////////////////////////////////////////////////////
    //                               ControlPanel                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Creates a controlpanel with specified orientation
     * @param orientation HORIZONTAL or VERTICAL
     */
    public ControlPanel(int orientation) {
	super();
	this.setSize(0, 0);
	// FlowLayout with alignment 0 (left) and no gaps. The panel starts at zero size until children
	// arrive.
	this.setLayout(new FlowLayout(0,0,0));
	this.orientation = orientation;
    }

    ////////////////////////////////////////////////////////////////////////
    //                               add                                  //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Adds a component to controlpanel. A statusbar will be allways under toolbar.
     */
    public synchronized Component add(Component c, int i) {
        // The toolbar is inserted at index i, and then every status bar already present is removed
        // and appended at the end, so the status bars follow it. comps is taken before the insert,
        // so the new toolbar is not revisited. Each remove goes through the overridden remove and
        // so also resizes and revalidates.
        if(c instanceof ToolBar) {
	    Component strBar;
	    int count = this.getComponentCount();
	    Component[] comps = this.getComponents();
	    super.add(c, i);
	    for(int j=0; j< count; j++) {
		strBar = comps[j];
		if(strBar instanceof StatusBar) {
		    this.remove(strBar);
		    super.add(strBar, -1);
		}
	    }
	}
	else if(c instanceof StatusBar) {
	    super.add(c, -1);
	}
	this.setSize(getPreferredSize());
	Container p = getParent();
	if(p!=null) {
	    p.validate();
	}
	return c;
    }
////////////////////////////////////////////////////////////////////////
//                          getPreferredSize                           //
////////////////////////////////////////////////////////////////////////
/**
* Returns how big this component should be
 */
public Dimension getPreferredSize() {
    int count = this.getComponentCount();
    Component comp;
    Dimension d = new Dimension(0,0);
    if( count > 0) {

	for(int i = 0; i < count; i++) {
	    comp = this.getComponent(i);
	    if( comp.isVisible() ) {
		// Any orientation other than HORIZONTAL is treated as vertical. Horizontal sums the
		// visible children's preferred heights and keeps the current width: two toolbars 30 and 20
		// high in a 400-wide panel give 400 by 50. With no visible child the result is 0 by 0.
		if(this.orientation == this.HORIZONTAL) {
		    d.height += comp.getPreferredSize().height;
		    d.width = this.getSize().width;

		}
		else {
		    d.width += comp.getPreferredSize().width;
		    d.height = this.getSize().height;

		}
	    }
	}
	return d;
    }

    return d;
}
    ////////////////////////////////////////////////////////////////////////
    //                               remove                               //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Removes a component from controlpanel
     */
    public synchronized void remove(Component c) {
	super.remove(c);
	this.setSize(getPreferredSize());
	Container p = getParent();
	if(p!=null) {
	    p.validate();
	}
    }
}
