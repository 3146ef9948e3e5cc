/*
 * Renders a hyperlink result as HTML and reports one link that covers its whole area. toHTML reads
 * properties by name from this result. It returns null when an image is set. Otherwise it builds a
 * styled paragraph that wraps an anchor, falling back to the section's background when the object
 * has none. getHyperLinks and getHyperLinkAreas return matching one-element arrays.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

import jet.datastream.JRVisiableResult;
import jet.report.html.HtmlUnit;
import jet.udo.HtmlGeneratable;

public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable{
	public String toHTML() {
		// When displayImage is set, no HTML is produced and the caller gets null.
		Image dImage=(Image)((this.getPropertyByName("displayImage")).getObject());
		if(dImage!=null){  //image
      return null;//may generate img path here <img src="dimage" alt="alttext"> </img>
		}

		StringBuffer result=new StringBuffer();
		String bgStyle = "";

		// The name "Background" is capitalized here. If both this object and its section return
		// null, no background-color is written.
		Color background=(Color)(this.getPropertyByName("Background").getObject());
		if (background == null) {
			background = (Color) (this.getSection().getPropertyByName("Background").getObject());
		}
		if (background != null) {
			String back = HtmlUnit.color2string(background);
			bgStyle = "; background-color : " + back;
		}

		Color fg=(Color)(this.getPropertyByName("foreground").getObject());
		// The face value is translated through the HtmlUnit.fontname table before it is written as
		// font-family.
		String fontName=(String)HtmlUnit.fontname.get(this.getPropertyByName("fontFace").getObject());
		// The size is converted with the two-argument convertUnitToPixel and written with a "pt"
		// suffix. For example, italic true and bold false produce "font-style : italic;
		// font-weight : normal".
		int fontSize=Unit.convertUnitToPixel(((Integer)this.getPropertyByName("fontSize").getObject()).intValue(), 72);
		boolean italic=((Boolean)this.getPropertyByName("fontItalic").getObject()).booleanValue();
		boolean bold=((Boolean)this.getPropertyByName("fontBold").getObject()).booleanValue();

		result.append("<P STYLE=\"")
			.append("color : ").append(HtmlUnit.color2string(fg))
			.append("; font-family : ").append(fontName)
			.append("; font-size : ").append(fontSize).append("pt")
      .append("; font-style : ").append(italic ? "italic" : "normal")
      .append("; font-weight : ").append(bold ? "bold" : "normal")
      .append(bgStyle)
      .append("\">")
        .append("<A HREF=\"").append(escapeHtml((String) (this.getPropertyByName("URL").getObject()))).append("\">").append(escapeHtml((String) (this.getPropertyByName("displayValue").getObject()))).append("</A></P>\n");

    return result.toString();
  }

  /**
   * Replaces & < > " and ', and returns null for null. For example, a<b&"c" becomes
   * a&lt;b&amp;&quot;c&quot;.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns the raw, unescaped URL as the single entry, matching the single area that
   * getHyperLinkAreas returns.
   */
  public String[] getHyperLinks(){
    return new String[]{(String)(this.getPropertyByName("URL").getObject())};
  }

  public Rectangle[] getHyperLinkAreas(){
    // The origin is reset so the area is relative to this object. For example, bounds
    // (30,40,80,25) give the area (0,0,80,25).
    Rectangle ret=getBounds();
    ret.x=0;
    ret.y=0;
    return new Rectangle[]{ret};
  }

}
