/*
 * Shows a modal dialog with an empty title that lists strings from a Vector. Null entries are
 * skipped, and a heading label above the list stays blank until setTitleLabel fills it. The OK
 * button or closing the window disposes it.
 */
package jet.universe.browser.dialog;

import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JResource;

public class UShowListDialog extends Dialog implements ActionListener {
	List itemList;
	Label messageLabel;
	Button btnOK;

/**
 * itemsVector must hold Strings because of the cast.
 */
public UShowListDialog(Frame frame, Vector itemsVector) {
	super( frame, "", true );  
	
	setBackground( UIResource.getColor( "Control Background" ));
	setForeground( UIResource.getColor( "Control Foreground" ));
	setFont( UIResource.getFont( "Control Font" ));

	addNotify();
	
	setBounds( 100, 100, 250, 240 );
	setLayout(new BorderLayout ());
	
	Container messagePanel = new Panel();
	messagePanel.setLayout(new BorderLayout());
	
	messageLabel = new Label("");
	messagePanel.add(messageLabel,BorderLayout.NORTH);
	add(messagePanel,"North");
	

	itemList = new List(0,false);
    
	itemList.setBounds( 5, 20, 155, 180 );

	int num = itemsVector.size();
	for (int i=0; i < num; i ++) {
		String str = (String) itemsVector.elementAt(i);
	    if(str != null) {
			itemList.addItem(str);
		}
	}	
	add(itemList,"Center");	
	btnOK = new Button( JResource.getDlgText("UShowListDialog", "buttonOK"));
	
	btnOK.addActionListener( this );
	
	btnOK.setBounds( 40, 200, 80, 24 );
	
	add(btnOK,"South");
}
	/**
	 * Any action from the OK button closes the dialog.
	 */
	public void actionPerformed(ActionEvent event) {
			event.getSource();
			dispose();
	}
	
	public boolean handleEvent(Event evt) {
	    if (evt.id == Event.WINDOW_DESTROY) {
		dispose();
		return true;
	    }
	return super.handleEvent(evt);
    }
	 /**
     * Set the text of title label.
     *
     */
	public void setTitleLabel(String text) {
		messageLabel.setText(text);
	}
}
