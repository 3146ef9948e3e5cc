/*
 * Carries only the field that broke a sub-link; no message is passed up, so getMessage returns
 * null.
 */
package jet.universe.exception;

public class SubLinkError extends java.lang.Exception implements QueryEngineException
{ 
  private String invalidFldName;
  
  public SubLinkError(String strInvalidFld)
  {    
    invalidFldName = strInvalidFld;
  }
  
  public String getInvalidFldName()
  {return invalidFldName;}  
}
