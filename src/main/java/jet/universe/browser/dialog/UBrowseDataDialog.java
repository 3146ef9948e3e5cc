/*
 * Shows a modal dialog that presents one column's SQL type, precision and scale above a list of
 * its values with a row count. The OK button and the window-close event both dispose it; dispose
 * first removes the button listener and clears the component tree.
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
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.util.AwtTreeIterater;

public class UBrowseDataDialog extends Dialog implements ActionListener {
	Label typeLabel;
	Label sizeLabel;
	Label rowCountLabel;
	List valueList;
	Button btnOK;	
/**
 * values must hold Strings. Null entries are left out of the list but still counted in the
 * row-count label, because num is values.size().
 */
public UBrowseDataDialog(Frame owner, String title, DbColDesc cd, Vector values)  {
	super( owner, title, true );
	
	setBackground( UIResource.getColor( "Control Background" ));
	setForeground( UIResource.getColor( "Control Foreground" ));
	setFont( UIResource.getFont( "Control Font" ));
	
	addNotify();
	reshape( 100, 100, 160, 240 );
	
	setLayout(new BorderLayout());
	
	Container tipsPanel = new Panel();
	tipsPanel.setLayout(new BorderLayout());
	String message =JResource.getMessage( "CAT_BDDlg_T", Db.toTypeString( cd.sqlType ));
	typeLabel = new Label( message );
	tipsPanel.add(typeLabel, BorderLayout.NORTH);
	
	Container sizePanel = new Panel();
	sizePanel.setLayout(new BorderLayout());
	message =JResource.getMessage( "CAT_BDDlg_P", new Integer( cd.precision ));
	sizeLabel = new Label(message);
	sizePanel.add(sizeLabel, BorderLayout.WEST);
	message =JResource.getMessage( "CAT_BDDlg_S", new Integer( cd.scale ));
	// sizeLabel is reassigned, so the field ends up holding only the scale label.
	sizeLabel = new Label(message);
	sizePanel.add(sizeLabel, BorderLayout.EAST);

	tipsPanel.add(sizePanel,BorderLayout.SOUTH);
	
	Container listPanel = new Panel();
	listPanel.setLayout(new BorderLayout ());
	
	add(tipsPanel, "North");
	valueList = new List(0,false);
	valueList.setMultipleMode(true);
	valueList. reshape( 5, 20, 155, 180 );
	listPanel.add(valueList,"Center");
	int num = values.size();
	String rcountS = JResource.getMessage("CAT_BDDlg_R",new Integer(num));
	rowCountLabel = new Label(rcountS);
	listPanel.add(rowCountLabel,BorderLayout.SOUTH);
	
	add(listPanel,"Center");
	for (int i=0; i < num; i ++) {
		String str = (String) values.elementAt(i);
		if(str != null) {
				valueList.addItem(str);
			}
	}
	
	btnOK = new Button( JResource.getDlgText( "UBrowseDataDialog", "OKButton" ));
	btnOK.addActionListener( this );
	btnOK.setSize( 80, 24 );
	btnOK.reshape( 40, 200, 80, 24 );
	add(btnOK, BorderLayout.SOUTH);
}
	public void actionPerformed(ActionEvent event) {
			event.getSource();
			dispose();
	}
/**
 * Unhooks the OK listener and clears child components before the window itself is released.
 */
public void dispose() {
	btnOK.removeActionListener(this);
	AwtTreeIterater.clearAwtTree(this);
	
    super.dispose();
    }
	
	/**
	 * Uses the old AWT event model: a window-close request disposes the dialog and is reported as
	 * handled.
	 */
	public boolean handleEvent(Event evt) {
	    if (evt.id == Event.WINDOW_DESTROY) {
		dispose();
		return true;
	    }
	return super.handleEvent(evt);
    }
}
