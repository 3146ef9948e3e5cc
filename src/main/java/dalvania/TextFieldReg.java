package dalvania;

/**
 * A text field is read as any text component: class, common fields, text, editable flag.
 */
class TextFieldReg extends TextComponentReg {
}
