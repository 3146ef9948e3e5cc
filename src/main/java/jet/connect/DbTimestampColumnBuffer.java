/*
 * Buffers timestamps per row as the inherited long array plus a parallel int array of nanos.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbTimestampColumnBuffer extends DbLongColumnBuffer {
  int[] nanos;

  
  public DbTimestampColumnBuffer(DbColDesc desc, int rowCount) {
    super(desc, rowCount);
    nanos= new int[rowCount];
  }

  protected void writeValueToFile(DataOutput out) throws IOException {
    // Writes every row's long first, then every row's nanos; readValueFromFile must read them back
    // in the same two passes.
    super.writeValueToFile(out);
    for (int i= 0; i < nanos.length; i++)
      out.writeInt(nanos[i]);
  }

  public void updateCell(int row, DbValue val) {
    // Both arrays are filled at the same row index so they stay aligned.
    buffer[row]= ( (DbTimestamp) val).get();
    nanos[row]= ( (DbTimestamp) val).getNanos();
  }

  public int[] getNanos() {
    return  nanos;
  }

  public void refreshFromCell(int row, DbValue val) {
    (( DbTimestamp)val).set(buffer[row]);
    (( DbTimestamp)val).setNanos(nanos[row]);
  }

  public void clearMem() {
    super.clearMem();
    nanos= null;
  }

  protected void readValueFromFile(DataInput in)
      throws IOException {
    super.readValueFromFile(in);
    for (int i= 0; i < nanos.length; i++)
      nanos[i]= in.readInt();
  }
}
