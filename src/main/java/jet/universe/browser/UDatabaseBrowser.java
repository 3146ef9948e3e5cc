/*
 * Database page of the universe browser: a UDBTreeView built with the true flag, optionally on a
 * given database.
 */
package jet.universe.browser;

import jet.universe.JetUDatabase;

/**
 * A UniverseBrowser showing the database.
 */
class UDatabaseBrowser extends UDBTreeView {
	public UDatabaseBrowser(UUniverseBrowserDialog parSheet) {
		this(parSheet, null);
	}

	public UDatabaseBrowser(UUniverseBrowserDialog parSheet, JetUDatabase db) {
		super(parSheet, db, true);
	}

	public UDBTreeView getTreeView() {
		return this;
	}

}
