package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/**
 * FieldImpl that makes NormalField objects: the instruction and the result as they stand in the
 * field destination.
 */
public class NormalFieldImpl implements FieldImpl {

	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector fieldOptions) {
		return new NormalField(getContentChr(fieldDest, "fldinst"), getContentChr(fieldDest, "fldrslt"), rtf);
	}

	public Field newField(String inst, String rslt, RtfDest rtf, Obj chrfmt) {
		return new NormalField(ChrObj.newChrObj(chrfmt, new CharBuf(inst)),
			ChrObj.newChrObj(chrfmt, new CharBuf(rslt)), rtf);
	}

	/**
	 * The first chr of the named destination (fldinst or fldrslt) of a merged field, or an empty
	 * chr when there is none.
	 */
	public static ChrObj getContentChr(FieldDest fieldDest, String destName) {
		if (fieldDest.hasValue(destName)) {
			TextDest dest = (TextDest)fieldDest.getObjValue(destName);
			for (Obj par = (Obj)dest.getHead(); par != null; par = (Obj)par.getNext()) {
				if (par instanceof DLLBufable) {
					for (Obj o = (Obj)((DLLBufable)par).getHead(); o != null; o = (Obj)o.getNext()) {
						if (o instanceof ChrObj)
							return (ChrObj)o;
					}
				}
			}
		}
		return ChrObj.newChrObj(null, new CharBuf());
	}

	/**
	 * Joins the text of each of the field's destinations (fldinst, fldrslt) into one chr in one
	 * paragraph, formatted like the first chr. Symbols and runs that the parser split into several
	 * chr objects become one text again.
	 */
	public static void mergeFieldDestContents(FieldDest fieldDest) {
		mergeDestContents(fieldDest, "fldinst");
		mergeDestContents(fieldDest, "fldrslt");
	}

	static void mergeDestContents(FieldDest fieldDest, String destName) {
		if (!fieldDest.hasValue(destName))
			return;
		TextDest dest = (TextDest)fieldDest.getObjValue(destName);
		CharBuf text = new CharBuf();
		Obj chrfmt = null;
		for (Obj par = (Obj)dest.getHead(); par != null; par = (Obj)par.getNext()) {
			if (!(par instanceof DLLBufable))
				continue;
			for (Obj o = (Obj)((DLLBufable)par).getHead(); o != null; o = (Obj)o.getNext()) {
				if (!(o instanceof ChrObj))
					continue;
				if (chrfmt == null)
					chrfmt = o.getObjValue("chrfmt");
				text.append(o.getText().toString());
			}
		}
		ParObj par = (ParObj)ObjTmpl.makeInst("par");
		par.add(ChrObj.newChrObj(chrfmt, text));
		dest.removeAll();
		dest.add(par);
	}
}
