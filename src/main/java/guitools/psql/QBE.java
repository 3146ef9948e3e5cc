/*
 * Hosts the query-by-example grid: a CritBox whose columns are the query's selected columns, with
 * two fixed header rows and condition rows from index 2. Side labels, a read-only AND-expression
 * area and a vertical scrollbar sit around the grid. The panel is its own layout manager: add,
 * setBounds, doLayout and scroll events all end in layoutContainer. Grid edits are copied back
 * into the PSQL owner's selected-column, sort and host-variable vectors. getConditionString turns
 * the condition rows into one boolean expression: the cells of a row are joined by AND, the rows
 * are joined by OR, and parameters are substituted through getVariablesValueClause.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextRow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The panel implements LayoutManager itself; the size queries return null and addLayoutComponent
 * is empty, so positioning is done only in layoutContainer.
 */
public class QBE extends Panel implements GridBoxListener, MouseListener, LayoutManager, AdjustmentListener{

	// constants
	private static int 	 textAreaHeight 	 = 40;
	/**
	 * Used both as the grid's default row height and as the height of each side label built in
	 * init.
	 */
	private static int	 DEFAULT_ROW_HEIGHT  = 16;
	private static int 	 defaultColumnWidth  = 90;
	/**
	 * Width reserved at the panel's right edge for the vertical scrollbar; the grid's width leaves
	 * 20 pixels there.
	 */
	private static int 	 scrollbarWidth      = 16;

	// variables
	private PSQL 	  psql          = null;
	private CritBox   critBox       = null;
	private TextArea  conditionArea = null;
	private Label 	  colLabel      = null;
	private Label 	  tableLabel    = null;
	private Label 	  orderGroupLabel    = null;
	private Label 	  conditionLabel= null;
	private Label 	  orLabel       = null;
	private Label 	  andLabel      = null;
	private Scrollbar vScrollbar    = null;

	/**
	 * Set only while adjustmentValueChanged runs. While it is true, layoutContainer shifts the
	 * children by the scrollbar value and leaves the scrollbar's bounds, range and visibility
	 * alone.
	 */
	private boolean scrolling 	  = false;		// if true, layout during scrolling
	private boolean needsScroll   = false;		// if true, crit box needs scrolling
	/**
	 * Every layout call goes through this field, so add, setBounds and doLayout all reach this
	 * class's own methods.
	 */
	private LayoutManager layoutManager = this;
	/**
	 * Controls whether the AND area and its label are placed and visible; layoutContainer and
	 * updateAndView force it false under view options 1 and 2.
	 */
	private boolean   showAndView = false;
	private boolean   tableNameShown = false;
	private boolean   orderShown = false;

public void addSelColumns(PsqlSelColumn[] psqlSelColumns) {

	// boxCols[i] is matched to psqlSelColumns[i], so this relies on addEditColumns returning one
	// box column per input, in input order.
	CritBoxCol[] boxCols = critBox.addEditColumns(psqlSelColumns);
	int n = psqlSelColumns.length;
	for (int i = 0; i < n; i++) {
		PsqlTable psqlTable = psqlSelColumns[i].getPsqlTable();
		if (psqlTable != null)
			boxCols[i].setTableName(psqlTable.getShowName());
	}
	if (n > 0) // set current column at the last one
		critBox.setCurColumn(critBox.getColumnIndex(boxCols[n-1]));
}

public Dimension minimumLayoutSize(Container target) {return null;}

public void mouseReleased(MouseEvent event) {}

/**
 * After the normal add, the component is passed to layoutManager with a null name; with this class
 * as the manager, that call does nothing.
 */
public Component add(Component comp) {
	comp = super.add(comp);
	// add the new component to the layout manager
	layoutManager.addLayoutComponent(null,comp);
	return comp;
}

//
// methods
//
public void showTableName(boolean show) {
	// Keeps the flag, the side label, the grid's table row and the query menu's check item in
	// step, then lays out again so the labels below move.
	tableNameShown = show;
	tableLabel.setVisible(show);
	critBox.showTableName(show);
	if (psql.getQueryMenu()!=null)
		psql.getQueryMenu().miShowTableNames.setState(show);
	doLayout();
}

/**
 * Switches each selected column's display mode, then refreshes the column title and row 0, which
 * is read as the TableNameRow holding the table's show name.
 */
public void showMappingName(boolean show) {
	int nCol = critBox.numberOfColumns();
	int nRow = critBox.numberOfRows();
	for (int i = 0; i < nCol; i++) {
		CritBoxCol col		= (CritBoxCol)critBox.getColumn(i);
		if (col == null) continue;
		PsqlSelColumn selCol   = col.getPsqlSelCol();
		if (selCol == null) continue;
		selCol.setShowMappingName(show);
		col.setTitle(selCol.getSuperShowName());
		PsqlTable curTable  = selCol.getPsqlTable();
		if (curTable != null) {
			TableNameRow tnRow = (TableNameRow)col.getRow(0);
			if (tnRow != null)
				tnRow.setText(curTable.getShowName());
		}
		col.repaint();
	}//for max col
	critBox.repaint();
}

public void deleteMarkedColumns() {
	// Walks from the last index down, so that if a deletion removes a grid column, the indices
	// still to visit are not shifted.
	for (int i = critBox.numberOfColumns()-1; i >= 0; i--) {	// do a reverse order to delete
		CritBoxCol highLightedCol = (CritBoxCol)critBox.getColumn(i);
		if (highLightedCol.isMarked())
			psql.delSelColumn(highLightedCol.getPsqlSelColumn(), true);
	}
}

public void markedRow(GridBox sender, int row, boolean marked) {}

public CritBox getCritBox() {
	return critBox;
}

public void removeLayoutComponent(Component comp) {}

public void columnsMoved(GridBox sender) {
	updateSelColumnsVector();
}

public void mouseEntered(MouseEvent e) {}

public void mouseExited(MouseEvent e) {}

/**
 * Returns true at the first Parameter whose value is the empty string; a null vector or an empty
 * vector gives false.
 */
public boolean isParametersHavenotValue(Vector vectOfParameter){
	boolean ret = false;
	if (vectOfParameter != null) {
		int n =vectOfParameter.size();
		for (int i=0;i <n;i++) {
			Parameter par = (Parameter)vectOfParameter.elementAt(i);
			if (par.getValue().equals(""))
				return true;
		}
	}
	return ret;
}

public void getParametersValue(Vector vector) {
	Parameter par =null;
	Vector vectOfParameter =new Vector();
	if (vector != null){
		int n =vector.size();
		for (int i=0;i <n;i++) {
			par = (Parameter)vector.elementAt(i);
		}
	}
}

/**
 * Rebuilds psql's selected-column vector in the grid's current left-to-right order; columnsMoved
 * calls it so that dragging columns reorders the query.
 */
public void updateSelColumnsVector() {
	int nCol = critBox.numberOfColumns();
	psql.getPsqlSelColumnsVector().removeAllElements();
	for (int i = 0; i < nCol; i++) {
		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
		psql.getPsqlSelColumnsVector().addElement(col.getPsqlSelColumn());
	}
}

/**
 * Worked example with zero insets, a 600x300 panel and the AND view shown: bottom = 280, minHeight
 * = 45, and the grid box starts at (85,10) with width 495. The left 85 pixels hold the labels.
 */
public void layoutContainer(Container target) {
	// view options 1 and 2 never show the AND view
	if (psql.getViewOption() == 1 || psql.getViewOption() == 2)
		showAndView = false;

	Dimension size;
	size = target.getSize();
	Insets insets = target.getInsets();
	Rectangle r = new Rectangle(
			insets.left, insets.top,
			size.width - insets.left - insets.right,
			size.height - insets.top - insets.bottom);
	if (!scrolling)
		vScrollbar.setBounds(r.x + r.width - scrollbarWidth, r.y, scrollbarWidth, r.height);

	int bottom = r.height - 20;
	int minHeight = 0;
	if (showAndView)
		minHeight += textAreaHeight + 5;
	Rectangle rCritBox = new Rectangle(r);
	rCritBox.x += 85;
	rCritBox.y += 10;
	rCritBox.width -= 105;
	rCritBox.height -= 10;
	// If everything fits, the grid stretches to the bottom. Example: with a grid minimum height of
	// 150, 45+150 <= 280, so the grid height is 235 and the AND area sits at y = 250 with height
	// 40.
	if (minHeight + critBox.getMinHeight() <= bottom) {
		rCritBox.height = bottom - minHeight;
		critBox.setBounds(rCritBox);
		if (showAndView) {
			rCritBox.y += rCritBox.height + 5;
			rCritBox.height = textAreaHeight;
			conditionArea.setBounds(rCritBox);
		}
		needsScroll = false;
	} else {
		// start from the top
		int scrollPos = vScrollbar.getValue();
		// On a normal relayout the scrollbar returns to the top, with its maximum set to the full
		// content height. During scrolling, the content is moved up by the pixel value instead.
		if (!scrolling)
			vScrollbar.setValues(0, r.height, 0,
					minHeight + critBox.getMinHeight() + 20);
		else {
			r.y -= scrollPos;
			rCritBox.y -= scrollPos;
		}
		rCritBox.height = critBox.getMinHeight();
		critBox.setBounds(rCritBox);
		if (showAndView) {
			rCritBox.y += rCritBox.height + 5;
			rCritBox.height = textAreaHeight;
			conditionArea.setBounds(rCritBox);
		}
		needsScroll = true;
	}
	if (!scrolling)
		vScrollbar.setVisible(needsScroll);
	// Each label starts at the left margin and moves down by the grid's heights for rows 0 to 3,
	// so the labels line up with the grid rows. Because the position is based on the grid's y, any
	// scroll offset is included.
	Point p = new Point(r.x, critBox.getLocation().y);
	colLabel.setLocation(p);
	p.y += critBox.getRowHeight(0);
	tableLabel.setLocation(p);
	p.y += critBox.getRowHeight(1);
	orderGroupLabel.setLocation(p);
	p.y += critBox.getRowHeight(2);
	conditionLabel.setLocation(p);
	p.y += critBox.getRowHeight(3);
	orLabel.setLocation(p);
	if (showAndView) {
		p.y =conditionArea.getLocation().y;
		andLabel.setLocation(p);
	}
	andLabel.setVisible(showAndView);
	conditionArea.setVisible(showAndView);
	repaint();
}

/**
 * Lays out again straight after a resize, without waiting for validate.
 */
public void setBounds(Rectangle r) {
	super.setBounds(r);
	layoutManager.layoutContainer(this);
}

public void doLayout() {
	super.doLayout();
	layoutManager.layoutContainer(this);
}

public void updateCurrentCell() {
	// update the content of the current cell in the critter box;
	int row = critBox.getCurrentRow();
	// Rows 0 and 1 are the fixed header rows, so only condition cells are normalized.
	if (row < 2) // not in the cond expression area
		return;

	int col = critBox.getCurColumn();
	CritBoxCol c = (CritBoxCol)critBox.getColumn(critBox.getCurColumn());
	QbeTextRow r = null;
	if (c != null)
		r = (QbeTextRow)c.getRow(row);
	if (r != null) {
		String s = r.getText();
		if (s == null || s.trim().length() == 0) // nothing to check
			return;
		PsqlColumn psqlCol = c.getPsqlSelColumn();
		if (psqlCol != null) {
			// CriterWord rewrites the cell text according to the column's type. Variables found in
			// the result are then registered with psql as host variables.
			String criteria = CriterWord.getResult(s, psqlCol.getType());
			r.setText(criteria);
			Vector vector = CriterWord.getVariables(criteria);
			psql.addHostVarsToVector(vector);
		}
	}
}

public boolean isShowOrder() {
	return orderShown;
}

/**
 * Scans the condition rows one row at a time and returns true at the first non-blank cell. With no
 * columns or no condition rows it returns false.
 */
public boolean hasQbeConditions() {
	boolean ret = false;
	int nCol = critBox.numberOfColumns();
	int nRow = critBox.numberOfRows();
	int conditonRowIndex = 2;
	for (int row = conditonRowIndex; row < nRow; row++) {
		for (int col = 0; col < nCol; col++) {
			CritBoxCol column = (CritBoxCol)critBox.getColumn(col);
			String	   text   = ((TextRow)column.getRow(row)).getText();
			if (text != null && text.trim().length() != 0) {
				ret = true;
				return ret;
			}
		}
	}
	return ret;
}

public String getAndExpression() {
	return psql.getAndExpressionString();
}

/**
 * Counterpart of getConditionsVector: saved string i goes back into row 2+i. Saved entries beyond
 * the last row are ignored, and rows beyond the saved entries keep their current text.
 */
public void restoreConditions() {

	int nCol = critBox.numberOfColumns();
	int nRow = critBox.numberOfRows();
	int conditonRowIndex = 2;

	for (int col = 0; col < nCol; col++) {
		CritBoxCol column = (CritBoxCol)critBox.getColumn(col);
		if (column == null)
			continue;

		PsqlSelColumn psqlCol = column.getPsqlSelCol();
		if (psqlCol == null)
			continue;

		if (psqlCol.vConditions == null)
			continue;

		for (int row = conditonRowIndex, i = 0, n = psqlCol.vConditions.size(); row < nRow; row++, i++) {
			if (i < n) {
				String textRow = (String)psqlCol.vConditions.elementAt(i);
				((TextRow)column.getRow(row)).setText(textRow);
			}
		}
	}
}

public void showOrderGroup(boolean show) {
	orderShown = show;
	orderGroupLabel.setVisible(show);
	critBox.showOrderGroup(show);
	doLayout();
}

/**
 * The AND area is not editable. A double-click only notifies psql's state-change listeners so that
 * editing can happen elsewhere.
 */
public void mouseClicked(MouseEvent event) {
	if (event.getSource() == conditionArea && event.getClickCount() >= 2) {
		psql.sendToPsqlStateChangeListeners("Edit AND Condition", false, psql);
	}
}

public void mousePressed(MouseEvent e) {}

/**
 * Every adjustment type falls into default. The flag surrounds doLayout so that layoutContainer
 * offsets the children by the scrollbar value instead of resetting the scrollbar.
 */
public void adjustmentValueChanged(AdjustmentEvent event) {
	switch (event.getAdjustmentType()) {
	default:
		scrolling = true;
		doLayout();
		scrolling = false;
	}
}

public QBE(PSQL psql) {
	super();
	setVisible(false);
	// psql must be set before init, because init ends with showTableName, which reads
	// psql.getQueryMenu.
	this.psql = psql;
	init();
}

/**
 * Draws a two-pixel sunken bevel around the grid: dark and darker lines on the top and left edges,
 * and a bright line on the bottom and right edges.
 */
public void paint(Graphics g) {
	super.paint(g);
	Rectangle r = critBox.getBounds();
	g.setColor(PsqlTools.DARK_BACKGROUND);
	g.drawLine(r.x - 2, r.y - 2, r.x + r.width, r.y - 2);
	g.drawLine(r.x - 2, r.y - 2, r.x - 2, r.y + r.height);
	g.setColor(PsqlTools.BACKGROUND.darker());
	g.drawLine(r.x - 1, r.y - 1, r.x + r.width - 1, r.y - 1);
	g.drawLine(r.x - 1, r.y - 1, r.x - 1, r.y + r.height - 1);
	g.setColor(PsqlTools.BRIGHT_BACKGROUND);
	g.drawLine(r.x - 2, r.y + r.height + 1, r.x + r.width + 1, r.y + r.height + 1);
	g.drawLine(r.x + r.width + 1, r.y - 2, r.x + r.width + 1, r.y + r.height + 1);
}

/**
 * Snapshots each column's condition rows, from row 2 downward, into its vConditions, reusing the
 * vector if one exists. Blank or null texts are kept so that positions still match rows for
 * restoreConditions.
 */
public void getConditionsVector() {

	int nCol = critBox.numberOfColumns();
	int nRow = critBox.numberOfRows();
	int conditonRowIndex = 2;

	for (int col = 0; col < nCol; col++) {

		CritBoxCol column = (CritBoxCol)critBox.getColumn(col);
		if (column == null)
			continue;

		PsqlSelColumn psqlCol = column.getPsqlSelCol();
		if (psqlCol == null)
			continue;

		if (psqlCol.vConditions == null)
			psqlCol.vConditions = new Vector();
		else
			psqlCol.vConditions.removeAllElements();

		for (int row = conditonRowIndex; row < nRow; row++) {

			TextRow textRow = (TextRow)column.getRow(row);
			String text = textRow.getText();
			psqlCol.vConditions.addElement(text);
		}
	}
}

public void setMarkedColumnsOrderAttrib(boolean ascent) {
	// set all marked columns with the same order
	int	 numberOfColumns = critBox.numberOfColumns();
	// New sort columns are numbered after the columns already sorted. Example: with 2 sorted
	// columns, two newly marked unsorted columns get order indices 2 and 3 from left to right.
	// Marked columns that were already sorted keep their index and only change direction.
	int  orderIndex = psql.getSortedSelColumn().size();
	boolean changed = false;
	for (int i = 0; i < numberOfColumns; i++) {
		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
		if (col.isMarked()) {
			PsqlSelColumn selCol  = col.getPsqlSelColumn();
			if (selCol != null) {
				changed = true;
				if (selCol.isSort())
					selCol.setAscent(ascent);
				else {
					selCol.setSort(true);
					selCol.setAscent(ascent);
					selCol.setOrderIndex(orderIndex);
					psql.getSortedSelColumn().addElement(selCol);
					orderIndex++;
				}
			}
			psql.setModified();
			col.repaint();
		}
	}
	// The order/group row is shown automatically the first time a column actually gets a sort
	// setting.
	if (changed &&!orderShown)
		showOrderGroup(true);
}

public void addSelColumn(PsqlSelColumn psqlSelCol, boolean moveTo) {
	psql.setModified();
	GridBoxCol boxCol = critBox.addEditColumn(psqlSelCol);
	PsqlTable table = psqlSelCol.getPsqlTable();
	if (table != null)
		((CritBoxCol)boxCol).setTableName(table.getShowName());
	if (moveTo)
		critBox.setCurColumn(critBox.getColumnIndex(boxCol));
	// Adding a computed column turns on the table-name row if it is hidden.
	if (psqlSelCol.isCompCol() && !tableNameShown)
		showTableName(true);
}

public void currentChanged(GridBox sender) {}

public void delColumn(int col) {
	critBox.delColumn(col);
}

public void addSelColumnsFromVector(Vector vect) {
	/* adding all columns from vector, which is Vector of PsqlSelColumn */

	int n = vect.size();
	if (n > 0) {
		// copyInto needs every element to be a PsqlSelColumn; an empty vector adds nothing and
		// leaves the current column unchanged.
		PsqlSelColumn columns[] = new PsqlSelColumn[n];
		vect.copyInto(columns);
		addSelColumns(columns);
	}
}

/**
 * The AND area is shown only for a non-blank expression and never under view option 1 or 2. The
 * text is stored even when the area stays hidden, and the layout runs at once.
 */
public void updateAndView(String andExpr) {

	if (andExpr != null && !andExpr.trim().equals(""))
		showAndView = true;
	else
		showAndView = false;

	if (psql.getViewOption() == 1 || psql.getViewOption() == 2)
		showAndView = false;

	conditionArea.setText(andExpr);
	layoutManager.layoutContainer(this);
	psql.setModified();
}

/**
 * A null clause returns null, and a null or empty parameter vector returns the clause unchanged.
 * Otherwise the clause is split into tokens: a leading sign of length 1 or 2 reported by
 * getOtherSign, the spaces after it, and a letter-string operand.
 */
public String getVariablesValueClause(String qbeClause){
	String ret ="";
	Vector vectorParam = psql.getParameterVector();
	if (qbeClause == null)
		return null;
	if (vectorParam != null){
		if (!(vectorParam.isEmpty())){
			String rest = qbeClause.trim();
			while (rest.length() > 0) {
				int sign_offset = CriterWord.getOtherSign(rest);
				switch (sign_offset) { // only signs of length 1 or 2 are split off
				case 1:
				case 2:
					break;
				default:
					sign_offset = 0;
				}
				String sign = rest.substring(0, sign_offset);
				String tmp = rest.substring(sign_offset);
				int skip = CriterWord.skipSpace(tmp);
				tmp = tmp.substring(skip);
				String oprnd = CriterWord.getLetterString(tmp);
				rest = tmp.substring(oprnd.length());
				// When getAnalizedSignString returns a name, only the matching parameter's value
				// is appended, quoted if getQuote is set; if no parameter matches, nothing is
				// appended. Otherwise the sign, the same number of spaces and the operand are
				// copied through.
				String res1 = CriterWord.getAnalizedSignString(sign_offset, sign, oprnd, rest);
				 if(res1 != null){
					int n = vectorParam.size();
					for (int i=0;i<n;i++){
						Parameter par =(Parameter)vectorParam.elementAt(i);
						if(res1.equals(par.getName())) {
							String value=par.getValue();
							if (par.getQuote())
								value = DbTools.makeQuotedString(value);
							ret = ret.concat(value);
							break;
						}
					}
				} else {
					ret += sign;
					for (int i = 0; i < skip; i++) ret += " ";
					ret +=oprnd;
				}
			}
		} else if (vectorParam.isEmpty()) ret = qbeClause;
	} else
		ret = qbeClause;
	return ret;
}

/**
 * Example, assuming no quoting is needed: column a of table t and column b, row 2 holding "=1" and
 * ">2", row 3 holding "<0" under a. The result is "(((t.a =1) AND (b >2)) OR (t.a <0))".
 */
public String getConditionString(boolean newLine) {

	String extraNameChar = "";
	String quoteChar	 = "\"";
	String extraKeywords = "";
	if (psql != null) {
		extraNameChar = psql.getExtraNameChar();
		quoteChar	  = psql.getQuoteChar();
		extraKeywords = psql.getExtraKeywords();
	}
	StringBuffer sbOrExpr = new StringBuffer("");
	StringBuffer sbAndExpr = new StringBuffer("");
	int nCol = critBox.numberOfColumns();
	int nRow = critBox.numberOfRows();
	int conditionRowIndex = 2;
	boolean firstRow    = true;
	Vector vectorParam = psql.getParameterVector();

	if (isParametersHavenotValue(vectorParam)) {
		getParametersValue(vectorParam);
	}
	for (int row = conditionRowIndex; row < nRow; row++) {
		sbAndExpr.setLength(0);
		boolean firstCol = true;
		boolean moreCond = false;
		for (int col = 0; col < nCol; col++) {
			CritBoxCol column = (CritBoxCol)critBox.getColumn(col);
			String	   text   = ((TextRow)column.getRow(row)).getText();
			String cond = "";
			/* check if variable syntax */
			cond = getVariablesValueClause(text);

			if (cond == null || cond.trim().equals("")) {
				continue;
			}
			if (firstCol == false) {
				moreCond = true;
				sbAndExpr.append( " AND ");
				if (newLine)
					sbAndExpr.append("\n    ");
			} else
				firstCol = false;

			sbAndExpr.append("(");
			PsqlSelColumn selCol = ((CritBoxCol)critBox.getColumn(col)).getPsqlSelColumn();
			PsqlTable table = selCol.getPsqlTable();
			if (table != null) {
				sbAndExpr.append(DbTools.quotedWhenNeed(table.getNameCorr(),
						extraNameChar, quoteChar, extraKeywords));
				sbAndExpr.append(".");
			}
			sbAndExpr.append(DbTools.quotedWhenNeed(selCol.getName(),
					extraNameChar, quoteChar, extraKeywords) + " ");
			sbAndExpr.append(cond);
			sbAndExpr.append(")");
		}
		if (sbAndExpr.length() == 0)
			continue;

		if (firstRow) {
			firstRow = false;
		} else {
			if (newLine)
				sbOrExpr.append("\n");
			sbOrExpr.append(" OR ");
		}
		// A row's AND group gets its own parentheses only when it joined two or more cells.
		if (moreCond)
			sbOrExpr.append("(");
		sbOrExpr.append(sbAndExpr);
		if (moreCond)
			sbOrExpr.append(")");
	}
	// The outer parentheses are added only when at least one row produced a condition; otherwise
	// the result is an empty string.
	if (!firstRow) { // encapsulate all if necessary
		sbOrExpr.append(")");
		sbOrExpr.insert(0,"(");
	}
	return new String(sbOrExpr);
}

/**
 * Each marked, non-computed column is replaced by a new computed aggregate column. For "SUM" the
 * expression is "SUM(" plus getSqlColumnName(false) plus ")". The old column is removed from group
 * by, order by and the table viewer's selection, and the new one takes its index in the select
 * vector.
 */
public void setMarkedColumnsAggrAttrib(String aggrFunc) {
	int nCol = critBox.numberOfColumns();
	boolean changed = false;
	for (int i = 0; i < nCol; i++) {
		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
		if (col.isMarked()) {
			PsqlSelColumn selCol = col.getPsqlSelColumn();
			if (selCol != null) {
				if (selCol.isCompCol()) continue;
				int n = psql.getPsqlSelColumnsVector().indexOf(selCol);
				psql.getPsqlSelColumnsVector().removeElement(selCol);
				psql.delGroupbyColumn(selCol);
				psql.delOrderbyColumn(selCol);
				psql.getTableViewer().deselectColumn(selCol);
				String expr = aggrFunc + "(" + selCol.getSqlColumnName(false) + ")";
				PsqlSelColumn psqlAggrCol = new PsqlSelColumn(null, expr, 0, "", 0, 0, 0, 0, 0, "");
				psqlAggrCol.setCompCol(true);
				// keep the aggregate column at the position of the replaced one
				if (n >= 0) psql.getPsqlSelColumnsVector().insertElementAt(psqlAggrCol, n);
				changed = true;
				psqlAggrCol.setExpressionOfCompCol(expr);
				psqlAggrCol.setAggregateColumn(true);
				col.setPsqlSelColumn(psqlAggrCol);
				col.setTitle(psqlAggrCol.getExpressionOfCompCol());
				// Clears row 0, the table-name row, since the aggregate column has no table.
				col.setTextToRow(0, null);
			}
			psql.setModified();
		}
	}
	// After any replacement, the group-by vector is recomputed, the order/group row is shown and
	// the grid refreshes its columns.
	if (changed) {
		psql.updateGroupbyVector();
		if (!orderShown)
			showOrderGroup(true);
		critBox.updateColumns();
	}
}

public PSQL getPsql() {
	return psql;
}

public void reAddCols() {
	critBox.reAddCols();
}

public void setShowAndView(boolean show) {
	showAndView = show;
}

/**
 * Only marked columns change, and psql is marked modified only when at least one column was
 * marked.
 */
public void hiddenMarkedColumns(boolean b) {
	int nCol = critBox.numberOfColumns();
	for (int col = 0; col < nCol; col++) {
		CritBoxCol column = (CritBoxCol)critBox.getColumn(col);
		if (column.isMarked()) {
			column.setHidden(b);
			psql.setModified();
		}
	}
}

public Dimension preferredLayoutSize(Container target) {return null;}

public void addLayoutComponent(String name, Component comp) {}

//
// private methods
//
private void init() {
	// Every side label is 80 pixels wide and one default row high, matching the 85-pixel left
	// margin used by layoutContainer.
	Dimension dim = new Dimension(80, DEFAULT_ROW_HEIGHT);
	colLabel = new Label(JResource.getDlgText("Psql", "col"), Label.RIGHT);
	colLabel.setSize(dim);
	tableLabel = new Label(JResource.getDlgText("Psql", "tbl"), Label.RIGHT);
	tableLabel.setSize(dim);
	orderGroupLabel = new Label(JResource.getDlgText("Psql", "ordGrp"), Label.RIGHT);
	orderGroupLabel.setSize(dim);
	conditionLabel = new Label(JResource.getDlgText("Psql", "cond"), Label.RIGHT);
	conditionLabel.setSize(dim);
	orLabel = new Label(JResource.getDlgText("Psql", "or"), Label.RIGHT);
	orLabel.setSize(dim);
	andLabel = new Label(JResource.getDlgText("Psql", "and"), Label.RIGHT);
	andLabel.setSize(dim);
	setLayout(layoutManager);

	// The default column width is set on the class before the CritBox is constructed.
	CritBox.setDefaultColWidth(defaultColumnWidth);
	critBox = new CritBox(tableNameShown, orderShown);
	critBox.setDefaultRowHeight(DEFAULT_ROW_HEIGHT);
	critBox.addListener(this);
	// Two fixed rows make rows 0 and 1 the header rows. This is why every condition loop starts at
	// index 2.
	critBox.setFixedRowCount(2);

	add(colLabel);
	if (!tableNameShown)
		tableLabel.setVisible(false);
	if (!orderShown)
		orderGroupLabel.setVisible(false);
	add(tableLabel);
	add(orderGroupLabel);
	add(conditionLabel);
	add(orLabel);
	add(andLabel);
	add(critBox);
	conditionArea = new TextArea("", -1, -1, TextArea.SCROLLBARS_VERTICAL_ONLY);
	conditionArea.setEditable(false);
	conditionArea.addMouseListener(this);
	add(conditionArea);
	vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	// The scrollbar value is a pixel offset in layoutContainer, so these steps move the content by
	// 10 and 16 pixels.
	vScrollbar.setUnitIncrement(10);
	vScrollbar.setBlockIncrement(16);
	vScrollbar.addAdjustmentListener(this);
	add(vScrollbar);
	// These calls bring the grid, the menu item and the layout in line with the starting flags
	// once all components exist.
	showTableName(tableNameShown);
	showOrderGroup(orderShown);
}

public boolean isShowTableName()
{
	return tableNameShown;
}

}
