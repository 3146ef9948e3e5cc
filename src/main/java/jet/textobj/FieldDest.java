/*
 * Represents a field in the text tree as a Dest that shows either the instruction text or the
 * result text of a bound Field. setField registers this object as the Field's text owner, and
 * fieldUpdated takes fresh deep copies of the Field's two texts. Once insertTextToRtf has put the
 * shown copy into a paragraph, later updates swap the new copy in for the old one and notify the
 * owner's TextobjHolder. toggleShowing switches which copy sits in the paragraph, and mergeToDest
 * writes both copies into the fldinst and fldrslt sub-properties.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

public class
FieldDest extends Dest
{

	public
	static
		final
		boolean
		INST_SHOWING = false,
		RSLT_SHOWING = true
	;

	private
		boolean
		showingRslt = RSLT_SHOWING
	;

	/**
	 * Shared by every instance. The string form of newFieldDest calls it, so it must be set
	 * through setFieldImpl before that call.
	 */
	private
	static
		FieldImpl impl
	;

	private
		Field field
	;

	/**
	 * Deep copies held by this object, not the Field's own text; each one records this object as
	 * its field owner.
	 */
	private
		ChrObj inst, rslt
	;

	public
	void updateField()
		{
		field . ownerUpdated();
		}

	public
	static
	void
	setFieldImpl(FieldImpl impl)
		{
		FieldDest.impl = impl;
		}

	public
	static
	FieldImpl
	getFieldImpl()
		{
		return impl;
		}

	public
	void
	fieldUpdated(boolean reformulate)
		{
		// Captured before the copies are replaced, because it is the one currently sitting in the
		// paragraph.
		ChrObj oldShowing = getShowing();

		inst = (ChrObj) ( field . getInst() . deepClone() );
		inst . setFldOwner(this);

		rslt =  (ChrObj) ( field . getRslt() . deepClone() );
		rslt . setFldOwner(this);

		// Until insertTextToRtf has run, the new copies are only stored, and nothing is swapped or
		// notified.
		if (textInserted)
			{
			replaceInOwner(getShowing(), oldShowing);

			TextobjHolder textobjHolder = ((RtfDest) getOwner()) . getTextobjHolder();
			if (textobjHolder != null)
				textobjHolder . fieldUpdated(this, reformulate);
			}
		}

	public
	Obj
	getInst()
		{
		return inst;
		}


	public static FieldDest newFieldDest(String inst, String rslt, RtfDest rtf) {
		return newFieldDest(impl.newField(inst, rslt, rtf, null), rtf);
	}

	public
	static
	FieldDest
	newFieldDest(Field f, RtfDest rtf)
		{
		// The "field" template must produce a FieldDest; setField then fills inst and rslt.
		FieldDest o = (FieldDest) (ObjTmpl . makeInst("field"));

		f . setRtf(rtf);

		//要求记住这个text产生的Field，双方互为索引。
		o . setField(f);

		return o;
		}

	/**
	 * Creates fldinst and fldrslt from templates when they are missing, then clears each one
	 * before adding a fresh copy, so repeated calls do not pile up text.
	 */
	public
	void
	mergeToDest()
		{
		TextDest property = null;

		if (hasValue("fldinst"))
			{
			property = (TextDest) (getObjValue("fldinst"));
			}
		else
			{
			setObjValue(
				"fldinst",
				property = (TextDest) (ObjTmpl . makeInst("fldinst"))
				);
			}
		property . removeAll();
		property . add(inst . deepClone());

		property = null;
		if (hasValue("fldrslt"))
			{
			property = (TextDest) (getObjValue("fldrslt"));
			}
		else
			{
			setObjValue(
				"fldrslt",
				property = (TextDest) (ObjTmpl . makeInst("fldrslt"))
				);
			}
		property . removeAll();
		property . add(rslt . deepClone());
		}

	public
	Obj
	deepClone(DLLBufable helper, boolean cloneExtRsc)
		{
		// With cloneExtRsc false the copy shares this Field, and setField then makes the copy that
		// Field's text owner.
		return newFieldDest
			(
			cloneExtRsc ? (Field) field . clone() : field,
			helper == null ? null : ((Obj) helper) . findRtfDest()
			);
		}

	private
		boolean
	textInserted = false
	;

	public
	void
	insertTextToRtf(ParObj rtf, int pos)
		{
		//插入后，fieldUpdated 时替换正在显示的内容。
		rtf . insert(getShowing(), pos);
		textInserted = true;
		}

	public
	void
	setField(Field field)
		{
		this.field = field;
		field . setTxtOwner(this);

		fieldUpdated(false);
		}

	public
	final
	Field
	getField()
		{
		return field;
		}

	public
	void
	dump(int indent, boolean deep)
		{
		if (JDebug . DEBUG)
			{
			// Writes inst and rslt into fldinst and fldrslt before printing, so a dump changes
			// those properties.
			mergeToDest();

			super . dump(indent, deep);
			outIndent(indent + 1);
			JDebug . INFO("RTF     -->" + owner);
			outIndent(indent + 1);
			JDebug . INFO("Field   -->" + field);
			outIndent(indent + 1);
			JDebug . INFO("fldinst -->");
			getObjValue("fldinst") . dump(indent + 1);
			outIndent(indent + 1);
			JDebug . INFO("fldrslt -->");
			getObjValue("fldrslt") . dump(indent + 1);
			}
		}

	public final boolean whichShowing() {
		return showingRslt;
	}

	public final ChrObj getShowing() {
		return (showingRslt == INST_SHOWING ? inst : rslt);
	}

	/**
	 * Both copies are picked before the flag flips. The paragraph is found through the copy shown
	 * now, since only that one has been inserted.
	 */
	public void toggleShowing() {
		ChrObj newOne = getShowing(), oldOne = (showingRslt == RSLT_SHOWING ? inst : rslt);

		replaceInOwner(oldOne, newOne);

		showingRslt = ! showingRslt;
	}

	/**
	 * Both callers pass the copy to put in first and the copy already in the paragraph second. The
	 * owner is taken from the second, so it must be a ParObj.
	 */
	void replaceInOwner(ChrObj oldOne, ChrObj newOne) {
		((ParObj) (newOne . getOwner())) .  replace(oldOne, newOne);
	}

	public Obj getRslt() {
		return rslt;
	}
}
