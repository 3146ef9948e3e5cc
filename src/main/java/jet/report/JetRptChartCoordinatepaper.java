/*
 * Describes a chart coordinate paper as a report object with border, font, label, tick, range,
 * rotation and scale properties, using object type 72. The constructor fills the two enumerations,
 * sets a few defaults, and then rebuilds the property groups. It hides Geometry and Suppressed,
 * adds the foreground and wall colors to the inherited Color group, and gathers the rest under
 * Appearance and Rotation.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

public class JetRptChartCoordinatepaper extends  JRObjectTemplate{

	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");

	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	
	public JetFont fontName = new JetFont(this, "FontFace");

	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");

	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	public JetNumber xangle=new JetNumber(this,"AngleX",0);

    public JetNumber yangle=new JetNumber(this,"AngleY",0);
	
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	
	public JetColor wallColor = new JetColor(this,"WallColor", Color.lightGray);

    public JetNumber xscale=new JetNumber(this,"ScaleX",100);

    public JetNumber yscale=new JetNumber(this,"ScaleY",100);

    public JetNumber zscale=new JetNumber(this,"ScaleZ",100);
    
	public JetUnitNumber labelwidth = new JetUnitNumber(this, "LabelWidth");
	
	public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
	
	public JetNumber labelscale = new JetNumber(this, "LabelScale",2);
	
	public JetBoolean showwall = new JetBoolean(this, "ShowWalls",true);
	
	public JetNumber ylbltheta = new JetNumber(this, "TickMarkAngle(Y)",90);
	
	public JetNumber xzlbltheta = new JetNumber(this, "TickMarkAngle(X,Z)",0);
	
	public JetNumber labelprecise = new JetNumber(this, "LabelPrecision",6);
	
	/**
	 * LabelPrecise, NumberOfTickMark and AxisPace repeat the defaults of LabelPrecision,
	 * NumberOfTickMarks and AxisIncrement, but the constructor puts only the latter three into a
	 * group.
	 */
	public JetNumber lp = new JetNumber(this, "LabelPrecise",6);
	
	public JetNumber numtick = new JetNumber(this, "NumberOfTickMarks",-1);
	
	public JetNumber nt = new JetNumber(this, "NumberOfTickMark",-1);
	
	public JetNumber axispace = new JetNumber(this, "AxisIncrement",-1);
	
	public JetNumber ap = new JetNumber(this, "AxisPace",-1);
	
	public JetNumber maxvalue = new JetNumber(this, "MaxValue",0);
	
	public JetNumber minvalue = new JetNumber(this, "MinValue",0);
	
	public JetRptChartCoordinatepaper() {
		labelwidth.set(60);
		// LabelValue maps Intact to 0 and Percent to 1; set then selects Intact by one of the
		// names just added.
		labelvalue.add("Intact",new Integer(0));
		labelvalue.add("Percent",new Integer(1));
		labelvalue.set("Intact");
		
		// Each border style name maps to an Integer code from 0 to 4, and set then selects None by
		// name, so it follows the adds.
		this.borderstyle.add("None", new Integer(0));
		this.borderstyle.add("Raised", new Integer(1));
		this.borderstyle.add("Recess", new Integer(2));
		this.borderstyle.add("Shadow", new Integer(3));
		this.borderstyle.add("Solid", new Integer(4));
		this.borderstyle.set("None");

		
		// Font size 9 here differs from the 12 that JetRptChartLabel uses.
		this.fontSize.set(9);
		this.objectType = 72;
		// Removing Suppressed and the whole Geometry group leaves those properties on the object
		// but out of every shown group, while Color and Others still come from the base
		// constructor.
		this.removePropertyFromGroup("Others", "Suppressed");
		this.removePropertyGroup("Geometry");
		// Color already exists from JRObjectTemplate, so these two join Background there instead
		// of creating a new group.
		this.addPropertyToGroup("Foreground", "Color");
        this.addPropertyToGroup("WallColor", "Color");
		this.addPropertyGroup("Appearance");
		this.addPropertyToGroup("ShowWalls","Appearance");
		this.addPropertyToGroup("BorderStyle",
				"Appearance");
		this.addPropertyToGroup("BorderSize",
				"Appearance");
		this.addPropertyToGroup("FontFace", "Appearance");
		this.addPropertyToGroup("FontSize", "Appearance");
		this.addPropertyToGroup("Bold", "Appearance");
		this.addPropertyToGroup("Italic", "Appearance");
		this.addPropertyToGroup("LabelWidth", "Appearance");
		this.addPropertyToGroup("LabelValue", "Appearance");
		this.addPropertyToGroup("LabelPrecision", "Appearance");
		this.addPropertyToGroup("LabelScale", "Appearance");
		this.addPropertyToGroup("NumberOfTickMarks", "Appearance");
		this.addPropertyToGroup("AxisIncrement","Appearance");
		this.addPropertyToGroup("MaxValue","Appearance");
		this.addPropertyToGroup("MinValue","Appearance");
		this.addPropertyToGroup("TickMarkAngle(Y)", "Appearance");
		this.addPropertyToGroup("TickMarkAngle(X,Z)", "Appearance");
		// Rotation also holds the three scale properties, each defaulting to 100, next to the two
		// angles that default to 0.
		this.addPropertyGroup("Rotation");
		this.addPropertyToGroup("AngleX","Rotation");
		this.addPropertyToGroup("AngleY","Rotation");
		this.addPropertyToGroup("ScaleX","Rotation");
		this.addPropertyToGroup("ScaleY","Rotation");
		this.addPropertyToGroup("ScaleZ","Rotation");

	}

	public String getInstancePrefix() {
		return "ChartCoordinatepaper";
	}

	public String getPrefix() {
		return JResource.getLabel("ChartCoordinatepaper");
	}

}
