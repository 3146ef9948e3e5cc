package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A GifButton is an action item represented by a GIF image.
 * <P>
 * When the user presses (i.e., clicks) the button and a method, a target
 * object and arguments have been set, the action event is put into the
 * first argument and the method is invoked on the object.
 * Action listeners are notified afterwards.
 */
public class GifButton extends GifControl implements ActionTrigger, Runnable {
	protected Method method;
	protected Object obj;
	protected Object[] args;
	String prompt;
String microHelp;
	transient ActionListener actionListener;
    ActionEvent ae;// event processed by run()

public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException{
	return method.invoke(obj, args);
}

/**
 * Action events posted through processEvent reach processActionEvent before the superclass sees
 * them.
 */
protected void processEvent(AWTEvent e) {
		if (e instanceof ActionEvent)
			processActionEvent((ActionEvent) e);
		super.processEvent(e);
	}

	public GifButton() {
		this("");
	}

	public GifButton(String label) {
		super(label);
		// Mouse events are enabled so processMouseEvent runs even with no mouse listeners
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public GifButton(String label, Object receiver, Object[] arguments, String help, String prompt) {
		this(label);
		obj = receiver;
		args = arguments;
		this.prompt = prompt;
microHelp = help;
	}

	public GifButton(Image img) {
		super(img);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public GifButton(Image img, Object receiver, Object[] arguments, String help, String prompt) {
		this(img);
		obj = receiver;
		args = arguments;
		this.prompt = prompt;
microHelp = help;
	}

	public void paint(Graphics g) {
		Dimension winSize = getSize();
		if (winSize.width > 0 && winSize.height > 0) {
			g.setColor(SystemColor.control);
			g.fillRect(1, 1, winSize.width - 1, winSize.height - 1);
			if (images != null && images[0] != null) {
				int height = images[0].getHeight(this);
				// Image sits 3 px from the left, centred vertically, and shifts 1 px right and
				// down when pressed. With a 24 px button and a 16 px image, y is 4, or 5 when
				// pressed.
				drawImage(g, 3 + (pressed ? 1 : 0), (winSize.height - height) / 2 + (pressed ? 1 : 0));
			}
			// Shrinks by one so the right and bottom lines fall on the last pixel inside the
			// bounds.
			winSize.width--;
			winSize.height--;
			// Light top and left with dark bottom and right gives a raised look. Pressing swaps
			// the colours to look sunken.
			g.setColor(pressed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
			g.drawLine(0, 0, winSize.width - 1, 0);
			g.drawLine(0, 1, 0, winSize.height - 1);

			g.setColor(pressed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
			g.drawLine(0, winSize.height, winSize.width, winSize.height);
			g.drawLine(winSize.width, 0, winSize.width, winSize.height - 1);
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		// AWT reports right and middle buttons as meta and alt, so only the plain button drives
		// pressing.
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
					// Fires only if the button is still pressed on release. Dragging outside
					// clears pressed, which cancels the click.
					if (pressed) {
						pressed(mouseDown);
						processEvent(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers()));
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
	 * Repaints only when the state actually changes.
	 */
	protected void pressed(boolean down) {
		if (pressed != down) {
			pressed = down;
			repaint();
		}
	}

	/**
	 * Removes the specified action listener so it no longer receives
	 * action events from this button.
	 * @param l the action listener.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/**
	 * Sets the method invoked when the button is pressed.
	 */
	public void setMethod(Method m) {
		method = m;
	}

	protected void processActionEvent(ActionEvent e) {
		//set implementation method take precedence action listener
		if(method != null && obj != null && args != null){
		   args[0] = e;		
		   try {
			method.invoke(obj, args);			
		   } catch (IllegalAccessException ee) {
if(JDebug.DEBUG) JDebug.WARNING(ee);
		   } catch (IllegalArgumentException ee) {
if(JDebug.DEBUG) JDebug.WARNING(ee);
		   } catch(InvocationTargetException ee) {
if(JDebug.DEBUG) JDebug.WARNING(ee.getTargetException());
		   }
		}	
	    if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		if (isEnabled()
			&& !e.isMetaDown() // only allow normal mouse button today
			&& !e.isAltDown()) { // should check isMouse3
			if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				// Pressed follows the pointer while dragging. Points on the edge count as outside.
				int xPos = e.getX(), yPos = e.getY();
				Dimension winSize = this.getSize();
				pressed(
					xPos > 0 && xPos < winSize.width && yPos > 0 && yPos < winSize.height);
			}
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * Adds the specified action listener to receive action events from
	 * this button.
	 * @param l the action listener.
	 */
	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void setPrompt(String aPrompt) {
		prompt = aPrompt;
	}

	public String getPrompt() {
		return prompt;
	}

	/**
	 * Sets the arguments for the method; args[0] is replaced by the
	 * action event when the button fires.
	 */
	public void setArguments(Object[] aArgs) {
		args = aArgs;
	}

	public Object[] getArguments() {
		return args;
	}

	/*
	 * Runnable.run implementation.
	 */
	 public void run(){
		// Handles the event held in ae and passes it as is to the method and listeners.
		processActionEvent(ae);
	 }

public void setMicroHelp(String dp)
{
	microHelp = dp;
}
public String getMicroHelp()
{
	return microHelp;
}
public void setObject(Object obj){
	this.obj = obj;
}
}
