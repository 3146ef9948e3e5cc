package guitools.psql;

import toolkit.db.PsqlSelColumn;

/**
 * Told when a column is added to or removed from the select list of a PSQL, and when a join is
 * removed.
 */
public interface PsqlQueryChangeListener {
  void addedColumn(PsqlSelColumn column, PSQL psql);
  void removedColumn(PsqlSelColumn column, PSQL psql);
  void removedJoin(JoinLine join, PSQL psql);
}
