/*
 * Dialog that gathers search text, a folder, a match mode, case and subfolder options, and a
 * folder-or-report choice. It hands these to a SelectDocInterface owner, which runs the search.
 * The returned nodes' locators fill the result list, and selecting one passes that text back to
 * the owner for display. setOwner must be called before Find or a selection is used.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUDocNode;

/**
 * 搜索报表
 * 
 * 
 */
public class SearchReportDialog extends JEditorDialog implements
		ActionListener, ItemListener, TextListener {

	/**
	 * 名称
	 */
	public static String NAME = JResource
			.getDlgText("SearchReportDialog", "name");

	/**
	 * 关键字
	 */
	public static String KEYWORDS = JResource.getDlgText("SearchReportDialog",
			"keywords");

	/**
	 * 名称、关键字
	 */
	public static String BOTH = JResource.getDlgText("SearchReportDialog",
			"namekeywords");

	/**
	 * The search provider and viewer; it must be set through setOwner before any search runs.
	 */
	SelectDocInterface owner = null;
	String folderPath = null;
	Frame frame = null;
	/**
	 * True when the last search found nothing and the list holds only a message line, so selecting
	 * that line is ignored.
	 */
	private boolean noResult = false;

	Button btnFind;
	Button btnCancel;
	TextEditor contentEditor;
	Choice choiceBy;
	CheckboxGroup group1;
	Checkbox chkFolder;
	Checkbox chkReport;
	TextEditor folderEditor;
	List resultList;
	Button btnNewFind;
	Checkbox chkCase;
	Checkbox chkSubFolder;

	/**
	 * @param p
	 */
	public void setOwner(SelectDocInterface p) {
		owner = p;
	}

	private void addListener() {
		btnFind.addActionListener(this);
		btnNewFind.addActionListener(this);
		btnCancel.addActionListener(this);
		contentEditor.addTextListener(this);
		folderEditor.addTextListener(this);
		resultList.addItemListener(this);
	}

	/**
	 * The layout is read with the parent frame, and its root Dialog becomes the window that
	 * JEditorDialog manages.
	 */
	public void CreateControls() {

		JGUIReg gui = JResource.readComponent(this.getClass(),
				"SearchReportDialog", frame);
		super.setDialog((Dialog) (gui.getRootComponent()));
		this.setUIResource();
		this.center();

		btnFind = (Button) gui.getComponent("btnFind");
		btnCancel = (Button) gui.getComponent("btnCancel");
		contentEditor = (TextEditor) gui.getComponent("txtContent");
		choiceBy = (Choice) gui.getComponent("choBy");
		choiceBy.addItem(NAME);
		choiceBy.addItem(KEYWORDS);
		choiceBy.addItem(BOTH);
		group1 = new CheckboxGroup();
		chkFolder = (Checkbox) gui.getComponent("chkFolder");
		chkReport = (Checkbox) gui.getComponent("chkReport");
		chkFolder.setCheckboxGroup(group1);
		chkReport.setCheckboxGroup(group1);
		// Both checkboxes share group1, so they act as radio buttons, with reports selected by
		// default.
		chkReport.setState(true);
		folderEditor = (TextEditor) gui.getComponent("txtFolder");
		// Pre-fills the folder to search with the path given to the constructor.
		folderEditor.setText(folderPath);
		resultList = (List) gui.getComponent("lstResult");
		btnNewFind = (Button) gui.getComponent("btnNewFind");
		chkCase = (Checkbox) gui.getComponent("chkCase");
		chkSubFolder = (Checkbox) gui.getComponent("chkSubFolder");
		addListener();
	}

	public SearchReportDialog(Frame frame, String folderPath) {
		super();
		this.frame = frame;
		this.folderPath = folderPath;
		CreateControls();
	}

	public void itemStateChanged(ItemEvent e) {
		// A selected result line's text is passed to the owner as a report path.
		if (e.getSource() == resultList && !noResult) {
			String reportPath = resultList.getSelectedItem();
			owner.showCurDoc(reportPath);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnFind) {
			clickFind();
		} else if (source == btnNewFind) {
			clickNewFind();
		} else if (source == btnCancel) {
			clickCancel();
		}
	}

	public void clickFind() {
		String content = contentEditor.getText();
		String path = folderEditor.getText();
		// The value passed to the owner is the negation of the case checkbox's state.
		boolean bSensitive = !chkCase.getState();
		boolean bSub = chkSubFolder.getState();
		boolean bFolderChk = chkFolder.getState();
		boolean bReportChk = chkReport.getState();
		boolean bName = false, bKeywords = false;
		String type = choiceBy.getSelectedItem();
		// Maps the chosen label to flags; for example, BOTH sets both bName and bKeywords to true.
		if (type.equals(NAME))
			bName = true;
		else if (type.equals(KEYWORDS)) {
			bKeywords = true;
		} else if (type.equals(BOTH)) {
			bName = true;
			bKeywords = true;
		}

		// Each element of the result is expected to be a JetUDocNode.
		Vector result = owner.searchInFolder(content, path, bSensitive, bSub,
				bFolderChk, bReportChk, bName, bKeywords);

		// Old results are cleared before new ones are listed.
		resultList.removeAll();

		int count = result.size();
		// With no hits, a single message line is shown and flagged through noResult so it is not
		// treated as a path.
		noResult = count == 0;
		if (count == 0) {
			String str = JResource.getMessage("CAT_MANAGE_REPORT_SEARCH");
			resultList.add(str);
		} else {
			for (int i = 0; i < count; i++) {
				JetUDocNode node = (JetUDocNode) result.elementAt(i);
				// Each node's locator is listed, and that same text is later passed to showCurDoc.
				resultList.add(node.getLocator());
			}
		}
	}

	public void clickCancel() {
		this.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Window#dispose()
	 */
	public void dispose() {
		// Detaches this dialog from every control it listened to before the window is disposed.
		removeListener();
		super.dispose();
	}

	private void removeListener() {
		btnFind.removeActionListener(this);
		btnNewFind.removeActionListener(this);
		btnCancel.removeActionListener(this);
		contentEditor.removeTextListener(this);
		folderEditor.removeTextListener(this);
		resultList.removeItemListener(this);
	}

	public void textValueChanged(TextEvent e) {
		// Find is enabled only when both the search text and the folder are non-empty; text made
		// only of spaces counts as non-empty.
		btnFind.setEnabled(!contentEditor.getText().equals("")
				&& !folderEditor.getText().equals(""));
	}

	public void clickNewFind() {
		// Resets both inputs and empties the result list so a fresh search can start.
		contentEditor.setText("");
		folderEditor.setText("");
		resultList.removeAll();
	}

}
