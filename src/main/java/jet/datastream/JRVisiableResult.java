/*
 * Adds a start y position and optional bounds overrides to a result object. Each of x, y, width
 * and height is -1 when not overridden, and its getter then reads the template property of the
 * same name; only overridden values are written, after startYPos, and flag bits 0x01, 0x02, 0x04
 * and 0x08 tell readProperties which ones follow, in that order.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *可视对象的普通类。
 */
public class JRVisiableResult extends JRObjectResult
{
	int x = -1 , y = -1 , width = -1 , height = -1;
	int startYPos = 0;

	protected void readProperties( DataInput in , DSDataStreamable persistence )
			throws IOException
	{
		super.readProperties( in , persistence );
		startYPos = in.readInt( );
		if ( ( flag & 0x01 ) != 0 )
			x = in.readInt( );
		if ( ( flag & 0x02 ) != 0 )
			y = in.readInt( );
		if ( ( flag & 0x04 ) != 0 )
			width = in.readInt( );
		if ( ( flag & 0x08 ) != 0 )
			height = in.readInt( );
	}

	protected void writeProperties( DataOutput out ) throws IOException
	{
		super.writeProperties( out );
		out.writeInt( startYPos );
		if ( x != -1 )
			out.writeInt( x );
		if ( y != -1 )
			out.writeInt( y );
		if ( width != -1 )
			out.writeInt( width );
		if ( height != -1 )
			out.writeInt( height );
	}
	/**
	 *设置x位置。
	 */
	public final void setX( int v )
	{
		x = v;
	}
	/**
	 * 返回x位置。
	 */
	public final int getX( )
	{
		// Setting a field back to -1 restores the template fallback; the template value must be an
		// Integer.
		if ( x == -1 )
			return ( ( Integer ) getPropertyByName( "X" )
					.getObject( ) ).intValue( );
		else
			return x;
	}
	/**
	 * @see jet.datastream.JRObjectResult#beforeWrite()
	 */
	
	protected void beforeWrite( )
	{
		// Recomputes the presence bits from the fields, keeping only bit 0x10 of the old flag. For
		// example x = 10, height = 40 and the rest -1 give low bits 0x09, and the stream then
		// holds startYPos, 10, 40.
		flag &= 0x10;
		flag |= ( x != -1 ? 1 : 0 ) | ( y != -1 ? 2 : 0 )
				| ( width != -1 ? 4 : 0 ) | ( height != -1 ? 8 : 0 );
	}
	/**
	 * 设置起始y位置。
	 */
	public final void setStartYPos( int v )
	{
		startYPos = v;
	}
	/**
	 * 返回起始y位置。
	 */
	public final int getStartYPos( )
	{
		return startYPos;
	}
	/**
	 *设置对象的y位置。
	 */
	public final void setY( int v )
	{
		y = v;
	}
	/**
	 * 返回对象的y位置。
	 */
	public final int getY( )
	{
		if ( y == -1 )
			return ( ( Integer ) getPropertyByName( "Y" )
					.getObject( ) ).intValue( );
		else
			return y;
	}
	/**
	 *设置对象的高度。
	 */
	public final void setHeight( int v )
	{
		height = v;
	}
	/**
	 * 返回对象高度。
	 */
	public final int getHeight( )
	{
		if ( height == -1 )
			return ( ( Integer ) getPropertyByName( "Height" )
					.getObject( ) ).intValue( );
		else
			return height;
	}
	/**
	 *返回对象的范围，以单位计。
	 */
	public final Rectangle getUnitBounds( )
	{
		return new Rectangle( getX( ) , getY( ) , getWidth( ) , getHeight( ) );
	}
	/**
	 *返回对象的范围，单位是点。
	 */
	public final Rectangle getBounds( )
	{
		Rectangle rect = getUnitBounds( );
		// These locals shadow the fields. Each far edge, pulled in by one pixel's worth of units,
		// is converted to pixels, and the size is that edge minus the converted origin plus 1, an
		// inclusive pixel span.
		int x = Unit.convertUnitToPixel( rect.x , getResolution( ) );
		int y = Unit.convertUnitToPixel( rect.y , getResolution( ) );
		int width = Unit.convertPixelToUnit( 1 );
		rect.width = Unit.convertUnitToPixel( rect.x + rect.width - width ,
				getResolution( ) )
				- x + 1;
		rect.height = Unit.convertUnitToPixel( rect.y + rect.height - width ,
				getResolution( ) ) - y + 1;
		rect.x = x;
		rect.y = y;
		return rect;
	}
	/**
	 *设置对象的宽度。
	 */
	public final void setWidth( int v )
	{
		width = v;
	}
	/**
	 * 返回对象的宽度。
	 */
	public final int getWidth( )
	{
		if ( width == -1 )
			return ( ( Integer ) getPropertyByName( "Width" )
					.getObject( ) ).intValue( );
		else
			return width;
	}
}
