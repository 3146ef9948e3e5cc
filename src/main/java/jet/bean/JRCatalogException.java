/*
 * Checked exception for catalog operations that carries an integer code and an optional detail
 * string. The code picks a fixed English message from a static table, and getMessage joins that
 * message with the detail in parentheses. The public constants are the valid codes, and each
 * equals its message's index in the table.
 */
package jet.bean;

public class JRCatalogException extends java.lang.Exception {

  /**
   * Indexed directly by error code, so this order must match the constants below. A new message is
   * appended here and given the next code.
   */
  protected static String[] strMessages = new String[] {
    "System initialize failed.",
    "The catalog name is null.",
    "Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.",
    "Cannot open the catalog file.",
    "Save catalog failed.",
    "No catalog loaded.",
    "The name of the where portion is invalid or already exists.",
    "The specified where portion doesn't exist.",
    "A catalog can contains only one connection.",
    "The name of the connection is invalid or already exists.",
    "Connection failure.",
    "The name of the file query (customer SQL) is invalid or already exists.",
    "Cannot create the file query.",
    "There is no connection in the catalog.",
    "The specified file query doesn't exist.",
    "Unknown Error",
    "Invalid User ID or Password",
    "Only Tables or Views can be added into catalog.",
    "Close connection failure."
  };

  public final static int SYSTEM_INITIALIZE_ERROR = 0;
  public final static int CAT_NAME_ERROR = 1;
  public final static int CREATE_CAT_ERROR = 2;
  public final static int LOAD_CAT_ERROR = 3;
  public final static int SAVE_CAT_ERROR = 4;
  public final static int NO_CAT_ERROR = 5;

  public final static int WHEREPORTION_NAME_ERROR = 6;
  public final static int WHERE_PORTION_NOT_EXISTS = 7;

  public final static int ONE_CONNECTION = 8;
  public final static int CONNECTION_NAME_ERROR = 9;
  public final static int CONNECTION_FAILURE_ERROR = 10;

  public final static int FILEQUERY_NAME_ERROR = 11;
  public final static int CREATE_FILEQUERY_FAILED = 12;
  public final static int NO_CONNECTION_ERROR = 13;
  public final static int FILEQUERY_NOT_EXISTS = 14;

  public final static int UNKNOWN_ERROR = 15;
  public final static int INVALID_USERINFO = 16;
  public final static int INVALID_TABLETYPE = 17;
  public final static int CLOSE_CONNECTION_ERROR = 18;

  protected int iErrorCode;
  /**
   * Empty by default, so the one-argument constructor gives a message ending in "()". Passing a
   * null detail to the two-argument constructor gives "(null)" instead.
   */
  protected String strDetail = "";

  /**
   * The code is not checked here; a bad value only fails later, when a message is looked up.
   */
  public JRCatalogException( int errorCode ) {
    this.iErrorCode = errorCode;
  }

  public JRCatalogException( int errorCode, String detail ) {
    this(errorCode);
    this.strDetail = detail;
  }

  public int getErrorCode() {
    return this.iErrorCode;
  }

  /**
   * Example: new JRCatalogException(NO_CAT_ERROR, "x") yields "No catalog loaded." then a newline
   * and "(x)".
   */
  public String getMessage() {
    return getErrorMessage() + "\n("+getErrorDetail()+")";
  }

  public String getErrorMessage() {
    return getErrorMessage(this.iErrorCode);
  }

  /**
   * Any code outside 0 to 18 throws ArrayIndexOutOfBoundsException here, and so also from
   * getMessage and getErrorMessage.
   */
  protected static String getErrorMessage( int errorCode ) {
    return strMessages[errorCode];
  }

  public String getErrorDetail() {
    return this.strDetail;
  }

}
