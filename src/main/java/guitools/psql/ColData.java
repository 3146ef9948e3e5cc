/*
 * Pairs a selected PsqlSelColumn with a GuiInputCreator.
 */
package guitools.psql;

import guitools.GuiInputCreator;

import toolkit.db.PsqlSelColumn;

public class ColData
{
  PsqlSelColumn column;
  GuiInputCreator creator;
  public ColData(PsqlSelColumn colName, GuiInputCreator creator)
  {
    this.column = colName;
    this.creator = creator;
  }
}
