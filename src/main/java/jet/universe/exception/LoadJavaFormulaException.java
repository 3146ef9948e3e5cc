package jet.universe.exception;

import jet.JResource;

/**
 * The compiled formula class of a catalog could not be loaded. Type 2: the formula file could not
 * be generated.
 */
public class LoadJavaFormulaException extends java.lang.Exception
{
  private int iType;

  public LoadJavaFormulaException(int iType)
  {
    super(JResource.getMessage("CAT_FML_EXCP_" + iType));
    this.iType = iType;
  }

  public int getType()
  {return iType;}
}
