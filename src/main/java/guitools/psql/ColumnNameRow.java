package guitools.psql;

import guitools.gridbox.PlainRow;

/**
 * A row of the name column of a table window: the show name of one column of the table.
 */
public class ColumnNameRow extends PlainRow
{
  public ColumnNameRow(ColumnNameCol col, String text)
  {
    super(col, text);
  }
}
