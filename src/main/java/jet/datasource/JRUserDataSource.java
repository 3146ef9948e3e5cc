package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source: a class, named in the catalog, that gives the records of a query as a
 * ResultSet. It needs a public no-argument constructor.
 */
public interface JRUserDataSource {
    /**
     * @param parameter the data source's parameter string from the catalog, with the report
     *        parameters it names filled in
     */
    public ResultSet getResultSet(String parameter) throws JRUserDataSourceException;

    /**
     * Called when the report is done with the result set.
     */
    public void releaseResultSet();
}
