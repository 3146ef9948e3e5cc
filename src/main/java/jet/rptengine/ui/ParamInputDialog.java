/*
 * Builds a dialog from the ParamInputDialog resource and puts one ParameterPage per ParamDesc of
 * the given table on a sheet panel, then centres and shows it from the constructor. The buttons
 * only set two flags and close: OK first copies each page's text into its ParamDesc and checks it,
 * closing only when every check passes; Default closes with defaultChosen true; Cancel and the
 * window close button close with both flags false. Callers read isOk and isDefault once the dialog
 * has closed. Every page shares the same names vector.
 */
package jet.rptengine.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamInputDialog extends JEditorDialog implements ActionListener, PageListener {

	public boolean isOk() {
		return ok;
	}

	Hashtable parameters;

	sheetPanel pagePanel;

	CommandButton btnOK, btnCancel, btnDefault, btnHelp;

	/**
	 * Both flags start true, and each closing path overwrites both of them.
	 */
	boolean defaultChosen = true;

	boolean ok = true;

	public ParamInputDialog(Frame parent, Vector names, Hashtable paramSet, ActionListener listener) {
		parameters = paramSet;
		paramNames = names;
		// The casts below need the resource to hold components named sheetPanel, buttonOk,
		// buttonDefault, buttonCancel and buttonHelp, with these types.
		JGUIReg xres = JResource.readComponent(getClass(), "ParamInputDialog", parent);
		setDialog((Dialog) xres.getRootComponent());
		setUIResource();
		pagePanel = (sheetPanel) xres.getComponent("sheetPanel");
		btnOK = (CommandButton) xres.getComponent("buttonOk");
		btnDefault = (CommandButton) xres.getComponent("buttonDefault");
		btnCancel = (CommandButton) xres.getComponent("buttonCancel");
		btnHelp = (CommandButton) xres.getComponent("buttonHelp");

		btnOK.addActionListener(this);
		btnDefault.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				defaultChosen = false;
				ok = false;
				dispose();
			}
		});
		// Pages are built before the dialog is centred and shown, because the constructor itself
		// shows it.
		initControls(parameters, names);
		center();
		showDialog();
	}

	/**
	 * The cast holds because initControls adds only ParameterPage instances to the panel.
	 */
	public void pageChanged(Panel previousPage, Panel currentPage) {
		((ParameterPage) currentPage).focusInput();
	}

	/**
	 * Never vetoes a page switch.
	 */
	public boolean beforePageChange(Panel previousPage, Panel currentPage) {
		return true;
	}

	/**
	 * get the value and check it
	 */
	public void getParamValue() throws InvalidParameterException {
		// Each descriptor's value is set before it is checked, so when a later page fails, the
		// earlier descriptors already hold their new text; the first failing check stops the loop.
		int count = pagePanel.numberOfPages();
		ParameterPage page;
		ParamDesc desc;
		for (int i = 0; i < count; i++) {
			page = (ParameterPage) pagePanel.getPage(i);
			desc = page.getParameter();
			desc.value = page.getValue();
			// The check is run with the default locale of the JVM.
			desc.check(Locale.getDefault());
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnDefault) {
			ok = false;
			defaultChosen = true;
			dispose();
		} else if (source == btnHelp) {
			try {
				JHelp.helpLink(69);
			} catch (Exception ex) {
				// A help failure becomes a warning box, and the dialog stays open.
				MsgBox.promptWarning((Frame) getDialog().getParent(), ex.getMessage(), 0);
			}
		} else if (source == btnOK) {
			// If any check throws, the warning is shown, the flags stay unchanged and the dialog
			// stays open for correction.
			try {
				getParamValue();
				defaultChosen = false;
				ok = true;
				dispose();
			} catch (InvalidParameterException ex) {
				MsgBox.promptWarning((Frame) getDialog().getParent(), ex.getMessage(), 0);
			}
		} else if (source == btnCancel) {
			ok = false;
			defaultChosen = false;
			dispose();
		}
	}

	// true if the value in any page differs from its original value
	public boolean isModified() {
		// Stops at the first page whose text differs, ignoring case, from its original value; with
		// no pages the result is false.
		int count = pagePanel.numberOfPages();
		ParameterPage page = null;
		boolean isModified = false;
		for (int i = 0; i < count; i++) {
			page = (ParameterPage) pagePanel.getPage(i);
			if (page.isModified()) {
				isModified = true;
				break;
			}
		}
		return isModified;
	}

	// build control
	Vector paramNames = null;

	/**
	 * Pages follow the key order of the Hashtable, not the order of names, and each page is titled
	 * with desc.name.
	 */
	void initControls(Hashtable paramSet, Vector names) {
		Enumeration enu = paramSet.keys();
		ParamDesc desc;
		ParameterPage page;
		while (enu.hasMoreElements()) {
			desc = (ParamDesc) paramSet.get(enu.nextElement());
			page = new ParameterPage(desc, names);
			page.setFont(getDialog().getFont());
			pagePanel.addPage(desc.name, page);
		}

		pagePanel.addPageListener(this);
		// The listener is registered first, so a page change that showPage reports reaches
		// pageChanged.
		pagePanel.showPage(0);
	}

	public boolean isDefault() {
		return defaultChosen;
	}
}
