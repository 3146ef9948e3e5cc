/*
 * A lightweight button that paints itself and handles its own mouse events. A press marks it
 * pressed and sunken, leaving or re-entering while pressed flips the sunken look, and a release
 * inside its bounds while enabled sends one ACTION_PERFORMED event carrying the action command.
 * paint fills the background, lets subclasses draw through paintInterior, then draws a raised or
 * sunken border from brighter and darker shades of the background. Enabled state lives in its own
 * flag, and disabling cancels a press in progress.
 */
package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class AbstractButton extends GuiComponent implements MouseListener {

	public void mouseClicked(MouseEvent e) {}

	private boolean enabledFlag = true;

	private boolean paintBorder = true;

	/**
	 * True shows the sunken border; the press and enter/exit handlers drive it while the mouse is
	 * down.
	 */
	private boolean toggled = false;

	boolean pressed;

	private String								actionCommand = null;

	private ActionListener						actionListener = null;

public void setToggled(boolean state) {
	if(toggled != state) {
		toggled = state;
		repaint();
	}
}

public void mousePressed(MouseEvent e) {
	if (enabledFlag) {
		pressed = true;
		setToggled(true);
	}
}

public void setActionCommand(String command) {

	actionCommand = command;
}

public String getActionCommand() {
	return actionCommand;
}

public AbstractButton() {
	addMouseListener(this);
}

public void mouseReleased(MouseEvent e) {
	if (pressed) {
		pressed = false;
		setToggled(false);

		// The point is in this component's coordinates, so a release outside the bounds cancels
		// the click.
		if (enabledFlag && (actionListener != null) && contains(e.getPoint())) {
			// Convey activated event.
			actionListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, this.actionCommand ) );
		}
	}
}

public boolean isEnabled() {
	return enabledFlag;
}

public boolean isToggled() {
	return toggled;
}

public boolean isPressed() {
	return pressed;
}

public boolean isBorderPainted() {
	return paintBorder;
}


protected void		paintInterior(Graphics g)	{ }

public synchronized void removeActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
}

/**
 * Final, so subclasses change the look only through paintInterior and paintBorder.
 */
public final void paint(Graphics g){
	Dimension dim	= this.getSize();
	Color cDefaultBack = this.getBackground();

	g.setColor( cDefaultBack );
	g.fillRect(0, 0, dim.width, dim.height);

	// Draw interior
	paintInterior(g);

	// Now, draw border.
	paintBorder(g);
}

public void mouseEntered(MouseEvent e) {
	if (enabledFlag && pressed) {
		setToggled(true);
	}
}

// EVENT Handling

public void mouseExited(MouseEvent e) {
	if (enabledFlag && pressed) {
		setToggled(false);
	}
}

public synchronized void addActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.add(actionListener, l);
}

protected void paintBorder(Graphics g) {
	Dimension size = getSize();
	Color back = getBackground();

	if (paintBorder) {
		g.setColor( back.brighter() );

		// Sunken: for a 20x10 button the light lines run down x=19 and along y=9, and the dark
		// ones run down x=0 and along y=0; the raised look swaps the sides.
		if (toggled) {
			// Right, bottom
			g.drawLine(size.width-1, 1, size.width-1, size.height-1);
			g.drawLine(1, size.height-1, size.width-1, size.height-1);
		} else {
			// Left, top
			g.drawLine(0, 0, 0, size.height-2);
			g.drawLine(0, 0, size.width-2, 0);
		}

		g.setColor( back.darker() );

		if (toggled) {	// Left, top
			g.drawLine(0, 0, 0, size.height-1);
			g.drawLine(0, 0, size.width-1, 0);
		} else {	// Right, bottom
			g.drawLine(size.width-1, 0, size.width-1, size.height-1);
			g.drawLine(0, size.height-1, size.width-1, size.height-1);
		}
	}
}

public void setEnabled(boolean flag) {
	if (enabledFlag != flag) {
		enabledFlag = flag;

		if (flag == false) {	// Cancel because disabled.
			// Disabling mid-press clears both flags, so the release that follows fires nothing.
			pressed = toggled = false;
		}
		repaint();
	}
}

public void setBorderPainted(boolean flag) {
	if (paintBorder != flag) {
		paintBorder = flag;
		repaint();
	}
}

public boolean isFocusTraversable() { return(true); }
}
