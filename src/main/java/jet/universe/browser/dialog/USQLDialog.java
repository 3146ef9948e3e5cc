/*
 * Shows an SQL text in a modal, read-only, vertically scrolling text area with an OK button; OK or
 * closing the window disposes it after removing the listener and clearing the component tree.
 */
package jet.universe.browser.dialog;

import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JResource;
import jet.util.AwtTreeIterater;

public class USQLDialog extends Dialog implements ActionListener {
	TextArea sqlTextArea;
	Button btnOK;

public USQLDialog(Frame owner, String title, String sqlText) {
	super( owner, title, true );
	
	setBackground( UIResource.getColor( "Control Background" ));
	setForeground( UIResource.getColor( "Control Foreground" ));
	setFont( UIResource.getFont( "Control Font" ));
	
	addNotify();
	setLayout(new BorderLayout());
	
	sqlTextArea = new TextArea( "", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
	add(sqlTextArea,"Center");
	sqlTextArea.setText(sqlText);
	sqlTextArea.setEditable(false);
	btnOK = new Button(JResource.getDlgText("USQLDialog", "OKButton") );
	btnOK.addActionListener( this );
	add(btnOK,"South");	
	setBounds(100,100,320,240);	
}
	public void actionPerformed(ActionEvent event) {
			event.getSource();
			dispose();
	}
/**
 * Removes the OK listener and clears the component tree before releasing the window.
 */
public void dispose() {
	btnOK.removeActionListener(this);
	AwtTreeIterater.clearAwtTree(this);
	
    super.dispose();
    }
	
	public boolean handleEvent(Event evt) {
	    if (evt.id == Event.WINDOW_DESTROY) {
		dispose();
		return true;
	    }
	return super.handleEvent(evt);
    }
}
