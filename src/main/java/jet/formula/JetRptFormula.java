/*
 * Holds one report formula's name and expression text, parses that text into a FormulaInfo, and
 * runs the compiled code through a JavaFormula. parseFormula hands itself and a FormulatoJava to a
 * new formula parser. The parsing and parseDone flags stop a second parse while one is running and
 * skip parses once one has succeeded. Execution calls schedule with formulainfo.callee, either
 * storing the result into the record's matching cell (exec) or returning it (execSpec,
 * execConstFML). Lookups of other formulas, parameter types, database column types and the global
 * variable table are delegated to the FormulaContainer set by the constructor or setDataSource.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetColumn;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;

/**
* 报表中所使用的公式定义信息<br>
*/
public class JetRptFormula extends JetColumn
{

	public static final int NOGUI = -1;
	public static final int DETAIL = 1;
	public static final int BEFORGROUP = 2;
	public static final int AFTERGROUP = 3;

	public JetString name                = new JetString( this, "Name");
	public JetString expr                = new JetString( this, "Expression");

	public FormulaInfo formulainfo;

	public int GUIinfo = NOGUI;
	public String expectGroup ;

	public int    pass  = NOGUI;
	FormulaContainer container = null;
	String brokeGroup = null;
	boolean parseDone = false;
	boolean parsing = false;//开始parse的时候,置为true,
	//parse结束后置为false.
	FormulatoJava javaFormula;

	public static String executingformula = null;

	public Vector getRefFormuFld()
	{
		return formulainfo.refFormula;
	}

	/**
	 * 返回FormulaInfo对象
	 * @return FormulaInfo
	 */
	public FormulaInfo getFormulaInfo( FormulatoJava xx) throws FormulaSyntaxErrorException
	{
		// Parsing happens lazily here, but parseFormula returns at once while parseDone is true,
		// so a new parse after an edit relies on setExpression having cleared that flag.
		if (formulainfo == null || (! formulainfo.parseOK))
			parseFormula( xx);
		return formulainfo;
	}

	public void setFormulaInfo( FormulaInfo fi)
	{
		formulainfo = fi;
	}
	public void setParseStatus( boolean flag)
	{
		// Clears parsing too, so it also ends any in-progress marker left by an earlier parse.
		parseDone = flag;
		parsing = false;
	}
	public void setDataSource( FormulaContainer xx)
	{
		container = xx;
	}

	/**
	* Throws non-null Exception if formulainfo.root is null,<p>
	* which means formulainfo couldn't be translated into sql statement.
	*
	* If the formulainfo could be tranlsated into the sql statement ,
	* return the sqlwnode contained in formulainfo directly
	*/
	public SqlwNode getSqlWhere() throws Exception
	{
		if (formulainfo.root == null)
			throw new Exception("cannot be translated into sql statement");
		return formulainfo.root;
	}

	public void exec( JavaFormula jf)
	{
		DbValue dbv;
		try
		{
			// Looks the cell up by descriptor first; any exception falls back to a lookup by
			// formula name, and the found cell's column index is copied into colDesc so the next
			// descriptor lookup can match.
			dbv = jf.rec.getCell( colDesc);
		}
		catch (Exception e)
		{
			dbv = jf.rec.getCell( name.get());
			// keep the column index in step with the record's cell
			colDesc.setColIndex( dbv.getColDesc().getColIndex());
		}
		try
		{
			// Arithmetic errors become FML_36, and index or number-format errors become FML_37,
			// each naming this formula; any other runtime exception passes through unchanged.
			dbv.set( jf.schedule( formulainfo.callee));
		}
		catch (ArithmeticException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
		catch(NumberFormatException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
	}


	public boolean isConstant()
	{
		if (formulainfo.formulatype.getAttr() != 9)
			return false;
		else
			return true;
	}

	public String getBrokeGroup()
	{
		return brokeGroup;
	}

	public boolean isNextPrev()
	{
		return formulainfo.isNextPrev();
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object) do
	 * not use this name comparison.
	 */
	public boolean equals( JetRptFormula jr)
	{
		return getName().equals( jr.getName());
	}

	public Vector getRefDbFld()
	{
		return formulainfo.refDBfield;
	}

	public Vector getRefParamFld()
	{
		return formulainfo.refParameter;
	}

	public String getPrefix()
	{
		return  "formula";
	}

	public String getName()
	{
		return name.get();
	}


	public void setName( String name)
	{
		this.name.set( name);
	}

	public boolean isparsedOK()
	{
		if (formulainfo == null)
			return false;
		return formulainfo.parseOK;
	}

	public boolean isGroupBy( String fieldName)
	{
		// The argument is upper-cased before lookup, so it matches only entries stored in upper
		// case.
		return formulainfo.GroupbyNames.contains( fieldName.toUpperCase() );
	}


	public boolean isGroupBy()
	{
		if (formulainfo.GroupbyNames.size() == 0)
			return false;
		else
			return true;
	}



	//for debug

	public String expectedvalue = null;

	public void execMe( JavaFormula jf)
	{
		try
		{
			DbValue result;
			result = jf.schedule( formulainfo.callee);

			// Compares the result's string form to expectedvalue ignoring case; a mismatch is
			// printed, and exceptions are swallowed, logged only when debugging is on.
			if (! result.toString().equalsIgnoreCase( expectedvalue))
			{
				System.out.println("FORMULA " + getName() + " ERROR!!!  result=" + result.toString() + "; expected=" + expectedvalue);
			}
		}
		catch (Exception e)
		{
			if( JDebug.DEBUG )
				JDebug.WARNING( e );
		}
	}

	public boolean isGlobal()
	{
		return formulainfo.isGlobal;
	}

	public JetRptFormula()
	{
		super();
	}

	public JetRptFormula(String aName, String aExpr,
						 FormulaContainer aContainer,
						 FormulaInfo aFormulaInfo)
	{
		this( aName, aExpr, aContainer);
		// The supplied FormulaInfo is stored without parsing, and parseDone stays false.
		formulainfo = aFormulaInfo;
	}

	public JetRptFormula(String aName, String aExpr,
						 FormulaContainer aContainer)
	{
		super();
		name.set( aName);
		expr.set( aExpr);
		container = aContainer;
	}


	public JetRptFormula getFormula( String s) throws Exception
	{
		return  container.getFormula( s);
	}
	public SymbolInfo getParameterInfo( String name)
	{
		return container.getParameterType( name);
	}

	public void parseFormula( FormulatoJava ft) throws FormulaSyntaxErrorException
	{
		//if a formula has been parsed ,do not parse it again
		if (parseDone)
			return ;
		// A call that comes in while this object's own parse is still running throws FML_38
		// instead of starting a nested parse.
		if (parsing)
			throw new FormulaSyntaxErrorException(getName(),JResource.getMessage("FML_38",getName()));
		javaFormula = ft;

		try
		{
			formula oneParser = new formula( this, ft);
			// Set after the parser is built and just before parse runs, so only calls made during
			// the parse itself see it.
			parsing = true;
			formulainfo = oneParser.parse( expr.get());
			parseDone = true;
			parsing = false;
			// parseOK mirrors parseDone; getFormulaInfo and isparsedOK read it.
			formulainfo.parseOK = parseDone;
			javaFormula = null;
		}
		catch (FormulaSyntaxErrorException ex)
		{
			// Both flags are reset so a later call can try again, and javaFormula is cleared on
			// both paths, so the FormulatoJava is held only while a parse runs.
			parseDone = false;
			parsing = false;
			javaFormula = null;
			throw ex ;
		}
	}

	/**
	 * 如果当前公式为Sum类型时，
	 * 该方法返回true
	 * @return boolean
	 */
	public boolean isSumFormula()
	{
		return formulainfo.formulatype.IsSum();
	}

	public String getFullName( boolean b)
	{
		return name.get();
	}

	public DbValue execSpec( JavaFormula jf)
	{
		DbValue result = null;
		try
		{
			result = jf.schedule( formulainfo.callee);
		}
		catch (ArithmeticException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
		catch(NumberFormatException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
		return result;
	}

	public Vector getGroupByVector()
	{
		return formulainfo.GroupbyNames;
	}

	DbColDesc colDesc = null;

	public DbColDesc getColDesc()
	{
		// Built once from the formula type and then cached; later changes to the expression do not
		// rebuild it.
		if (colDesc == null)
		{
			colDesc = DataTypeDef.toDbColDesc( formulainfo.formulatype.getDataType(),
					 formulainfo.formulatype.getPrecise(),
					 formulainfo.formulatype.getScale());
			colDesc.setColName( getName());
		}
		return colDesc;
	}

	public String getExpression()
	{
		return expr.get();
	}

	public void setExpression( String exp)
	{
		expr.set( exp);
		// Clearing the flags makes the next parseFormula call parse the new text instead of
		// returning early.
		parseDone = false;
		parsing = false;
	}

	public boolean useSysVars()
	{
		return formulainfo.isSysVar();
	}

	/**
	* get Db inforamtion for formula ,
	*/
	public SymbolInfo getDbFieldInfo( String s) throws Exception
	{
		DbColDesc col = container.getDbSQLType( s);
		int typeFml = DataTypeDef.SqlToFml( col.getSqlType(), col.isCurrency());
		// Only the name and the type converted from the column's SQL type vary; every other
		// SymbolInfo argument is fixed.
		return new SymbolInfo( s, null, typeFml, -1, 2, -1, false);
	}

	public DbValue execConstFML( JavaFormula jf)
	{
		try
		{
			return jf.schedule(formulainfo.callee);
		}
		catch (ArithmeticException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
		catch(NumberFormatException e)
		{
			throw new RuntimeException(JResource.getMessage("FML_37",getName()));
		}
	}

	public VarsTable getGVarTable()
	{
		try
		{
			// Any failure from the container yields null, so callers must handle a null table.
			return container.getGVarTable();
		}
		catch (Exception ex)
		{
			return null;
		}
	}

}
