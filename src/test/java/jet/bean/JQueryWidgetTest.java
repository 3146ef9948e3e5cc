package jet.bean;

import static org.junit.Assert.*;

import guitools.Awt;

import java.awt.Button;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import jet.Fixture;
import jet.report.ide.dialog.ExpressionDialogImpl;
import toolkit.db.PsqlQuery;

import org.junit.After;
import org.junit.Test;

public class JQueryWidgetTest
{
	@After
	public void close()
	{
		Awt.closeAll();
	}

	/** After exit the same catalog opens again, and a where portion is set on it. */
	@Test
	public void reopensAfterExit() throws Exception
	{
		String cat = new File(Fixture.copy(), "shop.cat").getPath();
		JQueryWidget widget = new JQueryWidget();
		widget.setCatName(cat);
		widget.exit();
		widget.setCatName(cat);
		widget.setWherePortion("inOslo");
		assertEquals("OK", widget.getStatus());
	}

	/** A search condition made with the widget's expression dialog, read back as SQL text. */
	@Test
	public void editsAWherePortion() throws Exception
	{
		File dir = Fixture.copy();
		Frame frame = new Frame();
		JQueryWidget widget = new JQueryWidget();
		frame.add(widget);
		frame.pack();
		frame.setVisible(true);
		widget.setCatName(new File(dir, "shop.cat").getPath());
		widget.setReportName(new File(dir, "customers.cls").getPath());
		assertEquals("OK", widget.getStatus());
		widget.setWherePortion("inOslo");

		// The "..." beside the first expression opens the expression dialog on the report's query;
		// a double click on a column puts it into the expression.
		Awt.click(Awt.find(widget.holder, Button.class, 0));
		Window dialog = Awt.window(ExpressionDialogImpl.class, null);
		Awt.clickNode(dialog, "CITY", 2);
		TextField first = (TextField) Awt.find(widget.holder, TextField.class, 0);
		for (int i = 0; i < 200 && first.getText().length() == 0; i++)
			Awt.pause(50); // the tree tells of clicks on a thread of its own
		assertEquals("CUSTOMERS.CITY", first.getText());
		Awt.post(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		Awt.setText(((TextField) Awt.find(widget.holder, TextField.class, 2)), "'Oslo'");
		assertEquals("(CUSTOMERS.CITY = 'Oslo')", widget.getSQLWherePortion());
	}

	/** A group option picked on a row left empty joins the groups as picked. */
	@Test
	public void joinsGroupsByAnEmptyRow()
	{
		JQueryWidget widget = new JQueryWidget();
		Awt.setText(Awt.find(widget.holder, TextField.class, 0), "@CITY");
		Awt.setText(Awt.find(widget.holder, TextField.class, 2), "'Oslo'");
		pick(widget, 1, "AND"); // adds a second row
		pick(widget, 3, "OR next group");
		Awt.setText(Awt.find(widget.holder, TextField.class, 8), "@CITY");
		Awt.setText(Awt.find(widget.holder, TextField.class, 10), "'Rome'");
		assertEquals("(@CITY = 'Oslo') OR (@CITY = 'Rome')", PsqlQuery.getStringOfWPGroups(widget.getWherePortion()));
	}

	/** Picks item from the n-th pop combo box of the widget, as its menu does. */
	static void pick(JQueryWidget widget, int n, String item)
	{
		MenuItem mi = new MenuItem(item);
		mi.addActionListener((guitools.PopComboBox) Awt.find(widget.holder, guitools.PopComboBox.class, n));
		Awt.click(mi);
	}
}
