package guitools.psql;

import guitools.GuiInputCreator;
import guitools.gridbox.TextRow;

/**
 * A condition cell of a CritBoxCol (rows from 2 on). It edits its text in a QbeTextField made by
 * the creator.
 */
public class QbeTextRow extends TextRow
{
  public QbeTextRow(CritBoxCol col, String text, GuiInputCreator creator)
  {
    super(col, text, creator);
  }
}
