/*
 * Signals a parameter without a value; the CAT_92 message and the parameter name are fixed at
 * construction.
 */
package jet.universe.exception;

import jet.JResource;

public class ParameterNotResolved extends java.lang.Exception implements QueryEngineException
{
  private String parameterName;
  
  public ParameterNotResolved(String strParamName)
  {
	    super(JResource.getMessage("CAT_92", strParamName));
	    parameterName = strParamName;  
  }

  public String getParameterName()
  {return parameterName;}  
}
