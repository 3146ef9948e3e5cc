/*
 * Stores time values as longs in the inherited buffer, copying to and from DbTime cells.
 */
package jet.connect;

public class DbTimeColumnBuffer extends DbLongColumnBuffer {
  public DbTimeColumnBuffer(DbColDesc desc, int rowCount) {
    super(desc, rowCount);
  }

  public void updateCell(int row, DbValue val) {
    buffer[row]= ((DbTime) val).get();
  }

  public void refreshFromCell(int row, DbValue val) {
    (( DbTime)val).set(buffer[row]);
  }
}
