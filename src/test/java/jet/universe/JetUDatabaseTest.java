/*
 * Checks JetUDatabase resources on a new catalog from CatalogHome. Formulas, parameters, summaries
 * and where portions are created, and then read back from a catalog reopened from its file. A
 * formula that fails to parse must raise ParseFormulaFailedException. Reading a table's fields
 * must not replace the connection already open.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;

import org.junit.Test;

public class JetUDatabaseTest
{
	@Test
	public void formulasSummariesParametersWherePortions() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		JetUDatabase db = u.getDatabase();
		assertNotNull(db.addFormula("Twice", "", "@\"AMOUNT\" * 2"));
		assertNotNull(db.addParameter("pCity", "", "City?", "String", "Oslo"));
		JetUSummary sum = db.addSummary("Total", "", "Sum", "AMOUNT", "CITY");
		db.parseFormulas(true);
		db.parseSummary(sum);
		assertTrue(u.saveWherePortion("oslo", "CUSTOMERS.CITY = 'Oslo'"));
		Vector group = new Vector();
		group.addElement(new String[] {"CUSTOMERS.CITY", "=", "'Rome'", "AND"});
		Vector groups = new Vector();
		groups.addElement(group);
		assertTrue(u.saveWherePortion("rome", groups));

		// The catalog is reopened from its file name, and every value below is checked on this new
		// object.
		u = JetUUniverse.OpenUniverse(u.getFullFileName());
		db = u.getDatabase();
		assertEquals("@\"AMOUNT\" * 2", db.getFormulaByResourceName("Twice").getExpression());
		assertTrue(db.getFormulaByResourceName("Twice").isParsedOK());
		assertNotNull(u.loadJavaFormula());
		assertEquals("Oslo", db.getParameterByResourceName("pCity").getDefaultValue());
		assertEquals("Sum(@\"AMOUNT\",\"CITY\")", db.getSummaryByResourceName("Total").getExpression());
		assertEquals("CUSTOMERS.CITY = 'Oslo'", u.getWherePortion("oslo"));
		// A portion given as condition groups reads back with parentheses and without its trailing
		// "AND".
		assertEquals("(CUSTOMERS.CITY = 'Rome')", u.getWherePortion("rome"));
		assertEquals(1, db.getWherePortionByResourceName("rome").getGroups().size());

		// "Bad" is added after the reopen. Parsing all formulas then fails, and the message starts
		// with the name in upper case.
		db.addFormula("Bad", "", "@\"AMOUNT\" * * 2");
		try { db.parseFormulas(true); fail(); } catch (ParseFormulaFailedException e) { assertTrue(e.toString(), e.toString().startsWith("BAD(1,15)")); }
	}

	/** Reading a table's fields while connected leaves the caller's connection open. */
	@Test
	public void fieldsOfTableWhileConnected() throws Exception
	{
		JetUJDBCConnection conn = (JetUJDBCConnection)CatalogHome.catalog().getDatabase().getConnection();
		conn.connect();
		java.sql.Connection c = conn.getConnection();
		// ORDERS has three columns, OID, CUST and PRICE, as CatalogHome creates it.
		assertEquals(3, conn.getFieldsOfTable(null, "PUBLIC", "ORDERS").size());
		assertSame(c, conn.getConnection());
		conn.disconnect();
	}
}
