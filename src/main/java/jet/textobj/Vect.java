package jet.textobj;

import jet.util.ObjBuf;

/**
 * An object that keeps its sub objects of one template (subObjName) in a list, such as a font,
 * color or tab table.
 */
public interface Vect {
	public Obj getSubProp(int index);

	public int size();

	/** A sub object is appended to the list; any other object is set as a property. */
	public void addProp(Obj obj);

	public ObjBuf getSubObjs();

	public String getSubObjName();
}
