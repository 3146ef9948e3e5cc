/*
 * Serves as the abstract base for positioned report objects. Its constructor registers the X, Y,
 * Width, Height, Background, Style and Suppressed properties into the Geometry, Color and Others
 * groups, and the geometry helpers read and write the four unit properties. Resize, move and
 * setBound all funnel into reshape, so a subclass that overrides reshape sees each of those
 * changes. Lookup by numeric id goes through PropertyMapTable to a name and then to
 * nameToProperty, the same path as lookup by name. Subclasses adjust groups, edit flags and
 * objectType in their own constructors, after this one has run.
 */
package jet.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.PropertyMapTable;
import jet.util.Propertiable;

/**
 * 报表对象模板，提供报表对象属性，包括：X, Y, Width, Height, Background,
 * Suppressed, Style, RTFID
 * 
 */
public abstract class JRObjectTemplate extends JetRptObject implements
		DSTemplatible
{
	public JetUnitNumber x = new JetUnitNumber(this, "X");
	public JetUnitNumber y = new JetUnitNumber(this, "Y");
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	public JetColor backColor = new JetColor(this, "Background", null, true);
	public JetBoolean suppressed=new JetBoolean(this,"Suppressed",false);
	public JetString style = new JetString(this, "Style", "None");
	public JetNumber rtfId=new JetNumber(this,"RTFID");
	/**
	 * this is a object type for designer
	 */
	int objectType = 4096;
	
	/**
	 * The three UDO name properties, like RTFID, are created, but the constructor puts none of
	 * them into a property group.
	 */
	private JetString udoName = new JetString(this, "UDOName");
	private JetString udoResultName = new JetString(this, "UDOResultName");
	private JetString udoRenderName = new JetString(this, "UDORenderName");
	
	public void reshape(int x1, int y1, int width1, int height1) {
		this.x.set(x1);
		this.y.set(y1);
		width.set(width1);
		height.set(height1);
	}
	
	public JRObjectTemplate getOwner() {
		return this;
	}
	
	public boolean isGroupListener() {
		return false;
	}
	public boolean isViewableObject(){
		return true;
	}
	public Propertiable getProperty(short propertyid){
		return getPropertyByName(PropertyMapTable.getPropertyName(propertyid));
	}
	public JetProperty getProperty(String name){
		return nameToProperty(name);
	}
	
	
	
	/**
	 * 设置对象背景
	 */
	public void setBackground(Color  color ){
		backColor.set( color );
	}
	
	/**
	 * Field initializers have already run when this body starts, so every property named here
	 * exists before it is grouped by name.
	 */
	public JRObjectTemplate() {
		addPropertyGroup("Geometry");
		addPropertyToGroup("X", "Geometry");
		addPropertyToGroup("Y", "Geometry");
		addPropertyToGroup("Width", "Geometry");
		addPropertyToGroup("Height", "Geometry");
		addPropertyGroup("Color");
		addPropertyToGroup("Background", "Color");
	
		addPropertyGroup("Others");
		addPropertyToGroup("Style", "Others");
		addPropertyToGroup("Suppressed","Others");
		// X and Y also get edit flag 1 here; JetRptCTAggField sets both back to 0, and
		// JetRptCTCrossTab sets Width and Height to 0.
		this.x.setCanChangeByOthers(false);
		this.y.setCanChangeByOthers(false);
		this.width.setCanChangeByOthers(false);
		this.height.setCanChangeByOthers(false);
		this.x.setEditFlag(1);
		this.y.setEditFlag(1);
	}

	/**
	 * 
	 * 取得以单位值表示的位置与大小
	 */
	public Rectangle getUnitBound() {
		// Uses getUnit on each property, while getBound uses get, so the two rectangles can differ
		// for the same object.
		return new Rectangle(x.getUnit(), y.getUnit(), width.getUnit(), height.getUnit());
	}
	
	/**
	 * 取得对象类型
	 */
	public int getObjectType() {
		return objectType;
	}
	
	public final void setUDOName(String name) {
		udoName.set(name);
	}
	
	public final String getUDOName() {
		return udoName.get();
	}
	
	protected void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	/**
	 * 是否从Render获得首选大小
	 */
	public boolean isGetPreferredSizeFromRender(){
		return false;
	}
	
	public Dimension size(){
		return new Dimension(width.get(),height.get());
	}
	
	public void resize( Dimension d ){
		resize( d.width , d.height );
	}
	
	public void resize(int width, int height) {
		reshape(x.get(), y.get(), width, height);
	}
	
	public Rectangle getBound(){
		return new Rectangle(x.get(),y.get(),width.get(),height.get());
	}
	
	public void setBound(Rectangle r){
		// A null rectangle leaves the bounds unchanged instead of throwing.
		if(r != null){
			reshape(r.x,r.y,r.width,r.height);
		}
	}
	
	
	public Propertiable getPropertyByName(String name){
		return nameToProperty(name);
	}
	
	public void move(int a,int b){
		reshape(a,b,this.width.get(),this.height.get());
	}
	
	public java.awt.Point getLocation(){
		return new Point( this.x.get(),this.y.get());
	}
	
	
	
	
	
}
