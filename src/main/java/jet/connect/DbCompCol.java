/*
 * Pairs a name with an expression string; both are fixed at construction and only read afterwards.
 */
package jet.connect;

public class DbCompCol {
	private String name = null;
	private String expression = null;
	
	public DbCompCol(String _name, String _expression)
	{
		name = _name;
		expression = _expression;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getExpression()
	{
		return expression;
	}

}
