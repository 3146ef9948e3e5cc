/*
 * Holds a java.awt.Color edited with the color editor and matched to character SQL columns;
 * strings convert to and from colours through MiscTools. setValue decides how a null colour is
 * treated, depending on nullAllowed.
 */
package jet.controls;

import java.awt.Color;

import jet.util.MiscTools;

public class JetColor extends JetProperty {
boolean nullAllowed = true;

public void set(Color v)
	{ setValue(v); }
public void set(String v)
	{ setValue(v); }
public Color get()
	{ 
	if (nullFlag) return (Color)defaultValue;
	return (Color)value;
	}
void setValue(Color v)
	{ 
	// When null is not allowed, a null set keeps any colour already held; only when none is held
	// yet does it fall back to defaultValue.
	if ( v == null && !nullAllowed )
		{
		if ( value != null ) 
			return;		
		v = (Color)defaultValue;		
		}
	value = v;
	nullFlag = false;
	propertyChanged();
	}
public String toString()
	{ 
	return MiscTools.mapColorToString(get());
	}
void setValue(String v)
	{ setValue(MiscTools._mapStringToColor(v)); }
public JetColor()
	{ }
public int[] getMatchingSqlType() 
	{ return new int[] { java.sql.Types.CHAR, java.sql.Types.VARCHAR}; }
public JetColor(JetObject o, String n)
	{ this(o, n, Color.lightGray, false); }
public JetColor(JetObject o, String n, Color v)
	{ this(o, n, v, false); }
public JetColor(JetObject o, String n, Color v, boolean allowNull)
	{ 
	super(o,n); 
	// Set before setValue so that a disallowed null argument falls back to light gray.
	defaultValue = Color.lightGray;
	nullAllowed = allowNull;
	setValue(v); 
	editorType = JetProperty.COLOR_EDITOR;
	}
}
