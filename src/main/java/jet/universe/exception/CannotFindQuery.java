/*
 * Exception that carries a query name, formats it into resource message CAT_71 and returns it
 * unchanged from getQueryName.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindQuery extends java.lang.Exception implements QueryEngineException
{
  private String strQueryName;

  public CannotFindQuery(String strName)
  {
    super(JResource.getMessage("CAT_71", strName));
    strQueryName = strName;
  }

  public String getQueryName()
  {return strQueryName;}
}
