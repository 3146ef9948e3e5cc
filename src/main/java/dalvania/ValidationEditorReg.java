package dalvania;

/**
 * Inherits every step from TextFieldReg unchanged.
 */
class ValidationEditorReg extends TextFieldReg {

	// read the same way as a text field

}
