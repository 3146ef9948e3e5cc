/*
 * One link between a main-report column and a subreport column, with a comparison operator that
 * defaults to the first entry of DbValueComparer.strOper; links are excluded from browsing.
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.util.DbValueComparer;

public class JetRptSubLink extends JetRptObject
{
	public JetString mainColumn;
	public JetString subColumn;
	public JetString operator;

	public JetRptSubLink()
	{
		mainColumn = new JetColumnName(this, "MainColumn");
		subColumn = new JetString(this, "SubColumn");
		operator = new JetString(this, "Operator");
		operator.set(DbValueComparer.strOper[0]);
	}

	public String getInstancePrefix()
	{
		return "SubLink";
	}

	public boolean canBeBrowse()
	{
		return false;
	}
}
