/*
 * Raised when a field is not part of a query, as UUDSEngine does for fields of another data
 * source; the CAT_72 message puts the field name before the query name.
 */
package jet.universe.exception;

import jet.JResource;

public class FldNotFoundInQuery extends java.lang.Exception implements QueryEngineException
{
  private String strQueryName;
  private String strFldName;
  
  public FldNotFoundInQuery(String strQueryName,
    String strFldName)
  {
    super(JResource.getMessage("CAT_72",
      new Object[] {strFldName, strQueryName}));
    this.strQueryName = strQueryName;
    this.strFldName = strFldName;
  }
  
  public String getQuery()
  {return strQueryName;}
  
  public String getField()
  {return strFldName;}
  
}
