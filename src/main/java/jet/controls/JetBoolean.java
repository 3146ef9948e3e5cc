/*
 * Wraps a boolean in the JetProperty value/defaultValue/nullFlag scheme and offers it as a
 * two-choice editor property and, through Integerable, as 0 or 1. Every setter goes through
 * setValue, which clears nullFlag and calls propertyChanged. Getters fall back to defaultValue
 * while nullFlag is set.
 */
package jet.controls;

import java.util.Vector;

public class JetBoolean extends JetProperty implements Integerable {
/**
 * Shared by all instances and filled once by the static block with "true" then "false", the list
 * shown by the choice editor.
 */
static Vector choiceValues = new Vector(2);
public void set(boolean v) { setValue(v); }
/**
 * Only the exact strings "true" or "1" give true, so "TRUE" or "yes" give false.
 */
public void set(String v)
	{ setValue(v.equals("true") || v.equals("1")); }
private void setValue(boolean v)
	{ value = new Boolean(v); nullFlag = false; propertyChanged(); }
	
public boolean get()
	{ 
	if (nullFlag) return ((Boolean)defaultValue).booleanValue(); 
	else return ((Boolean)value).booleanValue(); 
	}
public String toString() 
	{ 
	if (nullFlag) return defaultValue.toString(); 
	else return value.toString();
	}
public boolean booleanValue()
	{ return get(); }
public int getInt()
	{
	// Unlike get, the null state yields 0 here rather than the default value.
	if (nullFlag)  return 0;
	else 
		if ( booleanValue() ) return 1;
		else return 0;
	}
public void setInt(int v)
	{ setValue(v!=0); }
public JetBoolean()
	{ setEditorType(JetProperty.CHOICE_EDITOR); }
public JetBoolean(JetObject o, String n)
	{	
	super(o,n);
	value = new Boolean(false);
	defaultValue = new Boolean(false);
	setEditorType(JetProperty.CHOICE_EDITOR); 	
	}
public JetBoolean(JetObject o, String n, boolean defVal)
	{ 
	// this(o,n) starts both value and default at false, so defVal becomes the current value (not
	// the default) and nullFlag is cleared.
	this(o,n); 
	setEditorType(JetProperty.CHOICE_EDITOR);
	if ( defaultValue == null )
		setValue(false);
	else
		setValue(defVal);
	}
public Vector getPropertyChoice()
	{
	return choiceValues;
	}
public int[] getMatchingSqlType() 
	{	
	return new int[] {java.sql.Types.BIT};
	}
	
static
	{
	choiceValues.addElement("true");
	choiceValues.addElement("false");
	}
}
