/*
 * Database field that shows media rather than text. It drops the Color and TextFormat groups after
 * marking their properties transient. It adds a MediaType choice that defaults to AUTODETECT, a 60
 * by 30 starting size, and AutoFit under Others.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.util.MediaType;

public class JetRptMediaField extends JetRptDBField implements MediaType{
    
    public JetEnumeration type;

    public JetRptMediaField() {
	super();

	type = new JetEnumeration(this, "MediaType");

        objectType = 129;
	
	setGroupPropsTransient("Color");
	removePropertyGroup("Color");
	setGroupPropsTransient("TextFormat");
	removePropertyGroup("TextFormat");
	removePropertyFromGroup("Others", "DispalyNull");
	displayNull.setTransient(true);
	addPropertyToGroup("MediaType", "Others");
	addPropertyToGroup("AutoFit", "Others");
	
	type.add("GIFJPG", new Integer(0));
	type.add("BITMAP", new Integer(1));
	type.add("AUTODETECT", new Integer(2));
	type.set("AUTODETECT");

	width.set(60);
	height.set(30);
	// Placed after the group loops so that AutoFit stays non-transient even if one of those loops
	// marked it.
	autoFit.setTransient(false);
    }

    public String getInstancePrefix() { 
        return "MediaField";
    }

    public String getPrefix() {
        return JResource.getLabel("MediaField");
    }
    
    private void setGroupPropsTransient(String groupName) {
	Vector properties = getPropertyGroup(groupName).getProperties();

	for (int i = 0; i < properties.size(); i++)
	    ((JetProperty) properties.elementAt(i)).setTransient( true);
    }


} // JetRptMediaField
