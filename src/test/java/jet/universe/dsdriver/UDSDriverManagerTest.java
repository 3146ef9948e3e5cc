/*
 * Writes a driver line to the driver list file and checks that the saved file holds that line
 * exactly. The driver is then attached to the engine of the file query "rome", so its rows come
 * from the driver's own parameter, not from the Rome customers. Removing the driver and saving
 * again keeps it out of the file for later runs.
 */
package jet.universe.dsdriver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jet.Env;
import jet.universe.CatalogHome;
import jet.universe.JetUUniverse;
import jet.universe.RowsResultSet;
import jet.universe.engine.UQueryEngine;

import org.junit.Test;

public class UDSDriverManagerTest
{
	@Test
	public void driverListFeedsAQuery() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		CatalogHome.fileQuery(u, "rome", "SELECT NAME, CITY FROM CUSTOMERS WHERE CITY = 'Rome'");
		String driver = "rows=jrquery:/" + RowsResultSet.class.getName() + ";Zed,Nice;Yan,Pisa";
		UDSDriverManager.addDriver(new UDSDriver(driver));
		UDSDriverManager.Save();
		assertEquals(driver, new String(Files.readAllBytes(new File(Env.binPath, "jrdata.drv").toPath())));

		// The expected rows are the two pairs in the driver parameter, not the rows of the query's
		// own SQL.
		UDSDriverManager.rollback();
		UQueryEngine e = UQueryEngine.createEngine(u, "rome", CatalogHome.fields(u.getQueriableByResourceName("rome")), null, null, false);
		e.setDSDriver(UDSDriverManager.getDriverByName("rows").getDriver());
		assertEquals(Arrays.asList("Yan Pisa", "Zed Nice"), CatalogHome.rows(e));
		UDSDriverManager.removeDriver("rows");
		UDSDriverManager.Save();
	}
}
