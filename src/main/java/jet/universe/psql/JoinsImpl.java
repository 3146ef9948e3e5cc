/*
 * Builds the SQL text pieces for a query: outer-join expressions for a FROM clause, self-join
 * conditions joined with AND, the tables that take part in no outer join, and the qualified list
 * of selected columns. Joins come in through addPsqlJoin and the query through setDbQuery, and
 * both mark the cached results dirty. Each getter rebuilds lazily. buildJoinClauses walks the
 * joins and sets outer-joined and self-joined flags on the query's table links. buildColumnLists
 * reads those flags, so it runs buildJoinClauses first. Until a query is set, every getter returns
 * "".
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

public class JoinsImpl implements JoinsIntf {

	/**
	 * Each piece carries its own spaces, so with operator "=" a join reads "A LEFT JOIN B ON
	 * A.x=B.y".
	 */
	public static final String JOIN_TERM = " JOIN ";
	public static final String LEFT_TERM = " LEFT";
	public static final String RIGHT_TERM = " RIGHT";
	public static final String ON_TERM = " ON ";

	/**
	 * Name-quoting settings handed to DbTools.quotedWhenNeed; the default quote is a double quote
	 * until setSupportInfo replaces all three.
	 */
	private String strExtraNameChar = "";
	private String strQuoteChar = "\"";
	private String strExtraKeywords = "";

	private Vector joins = new Vector();
	private DbQuery dbQuery = null;
	/**
	 * Set by addPsqlJoin and setDbQuery, and cleared only by buildJoinClauses, and then only when
	 * a query is present.
	 */
	private boolean dirty = false;

	/**
	 * Cached outputs; an empty value also counts as stale, so an empty result is rebuilt on every
	 * get.
	 */
	private String joinedTables = "";
	private String selfJoinConditions = "";
	private String nonJoinedTables = "";
	private String selectedColumns = "";

	public JoinsImpl() {
	}

	/**
	 * @return selectedColumns
	 */
	public String getSelectedColumns() {
		if (dirty || selectedColumns.equals("")) {
			buildColumnLists();
		}
		return selectedColumns;
	}

	/**
	 * Does not clear dirty; only buildJoinClauses does. Tables are skipped by their outer-joined
	 * flag, which buildJoinClauses sets, so it is run first while dirty.
	 */
	private void buildColumnLists() {
		if (dirty) {
			buildJoinClauses();
		}
		// select columns
		if (joins != null && dbQuery != null) {
			nonJoinedTables = "";
			selectedColumns = "";
			// Passed to getTableRef and getQaulifiedName to pick the form of each table name.
			int qlfOpt = dbQuery.getQlfOpt();

			Vector vTableLinks = dbQuery.getTableLinksVector();
			DbTableLink tableLink;
			String tableRef, qColumn, columnName;

			int tCount = vTableLinks.size();
			for (int t = 0; t < tCount; t++) {
				tableLink = (DbTableLink)vTableLinks.elementAt(t);
				// Outer-joined tables already appear in the JOIN text, so they stay out of this
				// list; with tables A, B, C and A LEFT JOIN B, the list is "C".
				if (!tableLink.isOuterJoined()) {
					tableRef = tableLink.getTableRef(qlfOpt);
					if (!nonJoinedTables.equals("")) {
						nonJoinedTables += ',';
					}
					nonJoinedTables += tableRef;
				}
				// Columns are taken from every table, outer-joined or not.
				Vector vColumns = tableLink.getColumnsVector();
				for (int c = 0, colCount1 = vColumns.size() ; c < colCount1; c++) {
					columnName = (String)vColumns.elementAt(c);
					qColumn = tableLink.getQaulifiedName(qlfOpt) + '.'
						+ DbTools.quotedWhenNeed(columnName, strExtraNameChar,
						strQuoteChar, strExtraKeywords);

					if (!selectedColumns.equals("")) {
						selectedColumns += ',';
					}
					selectedColumns += qColumn;
				}
			}
		}
	}

	public void addPsqlJoin(PsqlJoin psqlJoin) {
		joins.addElement(psqlJoin);
		dirty = true;
	}

	/**
	 * @return joinedTables
	 */
	public String getJoinedTables() {
		if (dirty || joinedTables.equals("")) {
			buildJoinClauses();
		}
		return joinedTables;
	}

	/**
	 * @param query
	 */
	public void setDbQuery(DbQuery query) {
		dbQuery = query;
		dirty = true;
	}

	/**
	 * @param strExtraNameChar
	 * @param strQuoteChar
	 * @param strExtraKeywords
	 */
	public void setSupportInfo(String strExtraNameChar, String strQuoteChar,
			String strExtraKeywords) {
		this.strExtraNameChar = strExtraNameChar;
		this.strQuoteChar = strQuoteChar;
		this.strExtraKeywords = strExtraKeywords;
	}

	/**
	 * Returns non joined tables.
	 * @return nonJoinedTables
	 */
	public String getNon_JoinedTables() {
		// nonJoinedTables is filled by buildColumnLists, not buildJoinClauses, so that is what is
		// called here.
		if (dirty || nonJoinedTables.equals("")){ 
			buildColumnLists();
		}
		return nonJoinedTables;
	}

	private void buildJoinClauses() {
		if (joins != null && dbQuery != null) {
			joinedTables = "";
			selfJoinConditions = "";

			PsqlJoin psqlJoin;
			DbTableLink tableLinkFrom, tableLinkTo;
			String correlationNameOfTable;

			int jCount = joins.size();
			for (int j = 0; j < jCount; j++) {
				psqlJoin = (PsqlJoin)joins.elementAt(j);
				// A join counts as a self join only when both sides are the very same table
				// object.
				if (psqlJoin.isSelfJoin() && psqlJoin.getTableFrom() == psqlJoin.getTableTo()) {
					tableLinkTo = dbQuery.getTableByName(psqlJoin.getTableTo().getName(), psqlJoin.getTableTo().getCorrelationName());
					if (tableLinkTo != null) {
						tableLinkTo.setSelfJoined(true);
						// The link gets a new correlation name from DbTools, and the condition
						// compares the from table's own correlation name with it, so the two sides
						// have different names in SQL.
						correlationNameOfTable = DbTools.getCorrelationNameOfTable(100, tableLinkTo.getTableName(false));
						tableLinkTo.setCorrelationName(correlationNameOfTable);
						if (!selfJoinConditions.equals("")) {
							selfJoinConditions += " AND ";
						}
						selfJoinConditions += psqlJoin.getTableFrom().getNameCorr()
							+ '.'
							+ DbTools.quotedWhenNeed(psqlJoin.getColumnFrom().getName(), strExtraNameChar, strQuoteChar, strExtraKeywords)
							+ psqlJoin.getOperator()
							+ correlationNameOfTable
							+ '.'
							+ DbTools.quotedWhenNeed(psqlJoin.getColumnTo().getName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
					}
				}

				// Only SQL-92 outer joins add JOIN text; other joins add nothing to joinedTables.
				if (psqlJoin.isOuterJoin()) {
					if (psqlJoin.isSql92()) {

						tableLinkFrom = dbQuery.getTableByName(psqlJoin.getTableFrom().getName(),
							psqlJoin.getTableFrom().getCorrelationName());
						tableLinkTo = dbQuery.getTableByName(psqlJoin.getTableTo().getName(), psqlJoin.getTableTo()
							.getCorrelationName());
						// If either table is not found in the query, the join is skipped.
						if (tableLinkFrom != null && tableLinkTo != null) {
							// These flags keep both tables out of nonJoinedTables in
							// buildColumnLists; this class only ever sets them to true.
							tableLinkFrom.setOuterJoined(true);
							tableLinkTo.setOuterJoined(true);
							// Several outer joins are separated by commas, as in "A LEFT JOIN B ON
							// …,C RIGHT JOIN D ON …".
							if (joinedTables
								.length() != 0) {
								joinedTables += ",";
							}
							joinedTables += DbTools.getTableRef(psqlJoin.getTableFrom(), dbQuery.getQlfOpt(),
								strExtraNameChar, strQuoteChar, strExtraKeywords);
							if (psqlJoin.isLeftOuterJoin()) {
								joinedTables += LEFT_TERM;
							}
							else {
								joinedTables += RIGHT_TERM;
							}
							joinedTables += JOIN_TERM;
							joinedTables += DbTools.getTableRef(psqlJoin.getTableTo(), dbQuery.getQlfOpt(),
								strExtraNameChar, strQuoteChar, strExtraKeywords);
							joinedTables += ON_TERM + tableLinkFrom.getQaulifiedName(dbQuery.getQlfOpt()) + '.'
								+ DbTools.quotedWhenNeed(psqlJoin.getColumnFrom().getName(), strExtraNameChar,
									strQuoteChar, strExtraKeywords) + psqlJoin.getOperator()
								+ tableLinkTo.getQaulifiedName(dbQuery.getQlfOpt()) + '.'
								+ DbTools.quotedWhenNeed(psqlJoin.getColumnTo().getName(), strExtraNameChar,
									strQuoteChar, strExtraKeywords);
						}
					}
				}
			}
			dirty = false;
		}
	}

	/**
	 * Returns conditions for self joins.
	 * @return conditions
	 */
	public String getSelfJoinConditions() {
		if (dirty || selfJoinConditions.equals("")){
			buildJoinClauses();
		}
		return selfJoinConditions;
	}

}
