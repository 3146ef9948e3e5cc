package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;

/**
 * A query as the report sees it: its SQL text, the column lists it is built from, formulas,
 * parameters and the result set. Parameters, formulas and column descriptions are looked up by
 * name. checkInvalidName reports positions in the list it is given, not column names. close()
 * frees shared resources such as JDBC connections.
 */
public interface Queriable {
	/**
	 * Closes shared resources such as JDBC connections.
	 */
	public void close();

	/**
	 * Gets the SQL statement which will be executed.
	 */
	public String getSqlStatement();

	/**
	 * Gets the calculation formula with the specified name.
	 * @param name Name of the  calculation formula to be got.
	 */       
	public JetRptFormula getFormula(String name);

	/**
	 * check from list of columns for duplication or invalid column names
	 * @return an array of integers. Each integer specifies the index of a invalid/duplicate column name in the fromColumnList
	 */
	public int[] checkInvalidName(Vector fromColumnList);

	/**
	 * Gets the formula columns
	 */
	public Vector getFormulaColumns();
	/**
	 * Gets all from columns
	 */
	public Vector getAllFromColumns();
	/** 
	 * Gets formula queue
	 */
	public FormulaQueue getFormulaQueue();

	/**
	 * @return The count of parameters
	 */
	public int getParameterCount();
	/**
	 * denotes the ResultSet Object
	 */
	public ResultSet getResultSet();

	/**
	 * denotes the DbEnvironment
	 */
	public JetDBEnvironment getDBEnv();
	/**
	 * Sets orderby condition
	 * @param orderby the order by condition
	 */
	public void setOrderBy(String orderby);

	/**
	 * @return returns all from columns
	 */
	public Vector getFromColumns();

	/**
	 * denotes the list of parameter columns
	 */
	public Vector getParameterColumns();

	/**
	 * denotes all column in sql statement Object
	 */
	public Vector getAllColumns();

	/**
	 * denotes the Alias Object
	 */
	public Hashtable getAlias();

	/**
	 * @param columnName The name of column
	 * @return The JetRptParameter object with the specified name.
	 */
	public JetRptParameter getParameter(String columnName);
	/**
	 * @return The list of where columns
	 */
	public Vector getWhereColumns();
	/**
	 * @return The list of where formula
	 */
	public Vector getWhereFormulas();

	/**
	 * @param colName The name of the column
	 * @return The DbColDesc object with the specified name.
	 */
	public DbColDesc getColDesc(String colName);    

}
