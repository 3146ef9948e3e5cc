/*
 * Extends Dest so that child properties whose name matches subObjName are kept, in arrival order,
 * in an ordered buffer, while every other property goes to Dest as usual. That buffer is what
 * size, getSubProp, RTF output, cloning and dumping walk over. The name in force when addProp runs
 * decides where a child goes, and changing it later does not move children already stored.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.ObjBuf;

/** Dest 与 Vect 的结合：名为 subObjName 的子属性存入 subObjs，
  * 其余属性仍按 Dest 处理。
  */
public class DestVect extends Dest implements Vect {
	String subObjName;
	ObjBuf subObjs;

	public ObjBuf getSubObjs() {
		return subObjs;
	}

	DestVect() {
		super();
		subObjs = new ObjBuf();
	}

	public final Obj getSubProp(int i) {
		return (Obj) subObjs.objAt(i);
	}

	/**
	 * Each matching child is appended to the buffer, takes this object as its owner and marks this
	 * object modified. Any other child is handed to Dest.addProp.
	 */
	public void addProp(Obj p) {
		if (p.isObj(subObjName)) {
			subObjs.add(p);
			p.setOwner(this);
			setModified();
		} else
			super.addProp(p);
	}

	public final int size() {
		return subObjs.size();
	}

	/**
	 * Writes one group: an opening brace, then the \* marker when isExt is set, then the control
	 * word from getName, then each buffered child in order, then a closing brace. Properties held
	 * by Dest are not written by this method.
	 */
	public void toRTF(DataOutputStream out) throws IOException {
		out.write('{');
		if (isExt)
			out.writeBytes("\\*");
		out.write('\\');
		out.writeBytes(getName());
		for (int i = 0; i < size(); i++)
			((Obj) subObjs.objAt(i)).toRTF(out);
		out.write('}');
	}


	/**
	 * Children are copied with the no-argument deepClone and routed through addProp again, so
	 * where they land in the copy depends on the copy's subObjName.
	 */
	public Obj deepClone(DLLBufable owner, boolean cloneExtRes) {
		DestVect r = (DestVect) super.deepClone(owner, cloneExtRes);
		for (int i = 0; i < size(); i++)
			r.addProp(getSubProp(i).deepClone());
		return r;
	}

	public void dump(int indent, boolean verbose) {
		if (JDebug.DEBUG) {
			super.dump(indent, verbose);
			if (verbose) {
				outIndent(indent + 1);
				JDebug.INFO("dump Vect props of " + this + ", size " + subObjs.size() + ":");
				for (int i = 0; i < subObjs.size(); ++i)
					((Obj) subObjs.objAt(i)).dump(indent, verbose);
			}
		}
	}


	public String getSubObjName() {
		return subObjName;
	}

	public void setSubObjName(String subObjName) {
		this.subObjName = subObjName;
	}

}
