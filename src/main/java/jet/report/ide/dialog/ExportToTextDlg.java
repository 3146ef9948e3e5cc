/*
 * Collects the settings for a text export: the target path, whether the SDF box is checked, the
 * delimiter and a repeat flag. Controls come from a registered dialog layout, and listeners keep
 * them consistent: checking SDF enables the format choice and the repeat box, the format choice
 * picks a comma, tab or typed delimiter, and OK is enabled only while a path is entered. The
 * chosen values are copied into fields only when OK is pressed, and the caller then reads them
 * through the getters.
 */
package jet.report.ide.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.ValidationEditor;
import guitools.ValidationRule;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.Env;
import jet.JResource;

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

	/**
	 * fileName, toNormalText and repeat are assigned only on OK, so after Cancel fileName stays
	 * null.
	 */
	private String  fileName;
	private boolean toNormalText;
	private boolean repeat;
	/**
	 * Holds the char 0 until a listener or the delimiter rule sets it, and unchecking SDF leaves
	 * the last value in place.
	 */
	char delimiter;

	/**
	 * Components are found by name in the "ExportToTextDlg" layout, and the format items are added
	 * as CSV, tab, custom, which FormatListener reads as indexes 0, 1 and 2.
	 */
	private void CreateControls(Frame frame)
	{
		JGUIReg reg = JResource.readComponent(getClass(), "ExportToTextDlg", frame);

		setDialog((Dialog) reg.getRootComponent());
		setUIResource();

		exportPathField = (ValidationEditor) reg.getComponent("txtExportTo");
		exportPathField.setValidationRule(new ExportPathRule(this));
		browseButton = (Button) reg.getComponent("btnBrowse");
		browseButton.addActionListener(this);

		sdfCheckBox = (Checkbox) reg.getComponent("cbSDF");
		sdfCheckBox.addItemListener(new SdfListener(this));
		formatChoice = (Choice)reg.getComponent("chFormat");
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "CSVDelim"));
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "TabDelim"));
		formatChoice.add(JResource.getDlgText("ExportToTextDlg", "CustomDelim"));
		formatChoice.addItemListener(new FormatListener(this));

		delimiterField = (ValidationEditor)reg.getComponent("txtDelimiter");
		delimiterField.setValidationRule(new DelimiterRule(this));

		repeatCheckBox = (Checkbox) reg.getComponent("cbRepeat");
		// Repeat and OK start disabled, and SdfListener and ExportPathRule turn them on.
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
			// A checked SDF box makes toNormalText false.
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
			// Both are null when the file dialog is cancelled, and the path field is then left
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

	static class ExportPathRule implements ValidationRule
	{
		/**
		 * Always reports valid, so the path field never rejects input, and its only effect is
		 * enabling OK; text "   " trims to empty and keeps OK disabled.
		 */
		public boolean isValid(String text)
		{
			// OK is only enabled while an export path is entered
			dialog.btnOK.setEnabled(text!=null && !text.trim().equals(""));
			return true;
		}

		ExportPathRule(ExportToTextDlg dlg)
		{
			dialog = dlg;
		}

		final ExportToTextDlg dialog;
	}

	static class SdfListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			if(dialog.sdfCheckBox.getState())
			{
				dialog.formatChoice.setEnabled(true);
				dialog.formatChoice.select(0);
				// Set directly because calling select from code fires no item event, so
				// FormatListener does not run here.
				dialog.delimiter = ',';
				dialog.repeatCheckBox.setEnabled(true);
			} else
			{
				dialog.formatChoice.setEnabled(false);
				dialog.formatChoice.select((Env.isSolaris || System.getProperty("java.version").compareTo("1.2") >= 0) ? 0 : -1);
				dialog.delimiterField.setEnabled(false);
				dialog.delimiterField.clear();
				dialog.repeatCheckBox.setState(false);
				dialog.repeatCheckBox.setEnabled(false);
			}
		}

		SdfListener(ExportToTextDlg dlg)
		{
			dialog = dlg;
		}

		final ExportToTextDlg dialog;
	}

	static class FormatListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			int sel = dialog.formatChoice.getSelectedIndex();
			// Index 2 is the custom entry: ';' is proposed and selected so typing replaces it, and
			// DelimiterRule then takes whatever the user enters.
			if (sel == 2)
			{
				dialog.delimiter = ';';
				dialog.delimiterField.setText((new StringBuffer()).append("").append(dialog.delimiter).toString());
				dialog.delimiterField.selectAll();
				dialog.delimiterField.setEnabled(true);
				dialog.delimiterField.setEditable(true);
			} else
			{
				// Index 0 gives ',' and index 1 gives a tab.
				dialog.delimiter = sel == 0 ? ',' : '\t';
				dialog.delimiterField.clear();
				dialog.delimiterField.setEnabled(false);
			}
		}

		FormatListener(ExportToTextDlg dlg)
		{
			dialog = dlg;
		}

		final ExportToTextDlg dialog;
	}

	static class DelimiterRule implements ValidationRule
	{
		public boolean isValid(String text)
		{
			// Exactly one character other than a double quote is accepted, so "|" sets the
			// delimiter to '|', while "ab" or "\"" is rejected and leaves the delimiter unchanged.
			boolean isValid = text != null && text.length() == 1 && text.charAt(0) != '"';
			if (isValid)
				dialog.delimiter = text.charAt(0);
			return isValid;
		}

		DelimiterRule(ExportToTextDlg dlg)
		{
			dialog = dlg;
		}

		final ExportToTextDlg dialog;
	}
}
