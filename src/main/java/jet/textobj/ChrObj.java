/*
 * A formatted character run: an object whose optional "chrfmt" holds the formatting and whose head
 * is the content, either a chars object, a picture or a field. It reports text length and text,
 * writes itself as RTF or HTML, and can be split or deep-cloned. A run owned by a field defers to
 * that field: it writes the field's RTF and, when cloned into a document, clones the whole field.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.Assertion;
import jet.util.CharBuf;

public class ChrObj extends TextObj {
	/**
	 * A picture or field head counts as one character. An empty run counts as zero, and any other
	 * head type raises an Assertion.
	 */
	public int getTextSize() {
		Obj head = (Obj) getHead();
		if (head == null) {
			return 0;
		}
		if (head.isObj("pict")) {
			return 1;
		}
		if (head.isObj("field")) {
			return 1;
		}
		if (head.isObj("chars")) {
			return ((CharsObj) head).getTextSize();
		}
		throw new Assertion("unknown obj type:" + head.getName());
	}
	public CharBuf getText() {
		Obj head = (Obj) getHead();
		if (head.isObj("chars")) {
			return ((CharsObj) head).getText();
		}
		return new CharBuf();
	}
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		if (getOwner() != null) {
			sb.append(",ow:" + getOwner());
		}
		if (getFldOwner() != null) {
			sb.append(",fldow:" + getFldOwner());
		}
		return sb.toString();
	}
	/**
	 * A field-owned run writes its field after merging it back into its destination. Otherwise the
	 * run becomes an RTF group, with bytes 123 and 125 being '{' and '}'.
	 */
	public void toRTF(DataOutputStream dos) throws IOException {
		if (getFldOwner() != null) {
			FieldDest fldOwner = getFldOwner();
			fldOwner.mergeToDest();
			fldOwner.toRTF(dos);
			return;
		}
		dos.write(123);
		writeOwnRTF(dos);
		writeChildrenRTF(dos);
		dos.write(125);
	}
	/**
	 * The format is deep-cloned, so the new run does not share chrfmt with the caller.
	 */
	public static final ChrObj newChrObj(Obj chrfmt, CharBuf text) {
		ChrObj chrObj = (ChrObj) ObjTmpl.makeInst("chr");
		if (chrfmt != null) {
			chrObj.setObjValue("chrfmt", chrfmt.deepClone());
		}
		chrObj.add(CharsObj.newCharsObj(text));
		return chrObj;
	}
	/**
	 * When the run belongs to a field and the new parent can reach an RTF destination, the field
	 * is cloned, registered with that destination and has its text inserted at the end of the new
	 * parent. The clone's showing object is returned in place of a copy of this run.
	 */
	public Obj deepClone(DLLBufable newParent, boolean sameFLD) {
		FieldDest fldOwner = getFldOwner();
		RtfDest rtfDest;
		if (newParent != null && fldOwner != null && (rtfDest = ((Obj) newParent).findRtfDest()) != null) {
			FieldDest ret = (FieldDest) fldOwner.deepClone(newParent, sameFLD);
			rtfDest.addFieldDest(ret);
			ret.setField(ret.getField());
			ret.insertTextToRtf((ParObj) newParent, newParent.size());
			return ret.getShowing();
		}
		return super.deepClone(newParent, sameFLD);
	}
	/**
	 * Returns null for a non-chars head or when pos is 0 or the full length, so neither part is
	 * ever empty. Otherwise the split-off text goes into a shallow clone that is placed right
	 * after this run in its owner.
	 */
	public ChrObj split(int pos) {
		if (!(getHead() instanceof CharsObj)) {
			return null;
		}
		CharsObj chars = (CharsObj) getHead();
		if (pos == 0 || pos == chars.getTextSize()) {
			return null;
		}
		CharsObj chars2 = chars.split(pos);
		ChrObj chr = (ChrObj) shallowClone();
		chr.add(chars2);
		if (owner != null) {
			((DLLBufable) owner).append(chr, this);
		}
		return chr;
	}
	/**
	 * Tags open in the order U, STRIKE, B, I, then FONT, and close in reverse so they nest. Each
	 * bit of flag records which tags need closing, and bit 16 means at least one FONT attribute
	 * was set.
	 */
	public void writeHTML(PrintWriter pw) {
		String open = "";
		int flag = 0;
		if (hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul")) {
			flag |= 1;
			pw.print("<U>");
		}
		if (hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike")) {
			flag |= 2;
			pw.print("<STRIKE>");
		}
		if (hasValue("chrfmt.b") && getBooleanValue("chrfmt.b")) {
			flag |= 4;
			pw.print("<B>");
		}
		if (hasValue("chrfmt.i") && getBooleanValue("chrfmt.i")) {
			flag |= 8;
			pw.print("<I>");
		}
		int value;
		String fname;
		int htmlSize;
		if (hasValue("chrfmt.f")) {
			value = getIntValue("chrfmt.f");
			// Face names come from the shared RtfDest.htmlChrMtrcTmpl, not from a per-document
			// template.
			Enumeration fonts = RtfDest.htmlChrMtrcTmpl.fontTable.names();
			Obj fontinfo = null;
			while (fonts.hasMoreElements()) {
				fontinfo = (Obj) fonts.nextElement();
				if (fontinfo.getIntValue("f") == value) {
					int semicolon = -1;
					fname = fontinfo.getCharsValue("fontname").toString();
					semicolon = fname.indexOf(';');
					if (semicolon >= 0) {
						fname = fname.substring(0, semicolon);
					}
					open = open + " FACE=\"" + escapeHTML(fname) + '\"';
					flag |= 16;
					break;
				}
			}
		}
		if (hasValue("chrfmt.fs")) {
			// map the point size to an HTML font size 1..7
			value = getIntValue("chrfmt.fs") / 2;
			// Thresholds on points: fs 24 (12 points) gives size 2, fs 48 (24 points) gives 5, and
			// anything above 32 points gives 7.
			htmlSize = 1;
			if (value > 32) {
				htmlSize = 7;
			}
			else {
				if (value > 24) {
					htmlSize = 6;
				}
				else {
					if (value > 18) {
						htmlSize = 5;
					}
					else {
						if (value > 16) {
							htmlSize = 4;
						}
						else {
							if (value > 14) {
								htmlSize = 3;
							}
							else {
								if (value > 10) {
									htmlSize = 2;
								}
							}
						}
					}
				}
			}
			open = open + " SIZE=" + htmlSize;
			flag |= 16;
		}
		if (hasValue("chrfmt.cf")) {
			value = getIntValue("chrfmt.cf");
			// getRGB packs alpha into the top byte, so an opaque red prints as ffff0000 and
			// dropping the first two hex digits leaves ff0000.
			String colorstr = Integer.toHexString(RtfDest.htmlChrMtrcTmpl.getColor(value).getRGB());
			colorstr = colorstr.substring(2);
			open = open + " COLOR=" + colorstr;
			flag |= 16;
		}
		if ((flag & 16) != 0) {
			pw.print("<FONT");
			pw.print(open);
			pw.print(">");
		}
		super.writeHTML(pw);
		if ((flag & 16) != 0) {
			pw.print("</FONT>");
		}
		if ((flag & 8) != 0) {
			pw.print("</I>");
		}
		if ((flag & 4) != 0) {
			pw.print("</B>");
		}
		if ((flag & 2) != 0) {
			pw.print("</STRIKE>");
		}
		if ((flag & 1) != 0) {
			pw.print("</U>");
		}
	}
	private static String escapeHTML(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') {
				buf.append("&lt;");
			}
			else if (c == '>') {
				buf.append("&gt;");
			}
			else if (c == '&') {
				buf.append("&amp;");
			}
			else if (c == '"') {
				buf.append("&quot;");
			}
			else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
