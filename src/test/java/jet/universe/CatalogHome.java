package jet.universe;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.Fixture;
import jet.ReportEnv;
import jet.universe.engine.UQueryEngine;

/**
 * Fixture's home and database, with ORDERS(OID, CUST, PRICE) beside its CUSTOMERS, and new
 * catalogs over them made by JetUUniverse.createCatalog.
 */
public class CatalogHome
{
	/**
	 * Without a licence, formula generation (each save with new formulas) shows the licence message
	 * to ReportEnv.frame; a frame that is not shown lets that message pass unseen.
	 */
	public static File home() throws Exception
	{
		Fixture.catalog(); // makes CUSTOMERS in Fixture.url()
		Connection c = DriverManager.getConnection(Fixture.url(), "sa", "");
		Statement s = c.createStatement();
		s.execute("CREATE TABLE IF NOT EXISTS ORDERS(OID INT PRIMARY KEY, CUST INT, PRICE DECIMAL(10,2))");
		s.execute("MERGE INTO ORDERS VALUES(10,1,5.5),(11,1,7),(12,2,3),(13,3,4)");
		c.close();
		ReportEnv.setFrame(new Frame());
		return Fixture.home();
	}

	public static ConnectionDesc connection(String url)
	{
		ConnectionDesc cd = new ConnectionDesc();
		cd.strName = "h2";
		cd.strURL = url;
		cd.strUser = "sa";
		cd.strPassword = "";
		cd.strDriver = "org.h2.Driver";
		return cd;
	}

	/** A new folder in the home. */
	public static File folder() throws Exception
	{
		return Files.createTempDirectory(home().toPath(), "cat").toFile();
	}

	/** demo.cat in a new folder, opened as the current catalog, with CUSTOMERS and ORDERS. */
	public static JetUUniverse catalog() throws Exception
	{
		File dir = folder();
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "demo", connection(Fixture.url())));
		JetUUniverse u = JetUUniverse.OpenUniverse(dir.getPath(), "demo.cat");
		u.addTableViews(null, "PUBLIC", "CUSTOMERS", JetUUniverse.TYPE_TABLE);
		u.addTableViews(null, "PUBLIC", "ORDERS", JetUUniverse.TYPE_TABLE);
		return u;
	}

	/** Adds a file query over the SQL, written to name.sql beside the catalog. */
	public static void fileQuery(JetUUniverse u, String name, String sql) throws Exception
	{
		File f = new File(new File(u.getFullFileName()).getParent(), name + ".sql");
		Writer w = new FileWriter(f);
		w.write(sql);
		w.close();
		StringBuffer err = new StringBuffer();
		assertTrue(err.toString(), u.addFileQuery(name, f, err));
	}

	/** The names of the queriable's fields, in their order. */
	public static Vector fields(JetUQueriable q)
	{
		Vector v = new Vector();
		for (int i = 0; i < q.getFields().size(); i++)
			v.addElement(((JetUResourceEntity)q.getFields().elementAt(i)).getResourceName());
		return v;
	}

	/** Runs the engine as UResultFile does; each row is its first two values, the rows sorted. */
	public static List rows(UQueryEngine e) throws Exception
	{
		e.initialize();
		e.initParameters();
		e.start();
		ResultSet rs = e.getResultSet();
		List l = new ArrayList();
		while (rs.next())
			l.add(rs.getString(1) + " " + rs.getString(2));
		e.end();
		Collections.sort(l);
		return l;
	}

	public static List rows(JetUUniverse u, String query) throws Exception
	{
		return rows(UQueryEngine.createEngine(u, query, fields(u.getQueriableByResourceName(query)), null, null, false));
	}

	/** Saves the catalog and opens it again from its file. */
	public static JetUUniverse reload(JetUUniverse u) throws Exception
	{
		assertTrue(u.Save());
		return JetUUniverse.OpenUniverse(u.getFullFileName());
	}
}
