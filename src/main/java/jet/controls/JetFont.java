/*
 * Font-name choice property whose list is built once from FontSets and shared by every instance.
 * The names TimesRoman, Helvetica and Courier are mapped to Serif, SansSerif and Monospaced, both
 * when building the list and when setting a value.
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList {
private static Vector fontNames = null;
void setValue( String v )
	{
	// Ignored until a font list has been installed.
	if ( v == null || list == null ) return;
	String realName = getRealName(v);
	// Names starting with "*" are accepted even when not listed. An unknown name leaves the
	// current value unless that value is itself not in the list, in which case "Default" is
	// stored.
	if ( !list.contains(realName) && !realName.startsWith("*"))
		{
		if ( !list.contains(get()) )
			super.setValue("Default");
		}
	else
		super.setValue(realName);
	}
public JetFont()
	{	
	editorType = JetProperty.CHOICE_EDITOR;
	init();	
	}
public JetFont( JetObject o, String n )
	{
	super(o, n);	
	editorType = JetProperty.CHOICE_EDITOR;
	init();
	}
public JetFont( JetObject o, String n, String v )
	{
	super(o, n, v);	
	editorType = JetProperty.CHOICE_EDITOR;
	init();
	}
private void init()
	{
	// Built by the first instance; later instances reuse the same Vector.
	if ( fontNames == null )
		{
		String[] fontArray =FontSets.getAllFonts(); 
		Vector names = new Vector(fontArray.length);
		for ( int i = 0; i < fontArray.length; i++ )
			{
			String realName = getRealName(fontArray[i]);
			if ( !names.contains(realName) )
				names.addElement(realName);
			}
		fontNames = names;
		}
	// After the list is installed the value is set to "Default", which passes through the list
	// check in setValue.
	setList(fontNames);
	set("Default");
	}

private String getRealName( String name )
	{
	String realName = name;
	if ( name.equalsIgnoreCase("TimesRoman") )
		realName = "Serif";
	else
		if ( name.equalsIgnoreCase("Helvetica") )
			realName = "SansSerif";
		else
			if ( name.equalsIgnoreCase("Courier") )
				realName = "Monospaced";
	return realName;
	}
}
