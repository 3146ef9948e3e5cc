/*
 * Declares the properties of a hyperlink object and groups them as "Others", "Color" and "Font".
 * The constructor fills the choice lists and sets defaults. The name strings here are the keys
 * that JHyperLinkDsgn and JHyperLinkRslt read back through getPropertyByName.
 */
package jet.udos;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JHyperLinkTmpl extends JRObjectTemplate {
	public JetString URL=new JetString(this,"URL");
	public JetBoolean enabled=new JetBoolean(this,"enabled");;
	public JetColor foreground=new JetColor(this,"foreground");;
	public JetBoolean visible=new JetBoolean(this,"visible");;
	public JetColor background=new JetColor(this,"background");;
	public JetFont fontFace=new JetFont(this,"fontFace");;
	public JetUnitNumber fontSize=new JetUnitNumber(this,"fontSize");
	public JetBoolean fontItalic=new JetBoolean(this,"fontItalic");;
	public JetBoolean fontBold=new JetBoolean(this,"fontBold");;

	public JetBoolean autoFit=new JetBoolean(this,"autoFit");//this property can make HyperLink component can fit any size
	public JetImgProperty displayImage=new JetImgProperty(this,"displayImage");
	public JetString name=new JetString(this,"name");
	public JetString toolTipText=new JetString(this,"toolTipText");
	public JetString displayValue=new JetString(this,"displayValue");
	/**
	 * Starts at "jet.udos.IEExecuter". The constructor makes that and "jet.udos.RPTExecuter" the
	 * two choices.
	 */
	public JetStringList execClassName=new JetStringList(this,"ExecClassName","jet.udos.IEExecuter");
	/**
	 * The choices are filled in the constructor, and the default is "self".
	 */
	public JetStringList target=new JetStringList(this,"target");
	
	public boolean isGetPreferredSizeFromRender() {
		return true;
	}
	
	public JHyperLinkTmpl() {
	    // This constructor does not add "enabled", "name" or "toolTipText" to any group.
	    this.addPropertyToGroup("URL", "Others");
	    enabled.set(true);
	    this.addPropertyToGroup("ExecClassName", "Others");
	    Vector v = new Vector(2);
	    v.addElement("jet.udos.IEExecuter");
	    v.addElement("jet.udos.RPTExecuter");
	    execClassName.setList(v);
	    this.addPropertyGroup("Color");
	    this.addPropertyToGroup("foreground", "Color");
	    // The default foreground is RGB 0x0000FF, which is pure blue. The background set below is
	    // 0xFFFFFF, which is white.
	    foreground.set(new Color(0x0000FF));
	    this.addPropertyToGroup("visible", "Others");
	    visible.set(true);
	    this.addPropertyGroup("Color");
	    this.addPropertyToGroup("background", "Color");
	    background.set(new Color(0xFFFFFF));
	    this.addPropertyGroup("Font");
	    this.addPropertyToGroup("fontFace", "Font");
	    this.addPropertyToGroup("fontSize", "Font");
	    this.addPropertyToGroup("fontItalic", "Font");
	    this.addPropertyToGroup("fontBold", "Font");
	    // The font defaults to Dialog, size 12 in report units, neither italic nor bold.
	    fontFace.set("Dialog");
	    fontSize.set(12);
	    fontItalic.set(false);
	    fontBold.set(false);
	    this.addPropertyToGroup("autoFit", "Others");

	    this.addPropertyToGroup("target", "Others");
	    autoFit.set(false);
	    this.addPropertyToGroup("displayImage", "Others");
	    this.addPropertyToGroup("displayValue", "Others");
	    width.set(80);
	    height.set(25);  
	    // There are four target choices. The default "self" is one of them.
	    Vector targets = new Vector(4);
	    targets.addElement("blank");
	    targets.addElement("self");
	    targets.addElement("parent");
	    targets.addElement("top");
	    target.setList(targets);
	    target.set("self");
	    // Runs last, after "background" has joined "Color", and removes the entry named
	    // "Background" from that group.
	    removePropertyFromGroup("Color", "Background");
	  }

	public String getPrefix() {
	    // Like JBrowserTmpl, returns the string form of the inherited "UDOName" property.
	    return this.nameToProperty("UDOName").toString();
	}
}
