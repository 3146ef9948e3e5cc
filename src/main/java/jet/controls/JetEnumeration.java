/*
 * Maps display names to values in a Hashtable. A name given to set is resolved to its mapped
 * object, and toString finds the name again by a reverse search. getPropertyChoice lists the
 * names, ordering Integer-valued entries by ascending value.
 */
package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JetEnumeration  extends JetProperty {
Hashtable namedValues;
public void removeAll()
    { namedValues.clear(); }
public void set(Object v)
	{ setValue(v);  }
public void set(String v)
	{ setValue(v);  }
public void setValue(Object v)
	{ value = v; nullFlag = false; propertyChanged(); }
public void setValue(String v)
	{ 
	// A null name is ignored; an unknown name throws PropertyOutofRangeException carrying the
	// property name and the rejected text.
	if ( v != null )
		{
		Object o = namedValues.get(v);
		if ( o != null ) 
			setValue(o); 
		else
			throw new PropertyOutofRangeException(name,v);
		}
	}
public Object get()
	{ 
	if (nullFlag) return defaultValue;
	else return value;
	}
public JetEnumeration()
	{ namedValues = new Hashtable(); }
public JetEnumeration(JetObject o, String n)
	{ 
	super(o,n);	
	namedValues = new Hashtable();
	editorType = JetProperty.COMBO_EDITOR;
	}	
public Object add(String n, Object v)
	{	return namedValues.put(n, v);	}
/**
 * Linear reverse search: when several names map to equal values, the first one the Hashtable
 * enumerates wins; no match gives "".
 */
public String toString() 
	{ 
	String s = "";
	Object v = get();
	if ( v != null )
		{
		Enumeration en = namedValues.keys();
		while ( en.hasMoreElements() )
			{
			Object o = en.nextElement();
			if ( v.equals(namedValues.get(o)) )
				{
				s = o.toString();
				break;
				}
			}
		}
	return s;
	}		
public int intValue()
	{ 
	Object v = get();
	if ( v instanceof Integer )
		return ((Integer)v).intValue();
	else
		return -1;
	}
public int getValue( Object key )
	{
	// Throws NullPointerException for an absent key and ClassCastException for a non-Integer
	// value.
	return ((Integer)namedValues.get(key)).intValue();
	}
/**
 * Insertion sort: value2 keeps the Integer values sorted and parallel to the names in value1. For
 * A=2, B=1, C=3 enumerated in that order the result is [A], then [B,A], then [B,A,C].
 */
public Vector getPropertyChoice()
	{
	int i,j=0;
	Vector value1 = new Vector(namedValues.size());
	Vector value2 = new Vector(namedValues.size());
	Enumeration en = namedValues.keys();
	while ( en.hasMoreElements() )
		{
		Object o = en.nextElement();
		Object o1 = namedValues.get(o);
		if ( o1 instanceof Integer )
			{
			Integer v = (Integer)o1;
			// Walks back from the end past larger values, so an equal value is placed after those
			// already inserted.
			for ( i = j; i > 0; i--)
				if ( v.intValue() < ((Integer)value2.elementAt(i-1)).intValue() )
					continue;
				else 
					break;
			if ( i == j )
				{ value1.addElement(o); value2.addElement(v); }
			else
				{ value1.insertElementAt(o, i); value2.insertElementAt(v, i); }
			j++;
			}
		else
			value1.addElement(o);
		}
	return value1;
	}

public Object remove(String v)
	{
	return namedValues.remove(v);
	}
public Object getObject()
	{
	// With no value set, this falls back to the value of whichever key the unordered Hashtable
	// enumerates first.
	Object o = super.getObject();
	if ( o == null )
		{
		Enumeration e = namedValues.keys();
		if ( e.hasMoreElements() )
			o = namedValues.get(e.nextElement());
		}
	return o;
	}
}
