package jet.connect;

import jet.util.DbRecordable;

/**
 * An interface to be respected by any data object in record to operate.
 */
public interface   Record
extends
    DbRecordable
{
  public void setRecordModel(DbRecordModel model);
  public DbRecordModel getRecordModel();

  /**
   * Number of cells, the length of getValueArray.
   */
  public int size();

  /**
   * the cell array for the record.
   * 
   * @return the cells array.
   */
  public DbValue[] getValueArray();
  // check and update state of this record object.
  public void update();
  public void setRecordIndex(int index);
  public int getRecordIndex();
  /**
   * The cell can be looked up by index, by column description or by column name.
   */
  public DbValue getCell(int columnIndex);
  public DbValue getCell(DbColDesc colDesc); 
  public DbValue getCell(String columnName);
  public void refresh(boolean bForce);
}
