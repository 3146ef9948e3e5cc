/*
 * Holds a chart inside a report: its data-source binding, chart type, the group and value column
 * names, and appearance settings such as border, surface image, formats and group colour lists.
 * Its child objects are found by type code: the first child of type 72 is the coordinate paper,
 * the first of type 70 is the legend, and labels of type 69 are matched by their LabelLocation.
 * The type enumeration stores numeric codes, and mapChartType turns a code back into its
 * enumeration name. getSurface resolves the surface image, and afterInit calls it once
 * initialisation has finished.
 */
package jet.report;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.util.ReportFormat;

public class JetRptChartPlatform extends JetRptDataContainer
{
	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");

	public JetEnumeration type = new JetEnumeration(this, "Type");

	public JetString group1 = new JetColumnName(this, "FirstGroup");

	public JetString group2 = new JetColumnName(this, "SecondGroup");

	public JetString value = new JetColumnName(this, "Value");

	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");

	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");

	public JetImgProperty surface = new JetImgProperty(this, "Surface");

	public JetNumber num1st = new JetNumber(this, "NumberofGroups(1st Data Set)", -1);

	public JetNumber num2nd = new JetNumber(this, "NumberofGroups(2nd Data Set)", -1);

	public JetStringList format = new JetStringList(this, "HintFormat");

	public JetStringList grpValueFormat = new JetStringList(this, "GroupValueFormat");

	public JetVector grp1colorlist = new JetVector(this, "InnerGroupColorList");

	public JetVector grp2colorlist = new JetVector(this, "OuterGroupColorList");

	/**
	 * A surface value with no ":" is resolved against the universe's file path, while a value that
	 * contains ":" is passed with an empty path. The local dataSource hides the field of the same
	 * name.
	 */
	synchronized public Image getSurface()
	{
		String path = "";
		JetRptDataSource dataSource = this.dataSource.get();
		if (surface.get().indexOf(":") == -1)
			path = dataSource.getUniversePath();
		return (Image) surface.getResource(path);
	}

	public void afterInit()
	{
		super.afterInit();
		// This runs after super.afterInit so the data source is bound before the surface is
		// resolved; the returned image is discarded.
		getSurface();
	}

	public JetRptChartPlatform()
	{
		// The second format list is appended after the first, and the hint format defaults to the
		// first entry of the combined list, so that list must not be empty.
		Vector formatList = ReportFormat.getMoreFormat(2, 0);
		Vector dateList = ReportFormat.getMoreFormat(-5, 0);
		for (int i = 0; i < dateList.size(); i++)
			formatList.addElement(dateList.elementAt(i));
		format.setList(formatList);
		format.set((String) formatList.elementAt(0));
		Vector categoryList = ReportFormat.getMoreFormat(12, 0);
		grpValueFormat.setList(categoryList);
		grpValueFormat.set((String) categoryList.elementAt(0));
		borderstyle.add("None", new Integer(0));
		borderstyle.add("Raised", new Integer(1));
		borderstyle.add("Recess", new Integer(2));
		borderstyle.add("Shadow", new Integer(3));
		borderstyle.add("Solid", new Integer(4));
		borderstyle.set("None");
		// These codes must match the cases in mapChartType; for example, 131074 is stored for
		// "StackedBar" and mapped back to it there. The default type is BarArray.
		type.add("BarArray", new Integer(65539));
		type.add("SideBySideBar", new Integer(2));
		type.add("StackedBar", new Integer(131074));
		type.add("BenchBarArray", new Integer(262147));
		type.add("BenchBar", new Integer(196610));
		type.add("StackedBenchBar", new Integer(327682));
		type.add("Lines", new Integer(393219));
		type.add("Area", new Integer(458754));
		type.add("Pies", new Integer(524294));
		type.set("BarArray");
		// A new chart defaults to 500 wide and 400 high.
		height.set(400);
		width.set(500);
		objectType = 71;
		addPropertyGroup("Appearance");
		addPropertyToGroup("BorderStyle", "Appearance");
		addPropertyToGroup("BorderSize", "Appearance");
		addPropertyToGroup("Surface", "Appearance");
		addPropertyToGroup("NumberofGroups(1st Data Set)", "Appearance");
		addPropertyToGroup("NumberofGroups(2nd Data Set)", "Appearance");
		addPropertyToGroup("HintFormat", "Appearance");
		addPropertyToGroup("GroupValueFormat", "Appearance");
		addPropertyToGroup("OuterGroupColorList", "Appearance");
		addPropertyToGroup("InnerGroupColorList", "Appearance");
		// Inserting the DataSource group at index 0 puts it ahead of the groups added before it.
		addPropertyGroupAt("DataSource", 0);
		addPropertyToGroup("Type", "DataSource");
		addPropertyToGroup("FirstGroup", "DataSource");
		addPropertyToGroup("SecondGroup", "DataSource");
		addPropertyToGroup("Value", "DataSource");
		type.setEditFlag(1);
		dataSource.setEditFlag(0);
		group1.setEditFlag(0);
		group2.setEditFlag(0);
		value.setEditFlag(0);
	}

	public String getInstancePrefix()
	{
		return "ChartPlatform";
	}
	
	/**
	 * Returns the first child whose type is 72, or null when no child has that type.
	 */
	public JetRptChartCoordinatepaper getPaper()
	{
		Vector v=getChildren();
		JRObjectTemplate obj=null;
		for (int i=0;i<v.size();i++)
		{
			obj=(JRObjectTemplate)v.elementAt(i);
			if (obj.getObjectType()==72)
				return (JetRptChartCoordinatepaper)obj;
			// Clearing obj after each mismatch makes the final return give null rather than the
			// last child examined.
			obj=null;
		}
		return (JetRptChartCoordinatepaper)obj;			
	}
	
	/**
	 * Returns the first child whose type is 70, which is the type JetRptChartLegend sets, or null
	 * when no child has that type.
	 */
	public JetRptChartLegend getLegend()
	{
		Vector v=getChildren();
		JRObjectTemplate obj=null;
		for (int i=0;i<v.size();i++)
		{
			obj=(JRObjectTemplate)v.elementAt(i);
			if (obj.getObjectType()==70)
				return (JetRptChartLegend)obj;
			obj=null;
		}
		return (JetRptChartLegend)obj;						
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartPlatform");
	}

	/**
	 * Returns true when the second group column is null or empty, meaning the chart groups by the
	 * first column only.
	 */
	public boolean isByOneGroup()
	{
		String sec=group2.get();
		if (sec==null||sec.equals(""))
			return true;
		return false;
	}
	
	/**
	 * Scans only children of type 69, casts each one's LabelLocation property to an enumeration
	 * and compares its current object with location. It returns the first match, or null if none
	 * matches.
	 */
	public JetRptChartLabel getChartLabel(String location)
	{
		JetEnumeration loc=null;
		Vector v=getChildren();
		JRObjectTemplate obj=null;
		for (int i=0;i<v.size();i++)
		{
			obj=(JRObjectTemplate)v.elementAt(i);
			if (obj.getObjectType()!=69)
				continue;
			loc=(JetEnumeration)obj.getPropertyByName("LabelLocation");
			if (((String)loc.getObject()).equals(location))
				return (JetRptChartLabel)obj;
		}
		return null;
	}
	
	/**
	 * Returns the enumeration name for a type code, or null for a code not listed; for example, 2
	 * gives "SideBySideBar".
	 */
	public String mapChartType(int type)
	{
		String rtn=null;
		switch (type)
		{
			case 2:
			rtn="SideBySideBar";
			break;
			case 65539:
			rtn="BarArray";
			break;
			case 131074:
			rtn="StackedBar";
			break;
			case 262147:
			rtn="BenchBarArray";
			break;
			case 196610:
			rtn="BenchBar";
			break;
			case 327682:
			rtn="StackedBenchBar";
			break;
			case 393219:
			rtn="Lines";
			break;
			case 458754:
			rtn="Area";
			break;
			case 524294:
			rtn="Pies";
			break;			
		}
		return rtn;
	}
}
