package jet.universe.browser;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.ChkMsgBox;
import guitools.tree.SimpleTreeNode;
import guitools.tree.TreeNode;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import jet.Env;
import jet.Fixture;
import jet.ReportEnv;
import jet.universe.JetUDatabase;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import guitools.gridbox.GridBox;
import guitools.gridbox.SimpleTextGridBox;
import guitools.list.SingleColList;
import guitools.psql.CheckCol;
import guitools.psql.CritBox;
import guitools.psql.CritBoxCol;
import guitools.psql.PsqlFrame;
import guitools.psql.QbeTextField;
import guitools.psql.SCPanel;
import jet.universe.psql.gui.RptPsqlShowSqlDlg;
import toolkit.db.gui.AddTableDialog;
import toolkit.db.gui.ConnectDialog;

/** The data-source tree of the catalog browser and the dialogs it opens. */
public class JDataTreeTest
{
	JCatalogBrowser frame;
	UUniverseBrowserDialog dlg;
	UDBTreeView data;
	JetUDatabase db;
	File cat;

	@Before
	public void open() throws Exception
	{
		cat = new File(Fixture.copy(), "shop.cat");
		frame = new JCatalogBrowser();
		frame.setVisible(true);
		ReportEnv.setFrame(frame);
		assertTrue(UUniverseFile.Open(cat.getParent(), cat.getName(), new StringBuffer()));
		frame.showBrowser(JetUUniverse.GetCurrentUniverse());
		dlg = (UUniverseBrowserDialog) Awt.find(frame, UUniverseBrowserDialog.class, 0);
		data = (UDBTreeView) dlg.getDbBrowser();
		db = JetUUniverse.GetCurrentUniverse().getDatabase();
	}

	@After
	public void close()
	{
		Awt.closeAll();
		JetUUniverse.closeCurrentUniverse();
	}

	/** Picks cmd from the popup menu of the node shown as text. */
	void menu(String text, final String cmd)
	{
		SimpleTreeNode node = (SimpleTreeNode) data.getFirstTreeNode(text, false);
		assertNotNull(text, node);
		for (TreeNode n = node.getParent(); n != null; n = n.getParent())
			data.expand(n);
		data.setCurrent(node);
		data.makeUniqueSelection(node);
		data.showPopupMenu(node, new MouseEvent(data.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				data.actionPerformed(new ActionEvent(data, ActionEvent.ACTION_PERFORMED, cmd));
			}
		});
		Awt.sync();
	}

	Window dialog(String title)
	{
		return Awt.window(Dialog.class, title);
	}

	/** Connections, tables and views, deleting and renaming. */
	@Test
	public void connectionsAndTables() throws Exception
	{
		// A new, empty catalog gets its connection through the connection dialog, then its name;
		// an empty name is refused.
		Awt.click(dlg.toolBar.buttons[1]);
		Window w = dialog("New Catalog");
		Awt.type(w, "editName", "empty.cat");
		File dir = new File(cat.getParentFile(), "new");
		dir.mkdir();
		Awt.type(w, "editDir", dir.getPath());
		Awt.click(Awt.named(w, "btnOK"));
		Awt.answer("OK");
		db = JetUUniverse.GetCurrentUniverse().getDatabase();
		assertNull(db.getConnection());
		Awt.click(dlg.toolBar.buttons[8]);
		ConnectDialog cd = (ConnectDialog) Awt.window(ConnectDialog.class, null);
		Awt.check(cd.chkUseBridge, false);
		Awt.setText(cd.tfdURL, Fixture.url());
		Awt.setText(cd.tfdUID, "sa");
		Awt.check(cd.chkDriver, true);
		Awt.setText(cd.tfdDriver, "org.h2.Driver");
		Awt.click(cd.btnOk);
		w = dialog("");
		Awt.type(w, "txtName", "");
		assertFalse(Awt.named(w, "btnOK").isEnabled());
		Awt.type(w, "txtName", "conn");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("conn", db.getConnection().getResourceName());

		// Tables: the owner, then the table.
		menu("Tables", UDBTreeView.CMD_NEW);
		AddTableDialog at = (AddTableDialog) Awt.window(AddTableDialog.class, null);
		Awt.pick(at.listOwners, "PUBLIC");
		Awt.pick(at.listTables, "CUSTOMERS");
		Awt.click(at.btnAdd);
		Awt.click(at.btnDone);
		assertEquals(1, db.getConnection().getTableViews().size());
		assertNotNull(data.getFirstTreeNode("CITY", false));

		// Deleting asks twice.
		menu("CUSTOMERS", UDBTreeView.CMD_DELETE);
		assertEquals("Delete \"CUSTOMERS\"?", Awt.answer("OK"));
		Awt.answer("OK");
		assertEquals(0, db.getConnection().getTableViews().size());
		assertNull(data.getFirstTreeNode("CITY", false));
		menu("conn", UDBTreeView.CMD_DELETE);
		Awt.answer("OK");
		Awt.answer("OK");
		assertNull(db.getConnection());
	}

	/**
	 * Makes a query in the visual query editor: the table CUSTOMERS, its columns NAME and CITY
	 * ticked, CITY = 'Oslo' typed in the grid, the SQL looked at, Apply, OK.
	 */
	void newQuery(String qname)
	{
		menu("Queries", UDBTreeView.CMD_NEW);
		Window w = dialog("");
		Awt.type(w, "txtName", qname);
		Awt.click(Awt.named(w, "btnOK"));
		AddTableDialog at = (AddTableDialog) Awt.window(AddTableDialog.class, null);
		Awt.pick(at.listOwners, "PUBLIC");
		Awt.pick(at.listTables, "CUSTOMERS");
		Awt.click(at.btnAdd);
		Awt.click(at.btnDone);

		// Columns ticked in the table window, a condition typed in the grid below.
		Frame editor = (Frame) Awt.window(PsqlFrame.class, qname);
		Component ticks = Awt.find(editor, CheckCol.class, 0);
		int row = ((GridBox) ticks.getParent().getParent()).getRowHeight(0);
		Awt.click(ticks, 8, 2 * row + row / 2, 1);
		Awt.click(ticks, 8, 3 * row + row / 2, 1);
		Container grid = (Container) Awt.find(editor, CritBox.class, 0);
		Component city = Awt.find(grid, CritBoxCol.class, 1);
		Awt.click(city, 40, 24, 1);
		TextField cell = (TextField) Awt.find(grid, QbeTextField.class, 0);
		Awt.setText(cell, "= 'Oslo'");
		Awt.key(cell, KeyEvent.VK_DOWN);
		Awt.click(Awt.button(editor, "Show SQL"));
		TextArea sql = (TextArea) Awt.find(Awt.window(RptPsqlShowSqlDlg.class, null), TextArea.class, 0);
		assertTrue(sql.getText(), sql.getText().indexOf("WHERE ((CUSTOMERS.CITY = 'Oslo'))") > 0);
		Awt.click(Awt.button(editor, "Apply"));
		Awt.click(Awt.button(editor, "OK"));
	}

	/** A query made in the visual query editor, stored by Apply, renamed; a taken name is refused. */
	@Test
	public void queryEditor() throws Exception
	{
		newQuery("q1");
		assertEquals("SELECT CUSTOMERS.NAME, CUSTOMERS.CITY FROM CUSTOMERS WHERE ((CUSTOMERS.CITY = 'Oslo'))",
				db.GetQueryByResourceName("q1").getPsqlQuery().getRawQueryString(false));
		assertNotNull(data.getFirstTreeNode("q1", false));

		// Closed, the editor lets go of the query: it opens again.
		menu("q1", UDBTreeView.CMD_EDIT);
		Awt.click(Awt.button(Awt.window(PsqlFrame.class, "q1"), "Cancel"));

		menu("Queries", UDBTreeView.CMD_NEW);
		Window w = dialog("");
		Awt.type(w, "txtName", "q1");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("A query named \"q1\" already exists.", Awt.answer("OK"));
		Awt.click(Awt.named(w, "btnCancel"));

		menu("q1", UDBTreeView.CMD_RENAME);
		TextField name = (TextField) Awt.find(data.getView(), TextField.class, 0);
		Awt.focused(name); // the edit ends when the field loses the focus
		Awt.setText(name, "cities");
		Awt.key(name, KeyEvent.VK_ENTER);
		assertNotNull(db.GetQueryByResourceName("cities"));
	}

	/** A formula, a summary, a parameter and a search condition, each through its dialog. */
	@Test
	public void formulasSummariesParametersConditions() throws Exception
	{
		newQuery("oslo");

		// A formula is checked (an unlicensed run is told so first) and kept.
		menu("Formulas", UDBTreeView.CMD_NEW);
		Window w = dialog("");
		Awt.type(w, "txtName", "place");
		Awt.click(Awt.named(w, "btnOK"));
		w = dialog("Formula - place");
		Awt.setText(((TextArea) Awt.find(w, TextArea.class, 0)), "@NAME + \" in \" + @CITY");
		Awt.click(Awt.named(w, "btnCheck"));
		Awt.answer("OK");
		assertEquals("The formula is correct.", Awt.answer("OK"));
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("@NAME + \" in \" + @CITY", db.getFormulaByResourceName("place").getExpression());
		assertNotNull(data.getFirstTreeNode("place", false));

		// A summary over a field of the query, named in its own dialog.
		menu("Summaries", UDBTreeView.CMD_NEW);
		w = dialog("Summary");
		Awt.type(w, "editSumOn", "NAME");
		Awt.click(Awt.named(w, "btnOK"));
		Window n = dialog("Summary Name");
		Awt.type(n, "editName", "count");
		Awt.click(Awt.named(n, "btnOK"));
		assertEquals(2, db.getSummaries().size());
		assertNotNull(data.getFirstTreeNode("count", false));

		// A parameter: a name taken by a field and a value that does not fit the type are refused.
		menu("Parameters", UDBTreeView.CMD_NEW);
		w = dialog("Parameter");
		Awt.type(w, "fldName", "city");
		Awt.type(w, "fldPrompt", "City?");
		Awt.type(w, "fldDefaultValue", "Oslo");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("The mapping name \"city\" is already used.", Awt.answer("OK"));
		Awt.type(w, "fldName", "town");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("The valid format should be #,###", Awt.answer("OK"));
		Awt.pick((Choice) Awt.named(w, "choiceType"), "String");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("Oslo", db.getParameterByResourceName("town").getDefaultValue());

		// A search condition for the query, checked, then kept.
		menu("Search Conditions", UDBTreeView.CMD_NEW);
		w = dialog("Search Condition");
		Awt.type(w, "fldName", "inOslo");
		SCPanel conditions = (SCPanel) Awt.find(w, SCPanel.class, 0);
		Awt.setText(((TextField) Awt.find(conditions.holder, TextField.class, 0)), "@CITY");
		Awt.setText(((TextField) Awt.find(conditions.holder, TextField.class, 2)), "'Oslo'");
		Awt.click(Awt.named(w, "btnCheck"));
		assertEquals("The condition is valid.", Awt.answer("OK"));
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("(@CITY = 'Oslo')", db.getWherePortionByResourceName("inOslo").getWherePortion());
	}

	/** Stored procedures, user data sources and the list of data source drivers. */
	@Test
	public void proceduresAndDataSources() throws Exception
	{
		java.sql.Connection c = java.sql.DriverManager.getConnection(Fixture.url(), "sa", "");
		c.createStatement().execute("CREATE ALIAS IF NOT EXISTS ABSVAL FOR 'java.lang.Math.abs(int)'");
		c.close();

		// The procedure is run once, with a value for its parameter, to learn its columns.
		menu("Stored Procedures", UDBTreeView.CMD_NEW);
		Window w = dialog("Add Stored Procedures");
		Component list = Awt.find(w, SingleColList.class, 0);
		Awt.click(list, 60, 8, 2);
		Awt.click(list, 80, 25, 1);
		Awt.click(Awt.named(w, "btnAdd"));
		Window values = dialog("Parameter Values");
		assertEquals("P1", ((SimpleTextGridBox) Awt.find(values, SimpleTextGridBox.class, 0)).getTextAt(0, 0));
		Awt.click(Awt.named(values, "btnOK"));
		Awt.click(Awt.named(dialog("Add Stored Procedure"), "btnOK"));
		Awt.click(Awt.named(w, "btnDone"));
		JetUProcedure proc = (JetUProcedure) db.getConnection().getProcedures().elementAt(0);
		assertEquals("ABSVAL", proc.getProcedureName());
		assertEquals(1, proc.getFields().size());

		// A user data source: a class that is none is refused.
		menu("User Data Sources", UDBTreeView.CMD_NEW);
		w = dialog("User Data Source");
		Awt.type(w, "txtName", "cities");
		Awt.type(w, "txtClassName", "java.lang.Object");
		Awt.type(w, "txtParameter", Fixture.url());
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("The class java.lang.Object is not a data source.", Awt.answer("OK"));
		Awt.type(w, "txtClassName", CityList.class.getName());
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals(1, db.getDataSources().size());
		assertNotNull(data.getFirstTreeNode("cities", false));

		// The driver list is kept in the home's bin folder.
		Awt.click(dlg.toolBar.buttons[11]);
		w = dialog("Data Source Drivers");
		Awt.click(Awt.named(w, "btnAdd"));
		Window d = dialog("Data Source Driver");
		Awt.type(d, "fldDriverName", "cities");
		Awt.check((Checkbox) Awt.named(d, "chcDriver"), true);
		Awt.type(d, "fldClassName", CityList.class.getName());
		Awt.click(Awt.named(d, "btnOK"));
		assertEquals("cities", ((java.awt.List) Awt.named(w, "lstDrivers")).getItem(0));
		Awt.click(Awt.named(w, "btnOK"));
		String drivers = new String(java.nio.file.Files.readAllBytes(new File(Env.binPath, "jrdata.drv").toPath()));
		assertTrue(drivers, drivers.indexOf("cities=jrquery:/" + CityList.class.getName()) >= 0);
		Awt.click(dlg.toolBar.buttons[11]);
		w = dialog("Data Source Drivers");
		Awt.pick((java.awt.List) Awt.named(w, "lstDrivers"), "cities");
		Awt.click(Awt.named(w, "btnRemove"));
		Awt.click(Awt.named(w, "btnOK"));
		drivers = new String(java.nio.file.Files.readAllBytes(new File(Env.binPath, "jrdata.drv").toPath()));
		assertEquals(-1, drivers.indexOf("cities"));
	}
}
