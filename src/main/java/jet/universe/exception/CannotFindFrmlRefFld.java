/*
 * Signals a formula referring to a field that cannot be found; the CAT_69 message takes the field
 * first and the formula name second, reversing the constructor's order.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindFrmlRefFld extends java.lang.Exception implements QueryEngineException
{
  private String strInvalidRefField;
  private String strFormulaName;
  
  public String getFomulaName()
  {return strFormulaName;}

  public CannotFindFrmlRefFld(String strFrmlName,
      String strInvalidRef)
  {
    super(JResource.getMessage("CAT_69",
		                        new Object[]{ strInvalidRef,strFrmlName}));
    strInvalidRefField = strInvalidRef;
    strFormulaName = strFrmlName;
  }
  
  public String getInvalidRefField()
  {return strInvalidRefField;}
}
