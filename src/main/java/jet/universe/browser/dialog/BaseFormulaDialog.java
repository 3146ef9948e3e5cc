/*
 * A formula editor dialog that the user fills by double-clicking leaves in three trees: fields
 * supplied by a subclass, built-in functions and operators. Each double-click puts a text template
 * over the selection in the formula text area. Static tables map each leaf's display text to the
 * template it inserts, and that same display text is the lookup key, so a key and its tree label
 * must match exactly. The constructor builds the controls and the function and operator trees,
 * showDialog adds the fields tree and shows the dialog, and OK or Check pass the text to the
 * subclass's parseFormula. dispose detaches the listeners from all three trees, so it expects
 * showDialog to have built the fields tree first.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.DialogConstants;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.splitterbar.SplitterConstraints;
import guitools.splitterbar.SplitterLayout;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUResourceEntity;
import jet.util.JHelp;

/**
 * The class listens to its own buttons and trees; the subclass supplies the fields tree, the
 * parsing and the cancel handling.
 */
public abstract class BaseFormulaDialog extends JEditorDialog implements
		java.awt.event.ActionListener, TreeMouseListener, DialogConstants {
	/**
	 * Each signature table maps a label shown as a tree leaf to the text inserted on double-click.
	 * The inserted text keeps only the name and empty argument slots, so double-clicking "Number
	 * Round(Number , Integer )" inserts "Round(, )". The tables are static and filled once by the
	 * static block, so every dialog instance shares them.
	 */
	private static Hashtable mathFunctionSignatures = new Hashtable(16, 1f);
	private static Hashtable aggregateFunctionSignatures = new Hashtable(10, 1f);
	private static Hashtable stringFunctionSignatures = new Hashtable(45, 1f);
	private static Hashtable dateTimeFunctionSignatures = new Hashtable(28, 1f);
	private static Hashtable dateRangeFunctionSignatures= new Hashtable(28, 1f);
	private static Hashtable arrayFunctionSignatures = new Hashtable(10, 1f);
    private static Hashtable otherFunctionSignatures = new Hashtable(5, 1f);
	/**
	 * Operator tables follow the same pattern as the function tables: the key is a sample
	 * expression shown in the tree, and the value is the operator text that gets inserted.
	 */
	private static Hashtable mathOperators = new Hashtable(6, 1f);
	private static Hashtable comparisonOperators = new Hashtable(5, 1f);
	private static Hashtable booleanOperators = new Hashtable(3, 1f);
	private static Hashtable otherOperators = new Hashtable(3, 1f);
	static {
		// Overloads differ only in their label, so several keys can share one insertion value;
		// "Integer Abs(Integer )" and "Number Abs(Number )" both insert "Abs()".
		mathFunctionSignatures.put("Integer Abs(Integer )", "Abs()");
		mathFunctionSignatures.put("Number Abs(Number )", "Abs()");
		mathFunctionSignatures.put("Currency Abs(Currency )", "Abs()");
		mathFunctionSignatures.put("Number Average(NumDbField )", "Average()");
		mathFunctionSignatures.put("Currency Average(CurrDbField )", "Average()");
		mathFunctionSignatures.put("Integer Count(DbField )", "Count()");
		mathFunctionSignatures.put("Integer DistinctCount(DbField )", "DistinctCount()");
		mathFunctionSignatures.put("DbField Maximum(DbField )", "Maximum()");
		mathFunctionSignatures.put("DbField Minimum(DbField )", "Minimum()");
		mathFunctionSignatures.put("Number PopulationStdDev(DbField )", "PopulationStdDev()");
		mathFunctionSignatures.put("Number PopulationVariance(DbField )", "PopulationVariance()");
		mathFunctionSignatures.put("Integer Remainder(Integer , Integer )", "Remainder(, )");
		mathFunctionSignatures.put("Number Round(Number )", "Round()");
		mathFunctionSignatures.put("Number Round(Number , Integer )", "Round(, )");
		mathFunctionSignatures.put("Number StdDev(DbField )", "StdDev()");
		mathFunctionSignatures.put("Integer Sum(IntDbField )", "Sum()");
		mathFunctionSignatures.put("Number Sum(NumDbField )", "Sum()");
		mathFunctionSignatures.put("Currency Sum(CurrDbField )", "Sum()");
		mathFunctionSignatures.put("Integer Truncate(Number )", "Truncate()");
		mathFunctionSignatures.put("Integer Truncate(Number , Integer )", "Truncate(, )");
		mathFunctionSignatures.put("Number Variance(DbField )", "Variance()");
		// These variants take an extra String argument, so their labels differ from the math
		// entries above. initFunctionsTree places them under the same Math root node.
		aggregateFunctionSignatures.put("Number Average(NumDbField , String )", "Average(, )");
		aggregateFunctionSignatures.put("Currency Average(CurrDbField , String )", "Average(, )");
		aggregateFunctionSignatures.put("Integer Count(DbField , String )", "Count(, )");
		aggregateFunctionSignatures.put("Integer DistinctCount(DbField , String )", "DistinctCount(, )");
		aggregateFunctionSignatures.put("DbField Maximum(DbField , String )", "Maximum(, )");
		aggregateFunctionSignatures.put("DbField Minimum(DbField , String )", "Minimum(, )");
		aggregateFunctionSignatures.put("Number PopulationStdDev(DbField , String )", "PopulationStdDev(, )");
		aggregateFunctionSignatures.put("Number PopulationVariance(DbField , String )", "PopulationVariance(, )");
		aggregateFunctionSignatures.put("Number StdDev(DbField , String )", "StdDev(, )");
		aggregateFunctionSignatures.put("Integer Sum(IntDbField , String )", "Sum(, )");
		aggregateFunctionSignatures.put("Number Sum(NumDbField , String )", "Sum(, )");
		aggregateFunctionSignatures.put("Currency Sum(CurrDbField , String )", "Sum(, )");
		aggregateFunctionSignatures.put("Number Variance(DbField , String )", "Variance(, )");
		// Labels must be unique within a table because a repeated put would replace the earlier
		// entry and drop one tree leaf.
		stringFunctionSignatures.put("Integer Asc(String )", "Asc()");
		stringFunctionSignatures.put("String Chr(Number )", "Chr()");
		stringFunctionSignatures.put("String ExtractString(String , String , String )", "ExtractString(, , )");
		stringFunctionSignatures.put("Integer InStr(String , String )", "InStr(, )");
		stringFunctionSignatures.put("Integer InStr(String , String , String )", "InStr(, , )");
		stringFunctionSignatures.put("String Left(String , Integer )", "Left(, )");
		stringFunctionSignatures.put("Integer Length(String )", "Length()");
		stringFunctionSignatures.put("Boolean LooksLike(String , String )", "LooksLike(, )");
		stringFunctionSignatures.put("String LowerCase(String )", "LowerCase()");
		stringFunctionSignatures.put("String Mid(String , Integer )", "Mid(, )");
		stringFunctionSignatures.put("String Mid(String , Integer , Integer )", "Mid(, , )");
		stringFunctionSignatures.put("Boolean NumericText(String )", "NumericText()");
		stringFunctionSignatures.put("String Picture(String , String )", "Picture(, )");
		stringFunctionSignatures.put("String ReplicateString(String , Integer )", "ReplicateString(, )");
		stringFunctionSignatures.put("String Right(String , Integer )", "Right(, )");
		stringFunctionSignatures.put("String Space(Integer )", "Space()");
		stringFunctionSignatures.put("Integer StrCmp(String , String )", "StrCmp(, )");
		stringFunctionSignatures.put("String Trim(String )", "Trim()");
		stringFunctionSignatures.put("String TrimLeft(String )", "TrimLeft()");
		stringFunctionSignatures.put("String TrimRight(String )", "TrimRight()");
		stringFunctionSignatures.put("Number ToNumber(String )", "ToNumber()");
		stringFunctionSignatures.put("Number ToNumber(Currency )", "ToNumber()");
		stringFunctionSignatures.put("String ToText(Boolean )", "ToText()");
		stringFunctionSignatures.put("String ToText(Number )", "ToText()");
		stringFunctionSignatures.put("String ToText(Number , Integer )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(Number , Integer , String )", "ToText(, , )");
		stringFunctionSignatures.put("String ToText(Number , Integer , String , String ", "ToText(, , , )");
		stringFunctionSignatures.put("String ToText(Currency )", "ToText()");
		stringFunctionSignatures.put("String ToText(Currency , Integer )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(Currency , Integer , String )", "ToText(, , )");
		stringFunctionSignatures.put("String ToText(Currency , Integer , String , String ", "ToText(, , , )");
		stringFunctionSignatures.put("String ToText(Number , String )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(Number , String , Integer )", "ToText(, , )");
		stringFunctionSignatures.put("String ToText(Number , String , Integer , String )", "ToText(, , , )");
		stringFunctionSignatures.put("String ToText(Number , String , Integer , String , String ", "ToText(, , , , )");
		stringFunctionSignatures.put("String ToText(Date )", "ToText()");
		stringFunctionSignatures.put("String ToText(Date , String )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(Time )", "ToText()");
		stringFunctionSignatures.put("String ToText(Time , String )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(Time , String , String )", "ToText(, , )");
		stringFunctionSignatures.put("String ToText(Time , String , String , String )", "ToText(, , , )");
		stringFunctionSignatures.put("String ToText(DateTime )", "ToText()");
		stringFunctionSignatures.put("String ToText(DateTime , String )", "ToText(, )");
		stringFunctionSignatures.put("String ToText(DateTime , String , String )", "ToText(, , )");
		stringFunctionSignatures.put("String ToText(DateTime , String , String , String )", "ToText(, , , )");
		stringFunctionSignatures.put("String ToWords(Integer )", "ToWords()");
		stringFunctionSignatures.put("String ToWords(Number )", "ToWords()");
		stringFunctionSignatures.put("String ToWords(Currency )", "ToWords()");
		stringFunctionSignatures.put("String ToWords(Integer  , Integer )", "ToWords(, )");
		stringFunctionSignatures.put("String ToWords(Number , Integer )", "ToWords(, )");
		stringFunctionSignatures.put("String ToWords(Currency , Integer )", "ToWords(, )");
		stringFunctionSignatures.put("String UpperCase(String )", "UpperCase()");
		stringFunctionSignatures.put("Number Val(String str)", " Val()");
		dateTimeFunctionSignatures.put("Date CurrentDate()", "CurrentDate()");
		dateTimeFunctionSignatures.put("Time CurrentTime()", "CurrentTime()");
		dateTimeFunctionSignatures.put("Date ToDate(DateTime )", "ToDate()");
		dateTimeFunctionSignatures.put("Date ToDate(Integer , Integer , Integer )", "ToDate(, , )");
		dateTimeFunctionSignatures.put("Date Today()", "Today()");
		dateTimeFunctionSignatures.put("DateTime ToDateTime(Date , Time )", "ToDateTime(, )");
		dateTimeFunctionSignatures.put("DateTime ToDateTime(Integer , Integer , Integer )", "ToDateTime(, , )");
		dateTimeFunctionSignatures.put("DateTime ToDateTime(Integer , Integer , Integer , Integer , Integer , Integer )",
				"ToDateTime(, , , , , )");
		dateTimeFunctionSignatures.put("Date DateTimeToDate(DateTime )", "DateTimeToDate()");
		dateTimeFunctionSignatures.put("Integer DateTimeToSeconds(DateTime )", "DateTimeToSeconds()");
		dateTimeFunctionSignatures.put("Time DateTimeToTime(DateTime )", "DateTimeToTime()");
		dateTimeFunctionSignatures.put("Time ToTime(DateTime )", "ToTime()");
		dateTimeFunctionSignatures.put("Time ToTime(Integer , Integer , Integer )", "ToTime(, , )");
		dateTimeFunctionSignatures.put("Integer Day(Date )", "Day()");
		dateTimeFunctionSignatures.put("Integer Day(DateTime )", "Day()");
		dateTimeFunctionSignatures.put("Integer DayOfWeek(Date )", "DayOfWeek()");
		dateTimeFunctionSignatures.put("Integer DayOfWeek(DateTime )", "DayOfWeek()");
		dateTimeFunctionSignatures.put("Integer Month(Date )", "Month()");
		dateTimeFunctionSignatures.put("Integer Month(DateTime )", "Month()");
		dateTimeFunctionSignatures.put("Integer Year(Date )", "Year()");
		dateTimeFunctionSignatures.put("Integer Year(DateTime )", "Year()");
		dateTimeFunctionSignatures.put("Integer Hour(Time )", "Hour()");
		dateTimeFunctionSignatures.put("Integer Hour(DateTime )", "Hour()");
		dateTimeFunctionSignatures.put("Integer Minute(Time )", "Minute()");
		dateTimeFunctionSignatures.put("Integer Minute(DateTime )", "Minute()");
		dateTimeFunctionSignatures.put("Integer Second(Time )", "Second()");
		dateTimeFunctionSignatures.put("Integer Second(DateTime )", "Second()");
		dateTimeFunctionSignatures.put("String Now()", "Now()");
		// Every date range label here has the "Date Range" prefix before the name, while the
		// inserted text is only the name with empty parentheses.
		dateRangeFunctionSignatures.put("Date Range Aged0To30Days()", "Aged0To30Days()");
		dateRangeFunctionSignatures.put("Date Range Aged31To60Days()", "Aged31To60Days()");
		dateRangeFunctionSignatures.put("Date Range Aged61To90Days()", "Aged61To90Days()");
		dateRangeFunctionSignatures.put("Date Range AllDatesFromToday()", "AllDatesFromToday()");
		dateRangeFunctionSignatures.put("Date Range AllDatesFromTomorrow()", "AllDatesFromTomorrow()");
		dateRangeFunctionSignatures.put("Date Range AllDatesToToday()", "AllDatesToToday()");
		dateRangeFunctionSignatures.put("Date Range AllDatesToYesterday()", "AllDatesToYesterday()");			
		dateRangeFunctionSignatures.put("Date Range Calendar1stHalf()", "Calendar1stHalf()");
		dateRangeFunctionSignatures.put("Date Range Calendar2ndHalf()", "Calendar2ndHalf()");
		dateRangeFunctionSignatures.put("Date Range Calendar1stQtr()", "Calendar1stQtr()");
		dateRangeFunctionSignatures.put("Date Range Calendar2ndQtr()", "Calendar2ndQtr()");
		dateRangeFunctionSignatures.put("Date Range Calendar3rdQtr()", "Calendar3rdQtr()");
		dateRangeFunctionSignatures.put("Date Range Calendar4thQtr()", "Calendar4thQtr()");
		dateRangeFunctionSignatures.put("Date Range Last4WeeksToSun()", "Last4WeeksToSun()");		
		dateRangeFunctionSignatures.put("Date Range Last7Days()", "Last7Days()");
		dateRangeFunctionSignatures.put("Date Range LastFullMonth()", "LastFullMonth()");		
		dateRangeFunctionSignatures.put("Date Range LastFullWeek()", "LastFullWeek()");
		dateRangeFunctionSignatures.put("Date Range LastYearYTD()", "LastYearYTD()");
		dateRangeFunctionSignatures.put("Date Range LastYearMTD()", "LastYearMTD()");
		dateRangeFunctionSignatures.put("Date Range MonthToDate()", "MonthToDate()");
		dateRangeFunctionSignatures.put("Date Range Next30Days()", "Next30Days()");
		dateRangeFunctionSignatures.put("Date Range Next31To60Days()", "Next31To60Days()");
		dateRangeFunctionSignatures.put("Date Range Next61To90Days()", "Next61To90Days()");
		dateRangeFunctionSignatures.put("Date Range Next91To365Days()", "Next91To365Days()");
		dateRangeFunctionSignatures.put("Date Range Over90Days()", "Over90Days()");
		dateRangeFunctionSignatures.put("Date Range WeekToDateFromSun()", "WeekToDateFromSun()");
		dateRangeFunctionSignatures.put("Date Range YearToDate()", "YearToDate()");
		// Array overloads use labels such as "Integer Count(Array )", which do not collide with
		// the DbField labels in the math table, so the ordered lookup in mouseClicked still finds
		// them.
		arrayFunctionSignatures.put("Integer Count(Array )", "Count()");
		arrayFunctionSignatures.put("Integer Sum(Integer[] )", "Sum()");
		arrayFunctionSignatures.put("Number Sum(Number[] )", "Sum()");
		arrayFunctionSignatures.put("Currency Sum(Currency[] )", "Sum()");
		arrayFunctionSignatures.put("Integer Average(Integer[] )", "Average()");
		arrayFunctionSignatures.put("Number  Average(Number[] )", "Average()");
		arrayFunctionSignatures.put("Currency Average(Currency[] )", "Average()");
		arrayFunctionSignatures.put("Number PopulationStdDev(Number[] )", "PopulationStdDev()");
		arrayFunctionSignatures.put("Number PopulationVariance(Number[] )", "PopulationVariance()");
		arrayFunctionSignatures.put("Number StdDev(Number[] )", "StdDev()");
		arrayFunctionSignatures.put("Number Variance(Number[] )", "Variance()");
		arrayFunctionSignatures.put("Number DistinctCount(Number[] )", "DistinctCount()");
		arrayFunctionSignatures.put("Number Maximum(Number[] )", "Maximum()");
		arrayFunctionSignatures.put("Number Minimum(Number[] )", "Minimum()");
        otherFunctionSignatures.put("Boolean IsNull(DbField aDbfld)", "IsNull()");
		// Operator values include surrounding spaces so the inserted operator stays apart from the
		// operands around the caret; "x + y" inserts " + ".
		mathOperators.put("x + y", " + ");
		mathOperators.put("x - y", " - ");
		mathOperators.put("x * y", " * ");
		mathOperators.put("x / y", " / ");
		// Unary operators keep only a trailing space, so "-x" inserts "- " directly before the
		// operand the user types next.
		mathOperators.put("-x", "- ");
		mathOperators.put("x % y", " % ");
		comparisonOperators.put("x > y", " > ");
		comparisonOperators.put("x < y", " < ");
		comparisonOperators.put("x == y", " == ");
		comparisonOperators.put("x <> y", " <> ");
		comparisonOperators.put("x != y", " != ");
		booleanOperators.put("x | y", " | ");
		booleanOperators.put("x & y", " & ");
		booleanOperators.put("!x", "! ");
		otherOperators.put("x in y", " in ");
		// Templates with several slots insert their punctuation with gaps for the user to fill:
		// "[x, y, z]" inserts "[ , ]" and the if entry inserts "if ( ) then  else".
		otherOperators.put("[x, y, z]", "[ , ]");
		otherOperators.put("x[i]", "[]");
		otherOperators.put("x[i to j]", "[ to ]");
		otherOperators.put("if(b) then{...} else{...}", "if ( ) then  else");
		otherOperators.put("return x", "return ");
	}
	/**
	 * mouseClicked compares the clicked tree against these references to choose the lookup tables.
	 * The functions and operators trees are built in CreateControls, while fieldsTree is built in
	 * showDialog.
	 */
	private Tree fieldsTree = null;
	private Tree functionsTree = null;
	private Tree operatorsTree = null;
	/**
	 * Both icons load the same "Formula" image. Root category nodes use functionIcon, and operator
	 * leaves use operatorIcon.
	 */
	private static java.awt.Image functionIcon = JResource.getImage("Formula");
	private static java.awt.Image operatorIcon = JResource.getImage("Formula");
	/**
	 * Holds the exception from the last failed parse. OK clears it before parsing, but Check does
	 * not, so a failure from an earlier Check is kept until OK is pressed.
	 */
	private ParseFormulaFailedException parseFailedException = null;

	/**
	 * Each call asks the subclass for a new fields tree, registers this dialog for its mouse
	 * events and places its view in fieldsHolder, which CreateControls left empty. The return
	 * value is result: 0 once OK has been pressed, otherwise the initial 1.
	 */
	public int showDialog() {
		fieldsTree = initFieldsTree();
		fieldsTree.addMouseListener(this);
		java.awt.Component view = fieldsTree.createView(false, false);
		view.setBackground(UIResource.getColor("Window Background"));
		view.setForeground(UIResource.getColor("Window Foreground"));
		fieldsHolder.add(view);
		super.showDialog();
		return result;
	}
	/**
	 * Leaves whose data is a JetUResourceEntity with a supported type are the only field leaves
	 * that mouseClicked turns into inserted text.
	 */
	protected abstract Tree initFieldsTree();
	/**
	 * Builds one root node per category and adds one leaf per table key. The math and aggregate
	 * tables share the Math root. Hashtable key enumeration has no defined order, and setSort(1)
	 * is applied to each root after its leaves are inserted.
	 */
	protected Tree initFunctionsTree() {
		Tree tree = new Tree(null, null);
		SimpleTreeNode node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleMath"));
		tree.insertRootNode(node, -1);
		Enumeration keys = mathFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		keys = aggregateFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		node.setSort(1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleString"));
		tree.insertRootNode(node, -1);
		keys = stringFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		node.setSort(1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleDateTime"));
		tree.insertRootNode(node, -1);
		keys = dateTimeFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		node.setSort(1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleDateRange"));
		tree.insertRootNode(node, -1);
		keys = dateRangeFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		node.setSort(1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleArray"));
		tree.insertRootNode(node, -1);
		keys = arrayFunctionSignatures.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
		node.setSort(1);
        node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Function_titleOther"));
        tree.insertRootNode(node, -1);
        keys = otherFunctionSignatures.keys();
        while (keys.hasMoreElements())
            node.insert(new SimpleTreeNode(functionIcon, (String) keys.nextElement()), -1);
        node.setSort(1);
		return tree;
	}
	/**
	 * These two handlers are empty; only mouseClicked reacts to the trees.
	 */
	public void mousePressed(Tree tree, TreeNode node, MouseEvent e) {}
	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e) {}
	/**
	 * Acts only on a double-click on a node with no children, so double-clicking a category root
	 * inserts nothing.
	 */
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e) {
		if (e.getClickCount() == 2 && node.numberOfSubNodes() == 0) {
			String text = node.getText();
			String insText = null;
			// The tree is matched by identity, so a field leaf inserts the entity's resource name
			// only when its type is supported; otherwise insText stays null and nothing changes.
			if (tree == fieldsTree) {
				Object object = ((SimpleTreeNode)node).getData();
				if(object instanceof JetUResourceEntity ){
					if( ((JetUResourceEntity)object).IsTypeSupported() )
						insText = ((JetUResourceEntity)object).getResourceNameString();
				}
			} else if (tree == functionsTree) {
				// Tables are tried in a fixed order and the first match wins, so if the same label
				// ever appeared in two tables, the earlier table's template would be used.
				insText = (String) mathFunctionSignatures.get(text);
				if (insText == null)
					insText = (String) aggregateFunctionSignatures.get(text);
				if (insText == null)
					insText = (String) stringFunctionSignatures.get(text);
				if (insText == null)
					insText = (String) dateTimeFunctionSignatures.get(text);
				if (insText == null)
					insText = (String) dateRangeFunctionSignatures.get(text);
				if (insText == null)
					insText = (String) arrayFunctionSignatures.get(text);
                if (insText == null)
                    insText = (String) otherFunctionSignatures.get(text);
			} else if (tree == operatorsTree) {
				insText = (String) mathOperators.get(text);
				if (insText == null)
					insText = (String) comparisonOperators.get(text);
				if (insText == null)
					insText = (String) booleanOperators.get(text);
				if (insText == null)
					insText = (String) otherOperators.get(text);
			}
			// The template replaces the current selection. With no selection, start equals end, so
			// it is inserted at the caret. Focus then returns to the text area so the user can
			// keep typing.
			if (insText != null && insText.length() > 0) {
				formulaText.replaceRange(insText, formulaText.getSelectionStart(), formulaText.getSelectionEnd());
				formulaText.requestFocus();
			}
		}
	}
	/**
	 * Check calls this with test true and OK calls it with false. A failure must be reported by
	 * throwing ParseFormulaFailedException, which actionPerformed stores and shows.
	 */
	protected abstract void parseFormula(boolean test) throws ParseFormulaFailedException;
	public String getFormulaText() {
		return formulaText.getText();
	}
	public ParseFormulaFailedException getParseFailedException() {
		return parseFailedException;
	}
	/**
	 * Mirrors initFunctionsTree with four operator roots, but calls no setSort, so the leaves keep
	 * the Hashtable enumeration order.
	 */
	protected Tree initOperatorsTree() {
		Tree tree = new Tree(null, null);
		SimpleTreeNode node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Operator_titleMath"));
		tree.insertRootNode(node, -1);
		Enumeration keys = mathOperators.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(operatorIcon, (String) keys.nextElement()), -1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Operator_titleComp"));
		tree.insertRootNode(node, -1);
		keys = comparisonOperators.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(operatorIcon, (String) keys.nextElement()), -1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Operator_titleBool"));
		tree.insertRootNode(node, -1);
		keys = booleanOperators.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(operatorIcon, (String) keys.nextElement()), -1);
		node = new SimpleTreeNode(functionIcon, JResource.getDlgText("FormulaDlg", "Operator_titleOther"));
		tree.insertRootNode(node, -1);
		keys = otherOperators.keys();
		while (keys.hasMoreElements())
			node.insert(new SimpleTreeNode(operatorIcon, (String) keys.nextElement()), -1);
		return tree;
	}
	/**
	 * Loads the "FormulaDlg" layout, then fills editPane with a splitter holding four panes in
	 * order: the fields holder, the functions tree, the operators tree and the formula text area.
	 * One constraints object is reused, with only its size changed between adds.
	 */
	private void CreateControls(Frame parent) {
		JGUIReg greg = JResource.readComponent(getClass(), "FormulaDlg", parent);
		setDialog((Dialog) greg.getRootComponent());
		setUIResource();
		Panel editPane = (Panel) greg.getComponent("editPane");
		SplitterLayout splitterPane = new SplitterLayout();
		editPane.setLayout(splitterPane);
		SplitterConstraints constraints = new SplitterConstraints();
		constraints.rowSize = 200;
		constraints.size = 150;
		// fieldsHolder stays empty here; showDialog adds the fields tree view later.
		fieldsHolder = new CompHolder();
		editPane.add(fieldsHolder, constraints);
		constraints.size = 200;
		CompHolder compHolder = new CompHolder();
		functionsTree = initFunctionsTree();
		functionsTree.addMouseListener(this);
		java.awt.Component tre = functionsTree.createView(false, false);
		tre.setBackground(UIResource.getColor("Window Background"));
		tre.setForeground(UIResource.getColor("Window Foreground"));
		compHolder.add(tre);
		editPane.add(compHolder, constraints);
		// The operators pane and the text area are both added while size is -1.
		constraints.size = -1;
		compHolder = new CompHolder();
		operatorsTree = initOperatorsTree();
		operatorsTree.addMouseListener(this);
		tre = operatorsTree.createView(false, false);
		tre.setBackground(UIResource.getColor("Window Background"));
		tre.setForeground(UIResource.getColor("Window Foreground"));
		compHolder.add(tre);
		editPane.add(compHolder, constraints);
		formulaText = new TextArea();
		formulaText.setBackground(UIResource.getColor("Window Background"));
		formulaText.setForeground(UIResource.getColor("Window Foreground"));
		// A monospaced font keeps formula text aligned in columns.
		formulaText.setFont(new Font("Monospaced", Font.PLAIN, 12));
		editPane.add(formulaText, constraints);
		// The buttons are looked up by name in the loaded layout, and this dialog listens to each
		// of them; dispose removes these listeners again.
		btnOK = (Button) greg.getComponent("btnOK");
		btnOK.addActionListener(this);
		btnCheck = (Button) greg.getComponent("btnCheck");
		btnCheck.addActionListener(this);
		btnCancel = (Button) greg.getComponent("btnCancel");
		btnCancel.addActionListener(this);
		btnHelp = (Button) greg.getComponent("btnHelp");
		btnHelp.addActionListener(this);
	}
	/**
	 * CreateControls must run first because it creates the dialog and formulaText. The caller's
	 * title is appended to the layout title after " - ", and formulaDesc becomes the initial
	 * formula text.
	 */
	public BaseFormulaDialog(Frame parent, String title, String formulaDesc) {
		CreateControls(parent);
		Dialog dlg = getDialog();
		dlg.setTitle(dlg.getTitle() + " - " + title);
		formulaText.setText(formulaDesc);
		dlg.addWindowListener(new java.awt.event.WindowAdapter() {
			// Closing the window follows the same path as Cancel: cancelOperation, then dispose.
			public void windowClosing(java.awt.event.WindowEvent event) {
				cancelOperation();
				dispose();
			}
		});
		center();
	}
	/**
	 * Runs on Cancel and on window close, but not on OK.
	 */
	protected abstract void cancelOperation();

	private CompHolder fieldsHolder;
	private TextArea formulaText;
	private Button btnOK;
	private Button btnCheck;
	private Button btnCancel;
	private Button btnHelp;

	/**
	 * Starts at 1 and becomes 0 only when OK is pressed. That happens even when parsing fails, so
	 * callers that need success should also check getParseFailedException.
	 */
	private int result = 1;
	public void actionPerformed(java.awt.event.ActionEvent event) {
		// guards against re-entrant handling while a message box is open
		if (!handlingAction) {
			handlingAction = true;
			Object source = event.getSource();
			if (source == btnOK) {
				try {
					// Clearing first means a successful OK leaves no stale exception from an
					// earlier Check.
					parseFailedException = null;
					parseFormula(false);
				} catch (ParseFormulaFailedException e) {
					parseFailedException = e;
					MsgBox.promptError((Frame) getParent(), e.toString());
				}
				// The dialog closes after OK whether or not parsing succeeded; a failure is shown
				// to the user and kept in parseFailedException.
				result = 0;
				dispose();
			} else if (source == btnCancel) {
				cancelOperation();
				dispose();
			} else if (source == btnCheck) {
				try {
					// Check parses in test mode and keeps the dialog open. The confirmation
					// message appears only when no exception was thrown.
					parseFormula(true);
					MsgBox.promptMessage((Frame) getParent(), JResource.getMessage("CAT_CHECK"), MsgBox.OK);
				} catch (ParseFormulaFailedException e) {
					parseFailedException = e;
					MsgBox.promptError((Frame) getParent(), e.toString());
				}
			} else if (source == btnHelp) {
				JHelp.helpLink(57);
			}
			// Resetting the flag here lets the next button event be handled.
			handlingAction = false;
		}
	}
	/**
	 * Set only inside actionPerformed while one button event is being handled.
	 */
	private boolean handlingAction = false;

	/**
	 * Detaches this dialog from the three trees and four buttons before the base dispose, so no
	 * further tree or button events reach it. fieldsTree must already exist, which showDialog
	 * ensures.
	 */
	public void dispose() {
        fieldsTree.removeMouseListener(this);
        functionsTree.removeMouseListener(this);
        operatorsTree.removeMouseListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnCheck.removeActionListener(this);
		btnHelp.removeActionListener(this);
		super.dispose();
	}
}
