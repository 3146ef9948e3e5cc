/*
 * Exercises JRCatalog on catalogs built in folders from CatalogHome. Without a licence, newCatalog
 * and loadCatalog refuse, so the other tests build or load a JetUUniverse directly and hand it to
 * Opened, which fills the bean's fields itself. Through that bean they save, save as and close a
 * catalog, add, change and delete its single JDBC connection, and import tables and views from the
 * database at Fixture.url(). tree compares the object trees of two catalogs, and sorted compares
 * folder listings.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.Fixture;
import jet.universe.CatalogHome;
import jet.universe.ConnectionDesc;
import jet.universe.JetUDocFolder;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

import org.junit.Test;

public class JRCatalogTest
{
	/** The bean over a catalog opened behind the licence check that newCatalog and loadCatalog make. */
	static class Opened extends JRCatalog
	{
		Opened(JetUUniverse u)
		{
			// udb is taken from u, so the bean's connection and table calls change the database
			// object of that same universe.
			unvs = u;
			udb = u.getDatabase();
		}
	}

	@Test
	public void newAndLoadRefuseWithoutLicence() throws Exception
	{
		File home = CatalogHome.home();
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(new File(home, "x").getPath());
		// Both calls fail with the same code, and neither leaves a file named x.cat in the home.
		try { cat.newCatalog(); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.SYSTEM_INITIALIZE_ERROR, e.getErrorCode()); }
		try { cat.loadCatalog(); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.SYSTEM_INITIALIZE_ERROR, e.getErrorCode()); }
		assertFalse(new File(home, "x.cat").exists());
	}

	@Test
	public void createLoadSaveSaveAsClose() throws Exception
	{
		File dir = CatalogHome.folder();
		// A new catalog writes two files, a .cat and a .fml. A second createCatalog into the same
		// folder, even under another name, returns false.
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "demo", CatalogHome.connection(Fixture.url())));
		assertEquals(Arrays.asList("demo.cat", "demo.fml"), sorted(dir));
		assertFalse(JetUUniverse.createCatalog(dir.getPath(), "other", CatalogHome.connection(Fixture.url())));

		JetUUniverse u = JetUUniverse.LoadUniverse(new File(dir, "demo.cat").getPath());
		assertEquals(Fixture.url(), ((JetUJDBCConnection)u.getDatabase().getConnection()).getURL());
		List tree = tree(u);
		// A fresh catalog holds exactly one document folder among its objects.
		assertEquals(1, Collections.frequency(tree, JetUDocFolder.class));

		JRCatalog cat = new Opened(u);
		// Saving over the existing file leaves demo.cat.backup beside it. Save As writes both
		// copy.cat and copy.fml, so the folder ends with five names.
		cat.saveCatalog();
		cat.saveCatalogAs(new File(dir, "copy").getPath());
		assertEquals(Arrays.asList("copy.cat", "copy.fml", "demo.cat", "demo.cat.backup", "demo.fml"), sorted(dir));
		JetUUniverse copy = JetUUniverse.LoadUniverse(new File(dir, "copy.cat").getPath());
		// Equal class lists in pre-order show that the copy reloads with the same shape of object
		// tree.
		assertEquals(tree, tree(copy));

		cat.closeCatalog();
		// Once the catalog is closed the bean holds none, so a save fails with NO_CAT_ERROR.
		try { cat.saveCatalog(); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.NO_CAT_ERROR, e.getErrorCode()); }
	}

	/** Save As onto the catalog's own file keeps its formula file. */
	@Test
	public void saveAsOntoItself() throws Exception
	{
		File dir = CatalogHome.folder();
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "demo", CatalogHome.connection(Fixture.url())));
		JRCatalog cat = new Opened(JetUUniverse.LoadUniverse(new File(dir, "demo.cat").getPath()));
		cat.saveCatalogAs(new File(dir, "demo").getPath());
		assertTrue(new File(dir, "demo.fml").exists());
	}

	@Test
	public void addModifyDeleteConnection() throws Exception
	{
		JRCatalog cat = new Opened(JetUUniverse.BuildDefaultUniverse(new File(CatalogHome.folder(), "c.cat").getPath()));
		ConnectionDesc bad = CatalogHome.connection("jdbc:none:x");
		// A URL that no driver accepts fails with CONNECTION_FAILURE_ERROR and leaves no
		// connection behind, so the next add still succeeds.
		try { cat.addConnection(bad); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.CONNECTION_FAILURE_ERROR, e.getErrorCode()); }
		assertNull(cat.getConnectionDesc());

		cat.addConnection(CatalogHome.connection(Fixture.url()));
		assertEquals(Fixture.url(), cat.getConnectionDesc().strURL);
		// Only one connection is allowed: adding a second, even to the same URL, fails with
		// ONE_CONNECTION.
		try { cat.addConnection(CatalogHome.connection(Fixture.url())); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.ONE_CONNECTION, e.getErrorCode()); }

		// A failed modify names its cause in the error detail: the URL when the URL is bad, the
		// class name when the driver cannot be loaded.
		try { cat.modifyConnection(bad); fail(); } catch (JRCatalogException e) { assertTrue(e.getMessage(), e.getErrorDetail().indexOf("jdbc:none:x") >= 0); }
		bad = CatalogHome.connection(Fixture.url());
		bad.strDriver = "no.such.Driver";
		try { cat.modifyConnection(bad); fail(); } catch (JRCatalogException e) { assertEquals("no.such.Driver", e.getErrorDetail()); }
		// The URL with the extra option is accepted and replaces the stored one.
		cat.modifyConnection(CatalogHome.connection(Fixture.url() + ";IFEXISTS=TRUE"));
		assertEquals(Fixture.url() + ";IFEXISTS=TRUE", cat.getConnectionDesc().strURL);

		cat.deleteConnection();
		assertNull(cat.getConnectionDesc());
	}

	@Test
	public void addTableViews() throws Exception
	{
		File dir = CatalogHome.folder();
		// The view is made straight through JDBC. IF NOT EXISTS lets the test run again on the
		// same database.
		DriverManager.getConnection(Fixture.url(), "sa", "").createStatement().execute(
				"CREATE VIEW IF NOT EXISTS OSLO AS SELECT NAME FROM CUSTOMERS WHERE CITY = 'Oslo'");
		JRCatalog cat = new Opened(JetUUniverse.BuildDefaultUniverse(new File(dir, "t.cat").getPath()));
		cat.addConnection(CatalogHome.connection(Fixture.url()));
		// A type mask of 4 is refused with INVALID_TABLETYPE, while TYPE_TABLE | TYPE_VIEW below
		// is accepted.
		try { cat.addTableViews(null, "PUBLIC", null, 4); fail(); } catch (JRCatalogException e) { assertEquals(JRCatalogException.INVALID_TABLETYPE, e.getErrorCode()); }

		// The pattern % matches every name in schema PUBLIC, so the returned names include both
		// tables and the view OSLO.
		Vector added = cat.addTableViews(null, "PUBLIC", "%", JRCatalog.TYPE_TABLE | JRCatalog.TYPE_VIEW);
		assertTrue(added.toString(), added.containsAll(Arrays.asList("CUSTOMERS", "ORDERS", "OSLO")));
		JetUJDBCConnection conn = (JetUJDBCConnection)cat.udb.getConnection();
		// The view keeps its view type, and the table's fields come back in column order.
		assertEquals(JetUTableView.TYPE_VIEW, conn.GetTableOrViewByResourceName("OSLO").getTableType());
		Vector names = new Vector();
		for (Object f : conn.GetTableOrViewByResourceName("CUSTOMERS").getChildren())
			names.addElement(((JetUField)f).getFldName());
		assertEquals(Arrays.asList("ID", "NAME", "CITY", "AMOUNT", "SINCE"), names);
	}

	/** The classes of the catalog's objects, in the order they are written. */
	static List tree(JetUUniverse u)
	{
		List l = new ArrayList();
		// The loop stops at the first null from next().
		TreeIterater it = new TreeIterater(u, TreeIterater.PRE_ORDER);
		for (Object o = it.next(); o != null; o = it.next())
			l.add(o.getClass());
		return l;
	}

	static List sorted(File dir)
	{
		// Sorting makes the comparison independent of the order in which the file system lists
		// names.
		String[] names = dir.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
