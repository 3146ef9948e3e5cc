/*
 * Writes an RTF destination group: an opening brace, the \* marker when isExt is set, the control
 * word for its name, a space, its own content from writeOwnRTF, and a closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

public class Dest extends Obj {
	public void toRTF(DataOutputStream f) throws IOException
	{
	    f.write((int)'{');
	    if(this.isExt)
	        f.writeBytes("\\*");
	    f.write((int)'\\');
	    f.writeBytes(this.getName());
	    f.write((int)' ');
	    this.writeOwnRTF(f);
	    f.write((int)'}');
	}	
}
