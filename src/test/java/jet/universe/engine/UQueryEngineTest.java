/*
 * Builds catalogs through CatalogHome, adds queries, search conditions, procedures and user data
 * sources, then runs them through UQueryEngine and compares the rows CatalogHome.rows returns.
 * Most tests reload the catalog before running, so a pass also means the stored definitions
 * survive saving and loading. Other tests work on single parts: how RptPsqlQuery writes joins that
 * name a missing column, how long column buffers release temporary files, how a closed DbProcedure
 * runs again, and how RptPsqlNameFinder qualifies field names.
 */
package jet.universe.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbLongVarBinaryColumnBuffer;
import jet.connect.DbLongVarCharColumnBuffer;
import jet.connect.DbProcedure;
import jet.universe.CatalogHome;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.RowsResultSet;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.RAFile;

import org.junit.Test;

import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.sql.MappingName;

public class UQueryEngineTest
{
	@Test
	public void storedAndFileQueries() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.addUFieldByName("NAME");
		q.addUFieldByName("PRICE");
		// Adding NAME and PRICE puts CUSTOMERS at index 0 and ORDERS at index 1 of vTables, which
		// this line relies on.
		PsqlTable c = (PsqlTable)q.vTables.elementAt(0), o = (PsqlTable)q.vTables.elementAt(1);
		q.vPsqlJoin.addElement(new PsqlJoin(q.vTables, c, o, c.getColumnByName("ID"), o.getColumnByName("CUST"), "="));
		// The list starts with an empty entry, then each condition is a column, operator, value
		// triple, with "AND" between triples; here there are two conditions in eight entries.
		q.vAndExpression.addAll(Arrays.asList(new String[] {"", "CUSTOMERS.CITY", "=", "'Oslo'", "AND", "ORDERS.PRICE", ">", "4"}));
		// sAndExpression is derived from the list, so it has to be rebuilt after every change to
		// vAndExpression.
		q.sAndExpression = DbTools.convertToAndExpressionString(q.vAndExpression);
		assertNotNull(u.getDatabase().addQuery("orders", q));
		// "big" is a named where portion tied to the query "orders"; it is applied later through
		// setWherePortionName.
		assertTrue(u.saveWherePortion("big", "orders", "ORDERS.PRICE > 6"));

		CatalogHome.fileQuery(u, "rome", "SELECT NAME, CITY FROM CUSTOMERS WHERE CITY = 'Rome'");

		u = CatalogHome.reload(u);
		Vector fields = CatalogHome.fields(u.getQueriableByResourceName("orders"));
		UQueryEngine e = UQueryEngine.createEngine(u, "orders", fields, null, null, false);
		// Only orders of Oslo customers with a price above 4 match, which leaves Ann's two orders.
		assertEquals(Arrays.asList("Ann 5.50", "Ann 7.00"), CatalogHome.rows(e));
		// the where clause as the search-condition parser gives it back
		assertTrue(e.getSqlStatement(), e.getSqlStatement().endsWith("(CUSTOMERS.CITY='Oslo' AND ORDERS.PRICE>4)"));
		e = UQueryEngine.createEngine(u, "orders", fields, null, null, false);
		// With "big" set, the condition PRICE > 6 leaves only the 7.00 order.
		e.setWherePortionName("big");
		assertEquals(Arrays.asList("Ann 7.00"), CatalogHome.rows(e));
		assertEquals(Arrays.asList("Bob Rome", "Eve Rome"), CatalogHome.rows(u, "rome"));
	}

	/**
	 * A join, inner or outer, naming a column its table lacks stays flagged in the query, which
	 * is written without it.
	 */
	@Test
	public void joinWithUnresolvedColumn() throws Exception
	{
		RptPsqlQuery q = new RptPsqlQuery(CatalogHome.catalog());
		q.addUFieldByName("NAME");
		q.addUFieldByName("PRICE");
		PsqlTable c = (PsqlTable)q.vTables.elementAt(0), o = (PsqlTable)q.vTables.elementAt(1);
		q.vPsqlJoin.addElement(new PsqlJoin(q.vTables, c, o, c.getColumnByName("ID"), o.getColumnByName("CUST"), "="));
		// The loop adds two joins that both name the column GONE: one with outer set to 0 and one
		// with outer set to 4.
		for (int outer = 0; outer <= 4; outer += 4)
		{
			PsqlJoin j = new PsqlJoin();
			j.setIndexOfTableFrom(0);
			j.setIndexOfTableTo(1);
			j.sColFrom = "ID";
			j.sColTo = "GONE";
			j.strOperator = "=";
			j.setOuterJoin(outer);
			q.vPsqlJoin.addElement(j);
		}
		// check returns a non-null result because the query still holds the unresolved joins.
		assertNotNull(q.check());
		q.prepareWhereClauseString(false);
		// The written SQL keeps only the valid ID = CUST join; both GONE joins are left out.
		assertEquals("SELECT CUSTOMERS.NAME, ORDERS.PRICE FROM CUSTOMERS, ORDERS WHERE ((CUSTOMERS.ID=ORDERS.CUST))",
				q.getRawQueryString(false));
	}

	/** Long column buffers that made their own temporary files close and delete them when collected. */
	@Test
	public void longColumnBuffersCloseTheirFiles() throws Exception
	{
		CatalogHome.home();
		DbLongVarBinaryColumnBuffer b = new DbLongVarBinaryColumnBuffer(new DbColDesc("DOC", Types.LONGVARBINARY, 0, 0, 1), 4);
		DbLongVarCharColumnBuffer c = new DbLongVarCharColumnBuffer(new DbColDesc("MEMO", Types.LONGVARCHAR, 0, 0, 1), 4);
		// Each buffer makes its own temporary file, which is what makes the buffer responsible for
		// closing and deleting it.
		RAFile bf = b.createTempFile(), cf = c.createTempFile();
		collect(b);
		collect(c);
		// An invalid descriptor shows the file was closed, and the exists checks below show it was
		// deleted.
		assertFalse(bf.getFD().valid());
		assertFalse(cf.getFD().valid());
		assertFalse(b.getFile().exists());
		assertFalse(c.getFile().exists());
	}

	/** Calls the object's finalize, as the collector does. */
	static void collect(Object o) throws Exception
	{
		// getDeclaredMethod only finds a finalize declared by the exact class of o, so this throws
		// NoSuchMethodException if the buffer class only inherits it.
		java.lang.reflect.Method m = o.getClass().getDeclaredMethod("finalize");
		m.setAccessible(true);
		m.invoke(o);
	}

	/** The stored procedure H2 serves: a Java method that returns a result set. */
	public static ResultSet byCity(Connection c, String city) throws SQLException
	{
		PreparedStatement ps = c.prepareStatement("SELECT NAME, CITY FROM CUSTOMERS WHERE CITY = ?");
		ps.setString(1, city);
		return ps.executeQuery();
	}

	@Test
	public void procedureAndUserDataSource() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		JetUJDBCConnection conn = (JetUJDBCConnection)u.getDatabase().getConnection();
		conn.connect();
		Connection c = conn.getConnection();
		// The alias makes H2 serve byCity as the procedure BYCITY.
		c.createStatement().execute("CREATE ALIAS IF NOT EXISTS BYCITY FOR \"" + getClass().getName() + ".byCity\"");
		ProcInfo pi = null;
		Vector procs = ProcInfo.getProcedures(c);
		for (int i = 0; i < procs.size(); i++)
			if (((ProcInfo)procs.elementAt(i)).getName().equals("BYCITY"))
				pi = (ProcInfo)procs.elementAt(i);
		// The parameter list is read first so it can be given the value "Oslo" before the
		// procedure runs.
		pi.fetchProcedureParams(c, conn);
		((ProcParaInfo)pi.getParameters().elementAt(0)).setValue("Oslo");
		DbProcedure p = new DbProcedure(new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver()),
				pi, conn.getQualifiedNamePattern(), conn);
		p.getSupportInfo(conn.getSupportInfo());
		// The columns are learned from one real run of the procedure, which is why it is executed
		// before being added to the connection.
		pi.fetchProcColumns(p.getResultSet());
		p.close();
		conn.disconnect();
		assertNotNull(conn.addProcedure("byCity", pi));

		Vector cols = new Vector();
		cols.addElement(new ColumnInfo("WHO", 1, Types.VARCHAR, "VARCHAR", 40, 40, 0, 10, 1, ""));
		cols.addElement(new ColumnInfo("TOWN", 2, Types.VARCHAR, "VARCHAR", 40, 40, 0, 10, 1, ""));
		// The parameter string holds rows separated by ";" and values separated by ","; the two
		// rows come back as "Eve Kiev" and "Max Bonn".
		assertNotNull(u.getDatabase().addDataSource("rows", "",
				new DataSourceInfo("rows", RowsResultSet.class.getName(), "Eve,Kiev;Max,Bonn", cols)));

		u = CatalogHome.reload(u);
		// Only the three Oslo customers are returned, so the stored parameter value survived the
		// reload.
		assertEquals(Arrays.asList("Ann Oslo", "Cid Oslo", "Fay Oslo"), CatalogHome.rows(u, "byCity"));
		assertEquals(Arrays.asList("Eve Kiev", "Max Bonn"), CatalogHome.rows(u, "rows"));
	}

	/** A query's extended where clause reaches the server. */
	@Test
	public void extendedWhere() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.addUFieldByName("NAME");
		q.addUFieldByName("CITY");
		q.setExtendedWhere("CUSTOMERS.CITY = 'Rome'");
		assertNotNull(u.getDatabase().addQuery("rome", q));
		assertEquals(Arrays.asList("Rome Bob", "Rome Eve"), CatalogHome.rows(u, "rome"));
	}

	/** A user data source asked for its second column alone. */
	@Test
	public void userDataSourceSecondColumn() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		Vector cols = new Vector();
		cols.addElement(new ColumnInfo("WHO", 1, Types.VARCHAR, "VARCHAR", 40, 40, 0, 10, 1, ""));
		cols.addElement(new ColumnInfo("TOWN", 2, Types.VARCHAR, "VARCHAR", 40, 40, 0, 10, 1, ""));
		assertNotNull(u.getDatabase().addDataSource("rows", "",
				new DataSourceInfo("rows", RowsResultSet.class.getName(), "Eve,Kiev;Max,Bonn", cols)));
		Vector town = new Vector();
		town.addElement("TOWN");
		assertEquals(Arrays.asList("Eve Kiev", "Max Bonn"),
				CatalogHome.rows(UQueryEngine.createEngine(u, "rows", town, null, null, false)));
	}

	/** A stored procedure closed after a run runs again for the next run. */
	@Test
	public void procedureRunsAgainAfterClose() throws Exception
	{
		CatalogHome.home();
		Connection c = java.sql.DriverManager.getConnection(jet.Fixture.url(), "sa", "");
		c.createStatement().execute("CREATE ALIAS IF NOT EXISTS BYCITY FOR \"" + getClass().getName() + ".byCity\"");
		c.close();
		Vector params = new Vector();
		params.addElement(new ProcParaInfo(1, "CITY", 1, Types.VARCHAR, "VARCHAR", 40, 40, (short)0, (short)10, (short)1, false, "Oslo"));
		// This builds the procedure from a parameter list alone, without a ProcInfo, with CITY set
		// to "Oslo".
		DbProcedure p = new DbProcedure(new JdbcDatabase(jet.Fixture.url(), "sa", "", "org.h2.Driver"), null, null, "BYCITY", params, 0, null);
		assertTrue(p.getResultSet().next());
		p.close();
		// A second getResultSet after close must run the procedure again rather than fail on the
		// closed result.
		assertTrue(p.getResultSet().next());
		p.close();
	}

	/** A field named in a query that has no connection: its name is not qualified. */
	@Test
	public void fieldNameWithoutConnection() throws Exception
	{
		MappingName m = new MappingName();
		m.obj = CatalogHome.catalog().getDatabase().getResourceByName("NAME");
		// A query built without a catalog has no connection, so the field name is only qualified
		// by its table.
		assertEquals("CUSTOMERS.NAME", new RptPsqlNameFinder(new RptPsqlQuery()).getFieldName(m));
	}

	/** A table given the three-part name pattern stays a table, and its fields are named in three parts. */
	@Test
	public void tableQualifiedNamePattern() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		MappingName m = new MappingName();
		m.obj = u.getDatabase().getResourceByName("NAME");
		((JetUField)m.obj).getTable().setQualifiedNamePattern(JetUJDBCConnection.PATTERN_3PART_NAME);
		assertTrue(((JetUField)m.obj).getTable().isTable());
		assertEquals("DB.\"PUBLIC\".CUSTOMERS.NAME", new RptPsqlNameFinder(new RptPsqlQuery(u)).getFieldName(m));
	}
}
