/*
 * Base result object of the data stream: it stores a template index and a flag byte, takes its
 * template from the stream context on read, and answers type and property queries through that
 * template. Properties whose template entry is marked as changed by another value are resolved on
 * each call against a field of a record, normally the synchronized record of the section found by
 * walking up the parent chain. Subclasses add their own fields through writeProperties and
 * readProperties, and beforeWrite runs before anything is written.
 */
package jet.datastream;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * 结果对象的类。
 */
public class JRObjectResult implements PropertySetable
{
	protected short modelIndex;
	protected byte flag;
	protected transient DSTemplatible template;
	transient Containable parent;
	/**
	 * 读取对象属性。
	 */
	protected void readProperties( DataInput in , DSDataStreamable persistence )
			throws IOException
	{

	}
	/**
	 * 写对象属性。
	 */
	protected void writeProperties( DataOutput out ) throws IOException
	{

	}
	/**
	 * 返回属性。
	 */
	public final Propertiable getProperty( short propertyIndex )
	{
		return getPropertyByName( PropertyMapTable
				.getPropertyName( propertyIndex ) );
	}

	public void setParent( Containable obj )
	{
		parent = obj;
	}

	public Containable getParent( )
	{
		return parent;
	}

	public short getTemplateIndex( )
	{
		return modelIndex;
	}

	public void setTemplateIndex( short index )
	{
		modelIndex = index;
	}
	
	public final void read( DataInput in , DSDataStreamable context )
			throws IOException
	{
		// References carry no template index or flag: only their properties are read, and the
		// template is not set here.
		if (this instanceof DSReference)
		{
			readProperties(in, context);
			return;
		}		
		// Reading starts at the template index; the leading type short that write emits is not
		// read here.
		modelIndex = in.readShort( );
		template = context.getTemplate( modelIndex );
		flag = in.readByte( );
		readProperties( in , context );
	}

	public int getObjectType( )
	{
		return template.getObjectType( );
	}

	public final String getUDOName( )
	{
		return ( String )template.getPropertyByName( "UDOName" ).getObject( );
	}

	public int getResolution( )
	{
		DSSection section = getSection( );
		if ( section == null )
			return Unit.getResolution( );
		else
			return section.getResolution( );
	}
	
	public final void write( DataOutput out ) throws IOException
	{
		beforeWrite( );
		int type = getObjectType( );
		out.writeShort(( short )type );
		if (this instanceof DSReference )
		{
			writeProperties(out);
			return;
		}
		out.writeShort( modelIndex );
		out.writeByte( flag );
		DataOutput old = null;
		ByteArrayOutputStream buffer = null;
		// For types with bit 0x1000 the properties go to a memory buffer and are then written as
		// an int byte count followed by the bytes; for example 12 property bytes become
		// writeInt(12) and those 12 bytes, so a reader learns the block size first.
		if ( ( type & 0x1000 ) != 0 )
		{
			buffer = new ByteArrayOutputStream( );
			DataOutput dos = new DataOutputStream( buffer );
			old = out;
			out = dos;
		}
		writeProperties( out );
		if ( old != null )
		{
			byte[] array = buffer.toByteArray( );
			old.writeInt( array.length );
			old.write( array );
		}
	}
	/**
	 * 写对象前的处理。
	 */
	protected void beforeWrite( )
	{

	}
	
	protected Record getSynRecord( )
	{
		return getSection( ).getSynRecord( );
	}
	
	public Record getRecord( )
	{
		return getSection( ).getRecord( );
	}

	public void dump( PrintStream ps )
	{
		ps.println( "----object type:" + getObjectType( ) );
	}
	/**
	 * 返回所有属性。
	 */
	public final Hashtable getProperties( )
	{
		return template.getProperties( );
	}
	/**
	 * 返回对象属性。
	 */
	public final Propertiable getPropertyByName( String propertyName )
	{
		return getPropertyByName( propertyName , null );
	}
	/**
	 * 返回对象属性。
	 */
	public final Propertiable getPropertyByName( String propertyName , Record rec )
	{
		Propertiable property = template.getPropertyByName( propertyName );
		if ( property != null )
		{
			if ( property.isChangeByOther( ) )
			{
				// The property's object here is a field name, looked up upper-cased in rec or,
				// when rec is null, in the section's synchronized record; for example "amount"
				// reads cell "AMOUNT".
				Object fieldName = property.getObject( );
				try
				{
					if ( rec == null )
						rec = getSynRecord( );
					DbValue value = rec.getCell( fieldName.toString( )
							.toUpperCase( ) );
					int propType = 0;
					if ( property instanceof PropertyValue )
						propType = (( PropertyValue )property ).propType;
					Propertiable realProperty = property;
					// A new instance of the same class carries the result, so the shared template
					// property is not changed; the class needs a public no-argument constructor,
					// and a PropertyValue keeps its propType so set parses the same way.
					property = ( Propertiable )property.getClass( ).newInstance( );
					if ( property instanceof PropertyValue )
						(( PropertyValue )property ).propType = propType;
					// Non-null binary cells are decoded as an image and waited on until loaded;
					// other non-null cells go through set as text; a null cell falls back to the
					// template's plain value.
					if ( !value.isNull( ) )
					{
						if ( value instanceof DbBinary )
						{
							byte[] b = ( ( DbBinary ) value ).get( );
							Image img = null;
							if ( b != null )
								img = Toolkit.getDefaultToolkit( ).createImage(
										b );
							MediaTracker tracker = new MediaTracker(
									new Canvas( ) );
							tracker.addImage( img , 0 );
							try
							{
								tracker.waitForID( 0 );
							}
							catch ( InterruptedException ex )
							{
							}
							property.setObject( img );
						}
						else
							property.set( value.toString( ) );
					}
					else
					{
						property.setObject(realProperty.getNormalObject( ));
					}
					// For a PropertyValue copy this makes getObject return the resolved value and
					// isChangeByOther report true.
					property.setChangeByObject(property.getObject( ));
				}
				catch ( Exception ex )
				{
					// On failure the method still returns: the template property if the error came
					// before the copy was made, otherwise the partly filled copy; the warning
					// shows only in debug mode.
					if ( JDebug.DEBUG )
						JDebug.WARNING( ex );
				}
			}
		}
		return property;
	}
	/**
	 * 返回对象的模板对象。
	 */
	public DSTemplatible getTemplate( )
	{
		return template;
	}
	public void setTemplate( DSTemplatible t )
	{
		this.template = t;
	}
	/**
	 * 返回对象所在的段对象。
	 */
	public final DSSection getSection( )
	{
		DSSection section = null;
		Object obj = this;
		// Returns this object if it is a section, else the nearest section ancestor; the walk ends
		// with null at a null parent or at a parent that is not a result object.
		while ( obj != null )
		{
			if ( obj instanceof DSSection )
			{
				section = (DSSection)obj;
				break;
			}
			else
			{
				obj = (( JRObjectResult )obj ).getParent( );
				if ( !(obj instanceof JRObjectResult) )
					break;
			}
		}
		return section;
	}
}
