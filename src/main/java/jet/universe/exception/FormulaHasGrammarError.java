/*
 * Signals a grammar error in a named formula; toString returns only the CAT_74 message, without
 * the class-name prefix Throwable adds.
 */
package jet.universe.exception;

import jet.JResource;

public class FormulaHasGrammarError extends java.lang.Exception implements QueryEngineException
{
  private String strFormulaName;
  
  public String toString() {
  	return getMessage();  	
  }

  public FormulaHasGrammarError(String strName)
  {
    super(JResource.getMessage("CAT_74", strName));
    strFormulaName = strName;
  }
  
  public String getFormulaName()
  {return strFormulaName;}
  
}
