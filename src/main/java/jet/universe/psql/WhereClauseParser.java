/*
 * Parses an SQL search-condition string into a CritNode tree through a TimeoutRunner given
 * timeoutMillis. parse stores the query and text in fields and starts the runner. run then builds
 * an SQLSearchConditionParser over the text's bytes, with an RptPsqlNameFinder for the query, and
 * stores the tree in parsedCondition. Failures in building the parser or in parsing are added to
 * errors, each after the text that caused it. Both exits of run call doNotify on the runner.
 */
package jet.universe.psql;

import guitools.toolkit.JDebug;

import java.io.ByteArrayInputStream;

import toolkit.db.TimeoutRunner;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.SQLSearchConditionParser;

/**
 * Parses a search condition string into a CritNode tree, within a time limit.
 *
 */
public class WhereClauseParser implements Runnable {

	private RptPsqlQuery qry = null;
	private TimeoutRunner tr = null;
	private String searchText = null;
	private CritNode parsedCondition = null;
	int timeoutMillis = 10 * 1000;

	/**
	 * Never cleared, so messages pile up across parse calls on the same instance.
	 */
	private StringBuffer errors = new StringBuffer();
	/**
	 * @param p_qry
	 * @param searchString
	 * @return the parsed condition, or null if parsing failed
	 */
	public CritNode parse(RptPsqlQuery p_qry, String searchString) {
		// Reset so that a failed parse returns null rather than an earlier tree.
		parsedCondition = null;
		qry = p_qry;
		searchText = searchString;
		tr = new TimeoutRunner(this, timeoutMillis);
		tr.go();
		return parsedCondition;
	}

	public WhereClauseParser(int p_timeoutMillis) {
		this.timeoutMillis = p_timeoutMillis;
	}

	public String getErrors() {
		return errors.length() > 0 ? errors.toString() : null;
	}

	public void run() {
		SQLSearchConditionParser parser = null;
		CritNode critNode = null;

		try {
			// getBytes uses the platform default charset.
			parser = new SQLSearchConditionParser(new ByteArrayInputStream(searchText.getBytes()));
			parser.nameFinder = new RptPsqlNameFinder(qry);
		}
		catch (Exception ex) {
			errors.append('\n').append(searchText).append('\n').append(ex.getMessage());

			tr.doNotify();
			if (JDebug.DEBUG)
				JDebug.WARNING(ex);
			return;
		}

		try {
			critNode = parser.search_condition();
			parsedCondition = critNode;
		}
		catch (Exception ex) {
			errors.append('\n').append(searchText).append('\n').append(ex.getMessage());
			if (JDebug.DEBUG)
				JDebug.WARNING(ex);
		}

		tr.doNotify();
	}

}
