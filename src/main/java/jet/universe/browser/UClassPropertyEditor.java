/*
 * Property page that opens help for the currently selected property name and returns false when no
 * property is selected.
 */
package jet.universe.browser;

import jet.JetObjInspector.EditableObjsInfo;
import jet.JetObjInspector.ObjInspOptions;
import jet.JetObjInspector.PropPage;
import jet.util.JHelp;

public class UClassPropertyEditor extends PropPage
{
	public boolean helpOnCurProp()
	{
		String keyWord = propGridBox.getCurPropName();

		if(keyWord != null)
		{
			// The selected property name is passed as the keyword to a fixed help topic.
			JHelp.helpLink(154,keyWord);
			return true;
		}
		
		return false;
	}

    public UClassPropertyEditor(EditableObjsInfo oios, ObjInspOptions _opt)
    {
        super(oios, false, _opt);
    }
      
}
