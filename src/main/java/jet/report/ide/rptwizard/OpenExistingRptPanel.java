/*
 * Builds a report-picking panel from a GUI registry layout, lists report files from a catalog's
 * folder and hands the chosen file to a ChooseRptListener. The constructor loads the layout, then
 * seeds the catalog path and file list from the current universe when one exists. Browsing for a
 * catalog, switching the type filter and typing in the report box each rebuild or search the list,
 * and the shared path field decides which folder is scanned. Opening a report resolves its full
 * path into reportName before calling clickedOK, so a caller can read getReportName from inside
 * that callback.
 */
package jet.report.ide.rptwizard;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.MultiColumnList;
import guitools.MultiColumnListItem;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.io.File;

import jet.JResource;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;
import jet.universe.browser.UUniverseFile;
import jet.util.JHelp;
import jet.util.MiscTools;
import jet.util.WildcardMatcher;

public class OpenExistingRptPanel implements java.awt.event.ActionListener,
		java.awt.event.ItemListener, java.awt.event.TextListener {
	Image image = null;
	/**
	 * Folder scanned for report files; openReport joins it directly to a file name, so values cut
	 * from a catalog path keep their trailing separator.
	 */
	String path = System.getProperty("user.dir");
	JetUUniverse unvs = null;
	String fileName = "";
	String libraryName = "";
	/**
	 * Holds the selected list text while a report is being opened, and the full file path once the
	 * open succeeds.
	 */
	String reportName = "";
	TextEditor catalogEditor = null;
	Button browseButton = null;
	Button openButton = null;
	Button btnCancel = null;
	Button btnHelp = null;
	MultiColumnList fileList = null;
	TextEditor reportEditor = null;
	Choice typeChoice = null;
	String defaultFilter = "*.cls";
	/**
	 * Guards initialPanel so the layout is read and listeners are attached only once.
	 */
	boolean initialized = false;
	private ChooseRptListener listener;
	Container rootContainer; //The root GUI registry component.
	Frame frame;

	public String getLibraryName() {
		return libraryName;
	}

	public String getReportName() {
		return reportName;
	}

	/**
	 * A null listener is rejected before any UI is built; initialPanel must run before the
	 * universe block, because that block uses catalogEditor and typeChoice.
	 */
	public OpenExistingRptPanel(Frame frame, ChooseRptListener listener) {
		if (listener == null) {
			throw new RuntimeException("Illegal argument null.");
		}

		this.listener = listener;
		this.frame = frame;
		initialPanel();

		Toolkit.getDefaultToolkit();
		image = JResource.getImage("RptPanel");
		unvs = JetUUniverse.GetCurrentUniverse();
		if (unvs != null) {
			libraryName = unvs.getFullFileName();
			// For "/data/demo.cat" with "/" as separator, i is 5, so fileName is "demo.cat" and
			// path is "/data/"; with no separator, path keeps its previous value.
			int i = libraryName.lastIndexOf(System.getProperty("file.separator"));
			if (i >= 0) {
				fileName = libraryName.substring(i + 1);
				path = libraryName.substring(0, i + 1);
			}
			catalogEditor.setEnabled(true);
			// The first filter added in initialPanel, "*.cls", is the selected one at this point.
			populateFileList( typeChoice.getSelectedItem());
			catalogEditor.setText(libraryName);
		}
	}

	public void itemStateChanged(ItemEvent event) {

		if (event.getStateChange() == ItemEvent.SELECTED) {
			ItemSelectable is = event.getItemSelectable();
			if (is == fileList) {
				MultiColumnListItem msli = fileList.getSelectedItem();
				// Open is allowed only with a list selection and a non-empty catalog path.
				openButton.setEnabled(msli != null
						&& catalogEditor.getText() != null
						&& catalogEditor.getText().length() > 0);
				// The report box is rewritten only when the name differs ignoring case, which
				// avoids a redundant text change for the name already typed.
				if (msli != null
						&& !msli.getText().equalsIgnoreCase(
						reportEditor.getText())) {
					String s = msli.getText();
					reportEditor.setText(s);
				}
			} else if (is == typeChoice) {
				populateFileList(typeChoice.getSelectedItem());
			}
		}
	}

	public void setOptions(WzdOption options) {
		this.options = options;
	}

	//Fills the file list with file names that match the 'filteringPattern'
	void populateFileList(String filteringPattern) {
		// The list is cleared first, so a folder that cannot be listed (File.list gives null)
		// leaves an empty list rather than stale names.
		fileList.delAllItems();
		String []fileNames = listMatchingFiles(filteringPattern);
		if (fileNames == null) {
			fileNames = new String[0];
		}
		MultiColumnListItem showedItems[] = new MultiColumnListItem[fileNames.length];
		String fileName;
		for (int i = 0; i < fileNames.length; i++) {
			fileName = fileNames [i];
			showedItems[i] = new MultiColumnListItem(fileName, image);
		}
		fileList.addItems(showedItems);
		// Each rebuild drops the selection, so Open is disabled until an item is chosen again.
		openButton.setEnabled(false);		
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		Object object = event.getSource();

		if (object == btnCancel) {
			listener.clickedCancel();
		} 
		else if (object == btnHelp) {
			JHelp.helpLink(45);
		} 
		else if ((object == openButton) || (object == fileList)) {
			openReport();
		} 
		else if (object == browseButton) {
			// Path is re-derived from the current catalog so the file dialog starts in that
			// catalog's folder.
			int ipos = libraryName.lastIndexOf(System
					.getProperty("file.separator"));
			if (ipos >= 0) {
				fileName = libraryName.substring(ipos + 1);
				path = libraryName.substring(0, ipos + 1);
			}
			// The owning dialog is disabled while the file dialog is shown and re-enabled once
			// show returns.
			MiscTools.getParentDialog(rootContainer).setEnabled(false);
			Frame frame = MiscTools.getParentFrame(rootContainer);
			FileDialog fileDialog = new FileDialog(frame,
					JResource.getDlgText("OpenExistRptPanel", "opencat"));
			if (path != null) {
				fileDialog.setDirectory(path);
			}
			fileDialog.setFile(UUniverseFile.unvFileWildCard);
			fileDialog.show();
			MiscTools.getParentDialog(rootContainer).setEnabled(true);

			path = fileDialog.getDirectory();
			fileName = fileDialog.getFile();
			// A null file name means the dialog was cancelled, and the catalog name is left as it
			// was.
			if (fileName != null) {
				// ".cat" is appended when missing: "sales" becomes "sales.cat", while "SALES.CAT"
				// is kept as is.
				if (!fileName.toLowerCase().endsWith(".cat".toLowerCase())) {
					fileName += ".cat";
				}
				StringBuffer message = new StringBuffer();
				// The catalog is adopted and the list refreshed only when the name passes this
				// check.
				if (UUniverseFile
						.IsFileNameOk(path, fileName, 0, message)) {
					libraryName = path + fileName;
					catalogEditor.setText(libraryName);
					populateFileList(typeChoice.getSelectedItem());
					openButton.setEnabled(fileList.getSelectedItem() != null);
				}
			}
		} 
		else if (object == reportEditor) {
			// Pressing Enter in the report box opens only when Open is enabled; otherwise it
			// beeps.
			if (openButton.isEnabled()) {
				openReport();
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	public String getPath() {
		return path;
	}

	public void disableBrowseCatalog() {
		browseButton.setEnabled(false);
	}

	public void enableBrowseCatalog() {
		browseButton.setEnabled(true);
	}
	
	/**
	 * Last report text handled; a notification whose text equals it ignoring case is skipped,
	 * which stops repeated handling of the same text, including events caused by this method's own
	 * setText.
	 */
	private String lastText = "";
	public void textValueChanged(java.awt.event.TextEvent event) {
		if (event.getSource() == reportEditor) {
			if(lastText.equalsIgnoreCase(reportEditor.getText()))
				return; //ignore notifications where the text did not really change
			lastText = reportEditor.getText();
			
			
			MultiColumnListItem[] items = fileList.getItems();
			if(items == null || items.length == 0)
				return;
			String report = reportEditor.getText().toUpperCase();
			int s = 0;
			if(report.length() == 0)
				return;
			
			// Finds the first item whose uppercase text, cut to the typed length, is not below the
			// typed text. Items "ALPHA.cls","BETA.cls" with "b": "A" is below "B" so s becomes 1,
			// then "B" equals "B" and the loop stops. With "z" no item matches and s reaches 2.
			while (s != items.length) {
				String itemText = items[s].getText().toUpperCase();
				if (itemText.length() > report.length()) {
					itemText = itemText.substring(0, report.length());
				}
				int r = itemText.compareTo(report);
				if (r == 0 || r > 0)
					break;
				else {
					s++;
				}
			}
			// When nothing matched, the last item is used.
			if(s== items.length)
				s--;
			
			// The typed text is kept so the shared prefix can be measured after the box is
			// overwritten.
			String pattern = reportEditor.getText().toUpperCase();
			String name = items[s].getText();
			reportEditor.setText(name);
			fileList.setCurrentItem(s);
			report = name.toUpperCase();
			// Counts the leading characters that the chosen name and the typed text share ignoring
			// case. Typed "bx" against "BETA.cls" gives 1, so the caret sits after "B" and
			// "ETA.cls" is selected, and further typing replaces the suggestion.
			int countChars = 0;
			while (countChars < Math.min(report.length(), pattern.length())) {
				char c0 = report.charAt(countChars);
				char c1 = pattern.charAt(countChars);
				if ( c0 == c1) {
					++countChars;
				} else {
					break;
				}
			}
			reportEditor.setCaretPosition(countChars);
			reportEditor.select(countChars, report.length());
		}
	}

	/**
	 * Returns bare names, not paths, of entries in path matching the wildcard, or null when the
	 * folder cannot be listed.
	 */
	private String[] listMatchingFiles(String filter) {
		File currentFolder = new File(path);
		WildcardMatcher filFilter = new WildcardMatcher();
		filFilter.setNameFilter(filter);
		return currentFolder.list(filFilter);
	}

	public Panel getRootPanel() {
		// The registry root must be a Panel for this cast to succeed.
		return (Panel)rootContainer;
	}

	/**
	 * Detaches every listener attached in initialPanel and drops the callback, so the panel stops
	 * reporting clicks.
	 */
	public void clearMem() {
		browseButton.removeActionListener(this);
		openButton.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnHelp.removeActionListener(this);
		
		fileList.removeActionListener(this);
		fileList.removeItemListener(this);
		
		reportEditor.removeTextListener(this); 
		reportEditor.removeActionListener(this);
		
		typeChoice.removeItemListener(this);

		listener = null;
	}
	
	public boolean initialPanel() {
		// Returns false on a repeat call and true on the first, which builds the panel.
		if (initialized == true) return false;

		//read the dialog 
		JGUIReg reg = JResource.readComponent(
			 getClass(), "OpenExistRptPanel", frame);
		rootContainer = (Container)reg.getRootComponent();
		
		//retrieve the component from guireg
		browseButton = (Button) reg.getComponent("btnBrowse");
		openButton = (Button) reg.getComponent("btnOpen");
		btnCancel = (Button) reg.getComponent("btnCancel");
		btnHelp = (Button) reg.getComponent("btnHelp");
		catalogEditor = (TextEditor) reg.getComponent("txtCatalog");
		fileList = (MultiColumnList) reg.getComponent("lstFile");
		reportEditor = (TextEditor) reg.getComponent("txtReport");	
		typeChoice =  (Choice) reg.getComponent("chcType");
		
		catalogEditor.setEditable(false);
		
		//SET EVENT
		browseButton.addActionListener(this);
		fileList.addItemListener(this);
		fileList.addActionListener(this);
		reportEditor.addTextListener(this);
		reportEditor.addActionListener(this);
		// "*.cls" is added first and so is the default filter; openReport takes the selected
		// filter's text after its leading "*" as the extension.
		defaultFilter = "*" + ".cls";
		typeChoice.addItem(defaultFilter);
		typeChoice.addItem("*" + ".rpt");
		typeChoice.addItemListener(this);
		openButton.setEnabled(false);
		openButton.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		
		initialized =  true;
		return true;
	}	

	void openReport() {
		reportName = fileList.getSelectedItem().getText();
		
		String finalReport = null;
		try {
			// A name with no dot gets the filter's extension: "sales" with "*.rpt" becomes
			// "sales.rpt".
			if(reportName.indexOf ('.') == -1){
				reportName += typeChoice.getSelectedItem().substring ( 1 );
			}
			File file2 = new File (path+reportName);
			if(file2.exists()){
				finalReport = path+reportName;
			}
			// When the file does not exist, it beeps and stops, clickedOK is not called, and
			// reportName keeps the short name.
			if(finalReport == null){
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			String unvname = null;
			int len = finalReport.length();
			// Only ".cls" files are read for a universe name; len > 4 requires at least one
			// character before the extension. A read failure shows an error and selects the report
			// text.
			if(len > 4 && finalReport.substring(len-4).equalsIgnoreCase(".cls")){
				unvname = new JetCReader().getUniverseName(finalReport);
			}
			if(unvname != null){
				if(!unvname.endsWith(".cat")){
					unvname += ".cat";
				}
			}
		} catch (ReadFailureException e) {
			MsgBox.promptError(MiscTools.getParentFrame(rootContainer), e.getMessage());
			reportEditor.selectAll(); 
			return;
		} 

		// On success reportName becomes the full path handed to the listener.
		reportName = finalReport;

		listener.clickedOK();

		unvs = null;
	}

	/**
	 * Unlike browsing, this sets the catalog without checking it or refreshing the file list, and
	 * path changes only when the name contains a separator.
	 */
	public void setLibraryName(String libraryName) {
		catalogEditor.setText(libraryName);
		this.libraryName = libraryName;
		// set path, fileName
		int i = libraryName.lastIndexOf(System.getProperty("file.separator"));
		if (i >= 0) {
			fileName = libraryName.substring(i + 1);
			path = libraryName.substring(0, i + 1);
		}
	}

	WzdOption options;
	
}
