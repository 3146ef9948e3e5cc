/*
 * Tests named where portions, which are filters stored in the catalog, through the engine bean and
 * through the catalog bean. Each test works in the directory Fixture.copy returns, edits portions
 * there, then runs the customers report with one portion named and checks the text of the result's
 * pages.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Collections;

import jet.Fixture;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class WherePortionTest
{
    /** JREngine saves, modifies, deletes and lists named where portions in the catalog; a run with one returns its rows. */
    @Test
    public void engineManagesAndAppliesWherePortions() throws Exception
    {
        File dir = Fixture.copy();
        JREngine e = new JREngine(false);
        e.setCatName(new File(dir, "shop.cat").getPath());
        e.setReportName(new File(dir, "customers.cls").getPath());
        e.setResultFile(new File(dir, "where.rst").getPath());
        // There are two forms of saveWherePortion, with and without a middle string argument,
        // which is empty here.
        assertTrue(e.saveWherePortion("rome", "@CITY = 'Rome'"));
        assertTrue(e.saveWherePortion("big", "", "@AMOUNT > 25"));
        assertTrue(e.modifyWherePortion("big", "@AMOUNT > 15"));
        assertTrue(e.deleteWherePortion("rome"));
        // After rome is deleted, big is the only portion left.
        assertEquals("[big]", Collections.list(e.getAvailableWherePortions()).toString());
        // The SQL reads back as modified, not as the 25 first saved.
        assertEquals("@AMOUNT > 15", e.getWherePortionsSQL("big"));
        e.setNamedWherePortion("big");
        e.runReport();
        assertEquals("OK", e.getStatus());
        // Only rows with AMOUNT above 15 remain, Cid with 30.25 and Bob with 20.00; each inner
        // list is one page's texts.
        assertEquals("[[Customers, Oslo, Cid, 30.25, 60.5, 30.25], [Customers, Rome, Bob, 20.00, 40.0, 20.0]]",
                Fixture.texts(new File(dir, "where.rst")).toString());
        e.exit();
    }

    /** JRCatalog adds, modifies and deletes where portions and saves them; the engine then applies one by name. */
    @Test
    public void catalogBeanManagesWherePortions() throws Exception
    {
        File dir = Fixture.copy();
        File cat = new File(dir, "shop.cat");
        // The portion is added with Rome's condition and then changed to Paris, so the stored SQL
        // shows whether the change took effect.
        JRCatalog c = new JRCatalogTest.Opened(JetUUniverse.LoadUniverse(cat.getPath()));
        c.addWherePortion("paris", "Customers", "@CITY = 'Rome'");
        c.modifyWherePortion("paris", "Customers", "@CITY = 'Paris'");
        c.addWherePortion("gone", "", "1 = 0");
        c.deleteWherePortion("gone");
        // Saving and then closing makes the reopen below read the portions back from the file.
        c.saveCatalog();
        c.closeCatalog();

        c = new JRCatalogTest.Opened(JetUUniverse.LoadUniverse(cat.getPath()));
        assertEquals("@CITY = 'Paris'", c.getWherePortionsSQL("paris"));
        // The deleted portion must be unknown after the reload, which throws JRCatalogException;
        // fail runs only if nothing is thrown.
        try
        {
            c.getWherePortionsSQL("gone");
            fail();
        }
        catch (JRCatalogException x)
        {
        }
        c.closeCatalog();

        JREngine e = new JREngine(false);
        e.setCatName(cat.getPath());
        e.setReportName(new File(dir, "customers.cls").getPath());
        e.setResultFile(new File(dir, "paris.rst").getPath());
        e.setNamedWherePortion("paris");
        e.runReport();
        // Paris has a single customer, Dan with 5.00, so the portion was applied by name.
        assertEquals("[[Customers, Paris, Dan, 5.00, 10.0, 5.0]]", Fixture.texts(new File(dir, "paris.rst")).toString());
        e.exit();
    }
}
