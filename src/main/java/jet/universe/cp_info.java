/*
 * Reads one constant-pool entry from a Java class-file stream: a tag byte, then a payload whose
 * shape depends on the tag. Integer, float, long, double and UTF-8 entries keep a boxed value,
 * Class and String keep one pool index, and reference and NameAndType entries keep two. Each typed
 * getter casts value, so calling one that does not match the loaded tag throws ClassCastException.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

/////////////////////////////////////////////////////////////////////////////////////////////
// Helper class
//
class cp_info 
{
    private int tag;
    int index0,index1;
    Object value;
    
    /////////////////////////////////////////////////////////////////
    // Constant Define
    //
    	public static final int CONSTANT_Utf8 = 1;
	public static final int CONSTANT_Integer = 3;
	public static final int CONSTANT_Float = 4;
	public static final int CONSTANT_Long = 5;
	public static final int CONSTANT_Double = 6;
	public static final int CONSTANT_Class = 7;
	public static final int CONSTANT_String = 8;
	public static final int CONSTANT_Fieldref = 9;
	public static final int CONSTANT_Methodref = 10;
	public static final int CONSTANT_InterfaceMethodref = 11;
	public static final int CONSTANT_NameAndType = 12;

    ////////////////////////////////////////////////////////////////
    // Member Functions
    //
    public int getInt()
    {
        // Valid only after loading a CONSTANT_Integer entry; before any load, value is null and
        // this throws NullPointerException.
        return ((Integer)value).intValue();
    }
    
    public int getTag()
    {
        return tag;
    }
    
    public int getIndex0()
    {
        return index0;
    }
    
    public String getUTF()
    {
        return (String)value;
    }
    
    public float getFloat()
    {
        return ((Float)value).floatValue();
    }
  
    public cp_info()
    {
        super();
    }
    
    public void load(DataInputStream d)
        throws IOException
    {
        // The tag is read as a single unsigned byte, in the range 0 to 255.
        tag = d.readUnsignedByte();
        switch( tag )
        {
        	case CONSTANT_Utf8:
        		// readUTF reads the two-byte length prefix and modified UTF-8 bytes that the
        		// class-file format uses for this entry.
        		String s = d.readUTF();
        		value = s;
            	break;

		case CONSTANT_Integer:
			value = new Integer(d.readInt());
			break;
		case CONSTANT_Float:	
			value = new Float(d.readFloat());
			break;
		case CONSTANT_Long:
			// In the class-file format, a Long or Double entry takes two pool slots, but load
			// reads only one entry, so a caller walking the pool has to skip the next index
			// itself.
			value = new Long(d.readLong());
			break;
		case CONSTANT_Double:	
			value = new Double(d.readDouble());
			break;
		
		case CONSTANT_Class:
		case CONSTANT_String:
			// Pool indexes are unsigned 16-bit values, from 0 to 65535.
			index0 = d.readUnsignedShort();
            		break;
            	case CONSTANT_Fieldref:
		case CONSTANT_Methodref:
		case CONSTANT_InterfaceMethodref:
		case CONSTANT_NameAndType:
			// For field, method and interface-method references, index0 is the class entry and
			// index1 the NameAndType entry; for NameAndType, they are the name and the descriptor.
			index0 = d.readUnsignedShort();
			index1 = d.readUnsignedShort();
			break;
		default:
		    // Any tag not listed, such as 2, fails the load with the tag value in the message.
		    throw new IOException("bad tag:" + tag );
        }
    }
    
    public int getIndex1()
    {
        return index1;
    }
    
    public long getLong()
    {
        return ((Long)value).longValue();
    }
    
    public double getDouble()
    {
        return ((Double)value).doubleValue();
    }
}
