package jet.jetc;

import jet.controls.JetReference;

/**
 * A reference assignment whose target is declared later in the text; it is resolved at the end
 * of the parse.
 */
class SetReferenceStatement {
    JetReference ref;
    String value;
    int row;
    int col;

    SetReferenceStatement(JetReference ref, String value, int row, int col) {
        this.ref = ref;
        this.value = value;
        this.row = row;
        this.col = col;
    }
}
