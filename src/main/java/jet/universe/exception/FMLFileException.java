/*
 * Reports a formula file error whose message is built from CAT_FML_EXCP_4 on every getMessage
 * call.
 */
package jet.universe.exception;

import jet.JResource;

public class FMLFileException extends java.lang.Exception    
{
	private String strFileName;

	public FMLFileException(String sFileName)
	{	    
		strFileName = sFileName;
	}

	public String getMessage()
	{
		return JResource.getMessage("CAT_FML_EXCP_4",strFileName); 
	}    
}
