package jet.universe.exception;

import jet.JResource;

/**
 * An error in the document (report) tree. Type 1: the path is not an absolute folder path, or a
 * report stands where a folder is expected.
 */
public class DocException extends java.lang.Exception
{
  public static final int INVALID_PATH = 1;

  private int iType;
  private String strPath;

  public DocException(int iType, String strPath)
  {
    super(JResource.getMessage("CAT_DOC_EXCP_" + iType, strPath));
    this.iType = iType;
    this.strPath = strPath;
  }

  public int getType()
  {return iType;}

  public String getPath()
  {return strPath;}
}
