package jet.universe.browser;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.MultiColumnList;
import guitools.list.SingleColList;
import guitools.tree.SimpleTreeNode;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import jet.Fixture;
import jet.ReportEnv;
import jet.universe.browser.dialog.ReportDialog;
import jet.universe.JetUDocFolder;
import jet.universe.JetUReportDoc;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

import toolkit.db.gui.ConnectDialog;

/** The document tree of the catalog browser: folders and the reports in them. */
public class JDocumentTreeTest
{
	JCatalogBrowser frame;
	UDocumentBrowser docs;

	@After
	public void close()
	{
		Awt.closeAll();
		JetUUniverse.closeCurrentUniverse();
	}

	/** Picks cmd from the popup menu of the node. */
	void menu(SimpleTreeNode node, final String cmd)
	{
		docs.setCurrent(node);
		docs.makeUniqueSelection(node);
		docs.showPopupMenu(node, new MouseEvent(docs.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				docs.actionPerformed(new ActionEvent(docs, ActionEvent.ACTION_PERFORMED, cmd));
			}
		});
		Awt.sync();
	}

	/** Types a new name into the tree's name editor and ends the edit with Enter. */
	void rename(String name)
	{
		TextField editor = (TextField) Awt.find(docs.getView(), TextField.class, 0);
		Awt.focused(editor); // the edit ends when the field loses the focus
		Awt.setText(editor, name);
		Awt.key(editor, KeyEvent.VK_ENTER);
	}

	@Test
	public void foldersAndReports() throws Exception
	{
		File cat = new File(Fixture.copy(), "shop.cat");
		frame = new JCatalogBrowser();
		frame.setVisible(true);
		ReportEnv.setFrame(frame);
		assertTrue(UUniverseFile.Open(cat.getParent(), cat.getName(), new StringBuffer()));
		frame.showBrowser(JetUUniverse.GetCurrentUniverse());
		UUniverseBrowser pages = (UUniverseBrowser) Awt.find(frame, UUniverseBrowser.class, 0);
		pages.showPage(3);
		docs = (UDocumentBrowser) pages.getTreeByString(UUniverseBrowser.documentTag);
		SimpleTreeNode root = (SimpleTreeNode) docs.getRootNodes().elementAt(0);
		JetUDocFolder top = JetUUniverse.GetCurrentUniverse().getDocumentTree();

		// A new folder is named in place.
		menu(root, UDocumentBrowser.CMD_NEWDOCFOLDER);
		rename("Sales");
		SimpleTreeNode sales = (SimpleTreeNode) docs.getFirstTreeNode("Sales", false);
		assertTrue(sales.getData() instanceof JetUDocFolder);

		// A report of the catalog's folder, picked in the report dialog, reads its query name.
		menu(sales, UDocumentBrowser.CMD_NEWREPORTDOC);
		Window w = Awt.window(ReportDialog.class, null);
		MultiColumnList files = (MultiColumnList) Awt.named(w, "lstFile");
		assertEquals("customers.cls", files.getItem(0).getText());
		for (int i = 0; i < 100 && !Awt.named(w, "btnOpen").isEnabled(); i++)
		{ // the dialog may still be filling its list anew, which clears the pick
			files.setCurrentItem(0);
			Awt.post(new ItemEvent(files, ItemEvent.ITEM_STATE_CHANGED, files.getItem(0), ItemEvent.SELECTED));
			Awt.pause(50);
		}
		Awt.click(Awt.named(w, "btnOpen"));
		SimpleTreeNode report = (SimpleTreeNode) docs.getFirstTreeNode("customers", false);
		assertEquals("Customers", ((JetUReportDoc) report.getData()).getQueryName());

		// Moved to the top folder, renamed, found by the search.
		menu(report, UDocumentBrowser.CMD_MOVE);
		w = Awt.window(Dialog.class, "Move");
		Awt.click(Awt.find(w, SingleColList.class, 0), 40, 8, 1);
		Awt.click(Awt.button(w, "OK"));
		assertSame(root, report.getParent());
		assertSame(top, ((JetUReportDoc) report.getData()).getParent());
		menu(report, UDocumentBrowser.CMD_RENAME);
		rename("Clients");
		assertEquals("Clients", ((JetUReportDoc) report.getData()).getName());
		menu(root, UDocumentBrowser.CMD_SEARCH);
		w = Awt.window(Dialog.class, "Search");
		Awt.type(w, "txtContent", "Clients");
		Awt.click(Awt.named(w, "btnFind"));
		assertEquals(1, ((java.awt.List) Awt.named(w, "lstResult")).getItemCount());
		Awt.click(Awt.named(w, "btnCancel"));

		// The list of reports goes to a new table of a database.
		menu(root, UDocumentBrowser.CMD_EXPORTTOTABLE);
		ConnectDialog cd = (ConnectDialog) Awt.window(ConnectDialog.class, null);
		Awt.check(cd.chkUseBridge, false);
		Awt.setText(cd.tfdURL, Fixture.url());
		Awt.setText(cd.tfdUID, "sa");
		Awt.check(cd.chkDriver, true);
		Awt.setText(cd.tfdDriver, "org.h2.Driver");
		Awt.click(cd.btnOk);
		w = Awt.window(Dialog.class, "");
		Awt.type(w, "txtName", "REPORTS");
		Awt.click(Awt.named(w, "btnOK"));
		Connection c = DriverManager.getConnection(Fixture.url(), "sa", "");
		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM REPORTS");
		assertTrue(rs.next());
		c.close();

		// Deleting the folder.
		menu(sales, UDocumentBrowser.CMD_DELETE);
		Awt.answer("OK");
		assertNull(docs.getFirstTreeNode("Sales", false));
		assertEquals(1, top.getChildren().size());
	}
}
