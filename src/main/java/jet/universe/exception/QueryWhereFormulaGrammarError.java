/*
 * A query-engine exception that keeps the query's name and takes its message from a resource text
 * filled in with that name.
 */
package jet.universe.exception;

import jet.JResource;

public class QueryWhereFormulaGrammarError extends java.lang.Exception implements QueryEngineException
{
  private String strQueryName;

  public String toString() {
    return getMessage();
  }

  public QueryWhereFormulaGrammarError(String strName)
  {
    super(JResource.getMessage("CAT_68", strName));
    strQueryName = strName;
  }

  public String getQueryName()
  {return strQueryName;}
}
