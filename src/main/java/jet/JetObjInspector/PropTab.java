/*
 * Hosts a PropPage, wrapped in a CompHolder, as the page shown in a sheet panel. The tab listens
 * to the page for value changes and actions and relays them to each registered PropTabListener.
 * Its other public methods forward to the page. opt must be set before createPropEditor runs,
 * because the default factory passes it to the PropPage constructor.
 */
package jet.JetObjInspector;

import guitools.CompHolder;
import guitools.sheetPanel;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetProperty;

/**
现在还只是有一个页
*/
public class PropTab extends sheetPanel implements PropPageListener {
	protected PropPage propPage;
	Vector items = new Vector();
	/**
	 * Container that wraps the page when it is added to the sheet.
	 */
	CompHolder holder;

	public Object getObjsInfo()
	{
		return propPage.getObjsInfo();
	}

	public void addListener( PropTabListener listener )
	{
		listeners.addElement( listener );
	}

	/**
	 * Notified in insertion order; addListener does not skip duplicates.
	 */
	Vector listeners = new Vector();

	public void propertyValueChanged( Vector vProps )
	{
		int nCount = listeners.size();
		for ( int i = 0; i < nCount; i++ )
			( (PropTabListener) listeners.elementAt( i ) ).propertyValueChanged( vProps );
	}

	public void fractionChanged( int fraction )
	{
		propPage.fractionChanged( fraction );
	}

	public void editForbidChanged( int nEditForbid )
	{
		propPage.editForbidChanged( nEditForbid );
	}

	public void propertyChanged( JetProperty newProp, String propName )
	{
		propPage.propertyChanged( newProp, propName );
	}

	public PropTab( EditableObjsInfo p_objsInfo, ObjInspOptions options )
	{
		// Set first, because createPropEditor below hands opt to the new PropPage.
		opt = options;

		holder = new CompHolder( 5, 5 );
		propPage = createPropEditor( p_objsInfo );
		// Without this registration, page events would never reach the tab's listeners.
		propPage.addListener( (PropPageListener) this );
		holder.add( propPage, "" );
		addPage( JResource.getDlgText( "PropPage", "PropPage" ), holder );
		showPage( holder );
	}
	
	public boolean isReadOnly()
	{
		return propPage.isReadOnly();
	}

	/**
	 * Subclasses may override this to supply a different page; the constructor calls it before the
	 * page is wired up.
	 */
	protected PropPage createPropEditor( EditableObjsInfo p_objsInfo )
	{
		return new PropPage( p_objsInfo, opt );
	}

	/**
	 * Installs the listener directly on the value column through the page and its grid, so value
	 * changes reach it without passing through the tab's listener list.
	 */
	public void setInspValueChangeListener(InspValueChangeListener listener)
	{
		propPage.getPropBox().getValueColumn().setValueChangeListener( listener);
	}

	public PropPage getPropPage( )
	{
		return propPage;
	}

	public void save( )
	{
		propPage.save( );
	}

	/**
	 * Fans each page action out to every PropTabListener in insertion order.
	 */
	public void action( int nCol, Object param )
	{
		int nCount = listeners.size( );
		for ( int i = 0; i < nCount; i++ )
			( (PropTabListener) listeners.elementAt( i ) ).action( nCol, param );
	}

	public void removeListener( PropTabListener listener )
	{
		if ( listeners.contains( listener ) )
			listeners.removeElement( listener );
	}

	public void unitChanged( int saveUnit, int newUnit )
	{
		propPage.unitChanged( saveUnit, newUnit );
	}

	public void unitChanged( int newUnit )
	{
		propPage.unitChanged( newUnit );
	}

	public void setReadOnly( boolean bReadOnly )
	{
		propPage.setReadOnly( bReadOnly );
	}

	public void setObjsInfo( EditableObjsInfoWithoutGrp objsInfoWithoutCurGrp)
	{
		propPage.setObjsInfo( objsInfoWithoutCurGrp );
	}

	public void setObjsInfo( EditableObjsInfo objsInfo)
	{
		propPage.setObjsInfo( objsInfo, false);
	}

	public void setObjsInfo( EditableObjsInfo newObjsInfo,boolean isinitEditType)
	{
		propPage.setObjsInfo( newObjsInfo, isinitEditType);
	}

	protected ObjInspOptions opt;
}
