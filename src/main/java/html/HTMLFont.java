/*
 * Carries font style bits and the face and size properties from a parent font node down to its
 * child, and turns them into an AWT Font. The size property's first digit, clamped to 1..7, picks
 * a point size from fontSizes, and built fonts are shared through a static cache keyed by face,
 * style and size.
 */
package html;

import java.awt.Font;
import java.util.Hashtable;

public class HTMLFont extends HTMLNode {

    public static final int 	UNDERLINE	= 0x4;
    public static final int 	STRIKE		= 0x8;
    
    /**
     * Indexed by size digit minus '1': a size of "3" is char 51, and 51 - 49 = 2 gives 16 points.
     */
    static final int[] fontSizes = new int[]{8, 12, 16, 20, 26, 36, 56};
    static final Hashtable fontCache = new Hashtable();
    
    int style;
    
    public String toString(){
	String s = super.toString() + " style=";
	boolean  b = false;
	if ((style & Font.BOLD) == Font.BOLD){
	    s = s + (b ? "|BOLD" : "BOLD");
	    b = true;
	}
	if ((style & Font.ITALIC) == Font.ITALIC){
	    s = s + (b ? "|ITALIC" : "ITALIC");
	    b = true;
	}
	if ((style & UNDERLINE) == UNDERLINE){
	    s = s + (b ? "|UNDERLINE" : "UNDERLINE");
	    b = true;
	}
	if ((style & STRIKE) == STRIKE){
	    s = s + (b ? "|STRIKE" : "STRIKE");
	    b = true;
	}
	if (! b) s = s + "PLAIN";
	return s;
    }

    public HTMLFont(){
    }
    
    public HTMLFont(HTMLFont parent, int type, HTMLNode node){
	super(type, node);
	if (parent != null){
	    style = parent.style;
	    // A fresh table keeps the child's changes off the parent; Hashtable.put throws on null, so
	    // the parent must hold both face and size.
	    properties = new Hashtable();
	    properties.put("face", parent.properties.get("face"));
	    properties.put("size", parent.properties.get("size"));
	}
    }
    
    public Font getFont(){
	String face = (String) properties.get("face");
	// Only the first character counts, so "+2" reads '+', which sorts below '1' and clamps to size
	// 1.
	char size = ((String) properties.get("size")).charAt(0);
	if (size < '1') size = '1';
	else if (size > '7') size = '7';
	
	String key = face + style + size;
	Font font = (Font) fontCache.get(key);
	if (font == null){
	    // Font accepts only BOLD and ITALIC, so UNDERLINE and STRIKE are masked off here, though
	    // they still give separate cache keys.
	    font = new Font(face, style & (Font.BOLD | Font.ITALIC), fontSizes[size-49]);
	    fontCache.put(key, font);
	}
	return font;
    }
}
