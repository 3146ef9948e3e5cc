package jet.universe.dsdriver;

import jet.JResource;

/**
 * A data-source driver line or URL is malformed. Types: 0 no "scheme:/" part, 1 an invalid class
 * name (given in the second argument), 2 no class name.
 */
public class UDSDriverFormatException extends java.lang.Exception
{
  public final static int NO_SCHEME = 0;
  public final static int INVALID_CLASS_NAME = 1;
  public final static int NO_CLASS_NAME = 2;

  protected int iType;

  public UDSDriverFormatException(int iType, String s)
  {
    super(JResource.getMessage("CAT_DSDRV_EXCP_" + (7 + iType), s));
    this.iType = iType;
  }

  public int getType()
  {return iType;}
}
