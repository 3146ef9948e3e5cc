package jet.thinviewer;

import guitools.SpecialAWT;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;

import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

/**
 * Builds renders for a DSContainer's children and adds them to a peer AWT container that this
 * class does not extend.
 */
public class JRContainerImpl implements JReportContainerable
{
	int pixelStartY = 0;
	Container peer;

	public JRContainerImpl(java.awt.Container peer)
	{
		this.peer = peer;
	}

	/**
	 *	Create a render before setting its properties, the docs is DSContainer or DSReference
	 */
	public void createChildren(DSContainer ds)
	{
		java.util.Vector children = ds.getChildren();
		for(int i=0,count=children.size();i<count; ++i)
		{
			JRObjectRender render = createComponent((JRObjectResult)children.elementAt(i));
			if(render != null)
			{
				// SpecialAWT peers take children through addSpecial instead of the usual add.
				if (peer instanceof SpecialAWT)
					((SpecialAWT)peer).addSpecial((Component)render);
				else
				peer.add((Component)render);
			}
		}
	}

	/**
	 *		Create a Component looking for a DSReference and pass the reference data to create render
	 *@param	ds 	the ds object
	 */
	protected JRObjectRender createComponent(JRObjectResult ds)
	{
		boolean enableClip = true;
		if (ds instanceof DSReference)
		{
			// Referenced content is not clipped to the peer's height below.
			enableClip = false;
			ds = ((DSReference)ds).getRefData();
		}

		JRObjectRender render = JReportViewer.createRender(ds);

		if(render != null)
		{
			render.setProperty(ds);
			java.awt.Rectangle rect = ((JRVisiableResult)ds).getBounds();
			// Objects carrying their own start offset go to the top; others shift up by
			// pixelStartY.
			if (((JRVisiableResult)ds).getStartYPos()!=0)
				rect.y = 0;
			else
				rect.y = rect.y - pixelStartY;

            //adjust object bounds in subreport
			if (enableClip)
            {
				// Example: peer height 100, y 80 and height 50 give a clipped height of 20.
				rect.height = Math.min(peer.getBounds().height - rect.y, rect.height);
            }

			((java.awt.Component)render).setBounds(rect);

			if(ds instanceof DSContainer )
			{
				((JReportContainerable)render).createChildren((DSContainer)ds);
			}

		}
		else
		{
			JDebug.OUTMSG("Trace info",getClass().getName(),"Error ds object : " + ds,1);
		}

		return render;
	}

}
