/*
 * Writes a query's result to a result file beside the catalog, then reads it back through a query
 * engine pointed at that file.
 */
package jet.universe.resultfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import jet.universe.CatalogHome;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;

import org.junit.Test;

public class UResultFileTest
{
	@Test
	public void cacheAQueryResultAndReadItBack() throws Exception
	{
		JetUUniverse u = CatalogHome.catalog();
		CatalogHome.fileQuery(u, "oslo", "SELECT NAME, CITY FROM CUSTOMERS WHERE CITY = 'Oslo'");
		JetUQueriable q = u.getQueriableByResourceName("oslo");
		File rf = new File(new File(u.getFullFileName()).getParent(), "oslo.rs");
		// Success is reported as true, and the description file named with
		// DESCRIPTION_FILE_EXTENSION must exist beside the result afterwards.
		assertTrue(new UResultFile(null, u, q, rf).generateQueryResultFile());
		assertTrue(new File(rf.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION).exists());

		UQueryEngine e = UQueryEngine.createEngine(u, "oslo", CatalogHome.fields(q), null, null, false);
		// Set before any rows are read, so the rows come from the file, as the result set type
		// checked below shows.
		e.setResultFile(rf);
		assertEquals(Arrays.asList("Ann Oslo", "Cid Oslo", "Fay Oslo"), CatalogHome.rows(e));
		assertTrue(e.getResultSet() instanceof UResultFileResultSet);
	}
}
