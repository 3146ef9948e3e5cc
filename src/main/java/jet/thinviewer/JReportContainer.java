/*
 * Generic renderer for a result that holds other results, turning a result tree into a component
 * tree. setProperty sets the background and the start offset. createChildren clears existing
 * children, makes a renderer for each child result and adds it. createComponent resolves a
 * reference to its target data, positions and sizes the renderer relative to this container, and
 * recurses into nested containers.
 */
package jet.thinviewer;

import guitools.toolkit.JDebug;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 *	DataStream contains other objects
 */
public class JReportContainer extends TContainer implements JRObjectRender,JReportContainerable
{
	int pixelStartY=0;

	public void setProperty(PropertySetable ds)
	{
		Object tmp=ds.getPropertyByName("Background").getObject();

		// A missing background falls back to white, but the eraser stays off.
		if(tmp!=null)
			setBackground((Color) tmp);
		else setBackground(Color.white);

		setEraser(tmp!=null);

		pixelStartY = Unit.convertUnitToPixel(((DSContainer)ds).getStartYPos(),((JRObjectResult)ds).getResolution());
	}
	public void setProperty(PropertySetable renderObj,Record data){}

	public void createChildren(DSContainer ds)
	{
		// Removing children first lets createChildren run again without duplicating components.
		removeAll();
		java.util.Vector children = ds.getChildren();

		for(int i=0,count=children.size();i<count; ++i)
		{
			JRObjectRender render = createComponent((JRObjectResult)children.elementAt(i));
			if(render != null)
			{
				add((Component)render);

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
			// Referenced data is exempt from height clipping, so subreport content keeps its full
			// height.
			enableClip = false;
			ds = ((DSReference)ds).getRefData();
		}

		JRObjectRender render = JReportViewer.createRender(ds);

		if(render != null)
		{
			render.setProperty(ds);
			java.awt.Rectangle rect = ((JRVisiableResult)ds).getBounds();
			// A child with its own start offset is placed at the top; otherwise its y is shifted
			// up by this container's offset, so y 500 with offset 200 becomes 300.
			if (((JRVisiableResult)ds).getStartYPos()!=0)
				rect.y = 0;
			else
				rect.y = rect.y - pixelStartY;

			//adjust object bounds in subreport
			if (enableClip)
			{
				// Clips the child so it ends at this container's bottom: with container height
				// 400, y 300 and height 150, the height becomes 100. The caller's createComponent
				// sets this container's bounds before createChildren, so the height is already
				// known here.
				rect.height = Math.min(getBounds().height - rect.y, rect.height);
			}
			((java.awt.Component)render).setBounds(rect);

			// Nested containers fill their own children only after their bounds are set, which the
			// clipping above relies on.
			if(ds instanceof DSContainer)
			{
				((JReportContainerable)render).createChildren((DSContainer)ds);
			}

		}
		else
		{
			// Results with no renderer are logged, and null is returned, so createChildren adds
			// nothing for them.
			JDebug.OUTMSG("Trace info",getClass().getName(),"Error ds object : " + ds,1);
		}

		return render;
	}
}
