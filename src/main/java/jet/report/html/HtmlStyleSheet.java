/*
 * Writes a CSS style sheet for HTML report output, one ID rule per object template, and returns
 * the ID for each object to reference. setFieldStyle is the entry point: on an object's first
 * template use it writes a full rule holding every attribute group not marked as changed by other
 * values, and records whether any group was so marked. Later calls for the same template write
 * only those dependent groups, inline and without a selector, or write nothing if none were
 * marked. The registry is keyed by a prefix that enterSubRpt and exitSubRpt swap, so equal
 * template indices in different sub-reports get different rules.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class HtmlStyleSheet extends HtmlDoc {

/** *
  Prefixes of the enclosing reports, restored when a sub-report is left
*/
private Stack       prefixStack = new Stack();
/**
 * Only ever increases, so every entered sub-report gets a new prefix number, even one entered
 * after a sibling was left.
 */
private int         subReportDepth = 0;
/**
 * Maps "#" plus prefix plus template index to whether that template has attributes that depend on
 * other values; a missing key means no rule has been written yet.
 */
private Hashtable   templates = new Hashtable();
/**
 * Current ID prefix, "main0" for the top-level report and "subrpt" plus depth inside sub-reports.
 */
private String      templatePrefix;

/**
 * Returns false and keeps the current writer when the same name is already open; otherwise closes
 * any previous writer and starts a new file under path.
 */
public boolean open(String filename) throws IOException {
	if (this.filename != null) {
		if (filename.equals(this.filename)) return false;
		if (writer != null) writer.close();
	}
	this.filename = filename;
	File file = new File(path, filename);
	writer = new PrintWriter(new FileOutputStream(file));
	return true;
}

/**
 * The prefix is set here because subReportDepth is still 0, so it becomes "main0".
 */
public HtmlStyleSheet(File path) {
	this.path = path;
	templatePrefix = "main" + subReportDepth;
}
  
public void regTemplate(int objCode,boolean otherDependent) {
  // The "#" matches the selector text written by setFieldStyle; for example, prefix "main0" and
  // index 5 give the key "#main05".
  templates.put("#" + templatePrefix+objCode, new Boolean(otherDependent));
}

public Boolean checkTemplate(JRObjectResult obj) {
  short objCode = obj.getTemplateIndex();
  // Returns null for a template never registered under the current prefix, which setFieldStyle
  // treats as first use.
  return (Boolean) templates.get("#" + templatePrefix+objCode);
}

private boolean setTextDecoration(JRObjectResult obj, boolean useCache) {
	Propertiable strikeout = obj.getPropertyByName("StrikeOut");
	Propertiable underline = obj.getPropertyByName("Underline");
	boolean otherDependent = strikeout.isChangeByOther() ||
										underline.isChangeByOther();
	// This is true when useCache equals otherDependent: the first pass writes only independent
	// values into the rule, and later passes write only dependent ones.
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		boolean barstrkout = ((Boolean) strikeout.getObject()).booleanValue();
		boolean barunderln = ((Boolean) underline.getObject()).booleanValue();
		// Strike-out plus underline gives "line-through underline", strike-out alone "line-through
		// ", underline alone "underline" and neither "none".
		append(useCache ? "" : "\t").append("text-decoration : ")
			.append(barstrkout ? "line-through " : "").append(barunderln ? "underline" : barstrkout ? "" : "none")
			.append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}

/** *
  Writes the font attributes. For example:<br>
  font-family : Arial; font-size : 12pt; font-style : italic; font-weight : bold;
*/
private boolean setFont(JRObjectResult obj, boolean useCache) {
	Propertiable fontface = obj.getPropertyByName("FontFace");
	Propertiable fontsize = obj.getPropertyByName("FontSize");
	Propertiable italic   = obj.getPropertyByName("Italic");
	Propertiable bold     = obj.getPropertyByName("Bold");
	// If any one of the four font properties is changed by others, the whole font group moves out
	// of the rule and is written on each later call.
	boolean otherDependent =   fontface.isChangeByOther() ||
										fontsize.isChangeByOther() ||
									italic.isChangeByOther() ||
									  bold.isChangeByOther();
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		String  fontname = (String) fontface.getObject();
		append(useCache ? "" : "\t").append("font-family : ")
			.append((String) HtmlUnit.fontname.get(fontname)).append(useCache ? "; " : ";\n");
		int     fontheight    = ((Integer) fontsize.getObject()).intValue();
		// The size is converted at a resolution of 72, and the result is emitted with a "pt" unit.
		fontheight = Unit.convertUnitToPixel(fontheight, 72);
		boolean isitalic      = ((Boolean) italic.getObject()).booleanValue();
		boolean isbold        = ((Boolean) bold.getObject()).booleanValue();
		int style     = isitalic ? Font.ITALIC : Font.PLAIN;
		if (isbold) style |= Font.BOLD;
		HtmlUnit.toolkit.getFontMetrics(new Font(fontname, style, fontheight));

		append(useCache ? "" : "\t").append("font-size : ").append(fontheight).append("pt").append(useCache ? "; " : ";\n");
		append(useCache ? "" : "\t").append("font-style : ").append(isitalic ? "italic" : "normal").append(useCache ? "; " : ";\n");
		append(useCache ? "" : "\t").append("font-weight : ").append(isbold ? "bold" : "normal").append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}

private boolean setBorderColor(JRObjectResult obj, boolean useCache) {
	Propertiable bordercolor = obj.getPropertyByName("BorderColor");
	boolean otherDependent = bordercolor.isChangeByOther();
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		Color contour = (Color) bordercolor.getObject();
		// A null colour writes no border-color line, but the group still reports its dependency.
		if (contour != null)
			append(useCache ? "" : "\t").append("border-color : ")
				.append(HtmlUnit.color2string(contour)).append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}

private boolean setBorderStyle(JRObjectResult obj, boolean useCache) {
	Propertiable thickness = obj.getPropertyByName("BorderWidth");
	Propertiable borderTop = obj.getPropertyByName("TopLine");
	Propertiable borderRight = obj.getPropertyByName("RightLine");
	Propertiable borderBottom = obj.getPropertyByName("BottomLine");
	Propertiable borderLeft = obj.getPropertyByName("LeftLine");
	boolean otherDependent =   thickness.isChangeByOther() ||
							  borderTop.isChangeByOther() ||
							borderRight.isChangeByOther() ||
						   borderBottom.isChangeByOther() ||
							 borderLeft.isChangeByOther();
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		int top = ((Integer) borderTop.getObject()).intValue();
		int right = ((Integer) borderRight.getObject()).intValue();
		int bottom = ((Integer) borderBottom.getObject()).intValue();
		int left = ((Integer) borderLeft.getObject()).intValue();
		int width = ((Integer) thickness.getObject()).intValue();
		width = Unit.convertUnitToPixel(width);
		// a side without a border line gets a zero width
		append(useCache ? "" : "\t").append("border-top-width : ").append(top == 0 ? top : width).append("px").append(useCache ? "; " : ";\n");
		append(useCache ? "" : "\t").append("border-right-width : ").append(right == 0 ? right : width).append("px").append(useCache ? "; " : ";\n");
		append(useCache ? "" : "\t").append("border-bottom-width : ").append(bottom == 0 ? bottom : width).append("px").append(useCache ? "; " : ";\n");
		append(useCache ? "" : "\t").append("border-left-width : ").append(left == 0 ? left : width).append("px").append(useCache ? "; " : ";\n");
		// The four line values index HtmlUnit.borderstyle, and the entries are appended in top,
		// right, bottom, left order.
		append(useCache ? "" : "\t").append("border-style : ").append(HtmlUnit.borderstyle[top])
									.append(HtmlUnit.borderstyle[right])
									.append(HtmlUnit.borderstyle[bottom])
									.append(HtmlUnit.borderstyle[left])
									.append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}  

/** *
  setFieldStyle writes the style rule of the object's template the first time
  it is seen, and afterwards the attributes that depend on other values.
  Returns the style id.
*/
public String setFieldStyle(JRObjectResult obj) {
	short objCode = obj.getTemplateIndex();
  Boolean useCache = checkTemplate(obj);
  // Nothing is written when the template was registered with no dependent attributes; only the ID
  // is returned.
  if (useCache == null || useCache.booleanValue()) {
    boolean otherDependent = false;
    if (useCache == null) {
  		// The selector and the margin and padding lines are written only on first use; cached
  		// calls add loose declarations without a rule.
  		append("#").append(templatePrefix+objCode).appendln(" {");
  		appendln("\tmargin : 0in;");
  		appendln("\tpadding : 0in;");
    }
    // every setter runs so that each one writes its part of the style
    otherDependent = setForeground(obj, useCache != null) || otherDependent;
    otherDependent = setFont(obj, useCache != null) || otherDependent;
    otherDependent = setTextDecoration(obj, useCache != null) || otherDependent;
    otherDependent = setSize(obj, useCache != null) || otherDependent;
    otherDependent = setBorderColor(obj, useCache != null) || otherDependent;
    otherDependent = setBorderStyle(obj, useCache != null) || otherDependent;
    if (useCache == null) {
      appendln("}");
  		flush();
  		// Registering after the rule is closed makes the next call for this template take the
  		// cached path.
  		regTemplate(objCode,otherDependent);
    }
  }
  // The returned ID matches the selector without "#", so HTML elements can reference it by id.
  return templatePrefix + objCode;
}

/** *
	Writes the BODY style with the given background color.
	The first parameter is not used.
*/
public void setPaperStyle(boolean skipSectionBackground, String background) {
	appendln("BODY {");
		append("background-color : ").append(background).appendln(";");
	appendln("}");
	flush();
}

public void enterSubRpt() {
	// The outer prefix is pushed so that exitSubRpt can restore it; calls must be paired or the
	// stack pop will fail.
	++subReportDepth;
	prefixStack.push(templatePrefix);
	templatePrefix = "subrpt" + subReportDepth;
}

public void exitSubRpt() {
	templatePrefix = (String) prefixStack.pop();
}

private boolean setSize(JRObjectResult obj, boolean useCache) {
	Propertiable width = obj.getPropertyByName("Width");
	Propertiable height = obj.getPropertyByName("Height");
	boolean otherDependent =
		width.isChangeByOther() || height.isChangeByOther();
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		// Converted to centimetres and cast to float, so the value is written with a decimal
		// point, for example "2.5cm".
		float wd = (float) Unit.convertUnitToCentmeter(((Integer)width.getObject()).intValue());
		append(useCache ? "" : "\t").append("width : ").append(wd).append("cm").append(useCache ? "; " : ";\n");
		float ht = (float) Unit.convertUnitToCentmeter(((Integer)height.getObject()).intValue());
		append(useCache ? "" : "\t").append("height : ").append(ht).append("cm").append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}

private boolean setForeground(JRObjectResult obj, boolean useCache) {
	Propertiable foreground = obj.getPropertyByName("Foreground");
	boolean otherDependent = foreground.isChangeByOther();
	if ((useCache && otherDependent) || (!useCache && !otherDependent)) {
		Color color = (Color) foreground.getObject();
		// Unlike setBorderColor, there is no null check before color2string.
		append(useCache ? "" : "\t").append("color : ").append(HtmlUnit.color2string(color)).append(useCache ? "; " : ";\n");
	}
	return otherDependent;
}

}
