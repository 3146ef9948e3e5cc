/*
 * Translates parsed formula expressions into Java source text for a generated class that extends
 * JavaFormula. The operator methods (ADD, MUL, applyCompare, cast and the rest) take SymbolInfo
 * operands and check the pair of data type codes. They rewrite the first operand's value into a
 * Java expression string and return it with attr 5 and a merged type, or throw a message-keyed
 * exception on a type mismatch. Statement builders add fragments to a caller-owned Vector, while
 * FormulaClass, the declare methods, generateCode, schedule and CodeEnd print straight to the
 * PrintStream. Expression text is only built when a writer was given, but type checks and type and
 * attr updates always run. The shared StringBuffer and the tab depth carry state from call to
 * call, so the emitting calls depend on their order.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

/**
 * One instance holds the generation state for one report; CodeEnd closes the writer, so nothing
 * can be emitted after it.
 */
public
class FormulatoJava
{
	/**
	 * Scratch buffer shared by most generating methods, each of which resets its length to 0
	 * first; it is only allocated when a writer is supplied.
	 */
	private StringBuffer buffer;

	// code is only generated when a writer is present
	private boolean	  emitEnabled		= false;
	/**
	 * Regulated name of the formula now being translated; it is the generated method name and the
	 * prefix of local variable names (attr 3).
	 */
	public  String	  formulaname;
	public	String	  reportname;
	public	PrintStream  writer;
	/**
	 * Current indent depth in tabs; indent() returns this many tab characters.
	 */
	int			  tab				= 0;
	/**
	 * Number of temporary slots per data type code; declareTempVar reads codes 1 to 30 and sizes
	 * each __tmp__[code] array to the count.
	 */
	public	int	maxtmpcnt[]		= new int[31];
	/**
	 * AggDesc entries; the entry at position i is emitted as __aggdesc__i by declareAggDesc, which
	 * is the name aggValue refers to for index i.
	 */
	public	Vector	aggdesc			= new Vector();
	/**
	 * Keyed by symbol name and filled by loadDbField with the symbols whose ghost is above 0;
	 * declareField later emits a field for the entries with attr 2, 6 or 9.
	 */
	public	Hashtable	DbField			= new Hashtable(100);

	/**
	 * Indexed by the CMP constants below, so the order of the strings must match the constant
	 * values.
	 */
	private static final String compareOps[] = {">", "<", "==", "!=", ">=", "<="};
	public static final int CMPG = 0;
	public static final int CMPL = 1;
	public static final int CMPE = 2;
	public static final int CMPNE = 3;
	public static final int CMPGE = 4;
	public static final int CMPLE = 5;

	/**
	 * The AND and OR strings close and reopen a parenthesis, so applyLogical wraps the whole
	 * expression: a AND b becomes "(a)&&(b)" and NOT a becomes "!(a)".
	 */
	private static final String logicOps[] = {")&&(", ")||(", "!("};
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NOT = 2;

	/**
	 * Indexed by the applySign sign argument (0 or 1) and used only in its error message.
	 */
	String signOps[] = { "-", "+" };


public
	FormulatoJava(String reportname, PrintStream writer)
	{
		// The regulated report name becomes the class name in FormulaClass and the constructor
		// name in declareTempVar.
		this.reportname = regulateName(reportname);
		this.writer = writer;
		// With no writer, emitEnabled stays false and the buffer is never allocated, so the
		// operator methods only check types.
		if (this.writer == null)
			emitEnabled = false;
		else
		{
			emitEnabled = true;
			buffer = new StringBuffer(1024);
		}
	}


/**
 * Emits one private field per recorded database field, each built with its symbol name and data
 * type code. For example, symbol "ORDER.ID" with type 1 gives "private T __fld__ORDER_ID = new T(
 * "ORDER.ID", 1 );", where T is typeClass[0]. Hashtable enumeration order is unspecified, so the
 * order of the declarations can vary.
 */
public
	void declareField()
	{
	    if (!emitEnabled)
	        return;
		buffer.setLength(0);
		for (Enumeration e=DbField.elements(); e.hasMoreElements();)
		{
			SymbolInfo symref = (SymbolInfo) e.nextElement();
			symref.getDataType();
			int attr 		= symref.getAttr();

		 	// Only attrs 2, 6 and 9 get a field object; other symbols in DbField are skipped.
		 	if (attr != 2 && attr != 6 && attr != 9)
		 		continue;

			String datatype = DataTypeDef.typeClass[0];
			String fieldname = FieldName(symref);

		 	String infostr = "\"" + symref.getSymName() + "\", " + symref.getDataType();
			buffer.append(indent()).append("private ").append(datatype).append(' ').append(fieldname).append(" = new ").append(datatype).append("( ").append(infostr).append(" );\n");
		}
		writer.println(buffer.toString());
	}

	/**
	 * 返回变量名，包括：ghost field，local variable，temporal variable，bound variable，and global variable
	 */
	public
	String VarName(SymbolInfo symref)
	{
		int attr = symref.getAttr();
		int datatype = symref.getDataType();

		// Attrs 2, 6, 7, 8 and 9 live in a shared __tmp__ slot typed as a base class, so the
		// reference is cast to the data type's class. For example, type 3 host 4 gives
		// "((T)__tmp__[3][4])". Attr 3 is prefixed with the current formula name, attr 4 with the
		// regulated name of the declaring formula, and attr 10 with __sys__.
		switch(attr)
		{
			case 2:
			case 6:
			case 7:
			case 8:
			case 9:
				return "((" + DataTypeDef.typeClass[datatype] + ")" + TmpName(symref) + ")";
			case 3:
				return formulaname + '_' + symref.getSymName();
			case 4:
				return "__g__" + regulateName(((GSymbolInfo)symref).getDeclareFormula()) + '_'
						+ symref.getSymName();
			case 10:
				return "__sys__" + symref.getSymName();
		}//~switch

		// Any other attr has no variable name; the Error carries the current formula name.
		throw new Error(formulaname);
	}


public
	void beginIfStmt(SymbolInfo condition, Vector statementbuf)
	{
		if (!emitEnabled)
			return;
		buffer.setLength(0);
		// A null condition is treated as false, so control falls to the else branch. The caller
		// closes the block with closeThenStmts and then closeElseStmts.
		buffer.append("if ( !").append(VarName_isNull(condition)).append(" && ").append(VarName_value(condition)).append(" )\n{\n");
		statementbuf.addElement(buffer.toString());
	}


public
	void buildStmts(Stack assignstack, SymbolInfo symref, Vector statementbuf)
	{
		if (!emitEnabled || symref == null)
			return;
		buffer.setLength(0);

		// With no assigned variables to guard, the statement is emitted without a null check.
		if (assignstack.empty())
		{
			buffer.append(symref.getValue()).append(";\n");
			statementbuf.addElement(buffer.toString());
			return;
		}
		// Pops every assigned variable, top first, until EmptyStackException ends the loop, so the
		// stack is always left empty. Each variable adds a null test. For example, a stack with a
		// then b on top gives "if (B.bNull|| A.bNull|| false)". The target is then marked null if
		// any input is null, and otherwise the statement runs.
		try
		{
			buffer.append("if (");
			SymbolInfo assignvar;
			while (true)
			{
				assignvar = (SymbolInfo) assignstack.pop();
				buffer.append(VarName_isNull(assignvar)).append("|| ");
			}//~while
		}
		catch (EmptyStackException e)
		{
			buffer.append("false)\n{\n");
			buffer.append(VarName_isNull(symref)).append(" = true;\n}\nelse\n{\n");
			buffer.append(symref.getValue()).append(";\n}\n");
			statementbuf.addElement(buffer.toString());
		}
		catch (NullPointerException e) {}
	}


public
	void closeElseStmts(Vector statementbuf)
	{
		if (!emitEnabled)
			return;
		// Closes the else block that closeThenStmts opened.
		statementbuf.addElement("}\n");
	}


public
	void insertIfElseResult(SymbolInfo resultvar, SymbolInfo resultelement, Vector statementbuf, int pos1)
	{
		if (!emitEnabled) return;
		// Inserts at pos1 instead of appending, so the assignment goes into a branch that was
		// already emitted. A null element marks the result null; otherwise the result variable's
		// set is called with the element's wrapper.
		if (resultelement == null)
			statementbuf.insertElementAt(VarName_isNull(resultvar) + " = true;\n", pos1);
		else
			statementbuf.insertElementAt(lVarName(resultvar) + ".set(" + VarName(resultelement) + ");\n", pos1);
	}


/*********************************************************************
**********************************************************************
****            Build up java statements
**********************************************************************
**********************************************************************/
	SymbolInfo MUL(SymbolInfo op1, SymbolInfo op2)
	{
		// A null operand is passed on as null, so a failure in a subexpression reaches the caller
		// as null without a second exception. Codes 1 and 2 use the native operator, and code 3 is
		// emitted as BigDecimal multiply. A mixed pair calls multiply on the BigDecimal side,
		// which is possible because multiplication is commutative.
		if (op1==null || op2==null)
			return null;
		int op1_type = op1.getDataType();
		int op2_type = op2.getDataType();

		boolean err = false;
		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + " * " + valueOf(op2));
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op2) + ".multiply(new BigDecimal(String.valueOf(" + valueOf(op1) + ")))");
						break;
					default:
						err = true;
						break;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".multiply(new BigDecimal(String.valueOf(" + valueOf(op2) + ")))");
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".multiply(" + valueOf(op2) + ")");
						break;
					default:
						err = true;
						break;
				}
				break;
			default:
				err = true;
		}//~switch

		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_3", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));

		// The result takes the larger type code: 1 times 2 gives 2, and 2 times 3 gives 3.
		op1.setDataType((op2_type > op1_type) ? op2_type : op1_type);
		// Attr 5 marks op1 as a composed expression, so valueOf now returns its stored value
		// string instead of a variable reference.
		op1.setAttr(5);
		// The sum flag survives only if both operands carry it; the other binary operators follow
		// the same rule.
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


	SymbolInfo CONSTANT(long ivalue)
	{
		// Literal symbols from the value's text; the third argument changes with the Java type: 1
		// for long here, 2 for double, 5 for String and 4 for boolean.
		return new SymbolInfo(String.valueOf(ivalue), null, 1, -1, 1, -1, true);
	}


	SymbolInfo CONSTANT(double dvalue)
	{
		return new SymbolInfo(String.valueOf(dvalue), null, 2, -1, 1, -1, true);
	}


	SymbolInfo CONSTANT(String cvalue)
	{
		return new SymbolInfo(cvalue, null, 5, -1, 1, -1, true);
	}


	SymbolInfo CONSTANT(boolean bvalue)
	{
		return new SymbolInfo(String.valueOf(bvalue), null, 4, -1, 1, -1, true);
	}


	SymbolInfo aggValue(SymbolInfo op, int aggidx, SymbolInfo agdname[])
	{
		// Builds "__tmp__[t][h].set(agg.getAggValue(__aggdesc__N))". N must be the index of the
		// matching entry in aggdesc so that declareAggDesc declares that name.
		if (emitEnabled)
		{
			buffer.setLength(0);
			buffer.append(TmpName(op)).append(".set(agg.getAggValue(").append(AggDescName(aggidx)).append("))");
			op.setValue(buffer.toString());
		}
		// Marks the symbol with ghost -100, the same marker that ASSIGN, callFunction and
		// arrayInit set; RETURN uses -101.
		op.setGhost(-100);
		return op;
	}


//////////////////////////////////////////////////////
// Generate Java codes of a Formula
//////////////////////////////////////////////////////
public
	void generateCode(Vector imports, Vector imports_def, VarRegisterTable vt, String orgformula)
	{
		if (!emitEnabled)
			return;

		if (writer==null)
			return;

		// 注释原公式
		writer.println("/**");
		writer.println(orgformula);
		writer.println("*/");
		// Depth 1 puts the declarations at class member level; FormulaHeader raises it to 2 for
		// the method body.
		tab = 1;

		// The order matters: fields are declared before the method header, the DB loads and
		// one-time import init come at the top of the body, and exportStatements writes the body
		// and closes the method brace.
		declareVar(vt.localTable); // 公式变量声明
		FormulaHeader(imports.size()>0); // 公式方法头
		loadDbField(vt.metFields); // 装载DB字段
		initGlobal(imports);
		exportStatements(imports_def); // 公式方法体

	}


	SymbolInfo applyLogical(SymbolInfo op1, int rel_Op, SymbolInfo op2)
	{
		// NOT is unary, so op2 is only required for AND and OR.
		if (op1==null || (op2==null && rel_Op != NOT))//若为NOT,op2自然为null
			return null;

		int op1_type  = op1.getDataType();

		// Only boolean operands (type 4) combine; the result is a boolean expression with attr 5.
		if (op1_type == 4)
		{
			if (rel_Op == NOT)
			{
			    if (emitEnabled) {
				    op1.setValue(logicOps[rel_Op] + valueOf(op1) + ")");
				}
				op1.setDataType(4);
			    op1.setAttr(5);
				return op1;
			}
			else if (op2.getDataType() == 4)
			{
			    if (emitEnabled) {
				    op1.setValue("(" + valueOf(op1) + logicOps[rel_Op] + valueOf(op2) + ")");
				}
				op1.setSum(op1.IsSum() && op2.IsSum());
				op1.setDataType(4);
		        op1.setAttr(5);
				return op1;
			}
		}
		// Any operand pair that reaches here is invalid, and the message key depends on the
		// operator; NOT reports only op1's type.
		switch (rel_Op)
		{
			case AND:
				throw sneakyThrow(new Exception(JResource.getMessage("FML_7", new Object[]{DataTypeDef.toString(op1.getDataType()), DataTypeDef.toString(op2.getDataType())})));
			case OR:
				throw sneakyThrow(new Exception(JResource.getMessage("FML_8", new Object[]{DataTypeDef.toString(op1.getDataType()), DataTypeDef.toString(op2.getDataType())})));
			default:
				throw sneakyThrow(new Exception(JResource.getMessage("FML_9", DataTypeDef.toString(op1.getDataType()))));
		}
	}


public
	void FormulaClass()
	{
		if (!emitEnabled)
			return;

		buffer.setLength(0);
		// Package and imports of the generated class, then a class declaration left open; CodeEnd
		// writes the closing brace.
		buffer.append("package jet.formula.javaformula;\n"+
					  "import jet.formula.*;\n"+
					  "import jet.util.*;\n"+
					  "import jet.connect.*;\n"+
					  "import java.math.*;\n");
		buffer.append("public class ").append(reportname).append(" extends JavaFormula\n{\n");
		writer.println(buffer.toString());
	}


	public
	void setFormulaName(String formulaname)
	{
		// Also resets the indent to 2, the depth of a member inside the generated class.
		this.formulaname = regulateName(formulaname);
		tab = 2;
	}


	public
	void restoreFormulaName(String formulaname)
	{
		// Switches the name back without touching the indent, so text being emitted keeps its
		// current depth.
		this.formulaname = regulateName(formulaname);
	}


	public
	String ImportObjName(String importobjname)
	{
		// declareVar uses this name for the imported object's field, and callFunction uses it as
		// the call qualifier, so both must build it the same way.
		return "__import__" + importobjname;
	}


	public
	void FormulaHeader(boolean checkimport)
	{
		buffer.setLength(0);
		// The flag is declared true and cleared by the guard that initGlobal emits, so the import
		// initialisation runs once per generated object.
		if (checkimport) {
			buffer.append(indent()).append("private boolean ").append(formulaname).append('_').append("globalinit = true;\n");
		}
		// The formula becomes a method of the same name returning DbValue; the ++tab below indents
		// its body, and exportStatements undoes it.
		buffer.append(indent()).append("public DbValue ").append(formulaname).append("()\n");
		buffer.append(indent()).append("{\n");
		++tab;
		writer.println(buffer.toString());
	}


	public
	String FieldName(SymbolInfo field)
	{
        // For example, "ORDER.ID" gives "__fld__ORDER_ID".
        return "__fld__" + regulateName(field.getSymName());
	}


	public
	String VarName_isNull(SymbolInfo symref)
	{
		// Null test of the wrapper object that VarName refers to.
		return VarName(symref) + ".bNull";
	}


	public
	String VarName_value(SymbolInfo symref)
	{
		// Date, time and timestamp wrappers (types 6, 7, 8) are read through getters; every other
		// type is read through the value field.
		switch (symref.getDataType())
		{
			case 6	  : return VarName(symref) + ".getDate()";
			case 7	  : return VarName(symref) + ".getTime()";
			case 8	  : return VarName(symref) + ".getTimestamp()";
			default	  : return VarName(symref) + ".value";
		}
	}


	public
	String lVarName(SymbolInfo symref)
	{
		// Same names as VarName, but temporary slots are left uncast, for use as the receiver of
		// set in insertIfElseResult.
		switch (symref.getAttr())
		{
			case 2:
			case 6:
			case 7:
			case 8:
			case 9:
				return TmpName(symref);
			case 3:
				return formulaname + '_' + symref.getSymName();
			case 4:
				return "__g__" + regulateName(((GSymbolInfo)symref).getDeclareFormula()) + '_'
						+ symref.getSymName();
			case 10:
				return "__sys__" + symref.getSymName();
		}//~switch

		throw new Error(formulaname);
	}


	public
	String valueOf(SymbolInfo symref)
	{
		switch (symref.getAttr())
		{
			// Attr 1 literals are written as their text; string literals are quoted and escaped,
			// so He said "hi" becomes "He said \"hi\"".
			case 1:
				if (symref.getDataType() == 5)
					return "\"" + escapeString(symref.getSymName()) + "\"";
				return symref.getSymName();
			// Attr 5 symbols carry a finished expression from an operator method.
			case 5:
				return symref.getValue();
			default:
				return VarName_value(symref);
		}
	}


	public
	String TmpName(SymbolInfo symref)
	{
		// For example, type 2 host 7 gives "__tmp__[2][7]"; the first index matches the per-type
		// arrays that declareTempVar allocates.
		return "__tmp__[" + symref.getDataType() + "][" + symref.getHost() + ']';
	}


	public
	String AggDescName(int idx)
	{
		return "__aggdesc__" + idx;
	}


	String indent()
	{
		// tab must not be negative or longer than this literal, or substring throws
		// StringIndexOutOfBoundsException.
		return "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring(0, tab);
	}


	public
 	void closeThenStmts(Vector statementbuf) {
		if (!emitEnabled)
			return;
	    // Closes the then block and opens the else block; closeElseStmts closes it.
	    statementbuf.addElement("}\nelse\n{\n");
	}


public
 	String regulateName(String  name) {
		// Replaces each character that cannot appear inside a Java identifier with '_', keeping
		// the length: "Sales Total%" gives "Sales_Total_". The name must be non-null.
		int len = name.length();
		StringBuffer buf = new StringBuffer(name);

		for (int i=0; i<len; i++)
		{
			if (!Character.isJavaIdentifierPart(name.charAt(i)))
				buf.setCharAt(i, '_');
		}
		return buf.toString();
	}

	SymbolInfo RETURN(SymbolInfo op)
	{
		if (op==null)
			return null;

		// The emitted return uses the wrapper from VarName, not the unwrapped value.
		if (emitEnabled)
			op.setValue("return " + VarName(op));
		// RETURN uses ghost -101, unlike the -100 set by the other statement builders.
		op.setGhost(-101);
		return op;
	}


	SymbolInfo parenthesize(SymbolInfo op)
	{
		if (op==null)
			return null;

		// Wraps the stored value string directly, whatever the symbol's attr.
		if (emitEnabled)
			op.setValue("(" + op.getValue() + ")");
		return op;
	}


	// sign == 0 negates, sign == 1 leaves the value unchanged
	SymbolInfo applySign(SymbolInfo op, int sign)
	{
		if (op==null)
			return null;

		// Only numeric types can take a sign: for a variable x, codes 1 and 2 negate to " -(x)"
		// and code 3 to "x.negate()". Sign 1 leaves the text as it is. Any other type throws
		// FML_11.
		switch (op.getDataType())
		{
			case 1:
			case 2:
				if (emitEnabled && sign == 0)
					op.setValue(" -(" + valueOf(op) + ")");
				break;
			case 3:
				if (emitEnabled && sign == 0)
					op.setValue(valueOf(op) + ".negate()");
				break;
			default:
				throw sneakyThrow(new Exception(JResource.getMessage("FML_11", new Object[]{signOps[sign], DataTypeDef.toString(op.getDataType())})));
		}
		op.setAttr(5);
		return op;
	}


	SymbolInfo cast(SymbolInfo op, int datatype)
	{
		if (op==null)
			return null;
		int op_type = op.getDataType();
		boolean err = false;

		// The outer switch is the target type and the inner switch the source type. For example,
		// long x to string gives "\"\"+(x)", a string to code 3 gives "(new BigDecimal(s))", and a
		// timestamp to a date gives "new java.sql.Date(ts.getTime())".
		switch (datatype)
		{
			case 1:
				switch (op_type)
				{
					case 1:
						break;
					case 2:
					    if (emitEnabled)
							op.setValue("(long)(" + valueOf(op) + ")");
						break;
					case 3:
					    if (emitEnabled)
							op.setValue(valueOf(op) + ".longValue()");
						break;
					case 5:
						if (emitEnabled)
						    op.setValue("Long.valueOf(" + valueOf(op) + ").longValue()");
						break;
					default:
						err = true;
				}
				break;
			case 2:
				switch (op_type)
				{
					case 1:
					    if (emitEnabled)
							op.setValue("(double)(" + valueOf(op) + ")");
						break;
					case 2:
						break;
					case 3:
					    if (emitEnabled)
							op.setValue(valueOf(op) + ".doubleValue()");
						break;
					case 5:
						if (emitEnabled)
						    op.setValue("Double.valueOf(" + valueOf(op) + ").doubleValue()");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op.setValue("(new BigDecimal(String.valueOf(" + valueOf(op) + ")))");
						break;
					case 3:
						break;
					case 5:
						if (emitEnabled)
							op.setValue("(new BigDecimal(" + valueOf(op) + "))");
						break;
					default:
						err = true;
				}
				break;
			case 5:
				switch (op_type)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						if (emitEnabled)
							op.setValue("\"\"+(" + valueOf(op) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 6:
				switch (op_type)
				{
					case 5:
						if (emitEnabled)
							op.setValue("java.sql.Date.valueOf(" + valueOf(op) + ')');
						break;
					// A same-type date cast stores valueOf(op) as the value, so valueOf gives the
					// same text once attr becomes 5 below.
					case 6:
						if (emitEnabled)
							op.setValue(valueOf(op));
						break;
					case 8:
						if (emitEnabled)
							op.setValue("new java.sql.Date(" + valueOf(op) + ".getTime())");
						break;
					default:
						err = true;
						break;
				}
				break;
			case 7:
				switch (op_type)
				{
					case 5:
						if (emitEnabled)
							op.setValue("java.sql.Time.valueOf(" + valueOf(op) + ')');
						break;
					case 7:
						if (emitEnabled)
							op.setValue(valueOf(op));
						break;
					case 8:
						if (emitEnabled)
							op.setValue("new java.sql.Time(" + valueOf(op) + ".getTime())");
						break;
					default:
						err = true;
						break;
				}
				break;
			case 8:
				switch (op_type)
				{
					case 5:
						if (emitEnabled)
							op.setValue("java.sql.Timestamp.valueOf(" + valueOf(op) + ')');
						break;
					case 8:
						if (emitEnabled)
							op.setValue(valueOf(op));
						break;
					default:
						err = true;
						break;
				}
				break;
			case 10:
				switch (op_type)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 10:
						if (emitEnabled)
							op.setValue("\"\"+(" + valueOf(op) + ")");
						break;
					default:
						err = true;
				}
				break;
			default:
				err = true;
		}//~switch

		// The message names the source type and then the target type.
		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_10", new Object[]{DataTypeDef.toString(op.getDataType()), DataTypeDef.toString(datatype)})));
		op.setDataType(datatype);
		op.setAttr(5);
		return op;
	}



	SymbolInfo ASSIGN(SymbolInfo op1, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;
		int op1_attr = op1.getAttr();

		// Only attrs 3, 4 and 8 are assignment targets; any other target is printed to standard
		// output before FML_39 is thrown.
		if (op1_attr != 3 && op1_attr != 4 && op1_attr != 8)
		{
			System.out.println("op1=" + op1);
			throw sneakyThrow(new Exception(JResource.getMessage("FML_39")));
		}


		int op1_type   = op1.getDataType();
		int op2_type   = op2.getDataType();

		boolean err = false;


		// tail picks the setter by target type: 6 uses setDate, 7 uses setTime, 8 uses
		// setTimestamp, and any other type uses set.
		int tail = 0;
		String[] setDateTypeFoo = new String[]{".set(", ".setDate(", ".setTime(", ".setTimestamp("};
		switch (op1_type)
		{
			case 6:
				tail = 1;
				break;
			case 7:
				tail = 2;
				break;
			case 8:
				tail = 3;
				break;
			default:
				tail = 0;
		}


		// A code 2 target accepts 1 or 2, and a code 3 target accepts 1 or 2 wrapped in
		// BigDecimal, or 3. Every other target needs an exact type match, including code 1. For
		// example, local "total" of type 3 in formula f, assigned the constant 5, gives
		// "f_total.set(new BigDecimal(String.valueOf(5)))".
		switch (op1_type)
		{
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
						    op1.setValue(VarName(op1) + setDateTypeFoo[tail] + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
					    if (emitEnabled)
						    op1.setValue(VarName(op1) + setDateTypeFoo[tail] + "new BigDecimal(String.valueOf(" +
						                                 valueOf(op2) + ")))");
						break;
					case 3:
						if (emitEnabled)
						    op1.setValue(VarName(op1) + setDateTypeFoo[tail] + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			default:
				if (op1_type == op2_type)
				{
					if (emitEnabled)
						op1.setValue(VarName(op1) + setDateTypeFoo[tail] + valueOf(op2) + ")");
					break;
				}
				err = true;
		}



		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_12", new Object[]{DataTypeDef.toString(op2_type), DataTypeDef.toString(op1_type)})));

		// The sum flag is taken from the source alone, and attr is left unchanged, so op1 still
		// names a variable.
		op1.setSum(op2.IsSum());
		op1.setGhost(-100);
		return op1;
	}


	SymbolInfo checkBoolean(SymbolInfo op)
	{
		if (op==null)
			return null;
		// Anything that is not a boolean condition throws, reporting the actual type against type
		// 4.
		if (op.getDataType() != 4)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_12", new Object[]{DataTypeDef.toString(op.getDataType()), DataTypeDef.toString(4)})));
		else
			return op;
	}


	SymbolInfo applyCompare(SymbolInfo op1, int rel_Op, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;
		int op1_type   = op1.getDataType();
		int op2_type   = op2.getDataType();
		boolean err = false;

		// Numbers compare with native operators, and code 3 compares through compareTo against 0.
		// For example, a (type 1) >= b (type 3) gives "new
		// BigDecimal(String.valueOf(a)).compareTo(b)>=0". Booleans allow only == and !=, strings
		// use compareTo, and dates, times and timestamps use the helper methods.
		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + compareOps[rel_Op] + valueOf(op2));
						break;
					case 3:
						if (emitEnabled)
							op1.setValue("new BigDecimal(String.valueOf(" + valueOf(op1) + ")).compareTo(" + valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".compareTo(new BigDecimal(String.valueOf(" + valueOf(op2) + ")))" + compareOps[rel_Op] + "0");
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".compareTo(" + valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:
						err = true;
				}
				break;
			case 4:
				if (op2_type == 4 && (rel_Op == CMPE || rel_Op == CMPNE))
				{
				    if (emitEnabled) {
				    	op1.setValue(valueOf(op1) + compareOps[rel_Op] + valueOf(op2));
				    }
				}
				else
				    err = true;
				break;
			case 5:
				switch (op2_type)
				{
					case 5:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + ".compareTo(" +
						                 valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:
						err = true;
				}
				break;
			case 6:
				switch (op2_type)
				{
					case 6:
						if (emitEnabled)
							op1.setValue("DateCompareToDate(" + valueOf(op1) + ", " + valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:
						err = true;
				}
				break;
			case 7:
				switch (op2_type)
				{
					case 7:
						if (emitEnabled)
							op1.setValue("TimeCompareToTime(" + valueOf(op1) + ", " + valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:			
						err = true;
				}
				break;
			case 8:
				switch (op2_type)
				{
					case 8:
						if (emitEnabled)
							op1.setValue("TimestampCompareToTimestamp(" + valueOf(op1) + ", " + valueOf(op2) + ")" + compareOps[rel_Op] + "0");
						break;
					default:			
						err = true;
				}
				break;
			default:
				err = true;
		}//~switch

		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_6", new Object[]{compareOps[rel_Op], DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		// The result is always a boolean expression (type 4, attr 5).
		op1.setDataType(4);
		op1.setAttr(5);
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


/////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////
//arithmetic
////////////////////////////////////////////////////////////////////////////////
	SymbolInfo ADD(SymbolInfo op1, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;
		int op1_type  = op1.getDataType();
		int op2_type  = op2.getDataType();
		boolean err = false;

		// Mixed numeric and BigDecimal addition calls add on the BigDecimal side, which addition
		// allows because it is commutative; subtract2 and DIV must wrap op1 instead.
		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + " + " + valueOf(op2));
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op2) + ".add(new BigDecimal(String.valueOf(" + valueOf(op1) + ")))");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".add(new BigDecimal(String.valueOf(" + valueOf(op2) + ")))");
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".add(" + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 5:
			case 10:
				// string concatenation; date and time operands are treated as strings
				switch (op2_type)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 10:
						break;
					case 6:
					case 7:
					case 8:
						// Resetting op2_type to 5 keeps the result type below at op1's 5 or 10;
						// without it, a string plus a date would take the larger date code.
						op2_type = 5;
						break;
					default:
						err = true;
				}
				if (!err && emitEnabled)
					op1.setValue(valueOf(op1) + " + " + valueOf(op2));
				break;
			case 6:
			    switch (op2_type)
				{
					// Date, time and timestamp accept only an integer offset, and since 1 is below
					// 6, 7 and 8, the result keeps op1's type.
					case 1:
					    if (emitEnabled)
						    op1.setValue("DateAddNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 7:
			    switch (op2_type)
				{
					case 1:
					    if (emitEnabled)
						    op1.setValue("TimeAddNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 8:
			    switch (op2_type)
				{
					case 1:
					    if (emitEnabled)
						    op1.setValue("TimestampAddNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			default:
				err = true;
		}//~switch

		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_1", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		// The result takes the larger type code; for example 1 + 3 gives 3, and 5 + 10 gives 10.
		op1.setDataType((op2_type > op1_type) ? op2_type : op1_type);
		op1.setAttr(5);
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


	SymbolInfo IN(SymbolInfo op1, SymbolInfo op2)
	{

		if (op1==null || op2==null)
			return null;
		int op1_type  = op1.getDataType();
		int op2_type  = op2.getDataType();
		boolean err = false;

		// array types lie 11 above their element type, range types 22 above
		if (op2_type == 5)
		{
			// Substring containment: "ab" IN s gives "((s).indexOf("ab") != -1)".
			if (op1_type == op2_type)
			{
			    if (emitEnabled)
				    op1.setValue("((" + valueOf(op2) + ").indexOf(" + valueOf(op1) + ") != -1)");
			}
			else
				err = true;
		}
		else if (DataTypeDef.isArray(op2_type))
		{
			// The element type must match the array code less 11: array code 12 takes elements of
			// code 1.
			if (op1_type == op2_type - 11)
			{
			    if (emitEnabled)
				    op1.setValue("inary(" + valueOf(op1) + ", " + valueOf(op2) + ")");
			}
			else
				err = true;
		}
		else if (DataTypeDef.isRange(op2_type))
		{
			if (op1_type == op2_type - 22)
			{
			    if (emitEnabled)
				    op1.setValue("inrng(" + valueOf(op1) + ", " + valueOf(op2) + ")");
			}
			else
				err = true;
		}
		else
			err = true;

		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_16", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		// Every IN result is a boolean expression.
		op1.setDataType(4);
		op1.setSum(op1.IsSum() && op2.IsSum());
		op1.setAttr(5);
		return op1;
	}


	SymbolInfo callFunction(SymbolInfo fooname, String methodname, SymbolInfo paramlist[], String fooobj_str)
	{
		if (emitEnabled)
		{
			buffer.setLength(0);
			// An empty object string calls the built-in formulafunctions object; otherwise the
			// call goes to the imported object's field.
			String qualifier = fooobj_str.equals("")?
								"formulafunctions" : ImportObjName(fooobj_str);

			buffer.append(TmpName(fooname)).append(".set(")
				.append(qualifier).append(".").append(methodname).append('(');

			// Arguments are passed as wrappers through VarName, not as unwrapped values. For
			// example, method left with a and b gives "__tmp__[5][0].set(formulafunctions.left(A,
			// B))" for a type 5 result in slot 0.
			for (int i=0; i<paramlist.length; i++)
			{
				buffer.append(VarName(paramlist[i]));
				if (i < paramlist.length-1)
					buffer.append(", ");
			}
			buffer.append("))");
			fooname.setValue(buffer.toString());
		}

		// The data type and attr are left unchanged; only the ghost marker is set.
		fooname.setGhost(-100);

		return fooname;
	}


	SymbolInfo subtract2(SymbolInfo op1, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;

		int op1_type  = op1.getDataType();
		int op2_type  = op2.getDataType();
		boolean err = false;

		// Unlike ADD, a numeric op1 with a BigDecimal op2 must wrap op1 and call subtract on it,
		// because subtraction is not commutative.
		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + " - " + valueOf(op2));
						break;
					case 3:
						if (emitEnabled)
							op1.setValue("new BigDecimal(String.valueOf(" + valueOf(op1) + ")).subtract(" + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".subtract(new BigDecimal(String.valueOf(" + valueOf(op2) + ")))");
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".subtract(" + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 6:
			    switch (op2_type)
				{
					case 6:
					    if (emitEnabled)
						    op1.setValue("DateSubDate(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						op1_type = op2_type = 1;//the difference is an integer
						break;
					// A date minus an integer keeps the date type, since 6 is above 1 in the max
					// below.
					case 1:
					    if (emitEnabled)
						    op1.setValue("DateSubNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 7:
			    switch (op2_type)
				{
					case 7:
					    if (emitEnabled)
						    op1.setValue("TimeSubTime(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						op1_type = op2_type = 1;//the difference is an integer
						break;
					case 1:
					    if (emitEnabled)
						    op1.setValue("TimeSubNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			case 8:
			    switch (op2_type)
				{
					case 8:
					    if (emitEnabled)
						    op1.setValue("TimestampSubTimestamp(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						op1_type = op2_type = 1;//the difference is an integer
						break;
					case 1:
					    if (emitEnabled)
						    op1.setValue("TimestampSubNum(" + valueOf(op1) + ", " + valueOf(op2) + ")");
						break;
					default:
						err = true;
				}
				break;
			default:
				err = true;
		}
		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_2", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		op1.setDataType((op2_type > op1_type) ? op2_type : op1_type);
		op1.setAttr(5);
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


	SymbolInfo DIV(SymbolInfo op1, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;

		int op1_type  = op1.getDataType();
		int op2_type  = op2.getDataType();
		boolean err = false;

		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
					    // Both sides become double, so 7 / 2 gives 3.5 instead of integer
					    // division.
					    if (emitEnabled)
						    op1.setValue("((double)" + valueOf(op1) + ") / ((double)" + valueOf(op2) + ")");
						op1_type = op2_type = 2;//the quotient is a real
						break;
					case 3:
						if (emitEnabled)
							op1.setValue("new BigDecimal(String.valueOf(" + valueOf(op1) + ")).divide(" + valueOf(op2) + ", BigDecimal.ROUND_HALF_DOWN)");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".divide(new BigDecimal(String.valueOf(" + valueOf(op2) + ")), BigDecimal.ROUND_HALF_DOWN)");
						break;
					case 3:
						if (emitEnabled)
							op1.setValue(valueOf(op1) + ".divide(" + valueOf(op2) + ", BigDecimal.ROUND_HALF_DOWN)");
						break;
					default:
						err = true;
				}
				break;
			default:
				err = true;
		}
		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_4", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		op1.setDataType((op2_type > op1_type) ? op2_type : op1_type);
		op1.setAttr(5);
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


	///////////////////////////////////////////////////////////////////////////////
	private static final
	String escapeString(String str)
	{
		char ch;
		int length = str.length();
		StringBuffer buff = new StringBuffer(length);
		for (int i=0; i<length; i++)
		{
			ch = str.charAt(i);
			// Only newline, carriage return, backslash and double quote are escaped; a line break
			// becomes the two characters \ and n.
			switch (ch)
			{
				case '"':
					buff.append("\\").append("\"");
					break;
				case '\n':
					buff.append("\\").append("n");
					break;
				case '\r':
					buff.append("\\").append("r");
					break;
				case '\\':
					buff.append("\\").append("\\");
					break;
				default : buff.append(ch);
			}
		}
		return buff.toString();
	}



	///////////////////////////////////////////////////////////////////////////////
	SymbolInfo percent(SymbolInfo op1, SymbolInfo op2)
	{
		if (op1==null || op2==null)
			return null;
		int op1_type  = op1.getDataType();
		int op2_type  = op2.getDataType();
		boolean err = false;

		switch (op1_type)
		{
			case 1:
			case 2:
				switch (op2_type)
				{
					case 1:
					case 2:
						// The ratio times 100 in double arithmetic: 1 and 4 give 25.0.
						if (emitEnabled)
							op1.setValue("((double)" + valueOf(op1) + ") / " + "((double)" + valueOf(op2) + ") * 100");
						break;
					case 3:
					    // With a BigDecimal operand, that operand is reduced to a double with
					    // doubleValue.
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + " / " + valueOf(op2) + ".doubleValue() * 100");
						break;
					default:
						err = true;
				}
				break;
			case 3:
				switch (op2_type)
				{
					case 1:
					case 2:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + ".doubleValue() / " + valueOf(op2) + " * 100");
						break;
					case 3:
					    if (emitEnabled)
						    op1.setValue(valueOf(op1) + ".doubleValue() / " + valueOf(op2) + ".doubleValue() * 100");
						break;
					default:
						err = true;
				}
				break;
			default:
				err = true;
		}//~switch

		if (err)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_5", new Object[]{DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)})));
		// Both type variables are overwritten with 2 inside the expression, so the result type is
		// always 2, whatever the operands were.
		op1.setDataType(((op1_type = 2/* DataTypeDef.REAL */) > (op2_type = 2 /* DataTypeDef.REAL */)) ? op1_type : op2_type);
		op1.setAttr(5);
		op1.setSum(op1.IsSum() && op2.IsSum());
		return op1;
	}


	SymbolInfo arrayInit(SymbolInfo arrayref, Vector arrayelements)
	{
		int num = arrayelements.size();
		// The element vector must not be empty, or firstElement throws NoSuchElementException; the
		// first element sets the type every other element must have.
		SymbolInfo element = (SymbolInfo)arrayelements.firstElement();
		int te_type = element.getDataType();
		String indextype    = DataTypeDef.typeClass[te_type];	//java数据类型如java.sql.Date
		boolean IsSum		= element.IsSum();

		// Only basic element types can form an array literal.
		if (!DataTypeDef.isBasic(te_type))
			throw sneakyThrow(new Exception(JResource.getMessage("FML_18", DataTypeDef.toString(te_type))));

		if (emitEnabled)
		{
			buffer.setLength(0);
		    // The first emitted statement allocates a DbValue array of num slots; the loop then
		    // fills it one index at a time.
		    buffer.append(VarName(arrayref)).append(".set(")
		          .append("new DbValue[").append(num)
		          .append("]);\n");
		}

		for (int i=0; i<num; i++)
		{
			SymbolInfo eachelement = (SymbolInfo)arrayelements.elementAt(i);
			// A null element aborts the whole array and returns null, discarding the text built so
			// far.
			if (eachelement==null)
				return null;

			if (te_type != eachelement.getDataType())
				throw sneakyThrow(new Exception(JResource.getMessage("FML_12", new Object[]{DataTypeDef.toString(eachelement.getDataType()), DataTypeDef.toString(te_type)})));
			IsSum = IsSum && eachelement.IsSum();

			if (emitEnabled)
			{
			    buffer.append(VarName_value(arrayref)).append("[").append(i).append("] = ");
			    int attr = eachelement.getAttr();
			    // Attrs 4, 8, 3 and 10 name existing variables, so their wrapper is stored; other
			    // elements get a new wrapper built from their value. For example, constants 1 and
			    // 2 give "A.value[0] = new T(1);" and "A.value[1] = new T(2);".
			    if(attr==4||attr==8||attr==3||attr==10)
			    	buffer.append(VarName(eachelement));
			    else
					buffer.append("new ").append(indextype).append('(').append(valueOf(eachelement)).append(")");
			    buffer.append(";\n");
			}
		}
		if (emitEnabled)
		    arrayref.setValue(buffer.toString());

		arrayref.setSum(IsSum);
		arrayref.setGhost(-100);
		return arrayref;
	}


	///////////////////////////////////////////////////////////////////////////////
	SymbolInfo arrayElement(SymbolInfo array, SymbolInfo element)
	{
		if (array==null || element==null)
			return null;
		// The index must be type 1; any other type throws FML_12.
		if (element.getDataType()!=1)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_12", new Object[]{DataTypeDef.toString(element.getDataType()), DataTypeDef.toString(1)})));

		int arr_type = array.getDataType();

		// Indexing a string gives a one-character substring: s[2] gives "(s).substring((int)(2),
		// (int)(2+1))", and the type stays 5.
		if (arr_type==5)
		{
		    if (emitEnabled)
				array.setValue("(" + valueOf(array) + ").substring((int)(" + valueOf(element) + "), (int)(" + valueOf(element) + "+1))");
		}
		else if (DataTypeDef.isArray(arr_type))
		{
			if (emitEnabled)
			{
				int mytype = arr_type - 11;//得到e中的类型故相减
				switch(mytype)
				{
					case 6:
						array.setValue("((" + DataTypeDef.typeClass[mytype] + ")" + valueOf(array) + "[(int)(" + valueOf(element) + ")]).getDate()");
						break;
					case 7:
						array.setValue("((" + DataTypeDef.typeClass[mytype] + ")" + valueOf(array) + "[(int)(" + valueOf(element) + ")]).getTime()");
						break;
					case 8:
						array.setValue("((" + DataTypeDef.typeClass[mytype] + ")" + valueOf(array) + "[(int)(" + valueOf(element) + ")]).getTimestamp()");
						break;
					default:
						array.setValue("((" +
							DataTypeDef.typeClass[mytype]+")"+
							valueOf(array) +
							"[(int)(" +
							valueOf(element)+
							")]).value");
				}//~switch
			}//~if (emitEnabled)
			// The result takes the element type, so it can be used as a scalar afterwards.
			array.setDataType(arr_type-11);
		}
		else
		    throw sneakyThrow(new Exception(JResource.getMessage("FML_13", DataTypeDef.toString(arr_type))));

		array.setSum(array.IsSum() && element.IsSum());
		array.setAttr(5);
	    return array;
	}


///////////////////////////////////////////////////////////////////////////////
	SymbolInfo slice(SymbolInfo array, SymbolInfo element1, SymbolInfo element2)
	{
		if (array==null || element1==null || element2==null)
			return null;

		// Both bounds must be type 1, or FML_15 is thrown.
		if (element1.getDataType()!=1 || element2.getDataType()!=1)
			throw sneakyThrow(new Exception(JResource.getMessage("FML_15", new Object[]{DataTypeDef.toString(element1.getDataType()), DataTypeDef.toString(element2.getDataType()), DataTypeDef.toString(1)})));
		int arr_type = array.getDataType();

		if (arr_type==5)
		{
		    // The upper bound is inclusive because of the +1: s[1..3] becomes substring(1, 4),
		    // which has three characters.
		    if (emitEnabled)
		        array.setValue("(" + valueOf(array) + ").substring((int)(" + valueOf(element1) + "), (int)(" + valueOf(element2) + "+1))");
		}
		else if (DataTypeDef.isArray(arr_type))
		{
			// Array slices go through the subary helper, and the array type is kept.
			if (emitEnabled)
			    array.setValue("subary(" + valueOf(array) + ", " +
						 				 valueOf(element1) + ", " +
						 				 valueOf(element2) +
										 ")");
		}//~elseif
		else
		    throw sneakyThrow(new Exception(JResource.getMessage("FML_14", DataTypeDef.toString(arr_type))));

	    array.setSum(array.IsSum() && element1.IsSum() & element2.IsSum());
		array.setAttr(5);
	    return array;
	}


public
	void CodeEnd()
	{
		if (!emitEnabled)
			return;
		// Writes the closing brace of the generated class and closes the writer, so this must be
		// the last emitting call.
		writer.println('}');
		writer.close();
	}


public
	void initGlobal(Vector statements)
	{
		buffer.setLength(0);
		int num = statements.size();
		// The guard block is only written when imports exist; each statement must carry its own
		// line end. Something is printed even when the list is empty.
		if (num > 0)
		{
			buffer.append(indent()).append("if (").append(formulaname).append("_globalinit)\n");
			buffer.append(indent()).append("{\n");
			tab++;
			buffer.append(indent()).append(formulaname).append("_globalinit = false;\n");
			for (int i=0; i<num; i++)
				buffer.append(indent()).append(statements.elementAt(i));
			tab--;
			buffer.append("\n////////////////////////////////////////\n");
			buffer.append(indent()).append("}\n");
		}
		writer.println(buffer.toString());
	}


public
	void loadDbField(Hashtable fields)
	{
		buffer.setLength(0);
		for (Enumeration e=fields.elements(); e.hasMoreElements();)
		{
			SymbolInfo symref = (SymbolInfo) e.nextElement();
			// Only symbols with ghost above 0 are loaded; they are also recorded in DbField so
			// that declareField can emit their field objects.
			if (symref.getGhost() > 0)
			{
				DbField.put(symref.getSymName(), symref);
				// Attr 7 symbols are read by name from the params map; every other loaded symbol
				// comes from its field object reading the current record.
				if (symref.getAttr() == 7)
				{
					buffer.append(indent()).append(TmpName(symref)).append(".setfoo((DbValue)params.get(\"")
						  .append(symref.getSymName()).append("\"));\n");
					continue;
				}
				buffer.append(indent()).append(TmpName(symref)).append(".setfoo(").append(FieldName(symref))
					  .append(".getDBField(rec));\n");
			}
		}
		writer.println(buffer.toString());
	}


public
	void exportStatements(Vector statements)
	{
		buffer.setLength(0);
		int num = statements.size();
		if (num > 0)
		{
			for (int i=0; i<num; i++)
				buffer.append(statements.elementAt(i));
			// The decrement undoes FormulaHeader's increment, and the brace closes the formula
			// method.
			tab--;
			buffer.append(indent()).append("}\n");
		}
		writer.println(buffer.toString());
	}


	public
	void declareAggDesc()
	{
		if (!emitEnabled)
			return;
		int num = aggdesc.size();
		AggDesc d;
		buffer.setLength(0);
		for (int i=0; i<num; i++)
		{
			d = (AggDesc)aggdesc.elementAt(i);
			// Each entry's position sets its name, so the indices used with aggValue must match
			// the order of entries in aggdesc.
			buffer.append(indent()).append("AggDesc ").append(AggDescName(i)).append(" = new AggDesc(\"")
				.append(d.fieldname).append("\", \"")
				.append(d.groupname).append("\", ")
				.append(d.aggCode).append(");\n");
		}
		writer.println(buffer.toString());
	}


	public
	void declareTempVar()
	{
	    if (!emitEnabled)
	        return;
		buffer.setLength(0);

		boolean bhaveTempVar=false;
		// Declares the per-type temporary table and opens the generated constructor, whose name is
		// the report class name.
		buffer.append("\tprivate DbValue[][] ")
			  .append("__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n\tpublic ")
			  .append(reportname)
			  .append("()\n\t{\n\t\t");
		// For each type code with slots, the code allocates an array of that type's class and
		// fills it with new instances. For example, maxtmpcnt[2] = 3 creates three objects for
		// __tmp__[2].
		for (int i=1; i<31; i++)
		{
			if (maxtmpcnt[i] > 0)
			{
				bhaveTempVar=true;
				buffer.append("\t\t").append("__tmp__[").append(i).append("] = new ")
					  .append(DataTypeDef.typeClass[i]).append('[').append(maxtmpcnt[i]).append("];\n");

				buffer.append("\t\tfor (int i=0; i<").append(maxtmpcnt[i]).append("; i++)\n\t\t\t")
					  .append("__tmp__[").append(i).append("][i] = new ")
					  .append(DataTypeDef.DataTypeToClass(i).getName()).append("();\n");
			}
		}
		buffer.append("}\n");
		if (!bhaveTempVar)
			buffer.insert(0,"//");
		writer.println(buffer.toString());
	}


	public
	void declareVar(Hashtable localTable)
	{
		buffer.setLength(0);

		Object symkey, symref;

		for (Enumeration e=localTable.keys(); e.hasMoreElements();)
		{
			symkey = e.nextElement();
			symref = localTable.get(symkey);

			// A String value marks an imported formula. The value is the class name, and the key
			// without its first character is the import name, so a private instance field named by
			// ImportObjName is declared.
			if (symref instanceof String)
			{ // imported formulas
			    buffer.append(indent()).append("private ").append((String) symref)
			          .append(" ").append(ImportObjName(((String)symkey).substring(1)))
			          .append(" = new ").append((String) symref).append("();\n");
			    continue;
			}

            SymbolInfo symbolref = (SymbolInfo)symref;
			int te_type  = symbolref.getDataType();
			int attr = symbolref.getAttr();
			String datatype = null;
			String varname = null;

			// Only attrs 3 and 4 are declared here; attr 10 is skipped silently, and other attrs
			// only raise a debug warning.
			switch (attr)
			{
				case 3:
				case 4:
					datatype = DataTypeDef.typeClass[te_type];
					varname = VarName(symbolref);
					break;

				case 10:
					break;
				default:
					if (JDebug.DEBUG)
					{
						JDebug.WARNING(new Exception());
					}
			}//~switch

			if (datatype == null || varname == null)
				continue;

		    // For example, local x of a type whose class is T in formula f gives "private T f_x =
		    // new T();".
		    buffer.append(indent()).append("private ").append(datatype).append(' ').append(varname)
			     .append(" = new ").append(datatype).append("();\n");
		}

		writer.println(buffer.toString());
	}


	public
	void schedule(Vector formulas)
	{
		if (!emitEnabled)
			return;
		buffer.setLength(0);
		// The generated dispatcher is synchronized, so at most one formula runs at a time on a
		// given generated object.
		buffer.append(indent()).append("public synchronized DbValue schedule(int fmlidx)\n").append(indent())
			  .append("{\n");
		tab++;
		buffer.append(indent()).append("switch(fmlidx)\n");
		buffer.append(indent()).append("{\n");
		int num = formulas.size();
		for (int i=0; i<num; i++)
		{
			JetRptFormula formula;
			// A HashVector holds keys, and each formula is looked up with get; a plain Vector
			// holds the formulas themselves.
			if (formulas instanceof HashVector)
				formula = (JetRptFormula) ((HashVector) formulas).get(formulas.elementAt(i));
			else
				formula = (JetRptFormula) formulas.elementAt(i);

			// Summaries and formulas that failed to parse get no case, so their index reaches the
			// default branch and throws.
			if (!(formula instanceof JetRptSummary) && formula.isparsedOK())
			{
				buffer.append(indent()).append("case ").append(i).append(":\n");
				tab++;
				// Records the case index so callers can run this formula through schedule(i). The
				// case calls the regulated name in upper case, which must be the name the
				// formula's method was generated with.
				formula.formulainfo.callee = i;
				buffer.append(indent()).append("return ").append(regulateName(formula.getName()).toUpperCase())
					  .append("();\n");
				tab--;
			}
		}
		buffer.append(indent()).append("default :\n");
		tab++;
		buffer.append(indent()).append("throw new Error(\"unknown formula\");\n");
		tab--;
		buffer.append(indent()).append("}\n}\n");
		writer.println(buffer.toString());
	}


	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable>
	RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred at each call site and the cast is erased, so the original checked
		// exception is thrown unchanged. The RuntimeException return type lets callers write
		// "throw sneakyThrow(...)", which tells the compiler that the branch ends there.
		throw (T) thrown;
	}
}
