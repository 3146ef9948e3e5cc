/*
 * Implements Queriable over a universe working set. The three-argument constructor stores the
 * universe, working set and selections, then looks up the query named by the working set. The
 * formula, from, where, where-formula and parameter vectors are exposed directly, so callers see
 * and change the same objects. The other Queriable methods shown return null or do nothing.
 */
package jet.universe;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.datasource.JetDBEnvironment;
import jet.datasource.Queriable;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;

public class UDBQuery implements Queriable
{
	/**
	 * These vectors are created at declaration, so their getters return non-null even after the
	 * two-argument constructor, which sets none of the other fields.
	 */
	private Vector formulaColumns = new Vector(10);
	private Vector fromColumns = new Vector(10);
	private Vector parameters = new Vector(10);

	private Vector whereColumns = new Vector(10);
	private Vector whereFormulas = new Vector(10);
	private Vector sortColumns = new Vector(10);
	private Hashtable formulaMap = new Hashtable(10);
	private Hashtable aliases = new Hashtable(10);
	

	private JetUUniverse	  universe;
	private Vector 			  selectionVector;
	private JetUWorkingSet    workingSet;
	private JetUQuery		  query ;

	UDBQuery(JetUUniverse uni, JetUWorkingSet ws)
	{
	}

	UDBQuery(JetUUniverse uni, JetUWorkingSet ws, Vector vectSelections)
	{
		universe = uni;
		workingSet = ws;
		selectionVector = vectSelections;

		// The working set must be assigned before this line, because the query name comes from it.
		String queryName = workingSet.getQueryName();
        query = universe.GetQueryByResourceName( queryName );
		
		// Both init methods run after the query lookup, so they could rely on query being set.
		initFromColumns();
		initFormulaColumns();

	}

	public int[] checkInvalidName(Vector names)
	{
		return null;
	}

	public void close()
	{
	}

	public Vector getAllColumns()
	{
		return null;
	}

	public Vector getAllFromColumns()
	{
		return  null;
	}

	public Hashtable getAlias()
	{
		return null;
	}

	public DbColDesc getColDesc(String s )
	{
		return null;
	}

	/**
     *
	 * @return jet.datasource.JetDBEnvironment
	 */
	public JetDBEnvironment getDBEnv()
	{
		return null;
	}

	/**
     *
	 * @return jet.formula.FormulaQueue
	 */
	public FormulaQueue getFormulaQueue()
	{
		return  null;
	}

	/**
     *
	 * @return java.util.Vector
	 */
	public Vector getFormulaColumns()
	{
		return  formulaColumns;
	}

	public Vector getFromColumns()
	{
		return fromColumns;
	}

	public JetRptFormula getFormula(String formulaName)
	{
		return null;
	}

	/**
     *
	 * @return int
	 */
	public int getParameterCount()
	{
		// parameters is set at declaration and never reassigned here, so this normally returns its
		// size.
		if( parameters == null ) return 0;
		return parameters.size();
	}

	/**
     *
	 * @return java.util.Vector
	 */
	public Vector getParameterColumns()
	{
          return parameters;
	}
	
 	public JetRptParameter getParameter(String name)
	{
          return null;
	}


	/**
     *
	 * @return java.util.Vector
	 */
	public Vector getWhereColumns()
	{
		return whereColumns;
	}

	/**
     *
	 * @return java.util.Vector
	 */
	public Vector getWhereFormulas()
	{
		return whereFormulas;
	}

	/**
	 * 
	 * @return java.sql.ResultSet
	 */
	public ResultSet getResultSet()
	{
		return null;
	}
	
	/**
     *
	 * @return java.lang.String
	 */
	public String getSqlStatement()
	{
		return null;
	}


	private void initFromColumns()
	{
	
	}

	private void initFormulaColumns()
	{
	}

	public void setOrderBy(String orderby)
	{

	}

}
