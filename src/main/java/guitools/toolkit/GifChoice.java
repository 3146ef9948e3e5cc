package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 
 * A Java AWT Choice For GifButton.
 * You can add GifItem into it.
 * When mouse clicked, beside text button, a pulldown list for choice.
 */

public class GifChoice extends Container implements ItemListener,ActionTrigger {
	/**
	 * Width in pixels of the arrow strip.
	 */
	public static final int DOWNWIDTH = 13;

	Vector items = new Vector();
	GifList list;
	private Frame ownerFrame;
	GifTextButton textButton = new GifTextButton();

	GifItem selected;
	boolean pressed;
	boolean mouseDown;
	Vector currentListeners = new Vector();

	ItemListener itemListener;

	public synchronized void removeMouseListener(MouseListener l) {
		textButton.removeMouseListener(l);
		super.removeMouseListener(l);
	}

	public void itemStateChanged(ItemEvent e) {
		GifItem gi = (GifItem)e.getItemSelectable();
		int index = items.indexOf(gi);
		// If the selected item reports deselection, another item is chosen: the last if it was
		// index 0, otherwise the first. With 3 items, deselecting index 0 selects index 2. With
		// one item, it is reselected.
		if(gi == selected && e.getStateChange() == ItemEvent.DESELECTED){
			// the current item was deselected: select a different one
			select(index == 0 ? items.size()-1 : 0);
		}else
			select(index);
		// The popup closes after any item change. Item events only come from the list, so list is
		// set here.
		list.setVisible(false);
		if (itemListener != null)
			itemListener.itemStateChanged(e);
	}

	public void add(GifItem gi){
		add(gi, -1);
	}

	/**
	 * An index of -1 appends. The first item added to an empty choice becomes the selection.
	 */
	public void add(GifItem gi, int index){
		if(list != null)list.add(gi, index);
		if(index == -1)items.addElement(gi);
		else
			items.insertElementAt(gi, index);
		if(selected == null)
			select(0);//select the first one
	}

	public synchronized GifItem getSelectedItem(){
		return selected;
	}

	protected void pressed(boolean dd){
		if(pressed != dd){
			pressed = dd;
			Dimension dim = getSize();
			// Repaints only the arrow strip. At width 100 that is x 88, width 14.
			repaint(dim.width - DOWNWIDTH + 1, 0, DOWNWIDTH + 1, dim.height);
		}
	}

	/**
	 * Copies images, label, command, prompt and help onto textButton so clicking it acts as the
	 * item. Revalidates because the size depends on the item. An index out of range throws.
	 */
	public synchronized void select(int i){
		selected = (GifItem) items.elementAt(i);
		textButton.setImages(selected.images);
		textButton.setLabel(selected.getLabel());
		textButton.actionCommand = selected.getActionCommand();
textButton.prompt = selected.prompt;
textButton.microHelp = selected.microHelp;
		if(list != null)
			list.select(i);
		invalidate();
		validate();
	}

	public void select(GifItem gi){
		// An item not in the list gives -1, which throws in select(int).
		select(items.indexOf(gi));
	}

	public int indexOf(GifItem gi){
		return items.indexOf(gi);
	}

	public int getItemCount(){
		return items.size();
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		if (isEnabled()
			&& !e.isMetaDown() // only allow normal mouse button today
			&& !e.isAltDown()) { // should check isMouse3
			if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				int xPos = e.getX(), yPos = e.getY();
				Dimension winSize = this.getSize();
				// While dragging, pressed is true only while the pointer is inside the arrow
				// strip.
				pressed(
					xPos > winSize.width - DOWNWIDTH + 1
						&& xPos < winSize.width
						&& yPos > 0
						&& yPos < winSize.height);
			}
		}
		super.processMouseMotionEvent(e);
	}

	public void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public void addCurrentListener(CurrentListener l) {
		currentListeners.addElement(l);
	}

	public void setArguments(Object[] aArgs){
		textButton.setArguments(aArgs);
	}

	public Object[] getArguments(){
		return textButton.getArguments();
	}

	/**
	 *
	 * Returns the index of an item by its label string.  Returns
	 * <code>-1</code> to indicate the specified item does not exist.
	 * <p>
	 * @param		label	the label of the item to search for.
	 * @return		index of the item 
	 * 				or <code>-1</code> for no such item.
	 */
    public int indexOfByLabel(String label) {
		// Searches from the end, so the last item with a matching label wins.
		for(int i = items.size() - 1; i >= 0; i--)
			if(((GifItem)items.elementAt(i)).label.equals(label))
				return i;
		return -1;
    }

	protected String paramString() {
		return super.paramString()+",current="+getSelectedItem();
	}

	/**
	 * Set up a help string.
	 */

public void setMicroHelp(String dp)
{
	textButton.setMicroHelp(dp);
}
	/**
	 * Returns the help string.
	 */
public String getMicroHelp()
{
	return textButton.getMicroHelp();
}

	/**
	 * Remove an item
	 */
	public void remove(GifItem gi){
		if(list != null) 
			list.remove(gi);
		items.removeElement(gi);
		// Removing the selection leaves none: getSelectedIndex returns -1 and textButton keeps
		// showing the old item until select is called.
		if(gi == selected)
			selected = null;//No selected object
	}

	/**
	 * Returns true if the component label is visible; false otherwise.
	 */
	public boolean isLabelVisible() {
		return textButton.isLabelVisible();
	}

	/**
	 * Remove an item
	 */
	public void remove(int i) {
		// Out-of-range indexes are ignored.
		if(i >= 0 && i < items.size()){
			if(items.elementAt(i) == selected)
				selected = null;
			items.removeElementAt(i);
			if(list != null) list.remove(i);
		}
	}
	/**
	 * Remove all items
	 */
	public void removeAll() {
		if(list != null) list.removeAll();
		items.removeAllElements();
		selected = null;
	}
	/**
	 * Returns the drop down list visible?
	 */
	public boolean isDropDown() {
		return list != null && list.isVisible();
	}

public Object invoke() throws IllegalAccessException,
 	IllegalArgumentException, InvocationTargetException {
	return textButton.invoke();
}

	/**
     * Get the gif item at specified index
     */
	public GifItem getItem(int index) {
		return (GifItem) items.elementAt(index);
    }

	/**
	 * Create a Choice control.
	 */
	public GifChoice() {
		final GifChoice choice = this;
		// Preferred size is the widest and tallest item plus the arrow strip, so changing the
		// selection does not resize the control. Labels count only while they are visible.
		setLayout(new LayoutManager() {
			public Dimension minimumLayoutSize(Container parent) {
				return preferredLayoutSize(parent);
			}
			public void removeLayoutComponent(Component comp) {}
			public Dimension preferredLayoutSize(Container container) {
				Dimension dim = new Dimension();
				boolean withLabel = choice.textButton.isLabelVisible();
				for(int i = 0; i < items.size(); i++){
					GifItem gi = (GifItem) items.elementAt(i);
					Dimension d = GifControl.computeSize(gi.images,
						withLabel ? gi.getLabel() : null,
						choice.textButton.getFont(), 5, 3);
					dim.width = Math.max(dim.width, d.width);
					dim.height = Math.max(dim.height, d.height);
				}
				dim.width += DOWNWIDTH;
				return dim;
			}
			public void layoutContainer(Container parent) {
				Dimension dim = parent.getSize();
				// textButton takes everything but the arrow strip.
				dim.width -= DOWNWIDTH;
				choice.textButton.setSize(dim);
			}

			public void addLayoutComponent(String name, Component comp) {}
		});
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		add(textButton);
	}

	public GifChoice(Object receive,Object[] args){
		this();
		textButton.setObject(receive);
		textButton.setArguments(args);
	}
	
	public void addNotify() {
    	// Re-applies the selected item's display when the peer is created.
    	if (selected != null) {
    		textButton.setImages(selected.images);
			textButton.setLabel(selected.getLabel());
			textButton.actionCommand = selected.getActionCommand();
textButton.prompt = selected.prompt;
textButton.microHelp = selected.microHelp;
    	}
    	super.addNotify();
	}	

	public void paint(Graphics g) {
		Dimension winSize = getSize();
		if (winSize.width > 0 && winSize.height > 0) {
			// Arrow placement is derived from a quarter of the height. At height 20 the arrow
			// spans y 9 to 13, and pressing moves it 1 px right.
			int tmpHeight = (winSize.height >> 2);
			int xPos = winSize.width - DOWNWIDTH + 1;

			Polygon arrow = new Polygon();
			arrow.addPoint(xPos + (pressed ? 3 : 2), tmpHeight + 4);
			arrow.addPoint(xPos + (pressed ? 10 : 9), tmpHeight + 4);
			arrow.addPoint(xPos + (pressed ? 6 : 5), tmpHeight + 8);
			
			g.setColor(SystemColor.control);
			// The whole area is filled first, then super.paint draws textButton over it.
			g.fillRect(1, 1, winSize.width, winSize.height);
			winSize.width--;
			winSize.height--;
			g.setColor(isEnabled() ? SystemColor.textText : SystemColor.textInactiveText);
			g.fillPolygon(arrow);

			g.setColor(pressed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
			g.drawLine(xPos, 0, winSize.width - 1, 0);
			g.drawLine(xPos, 1, xPos, winSize.height - 1);

			g.setColor(pressed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
			g.drawLine(xPos, winSize.height, winSize.width, winSize.height);
			g.drawLine(winSize.width, 0, winSize.width, winSize.height - 1);
		}
		super.paint(g);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (isEnabled()
			&& !e.isMetaDown() // only allow normal mouse button today
			&& !e.isAltDown()) { // should check isMouse3
			switch (e.getID()) {
				case MouseEvent.MOUSE_PRESSED :
					mouseDown = true;
					pressed(mouseDown);
					break;
				case MouseEvent.MOUSE_RELEASED :
					mouseDown = false;
					if (pressed) {
						pressed(mouseDown);
						if(items.size() > 0){
							Frame frame = getFrame();
							if(frame == null){
								// Without a Frame ancestor the popup is owned by a hidden frame.
								if(ownerFrame == null)
									ownerFrame = new Frame();
								frame = ownerFrame;
							}
							if(frame != null){
								// The popup is rebuilt from the current items on every open. The
								// old one is disposed and removed from the frame.
								if(list != null){
									list.removeAll();
									list.dispose();
									frame.remove(list); 
								}
								list = new GifList(frame);

								list.pack();
								list.setFont(getFont());
								// The group shares this Vector, so later add or remove of current
								// listeners reaches the open list.
								list.group.currentListeners = currentListeners;																

								list.addItemListener(this);
								for(int i = 0; i < items.size(); i++){
									GifItem gi = (GifItem) items.elementAt(i);
									list.add(gi);
								}
								// Falls back to the first item when nothing is selected.
								selected = selected != null ? selected : (GifItem)items.elementAt(0);
								list.select(selected);
								select(selected);
							}
							Point loc = getLocationOnScreen();
							Dimension d = getSize();
							Dimension ld = list.getPreferredSize();
							Dimension s = Unit.screenSize();
							// Keeps the popup on screen horizontally. On a 1024 px screen with a
							// 200 px list at x 900, it moves to 824.
							loc.x = loc.x < 0 ? 0
								: loc.x + ld.width > s.width ?
								s.width - ld.width : loc.x;
							// Opens below the control in the top half of the screen, and above it
							// otherwise.
							loc.y = loc.y < s.height/2 ? loc.y + d.height
								: loc.y - ld.height;
							list.setLocation(loc);
							list.setVisible(true);
						}
					}
					break;
				case MouseEvent.MOUSE_ENTERED :
					pressed(mouseDown);
					break;
				case MouseEvent.MOUSE_EXITED :
					pressed(false);
					break;
			}
		}
		super.processMouseEvent(e);
	}
	
	/**
	 * Also registered on textButton because it covers most of the area and receives those events
	 * itself.
	 */
	public synchronized void addMouseListener(MouseListener l) {
		textButton.addMouseListener(l);
		super.addMouseListener(l);
	}

	public synchronized void removeMouseMotionListener(MouseMotionListener l) {
		textButton.removeMouseMotionListener(l);
		super.removeMouseMotionListener(l);
	}

	/**
	 * Removes the specified action listener so it no longer receives
	 * action events from this button.
	 * @param l the action listener.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		textButton.removeActionListener(l);
	}

    /**
     * Returns the index of a item by its name string.  Returns
     * <code>-1</code> to indicate the specified item does not exist.
     * <p>
     * @param               name    the name of the item to search for.
     * @return              index of the item 
     */
    public int indexOfByName(String name) {
		for(int i = items.size() - 1; i >= 0; i--)
            if(((GifItem)items.elementAt(i)).name.equals(name))
                return i;
        return -1;
    }

	/**
	 * When selected button clicked, execute sepcific java method.
	 * @see ActionTrigger#setMethod
	 */
	public void setMethod(Method m) {
		textButton.setMethod(m);
	}

	/**
	 * --private-- Search up,find parent frame
	 */
	Frame getFrame() {
		// Walks up the parents to the first Frame, or returns null if there is none.
		Component c = getParent();
		while(c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame) c;
    }

	public int getSelectedIndex(){
		return selected == null ? -1 : items.indexOf(selected);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener l) {
		textButton.addMouseMotionListener(l);
		super.addMouseMotionListener(l);
	}

	/**
	 * Adds the specified action listener to receive action events from
	 * this button.
	 * @param l the action listener.
	 */
	public synchronized void addActionListener(ActionListener l) {
		textButton.addActionListener(l);
	}

	/**
	 * Set up user's input help prompt.
	 */
	public void setPrompt(String prompt){
		textButton.setPrompt(prompt);
	}

	/**
	 * Return user's input help prompt.
	 */
	public String getPrompt(){
		return textButton.getPrompt();
	}

	/**
	 * Removes the item listener.
	 */
	public void removeItemListener(ItemListener l){
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Removes a current listener.
	 */
	public void removeCurrentListener(CurrentListener l){
		currentListeners.removeElement(l);
	}

	/**
	 * textButton is enabled or disabled too so it ignores clicks along with the container.
	 */
	public void setEnabled(boolean dd){
		textButton.setEnabled(dd);
		super.setEnabled(dd);
	}

	/**
	 * Sets the label for this component's button to the specified visibility value.
	 * @param		visible visibility, <code>true</code> or <code>false</code>.
	 */
    public void setLabelVisible(boolean visible) {
		if (visible != isLabelVisible()) {
			textButton.setLabelVisible(visible);
			// Relayout runs only when the component is showing.
			if(isShowing()) {
				invalidate();
				validate();
			}
		}
    }

	public void setObject(Object object){
		textButton.setObject(object);
	}
}
