package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUClassTreeNode;
import jet.universe.browser.UClassTreeBrowser;
import jet.util.JHelp;

/**
 * A dialog to create a new universe class, and the new creating universe class is a sub class of
 * the selected universe class.
 */
public class NewClassDialog extends JEditorDialog implements ActionListener, TextListener
{
	/**
	 * Name of new creating universe class.
	 */
	String strName = null;

	/**
	 * Parent class of new creating universe class.
	 */
	String superClassName = null;

	/**
	 * Description of new creating universe class.
	 */
	String description = null;

	/**
	 * Vector of candidate super classes.
	 */
	Vector superClassNames = new Vector();

	/**
	 * Name editor.
	 */
	TextEditor fldName;

	/**
	 * Choice of parent classes.
	 */
	Choice superClassChoice;

	/**
	 * Description editor.
	 */
	TextEditor descEditor;

	/**
	 * OK button.
	 */
	Button btnOK;

	/**
	 * Cancel button.
	 */
	Button btnCancel;

	/**
	 * Help button.
	 */
	Button btnHelp;

	/**
	 * Universe class browser.
	 */
	UClassTreeBrowser browser;

	/**
	 * True if each field is set success.
	 */
	boolean valueSet = false;

	/**
	 * Parent frame of the dialog.
	 */
	private Frame frame;

	/**
	 * Creator. Load the super classes of new creating universe class to the super class choice
	 * widget, and select the given super class.
	 * 
	 * @param browser
	 * @param frame
	 * @param vSuperClasses
	 * @param strSelectedSuperClass
	 */
	public NewClassDialog(UClassTreeBrowser browser, Frame frame, Vector vSuperClasses, String strSelectedSuperClass)
	{
		this.browser = browser;
		this.frame = frame;
		superClassNames = vSuperClasses;

		this.InitControls(vSuperClasses, strSelectedSuperClass);
		this.addExitListener();
		this.center();
	}

	/**
	 * Get description of the new universe class.
	 * 
	 * @return String
	 */
	public String getDesc()
	{
		return description;
	}

	/**
	 * Validate the user input class name and selected super class.
	 * 
	 * @return boolean
	 */
	private boolean validateInput()
	{
		// Validate class name.
		String strTemp = fldName.getText().trim();
		// trim() never returns null, so only the length test matters here.
		if (strTemp == null || strTemp.length() == 0)
		{
			fldName.requestFocus();
			return false;
		}

		// Validate super class.
		String sc = superClassChoice.getSelectedItem();
		if (sc == null || sc.length() == 0)
		{
			superClassChoice.requestFocus();
			return false;
		}

		// The fields are stored only when both checks pass. validateName relies on strName having
		// been set here.
		strName = strTemp;
		superClassName = sc;

		return true;
	}

	/**
	 * Listener for button event.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object eventSrc = e.getSource();

		if (eventSrc == btnOK)
		{
			StringBuffer errorText = new StringBuffer("");
			// OK can only be enabled after validateInput succeeded, so strName is non-null when
			// validateName runs.
			if (validateName(errorText) == false)
			{
				// On failure the dialog stays open and valueSet stays false.
				MsgBox.promptError(frame, errorText.toString());
				fldName.requestFocus();
				fldName.selectAll();
			}
			else
			{
				valueSet = true;
				// The description is captured only on a successful OK.
				description = descEditor.getText();
				dispose();
			}
		}
		else if (eventSrc == btnCancel)
		{
			// Clears the name and super class so the getters return null after a cancel.
			resetValues();
			dispose();
		}
		else if (eventSrc == btnHelp)
		{
			JHelp.helpLink(111);
		}
	}

	/**
	 * Get the parent class of the new creating universe class.
	 * 
	 * @return String
	 */
	public String getSuperClass()
	{
		return superClassName;
	}

	/**
	 * Get name of the new creating universe class.
	 * 
	 * @return String
	 */
	public String getName()
	{
		return strName;
	}

	/**
	 * Dispose the dialog.
	 */
	public void dispose()
	{
		fldName.removeTextListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnHelp.removeActionListener(this);

		super.dispose();
	}

	/**
	 * Check the class name against the selected super class.
	 * 
	 * @param errorText
	 * @return boolean
	 */
	private boolean validateName(StringBuffer errorText)
	{
		String tmpName = fldName.getText();
		// The super class is re-read at OK time because changing the choice does not trigger the
		// text listener.
		superClassName = superClassChoice.getSelectedItem();
		// Compares against the untrimmed text. For example, if the user typed " abc", strName is
		// "abc", so the field is rewritten to "abc".
		if (strName.equals(tmpName) == false)
		{
			strName = tmpName.trim();
			fldName.setText(strName);
			fldName.selectAll();
		}

		// Checks the name's form first, then asks the browser whether it fits under the chosen
		// super class. The browser appends its own error text.
		if (JetUClassTreeNode.isValidClassName(strName) == false)
		{
			errorText.append(JResource.getMessage("CAT_31"));
			return false;
		}

		if (browser.isValidChild(superClassName, strName, errorText) == false) return false;

		return true;
	}

	/**
	 * Load the super classes to the choice widget.
	 * 
	 * @param vParents
	 * @param strSelectParent
	 */
	private void loadSuperClasses(Vector vParents, String strSelectParent)
	{
		superClassNames = vParents;
		superClassChoice.removeAll();
		int i, size = vParents.size();
		for (i = 0; i < size; i++)
			superClassChoice.addItem((String) vParents.elementAt(i));

		// Selects the given super class by its displayed name.
		superClassChoice.select(strSelectParent);
	}

	/**
	 * returns value set event status.
	 * 
	 * @return boolean
	 */
	public boolean isValueSet()
	{
		return valueSet;
	}

	/**
	 * Listener for text event to validate the text.
	 * 
	 * @param e
	 */
	public void textValueChanged(TextEvent e)
	{
		btnOK.setEnabled(validateInput());
	}

	/**
	 * Resets the dialog for reuse. OK stays disabled until a valid name is typed.
	 */
	public void clearControls(Vector superClasses, String strSelectedClass)
	{
		fldName.setText("");
		descEditor.setText("");
		resetValues();
		this.loadSuperClasses(superClasses, strSelectedClass);
		fldName.requestFocus();
		btnOK.setEnabled(false);
	}

	/**
	 * Initial users interfaces. Load the super classes to choice widget.
	 */
	private void InitControls(Vector vSuperClasses, String strSelectedSuperClass)
	{
		JGUIReg guiReg = JResource.readComponent(getClass(), "NewClassDialog", frame);
		this.setDialog((Dialog) guiReg.getRootComponent());
		this.setUIResource();

		fldName = (TextEditor) guiReg.getComponent("fldName");
		superClassChoice = (Choice) guiReg.getComponent("choiceInherit");
		descEditor = (TextEditor) guiReg.getComponent("fldDesc");

		btnOK = (Button) guiReg.getComponent("btnOK");
		btnCancel = (Button) guiReg.getComponent("btnCancel");
		btnHelp = (Button) guiReg.getComponent("btnHelp");

		// Only the name field is listened to for enabling OK.
		fldName.addTextListener((TextListener) this);
		this.loadSuperClasses(vSuperClasses, strSelectedSuperClass);

		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
	}

	/**
	 * Reset all fields of the dialog.
	 */
	private void resetValues()
	{
		valueSet = false;
		strName = null;
		superClassName = null;
	}
}
