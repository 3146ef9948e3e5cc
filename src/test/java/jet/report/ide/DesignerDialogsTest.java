package jet.report.ide;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.DropdownCombo;
import guitools.toolkit.Find;
import guitools.toolkit.FindDlg;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import jet.Fixture;
import jet.report.ide.dialog.ExportToTextDlg;
import jet.report.ide.dialog.ExpressionDialogImpl;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

/** The dialogs a report designer opens: what the user picks comes back to the caller. */
public class DesignerDialogsTest
{
	Frame frame = new Frame();

	@After
	public void close()
	{
		Awt.closeAll();
	}

	@Test
	public void picksComeBack() throws Exception
	{
		frame.setVisible(true);
		for (int i = 0; i < 200 && !frame.isActive(); i++)
			Awt.pause(50); // the expression dialog closes when it is deactivated, so its owner goes first

		// The expression dialog lists the query's work set; picks and buttons build the text.
		JetUUniverse u = JetUUniverse.LoadUniverse(Fixture.catalog().getPath());
		final Vector texts = new Vector();
		ActionListener caller = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				texts.addElement(e.getActionCommand());
			}
		};
		ExpressionDialogImpl expr = new ExpressionDialogImpl(frame, caller, u, u.getQueriableByResourceName("Customers"));
		expr.setVisible(true);
		Awt.clickNode(expr, "DOUBLE", 2);
		for (int i = 0; i < 200 && texts.size() == 0; i++)
			Awt.pause(50); // the tree tells of clicks on a thread of its own
		assertEquals("@\"DOUBLE\"", texts.lastElement()); // a key word of SQL is quoted
		Awt.click(Awt.button(expr, "+"));
		for (int i = 0; i < 200 && texts.size() == 1; i++)
			Awt.pause(50);
		assertEquals("@\"DOUBLE\"+", texts.lastElement());

		// Find: the text, the options and the direction go to the caller's Find.
		final Vector found = new Vector();
		final Find find = new Find() {
			public boolean findNext(String value, boolean matchCase, boolean wholeWord, boolean forward)
			{
				found.addElement(value + " " + matchCase + " " + wholeWord + " " + forward);
				return true;
			}

			public void endFind()
			{
				found.addElement("end");
			}
		};
		Awt.later(new Runnable() {
			public void run()
			{
				new FindDlg(frame, find, new Vector(), true);
			}
		});
		Window w = Awt.window(Dialog.class, "Find");
		Awt.setText(((DropdownCombo) Awt.named(w, "IDC_COMBO1")), "Oslo");
		Awt.check((Checkbox) Awt.named(w, "IDC_CHECK1"), true);
		Awt.click(Awt.named(w, "IDNEXT")); // a text is looked for backward at first
		Awt.check((Checkbox) Awt.named(w, "IDC_RADIO1"), true);
		Awt.click(Awt.named(w, "IDNEXT"));
		Awt.click(Awt.named(w, "IDCANCEL"));
		assertEquals("[Oslo true false false, Oslo true false true, end]", found.toString());

		// Export to text: a file, delimited by tabs.
		final ExportToTextDlg export[] = new ExportToTextDlg[1];
		Thread t = Awt.later(new Runnable() {
			public void run()
			{
				export[0] = new ExportToTextDlg(frame);
				export[0].showDialog();
			}
		});
		w = Awt.window(Dialog.class, "Export to Text");
		File out = new File(Fixture.home(), "out.txt");
		Awt.type(w, "txtExportTo", out.getPath());
		Awt.check((Checkbox) Awt.named(w, "cbSDF"), true);
		Awt.pick((Choice) Awt.named(w, "chFormat"), ((Choice) Awt.named(w, "chFormat")).getItem(1));
		Awt.click(Awt.named(w, "btnOK"));
		t.join(5000);
		assertEquals(out.getPath(), export[0].getFileName());
		assertFalse(export[0].toNormalText());
		assertEquals('\t', export[0].getDelimiter());
	}
}
