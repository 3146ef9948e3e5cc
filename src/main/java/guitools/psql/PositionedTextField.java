package guitools.psql;

import java.awt.TextField;

/**
 * An expression field of the AND dialog that knows its row, so text can be inserted at its caret.
 */
public class PositionedTextField extends TextField {
  int row;

  public PositionedTextField(int row) {
    super();
    this.row = row;
  }

  /**
   * Replaces the selection with the text, or inserts it at the caret, and leaves the caret after
   * it.
   */
  public void insertText(String s) {
    String text = getText();
    int start = Math.min(getSelectionStart(), text.length());
    int end = Math.min(getSelectionEnd(), text.length());
    setText(text.substring(0, start) + s + text.substring(end));
    setCaretPosition(start + s.length());
  }
}
