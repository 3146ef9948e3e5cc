package jet.textobj;

/**
 * A field shown in rich text. FieldDest holds one and shows clones of its instruction (getInst)
 * or its result (getRslt).
 */
public interface Field {
	public ChrObj getInst();

	public ChrObj getRslt();

	public void setRtf(RtfDest rtf);

	public void setTxtOwner(FieldDest owner);

	/** Called when the FieldDest holding this field has changed. */
	public void ownerUpdated();

	public Object clone();
}
