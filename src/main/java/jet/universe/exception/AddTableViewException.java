package jet.universe.exception;

import jet.JResource;

/**
 * Error types: 0 some tables or views could not be added (the message lists them), 1 an invalid
 * table type mask, 2 no connection in the catalog.
 */
public class AddTableViewException extends java.lang.Exception
{
  public static final int ADD_FAILED = 0;
  public static final int INVALID_TYPE = 1;
  public static final int NO_CONNECTION = 2;

  private int iErrorType;

  public AddTableViewException(int iType)
  {
    this(iType, null);
  }

  public AddTableViewException(int iType, String strInfo)
  {
    super(JResource.getMessage("CAT_" + (78 + iType), strInfo == null ? "" : strInfo));
    iErrorType = iType;
  }

  public int getErrorType()
  {return iErrorType;}
}
