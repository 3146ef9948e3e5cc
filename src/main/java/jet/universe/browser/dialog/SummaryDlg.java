/*
 * Edits one summary definition in a dialog whose layout is loaded from a resource: an aggregate
 * function, the field it sums on, and an optional break-by field. Construction runs
 * createControls, initControls and initialize in that order, because each step uses components
 * that the previous step fetched or wired. A tree of connection fields and formulas supplies
 * names, which the add buttons copy into the sum-on and break-by inputs. The dirty flag and the
 * two suppress flags decide when Apply and OK are enabled. Apply validates against the database,
 * then either creates a new summary through a name prompt or rewrites the selected one, and
 * callers read the outcome through hasNewSummaries and hasModifySum.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.GuiInput;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.ValueChangeListener;
import guitools.toolkit.TextEditor;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeNode;

import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.formula.SumaryFuncs;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.browser.UDataItem;
import jet.universe.browser.UUniverseEdit;
import jet.util.JHelp;

public class SummaryDlg
extends JEditorDialog
	implements java.awt.event.ActionListener,
	java.awt.event.WindowListener,
	java.awt.event.ItemListener,
	TreeActionListener,
	TextListener,
	ValueChangeListener,
	KeyListener
{
    public static final int NOSORT = 0;
    public static final int ASCSORT = 1;
    public static final int DESCSORT = 2;

	/**
	 * Label of the create entry in summaryChoice; selecting it means Apply will create a new
	 * summary instead of editing an existing one.
	 */
	private static final String createLabel = JResource.getDlgText("SummaryDlg", "CrtString");
	private java.awt.Frame parent = null;
	private java.awt.Button btnDone;
	private java.awt.Choice functionChoice;
	private TextEditor fieldEditor;
	private GuiInput groupByInput;
	private Tree tree;
	private CompHolder holder;
	private java.awt.Choice summaryChoice;
	private java.awt.Button closeButton;
	private java.awt.Button addToSumOnButton;
	private java.awt.Button addToBreakByButton;
	private java.awt.Button insertButton;
	private java.awt.Button btnHelp;
	private java.awt.Button btnOK;
	private JetUSummary summary = null;
	private JetUDatabase database = null;
	private Vector existingSummaries = null;
	private Vector rootNodes = null;
	/**
	 * When non-null, the alternate layout is loaded and the break-by input and its add button are
	 * disabled. A break-by name is then accepted only if its upper-cased form is in this list, or
	 * if the user confirms a warning.
	 */
	private Vector allowedNames = null;
	private String ownerResourceName = null;
	private SummaryInsertListener insertListener = null;
	private boolean ready = false;
	/**
	 * True when the inputs hold unsaved edits or no summary is loaded; Apply and OK require it,
	 * while Insert requires it false.
	 */
	private boolean dirty = false;
	/**
	 * Each suppress flag makes its listener ignore one change event, so loading a summary into the
	 * inputs does not mark the dialog dirty.
	 */
	private boolean suppressTextEvent = false;
	private boolean suppressValueEvent = false;
	private String selectedTreeText = null;
	private boolean newSummariesAdded = false;
	private boolean summaryModified = false;
	private String errorMessage = null;

	static java.awt.Image imgConnection = UDataItem.imgConnection ;
    static java.awt.Image imgTable = UDataItem.imgTable ;
    static java.awt.Image imgView =  UDataItem.imgView ;
    static java.awt.Image imgField = UDataItem.imgField ;
    static java.awt.Image imgQuery = UDataItem.imgQuery ;
    static java.awt.Image imgFileQuery = UDataItem.imgFileQuery ;

/**
 * Checks run in order: the sum-on name must resolve in the database and appear in the tree. A
 * non-empty break-by name must resolve, scoped to ownerResourceName when that is set, and must
 * pass checkSumOnResource. Finally, the function must accept the sum-on column's SQL type.
 */
private boolean validateInput() {
	String function = functionChoice.getSelectedItem();
	String groupByVal = groupByInput.getValue();
	String sumFieldName = fieldEditor.getText();

	JetUResourceEntity res = database.getResourceByName(sumFieldName);
	if (res == null) {
		errorMessage = JResource.getMessage("CAT_62", sumFieldName);
		return false;
	}
	//检查sumFld当前在不在breakby的树上.
	if (!isInBreakByTree(res)) return false;
	// An empty break-by string skips this block, so a summary with no break-by field is valid.
	if (groupByVal == null || !groupByVal.equals("")) {
		JetUResourceEntity res2 = null;
		if (ownerResourceName != null) {
			res2 = database.getResourceByName(ownerResourceName, groupByVal);
		} else {
			res2 = database.getResourceByName(groupByVal);
		}
		if (res2 == null) {
			errorMessage = JResource.getMessage("CAT_63", groupByVal);
			return false;
		} else {
			//检验它所在的table是不是符合允许的screen.
			if (!checkSumOnResource(res2)) return false;
		}
	}
	//检验数据类型
	DbColDesc colDesc = res.getColDesc();
	if (colDesc != null) {
		// The function name is upper-cased before the type check; for example, the list item "Sum"
		// is passed as "SUM".
		if (!SumaryFuncs.justify(function.toUpperCase(), colDesc.getSqlType())) {
			errorMessage = JResource.getMessage("CAT_64", new Object[]{function, Db.toTypeString(colDesc.getSqlType())});
			return false;
		}
	} else {
		// A resource without a column description cannot be type-checked, so it is rejected.
		errorMessage = JResource.getMessage("CAT_65");
		return false;
	}
	return true;
}
public void itemStateChanged(java.awt.event.ItemEvent e) {
	Object src = e.getSource();
	// Picking a summary loads its values; changing the function only marks the edit dirty.
	if (src == summaryChoice) onSummarySelected();
	else if (src == functionChoice) {
		dirty = true;
		updateEnabledState();
	}
}
public void keyPressed(KeyEvent ev) {
	Object src = ev.getSource();
	// Escape reverts the focused input to the loaded summary's value, and does nothing while
	// creating a new summary. The event from the function choice is not consumed.
	if (ev.getKeyCode() == ev.VK_ESCAPE) {
		if (src == fieldEditor) {
			//恢复
			if (summary != null) fieldEditor.setText(summary.getFieldName());
			ev.consume();
		} else if (src == groupByInput) {
			if (summary != null) groupByInput.setValue(summary.getGroupByFld());
			ev.consume();
		} else if (src == functionChoice) {
			if (summary != null) functionChoice.select(summary.getFunction());
		}
	}
}
public void keyReleased(KeyEvent ev) {
}
public void keyTyped(KeyEvent ev) {
}
private void saveSummaryValues() {
	// Copies all three inputs into the existing summary and notifies the database with change code
	// 1002. Clearing dirty keeps Apply disabled until the next edit.
	summary.setFunction(functionChoice.getSelectedItem());
	summary.setFieldName(fieldEditor.getText());
	summary.setGroupByFld(groupByInput.getValue());
	database.objectChanged(summary, 1002);
	summaryModified = true;
	dirty = false;
}
public void windowClosing(WindowEvent e) {
	cancel();
}

    private SimpleTreeNode buildFormulaNode(JetUDatabase udb)
    {
        int i;
		Vector formulaList = udb.getFormulas() ;
		int size = formulaList.size() ;
		JetUFormula formula = null ;

        // The formula root is not selectable, so only formula leaves can be picked; the root is
        // returned even when no formula qualifies.
        SimpleTreeNode formulaRoot = new SimpleTreeNode(
            UDataItem.getFormulaImg(null), JResource.getMenuLabel("FormulaTag")) ;
		formulaRoot.setSelectable(false) ;

		for(i=0; i<size; ++i)
		{
			formula = (JetUFormula)formulaList.elementAt(i) ;
			//if no error & not group by.
			if (formula.isParsedOK()
			&& (!formula.isGroupBy())
			&& (!formula.isConstant())) {
				// Only formulas that parsed, are not group-by and are not constant are offered.
				formulaRoot.insert(new SimpleTreeNode(
					UDataItem.getFormulaImg(formula), formula.getResourceName()),-1);
			}
		}
        return formulaRoot ;
    }

    private SimpleTreeNode buildConnectionNode(JetUDatabase udb) 
    {
        // Only the first connection is shown. With no connections the method returns null, and
        // setupTree leaves the connection branch out.
        SimpleTreeNode conRoot = null ;

		Vector conList = udb.getConnections() ;
		JetUConnection conn = null ;

		if(conList.size() != 0)
		{
			conn = (JetUConnection)conList.elementAt(0) ;
			conRoot = new SimpleTreeNode(imgConnection, JResource.getMenuLabel("ConTag") + conn.getResourceName()) ;
			conRoot.setSelectable(false) ;

			// Group, table and view nodes are all unselectable, so the field leaves added by
			// addFieldNodes are the only pickable nodes in this branch.
			SimpleTreeNode tableRoot = 
				new SimpleTreeNode(imgTable, JResource.getMenuLabel("TableTag")) ;
			tableRoot.setSelectable(false) ;
			conRoot.insert(tableRoot,-1) ;

			SimpleTreeNode viewRoot = 
				new SimpleTreeNode(imgView, JResource.getMenuLabel("ViewTag")) ;
			viewRoot.setSelectable(false) ;
			conRoot.insert(viewRoot,-1) ;
			Vector tables = conn.getTables() ;
			
			int size = tables.size() ;
			JetUTableView tableView = null ;
			SimpleTreeNode leaf = null ;
			for(int i=0; i<size; ++i)
			{
				tableView = (JetUTableView)tables.elementAt(i) ;
				leaf = new SimpleTreeNode(
					imgTable, tableView.getResourceName()) ;
				leaf.setSelectable(false) ;
				addFieldNodes(tableView, leaf) ;
				tableRoot.insert(leaf, -1) ;
			}

			Vector views = conn.getViews() ;
			size = views.size() ;
			for(int i=0; i<size; ++i)
			{
				tableView = (JetUTableView)views.elementAt(i) ;
				leaf = new SimpleTreeNode(
					imgView, tableView.getResourceName()) ;
				leaf.setSelectable(false) ;
				addFieldNodes(tableView, leaf) ;
				viewRoot.insert(leaf, -1) ;
			}
		}
	    return conRoot ;
	}

/**
 * Apply keeps the dialog open, while OK closes it only when apply succeeds; the Insert button has
 * no handling here. The add buttons copy the selected node's text into the sum-on or break-by
 * input.
 */
public void actionPerformed(java.awt.event.ActionEvent e) {
	Object src = e.getSource();
	if (src == btnDone) {
		apply();
		
	} else if (src == btnOK) {
		if (apply()) {
			dispose();
		}
		
	  } else if (src == closeButton) {
		
		 cancel();
		
	  } else if (src == insertButton) {
		
	  } else if (src == addToSumOnButton) {
		fieldEditor.setText(selectedTreeText);
		
	  } else if (src == addToBreakByButton) {
		groupByInput.setValue(selectedTreeText);
	  } else if (src == btnHelp) {
	  	JHelp.helpLink(93);
	  }
	
}
public void windowActivated(java.awt.event.WindowEvent e) {}
public void windowDeiconified(java.awt.event.WindowEvent e) {}
public void windowOpened(java.awt.event.WindowEvent e) {}
/**
 * The resource is "SummaryDlg1" when allowedNames is given and "SummaryDlg0" otherwise. Components
 * are then fetched by name, so these names must match the resource.
 */
private void createControls() {
	JGUIReg guiReg = null;
	if (allowedNames != null){
		guiReg=JResource.readComponent(getClass(),"SummaryDlg1",parent);
	}else{
		guiReg=JResource.readComponent(getClass(),"SummaryDlg0",parent);
	}
		
	java.awt.Dialog whole=(java.awt.Dialog )guiReg.getRootComponent();
	setDialog(whole);
		whole.setBackground(UIResource.getColor("Control Background"));
		whole.setForeground(UIResource.getColor("Control Foreground"));
		whole.setFont(UIResource.getFont("Control Font"));

		 btnDone=(java.awt.Button)guiReg.getComponent("btnDone");
		 closeButton=(java.awt.Button)guiReg.getComponent("btnClose");
		 functionChoice =(java.awt.Choice )guiReg.getComponent("choiceFunc");
		 fieldEditor=(TextEditor)guiReg.getComponent("editSumOn");
		 groupByInput=(GuiInput)guiReg.getComponent("editBreakBy");
		 addToSumOnButton =(java.awt.Button )guiReg.getComponent("btnAddToSumOn");
		 addToBreakByButton =(java.awt.Button )guiReg.getComponent("btnAddToBreakBy");
		 insertButton=(java.awt.Button)guiReg.getComponent("btnInsert");
		 holder =(CompHolder )guiReg.getComponent("holder");
		 summaryChoice =(java.awt.Choice )guiReg.getComponent("choicSums");
		 btnHelp= (java.awt.Button )guiReg.getComponent("btnHelp");
		 btnOK= (java.awt.Button )guiReg.getComponent("btnOK");
}
    public boolean hasModifySum() {
    	return summaryModified;
    }
/**
 * Returns true only when a summary was created, or when an existing one was saved after the user
 * confirmed through askModifyData. After a validation failure, any stored error is shown once and
 * cleared so it does not reappear on the next attempt.
 */
private boolean apply() {
	boolean  ret = false;
	if (validateInput()) {
		if (summary == null) {
			//create a new summary.
			ret = createNewSummary();
		} else {
			//save new values for existing summary.
			if (UUniverseEdit.askModifyData(parent, summary)) {
				saveSummaryValues();
				ret = true;
			}
		}
		// Refreshes the buttons after a save or a declined confirmation, since dirty may have
		// changed.
		updateEnabledState();
	} else {
		if (errorMessage != null) {
			MsgBox.promptError(parent, errorMessage);
			errorMessage = null;
		}
	}
	return ret;
}
/**
 * Without allowedNames, the break-by name must be a tree node. With allowedNames, a name whose
 * upper-cased form is missing triggers a warning that lists each allowed name quoted and followed
 * by a comma, so A and B give "A","B",. Yes accepts the name, No rejects it, and any other answer
 * falls through to acceptance.
 */
private boolean checkSumOnResource(JetUResourceEntity res2)
{
	String sumOnName = res2.getResourceName();
	if (allowedNames == null) {
		TreeNode resNode = tree.getFirstTreeNode(sumOnName, true);
		if (resNode == null) {
			//不在breakby的树上.
			errorMessage = JResource.getMessage("SUMDLG_ERR_BRKFLD", sumOnName);
			return false;
		}
	} else {
		if (!allowedNames.contains(sumOnName.toUpperCase())) {
			//打印警告
			String warnStr = "";
			StringBuffer msg = new StringBuffer();
			int size = allowedNames.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					warnStr = warnStr + '"' + (String)allowedNames.elementAt(i) + '"';
					warnStr = warnStr + ',';
				}
				String message = JResource.getMessage("SUMDLG_WARN_BRKFLD1", sumOnName);
				msg.append(message);
				msg.append(warnStr);
				message = JResource.getMessage("SUMDLG_WARN_BRKFLD2");
				msg.append(message);
			} else {
				String message = JResource.getMessage("SUMDLG_WARN_BRKFLD3", sumOnName);
				msg.append(message);
				message = JResource.getMessage("SUMDLG_WARN_BRKFLD2");
				msg.append(message);
			}

			String message = msg.toString();
			int ans = MsgBox.promptWarning(parent, message, MsgBox.YESNO);
			if (ans == MsgBox.ID_YES)
				return true;
			if (ans == MsgBox.ID_NO)
				return false;
		}
	}
	return true;
}


	/**
	 * A resource counts as present when a tree node's text matches its resource name.
	 */
	private boolean isInBreakByTree(JetUResourceEntity res)
	{
		//检查sumFld当前在不在breakby的树上.
		TreeNode resNode = tree.getFirstTreeNode(res.getResourceName(), true);
		if (resNode == null) {
			return false;
		}
		return true;
	}

	/**
	 * Appends one leaf per field of the table or view under the given node, labelled with the
	 * field's resource name.
	 */
	private void addFieldNodes(JetUTableView tableView,
								SimpleTreeNode leaf)
	{
		Vector fields = tableView.getFields() ;
		int size = fields.size() ;
		JetUField field = null ;
		SimpleTreeNode fieldLeaf = null ;
		for(int i=0; i<size; ++i)
		{
			field = (JetUField)fields.elementAt(i) ;
			fieldLeaf = new SimpleTreeNode(imgField, field.getResourceName()) ;
			leaf.insert(fieldLeaf, -1) ;
		}		
	}

	/**
	 * Same leaf layout as the table overload, built from a file query's fields.
	 */
	private void addFieldNodes(JetUFileQuery query,
									SimpleTreeNode leaf) 
	{
		Vector fields = query.getFields() ;
		int size = fields.size() ;
		JetUFileQueryField field = null ;
		SimpleTreeNode fieldLeaf = null ;
		for(int i=0; i<size; ++i)
		{
			field = (JetUFileQueryField)fields.elementAt(i) ;
			fieldLeaf = new SimpleTreeNode(imgField, field.getResourceName()) ;
			leaf.insert(fieldLeaf, -1) ;
		}
	}
public void textChanged(Tree tree, TreeNode node, String text) {}
/**
 * Only sum-on edits count, and the first event after a programmatic load is swallowed by the
 * suppress flag.
 */
public void textValueChanged(TextEvent tev) {
	Object src = tev.getSource();
	if (src == fieldEditor) {
		if (suppressTextEvent) suppressTextEvent = false;
		else {
			dirty = true;
			updateEnabledState();
		}
	}
}
private void cancel()
{
	this.dispose();
}
/**
 * Builds the tree only when the caller passed no root nodes, and caches the result in rootNodes.
 * The sort state is applied only to nodes built here; supplied nodes are shown as given.
 */
private void setupTree(int state) {
	if (rootNodes == null) {
		SimpleTreeNode connNode = buildConnectionNode(database);
		SimpleTreeNode formulaNode = buildFormulaNode(database);
		//formula和connection在.
		rootNodes = new Vector(3) ;
		if(connNode != null) rootNodes.addElement(connNode) ;
		rootNodes.addElement(formulaNode) ;
		if (connNode != null) connNode.setSort(state);
		formulaNode.setSort(state);
	}
	tree.setRootNodes(rootNodes,true);
}
/**
 * With an allowed-name list, the break-by value stays fixed to what populateControls loaded.
 */
private void disableBreakByIfReserved() {
	if (allowedNames != null) {
		((java.awt.Component )groupByInput).setEnabled(false);
	}
}
public void nodesRemoved(Tree tree, Vector nodes) {
}
public void valueChanged(java.awt.Component comp, String newVal) {
	// Mirrors textValueChanged for the break-by input, using its own suppress flag.
	if (comp == groupByInput) {
		if (suppressValueEvent) suppressValueEvent = false;
		else {
			dirty = true;
			updateEnabledState();
		}

	}
}
/**
 * An existing name loads its three values with events suppressed and clears dirty. The create
 * entry drops the current summary and sets dirty, so Apply creates a new summary once a function
 * and a sum-on field are set.
 */
private void onSummarySelected() {
	String resName = summaryChoice.getSelectedItem();
	noOp();
	if (!resName.equals(createLabel)) {
		// The cast assumes every listed name other than createLabel resolves to a summary in the
		// database.
		summary = (JetUSummary)database.getResourceByName(resName);
		//populate the summarys data.
		suppressTextEvent = true;
		suppressValueEvent = true;
		functionChoice.select(summary.getFunction());
		fieldEditor.setText(summary.getFieldName());
		groupByInput.setValue(summary.getGroupByFld());
		dirty = false;
		updateEnabledState();
	} else {
		summary = null;
		dirty = true;
		updateEnabledState();
	}
}
/**
 * Opens the dialog for creating or picking summaries; it registers addExitListener rather than
 * itself as the window listener.
 */
public SummaryDlg(java.awt.Frame parent, JetUDatabase db, String ownerFld,
				  Vector tableTree, Vector allowedTables, Vector existingSums, int state) {
	this.parent = parent;
	this.database = db;
	existingSummaries = existingSums;
	ownerResourceName = ownerFld;
	rootNodes = tableTree;
	allowedNames = allowedTables;
	createControls();
	initControls();
	initialize(state);
	setResizable(false);
	addExitListener() ;
}
public void windowDeactivated(java.awt.event.WindowEvent e) {}
/**
 * Opens the dialog on a given summary and registers itself as the window listener, so closing the
 * window cancels.
 */
public SummaryDlg(java.awt.Frame parent, JetUSummary summary, JetUDatabase db, 
				  String ownerFld, Vector tree, Vector allowedTables, 
				  Vector existingSums, int state) {
	this.parent = parent;
	this.database = db;
	this.summary = summary;
	existingSummaries = existingSums;
	ownerResourceName = ownerFld;
	rootNodes = tree;
	allowedNames = allowedTables;
	createControls();
	initControls();
	initialize(state);
	addWindowListener(this);
	setResizable(false);
}
public SummaryDlg(
	java.awt.Frame parent,
	boolean id,
	JetUDatabase db,
	String ownerFld,
	Vector tree,
	Vector allowedTables,
	Vector existingSums,
	int state,
	SummaryInsertListener listener)
{
	this(parent, db, ownerFld, tree, allowedTables, existingSums, state);
	this.insertListener = listener;
	// initControls hid the Insert button; it becomes visible only when a listener is supplied.
	insertButton.setVisible(insertListener != null);
}

public SummaryDlg(java.awt.Frame parent, JetUSummary summary, JetUDatabase db, 
				  String ownerFld, Vector tree, Vector allowedTables,
				  Vector existingSums, int state,
				  SummaryInsertListener listener) {
	this(parent, summary, db, ownerFld, tree, allowedTables, existingSums, state);
	this.insertListener = listener;
	// Same Insert visibility rule as the other listener constructor.
	insertButton.setVisible(insertListener != null);
}




/**
 * This runs after populateControls, so the summary's function is selected again here, once the
 * items exist.
 */
private void fillFunctionChoice() {
	functionChoice.addItem("Count");
	functionChoice.addItem("Sum");
	functionChoice.addItem("Average");
	functionChoice.addItem("Maximum");
	functionChoice.addItem("Minimum");
	functionChoice.addItem("DistinctCount");
	functionChoice.addItem("PopulationStdDev");
	functionChoice.addItem("PopulationVariance");
	functionChoice.addItem("StdDev");
	functionChoice.addItem("Variance");
	if (summary != null) functionChoice.select(summary.getFunction());
}
    public boolean hasNewSummaries() {
    	return newSummariesAdded;
    }
/**
 * Order matters: populateControls registers the summary choice listener and loads values, then the
 * function list is filled and the tree set up. Break-by locking and button states are computed
 * last, from the loaded state.
 */
private void initialize(int state) {
	populateControls();
	fillFunctionChoice();
	//setup tree.
	setupTree(state);
	disableBreakByIfReserved();
	updateEnabledState();
	updateButtons();
}
private void updateButtons() {
	// Sum-on accepts the selected node only if its text names a database resource, which refuses
	// group and connection labels. Break-by adding is off whenever allowedNames restricts it.
	addToSumOnButton.setEnabled(selectedTreeText != null && database.getResourceByName(selectedTreeText) != null);
	addToBreakByButton.setEnabled(allowedNames == null && selectedTreeText != null);
}
    public void windowClosed(WindowEvent evt) {
    }
public void selectionChanged(Tree tree) {
	// Records the text of the first selected node, or null, for the add buttons.
	TreeNode node = this.tree.getFirstSelNode();
	if (node != null) selectedTreeText = node.getText();
	else selectedTreeText = null;
	updateButtons();
}
public void currentChanged(Tree tree, TreeNode oldNode, TreeNode current) {
}
/**
 * Prompts for a name, and a null name returns false. A name already in the database shows an
 * error, while a failed addSummary returns false silently. On success the name is added to and
 * selected in summaryChoice, and the database gets change code 1003. The new summary becomes
 * current, so later Apply calls edit it.
 */
private boolean createNewSummary() {
	NameDialog dialog = new NameDialog(this, parent);
	dialog.setVisible(true);
	boolean  ret = false;
	if (dialog.name != null) {
		if (database.getResourceByName(dialog.name) == null) {
			JetUSummary newSummary = 
				new JetUSummary(dialog.name, 
								"", 
								functionChoice.getSelectedItem(), 
								fieldEditor.getText(), 
								groupByInput.getValue());
			
			boolean ok = database.addSummary(newSummary);
			if (ok) {
				summaryChoice.addItem(dialog.name);
				summaryChoice.select(dialog.name);
				newSummariesAdded = true;
				dirty = false;
				database.objectChanged(newSummary, 1003);
				summary = newSummary;
				ret = true;
			}
		} else {
			String message = JResource.getMessage("CAT_66", dialog.name);
			MsgBox.promptError(parent, message);
		}
	}
	return ret;
}
private void updateEnabledState() {
	// Apply and OK share one rule: dirty, a function selected, and non-empty sum-on text. Insert
	// is the opposite case and needs a saved summary with no pending edits.
	btnDone.setEnabled(dirty
					&& functionChoice.getSelectedIndex() != -1
					&& !fieldEditor.getText().equals(""));
	btnOK.setEnabled(btnDone.isEnabled());
	insertButton.setEnabled(!dirty && summary != null);
}
/**
 * With a list of existing summaries, the choice holds the create entry followed by each name.
 * Without one, it holds a single entry and is disabled, so the dialog either only edits the given
 * summary or only creates.
 */
private void populateControls() {
	summaryChoice.addItemListener(this);
	if (existingSummaries != null) {

		summaryChoice.addItem(createLabel);
		int size = existingSummaries.size();
		for (int i = 0; i < size; i++) {
			JetUSummary currSum = (JetUSummary)existingSummaries.elementAt(i);
			summaryChoice.addItem(currSum.getResourceName());
		}
	} else {
		if (summary != null) {
			summaryChoice.addItem(summary.getResourceName());
		} else {
			summaryChoice.addItem(createLabel);
		}
		summaryChoice.setEnabled(false);
	}
	if (summary != null) {
		summaryChoice.select(summary.getResourceName());
		functionChoice.select(summary.getFunction());
		fieldEditor.setText(summary.getFieldName());
		groupByInput.setValue(summary.getGroupByFld());
	} else {
		// Index 0 is the create entry whenever no summary is given.
		summaryChoice.select(0);
	}
}
    /**
     * Removes each listener registered in initControls and populateControls before disposing the
     * window.
     */
    public void dispose()
    {
		tree.removeActionListener(this) ;
		summaryChoice.removeItemListener(this) ;
		btnDone.removeActionListener(this) ;
		closeButton.removeActionListener(this) ;
		btnOK.removeActionListener(this) ;
		insertButton.removeActionListener(this) ;
		functionChoice.removeItemListener(this) ;
		functionChoice.removeKeyListener(this) ;
		fieldEditor.removeTextListener(this) ;
		fieldEditor.removeKeyListener(this)	 ;
		groupByInput.removeValueChangeListener(this) ;
		((java.awt.Component )groupByInput).removeKeyListener(this) ;
		addToSumOnButton.removeActionListener(this) ;
		addToBreakByButton.removeActionListener(this) ;
		btnHelp.removeActionListener(this) ;
    	super.dispose();
    }
public void windowIconified(WindowEvent e) {}
private void noOp() {
}
/**
 * The tree view is placed into the layout's holder component. Insert starts hidden, and only the
 * listener constructors reveal it.
 */
private void initControls() {
	tree = new Tree(null, null);
	Panel treePanel = tree.createView(false, false);
	tree.addActionListener(this);
	holder.add(treePanel);
	
	btnDone.addActionListener(this);
	closeButton.addActionListener(this);
	btnOK.addActionListener(this);
	insertButton.addActionListener(this);
	insertButton.setVisible(false);
	functionChoice.addItemListener(this);
	functionChoice.addKeyListener(this);
	
	fieldEditor.addTextListener(this);
	fieldEditor.addKeyListener(this);
	
	groupByInput.addValueChangeListener(this);
	((java.awt.Component )groupByInput).addKeyListener(this);
	
	addToSumOnButton.addActionListener(this);
	addToBreakByButton.addActionListener(this);
	btnHelp.addActionListener(this) ;
	center();

}
}
