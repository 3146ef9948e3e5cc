/*
 * Routes the join dialog's button clicks to its OK, cancel, delete and help actions, and forwards
 * operator-choice changes to the dialog's itemChanged hook.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.util.JHelp;

public class JoinOptionsListener implements ActionListener, ItemListener {
    JoinOptionsDialog dialog;
    PSQL parentFrame;
    public JoinOptionsListener(PSQL psql, JoinOptionsDialog jod) {
	parentFrame = psql;
	dialog = jod;
    }

    public void itemStateChanged(ItemEvent ie) {
	Object o = ie.getSource();
	if (o == dialog.chOperator) {
	    dialog.itemChanged();
	}
    }

    /**
     * Dispatches by comparing the event source with each button field of the dialog; Help opens
     * help topic 120.
     */
    public void actionPerformed(ActionEvent ae) {
	Object o = ae.getSource();
	if (o == dialog.btnOK) {
	    dialog.doOK();
	} else if (o == dialog.btnCancel) {
	    dialog.doCancel();
	} else if (o == dialog.btnDelete) {
	    dialog.doDelete();
	} else if (o == dialog.btnHelp) {
	    JHelp.helpLink(120);
	}
    } 
}
