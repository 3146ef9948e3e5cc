/*
 * Shows a modal AWT dialog for editing one JoinLine. The dialog edits the outer-join flag and
 * side, the SQL-92 or non-SQL-92 syntax, and the comparison operator, and shows the join mode
 * read-only. The constructor copies the line's values into fields, builds "table.column" texts for
 * both sides, and lays out the components at absolute positions. Item events from the checkboxes
 * and the operator choice refresh a preview label through joinLine.getShowOJString. Buttons reach
 * doOK, doCancel or doDelete through JoinOptionsListener; each one records whichButton and
 * disposes the dialog, and only doOK writes values back to the join line.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;

public class JoinOptionsDialog extends Dialog implements WindowListener, ItemListener {
    /**
     * Platform check, evaluated once per class load.
     */
    protected static final boolean iswin = DbTools.isWindows();
    /**
     * Extra vertical offset added throughout the layout on non-Windows systems; on Windows it is
     * 0.
     */
    protected static final int unx_y = iswin ? 0 : DbTools.unx;
    static final int OK = 1;
    /**
     * 0 while open, then 1 for OK, 2 for cancel or window close, 3 for delete.
     */
    int whichButton;
    String leftExpression;
    String rightExpression;
    String operator;
    Choice chOperator;
    /**
     * 0 means no outer join; 4 selects the left side and any other nonzero value selects the right
     * side when the controls are initialised.
     */
    int outerJoin = 0;
    boolean isSql92 = true;
    /**
     * Selects the read-only mode text in init (0, 2, 4 or 8); doOK forces it to 0 whenever an
     * outer join is chosen.
     */
    int mode = 0;
    protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
    protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
    protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
    Button btnDelete = new Button(JResource.getDlgText("JoinOptDlg", "del"));
    /**
     * Stays null until init creates the group together with the two side checkboxes.
     */
    CheckboxGroup sideGroup = null;
    Checkbox leftCheckbox;
    Checkbox rightCheckbox;
    CheckboxGroup syntaxGroup = new CheckboxGroup();
    Checkbox chOuterJoin = new Checkbox(JResource.getDlgText("JoinOptDlg",
    				    "oj"), false);
    Checkbox chSql92 = new Checkbox(JResource.getDlgText("JoinOptDlg", "sql92"), 
    				    syntaxGroup, false);
    Checkbox chNotSql92 = new Checkbox(JResource.getDlgText("JoinOptDlg",
							    "n92"), 
				       syntaxGroup, false);
    /**
     * Preview of the outer-join expression; it is emptied when the outer join is off or no side is
     * chosen.
     */
    Label expressionLabel = new Label();
    PSQL psql;
    JoinLine joinLine;
    /**
     * When true, doOK maps the left choice to code 1 and the right choice to code 4, which
     * reverses the normal mapping.
     */
    boolean swapped = false;
    JoinOptionsListener listener = null;

    /**
     * Removes the table viewer's current join line, then closes with result 3 without touching
     * this dialog's edited values.
     */
    public void doDelete() {
	psql.getTableViewer().deleteCurrentJoinLine();
	whichButton = 3;
	this.dispose();
    }

    /**
     * For example, table "orders" and column "id" give the left text "orders.id". Every field that
     * init reads is set before init is called last.
     */
    public JoinOptionsDialog(PSQL psql, TableWindow fromWindow, JoinLine joinLine) {
	super(psql.getFrame(), JResource.getDlgText("JoinOptDlg", "ttl"));
	this.psql = psql;
	listener = new JoinOptionsListener(psql, this);
	whichButton = 0;
	this.joinLine = joinLine;
	TableWindow fromWindowTmp = joinLine.getWindowFrom();
	TableWindow toWindowTmp = joinLine.getWindowTo();
	outerJoin = joinLine.getOuterJoin();
	isSql92 = joinLine.isSql92();
	swapped = false;
	String fromTableName = fromWindowTmp.getPsqlTable().getShowName();
	String toTableName = toWindowTmp.getPsqlTable().getShowName();
	StringBuffer fromStrBuf = new StringBuffer(fromTableName);
	fromStrBuf.append(".");
	StringBuffer toStrBuf = new StringBuffer(toTableName);
	toStrBuf.append(".");
	StringBuffer fromColumnBuf = new StringBuffer(fromStrBuf.toString());
	StringBuffer toColumnBuf = new StringBuffer(toStrBuf.toString());
	String fromColumn = fromColumnBuf.append(joinLine.getColumnFrom().
						 getShowName()).toString();
	String toColumn = toColumnBuf.append(joinLine.getColumnTo().
					     getShowName()).toString();
	leftExpression = fromColumn;
	rightExpression = toColumn;
	operator = joinLine.getOperator();
	mode = joinLine.getMode();
	this.init(mode);
    }

    public void windowDeactivated(WindowEvent e) {
    }


    /**
     * Turning the outer join on enables the syntax and side controls and restores them from
     * isSql92 and outerJoin, which still hold the join line's stored values until doOK. Turning it
     * off clears and greys them and blanks the preview.
     */
    public void itemStateChanged(ItemEvent ie) {
	Object o = ie.getSource();
	if (o == chOuterJoin) {
	    if (chOuterJoin.getState()) {
		chSql92.setEnabled(true);
		chNotSql92.setEnabled(true);
		leftCheckbox.setEnabled(true);
		rightCheckbox.setEnabled(true);
		// Both syntax boxes share syntaxGroup, so exactly one is checked after this.
		syntaxGroup.setSelectedCheckbox(isSql92 ? chSql92 : 
						chNotSql92);
		if (outerJoin == 4) {
		    sideGroup.setSelectedCheckbox(leftCheckbox);
		} else {
		    sideGroup.setSelectedCheckbox(rightCheckbox);
		}
		updateExpressionText();
	    } else {			// checkbox closed
		chSql92.setEnabled(false);
		chNotSql92.setEnabled(false);
		leftCheckbox.setState(false);
		rightCheckbox.setState(false);
		leftCheckbox.setEnabled(false);
		rightCheckbox.setEnabled(false);
		expressionLabel.setText("");
	    }
	} else if (o == chSql92 || o == chNotSql92) {
	    // Because the two boxes are grouped, the state of chSql92 alone decides the syntax.
	    isSql92 = chSql92.getState();
	    updateExpressionText();
	} else if (o == leftCheckbox) {
	    if (leftCheckbox.getState()) {
		expressionLabel.setText(joinLine.getShowOJString(chOperator.
					getSelectedItem(), true, isSql92));
	    }
	} else if (o == rightCheckbox) {
	    if (rightCheckbox.getState()) {
		expressionLabel.setText(joinLine.getShowOJString(chOperator.
					getSelectedItem(), false, isSql92));
	    }
	} else if (o == chOperator && chOuterJoin.getState()) {
	    if (leftCheckbox.getState()) {
		expressionLabel.setText(joinLine.getShowOJString(chOperator.
					getSelectedItem(), true, isSql92));
	    } else if (rightCheckbox.getState()) {
		expressionLabel.setText(joinLine.getShowOJString(chOperator.
					getSelectedItem(), false, isSql92));
	    } else {
		expressionLabel.setText("");
	    }
	}
    }

    public void itemChanged() {
    }
    
    /**
     * Closing the window counts as cancel, so whichButton becomes 2.
     */
    public void windowClosing(WindowEvent e) {
	doCancel();
    }

    // checkbox or combo changed. update expression
    private void updateExpressionText() {
	// The boolean passed to getShowOJString is true for the left side; the current operator and
	// syntax flag are passed along.
	if (leftCheckbox.getState()) {
	    expressionLabel.setText(joinLine.getShowOJString(chOperator.
				    getSelectedItem(), true, isSql92));
	} else if (rightCheckbox.getState()) {
	    expressionLabel.setText(joinLine.getShowOJString(chOperator.
				    getSelectedItem(), false, isSql92));
	} else { 		// no checkbox chosen
	    expressionLabel.setText("");
	}
    }
    
    /**
     * Converts the side radio into a code: left gives 4 and right gives 1 (swapped reverses this),
     * and no side or an unchecked outer join gives 0.
     */
    public void doOK() {
	// check out side
	if (chOuterJoin.getState()) {
	    Checkbox sideCheckbox = sideGroup.getSelectedCheckbox();
	    if (sideCheckbox != null) {
		if (sideCheckbox == leftCheckbox) {
		    if (swapped) outerJoin = 1;
		    else outerJoin = 4;
		} else if (sideCheckbox == rightCheckbox) {
		    if (swapped) outerJoin = 4;
		    else outerJoin = 1;
		} else outerJoin = 0;
	    } else outerJoin = 0;
	} else outerJoin = 0;

	// An outer join resets the mode to 0, so the next comparison also registers a mode change as a
	// modification.
	if (outerJoin != 0) {
	    mode = 0;
	}
	String newOperator = chOperator.getSelectedItem();
	
	// if nothing changes, do not call setModified()
	if ((mode != joinLine.getMode()) ||
	    (outerJoin != joinLine.getOuterJoin()) || 
	    (isSql92 != joinLine.isSql92()) ||
	    newOperator != joinLine.getOperator()) psql.setModified();
	
	joinLine.setMode(mode);
	joinLine.setOuterJoin(outerJoin);
	joinLine.setSql92(isSql92);
	joinLine.initOuterJoin();
	joinLine.setOperator(newOperator);
	whichButton = JoinOptionsDialog.OK;
	this.dispose();
    }
    
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }
    
    public void windowDeiconified(WindowEvent e) {
    }
    
    public void windowOpened(WindowEvent e) {
    }
    
    /**
     * The current operator is added first, so the Choice starts with it selected; the others
     * follow.
     */
    public void initOperator() {
	chOperator = new Choice();
	// The dialog itself is added as a second item listener in init; this one only forwards to
	// itemChanged.
	chOperator.addItemListener(listener);
	chOperator.add(operator);
	addOtherOperators(operator);
    }

    public String getLeftExpression() { return leftExpression; }
    public String getRightExpression() { return rightExpression; }

    /**
     * Appends the six standard operators except the one equal to firstOperator. For example, "<="
     * leaves the list as "<=", "=", ">", "<", ">=", "<>". An operator outside the six keeps all
     * six after it.
     */
    public void addOtherOperators(String firstOperator) {
	int matchIndex = 0;
	Vector v = new Vector();
	v.addElement("=");
	v.addElement(">");
	v.addElement("<");
	v.addElement("<=");
	v.addElement(">=");
	v.addElement("<>");
	String tmpOperator = null;
	for (int i = 0; i < v.size(); i++) {
	    tmpOperator = (String) v.elementAt(i);
	    if (tmpOperator.equals(firstOperator)) {
		matchIndex = i;
	    } else {
		chOperator.add(tmpOperator);
	    }
	}
    }
    
    /**
     * Uses a null layout, so every component gets explicit bounds. The dialog is modal and not
     * resizable.
     */
    public void init(int mode) {
	int height = 22;
	int vGap = 20;
	String tmpRowStr = JResource.getDlgText("JoinOptDlg", "ud");
	String sjmode = JResource.getDlgText("JoinOptDlg", "jm");
	int x = 15;
	int y = 105 + unx_y;
	int labelWidth = 140;

	setLayout(null);
	setResizable(false);
	setModal(true);

	// Must run before the listeners and bounds below, which use chOperator.
	initOperator();

	// leftCheckbox, rightCheckbox
	sideGroup = new CheckboxGroup(); 
	leftCheckbox = new Checkbox(JResource.getDlgText("JoinOptDlg", "l"), 
				    sideGroup, false);
	rightCheckbox = new Checkbox(JResource.getDlgText("JoinOptDlg", "r"), 
				     sideGroup, false);
	leftCheckbox.addItemListener(this);
	rightCheckbox.addItemListener(this);

	// add item listener
	chOuterJoin.addItemListener(this);
	chSql92.addItemListener(this);
        chNotSql92.addItemListener(this);
	chOperator.addItemListener(this);
	
	// Seeds the controls from the stored outer-join code without firing itemStateChanged, then
	// refreshes the preview directly.
	if (outerJoin != 0) {	// 1, 4, have outerjoin input
	    chOuterJoin.setState(true);
	    if (isSql92) {
		chSql92.setState(true);
	    } else {
		chNotSql92.setState(true);
	    }
	    if (outerJoin == 4) {
		sideGroup.setSelectedCheckbox(leftCheckbox);
	    } else {
		sideGroup.setSelectedCheckbox(rightCheckbox);
	    }
	    updateExpressionText();	// refresh the expression label
	} else {		// outerJoin = 0, no outer join
	    chOuterJoin.setState(false); // close the items of outer join into grey
	    chSql92.setEnabled(false);
            chNotSql92.setEnabled(false);
	    leftCheckbox.setEnabled(false);
	    rightCheckbox.setEnabled(false);
	}
	
	// A mode other than 0, 2, 4 or 8 keeps the "ud" text read at the start.
	switch (mode) {
	case 0: 
	    tmpRowStr = JResource.getDlgText("JoinOptDlg", "ud");
	    break;
	case 2:
	    tmpRowStr = JResource.getDlgText("JoinOptDlg", "ln");
	    break;
	case 4:
	    tmpRowStr = JResource.getDlgText("JoinOptDlg", "pk");
	    break;
	case 8:
	    tmpRowStr = JResource.getDlgText("JoinOptDlg", "fk");
	    break;
	}
	Label tmpLabel = new Label(sjmode);
	TextField linkTextField = new TextField(tmpRowStr);
	TextField leftTextField = new TextField(leftExpression);
	TextField rightTextField = new TextField(rightExpression);
	leftTextField.setEditable(false);
	rightTextField.setEditable(false);
	tmpLabel.setBounds(x, 30, 90, 20);
	linkTextField.setBounds(x + 90, 30, 290, height + unx_y);
	linkTextField.setEditable(false);
	leftTextField.setBounds(x, y, labelWidth, height + unx_y);
	// With x 15, label width 140 and gap 20, the choice starts at 175 and spans 60 pixels. The
	// right field then starts at 255.
	int belowLabel_x = x + labelWidth + vGap;
	chOperator.setBounds(belowLabel_x, y, 60, height);
	rightTextField.setBounds(belowLabel_x + 60 + vGap, y, labelWidth, height + unx_y);
	add(tmpLabel);

	/* OUTER JOIN CHECKBOX ============================== */
	int oj_x = 15;
	int oj_y = 60 + unx_y;
	// chOuterJoin, chSql92, chNotSql92, leftCheckbox, rightCheckbox.
	chOuterJoin.setBounds(oj_x, oj_y, 90, 20);
	oj_x += 90;
	// Both syntax boxes sit at x 105, one row above the other (y 60 and 80 plus the offset).
	chSql92.setBounds(oj_x, 60 + unx_y, 70, 20);
	oj_y += 10;
	chNotSql92.setBounds(oj_x, 80 + unx_y, 70, 20);

	// oj_y is now 70 plus the offset, so the preview and side boxes line up between the two syntax
	// rows.
	expressionLabel.setBounds(190, oj_y, 50, 20);
	leftCheckbox.setBounds(255, oj_y, 80, 20);
	rightCheckbox.setBounds(335, oj_y, 80, 20);

	/* BUTTONS =============================== */
	int btn_y = 145 + 2 * unx_y;

	/* DELETE Button */
	btnDelete.setBounds(15, btn_y, 75, 24);

	/* OTHER BUTTONS */
	int btn_x = 175;

	/* OK Button */
	btnOK.setBounds(btn_x, btn_y, 75, 24);

	/* CANCEL Button */
	btn_x += 75 - 1;
	// Each button starts 74 pixels after the previous one (OK 175, Cancel 249, Help 323), so
	// neighbours share a 1-pixel border.
	btnCancel.setBounds(btn_x, btn_y, 75, 24);

	/* HELP Button */
	btn_x += 75 - 1;
	btnHelp.setBounds(btn_x, btn_y, 75, 24);

	btnOK.addActionListener(listener);
	btnCancel.addActionListener(listener);
	btnDelete.addActionListener(listener);
	btnHelp.addActionListener(listener);

	add(chOperator);
	add(btnHelp);
	add(btnCancel);
	add(btnOK);
	add(btnDelete);
	add(chOuterJoin);
	add(chSql92);
	add(chNotSql92);
	add(leftCheckbox);
	add(rightCheckbox);
	add(leftTextField);
	add(rightTextField);
	add(linkTextField);
	add(expressionLabel);

	// The height grows by twice the platform offset, matching the buttons' shifted row.
	this.setBounds(110, 60, 410, 180 + 2 * unx_y);
	// Registers the close-box handling that turns a window close into doCancel.
	this.addWindowListener(this);
    }

    public void windowIconified(WindowEvent e) {
    }
    
    /**
     * Reads the live selection, not the operator field.
     */
    public String getOperator() {
	return chOperator.getSelectedItem();
    }

    /**
     * Only the field changes. The choice is built from the field once, during construction, so a
     * later call does not alter the displayed items.
     */
    public void setOperator(String operator) {
	this.operator = operator;
    }

    public void doCancel() {
	whichButton = 2;
	this.dispose();
    }
    
    public int getWhichButton() {
	return whichButton;
    }
}
