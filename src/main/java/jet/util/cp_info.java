package jet.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One constant-pool entry of a Java class file. Tags follow the JVM class-file format.
 */
class cp_info {
	private int tag;
	int index0, index1;
	Object value;

	public final static int CONSTANT_Utf8 = 1;

	public final static int CONSTANT_Integer = 3;

	public final static int CONSTANT_Float = 4;

	public final static int CONSTANT_Long = 5;

	public final static int CONSTANT_Double = 6;

	public final static int CONSTANT_Class = 7;

	public final static int CONSTANT_String = 8;

	public final static int CONSTANT_Fieldref = 9;

	public final static int CONSTANT_Methodref = 10;

	public final static int CONSTANT_InterfaceMethodref = 11;

	public final static int CONSTANT_NameAndType = 12;

	public cp_info() {
	}

	/**
	 * The getters cast value and throw ClassCastException when the tag stored something else.
	 * Index getters return 0 for tags that set no index.
	 */
	public int getInt() {
		return ((Integer) value).intValue();
	}

	public int getTag() {
		return tag;
	}

	public int getIndex0() {
		return index0;
	}

	public String getUTF() {
		return (String) value;
	}

	public float getFloat() {
		return ((Float) value).floatValue();
	}

	public void load(DataInputStream in) throws IOException {
		tag = in.readUnsignedByte();
		// The tag decides how many bytes follow. An unknown tag throws because the entry's length,
		// and so the rest of the pool, cannot be read.
		switch (tag) {

		// Utf8 String
		case CONSTANT_Utf8:
			// readUTF reads a 2-byte length and then modified UTF-8, matching the class-file Utf8
			// layout.
			value = in.readUTF();
			break;

		// 4 byte values
		case CONSTANT_Integer:
			value = new Integer(in.readInt());
			break;
		case CONSTANT_Float:
			value = new Float(in.readFloat());
			break;

		// 8 byte values
		case CONSTANT_Long:
			// In the class-file format Long and Double take two pool slots. This reads one entry,
			// so the caller must skip the following index.
			value = new Long(in.readLong());
			break;
		case CONSTANT_Double:
			value = new Double(in.readDouble());
			break;

		// These take a single 2-byte value
		case CONSTANT_Class:
		case CONSTANT_String:
			index0 = in.readUnsignedShort();
			break;

		// Have to read 2 two-byte values
		case CONSTANT_Fieldref:
		case CONSTANT_Methodref:
		case CONSTANT_InterfaceMethodref:
		case CONSTANT_NameAndType:
			// For member refs index0 is the class and index1 the name-and-type. For NameAndType
			// they are the name and descriptor.
			index0 = in.readUnsignedShort();
			index1 = in.readUnsignedShort();
			break;

		// Tags of newer class files, read only to get past them: MethodType, Module and
		// Package take one index, MethodHandle a kind byte and an index, Dynamic and
		// InvokeDynamic two indexes.
		case 16:
		case 19:
		case 20:
			index0 = in.readUnsignedShort();
			break;
		case 15:
			index0 = in.readUnsignedByte();
			index1 = in.readUnsignedShort();
			break;
		case 17:
		case 18:
			index0 = in.readUnsignedShort();
			index1 = in.readUnsignedShort();
			break;

		// Unknown tag
		default:
			throw new IOException("bad tag:" + tag);

		}
	}

	public int getIndex1() {
		return index1;
	}

	public long getLong() {
		return ((Long) value).longValue();
	}

	public double getDouble() {
		return ((Double) value).doubleValue();
	}
}
