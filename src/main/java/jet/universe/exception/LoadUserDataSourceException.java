/*
 * Reports failure to load a user data source class; the thrower's type code picks the resource
 * message and s fills it in.
 */
package jet.universe.exception;

import jet.JResource;

public class LoadUserDataSourceException extends java.lang.Exception implements QueryEngineException
{
  /**
   * UUDSEngine.createDbQuery passes codes 1 to 3 together with the class name it tried to load.
   */
  public final static int DRIVER_FORMAT_ERROR = 0;
  public final static int CLASS_NOT_FOUND = 1;
  public final static int INSTANTIATION = 2;
  public final static int ILLEGALACCESS = 3;
  public final static int CLASSCAST = 4;

  protected int iType;
  protected String strMsg;  

  public LoadUserDataSourceException(int iType, String s)
  {    
    this.iType = iType;
    strMsg = s;
  }
  
  public String getMessage() 
  {    
    String msg = "";
    // A code outside 0 to 4 yields an empty message.
    switch(iType) {
	case DRIVER_FORMAT_ERROR :
		msg = JResource.getMessage("CAT_DSDRV_EXCP_1",strMsg);
		break;
	case CLASS_NOT_FOUND :
		msg = JResource.getMessage("CAT_DSDRV_EXCP_2",strMsg);
		break;
	case INSTANTIATION :
		msg = JResource.getMessage("CAT_DSDRV_EXCP_3",strMsg);
		break;
	case ILLEGALACCESS :
		msg = JResource.getMessage("CAT_DSDRV_EXCP_4",strMsg);
		break;
	case CLASSCAST :
		msg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);
		break;
    }	
    return msg;
  }
}
