/*
 * Generic property holding any object plus the class name of a PropertyEditor. toByteArray and
 * setByteArray use Java object streams in one fixed order: the editor name as UTF, a boolean null
 * marker, then the object only when present. getEditor creates the editor class by reflection.
 */
package jet.controls;

import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JetCustomerProperty extends JetProperty implements BytedProperty {
	String editor;

public void set(String v)
	{ this.value = v; }
/**
 * A null value reads as an empty string.
 */
public String get()
	{ if (value==null) return ""; else return value.toString(); }
public void setValue(Object value)
	{ this.value = value; }
public Object getValue()
	{ return this.value; }
public String toString()
	{ return get(); }

public JetCustomerProperty()
	{ super(); }
	
public JetCustomerProperty(JetObject o, String n)
	{ super(o,n); }

public int[] getMatchingSqlType()
{
	return new int[] {java.sql.Types.OTHER};
}

public byte[] toByteArray()
	{
	try
		{
		ByteArrayOutputStream boa = new ByteArrayOutputStream();
		ObjectOutputStream ooa = new ObjectOutputStream(boa);
		// A null editor is written as "", so a later readUTF gives "" rather than null.
		ooa.writeUTF(editor == null ? "" : editor);
		boolean v = value==null;
		ooa.writeBoolean(v);
		// The value must be serializable; otherwise writeObject throws an IOException and an empty
		// array is returned.
		if (!v) ooa.writeObject(value);
		ooa.close();
		return boa.toByteArray();
		}
	catch (IOException e)
		{ return new byte[0]; }
	}
	
public void setByteArray(byte[] v)
	{
	try
		{
		ByteArrayInputStream bia = new ByteArrayInputStream(v);
		ObjectInputStream oia = new ObjectInputStream(bia);
		editor = oia.readUTF();
		// This local shadows the field; it only decides whether an object follows, and the field
		// nullFlag is left unchanged.
		boolean nullFlag = oia.readBoolean();
		// On any exception, such as empty or truncated input, fields read before the failure keep
		// their new values.
		value = nullFlag ? null : oia.readObject();
		oia.close();
		}
	catch (Exception e) {}
	}
	
public PropertyEditor getEditor()
	{
	// Returns null when the editor name is null or unknown, when the class is not a
	// PropertyEditor, or when it cannot be created with a no-argument constructor.
	try
		{ return (PropertyEditor)Class.forName(editor).newInstance(); }
	catch (Exception e)
		{ return null; }
	}
	
public Object getObject()
	{ return value; }
	
public void setEditor(String ed)
	{ editor = ed; }
}
