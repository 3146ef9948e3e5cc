/*
 * Declares the operations a dialog for editing an expression must offer: showing, positioning,
 * disposing, and receiving an expression with a row number.
 */
package guitools.psql;

public interface ExpressionDialog {
  void show();
  void setExpression(String expr, int rowNo);
  void dispose();
  void setLocation(int x, int y);
}
