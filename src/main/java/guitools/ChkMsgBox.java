/*
 * A message box with an added checkbox whose state an item listener tracks and getCheckState
 * returns. The constructor adds the checkbox before showing the box, and computeSize makes room
 * for it.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChkMsgBox extends MsgBox implements ItemListener {

	Checkbox checkbox;

	boolean checkState;


// Constructor
public ChkMsgBox(Frame 		par,
		   		String 		title,
				String 		message,
				int    		style,
				String 		checkMessage,
				boolean		checkedInitially
	)
{
	super(par, title, style);

	checkState = checkedInitially;
	checkbox = new Checkbox( checkMessage, checkState );
	checkbox.addItemListener(this);
	this.getContentPane().add(checkbox);

	this.setMessage(message);
	this.setVisible(true);
}


public void itemStateChanged(ItemEvent e) {
	checkState = checkbox.getState();
}

Dimension computeSize() {
	Dimension 	containerSize = super.computeSize();
	Font 		font = this.getContentPane().getFont();

	// Line height is 1.25 times the font height: a font height of 16 gives 20, so the checkbox
	// sits at y = base height minus 60 and the box grows by 40.
	int fontHeight = (int) (Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight() * 1.25);
	checkbox.setBounds(40, containerSize.height - 20 - (2 * fontHeight), containerSize.width-80, fontHeight);

	return	new Dimension(containerSize.width, containerSize.height + (2 * fontHeight) );
}

public boolean getCheckState() {
	return checkState;
}
}
