/*
 * Chart container. setProperty keeps the DSChartPlatform and applies its background, border and
 * surface image. createChildren then builds one graphDataSets from the platform's group vectors
 * and creates paper, legend and label renderers from the child results, placing them by
 * border-layout region names. The paper and the legend share the same data set object. setProperty
 * must run first, because buildDataSets reads the stored peer.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import jet.chart.graphDataSets;
import jet.connect.Record;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;
import jet.viewchart.TGraphPlatForm;

public class JReportChartPlatform extends TGraphPlatForm implements JRObjectRender,JReportContainerable
{
	DSChartPlatform peer;
	JReportChartCoordinatepaper coordinatePaper;
	JReportChartLegend legend;

	public void setProperty(PropertySetable setable)
	{
		peer=((DSChartPlatform)setable);
		setBackground((Color)peer.getPropertyByName("Background").getObject());
		int borderStyle=((Integer)peer.getPropertyByName("BorderStyle").getObject()).intValue()<<16;
		// Unlike the child parts, the border size is converted at the default toolkit's screen
		// resolution rather than at the result's resolution.
		int borderSize=Unit.convertUnitToPixel(((Integer)peer.getPropertyByName("BorderSize").getObject()).intValue(),Toolkit.getDefaultToolkit().getScreenResolution());
		borderStyle|=borderSize;
		platform.setBorder(borderStyle);
		platform.setImageSurface((Image)peer.getPropertyByName("Surface").getObject());
	}
	public void setProperty(PropertySetable ds,Record data)
	{
	}
	private graphDataSets buildDataSets()
	{
		int type=((Integer)peer.getPropertyByName("Type").getObject()).intValue();
		String secondGroup=(String)peer.getPropertyByName("SecondGroup").getObject();
		Vector groupValues=peer.getGroupValues();
		Vector groupNames=peer.getGroupNames();
		Vector groupColors=peer.getGroupColors();

		// Index 0 of each name and colour row holds the row's own label, so columns are read from
		// index 1; first-row names [A, x, y] give columns x and y.
		Vector columnNames=(Vector)groupNames.firstElement();
		Vector columnColors=(Vector)groupColors.firstElement();

		int rowCount=groupValues.size();
		// The column count comes from the first row, and every row is read with it, so each row
		// must hold at least that many values.
		int columnCount=((Vector)groupValues.firstElement()).size();

		String[] column=new String[columnCount];
		int[] columnColor=new int[columnCount];
		Float[][] values=new Float[rowCount][columnCount];
		for(int i=0;i<columnCount;i++)
		{
			column[i]=(String)columnNames.elementAt(i+1);
			columnColor[i]=((Integer)columnColors.elementAt(i+1)).intValue();
		}
		for(int i=0;i<rowCount;i++)
		{
			for(int j=0;j<columnCount;j++)
			{
				values[i][j]=(Float)((Vector)groupValues.elementAt(i)).elementAt(j);
				// NaN values are stored as null, so a row [1.0, NaN] becomes [1.0, null].
				if(values[i][j].isNaN())
					values[i][j]=null;
			}
		}

		String[] section=null;
		int[] color=null;

		// Section names and colours for rows are built only when a second group is named;
		// otherwise both stay null.
		if(secondGroup!=null && !secondGroup.equals(""))
		{
			section=new String[rowCount];
			color=new int[rowCount];
			for(int i=0;i<rowCount;i++)
			{
				section[i]=(String)((Vector)groupNames.elementAt(i)).firstElement();
				color[i]=((Integer)((Vector)groupColors.elementAt(i)).firstElement()).intValue();
			}
		}
		int[] subColor=null;
		int[] subColor2=null;
    try
		{
  		// Any exception while reading the list, such as a missing property or an entry that is not
  		// a numeric string, leaves the colours null.
  		subColor=toIntArray((Vector) peer.getPropertyByName("InnerGroupColorList").getObject());
  	}
  	catch(Exception e)
  	{}

    try
		{
  		subColor2=toIntArray((Vector) peer.getPropertyByName("OuterGroupColorList").getObject());
		}
		catch (Exception e)
		{
		}

    // Empty colour lists are turned into null, so graphDataSets sees only one "no colours" state.
    if (subColor!=null && subColor.length==0)
    	subColor=null;

    if (subColor2!=null && subColor2.length==0)
    	subColor2=null;


    graphDataSets ds=new graphDataSets(type,column,section,columnColor,color,values,subColor,subColor2);
    ds.setNumberofGroups(

			   ((Integer) peer.getPropertyByName("NumberofGroups(1st Data Set)").getObject()).intValue(),

 		  ((Integer) peer.getPropertyByName("NumberofGroups(2nd Data Set)").getObject()).intValue()

 );

	ds.setHintFormat((String)peer.getPropertyByName("HintFormat").getObject());
		return ds;
	}

  private static final int[] toIntArray(Vector vec)
  {
    int[] result=new int[vec.size()];
    if (result.length!=0)
    {
    	for(int i=0;i<result.length;i++)
      {
    		// Integer.decode accepts decimal, hex with a 0x or # prefix, and octal with a leading
    		// 0, so "#FF0000" becomes 16711680.
    		result[i]=Integer.decode((String)vec.elementAt(i)).intValue();
      }
      return result;
    }
  	return result;
  }
	/**
	 *	Create the paper, legend and label renders of the chart from its children
	 */
	public void createChildren(DSContainer ds)
	{
		// The data sets are built once, before the loop, so the paper and the legend receive the
		// same instance.
		graphDataSets dataSets=buildDataSets();
		java.util.Vector children = ds.getChildren();
		JRObjectResult ds2=null;
		for(int i=0;i<children.size();i++)
		{
			ds2=(JRObjectResult)children.elementAt(i);

			// The child kind is chosen by its object type character; a child of any other type
			// gets no renderer and is skipped.
			switch(ds2.getObjectType())
			{
			case 'H': // paper
				coordinatePaper=new JReportChartCoordinatepaper();
				coordinatePaper.setProperty(ds2);
				coordinatePaper.setDataSets(dataSets);
				// The paper goes in the center and the legend in the east; each label goes in
				// whatever region its LabelLocation property names.
				add(coordinatePaper,"Center");
				break;
			case 'F': // legend
				legend=new JReportChartLegend();
				legend.setProperty(ds2);
				legend.setDataSets(dataSets);
				add(legend,"East");
				break;
			case 'E':
				JReportChartLabel label=new JReportChartLabel();
				label.setProperty(ds2);
				add(label, (String)ds2.getPropertyByName("LabelLocation").getObject());
				break;
			}
		}
	}
}
