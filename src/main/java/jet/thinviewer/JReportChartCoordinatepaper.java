/*
 * Chart plotting area for the thin viewer. setProperty maps the result's colours, font, border and
 * 3D axis and wall settings onto the inherited paper, and setDataSets supplies the values to plot.
 * A double click on a drill-down point walks up the component tree to the nearest
 * ChartDrillDownImplementor and passes it the group name, the value and this chart's section.
 * Mouse motion switches between a crosshair and the default cursor, depending on whether the paper
 * reports a drill-down target. setProperty must run before any double click, because drill-down
 * reads the stored property source.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;

import jet.chart.graphDataSets;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraph3DPaper;

public class JReportChartCoordinatepaper extends TGraph3DPaper implements JRObjectRender
{
	PropertySetable setable=null;
	/**
	 * A single shared crosshair cursor, shown while the pointer is over a drill-down target.
	 */
	private static final Cursor drilldownCursor= new Cursor(Cursor.CROSSHAIR_CURSOR);
	Cursor defaultCursor;
	/**
	 * Tracks the cursor that was last set, so setCursor is called only when the state changes
	 * between drill-down and default.
	 */
	Cursor currentCursor;

	public void setDataSets(graphDataSets ds)
	{
		super.paper.setChartDataSets(ds);
	}
	public void setProperty(PropertySetable ds)
	{
		int resolution = ((JRObjectResult)ds).getResolution();

		this.setable = ds;
		setBackground((Color)ds.getPropertyByName("Background").getObject());
		setForeground((Color)ds.getPropertyByName("Foreground").getObject());
		String fontName=(String)ds.getPropertyByName("FontFace").getObject();
		int fontStyle=0;
		// Style flags combine by OR, so Bold and Italic both true give Font.BOLD | Font.ITALIC.
		if(((Boolean)ds.getPropertyByName("Bold").getObject()).booleanValue())
			fontStyle=Font.BOLD;
		if(((Boolean)ds.getPropertyByName("Italic").getObject()).booleanValue())
			fontStyle|=Font.ITALIC;
		int fontSize=((Integer)ds.getPropertyByName("FontSize").getObject()).intValue();

		setFont(FontSets.getFont(fontName,fontStyle,Unit.convertUnitToPixel(fontSize,resolution)));

		// border
		int borderStyle=((Integer)ds.getPropertyByName("BorderStyle").getObject()).intValue()<<16;
		int borderSize=Unit.convertUnitToPixel(((Integer)ds.getPropertyByName("BorderSize").getObject()).intValue(),resolution);

		// The style sits in the upper 16 bits and the pixel size in the lower bits; for example,
		// style 2 with size 3 packs to (2<<16)|3 = 131075.
		borderStyle|=borderSize;
		paper.setBorder(borderStyle);

	    float angleX = ((Integer)ds.getPropertyByName("AngleX").getObject()).floatValue();
	    float angleY = ((Integer)ds.getPropertyByName("AngleY").getObject()).floatValue();
	    // Scales are stored as whole percentages and divided in float arithmetic, so a stored 150
	    // becomes 1.5f.
	    float scaleX = ((Integer)ds.getPropertyByName("ScaleX").getObject()).floatValue()/100;
	    float scaleY = ((Integer)ds.getPropertyByName("ScaleY").getObject()).floatValue()/100;
	    float scaleZ = ((Integer)ds.getPropertyByName("ScaleZ").getObject()).floatValue()/100;
	    int labelWidth= Unit.convertUnitToPixel(((Integer)ds.getPropertyByName("LabelWidth").getObject()).intValue(),resolution);
	    int labelValue = ((Integer)ds.getPropertyByName("LabelValue").getObject()).intValue();
	    int labelPrecision = ((Integer)ds.getPropertyByName("LabelPrecision").getObject()).intValue();
	    int labelScale = ((Integer)ds.getPropertyByName("LabelScale").getObject()).intValue();
	    int numberOfTickMarks = ((Integer)ds.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
	    int axisIncrement = ((Integer)ds.getPropertyByName("AxisIncrement").getObject()).intValue();
	    boolean showWalls= ((Boolean)ds.getPropertyByName("ShowWalls").getObject()).booleanValue();
	    float tickMarkAngleXZ = ((Integer)ds.getPropertyByName("TickMarkAngle(X,Z)").getObject()).floatValue();
	    float tickMarkAngleY = ((Integer)ds.getPropertyByName("TickMarkAngle(Y)").getObject()).floatValue();
	    float maxValue = ((Integer)ds.getPropertyByName("MaxValue").getObject()).floatValue();
	    float minValue = ((Integer)ds.getPropertyByName("MinValue").getObject()).floatValue();
	    Color wallColor = (Color)ds.getPropertyByName("WallColor").getObject();

	    paper.setWall(showWalls,wallColor,angleX,angleY,scaleX,scaleY,scaleZ,labelWidth,
			labelValue,labelScale,labelPrecision,numberOfTickMarks,axisIncrement,
			tickMarkAngleXZ,tickMarkAngleY,maxValue,minValue);

	}
	public void setProperty(PropertySetable ds,Record data)
	{
	}
	public JReportChartCoordinatepaper()
	{
		super();
		// Both cursors start as whatever cursor the component has at construction.
		defaultCursor = currentCursor = getCursor();
	}
	/**
	 * Handle double click events to perform the drill down
	 */

	public void processMouseEvent (java.awt.event.MouseEvent e)
	{
		super.processMouseEvent(e);

		// If no cursor was available at construction, the first mouse event captures one, so
		// motion handling has a default to restore.
		if (currentCursor==null)
			defaultCursor=currentCursor = getCursor();

		// Only the second click of a double click triggers drill-down, and super.processMouseEvent
		// has already run, so listeners still receive the event.
		if (e.getID()==MouseEvent.MOUSE_CLICKED && e.getClickCount()==2)
		{
			// A result of -1 means no drill-down target is under the pointer; any other value lets
			// the group be read.
			if (this.paper.getDrilldown()!=-1)
			{
				String[] group=this.paper.getDrilldownGroup();
				Container parent=this.getParent();
				
				// Climbs parents until one implements the drill-down interface; if none does, the
				// double click does nothing further.
				while ((parent != null) && !(parent instanceof ChartDrillDownImplementor))
					parent = parent.getParent();

                if (parent!=null)
				    ((ChartDrillDownImplementor) parent).drilldownInChart(group[0],group[1],((JRObjectResult)setable).getSection());
				return;
			}

		}

	}

	public void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		if (this.paper.getDrilldown()!=-1)
		{
			// The crosshair is set only when it is not already showing, which avoids a setCursor
			// call on every motion event.
			if (currentCursor!=null &&currentCursor.getType()!=Cursor.CROSSHAIR_CURSOR)
			{
				setCursor(currentCursor=drilldownCursor);
			}
		}
		else
		if (currentCursor!=null && currentCursor.getType()==Cursor.CROSSHAIR_CURSOR)
			setCursor(currentCursor=defaultCursor);

	}

}
