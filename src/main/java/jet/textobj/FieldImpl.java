package jet.textobj;

import java.util.Vector;

/**
 * Makes the Field objects of rich text: from a parsed field destination, or from an instruction
 * and a result text. Registered with FieldDest.setFieldImpl.
 */
public interface FieldImpl {
	/**
	 * Builds the field of a parsed field destination, whose fldinst and fldrslt have been merged by
	 * NormalFieldImpl.mergeFieldDestContents. fieldOptions are the options given to the parser.
	 */
	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector fieldOptions);

	/** Builds a field from its instruction and result text, formatted by chrfmt if not null. */
	public Field newField(String inst, String rslt, RtfDest rtf, Obj chrfmt);
}
