package jet.universe;

import jet.connect.DbColDesc;

/**
 * A resource entity that stands for one column of a database table or result: table fields and
 * the fields of queries, file queries, procedures and user data sources.
 */
public interface JetUDBField
{
    public String getFldName();

    public String getTableName();

    public JetUTableView getTable();

    public int getSqlType();

    public DbColDesc getColDesc();
}
