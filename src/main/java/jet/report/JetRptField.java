/*
 * Links a report field's properties to a text-object field made of two character objects: an
 * instruction whose text embeds the field's RTF id, and a result that shows the format string. Two
 * static maps pair eight report property names with text property names, and the copy helpers walk
 * those maps in either direction. getInst and getRslt build the character objects on first use,
 * and property changes rebuild them. propsUpdated and refreshField then notify the text owner, so
 * setTxtOwner, and usually setRtf, must be called first.
 */
package jet.report;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.TextobjFieldable;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

abstract public class JetRptField extends JetRptBox implements Field,
	TextobjFieldable
{
    // -- Pattern properties
    public JetColor patternColor = new JetColor(this, "PatternColor",
                                                Color.black, false);
    public JetEnumeration patternStyle = new JetEnumeration(this,
                                                            "PatternStyle");

    // -- Color properties
    public JetColor fontColor = new JetColor(this, "Foreground", Color.black);

    // -- TextFormat properties
    public JetFont fontName = new JetFont(this, "FontFace");
    public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
    public JetBoolean bold = new JetBoolean(this, "Bold", false);
    public JetBoolean italic = new JetBoolean( this, "Italic", false);
    public JetBoolean strikeout = new JetBoolean( this, "StrikeOut", false);
    public JetBoolean underline = new JetBoolean( this, "Underline", false);
    public JetEnumeration align = new JetEnumeration(this, "Alignment");
    public JetStringList format = new JetStringList(this, "Format");
    public JetBoolean autoFit = new JetBoolean( this, "AutoFit", false);
    public JetUnitNumber maxWidth = new JetUnitNumber(this, "MaxWidth", 0);
    public JetBoolean wordWrap = new JetBoolean( this, "WordWrap", false);

    /**
     * Stays false until setTextobjFieldable is called and is only stored and reported here.
     */
    boolean isTextobjFieldable = false;

    private FieldDest txtOwner;
    private boolean isFixedField = false;

    private RtfDest rtf;
    /**
     * inst holds the instruction text and rslt the displayed result; both stay null until first
     * built and are replaced whole on rebuild.
     */
    private ChrObj inst, rslt;
    public static final String JET_FIELD_INST_HEADER = "JetField_";
    /**
     * mapPropName fills both tables at once, so each stays the inverse of the other.
     */
    static Hashtable jetToTxtNames = new Hashtable();
    static Hashtable txtToJetNames = new Hashtable();

    // Maps report property names to text object property names.
    static {
	mapPropName("Background", "chrfmt.cb");
	mapPropName("Foreground", "chrfmt.cf");
	mapPropName("FontFace", "chrfmt.f");
	mapPropName("FontSize", "chrfmt.fs");
	mapPropName("Bold", "chrfmt.b");
	mapPropName("Italic", "chrfmt.i");
	mapPropName("StrikeOut", "chrfmt.strike");
	mapPropName("Underline", "chrfmt.ul");
    }
 
    public boolean isFixedField() { return isFixedField; }
    public boolean isTextobjFieldable() { return isTextobjFieldable; }
    
    /**
     * Rebuilds both character objects from scratch, then notifies the owner with false for the
     * format flag; txtOwner must already be set because it is used without a check.
     */
    public void refreshField() {
	// Called by some controls when they have changed the format structure.
	// With this we want to notify the field and update the result.
	createInst();
	createRslt();
	txtOwner.fieldUpdated(false);
    }

    static void mapPropName(String jetName, String textName) {
	jetToTxtNames.put(jetName, textName);
	txtToJetNames.put(textName, jetName);
    }

    /**
     * Builds the instruction text "JetField_<rtfId> \* ", so rtfId 42 gives "JetField_42 \* ",
     * which getJetRtfId parses back; all mapped properties are then copied onto it.
     */
    void createInst() {
	this.inst = ChrObj.newChrObj(null,
				     new CharBuf(JET_FIELD_INST_HEADER +
						 this.rtfId.get() + " \\* "));
	copyJetPropsToTxt(this, this.inst, this.rtf);
    }

    public final static void copyTxtPropToJet(Obj txtObj, String txtPropName,
	JetObject jetObj, RtfDest rtf)
    {
	JetProperty jetProp = jetObj.nameToProperty((String)
	    JetRptField.txtToJetNames.get(txtPropName));

	// Names with no report counterpart and properties the text object lacks are skipped, so such
	// calls do nothing.
	if (jetProp == null || !txtObj.hasProp(txtPropName)) return;

	String s = txtObj.getPropValue(txtPropName, rtf);

	// An empty or null background value (chrfmt.cb) becomes Transparent; any other empty value
	// leaves the report property unchanged.
	if (s != null && s.length() > 0)
	    jetProp.set(s);
	else if (txtPropName.endsWith("cb"))
	    jetProp.set("Transparent");
    }

    public void ownerUpdated() {
    }

    public void propsUpdated(Vector propLst) {
	// Without an owner there is no one to notify, so nothing is rebuilt either.
	if (this.txtOwner == null) return;

	boolean changed = false, formatChanged = false;

	for (int i = 0; i < propLst.size(); i++) {
	    String name = (String) propLst.elementAt(i);
	    if (JetRptField.jetToTxtNames.get(name) != null) {
		changed = true;
		// A missing object is built whole, which already copies every mapped property; an existing
		// one gets only the changed property.
		if (this.inst == null)
		    createInst();
		else
		    copyJetPropToTxt(this, name, this.inst, this.rtf);
		if (this.rslt == null)
		    createRslt();
		else
		    copyJetPropToTxt(this, name, this.rslt, this.rtf);
	    } else if (name.equalsIgnoreCase("Format")) {
		// A format change affects only the result text, so only rslt is rebuilt, and the owner is
		// told that the format changed.
		formatChanged = true;
		createRslt();
		changed = true;
	    } else if (name.equalsIgnoreCase("RTFID")) {
		// The RTF id is embedded in the instruction text, so only inst is rebuilt.
		createInst();
		changed = true;
	    }
	}

	// The owner is notified once for the whole batch, not once per property.
	if (changed) this.txtOwner.fieldUpdated(formatChanged);
    }

    public void paint(ExtGraphics g) {}

    public JetRptField() {
        patternStyle.add("None", new Integer(0));
        patternStyle.add("Percent50", new Integer(1));
        patternStyle.add("Horizontal", new Integer(2));
        patternStyle.add("Vertical", new Integer(3));
        patternStyle.add("Hatch", new Integer(4));
        patternStyle.add("Slash", new Integer(5));
        // Default pattern is None, value 0.
        patternStyle.set(new Integer(0));
		
		top.set(new Integer(0));
		bottom.set(new Integer(0));			
		left.set(new Integer(0));
		right.set(new Integer(0));
		fontSize.set(12);

	align.add("LeftTop", new Integer(1));
	align.add("CenterTop", new Integer(2));
	align.add("RightTop", new Integer(3));
	align.add("LeftCenter", new Integer(4));
	align.add("CenterCenter", new Integer(5));
	align.add("RightCenter", new Integer(6));
	align.add("LeftBottom", new Integer(7));
	align.add("CenterBottom", new Integer(8));
	align.add("RightBottom", new Integer(9));
	// Default alignment is CenterCenter, value 5 of the nine positions numbered 1 to 9 row by row.
	align.set("CenterCenter"); 

	objectType = 256;

	addPropertyGroup("Pattern");
        addPropertyToGroup("PatternColor", "Pattern");
        addPropertyToGroup("PatternStyle", "Pattern");

	addPropertyToGroup("Foreground", "Color");

	addPropertyGroup("TextFormat");
	addPropertyToGroup("FontFace", "TextFormat");
	addPropertyToGroup("FontSize", "TextFormat");
	addPropertyToGroup("Bold", "TextFormat"); 
	addPropertyToGroup("Italic", "TextFormat");
	addPropertyToGroup("StrikeOut", "TextFormat");
	addPropertyToGroup("Underline", "TextFormat");
	addPropertyToGroup("Alignment", "TextFormat");
	addPropertyToGroup("Format", "TextFormat");
	addPropertyToGroup("AutoFit", "TextFormat");
	addPropertyToGroup("MaxWidth", "TextFormat");
	addPropertyToGroup("WordWrap", "TextFormat");

	addPropertyGroup("Others");

    }
     
    public static void copyJetPropsToTxt(DSTemplatible jetObj, Obj txtObj,
	RtfDest rtf)
    {
	// Visits every mapped report name; copyJetPropToTxt skips any that the text object lacks.
	Enumeration e = JetRptField.jetToTxtNames.keys();

	while (e.hasMoreElements())
	    copyJetPropToTxt(jetObj, (String) e.nextElement(), txtObj, rtf);
    }

    public static String getJetPropName(String txtPropName) {
	return (String) JetRptField.txtToJetNames.get(txtPropName);
    }

    public static String getTxtPropName(String jetPropName) {
	return (String) JetRptField.jetToTxtNames.get(jetPropName);
    }

    public ChrObj getInst() {
	if (this.inst == null) createInst();
	return this.inst;
    }

    public void setRtf(RtfDest rtf) { this.rtf = rtf; }
    public RtfDest getRtf() { return this.rtf; }

    void createRslt() {
	String s = this.format.get();

	// An empty format still produces visible text, the placeholder [Null Field].
	if (s == null || s.length() == 0) s = "[Null Field]";

	this.rslt = ChrObj.newChrObj(null, new CharBuf(s));
	copyJetPropsToTxt(this, this.rslt, this.rtf);
    }

    public final static void copyJetPropToTxt(DSTemplatible jetObj, 
			String propName, Obj txtObj, RtfDest rtf)
    {
	String txtName = (String) JetRptField.jetToTxtNames.get(propName);
	// Requires jetObj to have a property named propName; the value is written only when the text
	// object has the mapped property.
	String txtValue = jetObj.getPropertyByName(propName).toString();

	if (txtValue != null && txtObj.hasProp(txtName))
	    txtObj.setPropValue(txtName, txtValue, rtf);
    }

    public void setTxtOwner(FieldDest txtOwner) {
	this.txtOwner = txtOwner;
    }

    public FieldDest getTxtOwner() {
	return this.txtOwner;
    }

    public Dimension getSize() {
	return null;
    }

    public void setSize(Dimension size) {
    }

    public static int getJetRtfId(String instName) {
	// Reverses createInst by taking the text between the JetField_ header and the \* marker and
	// parsing it, so "JetField_42 \* " gives 42. A name without the marker, or with non-digits
	// there, throws.
	int pos = instName.indexOf(" \\*");
	String jetIdStr = instName.substring(instName.indexOf(JetRptField.JET_FIELD_INST_HEADER) + JetRptField.JET_FIELD_INST_HEADER.length(), pos);
	return Integer.valueOf(jetIdStr).intValue();
    }
    
    /**
     * Returns a duplicate of this object made by <code>dup</code>.
     */
    public Object clone() {
	return dup();
    }

    public static void copyTxtPropsToJet(Obj textObj, JetObject jetObject,
	RtfDest rtf)
    {
	// Walks the text-side names; copyTxtPropToJet ignores any that the text object or jetObject
	// does not have.
	Enumeration e = JetRptField.txtToJetNames.keys();

	while (e.hasMoreElements())
	    copyTxtPropToJet(textObj, (String) e.nextElement(), jetObject, rtf);
    }

    public ChrObj getRslt() {
	if (this.rslt == null) createRslt();
	return this.rslt;
    }

    public void setTextobjFieldable(boolean isTextobjFieldable) {
	this.isTextobjFieldable = isTextobjFieldable;
    }

}
