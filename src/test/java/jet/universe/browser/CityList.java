package jet.universe.browser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;

/** A user data source for the tests: the cities of CUSTOMERS in the H2 database its parameter names. */
public class CityList implements JRUserDataSource
{
	Connection con;

	public ResultSet getResultSet(String url) throws JRUserDataSourceException
	{
		try
		{
			con = DriverManager.getConnection(url, "sa", "");
			return con.createStatement().executeQuery("SELECT DISTINCT CITY FROM CUSTOMERS");
		}
		catch (Exception e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	public void releaseResultSet()
	{
		try
		{
			con.close();
		}
		catch (Exception e)
		{
		}
	}
}
