/*
 * Modal AWT dialog that gathers JDBC connection settings into a JdbcDatabase and, on OK, can hand
 * that object to a ConnectInterface to connect. A checkbox switches between a data-source mode,
 * which builds a jdbc:odbc: URL from a data source name, and a URL mode with an optional driver
 * class; updateBridgeMode swaps the matching label and field in and out of a null-layout form. An
 * options area with five tabs (name qualification, date/time formats, quoting, encoding,
 * transactions) is laid out in the constructor but attached only when showOptions runs. The dialog
 * listens to its own controls: item, text, key and action events update private option fields and
 * the OK button. OK copies the field text into data, checks the three date patterns, then disposes
 * the dialog.
 */
package toolkit.db.gui;

import guitools.CompHolder;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.sheetPanel;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.DbTools;

/**
 * Registers itself as the listener for its own controls, so each handler method tells events apart
 * by comparing the source against the control fields by identity.
 */
public class ConnectDialog extends Dialog implements ActionListener, WindowListener, KeyListener, TextListener, ItemListener {
	//{{DECLARE_CONTROLS
	static public String URL_PROMPT_STRING = JResource.getDlgText("ConnectDlg", "url");
	static public String DATASOURCE_PROMPT_STRING = JResource.getDlgText("ConnectDlg", "ds");
	/**
	 * The index equals qualifierOpt and matches cb1p, cb2p and cb3p in that order.
	 */
	private static String[] sampleQueries = {
		"SELECT  t.c  FROM  t",
		"SELECT  schema.t.c  FROM  schema.t",
		"SELECT  catalog.schema.t.c  FROM  catalog.schema.t"
	};
	public static String EXAMPLE = JResource.getDlgText("ConnectDlg", "example");

	Vector pendingItems = new Vector();
	/**
	 * Checked selects data-source mode; its state decides which of tfdDSN or tfdURL is on the form
	 * and which one drives the OK button.
	 */
	public Checkbox chkUseBridge = new Checkbox(JResource.getDlgText("ConnectDlg", "brg"), true);
	public Button btnAdvanced = new Button(JResource.getDlgText("ConnectDlg", "opt"));
	public Button btnOk = new Button(JResource.getDlgText("Public", "ok"));
	public Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
	public Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
	/**
	 * tfdURL and tfdDSN get the same bounds in the constructor, and only one of them is in the
	 * container at a time.
	 */
	public TextField tfdURL = new TextField();
	public java.awt.Label labURL = new java.awt.Label(URL_PROMPT_STRING);
	public java.awt.Label label2 = new java.awt.Label(DATASOURCE_PROMPT_STRING);
	public TextField tfdDSN = new TextField();
	public java.awt.Label label3 = new java.awt.Label(JResource.getDlgText("ConnectDlg", "uid"));
	public TextField tfdUID = new TextField();
	public java.awt.Label label9 = new java.awt.Label(JResource.getDlgText("ConnectDlg", "pwd"));
	public TextField tfdPassword = new TextField();
	/**
	 * Can be enabled only in URL mode; when it is checked, the trimmed text of tfdDriver becomes
	 * the JDBC driver class.
	 */
	public Checkbox chkDriver = new java.awt.Checkbox(JResource.getDlgText("ConnectDlg", "drv"), false);
	public TextField tfdDriver = new java.awt.TextField();

	CheckboxGroup qualifierGroup = new CheckboxGroup();
	public Checkbox cb1p = new Checkbox(JResource.getDlgText("ConnectDlg", "unQlfName"), qualifierGroup, true);
	public Checkbox cb2p = new Checkbox(JResource.getDlgText("ConnectDlg", "2pn"), qualifierGroup, false);
	public Checkbox cb3p = new Checkbox(JResource.getDlgText("ConnectDlg", "3pn"), qualifierGroup, false);
	public Label lblExample = new Label(EXAMPLE + sampleQueries[0]);

	CheckboxGroup encodingGroup = new CheckboxGroup();
	public Checkbox ecAuto = new Checkbox(JResource.getDlgText("ConnectDlg", "encodeAuto"), encodingGroup, true);
	public Checkbox ecYes = new Checkbox(JResource.getDlgText("ConnectDlg", "encodeYes"), encodingGroup, false);
	public Checkbox ecNo = new Checkbox(JResource.getDlgText("ConnectDlg", "encodeNo"), encodingGroup, false);

	static String qualifierTabTitle = JResource.getDlgText("ConnectDlg", "qlfName");
	static String dateTimeTabTitle = JResource.getDlgText("ConnectDlg", "fmt");
	static String quoteTabTitle = JResource.getDlgText("ConnectDlg", "quoteName");
	static String encodingTabTitle = JResource.getDlgText("ConnectDlg", "encodeTab");
	static String transactionTabTitle = JResource.getDlgText("ConnectDlg", "transactionTab");

	public java.awt.Label labFmt1 = new java.awt.Label(JResource.getDlgText("ConnectDlg", "date"));
	public TextField tfdFmt1 = new TextField();
	public java.awt.Label labFmt2 = new java.awt.Label(JResource.getDlgText("ConnectDlg", "time"));
	public TextField tfdFmt2 = new TextField();
	public java.awt.Label labFmt3 = new java.awt.Label(JResource.getDlgText("ConnectDlg", "tmStamp"));
	public TextField tfdFmt3 = new TextField();

	CheckboxGroup quoteGroup = new CheckboxGroup();
	public Checkbox chkJDBC = new Checkbox(JResource.getDlgText("ConnectDlg", "quoteChk1"), quoteGroup, true);
	public Checkbox chkUser = new Checkbox(JResource.getDlgText("ConnectDlg", "quoteChk2"), quoteGroup, false);
	public Label lblQuote = new Label(JResource.getDlgText("ConnectDlg", "quoteLbl1"));
	public Label lblExtra = new Label(JResource.getDlgText("ConnectDlg", "quoteLbl2"));
	/**
	 * Starts from the current DbTools quote and extra-name characters; both fields are disabled in
	 * the constructor until the user-defined option is chosen or one of their setters runs.
	 */
	public TextField txtQuoteChar = new TextField(DbTools.sQuoteChar);
	public TextField txtExtraChar = new TextField(DbTools.sExtraNameChar);

	public Choice choReadOnly = new Choice();
	public Choice choIsolation = new Choice();
	public Label lblReadOnly = new Label(JResource.getDlgText("ConnectDlg", "readonlyLbl"));
	public Label lblIsolation = new Label(JResource.getDlgText("ConnectDlg", "isolationLbl"));

	/**
	 * Holds the five option tabs; it is not added to the dialog until showOptions runs.
	 */
	public sheetPanel optionTabs = new sheetPanel();
	public CompHolder qualifierNameTab = new CompHolder(5, 5, true);
	public CompHolder quoteNameTab = new CompHolder(5, 5, true);
	public CompHolder dateTimeFormatTab = new CompHolder(5, 5, true);
	public CompHolder encodingFormatTab = new CompHolder(5, 5, true);
	public CompHolder transactionTab = new CompHolder(5, 5, true);
	public Panel qualifierNamePnl = new Panel();
	public Panel quoteNamePnl = new Panel();
	public Panel dateTimeFormatPnl = new Panel();
	public Panel encodingFormatPnl = new Panel();
	public Panel transactionPnl = new Panel();
	//}}

	Frame frame;
	/**
	 * Receives doConnect(data) from clickedOk; when it is null, OK only fills data and closes.
	 */
	ConnectInterface owner;

	/**
	 * Connection settings shared with the caller: the constructor reads its initial values from
	 * here, and the OK and Enter handlers write the field values back into the same object.
	 */
	public JdbcDatabase data;

	/**
	 * When false, clickedOk only fills data and closes, leaving the connect step to the caller,
	 * which can check isOkPressed.
	 */
	public boolean bDoConnection = true;

	/**
	 * Set true at the start of clickedOk and false by clickedCancel.
	 */
	public boolean bOkPressed = false;

	/**
	 * Set once showOptions has expanded the dialog.
	 */
	public boolean bShowOptions = false;

	/**
	 * 0, 1 or 2; also used as the index into sampleQueries.
	 */
	private int qualifierOpt = 0;

	private int extraNameOpt = DbTools.EXTRA_NAME_JDBC;

	private int encodingOpt = DbTools.ENCODING_AUTO;

	private int readOnlyOpt = DbTools.READ_ONLY_DEFAULT;

	// -333221 means the isolation level is not set
	private int isolationOpt = DbTools.TRANSACTION_DEFAULT;

	/**
	 * On systems other than Windows, labels get 60 extra pixels and every row grows by
	 * DbTools.unx; on Windows both values are 0.
	 */
	boolean iswin = DbTools.isWindows();
	int labelWidthExtra = iswin ? 0 : 60;
	int unixOffset = iswin ? 0 : DbTools.unx;

	/**
	 * Returns the read-only option: 0 default, 1 read-only, -1 read-write.
	 */
	public int getReadOnlyOpt() {
		return readOnlyOpt;
	}

	/**
	 * Stores the value and selects the matching choice item; a value that matches none of the
	 * three constants is still stored but leaves the choice as it was. Choice.select fires no
	 * ItemEvent, so the field must be set here directly.
	 */
	public void setReadOnlyOpt(int type) {
		this.readOnlyOpt = type;
		switch (type) {
		case DbTools.READ_ONLY_DEFAULT:
			choReadOnly.select(JResource.getDlgText("ConnectDlg", "readonlyDefault"));
			break;
		case DbTools.READ_ONLY_TRUE:
			choReadOnly.select(JResource.getDlgText("ConnectDlg", "readonly"));
			break;
		case DbTools.READ_ONLY_FALSE:
			choReadOnly.select(JResource.getDlgText("ConnectDlg", "readWrite"));
			break;
		}
	}

	/**
	 * Check whether the format are valid
	 * Return error message in the return string.
	 * Returns null if all formats are valid.
	 */
	public String checkFormats() {
		// Collects one message per invalid pattern, each ending in a newline, so all problems
		// appear in one box; returns null when every pattern passed.
		StringBuffer sb = new StringBuffer();
		String r = null;
		r = checkFormatValid(tfdFmt1.getText());
		if (r != null) {
			sb.append(r);
			sb.append('\n');
		}
		r = checkFormatValid(tfdFmt2.getText());
		if (r != null) {
			sb.append(r);
			sb.append('\n');
		}
		r = checkFormatValid(tfdFmt3.getText());
		if (r != null) {
			sb.append(r);
			sb.append('\n');
		}

		if (sb.length() == 0)
			return null;
		return sb.toString();

	}

	/**
	 * Update mode when the bridge checked is changed.
	 */
	private void updateBridgeMode() {
		String tds = null;
		// The dialog stays disabled while components are swapped and is enabled again at the end.
		setEnabled(false);
		if (chkUseBridge.getState()) {
			setConnectFieldsVisible(false);

			//remove the others
			remove(labURL);
			remove(tfdURL);
			// The user, password and driver fields are removed and added again after the
			// connection field. This keeps them after it in the container's child order, which the
			// default AWT focus traversal follows.
			removeUserFields();

			//add components
			add(label2);
			add(tfdDSN);
			addUserFields();

			setConnectFieldsVisible(true);

			tds = tfdDSN.getText();

			// Bridge mode never uses a driver class: the checkbox is cleared and the field is
			// locked, so updateConnectInfo and updateDriver store no driver.
			chkDriver.setState(false);
			chkDriver.setEnabled(false);
			tfdDriver.setEnabled(false);
			tfdDriver.setEditable(false);

			tfdDSN.requestFocus();

		} else {
			setConnectFieldsVisible(false);

			//remove the others
			remove(label2);
			remove(tfdDSN);
			removeUserFields();

			//add components
			add(labURL);
			add(tfdURL);
			addUserFields();

			setConnectFieldsVisible(true);

			tds = tfdURL.getText();
			// Only the checkbox is enabled again; tfdDriver keeps its current enabled state, and
			// itemStateChanged ties that state to the checkbox.
			chkDriver.setEnabled(true);

			tfdURL.requestFocus();
		}
		// OK is enabled only when the active connection field holds non-blank text, which is the
		// same rule updateOkButton applies on every edit.
		if (tds == null || tds.trim().length() == 0) {
			btnOk.setEnabled(false);
		} else {
			btnOk.setEnabled(true);
		}

		setEnabled(true);

	}

	private void removeUserFields() {
		//remove the others
		remove(label3);
		remove(tfdUID);
		remove(label9);
		remove(tfdPassword);
		remove(tfdDriver);

	}

	/**
	 * Returns whether to use the user defined quote name char insteadof the JDBC.
	 *
	 * return true if to use the user defined quote name char.
	 */
	public boolean isUseUserDefined() {
		// Compares with the literal 1; the range check in setExtraNameOpt admits only 0 and 1.
		if (extraNameOpt != 1)
			return false;
		return true;
	}

	/**
	 * Enter on Cancel or Help acts as that button. On any other focused button, or on a component
	 * that is not a TextField, Enter submits only if both the user id and the data source field
	 * are non-empty. Enter inside a TextField is left to that field's own action event. Escape
	 * cancels from any component that carries this listener.
	 */
	public void keyPressed(KeyEvent keyEvent) {
		int key = keyEvent.getKeyCode();
		switch (key) {
		case KeyEvent.VK_ENTER :
			Component comp = this.getFocusOwner();
		//if button pressed
		if (comp instanceof java.awt.Button) {
			if (((java.awt.Button) comp) == btnCancel) {
				this.clickedCancel();
			} else if (((java.awt.Button) comp) == btnHelp) {
				this.clickedHelp();
			} else {
				String uid = tfdUID.getText();
				if (uid != null && uid.length() > 0) {
					String ds = tfdDSN.getText();
					if (ds != null && ds.length() > 0) {
						// updateConnectInfo copies every field into data before clickedOk sets the
						// URL for the current mode.
						updateConnectInfo();
						clickedOk();
					}
				}
			}
		} else if (!(comp instanceof TextField)) {
			String uid = tfdUID.getText();
			if (uid != null && uid.length() > 0) {
				String ds = tfdDSN.getText();
				if (ds != null && ds.length() > 0) {
					updateConnectInfo();
					clickedOk();
				}
			}
		}
		break;
		case KeyEvent.VK_ESCAPE :
			this.clickedCancel();
			break;
		}
	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		// Option handlers only update the private fields and the controls that depend on them;
		// nothing reaches data until OK.
		if (src == chkUseBridge) {
			this.updateBridgeMode();
		} else if (src == chkDriver) {
			if (chkDriver.getState()) {
				tfdDriver.setEnabled(true);
				tfdDriver.setEditable(true);
			} else {
				tfdDriver.setEditable(false);
				tfdDriver.setEnabled(false);
			}
		} else if (src == cb1p) {
			// The index picks the example line shown under the radio buttons, so cb2p shows
			// EXAMPLE followed by the two-part query.
			qualifierOpt = 0;
			lblExample.setText(EXAMPLE + sampleQueries[qualifierOpt]);
		} else if (src == cb2p) {
			qualifierOpt = 1;
			lblExample.setText(EXAMPLE + sampleQueries[qualifierOpt]);
		} else if (src == cb3p) {
			qualifierOpt = 2;
			lblExample.setText(EXAMPLE + sampleQueries[qualifierOpt]);
		} else if (src == chkJDBC) {
			// The custom character fields are editable only while the user-defined option is
			// selected.
			extraNameOpt = DbTools.EXTRA_NAME_JDBC;
			lblExtra.setEnabled(false);
			lblQuote.setEnabled(false);
			txtExtraChar.setEnabled(false);
			txtQuoteChar.setEnabled(false);
		} else if (src == chkUser) {
			extraNameOpt = DbTools.EXTRA_NAME_USERDEFINED;
			lblExtra.setEnabled(true);
			lblQuote.setEnabled(true);
			txtExtraChar.setEnabled(true);
			txtQuoteChar.setEnabled(true);
		} else if (src == ecAuto) {
			encodingOpt = DbTools.ENCODING_AUTO;
		} else if (src == ecYes) {
			encodingOpt = DbTools.ENCODING_YES;
		} else if (src == ecNo) {
			encodingOpt = DbTools.ENCODING_NO;
		} else if (src == choReadOnly) {
			// Maps the selected label back to a constant by comparing it with the same resource
			// strings used to fill the choice in the constructor. A label that matches none of
			// them leaves readOnlyOpt unchanged.
			Choice cho = (Choice) src;
			String sel = cho.getSelectedItem();
			if (sel.equals(JResource.getDlgText("ConnectDlg", "readonlyDefault"))) {
				readOnlyOpt = DbTools.READ_ONLY_DEFAULT;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "readonly"))) {
				readOnlyOpt = DbTools.READ_ONLY_TRUE;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "readWrite"))) {
				readOnlyOpt = DbTools.READ_ONLY_FALSE;
			}
		} else if (src == choIsolation) {
			// Uses the same label-to-constant mapping for the six isolation items.
			Choice cho = (Choice) src;
			String sel = cho.getSelectedItem();
			if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationDefault"))) {
				isolationOpt = DbTools.TRANSACTION_DEFAULT;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationNone"))) {
				isolationOpt = DbTools.TRANSACTION_NONE;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationReadUn"))) {
				isolationOpt = DbTools.TRANSACTION_READ_UNCOMMITTED;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationReadCo"))) {
				isolationOpt = DbTools.TRANSACTION_READ_COMMITTED;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationRepeat"))) {
				isolationOpt = DbTools.TRANSACTION_REPEATABLE_READ;
			} else if (sel.equals(JResource.getDlgText("ConnectDlg", "isolationSerial"))) {
				isolationOpt = DbTools.TRANSACTION_SERIALIZABLE;
			}
		}
	}

	/**
	 * Closing the window counts as Cancel.
	 */
	public void windowClosing(java.awt.event.WindowEvent e) {
		this.clickedCancel();
	}

	public void setTimeFmt(String s) {
		tfdFmt2.setText(s);
	}

	public String getTimeFmt() {
		return tfdFmt2.getText();
	}

	public void showOptions() {
		bShowOptions = true;
		// With Windows metrics (unixOffset 0), hInc is 150: a dialog 230 pixels high becomes 380,
		// and buttons at y 190 move to 340.
		int hInc = 150 + unixOffset * 3; //total height increase
		Dimension d = getSize();
		setSize(d.width, d.height + hInc);

		Point p = btnAdvanced.getLocation();
		// Removing the Advanced button means the user can start this expansion only once; each
		// call grows the dialog by hInc again.
		this.remove(btnAdvanced);

		p = btnOk.getLocation();
		btnOk.setLocation(p.x, p.y + hInc);

		p = btnCancel.getLocation();
		btnCancel.setLocation(p.x, p.y + hInc);

		p = btnHelp.getLocation();
		btnHelp.setLocation(p.x, p.y + hInc);

		this.add(optionTabs);
		// p still holds the old location of btnHelp, so the tabs start at the old button row. On
		// Windows that gives a 390-by-140 area at y 190, ending 10 pixels above the moved buttons.
		optionTabs.setBounds(5, p.y, d.width - 10, hInc - 10);
		optionTabs.showPage(qualifierNameTab);

		validate();
	}

	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		// OK copies every field into data first; clickedOk then sets the URL and driver for the
		// current mode.
		if (object == btnOk) {
			updateConnectInfo();
			clickedOk();
		} else if (object == btnCancel) {
			clickedCancel();
		} else if (object == tfdUID) {
			// Enter in the user id field submits when the id is non-empty and either bridge mode
			// is on or OK is enabled, which in URL mode means a URL has been typed. Only the user
			// id, password and driver are copied here, because clickedOk reads the DSN or URL
			// itself. A blank password is stored as null.
			try {
				String uid = event.getActionCommand();
				if (uid != null && uid.length() > 0 && (chkUseBridge.getState() || btnOk.isEnabled())) {
					data.setUid(uid);
					updateDriver();
					String pwd = tfdPassword.getText();
					if (pwd != null && pwd.length() != 0)
						data.setPswd(pwd);
					else {
						data.setPswd(null);
					}
					clickedOk();
				}
			} catch (Exception e) {
				if (JDebug.DEBUG)
					JDebug.WARNING(e);
			}
		} else if (object == tfdPassword) {
			// Enter in the password field uses the same submit rule, based on the text of the user
			// id field.
			String uid = tfdUID.getText();
			if (uid != null && uid.length() > 0 && (chkUseBridge.getState() || btnOk.isEnabled())) {
				data.setPswd(event.getActionCommand());
				updateDriver();
				data.setUid(uid);

				clickedOk();
			}

		} else if (object == btnHelp) {
			clickedHelp();
		} else if (object == btnAdvanced) {
			showOptions();
		} else {
			String uid = tfdUID.getText();
			if (uid != null && uid.length() > 0) {

				updateConnectInfo();
				clickedOk();
			}
		}
	}

	public void windowActivated(java.awt.event.WindowEvent event) {
	}

	public void windowDeiconified(java.awt.event.WindowEvent event) {
	}

	public void windowOpened(java.awt.event.WindowEvent event) {
		tfdDSN.requestFocus();
	}

	/**
	 * Returns null when fmt is a usable SimpleDateFormat pattern; otherwise it returns the DB_1
	 * resource message for fmt plus the exception text. The test is to build the formatter and
	 * format the current time once; the formatted string is discarded. Any exception counts as
	 * invalid, including the one a null pattern raises.
	 */
	public static String checkFormatValid(String fmt) {
		String r = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(fmt);
			String date = sdf.format(new Date());
		} catch (Exception e) {
			r = JResource.getMessage("DB_1", fmt) + "\n" + e.getMessage();
		}
		return r;
	}

	/**
	 * Hides the connection, user id, password and driver fields together with the two connection
	 * labels; label3, label9 and the checkboxes stay visible.
	 */
	private void setConnectFieldsVisible(boolean visible) {
		label2.setVisible(visible);
		tfdDSN.setVisible(visible);

		labURL.setVisible(visible);
		tfdURL.setVisible(visible);

		tfdUID.setVisible(visible);
		tfdPassword.setVisible(visible);

		tfdDriver.setVisible(visible);
	}

	/**
	 * Returns the user defined extra name char.
	 */
	public String getExtraNameChar() {
		return txtExtraChar.getText();
	}

	/**
	 * Enables the label and the field whatever extraNameOpt is; setExtraNameOpt itself changes no
	 * enabled state.
	 */
	public void setExtraNameChar(String s) {
		lblExtra.setEnabled(true);
		txtExtraChar.setEnabled(true);
		txtExtraChar.setText(s);
	}

	/**
	 * Sets the qualifier option
	 * @param opt qualifier option, 0, 1 or 2.
	 */
	public void setQlfOpt(int opt) {
		// Out-of-range values fall back to 0; for example, setQlfOpt(5) checks cb1p and shows the
		// one-part example. Checkbox.setState fires no ItemEvent, so the example label is
		// refreshed here rather than by itemStateChanged.
		if (opt < 0 || opt > 2) {
			qualifierOpt = 0;
		} else {
			qualifierOpt = opt;
		}
		switch (qualifierOpt) {
			case 0 :
				cb1p.setState(true);
				lblExample.setText(EXAMPLE + sampleQueries[0]);
				break;
			case 1 :
				cb2p.setState(true);
				lblExample.setText(EXAMPLE + sampleQueries[1]);
				break;
			case 2 :
				cb3p.setState(true);
				lblExample.setText(EXAMPLE + sampleQueries[2]);
				break;
		}
	}

	public int getQlfOpt() {
		return qualifierOpt;
	}

	public void setEncodingOpt(int opt) {
		// Values outside 0..2 become ENCODING_AUTO; a stored value that matches none of the cases
		// leaves the radio buttons as they were.
		if (opt < 0 || opt > 2) {
			encodingOpt = DbTools.ENCODING_AUTO;
		} else {
			encodingOpt = opt;
		}

		switch (encodingOpt) {
			case DbTools.ENCODING_AUTO :
				ecAuto.setState(true);
				break;
			case DbTools.ENCODING_YES :
				ecYes.setState(true);
				break;
			case DbTools.ENCODING_NO :
				ecNo.setState(true);
				break;
		}
	}

	public int getEncodingOpt() {
		return this.encodingOpt;
	}

	/**
	 * Get the transaction isolation option
	 * @return -333221 means does not set, all other values see <code>Connection</code>
	 */
	public int getIsolationOpt() {
		return isolationOpt;

	}

	/**
	 * Set the transaction isolation option
	 * @param isolation -333221 means does not set, all other values see <code>Connection</code>
	 */
	public void setIsolationOpt(int isolation) {
		// Any value is stored; a value with no matching choice item leaves the selection
		// unchanged.
		this.isolationOpt = isolation;
		switch (isolation) {
		case DbTools.TRANSACTION_DEFAULT:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationDefault"));
			break;
		case DbTools.TRANSACTION_NONE:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationNone"));
			break;
		case DbTools.TRANSACTION_READ_UNCOMMITTED:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationReadUn"));
			break;
		case DbTools.TRANSACTION_READ_COMMITTED:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationReadCo"));
			break;
		case DbTools.TRANSACTION_REPEATABLE_READ:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationRepeat"));
			break;
		case DbTools.TRANSACTION_SERIALIZABLE:
			choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationSerial"));
			break;
		}
	}

	public void setDateFmt(String s) {
		tfdFmt1.setText(s);
	}

	/**
	 * Both tfdDSN and tfdURL report here, but only edits to the field of the current mode affect
	 * OK. The other field is checked again when updateBridgeMode switches modes.
	 */
	public void textValueChanged(TextEvent e) {
		Object objSource = e.getSource();
		if (chkUseBridge.getState()) {
			if (objSource == tfdDSN) {
				updateOkButton(tfdDSN.getText());
			}
		} else {
			if (objSource == tfdURL) {
				updateOkButton(tfdURL.getText());
			}
		}
	}

	/**
	 * True after OK or an Enter submit, and false after Cancel, Escape or closing the window.
	 */
	public boolean isOkPressed() {
		return bOkPressed;
	}

	public String getDateFmt() {
		return tfdFmt1.getText();
	}

	public void clickedOk() {
		bOkPressed = true;
		// The URL is rebuilt from the active field: in bridge mode the untrimmed DSN text follows
		// the jdbc:odbc: prefix, so a DSN of Sales gives jdbc:odbc:Sales; otherwise the trimmed
		// URL text is used. This overwrites what updateConnectInfo stored for that mode.
		if (chkUseBridge.getState()) {
			String ts = tfdDSN.getText();
			if (ts == null || ts.length() == 0) {
				// no data source: use the bare ODBC bridge URL
				data.sDsn = null;
				data.setUrl("jdbc:odbc:");
			} else {
				data.sDsn = ts;
				data.setUrl("jdbc:odbc:" + ts);
			}
			// Bridge mode always clears the driver; in URL mode the driver set by
			// updateConnectInfo or updateDriver is kept.
			data.setJdbcDriver(null);
		} else {
			String ts = tfdURL.getText();
			if (ts == null || ts.trim().length() == 0) {
				data.setUrl(null);
			} else {
				data.setUrl(ts.trim());
			}

		}
		// Formats are checked after data is updated; if any fail, an error box lists the bad
		// patterns and the dialog stays open so they can be corrected.
		String rs = checkFormats();
		if (rs != null) {
			new MsgBox(frame, JResource.getDlgText("Public", "error"), rs, 0);
			return;
		}
		// The dialog is disposed before doConnect is called.
		this.closeThis();
		if (bDoConnection) {
			if (owner != null) {
				owner.doConnect(data);
			}
		}
	}

	public void clickedCancel() {
		bOkPressed = false;
		closeThis();
	}

	/**
	 * Reads initial values from data, places every control at fixed pixel positions on a null
	 * layout, then registers listeners. It finally calls updateBridgeMode so the field set for the
	 * chosen mode is shown.
	 */
	public ConnectDialog(Frame parent, ConnectInterface owner, JdbcDatabase data) {
		super(parent, JResource.getDlgText("ConnectDlg", "title"), true);
		this.frame = parent;
		this.owner = owner;
		this.data = data;

		//{{INIT_CONTROLS
		setLayout(null);
		setModal(true);
		setBackground(UIResource.getColor("Control Background"));
		setFont(UIResource.getFont("Control Font"));
		tfdDSN.addTextListener(this);
		tfdURL.addTextListener(this);
		// The driver controls start locked and are unlocked below only when data already names a
		// driver.
		tfdPassword.setEchoChar('*');
		chkDriver.setEnabled(false);
		tfdDriver.setEditable(false);
		tfdDriver.setEnabled(false);

		if (data.getUrl() != null) {
			tfdURL.setText(data.getUrl());
		}
		if (data.getJdbcDriver() != null) {
			chkDriver.setState(true);
			tfdDriver.setText(data.getJdbcDriver());
			tfdDriver.setEditable(true);
			tfdDriver.setEnabled(true);
		}

		tfdDSN.setText(data.sDsn);

		tfdUID.setText(data.getUid());
		tfdPassword.setText(data.getPswd());
		chkUseBridge.setFont(new java.awt.Font("PsqlTitle", Font.BOLD, 11));

		// An empty data object starts in data-source mode; otherwise the protocol picks the mode,
		// with JDBC meaning URL mode. OK starts disabled when the field for that mode is blank,
		// and updateBridgeMode applies the same rule again at the end.
		if (data.isEmpty) {
			//it is the first time to open it.
			chkUseBridge.setState(true);
			if (data.sDsn == null || data.sDsn.trim().length() == 0)
				btnOk.setEnabled(false);
		} else {
			if (data.getProtocol() == JdbcDatabase.JDBC) {
				chkUseBridge.setState(false);
				if (data.getUrl() == null || data.getUrl().trim().length() == 0)
					btnOk.setEnabled(false);
			} else {
				chkUseBridge.setState(true);
				if (data.sDsn == null || data.sDsn.trim().length() == 0)
					btnOk.setEnabled(false);

			}
		}

		add(btnHelp);
		add(btnCancel);
		add(btnOk);
		add(btnAdvanced);
		chkUseBridge.addItemListener(this);
		chkDriver.addItemListener(this);
		// The data-source pair is added first; updateBridgeMode swaps it for the URL pair when
		// bridge mode is off.
		add(label2);
		add(tfdDSN);
		addUserFields();
		add(chkDriver);
		add(chkUseBridge);

		int x = 20;
		int y = 30;
		int txtWidth = 260;
		int txtWidth2 = 150;
		int labelWidth = 100 + labelWidthExtra;
		// On Windows rows are 20 high and 30 apart, so the connection, user, password and driver
		// rows sit at y 60, 90, 120 and 150, below the checkbox at 30.
		int height = 20 + unixOffset;
		int h2 = 30 + unixOffset;
		chkUseBridge.setBounds(x, y, txtWidth, height);
		labURL.setBounds(x, y + h2, labelWidth, height);
		tfdURL.setBounds(x + labelWidth, y + h2, txtWidth, height);
		label2.setBounds(x, y + h2, labelWidth, height);
		tfdDSN.setBounds(x + labelWidth, y + h2, txtWidth, height);
		label3.setBounds(x, y + h2 * 2, labelWidth, height);
		tfdUID.setBounds(x + labelWidth, y + h2 * 2, txtWidth2, height);
		label9.setBounds(x, y + h2 * 3, labelWidth, height);
		tfdPassword.setBounds(x + labelWidth, y + h2 * 3, txtWidth2, height);
		chkDriver.setBounds(x, y + h2 * 4, labelWidth, height);
		tfdDriver.setBounds(x + labelWidth, y + h2 * 4, txtWidth, height);

		// Buttons go 10 pixels below the fifth row: y = 30 + 150 + 10 = 190 on Windows.
		y += h2 * 5 + 10;
		int ybtn = y;
		int btnWidth = 75;
		int btnHeight = 24;
		this.btnAdvanced.setBounds(x, y, 80, btnHeight);
		// dx is the right edge of the form relative to x (360 on Windows), so OK, Cancel and Help
		// are right-aligned at x 155, 229 and 303.
		int dx = txtWidth + labelWidth;

		this.btnOk.setBounds(x + dx - btnWidth * 3, ybtn, btnWidth, btnHeight);
		this.btnCancel.setBounds(x + dx - btnWidth * 2 - 1, ybtn, btnWidth, btnHeight);
		this.btnHelp.setBounds(x + dx - btnWidth - 2, ybtn, btnWidth, btnHeight);

		//qualifier name tab
		int th = 20;
		qualifierNamePnl.setLayout(null);
		qualifierNamePnl.add(cb1p);
		qualifierNamePnl.add(cb2p);
		qualifierNamePnl.add(cb3p);
		qualifierNamePnl.add(lblExample);
		qualifierNameTab.add(qualifierNamePnl);
		optionTabs.addPage(qualifierTabTitle, qualifierNameTab);

		int x1 = 5, y1 = 5;
		cb1p.setBounds(x1, y1, 150, th);
		y1 += 20;
		cb2p.setBounds(x1, y1, 150, th);
		y1 += 20;
		cb3p.setBounds(x1, y1, 150, th);
		y1 += 20;
		lblExample.setBounds(x1, y1, 300, th);

		//format tab
		dateTimeFormatPnl.setLayout(null);
		dateTimeFormatPnl.add(labFmt1);
		dateTimeFormatPnl.add(tfdFmt1);
		dateTimeFormatPnl.add(labFmt2);
		dateTimeFormatPnl.add(tfdFmt2);
		dateTimeFormatPnl.add(labFmt3);
		dateTimeFormatPnl.add(tfdFmt3);
		dateTimeFormatTab.add(dateTimeFormatPnl);
		optionTabs.addPage(dateTimeTabTitle, dateTimeFormatTab);

		int sx = 0;
		int sy = 0;
		int hStep = height + 5;
		// Format rows reuse the connection metrics, 10 pixels narrower, indented by 10 and spaced
		// 25 apart. On Windows the labels are 90 wide and the rows sit at y 5, 30 and 55.
		labelWidth = labelWidth - 10;
		sx = sx + 10;
		txtWidth = txtWidth - 10;
		sy += 5;
		labFmt1.setBounds(sx, sy, labelWidth, height);
		tfdFmt1.setBounds(sx + labelWidth, sy, txtWidth, height);
		// Defaults are written here, so setDateFmt, setTimeFmt and setTimestampFmt must be called
		// after construction to take effect.
		tfdFmt1.setText(DbTools.DEF_DATE_FORMAT);

		sy += hStep;
		labFmt2.setBounds(sx, sy, labelWidth, height);
		tfdFmt2.setBounds(sx + labelWidth, sy, txtWidth, height);
		tfdFmt2.setText(DbTools.DEF_TIME_FORMAT);

		sy += hStep;
		labFmt3.setBounds(sx, sy, labelWidth, height);
		tfdFmt3.setBounds(sx + labelWidth, sy, txtWidth, height);
		tfdFmt3.setText(DbTools.DEF_TIMESTAMP_FORMAT);

		//quote name tab
		quoteNamePnl.setLayout(null);
		quoteNamePnl.add(chkJDBC);
		quoteNamePnl.add(chkUser);
		quoteNamePnl.add(lblExtra);
		quoteNamePnl.add(lblQuote);
		quoteNamePnl.add(txtExtraChar);
		quoteNamePnl.add(txtQuoteChar);
		quoteNameTab.add(quoteNamePnl);
		optionTabs.addPage(quoteTabTitle, quoteNameTab);

		y1 = 5;
		chkJDBC.setBounds(sx, y1, 100, th);
		chkUser.setBounds(sx + 105, y1, 150, th);
		// The character rows start 30 below the radio row and are then spaced 25 apart on Windows:
		// y 35 and 60.
		y1 = y1 + (hStep + 5);
		lblExtra.setBounds(sx, y1, 90, th);
		txtExtraChar.setBounds(sx + 95, y1, 90, th);
		y1 += hStep;
		lblQuote.setBounds(sx, y1, 90, th);
		txtQuoteChar.setBounds(sx + 95, y1, 90, th);
		// Matches the initial JDBC selection of chkJDBC; itemStateChanged toggles these controls
		// afterwards.
		lblExtra.setEnabled(false);
		lblQuote.setEnabled(false);
		txtExtraChar.setEnabled(false);
		txtQuoteChar.setEnabled(false);

		//encoding option tab
		encodingFormatPnl.setLayout(null);
		encodingFormatPnl.add(ecAuto);
		encodingFormatPnl.add(ecYes);
		encodingFormatPnl.add(ecNo);
		encodingFormatTab.add(encodingFormatPnl);
		optionTabs.addPage(encodingTabTitle, encodingFormatTab);

		x1 = 5;
		y1 = 5;
		ecAuto.setBounds(x1, y1, 150, th);
		y1 += 20;
		ecYes.setBounds(x1, y1, 150, th);
		y1 += 20;
		ecNo.setBounds(x1, y1, 150, th);

		// Item labels come from resources; itemStateChanged and the two setters find items by the
		// same text, so these keys must stay in step.
		choReadOnly.addItem(JResource.getDlgText("ConnectDlg", "readonlyDefault"));
		choReadOnly.addItem(JResource.getDlgText("ConnectDlg", "readonly"));
		choReadOnly.addItem(JResource.getDlgText("ConnectDlg", "readWrite"));
		choReadOnly.select(JResource.getDlgText("ConnectDlg", "readonlyDefault"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationDefault"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationNone"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationReadUn"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationReadCo"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationRepeat"));
		choIsolation.addItem(JResource.getDlgText("ConnectDlg", "isolationSerial"));
		choIsolation.select(JResource.getDlgText("ConnectDlg", "isolationDefault"));
		transactionPnl.setLayout(null);
		transactionPnl.add(choReadOnly);
		transactionPnl.add(choIsolation);
		transactionPnl.add(lblReadOnly);
		transactionPnl.add(lblIsolation);
		int xt = 5;
		int yt = 5;
		lblReadOnly.setBounds(xt, yt, 110, th);
		choReadOnly.setBounds(xt + 115, yt, 150, th);
		yt += 30;
		lblIsolation.setBounds(xt, yt, 110, th);
		choIsolation.setBounds(xt + 115, yt, 150, th);
		transactionTab.add(transactionPnl);
		optionTabs.addPage(transactionTabTitle, transactionTab);

		// Placeholder bounds; showOptions resets them when it adds the tabs.
		optionTabs.setBounds(5, 200, 300, 100);

		// Collapsed size without the options area: 400 by 230 on Windows.
		setBounds(80, 10, 400 + labelWidthExtra, 230 + unixOffset * 5);
		//}}
		if (data.sDsn != null)
			tfdDSN.selectAll();

		//{{REGISTER_LISTENERS
		btnOk.addActionListener(this);
		// Only the buttons and the user id and password fields send action events; tfdDSN and
		// tfdURL send none.
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		btnAdvanced.addActionListener(this);
		tfdUID.addActionListener(this);
		tfdPassword.addActionListener(this);
		addWindowListener(this);
		// Key events from the DSN field, the credential fields, the buttons and the dialog itself
		// all reach keyPressed.
		tfdDSN.addKeyListener(this);
		tfdUID.addKeyListener(this);
		tfdPassword.addKeyListener(this);
		btnOk.addKeyListener(this);
		btnCancel.addKeyListener(this);
		btnHelp.addKeyListener(this);
		btnAdvanced.addKeyListener(this);
		addKeyListener(this);
		cb1p.addItemListener(this);
		cb2p.addItemListener(this);
		cb3p.addItemListener(this);
		chkJDBC.addItemListener(this);
		chkUser.addItemListener(this);
		ecAuto.addItemListener(this);
		ecYes.addItemListener(this);
		ecNo.addItemListener(this);
		choReadOnly.addItemListener(this);
		choIsolation.addItemListener(this);
		//}}
		updateBridgeMode();

		// The fixed pixel bounds do not adapt to size changes.
		this.setResizable(false);
	}

	public void windowDeactivated(java.awt.event.WindowEvent event) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

	public void clickedHelp() {
		JHelp.helpLink(38);
	}

	public void setExtraNameOpt(int opt) {
		// Values other than 0 and 1 fall back to EXTRA_NAME_JDBC. Only the radio state changes;
		// the character fields keep their enabled state, which setExtraNameChar and
		// setQuoteNameChar can turn on.
		if (opt < 0 || opt > 1) {
			extraNameOpt = DbTools.EXTRA_NAME_JDBC;
		} else {
			extraNameOpt = opt;
		}
		switch (extraNameOpt) {
			case DbTools.EXTRA_NAME_JDBC :
				chkJDBC.setState(true);
				break;
			case DbTools.EXTRA_NAME_USERDEFINED :
				chkUser.setState(true);
				break;
		}
	}

	public int getExtraNameOpt() {
		return extraNameOpt;
	}

	/**
	 * Returns the user defined quote name char.
	 */
	public String getQuoteNameChar() {
		return txtQuoteChar.getText();
	}

	public void setQuoteNameChar(String s) {
		lblQuote.setEnabled(true);
		txtQuoteChar.setEnabled(true);
		txtQuoteChar.setText(s);
	}

	public void setTimestampFmt(String s) {
		tfdFmt3.setText(s);
	}

	public String getTimestampFmt() {
		return tfdFmt3.getText();
	}

	private void addUserFields() {
		//add components
		add(label3);
		add(tfdUID);
		add(label9);
		add(tfdPassword);
		add(tfdDriver);
	}

	private void updateDriver() {
		String s = tfdDriver.getText();
		// Stores a driver only in URL mode with the driver box checked and non-blank text,
		// trimmed; otherwise the driver is cleared. updateConnectInfo applies the same rule.
		if (!chkUseBridge.getState() && chkDriver.getState() && s != null && s.trim().length() != 0) {
			data.setJdbcDriver(s.trim());
		} else {
			data.setJdbcDriver(null);
		}
	}

	/**
	 * A null or whitespace-only text disables OK.
	 */
	private void updateOkButton(String ts) {
		if (ts == null || ts.trim().length() == 0)
			btnOk.setEnabled(false);
		else
			btnOk.setEnabled(true);
	}

	public void windowClosed(WindowEvent e) {
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	/**
	 * Copies every field into data whatever the mode: a blank DSN or URL becomes null and others
	 * are trimmed. The user id and password are kept untrimmed, and only an empty string becomes
	 * null.
	 */
	public void updateConnectInfo() {
		String ts = tfdDSN.getText();
		if (ts == null || ts.trim().length() == 0) {
			data.sDsn = null;
		} else {
			data.sDsn = ts.trim();
		}
		ts = tfdURL.getText();
		if (ts == null || ts.trim().length() == 0) {
			data.setUrl(null);
		} else {
			data.setUrl(ts.trim());
		}

		ts = tfdUID.getText();
		if (ts == null || ts.length() == 0)
			data.setUid(null);
		else
			data.setUid(ts);

		ts = tfdPassword.getText();
		if (ts == null || ts.length() == 0)
			data.setPswd(null);
		else
			data.setPswd(ts);

		boolean bUseBridge = chkUseBridge.getState();
		String s = tfdDriver.getText();
		if (!bUseBridge && chkDriver.getState() && s != null && s.trim().length() != 0) {
			data.setJdbcDriver(s.trim());
		} else {
			data.setJdbcDriver(null);
		}

	}

	/**
	 * dispose releases the dialog's native resources and ends the modal block on the code that
	 * showed it.
	 */
	public void closeThis() {
		dispose();
	}

	public void windowIconified(java.awt.event.WindowEvent event) {
	}

	/**
	 * Must be set before OK is pressed; clickedOk reads it after closing the dialog.
	 */
	public void setDoConnection(boolean doConnection) {
		bDoConnection = doConnection;
	}
}
