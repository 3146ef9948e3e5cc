/*
 * Collects several invalid entities, each with a type code, and reports them together in one
 * message.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends java.lang.Exception implements QueryEngineException
{
  public static final short CANNOT_BE_FOUND = 1;
  public static final short INVALID_FORMULA = 2;
  public static final short INVALID_DBFIELD = 3;

  private java.util.Hashtable htInvalidEntity = null;

  public String toString() {
    return getMessage();   
  }

  public Hashtable getInvalidEntities()
  {
    return htInvalidEntity;
  }

  /**
   * Appends one localized text per entity chosen by its type, joined by a semicolon and line break
   * and ending with a period, so two entries give "textA;" then "textB.". Hashtable order decides
   * the sequence, and an unknown type adds only the separator.
   */
  public String getMessage()
  {
    String info = "";
    Enumeration eKeys = htInvalidEntity.keys();    
    while(eKeys.hasMoreElements())
    {
      String strEntityName = (String)eKeys.nextElement();
      short nType = ((Integer)htInvalidEntity.get(strEntityName)).shortValue();
      if(nType == CANNOT_BE_FOUND)
        info += JResource.getMessage("CAT_75",strEntityName);
      else if(nType == INVALID_FORMULA)
        info += JResource.getMessage("CAT_74",strEntityName);
      else if(nType == INVALID_DBFIELD)
        info += JResource.getMessage("CAT_76",strEntityName);
      if(eKeys.hasMoreElements())
        info += ";\n";
      else
        info += '.';        
    }
    return info;
  }

  /**
   * The table is created on first use; adding a name again replaces its type, stored as an Integer
   * and read back as a short.
   */
  public void addInvalidEntity(String strEntityName, short nType)
  {
    if(htInvalidEntity == null)
      htInvalidEntity = new Hashtable(1);
    htInvalidEntity.put(strEntityName, new Integer(nType));
  }
}
