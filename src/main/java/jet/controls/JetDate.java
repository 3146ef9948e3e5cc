/*
 * Date property stored as milliseconds in a Long, where 0 means unknown. getInspValue turns it
 * into display text.
 */
package jet.controls;

import java.text.DateFormat;
import java.util.Date;

import jet.JResource;

public class JetDate extends JetProperty {

public void set(long v)
	{ 
	setValue(v); 
	propertyChanged();
	}
public void set(String v)
	{ 
	// A null or empty string keeps the previous value but still clears nullFlag; text that is not
	// a number stores 0.
	if ( v != null && v.length() != 0 )
		try
			{ value = new Long(v); }
		catch ( NumberFormatException nfe ) 
			{ value = new Long(0); }
	nullFlag = false;
	propertyChanged();
	}
public long get()
	{ 
	if (nullFlag) return 0;
	return ((Long)value).longValue();
	}
public void setValue(long v)
	{ value = new Long(v); nullFlag = v==0; }
public String toString()
	{ 
	if (nullFlag) return "0";
	else return ((Long)value).toString(); 
	}
public JetDate()
	{ }
public JetDate(JetObject o, String n)
	{ 
	super(o,n);
	value = new Long(0);	
	}
public JetDate(JetObject o, String n, long defValue)
	{ 
	super(o,n);
	value = new Long(0);
	defaultValue = new Long(defValue);
	}
public String getInspValue()
{
long v = get();
// For example 0 gives the "ReportDateUnknown" label; any other value is formatted in the default
// locale's date-time style.
if ( v == 0 )
	return JResource.getLabel("ReportDateUnknown");
else
	return DateFormat.getDateTimeInstance().format(new Date(v));
}
}
