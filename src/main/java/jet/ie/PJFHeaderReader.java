/*
 * Fills the header fields in stored order; background flag and color are read only from version
 * 12, otherwise defaults remain.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader{
	void read(PJFDataInput in) throws IOException{
		tag = new  byte[3];		
		in.read(tag);		
		version = in.readInt();
		
		revisionNo = in.readLong();
		headerLength = in.readInt();
		timeOfBuilt = in.readUTC();
		timeOfDataFetch = in.readUTC();
		ie = in.readBoolean();
		if( version >= 12){
			noBackground = in.readByte() != 0;
			background = in.readInt();
		}		
	}	
}
