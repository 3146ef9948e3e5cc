/*
 * Property tab whose page is a UClassPropertyEditor built by createPropEditor with default
 * inspector options. Help requests are forwarded to that page.
 */
package jet.universe.browser;

import java.awt.Dimension;

import jet.JetObjInspector.EditableObjsInfo;
import jet.JetObjInspector.ObjInspOptions;
import jet.JetObjInspector.PropPage;
import jet.JetObjInspector.PropTab;

public class UClassEditor extends PropTab
{
	
	public boolean helpOnCurProp()
	{
		// The cast holds because createPropEditor is the only source of the page and always
		// returns a UClassPropertyEditor.
		return ((UClassPropertyEditor)propPage).helpOnCurProp();
	}
	// construction
	public UClassEditor(EditableObjsInfo oios)
	{		

		super(oios, new ObjInspOptions());
	}

    	//////////////////////////////////////////////////////////////
    	// inherited virtual functions
    	protected PropPage createPropEditor(EditableObjsInfo oios)
    	{
    		return new UClassPropertyEditor(oios, opt);
    	}

	public Dimension getPreferredSize()
	{
		// The width is fixed at 200 while the height keeps whatever the tab currently has.
		return new Dimension(200,getSize().height);
	}	
}
