package jet.universe.browser;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.tree.SimpleTreeNode;

import guitools.gridbox.GridBox;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;

import jet.Fixture;
import jet.JetObjInspector.CategorizedValueCol;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

/** The class trees of the catalog browser: a user class, its properties, its .jcls file. */
public class JClassTreeTest
{
	@After
	public void close()
	{
		Awt.closeAll();
		JetUUniverse.closeCurrentUniverse();
	}

	@Test
	public void newUserClass() throws Exception
	{
		File cat = new File(Fixture.copy(), "shop.cat");
		JCatalogBrowser frame = new JCatalogBrowser();
		frame.setVisible(true);
		ReportEnv.setFrame(frame);
		assertTrue(UUniverseFile.Open(cat.getParent(), cat.getName(), new StringBuffer()));
		frame.showBrowser(JetUUniverse.GetCurrentUniverse());
		UUniverseBrowserDialog dlg = (UUniverseBrowserDialog) Awt.find(frame, UUniverseBrowserDialog.class, 0);
		UUniverseBrowser pages = (UUniverseBrowser) Awt.find(frame, UUniverseBrowser.class, 0);
		pages.showPage(0);
		UClassTreeBrowser draws = (UClassTreeBrowser) pages.getTreeByString(UUniverseBrowser.drawsTag);
		SimpleTreeNode field = (SimpleTreeNode) draws.getFirstTreeNode("DB Field", false);
		draws.setCurrent(field);
		draws.makeUniqueSelection(field);

		// New object on a drawn class asks for the name of a class derived from it; a name that
		// is no Java name is refused.
		Awt.click(dlg.toolBar.buttons[8]);
		Window w = Awt.window(Dialog.class, "New Class");
		Awt.type(w, "fldName", "My Field");
		Awt.click(Awt.named(w, "btnOK"));
		assertEquals("The class name is not valid.", Awt.answer("OK"));
		Awt.type(w, "fldName", "MyField");
		Awt.type(w, "fldDesc", "A field of ours");
		Awt.click(Awt.named(w, "btnOK"));
		SimpleTreeNode mine = (SimpleTreeNode) draws.getFirstTreeNode("MyField", false);
		assertSame(field, mine.getParent());

		// Picked and unfolded, the property inspector shows the class's properties: its width is
		// typed in.
		draws.makeUniqueSelection(mine);
		Awt.click(dlg.toolBar.buttons[12]);
		Container values = (Container) Awt.find(frame, CategorizedValueCol.class, 0);
		int h = ((GridBox) values.getParent().getParent()).getRowHeight(0);
		Awt.click(values, 30, 3 * h + h / 2, 1); // Geometry, X, Y, Width
		TextField editor = null;
		for (int i = 0; i < 200 && editor == null; i++, Awt.pause(50))
			editor = (TextField) Awt.find(values, TextField.class, 0); // made on a thread of its own
		Awt.setText(editor, "100");
		Awt.click(values, 30, h + h / 2, 1); // another row takes the value in

		// Folding the inspector away stores the class beside the catalog.
		Awt.click(dlg.toolBar.buttons[12]);
		JetObject saved = new ReportLoader(new File(cat.getParentFile(), "MyField.jcls").getPath()).loadObject();
		assertEquals("100", ((JRObjectTemplate) saved).width.getInspValue(0, 2));
	}
}
