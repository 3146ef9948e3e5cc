/*
 * Checks that renaming an object after the report's naming system has been built changes the
 * lookup of that object only, even where one name begins with the other.
 */
package jet.controls;

import static org.junit.Assert.*;

import jet.Fixture;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextField;

import org.junit.Test;

public class JetObjectTest
{
	/** Renaming F1 leaves its sibling F10 under its own name. */
	@Test
	public void renameMovesOnlyItsOwnName() throws Exception
	{
		JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(Fixture.report().getPath()).loadNoInit();
		JetRptSection s = (JetRptSection) r.getSections().lastElement();
		JetRptTextField f1 = new JetRptTextField(), f10 = new JetRptTextField();
		s.add(f1);
		s.add(f10);
		f1.setInstName("F1");
		f10.setInstName("F10");
		// The naming system is built after both names are set, so the change from F1 to F2 is a
		// rename inside an existing system.
		r.createNamingSystem();
		f1.setInstName("F2");
		assertSame(f1, r.nameToObject(f1.getQualifyName()));
		// F10 begins with F1, so a rename that matched by prefix would move F10 as well.
		assertSame(f10, r.nameToObject(f10.getQualifyName()));
	}
}
