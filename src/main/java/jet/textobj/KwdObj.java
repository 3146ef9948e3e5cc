/*
 * Keyword node of the object tree: every accessor looks up a Kwd by the text of this object's
 * "img" chars value on each call and reads its id, type or name from it. It counts as one unit of
 * text, and as RTF it writes a brace group holding its character format, a backslash and the
 * keyword image.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

public class KwdObj extends Obj {
	public final Kwd getKwd() {
		return Kwd.getKwd(this.getCharsValue("img").toString());
	}

	public int getTextSize() {
		return 1;
	}

	public final boolean isKwd(int id) {
		if (getKwdId() != id) return false;
		return true;
	}

	public final int getKwdType() {
		return getKwd().getType();
	}

	public final String getKwdName() {
		return getKwd().getName();
	}

	public void toRTF(DataOutputStream out) throws IOException {
		out.write('{');
		ObjProp chrfmt = (ObjProp) getProp("chrfmt");
		writeObjProp(chrfmt, out);
		out.write('\\');
		out.writeBytes(getKwd().getImg());
		out.write('}');
	}

	public void dump(int level, boolean sibling) {
		if (JDebug.DEBUG) {
			super.dump(level, sibling);
			outIndent(level + 1);
			JDebug.INFO(getKwdName());
		}
	}

	public final int getKwdId() {
		return getKwd().getId();
	}
}
