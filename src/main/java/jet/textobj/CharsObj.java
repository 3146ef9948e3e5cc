/*
 * A text object whose content is the CharBuf stored under "chars". It supports creation from a
 * buffer, splitting at a position into a second object, a debug dump in quoted rows, and HTML
 * output with markup characters escaped and spaces written as &nbsp;.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;

import jet.util.CharBuf;

public class CharsObj extends Obj {

	public final boolean isEmpty() {
		if (getTextSize() <= 0) {
			return true;
		}
		return false;
	}
	public static final CharsObj newCharsObj(CharBuf chars) {
		CharsObj _this = (CharsObj) ObjTmpl.makeInst("chars");
		_this.setCharsValue("chars", chars);
		return _this;
	}
	/**
	 * Returns null when the buffer's split yields nothing. Otherwise a shallow clone receives the
	 * split-off buffer as its text.
	 */
	public CharsObj split(int pos) {
		CharBuf chars = getCharsValue("chars");
		CharBuf chars2 = chars.split(pos);
		if (chars2 == null) {
			return null;
		}
		CharsObj ret = (CharsObj) shallowClone();
		ret.setCharsValue("chars", chars2);
		return ret;
	}
	public final int getTextSize() {
		return getCharsValue("chars").size();
	}
	public final CharBuf getText() {
		return getCharsValue("chars");
	}
	public final char charAt(int i) {
		return getText().charAt(i);
	}
	public void dump(int level, boolean force) {
		if (!JDebug.DEBUG) {
			return;
		}
		super.dump(level, force);
		CharBuf chars = getCharsValue("chars");
		// Rows are narrowed by three columns per indent level, giving 76 characters at level 0.
		// Each row is indented and quoted, and all rows are joined into one string with no
		// separator and logged in a single call, only when JDebug.DEBUG is set.
		int width = 79 - (level + 1) * 3;
		String str = "";
		int pos = 0;
		for (int row = 0; row < (chars.size() + width - 1) / width; ++row) {
			for (int k = 0; k < level + 1; ++k) {
				str += "   ";
			}
			str += "'";
			for (int col = 0; col < width && pos < chars.size(); ++col, ++pos) {
				str += chars.charAt(pos);
			}
			str += "'";
		}
		JDebug.INFO(str);
	}
	/**
	 * Each space becomes &nbsp; so runs of spaces survive HTML whitespace collapsing.
	 */
	public void writeHTML(PrintWriter pw) {
		String str = getCharsValue(name).toString();
		int spc = str.indexOf(' ', 0);
		while(spc >= 0){
			pw.print(escapeHTML(str.substring(0, spc)));
			pw.print("&nbsp;");
			str = str.substring(spc + 1);
			spc = str.indexOf(' ', 0);
		}
		pw.print(escapeHTML(str));
	}
	/**
	 * Replaces <, >, & and the double quote with HTML entities; every other character is copied
	 * unchanged.
	 */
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
