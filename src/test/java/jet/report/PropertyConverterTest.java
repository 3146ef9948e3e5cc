/*
 * Drives the property converter's frame through the Awt helpers: a wildcard over the .cls files in
 * a copied fixture folder, the property Text, an old and a new value, then Convert. The test
 * reloads customers.cls and collects every text field's text. close shuts the windows a test
 * leaves open.
 */
package jet.report;

import static org.junit.Assert.*;

import guitools.Awt;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;

import jet.Fixture;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;

import org.junit.After;
import org.junit.Test;

public class PropertyConverterTest
{
	@After
	public void close()
	{
		Awt.closeAll();
	}

	/** The program's frame changes a property in the reports a wildcard names, and saves them. */
	@Test
	public void convertsReports() throws Exception
	{
		File dir = Fixture.copy();
		// main opens the frame with no arguments; Awt.window then finds it by its class.
		PropertyConverter.main(new String[0]);
		Frame frame = (Frame) Awt.window(PropertyConverter.class, null);
		Awt.setText(((TextField) Awt.find(frame, TextField.class, 0)), new File(dir, "*.cls").getPath());
		Awt.pick((Choice) Awt.find(frame, Choice.class, 0), "Text");
		PropertyConverter pc = (PropertyConverter) frame;
		Awt.setText(pc.oldValueCombo, "Customers");
		Awt.setText(pc.newValueCombo, "Clients");
		Awt.click(Awt.button(frame, "Convert"));
		JetObject report = new ReportLoader(new File(dir, "customers.cls").getPath()).loadNoInit();
		Vector texts = new Vector();
		collect(report, texts);
		// The report has a single text field, whose text was Customers before the conversion.
		assertEquals("[Clients]", texts.toString());
	}

	static void collect(JetObject o, Vector texts)
	{
		// Visits each object before its children, depth first, so texts appear in document order.
		if (o instanceof JetRptTextField)
			texts.addElement(((JetRptTextField) o).text.get());
		if (o instanceof JetContainable)
		{
			Vector children = ((JetContainable) o).getChildren();
			for (int i = 0; i < children.size(); i++)
				collect((JetObject) children.elementAt(i), texts);
		}
	}
}
