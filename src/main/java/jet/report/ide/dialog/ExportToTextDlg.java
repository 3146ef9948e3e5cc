package jet.report.ide.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.ValidationEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JResource;

/**
 * Collects text export settings, which are read through the getters after the dialog closes. The
 * file name, format and repeat values are stored only when OK is pressed, so after Cancel they
 * keep their earlier values.
 */
public class ExportToTextDlg extends JEditorDialog implements ActionListener
{
	private ValidationEditor exportPathField;
	private Button           browseButton;
	Checkbox   sdfCheckBox;
	Checkbox   repeatCheckBox;
	Choice     formatChoice;
	ValidationEditor delimiterField;
	Button btnOK;
	private Button btnCancel;
	private Button btnHelp;

	private String  fileName;
	private boolean toNormalText;
	private boolean repeat;
	/**
	 * Written by the SDF, format and delimiter listeners, not by OK. It stays unset until SDF is
	 * checked.
	 */
	char delimiter;

	private void CreateControls(Frame frame)
	{
		JGUIReg reg = JResource.readComponent(getClass(), "ExportToTextDlg", frame);

		setDialog((Dialog) reg.getRootComponent());
		setUIResource();

		exportPathField = (ValidationEditor) reg.getComponent("txtExportTo");
		exportPathField.setValidationRule(new ExportToTextDlg$1(this));
		browseButton = (Button) reg.getComponent("btnBrowse");
		browseButton.addActionListener(this);

		sdfCheckBox = (Checkbox) reg.getComponent("cbSDF");
		sdfCheckBox.addItemListener(new ExportToTextDlg$2(this));
		formatChoice = (Choice)reg.getComponent("chFormat");
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "CSVDelim"));
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "TabDelim"));
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "CustomDelim"));
		formatChoice.addItemListener(new ExportToTextDlg$3(this));

		delimiterField = (ValidationEditor)reg.getComponent("txtDelimiter");
		delimiterField.setValidationRule(new ExportToTextDlg$4(this));

		repeatCheckBox = (Checkbox) reg.getComponent("cbRepeat");
		// Repeat starts disabled and only the SDF checkbox enables it. OK is enabled by the path
		// validation rule.
		repeatCheckBox.setEnabled(false);

		btnOK = (Button) reg.getComponent("btnOK");
		btnOK.setEnabled(false);
		btnOK.addActionListener(this);
		btnCancel = (Button) reg.getComponent("btnCancel");
		btnCancel.addActionListener(this);
		btnHelp = (Button) reg.getComponent("btnHelp");
		btnHelp.addActionListener(this);
	}

	public ExportToTextDlg(Frame frame)
	{
		CreateControls(frame);
		addExitListener();
		center();
	}

	public boolean needRepeat()
	{
		return repeat;
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == btnOK)
		{
			// Plain text is the inverse of the SDF checkbox.
			toNormalText = !sdfCheckBox.getState();
			fileName     = exportPathField.getText().trim();
			repeat       = repeatCheckBox.getState();
			dispose();
		}
		else if (source == btnCancel)
			dispose();
		else if (source == browseButton)
		{
			Dialog dlg = getDialog();
			FileDialog fileDlg = new FileDialog((Frame) dlg.getParent(), dlg.getTitle(),
												FileDialog.SAVE);
			fileDlg.setVisible(true);
			String file = fileDlg.getFile(), dir = fileDlg.getDirectory();
			// FileDialog returns null names when the user cancels, and the path field is then left
			// unchanged.
			if (file != null && dir != null)
			{
				exportPathField.setText(dir + file);
			}
		}
		else if (source == btnHelp)
		{
		}
	}

	public boolean toNormalText()
	{
		return toNormalText;
	}

	public char getDelimiter()
	{
		return delimiter;
	}

	public String getFileName()
	{
		return fileName;
	}
}
