/*
 * Shows a find dialog in one of two modes, chosen by isString. Text mode has an editable combo and
 * match-case and whole-word boxes, with backward search preselected. Value mode picks from a fixed
 * list and searches forward. The layout comes from a resource, and controls are looked up by id.
 * The Find button, or Enter in the search field, calls findNext with the current value and
 * options; Cancel or Escape calls endFind, disposes the dialog and raises the owner frame.
 */
package guitools.toolkit;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.DropdownCombo;
import guitools.MsgBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

public class FindDlg extends JEditorDialog
	implements ActionListener, KeyListener {
	/**
	 * Only one of searchCombo and valueChoice is created, depending on the mode. In value mode the
	 * two check boxes also stay null, so every read of them is guarded by str.
	 */
	DropdownCombo 	searchCombo;
	Choice 			valueChoice;
	Button 			findButton;
	Button 			cancelButton;
	Button 			helpButton;
	Checkbox 		matchCaseCheck;
	Checkbox 		wholeWordCheck;
	Checkbox 		forwardRadio;
	Checkbox 		backwardRadio;

	Frame frame;
	Find find;
	boolean str;

	/**
	 * The fields are set before createControls, and showDialog runs last, so the controls exist
	 * and have their listeners before the dialog appears.
	 */
	public FindDlg(Frame frame, Find find, Vector values, boolean isString) {
		str = isString;
		this.find = find;
		this.frame = frame;
		createControls(frame, values, isString);
		addExitListener();
		center();
		clearMemoryWhenDispose(false);
		showDialog();
	}

	public void keyPressed(KeyEvent e) {
		// The combo passes on only the presses of its field, so they are handled as releases.
		if (e.getSource() == searchCombo)
			keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == findButton) {
			find();
		} else if (obj == cancelButton) {
			find.endFind();
			dispose();
			frame.toFront();
		} else if (obj == helpButton) {
			JHelp.helpLink(65);
		}
	}

	public void keyReleased(KeyEvent e) {
		char ch = e.getKeyChar();
		// Enter counts only when it comes from the active search field, and in value mode match
		// case and whole word are passed as false. Unlike find(), a search started here shows no
		// message when findNext returns false.
		if (ch == '\n' && e.getSource() == (str ? searchCombo : valueChoice))
			find.findNext(
				str
					? searchCombo.getText()
					: valueChoice.getSelectedItem(),
				str ? matchCaseCheck.getState() : false,
				str ? wholeWordCheck.getState() : false,
				forwardRadio.getState());
		else if (ch == 27) {
			// Escape (char 27) from any control with this key listener closes the dialog the same
			// way as Cancel.
			find.endFind();
			dispose();
			frame.toFront();
		}
	}

	protected void createControls(Frame frame, Vector values, boolean isString) {            
		JGUIReg reg = JResource.readComponent(getClass(), isString ? "FindDlg1" : "FindDlg", frame);
		setDialog((Dialog)reg.getRootComponent());
		setUIResource();	
		CheckboxGroup forwardGroup = new CheckboxGroup();
		forwardRadio = (Checkbox)reg.getComponent("IDC_RADIO1");
		forwardRadio.setCheckboxGroup(forwardGroup);
		forwardRadio.addKeyListener(this);
		backwardRadio = (Checkbox)reg.getComponent("IDC_RADIO2");
		backwardRadio.setCheckboxGroup(forwardGroup);
		backwardRadio.addKeyListener(this);
		// Both radios share one group, so the later backwardRadio.setState(true) in text mode
		// replaces this forward default.
		forwardRadio.setState(true);
		if (!isString) {	
			valueChoice = (Choice)reg.getComponent("IDC_COMBO2");			
			valueChoice.addKeyListener(this);

			for (int i = 0; i < values.size(); i++)
        		valueChoice.add((String)values.elementAt(i));

   		} else {
			searchCombo = (DropdownCombo)reg.getComponent("IDC_COMBO1");			
			searchCombo.addChoice(values);
			searchCombo.addKeyListener(this);
			matchCaseCheck = (Checkbox)reg.getComponent("IDC_CHECK1");			
			matchCaseCheck.addKeyListener(this);
			wholeWordCheck = (Checkbox)reg.getComponent("IDC_CHECK2");			
			wholeWordCheck.addKeyListener(this);
			backwardRadio.setState(true);
		}

		findButton = (Button)reg.getComponent("IDNEXT");
		findButton.addActionListener(this);
		findButton.addKeyListener(this);
		cancelButton = (Button)reg.getComponent("IDCANCEL");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		helpButton = (Button)reg.getComponent("IDHELP");
		helpButton.addActionListener(this);
	}

	public void find() {
		String value =
			str ? searchCombo.getText() : valueChoice.getSelectedItem();
		// When findNext returns false, a message box is shown with the searched value passed into
		// its message text.
		if (!find.findNext(value, str ? matchCaseCheck.getState() : false,
			str ? wholeWordCheck.getState() : false, forwardRadio.getState()))
			new MsgBox(
				(Frame)getDialog().getParent(),
				JResource.getMessage("TOOLKIT_0"),
				JResource.getMessage("TOOLKIT_1", value),
				0);
	}	
}
