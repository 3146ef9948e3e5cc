/*
 * Default header values for a newly written PJF file, with both timestamps taken at construction.
 */
package jet.ie;

public class PJFHeader{  
	byte[]	tag 		= PJFAux.PJF_TAG; // length is 3		
	int version 			= PJFAux.PJF_VER_NO;		
	long	revisionNo 		= 1311768467294899695L;		
	int headerLength 		= 4386;
	long timeOfBuilt 		= System.currentTimeMillis();
	long timeOfDataFetch 	= System.currentTimeMillis();
	
	boolean ie;
	
	boolean noBackground = true;
	int background;
		
}
