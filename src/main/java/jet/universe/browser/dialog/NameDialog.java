/*
 * Asks for a name in a small dialog loaded from the "SummaryDlgName" resource and positioned over
 * the owning SummaryDlg. The constructor must call createControls before initControls, because
 * initControls reads the dialog size and attaches listeners to the controls that createControls
 * looks up. OK stores the editor text in name and disposes. Cancel, or windowClosing, sets name to
 * null, so a null name after the dialog closes means it was cancelled.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.UIResource;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JResource;

class NameDialog extends JEditorDialog implements ActionListener, TextListener, WindowListener
{
	Button btnOK;
	Button btnCancel;
	TextEditor nameEditor;
	String name = null;

	NameDialog(SummaryDlg owner, Frame frame)
	{
		this.createControls(frame);
		this.initControls(owner);
		this.center();
		this.setResizable(false);
	}

	public void windowDeactivated(WindowEvent arg0)
	{
	}

	public void windowClosing(WindowEvent arg0)
	{
		this.cancel();
	}

	public void actionPerformed(ActionEvent arg0)
	{
		Object obj = arg0.getSource();
		if (obj == btnOK)
		{
			name = nameEditor.getText();
			this.dispose();
		}
		else if (obj == btnCancel)
		{
			this.cancel();
		}
	}

	public void windowActivated(WindowEvent arg0)
	{
	}

	public void windowClosed(WindowEvent arg0)
	{
	}

	public void windowDeiconified(WindowEvent arg0)
	{
	}

	public void windowOpened(WindowEvent arg0)
	{
	}

	void createControls(Frame frame)
	{
		JGUIReg guiReg = JResource.readComponent(getClass(), "SummaryDlgName", frame);
		Dialog dlg = (Dialog) guiReg.getRootComponent();
		super.setDialog(dlg);
		dlg.setBackground(UIResource.getColor("Control Background"));
		dlg.setForeground(UIResource.getColor("Control Foreground"));
		dlg.setFont(UIResource.getFont("Control Font"));
		btnOK = (Button) guiReg.getComponent("btnOK");
		btnCancel = (Button) guiReg.getComponent("btnCancel");
		nameEditor = (TextEditor) guiReg.getComponent("editName");
		this.addExitListener();
	}

	public void dispose()
	{
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		nameEditor.removeTextListener(this);
		super.dispose();
	}

	public void textValueChanged(TextEvent arg0)
	{
		// OK stays enabled only while the text is non-empty; whitespace alone still counts, since
		// the text is not trimmed.
		btnOK.setEnabled(!nameEditor.getText().equals(""));
	}

	public void windowIconified(WindowEvent arg0)
	{
	}

	void initControls(SummaryDlg owner)
	{
		Rectangle ownerRect = owner.getBounds();
		Component dlg = this.getDialog();

		Dimension dlgSize = dlg.getSize();
		// Example: an owner at x 100 with width 400 and a dialog width of 200 gives xx = 100 +
		// (400 - 200) / 2 = 200; negative results are clamped to 0 so the dialog never starts past
		// the left or top edge.
		int xx = ownerRect.x + (ownerRect.width - dlgSize.width) / 2;
		int yy = ownerRect.y + (ownerRect.height - dlgSize.height) / 2;
		dlg.setLocation((xx > 0 ? xx : 0), (yy > 0 ? yy : 0));

		btnOK.addActionListener(this);
		// Disabled until textValueChanged sees non-empty text.
		btnOK.setEnabled(false);
		btnCancel.addActionListener(this);
		nameEditor.addTextListener(this);
	}

	/**
	 * Cancel the dialog, clearing the entered name.
	 */
	private void cancel()
	{
		name = null;
		this.dispose();
	}
}
