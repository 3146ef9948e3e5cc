/*
 * Wraps a categorized property grid in an AWT panel and stretches the grid to the panel's full
 * size on each resize. The page registers itself on the grid as both a property listener and a
 * grid listener. Value changes and actions from the grid are relayed to each registered
 * PropPageListener. Current-row changes are relayed, with the current property name, to the
 * current-change listeners. Most other public methods forward straight to the grid, so they need
 * the grid that the constructor creates.
 */
package jet.JetObjInspector;

import guitools.UIResource;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import jet.controls.JetProperty;

public class PropPage extends Panel
		implements PropGridBoxListener, ComponentListener, GridBoxListener
{

	public Object getObjsInfo()
	{
		return propGridBox.getObjsInfo();
	}

	public void addListener( PropPageListener listener )
	{
		listeners.addElement( listener );
	}

	/**
	 * PropPageListener instances, notified in insertion order; addListener does not check for
	 * duplicates, so a listener added twice is called twice.
	 */
	Vector listeners = new Vector( );

	public void componentShown( ComponentEvent e )
	{
	}

	/**
	 * Relays the grid's edited properties to every page listener; the count is read once, so a
	 * listener added during the loop is not called this time.
	 */
	public void propertyValueChanged( Vector vProps )
	{
		int nCount = listeners.size( );
		for ( int i = 0; i < nCount; i++ )
			( (PropPageListener) listeners.elementAt( i ) ).propertyValueChanged( vProps );
	}

	/**
	 * With a null layout nothing else sizes the grid, so it is set to fill the whole panel here.
	 */
	public void componentResized( ComponentEvent e )
	{
		Dimension size = getSize( );
		int x = 0, y = 0;
		int nWidth = size.width, nHeight = size.height;
		propGridBox.setBounds( x, y, nWidth, nHeight );
	}

	public void fractionChanged( int fraction )
	{
		propGridBox.fractionChanged( fraction );
	}

	public void editForbidChanged( int nEditForbid )
	{
		propGridBox.editForbidChanged( nEditForbid );
	}

	public void componentHidden( ComponentEvent e )
	{
	}

	public PropPage( EditableObjsInfo p_objsInfo, ObjInspOptions options )
	{
		this( p_objsInfo, true, options );
	}

	public PropPage( EditableObjsInfo p_objsInfo, boolean p_bCategorized,
			ObjInspOptions options )
	{
		// Null layout: the grid is placed only by componentResized.
		setLayout( null );

		// Assigned before createGridBox runs, because that method reads categorized and opt.
		categorized = p_bCategorized;
		opt = options;

		// The grid must exist before the listener registrations and the add call below.
		propGridBox = createGridBox( p_objsInfo );

		propGridBox.addListener( (PropGridBoxListener) this );
		// This registration lets currentChanged see current-row changes from the grid.
		propGridBox.addListener( (GridBoxListener) this );
		propGridBox.setBackground( (Color) UIResource.get( "Window Background" ) );
		add( propGridBox, "Properties" );
		addComponentListener( this );
	}
	
	public boolean isReadOnly()
	{
		return propGridBox.isReadOnly();
	}

	/**
	 * Sets the row height from the control font's metrics so that rows fit their text; subclasses
	 * may override this to supply another box.
	 */
	protected CategoriezedPropBox createGridBox( EditableObjsInfo p_objsInfo )
	{
		Font font = UIResource.getFont( "Control Font" );
		FontMetrics fm = getFontMetrics( font );
		CategoriezedPropBox box = new CategoriezedPropBox( categorized,
				new CategorizedColCreator( "" ),
				p_objsInfo,
				fm.getHeight( ),
				opt );
		box.setFont( font );
		return box;
	}

	void propertyChanged( JetProperty newProp, String propName )
	{
		propGridBox.propertyChanged( newProp, propName );
	}

	public void markedRow( GridBox gridBox, int nRow, boolean bMarked )
	{
	}

	public void columnsMoved( GridBox gridBox )
	{
	}

	/**
	 * Reads the current property name once and passes it, with this page, to every current-change
	 * listener; with none registered the count is zero and nothing happens.
	 */
	public void currentChanged( GridBox gridBox )
	{
		String propName = propGridBox.getCurPropName( );
		int nCount = curChangeListeners == null ? 0 : curChangeListeners.size( );
		for ( int i = 0; i < nCount; i++ )
			( (PropPageCurChangedListener) curChangeListeners.elementAt( i ) ).currentChanged( this,
					propName );
	}

	public CategoriezedPropBox getPropBox( )
	{
		return propGridBox;
	}
	
	protected CategoriezedPropBox propGridBox;
	/**
	 * Created lazily by the first addListenerForCurChange; null means that no current-change
	 * listener has ever been added.
	 */
	Vector curChangeListeners = null;
	boolean categorized;
	protected ObjInspOptions opt;

	public void save( )
	{
		propGridBox.save( );
	}

	public void action( int nCol, Object param )
	{
		int nCount = listeners.size( );
		for ( int i = 0; i < nCount; i++ )
			( (PropPageListener) listeners.elementAt( i ) ).action( nCol, param );
	}

	/**
	 * A listener that is already present is ignored, so each listener is stored only once.
	 */
	public void addListenerForCurChange( PropPageCurChangedListener listener )
	{
		if ( curChangeListeners == null )
		{
			curChangeListeners = new Vector( 1 );
			// Registers the page with the grid when the first current-change listener arrives.
			propGridBox.addListener( (GridBoxListener) this );
		}
		if ( !curChangeListeners.contains( listener ) )
			curChangeListeners.addElement( listener );
	}

	public void rmListenerForCurChange( PropPageCurChangedListener listener )
	{
		// A listener that is not registered, or a list that was never created, makes this a no-op.
		if ( curChangeListeners == null || !curChangeListeners.contains( listener ) )
			return;
		curChangeListeners.removeElement( listener );
		// When the last listener is removed, the page detaches from the grid's GridBoxListener
		// list.
		if ( curChangeListeners.size( ) == 0 )
			propGridBox.removeListener( (GridBoxListener) this );
	}

	public void removeListener( PropPageListener listener )
	{
		if ( listeners.contains( listener ) )
			listeners.removeElement( listener );
	}

	public void componentMoved( ComponentEvent e )
	{
	}

	public void unitChanged( int saveUnit, int newUnit )
	{
		propGridBox.unitChanged( saveUnit, newUnit );
	}

	public void unitChanged( int newUnit )
	{
		propGridBox.unitChanged( newUnit );
	}
	
	public void setReadOnly( boolean bReadOnly )
	{
		propGridBox.setReadOnly( bReadOnly );
	}

	public void setObjsInfo( EditableObjsInfoWithoutGrp objsInfoWithoutGrp)
	{
		propGridBox.setObjsInfo( objsInfoWithoutGrp );
	}

	/**
	 * Same as passing false for isinitEditType.
	 */
	public void setObjsInfo( EditableObjsInfo objsInfo)
	{
		propGridBox.setObjsInfo( objsInfo, false);
	}

	public void setObjsInfo( EditableObjsInfo newObjsInfo,boolean isinitEditType)
	{
		propGridBox.setObjsInfo( newObjsInfo, isinitEditType);
	}

}
