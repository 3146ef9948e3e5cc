/*
 * Holds a property's plain value and an optional override: getObject returns the override when one
 * is set, and isChangeByOther reports whether it is.
 */
package jet.datastream;

import jet.util.MiscTools;
import jet.util.Propertiable;

public class PropertyValue implements Propertiable
{

	private Object value = null;
	private Object changedObject = null;
	int propType = 0;
	public PropertyValue()
	{

	}

	public void setObject( Object v )
	{
		value = v;
	}

	public void setChangeByObject( Object o )
	{
		this.changedObject = o;
	}

	public boolean isChangeByOther( )
	{
		if ( changedObject == null )
			return false;
		return true;
	}

	public Object getNormalObject( )
	{
		return value;
	}
	/*
	 * @see jet.util.Propertiable#set(java.lang.String)
	 */
	public void set( String str )
	{
		// propType picks the parsing: 1 Boolean, 2 colour through MiscTools, 4 and 5 Integer, 6
		// the string itself; a failed Integer parse or any other type leaves the value unchanged.
		switch ( propType )
		{
		case 1 :
			try
			{
			    value = new Boolean( str );
			}
			catch ( Exception ex )
			{

			}
			break;
		case 2 :
			value = MiscTools.mapStringToColor( str );
			break;
		case 6 :
			value = str;
			break;
		case 4 :
		case 5 :
			try
			{
				value = Integer
						.valueOf( str );
			}
			catch ( Exception ex )
			{

			}
			break;
		}
	}
	
	public int getPropType()
	{
		return this.propType;
	}
	public Object getObject( )
	{
		if ( changedObject != null )
			return changedObject;
		return value;
	}

}
