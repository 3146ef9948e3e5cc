/*
 * Declares the editable properties of a browser-style object. Each property is bound to this
 * template under a name string. The constructor puts them all into an "others" group and sets
 * defaults for some of them and for the inherited width and height.
 */
package jet.udos;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate {

    /**
     * The string given to each property is the key that addPropertyToGroup must use. The content
     * property is registered as "Content", with a capital C.
     */
    public JetBoolean enabled = new JetBoolean(this, "enabled");
    public JetString url = new JetString(this, "url");
    public JetString content = new JetString(this, "Content");
    public JetColor foreground = new JetColor(this, "foreground");
    public JetNumber HBarHeight = new JetNumber(this, "HBarHeight");
    public JetNumber VBarWidth = new JetNumber(this, "VBarWidth");
    public JetBoolean visible = new JetBoolean(this, "visible");
    public JetColor background = new JetColor(this, "background");
    public JetFont fontFace = new JetFont(this, "fontFace");
    public JetUnitNumber fontSize = new JetUnitNumber(this, "fontSize");
    public JetBoolean fontItalic = new JetBoolean(this, "fontItalic");
    public JetBoolean fontBold = new JetBoolean(this, "fontBold");
    public JetString name = new JetString(this, "name");

    public JBrowserTmpl() {
        // Removes the entry "Background" from the "Color" group. The lower-case "background"
        // property declared here goes into "others" instead.
        removePropertyFromGroup("Color", "Background");
        this.addPropertyGroup("others");
        this.addPropertyToGroup("enabled", "others");
        // Each default is set right after its property is grouped. Properties with no set call
        // keep whatever initial value their property class gives them.
        enabled.set(true);
        this.addPropertyToGroup("url", "others");

        this.addPropertyToGroup("Content", "others");
        this.addPropertyToGroup("foreground", "others");
        this.addPropertyToGroup("HBarHeight", "others");
        // Both bar sizes default to 13.
        HBarHeight.set(13);
        this.addPropertyToGroup("VBarWidth", "others");
        VBarWidth.set(13);
        this.addPropertyToGroup("visible", "others");
        visible.set(true);
        this.addPropertyToGroup("background", "others");

        this.addPropertyToGroup("fontFace", "others");
        this.addPropertyToGroup("fontSize", "others");
        this.addPropertyToGroup("fontItalic", "others");
        this.addPropertyToGroup("fontBold", "others");
        this.addPropertyToGroup("name", "others");
        // The default name is "scrollpanel0", and the default size is 80 by 25. width and height
        // are not declared here, so they come from JRObjectTemplate.
        name.set("scrollpanel0");
        width.set(80);
        height.set(25);
    }

    /**
     * Returns true for every instance, the same as JHyperLinkTmpl.
     */
    public boolean isGetPreferredSizeFromRender() {
        return true;
    }

    /**
     * Returns the string form of the property named "UDOName", which this class does not declare.
     * JHyperLinkDsgn shows such a prefix as the first popup-menu entry.
     */
    public String getPrefix() {
	    return this.nameToProperty("UDOName").toString();
    }

}
