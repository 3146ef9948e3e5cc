package jet.universe.browser;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.toolkit.TextEditor;
import guitools.tree.SimpleTreeNode;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

import jet.Fixture;
import jet.ReportEnv;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

public class JCatalogBrowserTest
{
	JCatalogBrowser frame;

	@After
	public void close()
	{
		Awt.closeAll();
		JetUUniverse.closeCurrentUniverse();
	}

	/** Without a licence file the program prints the check's message and exits with 1. */
	@Test
	public void refusesWithoutLicence() throws Exception
	{
		File home = Fixture.home();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + home,
				"jet.universe.browser.JCatalogBrowser").redirectErrorStream(true).start();
		String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertEquals(1, p.waitFor());
		assertTrue(out, out.indexOf("jslc.dat") >= 0);
	}

	/** The window the program builds, behind the check: pages, toolbar, inspector, closing. */
	@Test
	public void browsesACatalog() throws Exception
	{
		File cat = new File(Fixture.copy(), "shop.cat");
		frame = new JCatalogBrowser();
		frame.setVisible(true);
		ReportEnv.setFrame(frame);
		StringBuffer sb = new StringBuffer();
		assertTrue(sb.toString(), UUniverseFile.Open(cat.getParent(), cat.getName(), sb));
		frame.showBrowser(JetUUniverse.GetCurrentUniverse());
		UUniverseBrowserDialog dlg = (UUniverseBrowserDialog) Awt.find(frame, UUniverseBrowserDialog.class, 0);
		UUniverseBrowser pages = (UUniverseBrowser) Awt.find(frame, UUniverseBrowser.class, 0);
		assertEquals(4, pages.numberOfPages());
		UDBTreeView data = (UDBTreeView) dlg.getDbBrowser();
		SimpleTreeNode table = (SimpleTreeNode) data.getFirstTreeNode("CUSTOMERS", false);
		assertNotNull(table);
		assertTrue(pages.getTreeByString(UUniverseBrowser.drawsTag).getRootNodes().size() > 0);
		assertTrue(pages.getTreeByString(UUniverseBrowser.documentTag).getRootNodes().size() > 0);

		final Vector events = new Vector();
		dlg.addActionListener(new UUniverseBrowserListener() {
			public void UniverseBrowserActioned(UUniverseBrowserEvent e)
			{
				events.addElement(e);
			}
		});
		UUniverseToolBar bar = dlg.toolBar;
		Awt.click(bar.buttons[10]); // Option
		assertEquals(UUniverseBrowserEvent.MODIFY_OPTION, ((UUniverseBrowserEvent) events.lastElement()).getId());

		// Fold opens the property inspector on the current object; Insert hands the field on.
		for (guitools.tree.TreeNode n = table; n != null; n = n.getParent())
			data.expand(n);
		SimpleTreeNode field = (SimpleTreeNode) table.getSubNodes().elementAt(1);
		data.setCurrent(field);
		data.selectNode(field, true);
		Awt.click(bar.buttons[12]);
		assertFalse(dlg.isFolded());
		assertNotNull(((UClassEditor) Awt.find(frame, UClassEditor.class, 0)).getObjsInfo());
		dlg.refreshDataObjectsStatus(null, new Vector());
		Awt.click(bar.buttons[7]);
		assertTrue(((UUniverseBrowserEvent) events.lastElement()).getData() instanceof JetUField);

		// New object on a connection opens the connection dialog; the driver manager its dialog.
		data.setCurrent(table.getParent().getParent());
		Awt.click(bar.buttons[8]);
		Window w = Awt.window(Dialog.class, "Connection");
		Awt.click(Awt.button(w, "Cancel"));
		Awt.click(bar.buttons[11]);
		w = Awt.window(Dialog.class, "Data Source Drivers");
		Awt.click(Awt.named(w, "btnCancel"));

		// Save writes the catalog, keeping the old file as a backup.
		JetUUniverse.GetCurrentUniverse().setModified(true);
		Awt.click(bar.buttons[3]);
		assertTrue(new File(cat.getPath() + ".backup").exists());

		// Closing a changed catalog asks to save; Cancel keeps the window.
		JetUUniverse.GetCurrentUniverse().setModified(true);
		Awt.post(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(Awt.answer("Cancel").indexOf(cat.getName()) >= 0);
		assertTrue(frame.isShowing());

		// New: no save, a name and a folder, and the new catalog is current.
		File dir = new File(cat.getParentFile(), "new");
		dir.mkdirs();
		Awt.click(bar.buttons[1]);
		Awt.answer("No");
		w = Awt.window(Dialog.class, "New Catalog");
		Awt.setText(((TextEditor) Awt.named(w, "editName")), "second.cat");
		Awt.setText(((TextEditor) Awt.named(w, "editDir")), dir.getPath());
		Awt.click(Awt.named(w, "btnOK"));
		Awt.answer("OK"); // an unlicensed run is told so when the new catalog's formulas are made
		assertTrue(new File(dir, "second.cat").exists());
		assertEquals(new File(dir, "second.cat").getPath(), JetUUniverse.GetCurrentUniverse().getFullFileName());
	}
}
