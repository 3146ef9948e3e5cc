/*
 * Shows a query in a non-modal dialog: setQuery builds a PSQL panel for the given query and places
 * it in the center, and the dialog disposes itself once it loses focus or is closed.
 */
package jet.universe.browser.dialog;

import guitools.psql.PSQL;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;
import jet.universe.JetUJDBCConnection;
import jet.universe.psql.RptPsqlQuery;

public class JoinsDlg extends Dialog
{
	PSQL psql = null;
	RptPsqlQuery qry = null;

	public JoinsDlg(Frame parent)
	{
		super(parent, JResource.getLabel("QueryTag"), false);
		this.setLayout(new BorderLayout());
		this.addWindowListener(new WindowAdapter()
		{
			// Dispose as soon as another window becomes active, so the dialog behaves like a
			// transient popup.
			public void windowDeactivated(WindowEvent e)
			{
				JoinsDlg.this.dispose();
			}

			public void windowClosing(WindowEvent e)
			{
				JoinsDlg.this.dispose();
			}
		});

		setSize(450, 170);
	}

	public JoinsDlg(Frame parent, RptPsqlQuery qry)
	{
		this(parent);
		setQuery(qry);
	}

	public void setQuery(RptPsqlQuery qry)
	{
		this.qry = qry;

		// Remove the earlier panel first so repeated calls leave a single panel in the center.
		if (psql != null)
		{
			remove(psql);
		}

		psql = new PSQL(qry, true);

		JetUJDBCConnection ujcon = qry.getUJDBCConnection();
		if (ujcon != null)
		{
			psql.setConnectInfoObj(ujcon);
			psql.setSqlSupportInfo(ujcon.getSupportInfo());
			psql.setQlfOpt(ujcon.getQualifiedNamePattern());
		}

		this.add(psql, BorderLayout.CENTER);

		psql.setFrame((Frame) this.getParent());
		psql.resetLayout();
		psql.afterShow(false);
		psql.setCanSelectColumns(false);
	}

}
