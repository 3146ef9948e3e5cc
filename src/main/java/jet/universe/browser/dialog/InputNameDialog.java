package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jet.JResource;

/**
 * Dialog that asks for a name and accepts it only if the owner's IsNameValid approves it. Either
 * setOwner() or InitControls(owner) must supply the owner before OK is pressed or a default name
 * is generated.
 */
public class InputNameDialog extends JEditorDialog implements ActionListener
{
	/**
	 * Parent frame for construct this dialog.
	 */
	private Frame parentFrame = null;

	/**
	 * Owner of this dialog, to check the input name is valid or not.
	 */
	private NameDialogOwner owner = null;

	/**
	 * Title of this dialog.
	 */
	private String dialogTitle = null;

	/**
	 * Prompt label of this dialog.
	 */
	private String strPrompt = null;

	/**
	 * Name prefix of the user input name.
	 */
	private String namePrefix = null;

	/**
	 * Name of the user input.
	 */
	private String strName = null;

	/**
	 * Prompt label.
	 */
	private Label promptLabel = null;

	/**
	 * Name editor.
	 */
	TextEditor nameEditor = null;

	/**
	 * Check if the OK button clicked.
	 */
	private boolean clickedOk = false;

	/**
	 * Text listener to caculate the OK button enable or disable.
	 */
	private TextListener textListener = null;

	/**
	 * OK button.
	 */
	Button btnOK = null;

	/**
	 * Cancel button.
	 */
	private Button btnCancel = null;

	private Button btnHelp = null;

	/**
	 * Set the owner of this dialog.
	 * 
	 * @param owner
	 */
	public void setOwner(NameDialogOwner owner)
	{
		this.owner = owner;
	}

	/**
	 * Clears the stored name, so getName() returns null after a cancel.
	 */
	protected void clickedCancel()
	{
		clickedOk = false;
		strName = null;

		dispose();
	}

	/**
	 * Creator.
	 * 
	 * @param parentFrame
	 * @param dlgTitle
	 *            Title of dialog.
	 * @param strPrompt
	 *            Prompt label of the dialog.
	 * @param namePrefix
	 *            Name prefix of the user input name.
	 */
	public InputNameDialog(Frame parentFrame, String dlgTitle, String strPrompt, String namePrefix)
	{
		this.dialogTitle = dlgTitle;
		this.parentFrame = parentFrame;
		this.strPrompt = strPrompt;
		this.namePrefix = namePrefix;
	}

	/**
	 * Generate the default name.
	 * 
	 * @return String
	 */
	public String defaultName()
	{
		// Tries prefix + 1, prefix + 2, and so on, returning the first candidate the owner
		// accepts. For example, the prefix "Query" with "Query1" taken gives "Query2". The loop
		// ends only when the owner accepts a candidate, and the owner must be set before this is
		// called.
		String strName = null;
		int k = 1;
		// The error text from rejected candidates is collected here but never shown.
		StringBuffer errorText = new StringBuffer("");

		do
		{
			strName = namePrefix + (k++);
		}
		while (owner.IsNameValid(strName, errorText) == false);

		return strName;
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
			clickedOK();
		}
		else if (eventSrc == btnCancel)
		{
			clickedCancel();
		}
	}

	/**
	 * Get the user input name.
	 * 
	 * @return String
	 */
	public String getName()
	{
		return strName;
	}

	/**
	 * Dispose this dialog.
	 */
	public void dispose()
	{
		// Expects InitControls to have run, since all three fields are assigned there.
		nameEditor.removeTextListener(textListener);

		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);

		super.dispose();
	}

	/**
	 * Save the user input name.
	 */
	protected void clickedOK()
	{
		StringBuffer errorText = new StringBuffer("");

		// The trimmed text is what gets validated and returned by getName().
		strName = nameEditor.getText().trim();
		if (owner.IsNameValid(strName, errorText) == false)
		{
			// On a rejected name the dialog stays open, getName() stays null, and the text is
			// selected so the user can retype it.
			MsgBox.promptError(parentFrame, errorText.toString());
			strName = null;

			nameEditor.selectAll();
			nameEditor.requestFocus();
		}
		else
		{
			clickedOk = true;
			dispose();
		}
	}

	/**
	 * If the OK button clicked.
	 * 
	 * @return boolean
	 */
	public boolean IsOKClicked()
	{
		return clickedOk;
	}

	/**
	 * Initial the dialog.
	 */
	public void InitControls()
	{
		JGUIReg guiReg = JResource.readComponent(getClass(), "InputNameDlg", parentFrame);
		Dialog dlg = (Dialog) guiReg.getRootComponent();
		dlg.setTitle(dialogTitle);
		this.setDialog(dlg);
		this.setUIResource();

		promptLabel = (Label) guiReg.getComponent("lblPrompt");
		promptLabel.setText(strPrompt);

		nameEditor = (TextEditor) guiReg.getComponent("txtName");
		// The text is set before the listener is added. This keeps the initial change away from
		// the listener, which reads btnOK before btnOK is assigned below.
		nameEditor.setText(defaultName());

		textListener = new TextListener()
		{
			public void textValueChanged(TextEvent e)
			{
				String strText = nameEditor.getText().trim();
				// OK is enabled only while the trimmed text is non-empty.
				btnOK.setEnabled(strText != null && strText.length() != 0);
			}
		};
		nameEditor.addTextListener(textListener);

		btnOK = (Button) guiReg.getComponent("btnOK");
		btnOK.addActionListener(this);

		btnCancel = (Button) guiReg.getComponent("btnCancel");
		btnCancel.addActionListener(this);
		this.addExitListener();

		this.center();

	}

	/**
	 * Variant that starts from the bare prefix instead of a generated default, so it never calls
	 * defaultName(). It installs the owner itself.
	 */
	public void InitControls(NameDialogOwner owner)
	{
		JGUIReg guiReg = JResource.readComponent(getClass(), "InputNameDlg", parentFrame);
		Dialog dlg = (Dialog) guiReg.getRootComponent();
		dlg.setTitle(dialogTitle);
		this.setDialog(dlg);
		this.setUIResource();

		promptLabel = (Label) guiReg.getComponent("lblPrompt");
		promptLabel.setText(strPrompt);

		nameEditor = (TextEditor) guiReg.getComponent("txtName");
		nameEditor.setText(namePrefix);

		textListener = new TextListener()
		{
			public void textValueChanged(TextEvent e)
			{
				String strText = nameEditor.getText().trim();
				btnOK.setEnabled(strText != null && strText.length() != 0);
			}
		};
		nameEditor.addTextListener(textListener);

		btnOK = (Button) guiReg.getComponent("btnOK");
		btnOK.addActionListener(this);

		btnCancel = (Button) guiReg.getComponent("btnCancel");
		btnCancel.addActionListener(this);

		this.owner = owner;
		this.addExitListener();

		this.center();

	}

}
