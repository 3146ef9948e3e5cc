package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.JDebug;

import jet.connect.Record;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Viewer display of the hyperlink UDO, named by ResultViewer in udo.ini. A click follows the link
 * with the executer that ExecClassName names, IEExecuter when unset.
 */
public class JHyperLinkRndr extends HyperLinkField implements JRObjectRender {
	public void setProperty(PropertySetable renderObj) {
		this.setURL((String) (renderObj.getPropertyByName("URL").getObject()));
		this.setDisplayValue((String) (renderObj.getPropertyByName("displayValue").getObject()));
		String exec = (String) (renderObj.getPropertyByName("ExecClassName").getObject());
		if (exec == null || exec.length() == 0)
			exec = "jet.udos.IEExecuter";
		try {
			this.setHyperLinkExecutable((HyperLinkExecutable) Class.forName(exec).newInstance());
		} catch (Exception e) {
			if (JDebug.DEBUG)
				JDebug.WARNING(e);
			try {
				this.setHyperLinkExecutable((HyperLinkExecutable) Class.forName("jet.udos.IEExecuter").newInstance());
			} catch (Exception e2) {
				if (JDebug.DEBUG)
					JDebug.WARNING(e2);
			}
		}
	}

	public void setProperty(PropertySetable renderObj, Record data) {
		this.setProperty(renderObj);
	}
}
