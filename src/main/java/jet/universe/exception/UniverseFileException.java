/*
 * Describes a failure to read a universe file, with a type code selecting the message; the two
 * longer constructors chain to the two-argument one and add version details.
 */
package jet.universe.exception;

import jet.JResource;

public class UniverseFileException extends java.lang.Exception
{
	public static final int FORMAT_ERR = 1;
	public static final int VERSION_MISMATCH = 2;
	public static final int VERSION_NUM_MISMATCH = 3; 

	private String fileName;   
	protected int iType;
	protected String strCatalogVersion;
	protected String strApplicationVersion;
	
	protected int iCatalogVersionNumber;
	protected int iApplicationVersionNumber;

	public UniverseFileException(String s, int iType, String catalogVersion, 
		String applicationVersion)
	{    
	  this(s,iType);
	  strCatalogVersion = catalogVersion;
	  strApplicationVersion = applicationVersion;
	}

	public UniverseFileException(String fileName, int iType, 
	 int iCatalogVersionNumber, int iApplicationVersionNumber)
	{
	  this(fileName,iType);
	  this.iCatalogVersionNumber = iCatalogVersionNumber;
	  this.iApplicationVersionNumber = iApplicationVersionNumber;		 
	}
   
	public UniverseFileException(String sFileName, int iType)
	{
	  this.iType = iType;	
	  fileName = sFileName;
	}

	public String getMessage()
	{
	  String msg = "";
	  // Only VERSION_NUM_MISMATCH uses extra data, the two version numbers, which stay 0 unless
	  // the int constructor set them; an unknown type gives an empty message.
	  switch(iType) {
		case FORMAT_ERR :
			msg = JResource.getMessage("CAT_FILE_EXCP_1",fileName); 
			break;
		case VERSION_MISMATCH :
			msg = JResource.getMessage("CAT_FILE_EXCP_2",fileName);			
			break;
		case VERSION_NUM_MISMATCH :
			msg = JResource.getMessage("CAT_FILE_EXCP_3",
			 new Object[]{fileName,String.valueOf(iCatalogVersionNumber),
			 String.valueOf(iApplicationVersionNumber)});
			break;
	  }		 
	  return msg;
	}    
}
