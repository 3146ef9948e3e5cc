/*
 * A non-modal AWT dialog for building an expression, with a text field at the top, a tree of
 * insertable items (query tables and columns, formulas, summaries, parameters) and a row of
 * operator buttons below. Double-clicking a selectable tree node or pressing a button goes through
 * setText, which replaces the field's current selection. Each change of the field's text is
 * forwarded to the ActionListener given to the constructor, as an ActionEvent whose command is the
 * whole expression. Both constructors call init first, which reads the database's quoting rules
 * and builds the controls, then fill the tree and show the first tab page.
 */
package jet.report.ide.dialog;

import guitools.CompHolder;
import guitools.psql.ExpressionDialog;
import guitools.sheetPanel;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.report.ide.UWorkSetTree;
import jet.report.ide.UWorkSetTreeAdapter;
import jet.report.ide.rptwizard.PsqlQueryTree;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.browser.UDBTreeView;
import jet.universe.browser.UDataItem;
import jet.universe.browser.UUniverseBrowserDialog;
import jet.universe.psql.RptPsqlQuery;
import jet.util.AwtTreeIterater;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class ExpressionDialogImpl extends Dialog implements TreeMouseListener, ActionListener, TextListener, ExpressionDialog {

    Panel treeView;
    Tree tree;

    TextField expressionField;
    Button btnAdd;
    Button minusButton;
    Button divideButton;
    Button multiplyButton;
    Button equalsButton;
    Button concatButton;
    Button quoteButton;
    Button parenthesesButton;

    /**
     * Receives every changed expression from textValueChanged; set to null by clearMem, which
     * stops the forwarding.
     */
    ActionListener listener;

    /**
     * Prefix put before the quoted text of any inserted node that is not a column, such as a
     * formula or parameter.
     */
    public static final String AT_SIGN = "@"; //$NON-NLS-1$
    public static final String DOT_SIGN = "."; //$NON-NLS-1$
    /**
     * The quoting settings start with defaults and are replaced in init by the JDBC support info
     * of the universe's connection; mouseClicked passes them to DbTools and PsqlTable when
     * building names.
     */
    private String strExtraNameChar = "";
    private String strQuoteChar = "\"";
    private String strExtraKeywords = "";
    /**
     * Pattern handed to getQaulifiedNameCorr to decide how a table name is qualified.
     */
    int qualifiedNamePattern;
    sheetPanel tabPanel;
    Panel realPanel;
    Panel treePanel;

    /**
     * Keeps only formulas whose canSummary() is true, each wrapped in a UDataItem; a null formula
     * list gives an empty vector, so the caller leaves out the formula group.
     */
    private Vector loadFormulas(JetUUniverse uni) {
        Vector v = new Vector();
        Vector formulaList = uni.getDatabase().getFormulas();
        if (formulaList != null) {
            int len1 = formulaList.size();
            for (int i = 0; i < len1; i++) {
                JetUFormula jdbcf = (JetUFormula) formulaList.elementAt(i);
                if (jdbcf.canSummary()) {
                    v.addElement(new UDataItem(jdbcf));
                }
            }
        }
        return v;
    }

    public void mousePressed(Tree tree, TreeNode treenode, MouseEvent mouseevent) {
    }

    /**
     * Acts only on double-clicks (click count above one) on selectable nodes of this dialog's
     * tree, so group nodes made unselectable insert nothing.
     */
    public void mouseClicked(Tree tree, TreeNode treenode, MouseEvent mouseevent) {
        if (mouseevent.getClickCount() > 1 && ((SimpleTreeNode) treenode).isSelectable()) {
            String text = null;
            if (tree == this.tree) {
                SimpleTreeNode node = (SimpleTreeNode) treenode;
                SimpleTreeNode parentNode = (SimpleTreeNode) node.getParent();
                // A column node is inserted as table.column, with the table name taken from the
                // parent node's PsqlTable; for example, table ORDERS and column ID, neither
                // needing quotes, give ORDERS.ID.
                if (node.getData() instanceof PsqlColumn) {
                    PsqlColumn col = (PsqlColumn) node.getData();
                    String tableName = ((PsqlTable) parentNode.getData()).getQaulifiedNameCorr(
                            qualifiedNamePattern, strExtraNameChar, strQuoteChar, strExtraKeywords);
                    String columnName = DbTools.quotedWhenNeed(col.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
                    text = new StringBuffer().append(tableName).append(DOT_SIGN).append(columnName).toString();
                } else {
                    // Any other node inserts "@" plus its label, quoted when the database rules
                    // require it, e.g. a formula Total becomes @Total.
                    text = new StringBuffer().append(AT_SIGN).append(DbTools.quotedWhenNeed(treenode.getText(), strExtraNameChar, strQuoteChar, strExtraKeywords)).toString();
                }
                setText(treenode, text);

            }
        }
        // Focus goes back to the field on every click, double or not, so the user can keep typing.
        expressionField.requestFocus();
    }

    /**
     * Constructor.
     * @param frame a value of type <code>Frame</code>.
     * @param actionlistener a value of type <code>ActionListener</code>.
     * @param jetuuniverse a value of type <code>JetUUniverse</code>.
     * @param psqlQuery a value of type <code>RptPsqlQuery</code>.
     */
    public ExpressionDialogImpl(Frame frame, ActionListener actionlistener, JetUUniverse jetuuniverse, RptPsqlQuery psqlQuery) {
        // Builds the root list from the PSQL query: a query node holding its tables, then formula,
        // summary and parameter groups, each added only when it has entries.
        super(frame, JResource.getDlgText("ExpressionDlg", "title"), false);
        init(actionlistener, jetuuniverse);
        Vector v = new Vector();
        PsqlQueryTree queryTree = new PsqlQueryTree(psqlQuery);
        Vector tables = queryTree.getRootNodes();
        String sQueryName = psqlQuery.getMappingName();
        // A null mapping name gives an empty label rather than failing.
        SimpleTreeNode sn = new SimpleTreeNode(UDataItem.imgQuery, sQueryName == null ? "" : sQueryName);
        sn.insertNodes(tables, -1);
        v.addElement(sn);

        Vector formulas = loadFormulas(jetuuniverse);
        if (formulas.size() > 0) {
            SimpleTreeNode formulaNode = new SimpleTreeNode(UDataItem.getFormulaImg(null), UDBTreeView.FormulaTag);
            formulaNode.insertNodes(formulas, -1);
            v.addElement(formulaNode);
        }

        Vector summaries = loadSummaries(jetuuniverse);
        if (summaries.size() > 0) {
            SimpleTreeNode summaryNode = new SimpleTreeNode(UDataItem.getSummaryImg(null), UDBTreeView.SummaryTag);
            summaryNode.insertNodes(summaries, -1);
            v.addElement(summaryNode);
        }

        Vector parameters = loadParameters(jetuuniverse);
        if (parameters.size() > 0) {
            SimpleTreeNode parameterNode = new SimpleTreeNode(UDataItem.imgParameter, UDBTreeView.ParameterTag);
            parameterNode.insertNodes(parameters, -1);
            v.addElement(parameterNode);
        }

        // Sorting happens before the groups are marked unselectable and before the roots reach the
        // tree, so the tree shows the sorted order.
        SimpleTreeNode.setSort(v, UUniverseBrowserDialog.sortType);
        setGroupsUnselectable(v);
        tree.setRootNodes(v, true);
        tabPanel.showPage(0);
    }

    public void mouseReleased(Tree tree, TreeNode treenode, MouseEvent mouseevent) {
    }

    /**
     * Constructor.
     * @param frame a value of type <code>Frame</code>.
     * @param actionlistener a value of type <code>ActionListener</code>.
     * @param jetuuniverse a value of type <code>JetUUniverse</code>.
     * @param jetuqueriable a value of type <code>JetUQueriable</code>.
     */
    public ExpressionDialogImpl(Frame frame, ActionListener actionlistener, JetUUniverse jetuuniverse, JetUQueriable jetuqueriable) {
        // Uses a work-set tree whose filter keeps every parameter, only query fields of the two
        // field types that are not media fields, and only formulas that can be summarized.
        super(frame, JResource.getDlgText("ExpressionDlg", "title"), false);
        init(actionlistener, jetuuniverse);

        UWorkSetTree workTree = new UWorkSetTree(jetuuniverse, jetuqueriable);

        workTree.setFilter(new UWorkSetTreeAdapter() {
            public boolean generateParameter(JetUParameter jetuparameter) {
                return true;
            }

            public boolean generateFieldInQuery(JetUDBTreeNode jetudbtreenode) {
                return (jetudbtreenode instanceof JetUFldQueryField || jetudbtreenode instanceof JetUFileQueryField) && !((JetUResourceEntity) jetudbtreenode).isMediaField();
            }

            public boolean generateFormula(JetUFormula jetuformula) {
                return jetuformula.canSummary();
            }
        });
        // The tree's roots are set only in this branch: the work-set tree's first group is
        // dropped, and a node built from the query's PSQL tables takes index 0.
        if (jetuqueriable instanceof JetUQuery) {
            Vector groups = workTree.getRootNodes();
            groups.removeElementAt(0);
            PsqlQueryTree queryTree = new PsqlQueryTree(((JetUQuery) jetuqueriable).getPsqlQuery());
            Vector tables = queryTree.getRootNodes();
            SimpleTreeNode sn = new SimpleTreeNode(UDataItem.imgQuery, jetuqueriable.getResourceName());
            sn.insertNodes(tables, -1);
            groups.insertElementAt(sn, 0);
            setGroupsUnselectable(groups);

            this.tree.setRootNodes(groups, true);
        }
        tabPanel.showPage(0);
    }

    /**
     * Putting focus in the field when the dialog is shown lets typing start at once.
     */
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        if( flag ) expressionField.requestFocus();
    }

    /**
     * <code>actionPerformed</code> inserts the pressed button's action command into the expression.
     * @param actionevent an <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent actionevent) {
        // Only buttons are handled; each button's action command is its label, and it replaces the
        // current selection. For example, "()" pressed with the caret at the end of "abc" gives
        // "abc()" with the caret at 5.
        Object obj = actionevent.getSource();
        if (obj instanceof Button) {
            expressionField.requestFocus();
            setText(obj, ((Button) obj).getActionCommand());
        }
    }

    /**
     * <code>setGroupsUnselectable</code> make all non-field unselectable.
     * @param v a <code>Vector</code> of <code>TreeNodes</code>.
     */
    private void setGroupsUnselectable(Vector v) {
        // Marks every top-level node unselectable, and of their children only those that have
        // children of their own, such as table nodes under the query node. Leaves like formulas,
        // parameters and columns stay selectable, and nodes deeper than two levels are not
        // touched.
        if (v == null) {
            return;
        }
        for (int i = 0; i < v.size(); i++) {
            SimpleTreeNode sn = (SimpleTreeNode) v.elementAt(i);
            sn.setSelectable(false);
            Vector vSub1 = sn.getSubNodes();
            for (int j = 0; j < vSub1.size(); j++) {
                SimpleTreeNode sn1 = (SimpleTreeNode) vSub1.elementAt(j);
                Vector vSub2 = sn1.getSubNodes();
                if ((vSub2 == null) || (vSub2.size() <= 0)) {
                    continue;
                }
                sn1.setSelectable(false);
            }

        }
    }

    /**
     * <code>setExpression</code> used to initialize expression from outside.
     * @param s a <code>String</code>.
     * @param i an <code>int</code>.
     */
    public void setExpression(String s, int i) {
        // A null text becomes empty, and the caret is clamped to the range 0 through the text's
        // length, so ("a+b", 10) puts the caret at 3 and ("a+b", -2) puts it at 0.
        if (s == null) {
            s = "";
        }
        expressionField.setText(s);
        if (i < 0) {
            i = 0;
        }
        if (i > s.length()) {
            i = s.length();
        }
        expressionField.setCaretPosition(i);
    }

    public void dispose() {
        super.dispose();
    }

    /**
     * <code>init</code> - do all initialization of fields, sizes and so on.
     * @param actionlistener an <code>ActionListener</code>.
     * @param jetuuniverse a <code>JetUUniverse</code>.
     */
    private void init(ActionListener actionlistener, JetUUniverse jetuuniverse) {
        // Must run before the constructors fill the tree, because it creates tree and tabPanel and
        // loads the quoting settings that mouseClicked uses. The connection is cast to
        // JetUJDBCConnection, so it must be of that type.
        listener = actionlistener;
        JetUJDBCConnection dbConn = (JetUJDBCConnection) jetuuniverse.getDatabase().getConnection();
        JetUJdbcSupportInfo jdbcSupport = dbConn.getSupportInfo();
        strExtraNameChar = jdbcSupport.getExtraNameChar();
        strQuoteChar = jdbcSupport.getQuoteChar();
        strExtraKeywords = jdbcSupport.getExtraKeywords();
        qualifiedNamePattern = dbConn.getQualifiedNamePattern();
        initControls();

        setSize(210, 250);
    }

    /**
     * Forwards only when the text differs from the last forwarded value, so repeated events for
     * the same text notify the listener once. The event's source is btnAdd, and its command is the
     * full expression.
     */
    public void textValueChanged(TextEvent textevent) {
        if (!lastText.equals(expressionField.getText())) {
            ActionEvent aevent = new ActionEvent(btnAdd, ActionEvent.ACTION_PERFORMED, expressionField.getText());
            if (listener != null) listener.actionPerformed(aevent);
            lastText = expressionField.getText();
        }
    }

    /**
     * Last expression sent to the listener; reset to "" when the window closes or is deactivated.
     */
    String lastText = "";

    /**
     * Wraps every summary of the database in a UDataItem, with no filtering.
     */
    private Vector loadSummaries(JetUUniverse uni) {
        Vector v = new Vector();
        Vector summaryList = uni.getDatabase().getSummaries();
        for (int i = 0; i < summaryList.size(); i++) {
            JetUSummary jdbcf = (JetUSummary) summaryList.elementAt(i);
            v.addElement(new UDataItem(jdbcf));
        }
        return v;
    }

    /**
     * Wraps every parameter of the database in a UDataItem, with no filtering.
     */
    private Vector loadParameters(JetUUniverse uni) {
        Vector v = new Vector();
        Vector parameterList = uni.getDatabase().getParameters();
        for (int i = 0; i < parameterList.size(); i++) {
            JetUParameter jdbcf = (JetUParameter) parameterList.elementAt(i);
            v.addElement(new UDataItem(jdbcf));
        }
        return v;
    }

    /**
     * <code>initControls</code>.
     */
    private void initControls() {
        // The field sits at North, the tabbed tree at Center and the operator buttons at South.
        // Registering this dialog as the field's TextListener is what drives textValueChanged.
        setLayout(new BorderLayout());
        expressionField = new TextField();
        expressionField.addTextListener(this);
        add(expressionField, "North");

        tabPanel = new sheetPanel();
        add(tabPanel, "Center");

        realPanel = new Panel();
        realPanel.setLayout(new BorderLayout());
        treePanel = new Panel();
        treePanel.setLayout(new BorderLayout());
        tree = new Tree(null, null);
        // This registration routes double-clicks on the tree to mouseClicked.
        tree.addMouseListener(this);
        treeView = tree.createView(true, false);
        Container container = new CompHolder(5, 5);
        container.add(treeView);
        treePanel.add(container);
        realPanel.add(treePanel);
        tabPanel.addPage(JResource.getDlgText("ExpressionDlg", "real"), realPanel);

        Container panel = new Panel();
        add(panel, "South");
        panel.setLayout(new FlowLayout());

        // Each button's action command equals its label, and actionPerformed inserts that command.
        btnAdd = new Button("+");
        btnAdd.addActionListener(this);
        btnAdd.setActionCommand("+");
        panel.add(btnAdd);
        minusButton = new Button("-");
        minusButton.addActionListener(this);
        minusButton.setActionCommand("-");
        panel.add(minusButton);
        multiplyButton = new Button("*");
        multiplyButton.addActionListener(this);
        multiplyButton.setActionCommand("*");
        panel.add(multiplyButton);
        divideButton = new Button("/");
        divideButton.addActionListener(this);
        divideButton.setActionCommand("/");
        panel.add(divideButton);
        equalsButton = new Button("=");
        equalsButton.addActionListener(this);
        equalsButton.setActionCommand("=");
        panel.add(equalsButton);
        quoteButton = new Button("\"");
        quoteButton.addActionListener(this);
        quoteButton.setActionCommand("\"");
        panel.add(quoteButton);
        concatButton = new Button("||");
        concatButton.addActionListener(this);
        concatButton.setActionCommand("||");
        panel.add(concatButton);
        parenthesesButton = new Button("()");
        parenthesesButton.addActionListener(this);
        parenthesesButton.setActionCommand("()");
        panel.add(parenthesesButton);

        addWindowListener(new WindowAdapter() {
            public void windowDeactivated(WindowEvent windowevent) {
                // Resetting lastText before clearing the field means that when the resulting text
                // event arrives, textValueChanged finds both values empty and does not forward an
                // empty expression.
                lastText = "";
                expressionField.setText(""); // will fire event!
                dispose();
            }

            // Closing does the same reset as deactivation, so the dialog is disposed either way.
            public void windowClosing(WindowEvent windowevent) {
                lastText = "";
                expressionField.setText(""); // will fire event!
                dispose();
            }
        });
    }

    /**
     * Releases the tab panel and tree first, then detaches this dialog from every button and drops
     * the outside listener, and finally clears the AWT component tree. After this call the
     * dialog's controls can no longer be used.
     */
    public void clearMem() {
        if (tabPanel != null) {
            tabPanel.clearMem();
            tabPanel = null;
        }
        if (tree != null) {
            tree.clearReference();
            tree = null;
        }
        btnAdd.removeActionListener(this);
        minusButton.removeActionListener(this);
        multiplyButton.removeActionListener(this);
        divideButton.removeActionListener(this);
        equalsButton.removeActionListener(this);
        quoteButton.removeActionListener(this);
        concatButton.removeActionListener(this);
        parenthesesButton.removeActionListener(this);
        listener = null;
        AwtTreeIterater.clearAwtTree(this);
        treeView = null;
        realPanel = null;
        treePanel = null;
    }


    /**
     * <code>setText</code> - replaces the current selection of the expression field with the given text.
     * @param obj an <code>Object</code> - source of the event, a button or a tree node.
     * @param text a <code>String</code> - text to set.
     */
    private void setText(Object obj, String text) {
        // Replaces the selected range from start to end with the text and puts the caret just
        // after the insertion. For example, "a+b" with "+" selected (1 to 2) and text "*" gives
        // "a*b" with the caret at 2. With no selection, start equals end and the text is inserted
        // at the caret.
        int i = expressionField.getSelectionStart();
        int j = expressionField.getSelectionEnd();
        String s1 = expressionField.getText();
        String s = new StringBuffer().append(s1.substring(0, i)).append(text).append(s1.substring(j, s1.length())).toString();
        // Setting the text raises a text event, so each insertion also reaches the outside
        // listener through textValueChanged.
        expressionField.setText(s);
        int k = i + text.length();
        expressionField.setCaretPosition(k);
    }

}
