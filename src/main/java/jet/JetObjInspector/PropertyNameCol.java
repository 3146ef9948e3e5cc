/*
 * Name column of the property grid. Its command is the Vector of PropertyDesc entries, and each
 * row it creates shows one descriptor's name, with that descriptor's property vector passed to
 * createRow. addRow and addRows pick descriptors from the requested position and count. They fall
 * back to plain rows with no text when the list is missing or a case finds no descriptor.
 * getRowIndex maps a name back to its row, and the grid uses it to route property updates to the
 * value column.
 */
package jet.JetObjInspector;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainRow;

import java.util.Vector;

public class PropertyNameCol extends GridBoxCol
{
	/**
	 * The default ignores ext; a subclass may override this to use the property vector.
	 */
	protected PlainRow createRow( String cmd, Vector ext )
	{
		return new PlainRow( this, cmd );
	}

	public PropertyNameCol( GridBox gb, Object command)
	{
		super(gb, "", command);
	}

	/**
	 * A position at or below 0, or past the list, becomes an append at the current row count,
	 * using the descriptor at that index if there is one. Example: with 5 descriptors and 3 rows,
	 * addRow(0) adds row 3 from descriptor 3; with 5 rows it adds a row without text.
	 */
	public GridBoxRow addRow( int nRow )
	{
		Vector vProps = (Vector)getCommand( );
		String cmd = null;
		Vector ext = null;
		if ( vProps != null )
		{
			int size = vProps.size( );
			if ( nRow <= 0 || nRow >= size )
			{
				nRow = numberOfRows( );
				if ( nRow < size )
				{
					PropertyDesc desc = (PropertyDesc) vProps.elementAt( nRow );
					cmd = desc.getName( );
					ext = desc.getProperties( );
				}
			}
			else
			{
				PropertyDesc desc = (PropertyDesc) vProps.elementAt( nRow );
				cmd = desc.getName( );
				ext = desc.getProperties( );
			}
		}
		if ( cmd == null )
			return super.addRow( new PlainRow( this, cmd ), nRow );

		return super.addRow(createRow(cmd,ext),nRow );
	}

	public int addRows( int nRowCount, int nPos )
	{
		String cmd = null;
		Vector ext = null;
		int i;
		Vector vProps = (Vector)getCommand( );
		if ( vProps != null )
		{
			int size = vProps.size( );
			// A position inside the list inserts the rows there.
			if ( nPos >= 0 && nPos < vProps.size( ) )
			{
				// The rows take the nRowCount descriptors just before nPos, farthest first; for
				// example, nRowCount 2 and nPos 5 use descriptors 3 and then 4.
				if ( nPos > nRowCount )
				{
					for ( i = nRowCount - 1; i >= 0; i-- )
					{
						PropertyDesc desc = (PropertyDesc) vProps.elementAt( nPos - ( i + 1 ) );
						cmd = desc.getName( );
						ext = desc.getProperties( );
						_addRow( createRow( cmd, ext ), nPos );
					}
					return nRowCount;
				}
				else
				{
					// Otherwise the inserted rows carry no text, because cmd is still null.
					for ( i = nRowCount - 1; i >= 0; i-- )
						_addRow( new PlainRow( this, cmd ), nPos );
					return nRowCount;
				}
			}

			// For a position outside the list, rows for the last nRowCount descriptors are
			// appended. Example: with 7 descriptors and 3 rows, descriptors 4, 5 and 6 are
			// appended and the change is reported from row 4.
			if ( size >= nRowCount )
			{
				for ( i = size - nRowCount; i < size; i++ )
				{
					PropertyDesc desc = (PropertyDesc) vProps.elementAt( i );
					cmd = desc.getName( );
					ext = desc.getProperties( );
					_addRow( createRow( cmd, ext ), -1 );
				}
				rowNumberChanged( size - nRowCount );
				return nRowCount;
			}

			// fewer properties than requested rows: append empty rows
			for ( i = nRowCount - 1; i >= 0; i-- )
				_addRow( new PlainRow( this, cmd ), -1 );
			rowNumberChanged( nRowCount - 1 );
			return nRowCount;
		}
		else
		{
			// Without a list, an out-of-range position moves to the end, and the rows without text
			// go there.
			int size = numberOfRows( );
			if ( nPos < 0 || nPos >= size )
				nPos = numberOfRows( );
		}
		for ( i = nRowCount - 1; i >= 0; i-- )
			_addRow( new PlainRow( this, cmd ), nPos );

		rowNumberChanged( nPos - 1 );

		return nRowCount;
	}
	
	protected void paintTitle( )
	{
	}

	/**
	 * Returns the first row whose text equals propName exactly, or -1.
	 */
	int getRowIndex( String propName )
	{
		int nCount = numberOfRows( );
		for ( int i = 0; i < nCount; i++ )
		{
			PlainRow row = (PlainRow) getRow( i );
			if ( row.getText( ).equals( propName ) )
				return i;
		}
		return -1;
	}
}
