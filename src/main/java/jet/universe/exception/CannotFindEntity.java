/*
 * Exception that carries an entity name, formats it into resource message CAT_70 and returns it
 * unchanged from getEntityName.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindEntity extends java.lang.Exception implements QueryEngineException
{
  private String strEntityName;

  public CannotFindEntity(String strName)
  {
    super(JResource.getMessage("CAT_70", strName));
    strEntityName = strName;
  }

  public String getEntityName()
  {return strEntityName;}
}
