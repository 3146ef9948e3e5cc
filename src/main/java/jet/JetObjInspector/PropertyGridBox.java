/*
 * Two-column property grid in which a name column and a value column share one sorted list of
 * PropertyDesc entries. toPropertyDescs builds that list from the keys of the objects' common
 * property set. The grid registers itself on its value column, so value changes and row actions
 * come up from the column and go out to each PropGridBoxListener. setObjsInfo rebuilds every row
 * for a new object set. It tries to keep the same property selected, first by the name in the
 * current row, then by the name the new set remembers.
 */
package jet.JetObjInspector;

import guitools.gridbox.GridBox;
import guitools.gridbox.PlainRow;
import guitools.gridbox.PropertyBox;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.util.HashVector;

public class PropertyGridBox extends PropertyBox implements PropValueColListener {
	public void addListener( PropGridBoxListener listener )
	{
		listeners.addElement( listener );
	}

	Vector listeners = new Vector();

	public void propertyValueChanged( Vector vProps )
	{
		int nCount = listeners.size();
		for ( int i = 0; i < nCount; i++ )
			( (PropGridBoxListener) listeners.elementAt( i ) ).propertyValueChanged( vProps );
	}

	/**
	 * Finds the row by name in the name column; an unknown name gives -1 and leaves the grid
	 * unchanged.
	 */
	void propertyChanged( JetProperty newProp, String propName )
	{
		int nRow = nameCol.getRowIndex( propName );
		if ( nRow >= 0 )
			valueCol.propertyChanged( newProp, nRow );
	}

	private void sortString( String[] arrStr )
	{
		sortString( arrStr, 0, arrStr.length - 1 );
	}

	/**
	 * Builds a grid with no object set, so both columns get a null command.
	 */
	public PropertyGridBox() {
		super(10,18);

		setTitleHeight(0);

		nameCol = newNameColumn(this, null);
		valueCol = newValueColumn(this, null);
		
		valueCol.addListener( this );
		nameCol.updateWidth( 80 );		
		setColumns(nameCol,valueCol);
	}

	public PropertyGridBox(EditableObjsInfo objsInfo)
	{
		// The row count comes from the objects' property count, and the column lists come from the
		// common property set.
		super(objsInfo.getPropCount(), -1);
		setTitleHeight(0);

		Vector vProps = toPropertyDescs( objsInfo.getCommonPropSet());
		nameCol = newNameColumn(this, vProps);
		valueCol = newValueColumn(this, vProps);
		
		valueCol.addListener( this );
		nameCol.updateWidth( 80 );		
		setColumns(nameCol,valueCol);
		// Stored so that a later setObjsInfo can tell this set which property was current.
		this.objsInfo = objsInfo;
	}
	
	public boolean isReadOnly()
	{
		return valueCol.isReadOnly();
	}

	/**
	 * In-place quicksort by String.compareTo with the middle element as pivot. i and j move toward
	 * each other and swap out-of-place pairs, then each side is sorted recursively. Example: in
	 * [c,a,b] the pivot is a, i stops at 0 and j at 1, and the swap gives [a,c,b] with i=1 and
	 * j=0. The call on 1..2 then swaps c and b, which gives [a,b,c].
	 */
	private void sortString( String[] arrStr, int left, int right )
	{
		int i = left, j = right;

		if ( right > left )
		{
			String strPivot = arrStr[( left + right ) / 2];

			while ( i <= j )
			{
				// The i < right and j > left guards keep both scans inside the subrange.
				while ( ( i < right )
						&& ( arrStr[i].compareTo( strPivot ) < 0 ) )
					i++;

				while ( ( j > left )
						&& ( arrStr[j].compareTo( strPivot ) > 0 ) )
					j--;

				if ( i <= j )
				{
					swap( arrStr, i, j );
					i++;
					j--;
				}
			}

			if ( left < j )
				sortString( arrStr, left, j );

			if ( i < right )
				sortString( arrStr, i, right );
		}
	}

	protected PropertyValueColumn newValueColumn( GridBox box, Object command)
	{
		return new PropertyValueColumn(box,command);
	}

	/**
	 * Collects the set's keys, sorts them so that rows appear in alphabetical order, and wraps
	 * each key with its stored Vector in a PropertyDesc.
	 */
	private Vector toPropertyDescs(HashVector vProps)
	{
		Vector propertyDescs = new Vector();
		int size = vProps.size( );
		String strPropNames[] = new String[ size ];
		int i = 0;
		for ( Enumeration e = vProps.keys( ); e.hasMoreElements( ); )
		{
			String key = (String) e.nextElement( );
			strPropNames[ i++ ] = key;
		}

		sortString( strPropNames );
		for ( i = 0; i < size; i++ )
		{
			// currentState never becomes a row, so the result can be shorter than vProps.size().
			if ( strPropNames[ i ].equals( "currentState" ) )
			{
				continue;
			}
			propertyDescs.addElement( new PropertyDesc( strPropNames[ i ],
					(Vector) vProps.get( strPropNames[ i ] ) ) );
		}
		return propertyDescs;
	}

	private void swap( String[] arrStr, int nIdx1, int nIdx2 )
	{
		String strMed = arrStr[nIdx1];
		arrStr[nIdx1] = arrStr[nIdx2];
		arrStr[nIdx2] = strMed;
	}

	/**
	 * Linear search by name that returns the position in vProps, or -1 for a null list, a null
	 * name or no match.
	 */
	int indexOfProperty( Vector vProps, String propName )
	{
		if ( vProps == null || propName == null )
			return -1;
		int size = vProps.size( );
		for ( int i = 0; i < size; i++ )
		{
			PropertyDesc propDesc = (PropertyDesc) vProps.elementAt( i );
			if ( propName.equals( propDesc.getName( ) ) )
				return vProps.indexOf( propDesc );
		}
		return -1;
	}

	/**
	 * Name of the row that was current at the last setObjsInfo call; it keeps its old value when
	 * the grid had no current row.
	 */
	String curPropName = null;
	EditableObjsInfo objsInfo = null;
	protected PropertyNameCol nameCol;
	protected PropertyValueColumn valueCol;

	public void save( )
	{
		valueCol.save( );
	}

	public void action( int nRow, Object param )
	{
		int nCount = listeners.size( );
		for ( int i = 0; i < nCount; i++ )
			( (PropGridBoxListener) listeners.elementAt( i ) ).action( nRow, param );
	}

	protected PropertyNameCol newNameColumn(GridBox box, Object command)
	{
		return new PropertyNameCol(box,command);
	}

	public void removeListener( PropGridBoxListener listener )
	{
		if ( listeners.contains( listener ) )
			listeners.removeElement( listener );
	}

	public void setReadOnly( boolean bReadOnly )
	{
		valueCol.setReadOnly( bReadOnly );
	}

	public void setObjsInfo( EditableObjsInfo p_objsInfo )
	{
		// Captures the selected property name before the rows are deleted.
		PlainRow curRow = (PlainRow) nameCol.getRow( getCurrentRow( ) );
		if ( curRow != null )
		{
			curPropName = curRow.getText( );
		}
		// The outgoing set records which property was current, so a later setObjsInfo with that
		// set can fall back to it.
		if ( objsInfo != null )
		{
			objsInfo.setCurProperty( curPropName );
		}
		objsInfo = p_objsInfo;
		Vector vProps = null;
		
		// Old rows are removed before the new list is installed and the rows are rebuilt.
		delAllRows( );
		if ( objsInfo != null )
		{
			vProps = toPropertyDescs( objsInfo.getCommonPropSet() );
			nameCol.setCommand( vProps );
			valueCol.setCommand( vProps );
		}
		if ( vProps != null )
		{
			// One row for each descriptor.
			insertRows( vProps.size( ), -1 );
			// Reselects by the name captured above first, then by the property the new set
			// remembers; if neither is found, setCurRow is not called.
			int nIndex = indexOfProperty( vProps, curPropName );
			if ( nIndex >= 0 )
				setCurRow( nIndex );
			else
			{
				nIndex = indexOfProperty( vProps, objsInfo.getCurProperty() );
				if ( nIndex >= 0)
					setCurRow( nIndex );
			}
		}
		else
		{
			// With no object set, both columns lose their list and ten rows without text are
			// inserted.
			nameCol.setCommand( null );
			valueCol.setCommand( null );
			insertRows( 10, -1 );
		}
	}
}
