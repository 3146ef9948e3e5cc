/*
 * Builds and resolves a report query against a universe of tables, fields, formulas and
 * parameters, and turns it into SQL text. Tables, selected columns and joins live in the inherited
 * vectors; the resolve methods match them to universe entities and drop or flag the ones that no
 * longer match, while the add and merge methods grow the query from universe fields, formulas and
 * other queries. Where text is built in two steps: prepareWhereClauseString parses each condition
 * part once, then getWhereClauseString splits each parsed part into a server-side SQL condition
 * and a locally evaluated formula string, caching both until the query is marked modified. Formula
 * and parameter references become SQL through recursive translation of formula trees, quoted for
 * the current JDBC connection.
 */
package jet.universe.psql;

import guitools.toolkit.JDebug;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;
import jet.formula.SqlwNode;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

/**
 * Relies on the inherited vTables, vSelCols, vPsqlJoin, errors, checkId and ver state. Apart from
 * the three quoting strings and the static class cache, every field declared here is transient and
 * is rebuilt from that state or from the universe.
 */
public class RptPsqlQuery extends PsqlQuery
{
	/*--------------------------------------------------------------------------
	 Variables
	--------------------------------------------------------------------------*/

	private transient boolean resolved = false;
	/**
	 * Universe that all name lookups go through; set by a constructor, setUniverse or resolveAll,
	 * and several add methods dereference it without a null check.
	 */
	private transient JetUUniverse unvs = null;
	/**
	 * Cached connection. getUJDBCConnection returns it as soon as it is set, and many SQL builders
	 * store that method's result here, so the first connection found stays until it is replaced or
	 * cleared.
	 */
	private transient JetUJDBCConnection ujdbcConnection = null;
	/**
	 * Resource name of the connection; resolveAll looks the connection up by it when it is
	 * non-blank, and otherwise fills it from the connection it finds.
	 */
	private transient String connResourceName = null; // used to resolve
														// tables.
	private transient String formulaSelectionString = ""; // formula
															// selection
															// part of
															// where clauses
	private transient String serverSideWhere = ""; // serverside where
													// part
	private transient boolean modified = false;
	/**
	 * Together with modified, decides whether getWhereClauseString may return serverSideWhere
	 * without rebuilding; set after each rebuild and cleared by the where setters, setReparse and
	 * setCompColsType.
	 */
	private transient boolean whereClauseCached = false;
	/**
	 * Set once prepareWhereClauseString has parsed the condition parts; that method returns
	 * immediately while this is true.
	 */
	private transient boolean whereParsed = false;
	/**
	 * Queries already merged in, checked by containsMergedQuery so the public merge refuses the
	 * same query twice.
	 */
	private transient Vector mergedQueries = new Vector(2);
	/**
	 * Values supplied for parameters, keyed by JetUParameter (getLocalId also puts universe
	 * resources with empty values); applyParameterValues and the instance formula translator read
	 * report parameter values from here.
	 */
	private transient Hashtable parameterValues = new Hashtable(5);
	/**
	 * applyParameterValues walks these pairs to write parameter values into the parsed condition
	 * objects.
	 */
	private transient Hashtable parameterObjectPairs = new Hashtable(5); // <key:mappingName,value:JetUParameter>
	/**
	 * getSqlWhereOfFormula rewrites each value with its formula's SQL text, or an empty string
	 * when the formula cannot be translated.
	 */
	private transient Hashtable formulaValuePairs = new Hashtable(5); // <key:
																		// JetUFormula
																		// entity,
																		// value:string>
	private transient Hashtable mappingNameFormulaPairs = new Hashtable(5); // <key:
																			// MappingName,
																			// value:JetUFormula
																			// entity>
	private transient Hashtable parseLookup = new Hashtable(5);

	/**
	 * Parameter tables and variable lists from FileQuery.parseStatement, one pair per where part
	 * whose WhereClauseParser parse failed; getWhereClauseString resolves that part with them and
	 * falls back to replaceAtNames when they are null.
	 */
	private transient Hashtable andExpressionParams = null;
	private transient Hashtable gridConditionParams = null;
	private transient Hashtable searchGroupParams = null;
	private transient Hashtable extWhereParams = null;
	private transient Hashtable replWhereParams = null;
	private transient Vector andExpressionVars = null;
	private transient Vector gridConditionVars = null;
	private transient Vector searchGroupVars = null;
	private transient Vector extWhereVars = null;
	private transient Vector replWhereVars = null;

	/**
	 * Parsed condition trees, one per where part; each splits into a server node rendered as SQL
	 * and a local node rendered as formula text. A null node means the part is handled as plain
	 * text.
	 */
	private transient CritNode andExpressionNode = null;
	private transient CritNode gridConditionNode = null;
	private transient CritNode searchGroupNode = null;
	private transient CritNode extWhereNode = null;
	private transient CritNode replWhereNode = null;

	// these strings correspond to their parsed nodes.
	private transient String gridCondition = null;
	/**
	 * Error text from the last WhereClauseParser run in prepareWhereClauseString.
	 */
	private transient String parseErrors = null;
	
	/**
	 * Object this query was loaded from; createJetObject hands it back when resolution fails, and
	 * getCopy passes it on to the copy.
	 */
	private transient JetRptPsqlQuery sourceJetQuery = null;

	/**
	 * Identifier quoting settings passed to DbTools.quotedWhenNeed; they start from the DbTools
	 * defaults and most SQL builders refresh them from the connection's support info before use.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;

	// cached class object of this class, used for trace output
	private static Class queryClass;

	/*--------------------------------------------------------------------------
	 Construct
	--------------------------------------------------------------------------*/
	public RptPsqlQuery()
	{
		super();
		// An empty query has nothing to match against a universe, so it starts out resolved.
		resolved = true;
	}

	public RptPsqlQuery(JetUUniverse unvs)
	{
		this();
		this.unvs = unvs;
	}

	public RptPsqlQuery(String name)
	{
		this();
		this.mappingName = name;
	}

	public RptPsqlQuery(JetRptPsqlQuery jetQuery)
	{
		// This constructor does not chain to this(), so resolved keeps its false default and
		// getFromJetObject clears it again; getCopy, merge and createJetObject run resolveAll
		// before relying on the loaded parts.
		getFromJetObject(jetQuery);
	}

	/*--------------------------------------------------------------------------
	 Static initialization
	--------------------------------------------------------------------------*/
	static
	{
		// Neither the parser object nor the parse result is kept; the block only runs the parser
		// code once when the class is loaded.
		new SQLSearchConditionParser(
				new ByteArrayInputStream(" ".getBytes()));
		// parse a trivial where clause once so the parser classes are loaded
		new WhereClauseParser(5000).parse(null, "1=1");
	}

	/*--------------------------------------------------------------------------
	 *  Methods
	--------------------------------------------------------------------------*/
	private String getRealName(String name)
	{
		// The same connection refresh opens most SQL builders below, so names are quoted for
		// whatever connection the query resolves to at call time.
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		String string = "";
		// Without a universe no name can be resolved, so the reference is kept as @name.
		if (unvs == null)
		{
			return "@" + name;
		}
		// The lookup strips quotes, so a quoted name and its bare form find the same resource; the
		// fallbacks below still return the name as written, quotes included.
		JetUResourceEntity entity = unvs.getDatabase().getResourceByName(
				SqlTools.removeQuotes(name));
		if (entity != null)
		{
			// Only plain fields and field query fields become table.column references, each part
			// quoted when needed; formulas, parameters and unknown names are kept as @name.
			if (entity instanceof JetUField)
			{
				JetUField f = (JetUField) entity;
				string = DbTools.quotedWhenNeed(f.getTable()
						.getTableName(), strExtraNameChar, strQuoteChar,
						strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(f.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			} else if (entity instanceof JetUFldQueryField)
			{
				JetUFldQueryField f = (JetUFldQueryField) entity;
				string = DbTools.quotedWhenNeed(f.getTable()
						.getTableName(), strExtraNameChar, strQuoteChar,
						strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(f.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			} else
			{
				string = "@" + name;
			}
		} else
		{
			string = "@" + name;
		}
		return string;
	}
	
	/**
	 * Adds a universe resource by name, dispatching on its kind. Field and formula query fields
	 * merge their whole owning query and return null, plain fields add one column, and formulas
	 * add a formula column plus what it references; a missing name, universe, database or
	 * resource, or any other kind, yields null.
	 */
	public PsqlSelColumn addUFieldByName(String fldName)
	{
		if (fldName == null || unvs == null)
			return null;

		JetUDatabase database = unvs.getDatabase();
		if (database == null)
			return null;

		JetUResourceEntity entity = database.getResourceByName(fldName);
		if (entity == null)
			return null;

		if (entity instanceof JetUFldQueryField)
		{
			return addUFldQueryFieldEntity((JetUFldQueryField) entity, fldName);
		} else if (entity instanceof JetUFmlQueryField)
		{
			return addUFmlQueryFieldEntity((JetUFmlQueryField) entity, fldName);
		} else if (entity instanceof JetUField)
		{
			return addUFieldEntity((JetUField) entity, fldName, null);
		} else if (entity instanceof JetUFormula)
		{
			return addUFormulaByName(fldName);
		}

		return null;
	}

	/**
	 * Asks the database for the types of computed columns whose type is still unknown. It builds
	 * one SELECT listing only those expressions, with this query's FROM list and server-side
	 * WHERE, runs it and copies the result metadata into the columns in select-list order. Returns
	 * the exception message on failure and null otherwise, including when no column needed typing.
	 */
	public String setCompColsType()
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		String error = null;
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		int size = vSelCols.size();
		for (int i = 0; i < size; i++)
		{
			PsqlSelColumn column = (PsqlSelColumn) vSelCols.elementAt(i);
			// Only table-less computed columns that are not formula columns and not yet typed are
			// collected; the i-th one collected becomes the i-th result column.
			if (column.getPsqlTable() == null && column.isCompCol()
					&& !(column instanceof RptPsqlFormulaColumn)
					&& !column.isTypeSet)
			{
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				sb.append(column.getExpressionOfCompCol());
				// An alias is added only for a non-empty name; for example an expression QTY*PRICE
				// named TOTAL is listed as QTY*PRICE AS TOTAL, quoted if the connection needs it.
				if (column.getName() != null && column.getName().length() != 0)
				{
					sb.append(" AS ");
					sb.append(DbTools.quotedWhenNeed(column.getName(),
							strExtraNameChar, strQuoteChar,
							strExtraKeywords));
				}
				v.addElement(column);
			}
		}
		if (v.size() > 0)
		{
			// Works on a clone because getJoinedTables removes outer-joined tables from it; it has
			// to run before getNon_JoinedTables so those tables are listed only inside their JOIN
			// clauses.
			Vector copy = (Vector) this.vTables.clone();
			String tStr = this.getJoinedTables(copy);
			String tStr2 = this.getNon_JoinedTables(copy);
			StringBuffer query = new StringBuffer("SELECT ");
			if (this.isDistinct())
				query.append("DISTINCT ");

			// These three calls prepare the parse trees, parameter values and formula values that
			// getServerSideCondition reads when it builds the WHERE text.
			prepareWhereClauseString(false);
			applyParameterValues();
			this.resolveFormulaWhere();
			String where = this.getServerSideCondition();
			// Parsing was done with multiline false just for this statement, so both flags are
			// cleared to make the next caller parse and build the where text again.
			this.whereParsed = false;
			this.whereClauseCached = false;
			query.append(sb.toString());
			query.append(" FROM ");
			query.append(tStr2);
			if (tStr.length() > 0)
			{
				if (tStr2.length() > 0)
				{
					query.append(",");
				}
				query.append(tStr);
			}
			if (where != null && where.length() > 0)
			{
				query.append(" WHERE ");
				query.append(where);
			}
			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				// The connection is opened only for this statement; the finally block closes
				// result set and statement and disconnects, ignoring errors from each close.
				ujdbcConnection.connect();

				Connection conn = ujdbcConnection.getConnection();
				stmt = conn.createStatement();
				rs = stmt.executeQuery(query.toString());
				ResultSetMetaData meta = rs.getMetaData();
				int cols = meta.getColumnCount();

				// Relies on the result having exactly one column per collected expression, in the
				// same order, so result column i+1 types v.elementAt(i).
				for (int i = 0; i < cols; i++)
				{
					PsqlSelColumn psqlc = (PsqlSelColumn) v.elementAt(i);
					if (psqlc == null)
					{
						continue;
					}
					try
					{
						// If the driver throws for any of these three names, all three are set to
						// null and the column is still typed.
						psqlc.qualifier = meta.getCatalogName(i + 1);
						psqlc.owner = meta.getSchemaName(i + 1);
						psqlc.sTableName = meta.getTableName(i + 1);
					} catch (Exception ex)
					{
						psqlc.qualifier = null;
						psqlc.owner = null;
						psqlc.sTableName = null;
					}
					int length = meta.getColumnDisplaySize(i + 1);
					int precision = meta.getPrecision(i + 1);
					int scale = meta.getScale(i + 1);
					// Example: a driver reporting precision 0, display size 12 and scale -1 gives
					// precision 12, scale 0 and length 13, since length is set to precision plus
					// one.
					if (precision <= 0 && length > 0)
						precision = length;
					if (scale < 0)
						scale = 0;
					
					psqlc.precision = precision;
					psqlc.scale = scale;
					psqlc.name = meta.getColumnName(i + 1);
					psqlc.type = meta.getColumnType(i + 1);
					psqlc.type_name = meta.getColumnTypeName(i + 1);
					psqlc.length = precision + 1;

					psqlc.nullable = meta.isNullable(i + 1);
					// Marks the column as typed so later calls leave it out of the typing query.
					psqlc.isTypeSet = true;
				}
			} catch (Exception e)
			{
				error = e.getMessage();
			} finally
			{
				try
				{
					if (rs != null)
						rs.close();
				} catch (Exception ex)
				{
				}
				try
				{
					if (stmt != null)
						stmt.close();
				} catch (Exception ex)
				{
				}
				try
				{
					ujdbcConnection.disconnect();
				} catch (Exception ex)
				{
				}
			}
		}
		return error;
	}

	/**
	 * Collects the tables at both ends of the joins without duplicates, walking joins from last to
	 * first. Join indexes at or beyond the table count are ignored; when the from index is out of
	 * range the to side of that join is skipped as well.
	 */
	public Vector getRefTablesVectorOfJoins()
	{
		Vector outputCols = new Vector();
		PsqlJoin curJoin = null;
		PsqlTable fromTable = null;
		PsqlTable toTable = null;
		int index = 0;
		int tableCount = vTables.size();
		for (int i = vPsqlJoin.size() - 1; i >= 0; i--)
		{
			curJoin = (PsqlJoin) vPsqlJoin.elementAt(i);
			index = curJoin.getIndexOfTableFrom();
			if (index >= tableCount)
				continue;
			fromTable = (PsqlTable) vTables.elementAt(index);
			if (fromTable == null)
				continue;
			if (!outputCols.contains(fromTable))
				outputCols.addElement(fromTable);
			index = curJoin.getIndexOfTableTo();
			if (index >= tableCount)
				continue;
			toTable = (PsqlTable) vTables.elementAt(index);
			if (toTable == null)
				continue;
			if (!outputCols.contains(toTable))
				outputCols.addElement(toTable);
		}
		return outputCols;
	}

	/**
	 * A query counts as merged when it is the same object as, or has the same mapping name as, one
	 * already recorded; null gives false.
	 */
	private boolean containsMergedQuery(RptPsqlQuery q)
	{

		if (q == null)
			return false;

		RptPsqlQuery query = null;
		int count = mergedQueries.size();

		for (int i = 0; i < count; i++)
		{
			query = (RptPsqlQuery) mergedQueries.elementAt(i);

			if (query == q)
				return true;
			else if (DbTools.isStringSame(query.getMappingName(), q
					.getMappingName()))
				return true;
		}
		return false;
	}

	/**
	 * Looks the formula up by resource name and adds it; returns null when the name, universe or
	 * database is missing or the formula already has a column.
	 */
	public RptPsqlFormulaColumn addUFormulaByName(String mappingName)
	{
		if (mappingName == null || unvs == null)
			return null;

		JetUDatabase database = unvs.getDatabase();
		if (database == null)
			return null;
		return addUFormula(database.getFormulaByResourceName(mappingName));
	}

	/**
	 * Merges the universe query with this mapping name; returns false when any step of the lookup
	 * finds nothing or merge refuses the query.
	 */
	public boolean mergeWithUQueryByName(String mappingName)
	{
		if (mappingName == null || unvs == null)
			return false;

		JetUDatabase database = unvs.getDatabase();
		if (database == null)
			return false;

		JetUQuery uQuery = database.GetQueryByResourceName(mappingName);
		if (uQuery == null)
			return false;

		RptPsqlQuery query = uQuery.getPsqlQuery();
		if (query == null)
			return false;

		return merge(query);
	}

	
	public void resolveAll()
	{
		resolveAll(unvs);
	}

	/**
	 * Matches tables, selected columns, joins and formula columns to the universe. Returns at once
	 * when already resolved unless checkId is set, and also for a null universe. The connection is
	 * taken by the stored resource name, or found from the tables with its name stored; with no
	 * connection only an error is recorded. resolved ends true exactly when getResolveErrors
	 * returns null.
	 */
	public void resolveAll(JetUUniverse unvs)
	{
		if (resolved && !checkId)
			return;
		
		if(unvs == null) return;
		
		this.unvs = unvs;

		if (connResourceName != null && connResourceName.trim().length() != 0)
		{
			ujdbcConnection = (JetUJDBCConnection) unvs.getDatabase()
					.getConnectionByResourceName(connResourceName);
		} else
		{
			ujdbcConnection = getUJDBCConnection();
			if (ujdbcConnection != null)
			{
				connResourceName = ujdbcConnection.getResourceName();
			}
		}

		if (ujdbcConnection == null)
		{
			ujdbcConnection = getUJDBCConnection();
		}

		if (ujdbcConnection != null)
		{
			// Errors are reset only on this path. The order matters: columns are matched against
			// the tables resolveTables has just reloaded, and joins against the resolved tables
			// and columns.
			errors = "";
			resolveTables(unvs);
			resolveSelectColumns();
			updateJoinsAndResolved();
			resolveFormulaColumns();
		}
		else
		{
			// Without a connection the message is appended to any earlier error text instead of
			// replacing it.
			errors += JResource.getMessage("CAT_PSQL_1", connResourceName)
					+ "\n";
			if (JDebug.DEBUG)
			{
				JDebug.WARNING(JResource.getMessage("CAT_PSQL_1",
						connResourceName));
			}
		}
		if (getResolveErrors() != null)
		{
			resolved = false;
		} else
		{
			resolved = true;
		}
	}

	/**
	 * Does nothing; createJetObject is the method that builds a JetRptPsqlQuery from this query.
	 */
	public void putToJetObject(JetObject jo)
	{
		return;
	}

	/**
	 * Forces the next getWhereClauseString, getServerSideCondition or getFormulaSelectionString
	 * call to rebuild the where text.
	 */
	public void setModified()
	{
		modified = true;
	}

	/**
	 * Appends the table without a duplicate check and without touching joins; null is ignored.
	 */
	public void addPsqlTable(PsqlTable table)
	{
		if (table != null)
		{
			vTables.addElement(table);
		}
	}

	/**
	 * Refreshes each formula's SQL text, then updates every mapping name that refers to a formula.
	 * A non-empty SQL text becomes the mapping name's paramVal with localId false; an empty one,
	 * from a formula that could not be translated, sets localId true and leaves paramVal as it
	 * was.
	 */
	public void resolveFormulaWhere()
	{
		String formulaWhere = null;
		MappingName mapName = null;
		getSqlWhereOfFormula();
		Enumeration keys = mappingNameFormulaPairs.keys();
		while (keys.hasMoreElements())
		{
			mapName = (MappingName) keys.nextElement();
			JetUFormula curFormula = (JetUFormula) mappingNameFormulaPairs
					.get(mapName);
			if (curFormula != null && mapName != null)
			{
				formulaWhere = (String) formulaValuePairs.get(curFormula);
				if (formulaWhere != null && formulaWhere.length() > 0)
				{
					mapName.paramVal = formulaWhere;
					mapName.localId = false;
				} else
				{// localId
					mapName.localId = true;
				}
			}
		}
	}

	/**
	 * Same as resolveFormulaWhere(), except constant formulas are evaluated with the given
	 * parameter values through the static translator.
	 */
	public void resolveFormulaWhere(Hashtable table)
	{
		String formulaWhere = null;
		MappingName mapName = null;
		getSqlWhereOfFormula(table);
		Enumeration keys = mappingNameFormulaPairs.keys();
		while (keys.hasMoreElements())
		{
			mapName = (MappingName) keys.nextElement();
			JetUFormula curFormula = (JetUFormula) mappingNameFormulaPairs
					.get(mapName);
			if (curFormula != null && mapName != null)
			{
				formulaWhere = (String) formulaValuePairs.get(curFormula);
				if (formulaWhere != null && formulaWhere.length() > 0)
				{
					mapName.paramVal = formulaWhere;
					mapName.localId = false;
				} else
				{// localId
					mapName.localId = true;
				}
			}
		}
	}

	/**
	 * Lists the tables left in copy, comma separated, each rendered by DbTools.getTableRef with
	 * the connection's qualified name pattern, or pattern 0 without a connection; an empty vector
	 * gives an empty string.
	 */
	private String getNon_JoinedTables(Vector copy)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		int i;
		int size = copy.size();
		String result = "";
		PsqlTable ta;
		int pNamePat = ujdbcConnection == null ? 0
				: ujdbcConnection.getQualifiedNamePattern();
		for (i = 0; i < size; i++)
		{
			ta = (PsqlTable) copy.elementAt(i);
			if (result.equals(""))
			{
				result = DbTools.getTableRef(ta, pNamePat, strExtraNameChar,
						strQuoteChar, strExtraKeywords);

			} else
			{
				result = result
						+ ", "
						+ DbTools.getTableRef(ta, pNamePat, strExtraNameChar,
								strQuoteChar, strExtraKeywords);
			}
		}
		return result;
	}

	/**
	 * Returns the live table vector itself, so changes to it change this query.
	 */
	public Vector getPsqlTables()
	{
		return vTables;
	}

	/**
	 * Validates without deleting: with checkId set, each resolve step records an error and marks
	 * unresolved tables and columns instead of removing them. Returns the collected errors or
	 * null. checkId stays set afterwards, so later resolveAll calls redo the work even when the
	 * query is resolved.
	 */
	public String check()
	{
		checkId = true;

		errors = "";
		resolveTables(unvs);

		resolveSelectColumns();

		updateJoinsAndResolved();

		resolveFormulaColumns();
		checkId = true;
		return getResolveErrors();
	}

	/**
	 * Merges the whole query that owns the formula query field instead of adding one column, and
	 * returns null even when the merge succeeds.
	 */
	public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField f,
			String mappingName)
	{
		if (f == null)
			return null;
		merge(f.getQuery().getPsqlQuery());
		return null;
	}

	/**
	 * Returns the DbTools code for the connection's database name, or 0 when either argument is
	 * null.
	 */
	public static int isWhichDB(JetUUniverse unvs,
			JetUJDBCConnection ujdbcConnection)
	{

		int iWhichDb = 0;

		if (unvs != null && ujdbcConnection != null)
		{
			iWhichDb = DbTools.isWhichDB(ujdbcConnection.getSupportInfo()
					.getDatabaseName());
		}
		return iWhichDb;
	}

	/**
	 * Removes tables that no selected column uses, directly or through a formula, and that no join
	 * references, then drops joins left without an end. collectTablesByColumns(true) returns the
	 * tables not used by any selected column. Returns true when at least one table was removed.
	 */
	public boolean removeUnusedTables()
	{
		boolean isRemoved = false;
		PsqlTable table = null;
		Vector outputCols = getRefTablesVectorOfJoins();
		for (int i = 0; i < outputCols.size(); i++)
		{
			table = (PsqlTable) outputCols.elementAt(i);
		}

		Vector usedCols = collectTablesByColumns(true);
		int count = usedCols.size();
		for (int i = 0; i < count; i++)
		{
			table = (PsqlTable) usedCols.elementAt(i);
			if (!outputCols.contains(table))
			{
				vTables.removeElement(table);
				isRemoved = true;
			}
		}
		if (isRemoved)
			removeDanglingJoins();
		return isRemoved;
	}

	/**
	 * Drops references to the universe, connection, source object and parse trees and empties the
	 * lookup tables. The collections themselves become null, so the query must not be used
	 * afterwards: isMergedQueries, merge and the where builders dereference them.
	 */
	public void clearMem()
	{
		unvs = null;
		ujdbcConnection = null;
		this.sourceJetQuery = null;

		andExpressionNode = null;
		gridConditionNode = null;
		searchGroupNode = null;
		extWhereNode = null;
		replWhereNode = null;		

		if (mergedQueries != null)
		{
			mergedQueries.removeAllElements();
			mergedQueries = null;
		}

		if (parameterValues != null)
		{
			parameterValues.clear();
			parameterValues = null;
		}

		if (parameterObjectPairs != null)
		{
			parameterObjectPairs.clear();
			parameterObjectPairs = null;
		}

		if (formulaValuePairs != null)
		{
			formulaValuePairs.clear();
			formulaValuePairs = null;
		}

		if (mappingNameFormulaPairs != null)
		{
			mappingNameFormulaPairs.clear();
			mappingNameFormulaPairs = null;
		}
	}

	/**
	 * Builds the grid condition from per-column condition lists. Row k combines the k-th condition
	 * of every column with AND, and non-empty rows are joined with OR; only the first 30 rows are
	 * read. Example: column A of table T with conditions > 5 and = 1, and column B of T with < 3,
	 * give (T.A > 5) AND (T.B < 3) OR (T.A = 1).
	 */
	public String getGridConditionString(boolean multiline)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}

		StringBuffer group = new StringBuffer("");
		StringBuffer scg = new StringBuffer("");
		int i = 0;
		int selcolsSize = vSelCols.size();
		boolean isFirstGroup = true;
		boolean isNotChange = true;
		int cycle = 0;
		if (selcolsSize <= 0)
		{
			return "";
		}

		// there are up to 30 rows to add
		for (cycle = 0; cycle < 30; cycle++)
		{
			scg.setLength(0);
			boolean isAtBegin = true;
			isNotChange = true; // initialize as not change
			for (i = 0; i < selcolsSize; i++)
			{
				PsqlSelColumn curSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
				Vector vCondition = curSelCol.getConditionsVector();
				// A column with no list, with fewer than cycle+1 entries, or with a blank entry at
				// this row adds nothing to the row.
				if (vCondition == null)
				{
					continue;
				}
				if (vCondition.size() <= cycle)
				{
					continue;
				}
				// get the conditions for the current table.column
				String strCondition = (String) vCondition.elementAt(cycle);
				if (strCondition == null || strCondition.trim().equals(""))
					continue;

				if (!isAtBegin) // this is not the first condition of the row
				{
					// conditions of a row among different columns are
					// joined by "AND"
					if (multiline)
						scg.append("\n  ");
					else
						scg.append(" ");
					scg.append("AND ");
				} else
				// the first condition of the row
				{
					isAtBegin = false; // reset the flag
				}
				scg.append("(");

				PsqlTable curTable = curSelCol.getPsqlTable();

				// The table prefix needs the connection's name pattern, so without a connection
				// the column name is written unqualified.
				if (curTable != null && ujdbcConnection != null)
				{
					scg.append(curTable.getQaulifiedNameCorr(
							ujdbcConnection.getQualifiedNamePattern(),
							strExtraNameChar, strQuoteChar, strExtraKeywords));
					scg.append(".");
				}
				if (curSelCol instanceof RptPsqlFormulaColumn)// formulaColumn
																// should be
																// started with
																// "@"
				{
					scg.append("@");
					scg.append(DbTools.quotedWhenNeed(curSelCol.getName(),
							strExtraNameChar, strQuoteChar, strExtraKeywords)
							+ " ");
				} else
				{

					scg
							.append(DbTools.quotedWhenNeed(
									curSelCol.getName(), strExtraNameChar,
									strQuoteChar, strExtraKeywords)
									+ " ");
				}
				scg.append(strCondition);

				scg.append(")");
				isNotChange = false;
			}
			if (isNotChange) // no conditions in this row, so there is no
								// group to merge.
				continue;
			if (isFirstGroup) // the first group needs no separator
			{
				isFirstGroup = false;
			} else
			// there are more groups
			{
				if (multiline)
					group.append("\n   ");
				else
					group.append(" ");
				group.append("OR ");
			}
			// append the current part to group
			group.append(scg);
		}

		return group.toString();
	}

	
	
	/**
	 * Returns the live table; entries added by callers are what applyParameterValues later pushes
	 * into the parsed conditions.
	 */
	public Hashtable getParameterObjectPairs()
	{
		return this.parameterObjectPairs;
	}

	/**
	 * Returns the live table that resolveFormulaWhere walks to fill in formula values.
	 */
	public Hashtable getMappingNameFormulaPairs()
	{
		return this.mappingNameFormulaPairs;
	}

	
	/**
	 * Sets the flag directly; merge, getCopy and resolveAll skip resolution while it is true.
	 */
	public void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

		
	/**
	 * Parses each where part once into a condition tree for getWhereClauseString. A non-null
	 * replaced where clause is parsed alone; otherwise the AND expression, search condition
	 * groups, grid condition and extended where are each parsed. When WhereClauseParser returns
	 * null, FileQuery.parseStatement is tried and, on success, its parameter table and variable
	 * list are kept for that part.
	 */
	public void prepareWhereClauseString(boolean multiline)
	{
		if (whereParsed)
			return;

		WhereClauseParser parser = new WhereClauseParser(10000);

		if (sReplWhere != null)
		{
			// A blank replaced where clause yields no condition, and the other parts are still not
			// parsed.
			if (sReplWhere.trim().length() == 0)
			{
				// REPLACE_WHERE_ONLY
			} else
			{
				replWhereNode = parser.parse(this, sReplWhere);
				if (replWhereNode == null)
				{
					Hashtable params = new Hashtable(5);
					Vector vParams = new Vector(5);
					if (FileQuery.parseStatement(sReplWhere, parameterValues, params,
							parseLookup, vParams, unvs, ujdbcConnection))
					{
						replWhereParams = params;
						replWhereVars = vParams;
					}
				}
			}
		} else
		{
			// And Expresion
			if (sAndExpression != null && sAndExpression.trim().length() != 0)
			{
				andExpressionNode = parser.parse(this, sAndExpression);
				if (andExpressionNode == null)
				{
					Hashtable params = new Hashtable(5);
					Vector vParams = new Vector(5);
					if (FileQuery.parseStatement(sAndExpression, parameterValues, params,
							parseLookup, vParams, unvs, ujdbcConnection))
					{
						andExpressionParams = params;
						andExpressionVars = vParams;
					}
				}
			}

			// Search Condition Groups
			if (vSCGrps != null)
			{
				String scpStr = getStringOfSearchConditionGroups();
				if (scpStr != null && scpStr.trim().length() != 0)
				{
					searchGroupNode = parser.parse(this, scpStr);
					if (searchGroupNode == null)
					{
						Hashtable params = new Hashtable(5);
						Vector vParams = new Vector(5);
						if (FileQuery.parseStatement(scpStr, parameterValues, params,
								parseLookup, vParams, unvs, ujdbcConnection))
						{
							searchGroupParams = params;
							searchGroupVars = vParams;
						}
					}
				}
			}

			// Grid Condition String
			this.gridCondition = getGridConditionString(multiline);
			// getWhereClauseString reads the stored gridCondition text instead of building it
			// again, so the grid condition only reaches the where clause after this method has
			// run; multiline affects only this text.
			if (gridCondition != null && gridCondition.trim().length() != 0)
			{
				gridConditionNode = parser.parse(this, gridCondition);
				if (gridConditionNode == null)
				{
					Hashtable params = new Hashtable(5);
					Vector vParams = new Vector(5);
					if (FileQuery.parseStatement(gridCondition, parameterValues, params,
							parseLookup, vParams, unvs, ujdbcConnection))
					{
						gridConditionParams = params;
						gridConditionVars = vParams;
					}
				}
			}

			// Extended Where
			if (sExtWhere != null && sExtWhere.trim().length() != 0)
			{
				extWhereNode = parser.parse(this, sExtWhere);
				if (extWhereNode == null)
				{
					Hashtable params = new Hashtable(5);
					Vector vParams = new Vector(5);
					if (FileQuery.parseStatement(sExtWhere, parameterValues, params,
							parseLookup, vParams, unvs, ujdbcConnection))
					{
						extWhereParams = params;
						extWhereVars = vParams;
					}
				}
			}
		}

		// The parser's errors are read once, after all parts; whereParsed is set even when some
		// parts failed, so they are not parsed again until setReparse clears it.
		this.parseErrors = parser.getErrors();
		whereParsed = true;
	}

	
	/**
	 * @return Returns the formulaSelectionString.
	 */
	public String getFormulaSelectionString()
	{
		// Rebuilds through getWhereClauseString when stale, since that method fills the formula
		// selection as a side effect; its server-side return value is not needed here.
		if (modified || !whereClauseCached)
		{
			getWhereClauseString(false);
		}
		return this.formulaSelectionString;
	}

	public boolean isResolved()
	{
		return resolved;
	}

	/**
	 * Adds the formula only when no formula column for it exists yet; null or an already present
	 * formula gives null.
	 */
	public RptPsqlFormulaColumn addUFormula(JetUFormula formula)
	{
		if (formula == null)
			return null;

		JetUFormula fmla = formula;
		if (fmla != null && RptPsqlTools.getPsqlFmlCol(vSelCols, fmla) == null)
		{
			return addUFormulaEntity(fmla);
		} else
		{
			return null;
		}
	}

	/**
	 * Recomputes the SQL text of each formula key in formulaValuePairs, storing an empty string
	 * when translation yields null. Constant formulas go straight to evaluation with the given
	 * parameters; others first need their SQL-where tree, and a formula whose tree cannot be built
	 * is skipped and keeps its earlier value. Only values of existing keys are replaced, so the
	 * key set being enumerated does not change.
	 */
	public void getSqlWhereOfFormula(Hashtable replacingParams)
	{
		JetUFormula curFormula = null;
		String formulaValue = null;
		SqlwNode sqlwNode = null;
		Enumeration keys = formulaValuePairs.keys();
		while (keys.hasMoreElements())
		{
			curFormula = (JetUFormula) keys.nextElement();
			if (curFormula == null)
				continue;
			if (curFormula.isConstant())
			{
				sqlwNode = null;
				formulaValue = getSqlStringOfNode(curFormula, sqlwNode,
						replacingParams, unvs, ujdbcConnection);
				formulaValuePairs.put(curFormula,
						(formulaValue == null) ? "" : formulaValue);
			} else
			{
				try
				{
					sqlwNode = curFormula.getSqlWhere();
				} catch (Exception e)
				{
					if (JDebug.DEBUG)
					{
						JDebug.WARNING(e);
					}
					continue;
				}

				formulaValue = getSqlStringOfNode(curFormula, sqlwNode,
						replacingParams, unvs, ujdbcConnection);
				formulaValuePairs.put(curFormula,
						(formulaValue == null) ? "" : formulaValue);
			}

		}
	}

	/**
	 * Variant for the instance translator: every formula, constant or not, first needs its
	 * SQL-where tree, and constant ones are then evaluated without parameter values.
	 */
	public void getSqlWhereOfFormula()
	{
		JetUFormula curFormula = null;
		String formulaValue = null;
		SqlwNode sqlwNode = null;
		Enumeration keys = formulaValuePairs.keys();
		while (keys.hasMoreElements())
		{
			curFormula = (JetUFormula) keys.nextElement();
			if (curFormula == null)
				continue;

			try
			{
				sqlwNode = curFormula.getSqlWhere();
			} catch (Exception e)
			{
				if (JDebug.DEBUG)
				{
					JDebug.WARNING(e);
				}
				continue;
			}

			formulaValue = getSqlStringOfNode(curFormula, sqlwNode);
			formulaValuePairs.put(curFormula, (formulaValue == null) ? ""
					: formulaValue);

		}
	}

	/**
	 * Gathers the selected columns that formula columns reference through universe fields; a
	 * column referenced by several formulas appears once per reference.
	 */
	public Vector getRefSelColsOfFmlCols()
	{
		Vector refCols = new Vector();
		int size = vSelCols.size();
		PsqlSelColumn column = null;
		for (int i = 0; i < size; i++)
		{
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			if (!(column instanceof RptPsqlFormulaColumn))
				continue;
			collectRefSelCols((RptPsqlFormulaColumn) column, refCols);
		}

		return refCols;
	}

	/**
	 * Resolves each name the formula refers to; only plain universe fields count, matched to a
	 * selected column by table.field name, and any other kind of name is skipped.
	 */
	private void collectRefSelCols(PsqlSelColumn psqlColumn, Vector refCols)
	{
		if (psqlColumn == null || refCols == null)
			return;
		if (!(psqlColumn instanceof RptPsqlFormulaColumn))
			return;

		RptPsqlFormulaColumn fmlColumn = (RptPsqlFormulaColumn) psqlColumn;

		Vector vCols = new Vector();
		RptPsqlTools.getColumnsOfFormula(unvs, fmlColumn.getUFormulaEntity(),
				vCols);
		String mappingName = null;
		JetUField uField = null;
		JetUResourceEntity resEnt = null;
		PsqlSelColumn tmpCol = null;
		int size = vCols.size();
		for (int i = 0; i < size; i++)
		{
			mappingName = (String) vCols.elementAt(i);
			if (mappingName == null)
				continue;
			resEnt = unvs.getDatabase().getResourceByName(mappingName);
			if (resEnt == null)
				continue;
			if (!(resEnt instanceof JetUField))
				continue;

			uField = (JetUField) resEnt;
			tmpCol = PsqlSelColumn.getSelColByDBColumnName(vSelCols,
					uField.getTable().getTableName() + "."
							+ uField.getFldName());
			if (tmpCol != null)
				refCols.addElement(tmpCol);
		}

		return;
	}

	/**
	 * @return Returns the isMergedQueries.
	 */
	public boolean isMergedQueries()
	{
		if (mergedQueries.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns a query with copies of the selected columns and resolved joins but the same table
	 * objects, since Vector.clone copies only references. The copy records this query in its
	 * merged list, so the copy refuses a later merge of this query. This query is resolved first
	 * when needed.
	 */
	public RptPsqlQuery getCopy()
	{
		RptPsqlQuery newQuery = null;
		int colSize = 0;
		PsqlSelColumn psqlColumn = null;

		newQuery = new RptPsqlQuery();
		if (!resolved)
			resolveAll();

		/**
		 * copy these information
		 */
		newQuery.ver = this.ver;
		newQuery.sourceJetQuery = this.sourceJetQuery;
		newQuery.unvs = this.unvs;
		newQuery.mappingName = this.mappingName;
		newQuery.sExtWhere = this.sExtWhere;
		newQuery.sReplWhere = this.sReplWhere;
		newQuery.bDistinct = this.bDistinct;
		newQuery.vTables = (Vector) this.vTables.clone();
		if (this.vSCGrps != null)
			newQuery.vSCGrps = (Vector) this.vSCGrps.clone();
		newQuery.sAndExpression = this.sAndExpression;
		newQuery.vAndExpression = (Vector) this.vAndExpression.clone();
		newQuery.sHavingExpression = this.sHavingExpression;
		newQuery.vHavingExpression = (Vector) this.vHavingExpression.clone();
		newQuery.bStateOfUnqualifiedName = this.bStateOfUnqualifiedName;
		newQuery.bStateOfJoinOnForeignKeys = this.bStateOfJoinOnForeignKeys;
		newQuery.bStateOfJoinOnPrimaryKey = this.bStateOfJoinOnPrimaryKey;
		newQuery.bStateOfJoinOnLikeName = this.bStateOfJoinOnLikeName;
		newQuery.bStateOfProhibitCartesianProducts = this.bStateOfProhibitCartesianProducts;
		newQuery.bStateOfShowTableNames = this.bStateOfShowTableNames;
		newQuery.bShowMappingName = this.bShowMappingName;
		newQuery.objConnectInfo = this.objConnectInfo;
		newQuery.ujdbcConnection = this.ujdbcConnection;
		newQuery.connResourceName = connResourceName;
		newQuery.mergedQueries = (Vector) this.mergedQueries.clone();
		newQuery.mergedQueries.addElement(this);

		// Cloning Selectd Columns
		colSize = vSelCols.size();
		for (int i = 0; i < colSize; i++)
		{
			psqlColumn = (PsqlSelColumn) vSelCols.elementAt(i);
			if (psqlColumn != null)
				newQuery.vSelCols.addElement(psqlColumn.getCopy());
		}

		// Cloning Joins
		PsqlJoin psqlJoin = null;
		PsqlJoin newJoin = null;
		int joinSize = vPsqlJoin.size();
		for (int i = 0; i < joinSize; i++)
		{
			psqlJoin = (PsqlJoin) vPsqlJoin.elementAt(i);
			// Joins that are null or unresolved are left out of the copy.
			if (psqlJoin == null || psqlJoin.isNotResolved())
				continue;
			newJoin = psqlJoin.getCopy();
			newQuery.vPsqlJoin.addElement(newJoin);
		}

		// Copied columns and joins are re-linked against the copy's table vector, which holds the
		// same table objects as this query.
		newQuery.resolveSelectColumns();
		newQuery.updateJoinsAndResolved();

		return newQuery;
	}

	/**
	 * Renders a parameter value as SQL text according to its type name, compared ignoring case.
	 * Strings are formatted with CharBinaryFormat and turned into an SQL string literal unless
	 * inDoubleQuotes is set; date, time and datetime values are formatted with the connection's
	 * matching pattern and wrapped by convertDateString; any other type uses toString. The date
	 * types need a DbDateTime value and a non-null connection.
	 */
	public static String getValueOfRptParameter(String type,
			DbValue parameterValue, JetUUniverse universe,
			JetUJDBCConnection ujdbcConnection, boolean inDoubleQuotes)
	{

		String value = null;
		DbDateTime dbDateTime = null;

		if (type.equalsIgnoreCase("string")) // string
		{
			value = (new CharBinaryFormat("XX")).format(parameterValue);
			// setParameterValue passes MappingName.isSqlParam here, so such a parameter gets the
			// formatted text without literal quoting.
			if (inDoubleQuotes) {
				return value;
			} else {
				value = convertStringString(value);
				return value;
			}
			
		} else if (type.equalsIgnoreCase("date")) // date
		{
			dbDateTime = (DbDateTime) parameterValue;
			value = dbDateTime.toFormatString(ujdbcConnection
					.getDateFormat());
			value = convertDateString(value, universe, ujdbcConnection);
		} else if (type.equalsIgnoreCase("time")) // time
		{
			dbDateTime = (DbDateTime) parameterValue;
			value = dbDateTime.toFormatString(ujdbcConnection
					.getTimeFormat());
			value = convertDateString(value, universe, ujdbcConnection);
		} else if (type.equalsIgnoreCase("datetime")) // dateTime
		{
			dbDateTime = (DbDateTime) parameterValue;
			value = dbDateTime.toFormatString(ujdbcConnection
					.getTimestampFormat());
			value = convertDateString(value, universe, ujdbcConnection);
		} else
		// numeric
		{
			value = parameterValue.toString();

		}
		return value;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError so callers need no checked-exception
	 * handling.
	 */
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Lets the superclass rebuild the joins, then derives resolved from whether any resolve error
	 * text exists.
	 */
	private void updateJoinsAndResolved()
	{
		super.updatePsqlJoins();
		if (getResolveErrors() != null)
		{
			resolved = false;
		} else
		{
			resolved = true;
		}
	}

	/**
	 * Resolves first; if resolution fails and the query was loaded from a stored object, that
	 * object is returned unchanged rather than one built from the partly resolved state. Otherwise
	 * a new JetRptPsqlQuery is filled from this query, with the connection name only when a
	 * connection is known.
	 */
	public JetObject createJetObject()
	{
		resolveAll();
		if (!this.isResolved() && sourceJetQuery != null)
			return sourceJetQuery;
		
		JetRptPsqlQuery newJetQuery = new JetRptPsqlQuery();
		newJetQuery.mappingName.set(mappingName);
		if (ujdbcConnection != null)
			newJetQuery.connection.set(ujdbcConnection.getResourceName());
		newJetQuery.initFromPsqlQuery(this);
		return newJetQuery;
	}

	private void removeDanglingJoins()
	{
		// remove dangling joins.
		// such joins may be produced by removing some columns, tables or joins.
		Vector vJoins = getPsqlJoinsVector();
		PsqlJoin join = null;
		PsqlTable fromTable = null;
		PsqlTable toTable = null;
		// Walks backwards because joins are removed in place. A join stays only when both end
		// tables are still present, and its stored indexes are then refreshed because removing
		// tables shifts positions: with tables A, B, C and A removed, a join from B to C moves
		// from indexes 1 and 2 to 0 and 1.
		for (int i = vJoins.size() - 1; i >= 0; i--)
		{
			join = (PsqlJoin) vJoins.elementAt(i);
			fromTable = join.getTableFrom();
			if (!vTables.contains(join.getTableFrom()))
			{
				vJoins.removeElementAt(i);
				continue;
			} else
			{
				join.setIndexOfTableFrom(vTables.indexOf(fromTable));
				join.setTableFrom(fromTable);
			}

			toTable = join.getTableTo();
			if (!vTables.contains(toTable))
			{
				vJoins.removeElementAt(i);
			} else
			{
				join.setIndexOfTableTo(vTables.indexOf(toTable));
				join.setTableTo(toTable);
			}
		}
	}

	/**
	 * Returns the cached connection if there is one; otherwise the connection of the last table
	 * the universe can match by connection and real name, and failing that the database's default
	 * connection, or null without a universe. The result is not stored here, though many callers
	 * store it in ujdbcConnection.
	 */
	public JetUJDBCConnection getUJDBCConnection()
	{
		if (ujdbcConnection != null)
			return ujdbcConnection;

		int i;
		PsqlTable ta;
		JetUTableView tView = null;
		JetUJDBCConnection ucon = null;
		for (i = vTables.size() - 1; i >= 0; i--)
		{
			ta = (PsqlTable) vTables.elementAt(i);
			if (ta == null || unvs == null)
				continue;
			tView = unvs.getDatabase().GetTableOrViewByRealName(
					ta.getConnection(), ta.getName());
			if (tView != null)
			{
				ucon = (JetUJDBCConnection) tView.getConnection();
				if (ucon != null)
					return ucon;
			}
		}

		if (unvs != null)
			ucon = (JetUJDBCConnection) unvs.getDatabase().getConnection();

		return ucon;
	}

	/*
	 * return whether has LocalId or not.
	 */
	public boolean getLocalId(JetUFormula curFormula)
	{
		boolean hasLocalId = false;
		SqlwNode sqlWhere = null;
		if (curFormula != null)
		{
			// A constant formula never counts as local: each parameter it refers to is registered
			// in parameterValues with an empty value. Other formulas count as local when their
			// SQL-where tree cannot be built or does not translate to SQL.
			if (curFormula.isConstant())
			{
				Vector vars = curFormula.getRefParamFld();
				String paramName = null;
				for (int i = 0; i < vars.size(); i++)
				{
					paramName = (String) vars.elementAt(i);
					parameterValues.put(unvs.getResourceByName(paramName), "");
				}
				return false;
			} else
			{
				try
				{
					sqlWhere = curFormula.getSqlWhere();
				} catch (Exception e)
				{
					hasLocalId = true;
				}
				if (getSqlStringOfNode(curFormula, sqlWhere, null, unvs,
						ujdbcConnection) == null)
				{
					hasLocalId = true;
				}
			}
		}
		return hasLocalId;
	}

	/**
	 * A selected column may be removed unless a formula column refers to it through a universe
	 * field; null is removable.
	 */
	public boolean canRemove(PsqlSelColumn column)
	{
		if (column == null)
			return true;

		Vector cols = getRefSelColsOfFmlCols();
		if (cols.contains(column))
		{
			return false;
		}

		return true;
	}

	/**
	 * Append a universe Query.
	 */
	public boolean merge(RptPsqlQuery q)
	{
		return merge(q, true, false);
	}

	/**
	 * Merges the given query into this one. If "rejectDup" is true, the merge
	 * is refused when the query has already been merged. If "aaClone" is true,
	 * all selected columns of the merged query are added to this query without
	 * checking for duplicated columns.
	 */
	private boolean merge(RptPsqlQuery copy, boolean rejectDup, boolean aaClone)
	{
		if (copy == null || copy == this)
			return false;

		// Resolving first means the merged tables and columns are compared against a resolved
		// query.
		if (!resolved)
			resolveAll();
		// The original query, not its copy, is recorded, so containsMergedQuery can later match it
		// by identity or mapping name.
		if (containsMergedQuery(copy))
		{
			if (rejectDup)
				return false;
		} else
		{
			mergedQueries.addElement(copy);
		}
		int i;
		int j;

		PsqlTable curTab;

		// Everything taken from the merged query below comes from this fresh copy and is copied
		// again before being added.
		copy = copy.getCopy();
		int size;
		PsqlColumn fromCol = null;
		PsqlColumn toCol = null;
		Vector cTables = copy.getPsqlTablesVector();
		size = cTables.size();
		for (i = 0; i < size; i++)
		{
			curTab = (PsqlTable) cTables.elementAt(i);
			// A table already present according to getTableByTable is reused; other tables are
			// added as copies.
			if (PsqlTable.getTableByTable(vTables, curTab) == null)
			{
				vTables.addElement(curTab.getCopy());
			}
		}

		PsqlSelColumn curSelCol;
		Vector cSelCols = copy.getSelColsVector();
		size = cSelCols.size();
		for (j = 0; j < size; j++)
		{
			curSelCol = (PsqlSelColumn) cSelCols.elementAt(j);
			// Unless aaClone is set, a column whose table.column name already appears in this
			// query is skipped, so merging two queries over the same field keeps one column.
			if (!aaClone
					&& PsqlSelColumn.getSelColByDBColumnName(vSelCols,
							curSelCol.getTableName() + "."
									+ curSelCol.getName()) != null)
				continue;
			PsqlSelColumn newCol;
			if (curSelCol instanceof RptPsqlFormulaColumn)
			{
				newCol = ((RptPsqlFormulaColumn) curSelCol).getFmlColumnCopy();

			} else
			{
				newCol = ((PsqlSelColumn) cSelCols.elementAt(j)).getCopy();

				// Plain columns are re-pointed at the matching table object in this query rather
				// than the merged query's table.
				newCol.table = PsqlTable.getTableByTable(vTables, newCol
						.getPsqlTable());
			}
			newCol.setMappingName(null);
			vSelCols.addElement(newCol);
		}

		PsqlJoin newPsqlJoin;
		PsqlTable tTable;
		PsqlTable fTable;

		Vector vJoinsOfSub = copy.getPsqlJoinsVector();
		size = vJoinsOfSub.size();
		for (j = 0; j < size; j++)
		{
			newPsqlJoin = ((PsqlJoin) (vJoinsOfSub.elementAt(j))).getCopy();
			vPsqlJoin.addElement(newPsqlJoin);

			// Each copied join is re-pointed at this query's tables and at their columns by name,
			// and its stored indexes are updated when the table is found.
			fTable = PsqlTable.getTableByTable(vTables, newPsqlJoin
					.getTableFrom());
			i = vTables.indexOf(fTable);
			if (i >= 0)
				newPsqlJoin.setIndexOfTableFrom(i);

			newPsqlJoin.setTableFrom(fTable);

			fromCol = fTable.getColumnByName(newPsqlJoin.getColumnFrom()
					.getName());
			newPsqlJoin.setColumnFrom(fromCol);
			

			tTable = PsqlTable.getTableByTable(vTables, newPsqlJoin
					.getTableTo());
			i = vTables.indexOf(tTable);
			if (i >= 0)
				newPsqlJoin.setIndexOfTableTo(i);

			newPsqlJoin.setTableTo(tTable);

			toCol = tTable.getColumnByName(newPsqlJoin.getColumnTo().getName());
			newPsqlJoin.setColumnTo(toCol);
		}

		String tmpString = null;
		Vector vAndOfSub = copy.getAndExpressionVector();
		String andString = null;
		size = vAndOfSub.size();
		if (vAndExpression.size() > 0 && size > 0)
		{
			tmpString = (String) vAndOfSub.elementAt(0);
			if (tmpString != null)
			{
				if (tmpString.length() == 0)
				{
					andString = "and";
				} else
				{
					andString = "and " + tmpString;
				}
			} else
			{
				andString = "and";
			}

		}
		// The merged query's AND-expression entries are appended as they are; the sAndExpression
		// string is not rebuilt here.
		for (j = 0; j < size; j++)
		{
			vAndExpression.addElement(vAndOfSub.elementAt(j));
		}

		// Support Multiple Data Connections
		if (this.connResourceName == null || connResourceName.length() == 0)
		{
			// This query adopts the merged query's connection only when it has none yet; otherwise
			// its own connection is kept.
			connResourceName = copy.getConnectionName();
			ujdbcConnection = copy.getUJDBCConnection();
		}

		// Marks the where text stale so the next request rebuilds it with the merged joins.
		modified = true;
		return true;
	}

	
	
	/**
	 * Adds one universe field as a selected column. The field's connection and table view must
	 * both be found, otherwise null is returned, and the first field added to a query without a
	 * connection sets it. A table with the same qualifier, owner, resource name and correlation
	 * name is reused, otherwise the view is converted and appended. Needs a non-null universe and
	 * does no duplicate-column check.
	 */
	public PsqlSelColumn addUFieldEntity(JetUField field, String mappingName,
			String correlationName)
	{
		if (field == null)
			return null;

		JetUDatabase database = unvs.getDatabase();

		JetUJDBCConnection connection = (JetUJDBCConnection) database
				.getConnectionByResourceName(field.getConnectionName());
		if (connection == null)
			return null;

		JetUTableView tView = connection.GetTableOrViewByResourceName(field
				.getTable().getResourceName());

		if (tView == null)
			return null;

		if (this.connResourceName == null || connResourceName.length() == 0)
		{
			connResourceName = connection.getResourceName();
			ujdbcConnection = connection;
		}

		PsqlTable psqlTab = null;
		String qualifier = tView.getQualifier();
		String owner = tView.getOwner();
		String name = tView.getResourceName();

		if ((psqlTab = PsqlTable.getTableByName(vTables, qualifier, owner,
				name, correlationName, true)) == null)
		{
			psqlTab = RptPsqlTools.UTableToPsqlTable(tView, isShowMappingName());
			if (psqlTab != null)
			{
				if (correlationName != null)
				{
					psqlTab.setCorrelationName(correlationName);
				}
				vTables.addElement(psqlTab);
			}
		}

		PsqlSelColumn psqlCol = new PsqlSelColumn(psqlTab,
				field.getFldName(), field.getSqlType(),
				null, field.getPrecision(), field.getPrecision(), field.getScale(), 10,
				field.getNullable(), null);
		psqlCol.table = psqlTab;

		// Save the field mapping name to super mapping name.
		psqlCol.setSuperMappingName(field.getResourceName());
		vSelCols.addElement(psqlCol);

		modified = true;
		return psqlCol;
	}

	/**
	 * Adds a column for fld on tab without adding tab to the table list or checking that it is
	 * there, so the caller keeps the table list consistent.
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable tab, PsqlColumn fld)
	{
		PsqlSelColumn psqlCol = new PsqlSelColumn(tab,
				fld.getName(), fld.getType(),
				null, fld.getPrecision(), fld.getPrecision(), fld.getScale(), 10,
				fld.getNullable(), null);

		// Save the field mapping name to super mapping name.
		psqlCol.setSuperMappingName(fld.getMappingName());
		psqlCol.table = tab;
		vSelCols.addElement(psqlCol);
		modified = true;
		return psqlCol;
	}

	/**
	 * @return Returns the formulaValuePairs.
	 */
	public Hashtable getFormulaValuePairs()
	{
		return formulaValuePairs;
	}

	/**
	 * Only the built text is marked stale; whereParsed is left as it is, and setReparse is the
	 * method that clears it.
	 */
	public void setExtendedWhere(String where)
	{
		modified = true;
		whereClauseCached = false;
		super.setExtendedWhere(where);
	}

	
	/**
	 * Builds where text for display, without parsing, parameter substitution or formula splitting:
	 * join condition, AND expression, search condition groups and grid condition, each in
	 * parentheses and joined by AND. Unlike getWhereClauseString it leaves out the replaced and
	 * extended where clauses.
	 */
	public String getRawWhereClauseString(boolean multiline)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		StringBuffer sb = new StringBuffer("");
		sb.setLength(0);

		boolean hasCondition = false;
		// Join
		String rStr = getJoinString(multiline, ujdbcConnection == null ? 0
				: ujdbcConnection.getQualifiedNamePattern(), strExtraNameChar,
				strQuoteChar, strExtraKeywords);
		if (rStr != null
				&& rStr.trim().length() != 0)
		{
			hasCondition = true;
			sb.append("(");
			sb.append(rStr);
			sb.append(")");
		}

		// And Expression

		if (sAndExpression != null && sAndExpression.trim().length() != 0)
		{
			if (hasCondition)
			{
				if (multiline)
					sb.append("\n  ");
				else
					sb.append(" ");
				sb.append("AND ");
			}

			hasCondition = true;
			sb.append("(");
			sb.append(sAndExpression);
			sb.append(")");
		}

		// Search Condition Groups
		if (vSCGrps != null)
		{
			String str = getStringOfSearchConditionGroups();
			if (str != null && str.trim().length() != 0)
			{
				if (hasCondition)
				{
					if (multiline)
						sb.append("\n");
					sb.append(" AND ");
				}

				hasCondition = true;
				sb.append("(");
				sb.append(str);
				sb.append(")");
			}
		}

		// Grid Condition String
		String str = getGridConditionString(multiline);
		if (str != null && str.trim().length() != 0)
		{
			if (hasCondition)
			{
				if (multiline)
					sb.append("\n  ");
				else
					sb.append(" ");
				sb.append("AND ");
			}

			hasCondition = true;
			sb.append("(");
			sb.append(str);
			sb.append(")");
		}

		return sb.toString();
	}

	/**
	 * Convert a date item or its period
	 * 
	 * @param dateString
	 * @param unvs
	 * @param uconn
	 * @return dateString
	 */
	public static String convertDateString(String dateString,
			JetUUniverse unvs, JetUJDBCConnection uconn)
	{
		String ds = "";
		int iDB = RptPsqlQuery.isWhichDB(unvs, uconn);
		// Database codes 2 and 4 from isWhichDB get the value wrapped in cdate('...'); every other
		// code, including 0 for a missing universe or connection, gets a plain quoted literal, so
		// X becomes 'X'.
		switch (iDB)
		{
		case 2:
		case 4:
			ds = "cdate(" + "'" + dateString + "'" + ")";
			break;
		default:
			ds = "'" + dateString + "'";
			break;
		}
		return ds;
	}

	/**
	 * Convert a date item or its period
	 * 
	 * @param dateString
	 * @return dateString
	 */
	public String convertDateString(String dateString)
	{
		return RptPsqlQuery.convertDateString(dateString, unvs,
				ujdbcConnection);
	}

	/**
	 * Convert a string item ToSQL
	 * 
	 * @param sString
	 * @return SQL string literal
	 */
	public static String convertStringString(String sString)
	{
		return DbTools.makeSqlString(sString);
	}

	/**
	 * Matches each selected column to the universe, walking backwards so removals do not shift
	 * unvisited entries. Computed columns with an expression are left alone; other computed
	 * columns must name a universe formula and become formula columns. Table columns are matched
	 * to a table and then to a table column whose type, precision, length, scale and nullability
	 * they take over. Most failures add an error and, unless checkId is set, remove the column.
	 */
	private void resolveSelectColumns()
	{
		int i;
		PsqlSelColumn curSelCol = null;
		JetUFormula formula = null;
		JetUDatabase uDb = null;// get Database from Universe
		for (i = vSelCols.size() - 1; i >= 0; i--)
		{
			curSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
			if (curSelCol == null)
				continue;

			// It is a formula column.
			if (curSelCol.isCompCol())
			{
				if (curSelCol.getExpressionOfCompCol() != null)
				{
					continue;
				}

				uDb = unvs.getDatabase(); // get
											// Database
											// from
											// Universe
				formula = uDb.getFormulaByResourceName(curSelCol.getName());
				if (formula == null)
				{
					errors += JResource.getMessage("CAT_PSQL_4", curSelCol.getName())
							+ "\n";
					if (!checkId)
						vSelCols.removeElementAt(i);
					curSelCol.setNotResolved();
					if (JDebug.DEBUG)
					{
						JDebug.WARNING(JResource
								.getMessage("CAT_PSQL_4", curSelCol.getName()));
					}
				} else
				{

					PsqlSelColumn psqlCol = null;

					if (curSelCol instanceof RptPsqlFormulaColumn)
					{
						((RptPsqlFormulaColumn) curSelCol)
								.setUFormulaEntity(formula);
					} else
					{

						// A plain column that names a formula is replaced in place by a formula
						// column that keeps its mapping name and grid conditions.
						psqlCol = new RptPsqlFormulaColumn(formula);
						psqlCol.setMappingName(curSelCol.getMappingName());
						psqlCol.vConditions = curSelCol.vConditions;

						vSelCols.setElementAt(psqlCol, i);
					}
				}
			} else
			{// not a formula column
				if (curSelCol.table == null)
				{

					// tableIndex is trusted only if the table at that position has the name the
					// column expects: its mapping name from version 1 on, its database name
					// before.
					if (curSelCol.tableIndex < vTables.size())
					{
						curSelCol.table = (PsqlTable) vTables
								.elementAt(curSelCol.tableIndex);
						String tabName = curSelCol.getTableName();
						if (ver >= 1)
						{
							tabName = curSelCol.table.getMappingName();
						} else
						{
							tabName = curSelCol.table.getName();
						}
						if (!tabName.equals(curSelCol.getTableName()))
						{
							curSelCol.table = null;
						}
					}

					// Version 0 columns fall back to a search by qualifier, owner, table name and
					// correlation name.
					if (ver == 0 && curSelCol.table == null)
					{
						curSelCol.table = PsqlTable.getTableByName(vTables, curSelCol
								.getQualifier(), curSelCol.getOwner(),
								curSelCol
										.getTableName(), curSelCol
										.getTableCorrName(), false);
					}
				} else
				{

					// A column whose table object is no longer in the list is re-pointed at an
					// equally named table, or left with null when there is none.
					if (vTables.indexOf(curSelCol.table) < 0)
						curSelCol.table = PsqlTable.getTableByName(vTables, curSelCol.table
								.getQualifier(), curSelCol.table
								.getOwner(), curSelCol.table
								.getName(), curSelCol.table
								.getCorrelationName(), false);
				}
				if (curSelCol.table == null)
				{
					errors += JResource
							.getMessage("CAT_PSQL_5",
									new Object[] {
											curSelCol.getTableCorrName() == null ? curSelCol
													.getTableName()
													: curSelCol
															.getTableCorrName(),
											(curSelCol.getName()) })
							+ "\n";
					if (!checkId)
						vSelCols.removeElementAt(i);
					curSelCol.setNotResolved();
					if (JDebug.DEBUG)
					{
						JDebug
								.WARNING(JResource
										.getMessage(
												"CAT_PSQL_5",
												new Object[] {
														curSelCol
																.getTableCorrName() == null ? curSelCol
																.getTableName()
																: curSelCol
																		.getTableCorrName(),
														(curSelCol.getName()) }));
					}
				} else
				{
					PsqlColumn psqlCol = null;
					// From version 1 on the column is found through its saved super mapping name;
					// version 0 uses the column name.
					if (ver > 0)
					{
						psqlCol = curSelCol.table
								.getColumnByMappingName(curSelCol
										.getSuperMappingName());

					} else
					{
						psqlCol = curSelCol.table.getColumnByName(curSelCol
								.getName());
					}
					if (psqlCol != null)
					{
						if (ver > 0)
						{
							curSelCol.setName(psqlCol.getName());
						}
						curSelCol.type = psqlCol.type;
						curSelCol.precision = psqlCol.precision;
						curSelCol.length = psqlCol.length;
						curSelCol.scale = psqlCol.scale;
						curSelCol.nullable = psqlCol.nullable;
						curSelCol.setShowMappingName(curSelCol.table
								.isShowMappingName());
						curSelCol.setSuperMappingName(psqlCol.getMappingName());
					} else
					{
						if (checkId)
						{
							errors += JResource
									.getMessage(
											"CAT_PSQL_6",
											new Object[] {
													curSelCol.getMappingName(),
													curSelCol.table
															.getMappingName() == null ? curSelCol.table
															.getName()
															: curSelCol.table
																	.getMappingName() })
									+ "\n";
							curSelCol.setNotResolved();
							if (JDebug.DEBUG)
							{
								JDebug
										.WARNING(JResource
												.getMessage(
														"CAT_PSQL_6",
														new Object[] {
																curSelCol
																		.getMappingName(),
																curSelCol.table
																		.getMappingName() == null ? curSelCol.table
																		.getName()
																		: curSelCol.table
																				.getMappingName() }));
							}
						} else
						{
							// Outside a check, a version 1 or later column whose mapping name no
							// longer matches gets a second lookup by database column name before
							// it is removed; an unmatched version 0 column is left unchanged.
							if (ver > 0)
							{
								psqlCol = curSelCol.table
										.getColumnByName(curSelCol.getName());
								if (psqlCol != null)
								{
									if (ver > 0)
									{
										curSelCol.setName(psqlCol.getName());
									}
									curSelCol.type = psqlCol.type;
									curSelCol.precision = psqlCol.precision;
									curSelCol.length = psqlCol.length;
									curSelCol.scale = psqlCol.scale;
									curSelCol.nullable = psqlCol.nullable;
									curSelCol.setShowMappingName(curSelCol.table
											.isShowMappingName());

									curSelCol
											.setSuperMappingName(psqlCol
													.getMappingName());
								} else
								{
									errors += JResource
											.getMessage(
													"CAT_PSQL_6",
													new Object[] {
															curSelCol
																	.getMappingName(),
															curSelCol.table
																	.getMappingName() == null ? curSelCol.table
																	.getName()
																	: curSelCol.table
																			.getMappingName() })
											+ "\n";
									vSelCols.removeElementAt(i);
									curSelCol.setNotResolved();
									if (JDebug.DEBUG)
									{
										JDebug
												.WARNING(JResource
														.getMessage(
																"CAT_PSQL_6",
																new Object[] {
																		curSelCol
																				.getMappingName(),
																		curSelCol.table
																				.getMappingName() == null ? curSelCol.table
																				.getName()
																				: curSelCol.table
																						.getMappingName() }));
									}
								}
							}
						}
					}
				}
			}
		}
		// Like the other resolve steps, resolved reflects all errors gathered so far, not only
		// this step's.
		if (getResolveErrors() != null)
		{
			resolved = false;
		} else
		{
			resolved = true;
		}
	}

	/**
	 * Translates a formula to SQL through the static translator, constant or not; when no SQL can
	 * be produced it returns @ followed by the formula's resource name, so the caller still gets a
	 * reference.
	 */
	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable replacingParams, JetUUniverse universe,
			JetUJDBCConnection ujdbcConnection)
	{
		SqlwNode sqlwNode = null;
		String formulaValue = null;
		if (formula.isConstant())
		{
			formulaValue = getSqlStringOfNode(formula, sqlwNode,
					replacingParams, universe, ujdbcConnection);
		} else
		{
			try
			{
				sqlwNode = formula.getSqlWhere();
			} catch (Exception e)
			{
				if (JDebug.DEBUG)
				{
					JDebug.WARNING(e);
				}
			}
			formulaValue = getSqlStringOfNode(formula, sqlwNode,
					replacingParams, universe, ujdbcConnection);
		}
		if (formulaValue == null)
		{
			formulaValue = (new StringBuffer()).append("@").append(
					formula.getResourceName()).toString();
		}
		return formulaValue;
	}

	/**
	 * Pushes current values into the parsed condition objects: each key of parameterObjectPairs, a
	 * MappingName or ValueExpressionPrimary, receives the value for its JetUParameter, with a
	 * JetRptParameter from parameterValues taking precedence when present.
	 */
	private void applyParameterValues()
	{
		Enumeration keys = this.parameterObjectPairs.keys();
		Object key = null;
		Object value = null;
		while (keys.hasMoreElements())
		{
			key = keys.nextElement();
			value = parameterObjectPairs.get(key); // JetUParameter
			if (value != null)
				setParameterValue(key, parameterValues.get(value),
						(JetUParameter) value);
		}
	}

	/**
	 * Remove Query Field Entity
	 * 
	 * @param mappingName
	 * @return PsqlSelColumn
	 */
	public PsqlSelColumn removeQueryFieldByName(String mappingName)
	{
		if (mappingName == null || unvs == null)
			return null;

		JetUDatabase database = unvs.getDatabase();
		if (database == null)
			return null;

		JetUResourceEntity entity = database.getResourceByName(mappingName);
		if (entity == null)
			return null;

		// Only query fields are removed; any other resource kind gives null.
		if (entity instanceof JetUQueryField)
		{
			return removeQueryField((JetUQueryField) entity);
		}
		return null;
	}

	public JetUUniverse getUniverse()
	{
		return this.unvs;
	}

	public void setUniverse(JetUUniverse unv)
	{
		this.unvs = unv;
	}

	/**
	 * Forces a fresh parse in prepareWhereClauseString and a rebuild in getWhereClauseString.
	 */
	public void setReparse()
	{
		whereClauseCached = false;
		whereParsed = false;
	}

	/**
	 * Clears the merge history, so a query merged before can be merged again.
	 */
	public void clearMergedQueries()
	{
		mergedQueries.removeAllElements();
	}

	/**
	 * Renders the select list: table columns as qualified table name, dot and column name; formula
	 * columns as @ plus the first available of mapping name, super mapping name, formula resource
	 * name and column name; other computed columns as their expression with an AS alias when
	 * named. Names are quoted for the connection when needed.
	 */
	private String buildSelectList()
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		StringBuffer selList = new StringBuffer();
		int size = vSelCols.size();
		PsqlSelColumn psqlCol = null;
		PsqlTable psqlTab = null;
		String mappingName = null;
		int pNamePat = ujdbcConnection == null ? 0
				: ujdbcConnection.getQualifiedNamePattern();
		for (int i = 0; i < size; i++)
		{
			psqlCol = (PsqlSelColumn) vSelCols.elementAt(i);
			psqlTab = psqlCol.getPsqlTable();
			if (selList.length() > 0)
			{
				selList.append(", ");
			}
			if (psqlTab == null)
			{
				// formula column
				if (psqlCol instanceof RptPsqlFormulaColumn)
				{
					mappingName = null;
					if (psqlCol.getMappingName() != null)
					{
						mappingName = psqlCol.getMappingName();
					} else if (psqlCol.getSuperMappingName() != null)
					{
						mappingName = psqlCol.getSuperMappingName();
					} else if (((RptPsqlFormulaColumn) psqlCol)
							.getUFormulaEntity() != null)
					{
						mappingName = ((RptPsqlFormulaColumn) psqlCol)
								.getUFormulaEntity().getResourceName();
					} else
					{
						mappingName = psqlCol.getName();
					}
					if (mappingName != null)
					{
						selList.append("@");
						selList
								.append(DbTools.quotedWhenNeed(mappingName,
										strExtraNameChar, strQuoteChar,
										strExtraKeywords));
					}
				} // end of if(psqlCol instanceof RptPsqlFormulaColumn)
				else if (psqlCol.isCompCol())
				{
					selList.append(psqlCol.getExpressionOfCompCol());
					if (psqlCol.getName() != null
							&& psqlCol.getName().length() != 0)
					{
						selList.append(" AS ");
						selList
								.append(DbTools.quotedWhenNeed(psqlCol
										.getName(), strExtraNameChar,
										strQuoteChar, strExtraKeywords));
					}
				}
			} else
			{
				selList.append(psqlTab.getQaulifiedNameCorr(pNamePat,
						strExtraNameChar, strQuoteChar, strExtraKeywords));
				selList.append(".");
				selList.append(DbTools.quotedWhenNeed(psqlCol.getName(),
						strExtraNameChar, strQuoteChar, strExtraKeywords));
			}
		}
		return selList.toString();
	}

	/**
	 * @return Returns the parseErrors.
	 */
	public String getParseErrors()
	{
		return parseErrors;
	}

	/**
	 * @param table
	 * @return PsqlTable
	 */
	public PsqlTable getTableByUTable(JetUTableView table)
	{
		if (table != null)
		{
			return PsqlTable.getTableByName(vTables, table.getQualifier(),
					table.getOwner(), table.getResourceName(), true);
		}
		return null;
	}

	/**
	 * Returns the stored connection only, without searching the tables as getUJDBCConnection does.
	 */
	public JetUConnection getUConnection()
	{
		return this.ujdbcConnection;
	}

	public void setUConnection(JetUJDBCConnection jcon)
	{
		this.ujdbcConnection = jcon;
	}

	/**
	 * @return Returns the SQL where condition.
	 */
	public String getServerSideCondition()
	{
		// The returned text holds only the SQL part; conditions that must be evaluated locally go
		// to getFormulaSelectionString, which is filled by the same rebuild.
		if (modified || !whereClauseCached)
		{
			getWhereClauseString(false);
		}
		return serverSideWhere;
	}

	
	
	/**
	 * Loads the query from a stored JetRptPsqlQuery, marking it unresolved and remembering the
	 * source; other object types and null are ignored. Children are appended to the existing
	 * vectors, so loading into a non-empty query adds to what is there.
	 */
	public void getFromJetObject(JetObject jobj)
	{
		if (jobj == null)
			return;

		if (jobj instanceof JetRptPsqlQuery)
		{
			resolved = false;

			JetRptPsqlQuery jPsqlQuery = (JetRptPsqlQuery) jobj;
			sourceJetQuery = jPsqlQuery;
			
			ver = jPsqlQuery.ver.get();
			mappingName = jPsqlQuery.mappingName.get();
			bDistinct = jPsqlQuery.bDistinct.get();
			bStateOfUnqualifiedName = jPsqlQuery.bStateOfUnqualifiedName.get();
			bStateOfJoinOnForeignKeys = jPsqlQuery.bStateOfJoinOnForeignKeys
					.get();
			bStateOfJoinOnPrimaryKey = jPsqlQuery.bStateOfJoinOnPrimaryKey
					.get();
			bStateOfJoinOnLikeName = jPsqlQuery.bStateOfJoinOnLikeName.get();
			bStateOfProhibitCartesianProducts = jPsqlQuery.bStateOfProhibitCartesianProducts
					.get();
			bStateOfShowTableNames = jPsqlQuery.bStateOfShowTableNames.get();
			bShowMappingName = jPsqlQuery.bShowMappingName.get();
			connResourceName = jPsqlQuery.connection.get();
			sExtWhere = jPsqlQuery.extWhere.get();
			// Blank where strings become null so the builders treat them as absent; a blank but
			// non-null replaced where clause would otherwise suppress the AND expression, groups,
			// grid and extended where.
			if (sExtWhere != null && sExtWhere.trim().length() == 0)
				sExtWhere = null; // reset it
			sReplWhere = jPsqlQuery.replWhere.get();
			if (sReplWhere != null && sReplWhere.trim().length() == 0)
				sReplWhere = null; // reset it

			JetObject jobjTmp;
			Vector jChildren = jPsqlQuery.getChildren();
			int size = jChildren.size();
			for (int i = 0; i < size; i++)
			{
				jobjTmp = (JetObject) jChildren.elementAt(i);
				if (jobjTmp instanceof JetPsqlTable)
				{
					PsqlTable psqlTable = ((JetPsqlTable) jobjTmp)
							.makePsqlTable(ver);
					vTables.addElement(psqlTable);
				} else if (jobjTmp instanceof JetPsqlSelColumn)
				{
					PsqlSelColumn psqlCol = ((JetPsqlSelColumn) jobjTmp)
							.makePsqlSelColumn(ver);
					vSelCols.addElement(psqlCol);
				} else if (jobjTmp instanceof JetStmtSelCol)
				{
					PsqlSelColumn psqlCol = ((JetStmtSelCol) jobjTmp)
							.makeCompCol();
					vSelCols.addElement(psqlCol);
				} else if (jobjTmp instanceof JetPsqlJoin)
				{
					PsqlJoin psqlJoin = ((JetPsqlJoin) jobjTmp)
							.makePsqlJoin(ver);
					vPsqlJoin.addElement(psqlJoin);
				} else if (jobjTmp instanceof JetPsqlAndCondition)
				{
					// Each AND condition is stored as four consecutive entries, logic, left,
					// operator and right, and sAndExpression is rebuilt from the whole vector
					// after the loop.
					vAndExpression.addElement(((JetPsqlAndCondition) jobjTmp).logic
							.get());
					vAndExpression.addElement(((JetPsqlAndCondition) jobjTmp).left
							.get());
					vAndExpression.addElement(((JetPsqlAndCondition) jobjTmp).operator
							.get());
					vAndExpression.addElement(((JetPsqlAndCondition) jobjTmp).right
							.get());
				} else if (jobjTmp instanceof JetSCGroup)
				{
					// vSCGrps is created only when a group actually exists, so it stays null for
					// queries without groups.
					Vector jVector = ((JetSCGroup) jobjTmp).getGroup();
					if (jVector != null)
					{
						if (vSCGrps == null)
							vSCGrps = new Vector();
						vSCGrps.addElement(jVector);
					}
				}
			}
			sAndExpression = DbTools
					.convertToAndExpressionString(vAndExpression);
		}
	}

	/**
	 * Instance translator for this query's formula values. It works like the static
	 * getSqlStringOfNode, except that constant formulas are evaluated with no parameter values and
	 * parameter references take their value from parameterValues keyed by the JetUParameter,
	 * falling back to the parameter's own value; quoting comes from this query's connection.
	 */
	private String getSqlStringOfNode(JetUFormula curFormula, SqlwNode tree)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		if (curFormula != null && curFormula.isConstant())
		{
			JetRptFormula rptFormula = curFormula.createJetRptFormula();
			try
			{
				JavaFormula javaFormula = unvs.loadJavaFormula();
				javaFormula.params = new Hashtable(2);
 				DbValue dbValue = rptFormula.execConstFML(javaFormula);
				final String strType = DataTypeDef.toString(rptFormula.formulainfo.formulatype
						.getDataType());
				// the type name may be wrapped in single quotes; strip them
				int index1 = strType.startsWith("'") ? 1 : 0;
				int index2 = strType.endsWith("'") ? (strType.length() - 1)
						: strType.length();
				// Example: a type name written as 'string' becomes string, while date without
				// quotes is left as it is.
				final String type = strType.substring(index1, index2);
				String result = getValueOfRptParameter(type, dbValue, unvs,
						ujdbcConnection, false);

				return result;
			} catch (Throwable e)
			{
				if (JDebug.DEBUG)
					JDebug.WARNING(e);
			}
		}

		if (tree == null || unvs == null)
			return null;

		String leftValue = null;
		String rightValue = null;

		JetUParameter param = null;
		// From here curFormula must be non-null; its result type decides whether a plus node means
		// addition or concatenation.
		int resultType = curFormula.formulainfo.formulatype.getDataType();

		JetUDatabase uDb = unvs.getDatabase();
		String strLeft = null;
		String tableName = null;
		String colName = null;
		JetUResourceEntity um = null;

		String strSymbol = "";
		// Operator nodes set strSymbol and break to the shared binary rendering below; value,
		// field and NOT nodes return directly, and any other attribute yields null.
		switch (tree.getAttr())
		{
		case 0: // plus
			strSymbol = " + ";
			if (resultType == 5) // string concatenation
			{
				strSymbol = " || ";
			}
			break;

		case 1: // minus
			strSymbol = " - ";
			break;

		case 2: // multiplication
			strSymbol = " * ";
			break;

		case 3: // division
			strSymbol = " / ";
			break;

		case 8:
			strSymbol = " = ";
			break;
		case 9:
			strSymbol = " <= ";
			break;
		case 10:
			strSymbol = " >= ";
			break;
		case 11:
			strSymbol = " <> ";
			break;
		case 12:
			strSymbol = " AND ";
			break;
		case 13:
			strSymbol = " OR ";
			break;
		case 14: // NOT
			// NOT uses only the right child: a child rendering (T.A = 1) gives ( NOT ((T.A = 1))).
			strLeft = getSqlStringOfNode(curFormula, tree.getRchild());
			if (strLeft != null)
			{
				strLeft = "(" + " NOT " + "(" + strLeft + ")" + ")";
			}
			return strLeft;
		case 6:
			strSymbol = " < ";
			break;
		case 7:
			strSymbol = " > ";
			break;

		case 20: // string value
			return tree.getValue();

		case 21: // field reference
			um = uDb.getResourceByName(tree.getValue());
			if (um != null)
			{
				if (um instanceof JetUFldQueryField)
				{
					JetUFldQueryField qField = (JetUFldQueryField) um;
					tableName = qField.getTable().getTableName();
					colName = qField.getFldName();
				} else if (um instanceof JetUField)
				{
					JetUField uField = (JetUField) um;
					tableName = uField.getTable().getTableName();
					colName = uField.getFldName();
				} else if (um instanceof JetUParameter)
				{
					param = (JetUParameter) um;
					String mappingName = param.getResourceName();
					if (mappingName != null)
					{
						Object value = parameterValues.get(param);
						// use RptParameter's value instead of
						// JetUParameter's value, as the later one may be
						// not available.
						if (value instanceof JetRptParameter)
						{
							return getValueOfRptParameter(
									((JetRptParameter) value).type.get(),
									((JetRptParameter) value).getValue(),
									unvs, ujdbcConnection, false);
						} else
						{
							return getValueOfRptParameter(param.type.get(),
									param.getValue(), unvs, ujdbcConnection,
									false);
						}
					} else
					{
						return (new StringBuffer()).append("@")
								.append(
										DbTools.quotedWhenNeed(mappingName,
												strExtraNameChar, strQuoteChar,
												strExtraKeywords)).toString();
					}
				} else if (um instanceof JetUFormula)
				{
					JetUFormula formula = (JetUFormula) um;

					SqlwNode aNode = null;

					try
					{
						aNode = formula.getSqlWhere();
					} catch (Exception e)
					{
						return null;
					}

					// A referenced formula is translated recursively with its own result type, so
					// nested formulas are expanded inline.
					return getSqlStringOfNode(formula, aNode);
				}
				if (tableName != null && colName != null)
				{
					return DbTools.quotedWhenNeed(tableName, strExtraNameChar,
							strQuoteChar, strExtraKeywords)
							+ "."
							+ DbTools.quotedWhenNeed(colName, strExtraNameChar,
									strQuoteChar, strExtraKeywords);
				}
			}

			return null;

		default:

			return null;
		}

		// Both operands must translate, or the whole expression is null. Example: a plus node over
		// field T.A and value 10 gives (T.A + 10).
		leftValue = getSqlStringOfNode(curFormula, tree.getLchild());
		rightValue = getSqlStringOfNode(curFormula, tree.getRchild());
		if (leftValue == null || rightValue == null)
			return null;
		else
		{
			return "(" + leftValue + strSymbol + rightValue + ")";
		}
	}

	/**
	 * Translates a formula into an SQL expression. Constant formulas are
	 * executed and their value is returned; other formulas are translated
	 * node by node.
	 * 
	 * @param curFormula
	 *            The formula to translate
	 * @param tree
	 *            The SqlWhere tree of the formula
	 * @param formulaParams
	 *            The parameter values used when running the formula.
	 * @param unvs
	 *            The universe
	 * @param ujdbcConnection
	 *            The connection
	 * @return The SQL expression, or null if the formula cannot be translated.
	 */
	public static String getSqlStringOfNode(JetUFormula curFormula,
			SqlwNode tree, Hashtable formulaParams, JetUUniverse unvs,
			JetUJDBCConnection ujdbcConnection)
	{
		String strExtraNameChar = "";
		// Without a connection, quoting uses a double quote as quote character together with the
		// defaults set here.
		String strQuoteChar = "\"";
		String strExtraKeywords = "";

		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		if (curFormula != null && curFormula.isConstant())
		{
			JetRptFormula rptFormula = curFormula.createJetRptFormula();
			try
			{
				JavaFormula javaFormula = unvs.loadJavaFormula();
				// Entries holding a JetRptParameter contribute its value; any other entry
				// contributes its toString text.
				Hashtable matchedParams = new Hashtable(formulaParams.size());

				Enumeration e = formulaParams.keys();
				while (e.hasMoreElements())
				{
					Object obj1 = e.nextElement();
					Object obj2 = formulaParams.get(obj1);
					if (obj2 instanceof JetRptParameter)
					{
						matchedParams.put(obj1, ((JetRptParameter) obj2)
								.getValue());
					} else
					{
						matchedParams.put(obj1, obj2.toString());
					}
				}

				javaFormula.params = matchedParams;
				DbValue dbValue = rptFormula.execConstFML(javaFormula);
				final String strType = DataTypeDef.toString(rptFormula.formulainfo.formulatype
						.getDataType());
				// the type name may be wrapped in single quotes; strip them
				int index1 = strType.startsWith("'") ? 1 : 0;
				int index2 = strType.endsWith("'") ? (strType.length() - 1)
						: strType.length();
				final String type = strType.substring(index1, index2);
				String result = getValueOfRptParameter(type, dbValue, unvs,
						ujdbcConnection, false);

				// Traces the evaluation under the class name, caching the Class object in
				// queryClass on first use.
				JDebug.OUTMSG("Trace info",
						(queryClass != null ? queryClass
								: (queryClass = classForName("jet.universe.psql.RptPsqlQuery")))
								.getName(),
						"JetUFormula:" + curFormula + ",DbValue:"
								+ dbValue + ",type:" + type
								+ ",return value:" + result,
						1);
				return result;
			} catch (Throwable e)
			{
				if (JDebug.DEBUG)
					JDebug.WARNING(e);
			}
		}

		if (tree == null || unvs == null)
			return null;

		String leftValue = null;
		String rightValue = null;

		JetUParameter param = null;
		int resultType = curFormula.formulainfo.formulatype.getDataType();

		JetUDatabase uDb = unvs.getDatabase();
		String strLeft = null;
		String tableName = null;
		String colName = null;
		JetUResourceEntity um = null;

		String strSymbol = "";
		switch (tree.getAttr())
		{
		case 0: // plus
			strSymbol = " + ";
			if (resultType == 5) // string concatenation
			{
				strSymbol = " || ";
			}
			break;

		case 1: // minus
			strSymbol = " - ";
			break;

		case 2: // multiplication
			strSymbol = " * ";
			break;

		case 3: // division
			strSymbol = " / ";
			break;

		case 8:
			strSymbol = " = ";
			break;
		case 9:
			strSymbol = " <= ";
			break;
		case 10:
			strSymbol = " >= ";
			break;
		case 11:
			strSymbol = " <> ";
			break;
		case 12:
			strSymbol = " AND ";
			break;
		case 13:
			strSymbol = " OR ";
			break;
		case 14: // NOT
			strLeft = getSqlStringOfNode(curFormula, tree.getRchild(),
					formulaParams, unvs, ujdbcConnection);
			if (strLeft != null)
			{
				strLeft = "(" + " NOT " + "(" + strLeft + ")" + ")";
			}
			return strLeft;
		case 6:
			strSymbol = " < ";
			break;
		case 7:
			strSymbol = " > ";
			break;

		case 20: // string value
			return tree.getValue();

		case 21: // field reference
			um = uDb.getResourceByName(tree.getValue());
			if (um != null)
			{
				if (um instanceof JetUFldQueryField)
				{
					JetUFldQueryField qField = (JetUFldQueryField) um;
					tableName = qField.getTable().getTableName();
					colName = qField.getFldName();
				} else if (um instanceof JetUField)
				{
					JetUField uField = (JetUField) um;
					tableName = uField.getTable().getTableName();
					colName = uField.getFldName();
				} else if (um instanceof JetUParameter)
				{
					param = (JetUParameter) um;
					String mappingName = param.getResourceName();
					// The parameter is looked up by its upper-cased resource name; only a
					// JetRptParameter value is rendered, and any other value or no value falls
					// through to return null.
					if (mappingName != null && formulaParams != null)
					{
						Object value = formulaParams.get(mappingName
								.toUpperCase());
						// use RptParameter's value instead of JetUParameter's
						// value, as the later one may be not available.
						if (value instanceof JetRptParameter)
						{
							return getValueOfRptParameter(
									((JetRptParameter) value).type.get(),
									((JetRptParameter) value).getValue(),
									unvs, ujdbcConnection, false);
						}
					} else
					{
						return (new StringBuffer()).append("@")
								.append(
										DbTools.quotedWhenNeed(mappingName,
												strExtraNameChar, strQuoteChar,
												strExtraKeywords)).toString();
					}
				} else if (um instanceof JetUFormula)
				{
					JetUFormula formula = (JetUFormula) um;

					SqlwNode aNode = null;

					try
					{
						aNode = formula.getSqlWhere();
					} catch (Exception e)
					{
						return null;
					}
					String sValue = getSqlStringOfNode(formula, aNode,
							formulaParams, unvs, ujdbcConnection);
					return sValue;
				}
				if (tableName != null && colName != null)
				{
					return DbTools.quotedWhenNeed(tableName, strExtraNameChar,
							strQuoteChar, strExtraKeywords)
							+ "."
							+ DbTools.quotedWhenNeed(colName, strExtraNameChar,
									strQuoteChar, strExtraKeywords);
				}
			}

			return null;

		default:
			return null;
		}

		leftValue = getSqlStringOfNode(curFormula, tree.getLchild(),
				formulaParams, unvs, ujdbcConnection);
		rightValue = getSqlStringOfNode(curFormula, tree.getRchild(),
				formulaParams, unvs, ujdbcConnection);
		if (leftValue == null || rightValue == null)
			return null;
		else
		{
			return "(" + leftValue + strSymbol + rightValue + ")";
		}
	}

	/**
	 * A non-null replaced where clause takes over from the AND expression, search groups, grid and
	 * extended where in both parsing and building; as with setExtendedWhere, whereParsed is left
	 * set.
	 */
	public void setReplacedWhere(String where)
	{
		modified = true;
		whereClauseCached = false;
		super.setReplacedWhere(where);
	}

	/**
	 * Removes the selected column whose mapping name equals psqlCol's, which may be a different
	 * object than psqlCol; returns the removed column or null.
	 */
	public PsqlSelColumn removeQueryField(PsqlSelColumn psqlCol)
	{
		PsqlSelColumn ret = null;

		if (psqlCol != null)
		{
			ret = PsqlSelColumn.getSelColByMappingName(vSelCols, psqlCol
					.getMappingName());
			if (ret != null)
			{
				vSelCols.removeElement(ret);
			}
		}

		return ret;
	}

	public PsqlSelColumn removeQueryField(JetUQueryField column)
	{
		if (column == null)
			return null;

		return removeQueryField(column.getPsqlSelColumn());
	}

	/**
	 * Removes the table, every selected column pointing at that exact object, and joins that lost
	 * an end, refreshing the indexes of the remaining joins. Returns false only for null.
	 */
	public boolean removePsqlTable(PsqlTable table)
	{
		if (table == null)
			return false;

		PsqlSelColumn column = null;
		for (int i = vSelCols.size() - 1; i >= 0; i--)
		{
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			if (column.getPsqlTable() == table)
			{
				vSelCols.removeElement(column);
			}
		}
		vTables.removeElement(table);
		removeDanglingJoins();
		return true;
	}

	/**
	 * Resolves the tables of this query against the universe connection and
	 * reloads their columns from the universe fields.
	 * 
	 * @param unvs
	 */
	private void resolveTables(JetUUniverse unvs)
	{
		if (unvs == null)
			return;
		
		Vector vCons = unvs.getDatabase().getConnections();

		if (vCons == null)
			return;
		
		if (vCons.size() <= 0)
			return;

		PsqlTable tab;
		JetUTableView uTableView = null;
		PsqlColumn psqlCol = null;
		// Walks from the last table so removals leave earlier indexes valid;
		// invalidateColumnsOfTable shifts column table indexes to match each removal.
		for (int tableIndex = vTables.size() - 1; tableIndex >= 0; tableIndex--)
		{
			tab = (PsqlTable) vTables.elementAt(tableIndex);

			if (tab == null)
			{
				errors += JResource.getMessage("CAT_PSQL_2",
						new Object[] { String.valueOf(tableIndex),
								this.getMappingName() })
						+ "\n";
				if (!checkId)
				{
					vTables.removeElementAt(tableIndex);
					invalidateColumnsOfTable(tableIndex, null);
				}
				if (JDebug.DEBUG)
				{
					JDebug.WARNING(JResource.getMessage("CAT_PSQL_2",
							new Object[] { String.valueOf(tableIndex),
									this.getMappingName() }));
				}
			} else
			{
				// Tables are looked up on the connection by mapping name, so ujdbcConnection has
				// to be set before this runs, as resolveAll does.
				uTableView = ujdbcConnection
						.GetTableOrViewByResourceName(tab.getMappingName());
				if (uTableView == null)
				{
					errors += JResource.getMessage("CAT_PSQL_3", tab
							.getMappingName())
							+ "\n";
					if (!checkId)
					{
						vTables.removeElementAt(tableIndex);
						invalidateColumnsOfTable(tableIndex, tab
								.getMappingName());
					}
					tab.setNotResolved();
					if (JDebug.DEBUG)
					{
						JDebug.WARNING(JResource.getMessage("CAT_PSQL_3", tab
								.getMappingName()));
					}
				} else
				{
					// A matched table takes its database name, qualifier, owner and connection
					// object from the universe view.
					tab.setName(uTableView.getTableName());
					tab.qualifier = uTableView.getQualifier();
					tab.owner = uTableView.getOwner();
					tab.setShowMappingName(isShowMappingName());
					tab.setDataObj(uTableView.getConnection());
					Vector vFields = uTableView.getFields();
					int fCount = 0;
					JetUField uField = null;
					if (vFields != null)
					{
						fCount = vFields.size();
						// The table's columns are replaced wholesale by the universe fields, so
						// resolveSelectColumns later matches selected columns against this fresh
						// list.
						tab.getColumns().removeAllElements();
						for (int j = 0; j < fCount; j++)
						{
							uField = (JetUField) vFields.elementAt(j);
							psqlCol = new PsqlColumn(uField
									.getFldName(), uField
									.getSqlType(), null,
									uField.getPrecision(), uField
											.getPrecision(), uField.getScale(), 10,
									uField.getNullable(), null);

							// Save field's resource name to its mapping name.
							psqlCol
									.setMappingName(uField.getResourceName());
							psqlCol.setShowMappingName(isShowMappingName());
							tab.addPsqlColumn(psqlCol);
						}
					}
				}
			}
		}
		if (getResolveErrors() != null)
		{
			resolved = false;
		} else
		{
			resolved = true;
		}
	}

	/**
	 * Remove all unreferenced tables.
	 * <p>
	 * A table is referenced if and only if there exists column which belongs to
	 * it in the selected column set.
	 * </p>
	 * 
	 * @return true if there is at lease one table is removed.
	 */
	public boolean removeUnselectedTables()
	{
		int i;
		int j;
		boolean isRemoved = false;
		PsqlTable curTab = null;
		for (i = vTables.size() - 1; i >= 0; i--)
		{
			curTab = (PsqlTable) vTables.elementAt(i);
			for (j = 0; j != vSelCols.size(); j++)
			{
				if (((PsqlSelColumn) vSelCols.elementAt(j))
						.getPsqlTable() == curTab)
				{
					break;
				}
			}
			// j reaches the size only when no selected column points at this table object; unlike
			// removeUnusedTables, tables used only through formulas are removed too.
			if (j == vSelCols.size())
			{
				vTables.removeElement(curTab);
				isRemoved = true;
			}
		}

		if (isRemoved)
			removeDanglingJoins();

		return isRemoved;
	}

	/**
	 * Adds a formula column and what it needs. Tables the formula refers to are added when
	 * missing; referenced universe fields become columns unless a column with the same table.field
	 * name exists; referenced query fields merge their whole query; referenced formulas are added
	 * recursively unless already present. Needs a non-null universe.
	 */
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula formula)
	{
		if (formula == null)
			return null;

		JetUDatabase uDb = unvs.getDatabase();

		// Add needed tables for the formula.
		PsqlTable refPsqlTab = null;
		JetUTableView refTable = null;
		Vector vTabs = RptPsqlTools.getRefTablesOfFormula(unvs, formula);
		int tabCount = vTabs.size();
		for (int i = 0; i < tabCount; i++)
		{
			refTable = (JetUTableView) vTabs.elementAt(i);
			if (refTable == null)
				continue;

			String qualifier = refTable.getQualifier();
			String owner = refTable.getOwner();
			String name = refTable.getTableName();

			if (PsqlTable.getTableByName(vTables, qualifier, owner, name, false) == null)
			{
				refPsqlTab = RptPsqlTools.UTableToPsqlTable(refTable,
						isShowMappingName());
				if (refPsqlTab != null)
					vTables.addElement(refPsqlTab);
			}
		}

		// Add the formula column
		RptPsqlFormulaColumn formulaColumn = new RptPsqlFormulaColumn(
				formula);
		vSelCols.addElement(formulaColumn);

		// Add fields used by the formula into select columns.
		String refResourceName = null;
		PsqlSelColumn refSelCol = null;
		JetUField uField = null;
		Vector vRefResNames = DbTools.concatVectors(formula.getRefDbFld(),
				formula.getRefFormuFld());
		int size = vRefResNames.size();
		JetUResourceEntity refEntity = null;
		for (int i = 0; i < size; i++)
		{
			refResourceName = (String) vRefResNames.elementAt(i);
			if (refResourceName == null)
				continue;
			refEntity = uDb.getResourceByName(refResourceName);
			if (refEntity == null)
				continue;
			else if (refEntity instanceof JetUField)
			{// Field is referenced
				uField = (JetUField) refEntity;
				refSelCol = PsqlSelColumn.getSelColByDBColumnName(vSelCols,
						uField.getTable().getTableName() + "."
								+ uField.getFldName());
				if (refSelCol != null)
					continue;
				else
					addUFieldEntity(uField, uField.getResourceName(), null);
			}
			// Query field is used
			else if (refEntity instanceof JetUQueryField)
			{
				JetUQueryField qRefField = (JetUQueryField) refEntity;
				merge(qRefField.getQuery().getPsqlQuery());
			}
			// Formula is referenced
			else if (refEntity instanceof JetUFormula)
			{
				JetUFormula refFml = (JetUFormula) refEntity;
				if (RptPsqlTools.getPsqlFmlCol(vSelCols, refFml) == null)
					addUFormulaEntity(refFml);
			}
		}

		modified = true;
		return formulaColumn;
	}

	/**
	 * Like addUFmlQueryFieldEntity, merges the owning query and returns null.
	 */
	public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField column,
			String mappingName)
	{
		if (column == null)
			return null;

		merge(column.getQuery().getPsqlQuery());

		return null;
	}

	/**
	 * Renders only resolved SQL-92 outer joins, as ORDERS LEFT JOIN CUSTOMERS ON ORDERS.CID=CUSTOMERS.ID.
	 * Their tables are removed from copy so getNon_JoinedTables does not list them again, and
	 * other joins are left to the where clause. The operator is appended without surrounding
	 * spaces.
	 */
	private String getJoinedTables(Vector copy)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		String result = "";

		Vector vJoins = getPsqlJoinsVector();

		PsqlTable ta1;
		PsqlTable ta2;
		PsqlJoin join;
		int pNamePat = ujdbcConnection == null ? 0
				: ujdbcConnection.getQualifiedNamePattern();

		int size = vJoins.size();
		for (int i = 0; i < size; i++)
		{
			join = (PsqlJoin) vJoins.elementAt(i);
			if (join.isOuterJoin() && join.isSql92())
			{
				ta1 = join.getTableFrom();
				ta2 = join.getTableTo();
				// Joins that are unresolved or miss a table are skipped and their tables stay in
				// copy, so they appear as plain FROM entries.
				if (ta1 == null || ta2 == null || join.isNotResolved())
					continue;

				copy.removeElement(ta1);
				copy.removeElement(ta2);
				// Several outer joins are separated by commas, e.g. A LEFT JOIN B ON ..., C RIGHT
				// JOIN D ON ....
				if (result.length() != 0)
				{
					result = result + ", ";
				}
				result = result
						+ DbTools.getTableRef(ta1, pNamePat,
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);

				if (join.isLeftOuterJoin())
				{
					result = result + " LEFT";
				} else
				{
					result = result + " RIGHT";
				}
				result = result
						+ " JOIN "
						+ DbTools.getTableRef(ta2, pNamePat,
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);

				result = result + " ON ";

				result = result
						+ ta1.getQaulifiedNameCorr(pNamePat,
								strExtraNameChar, strQuoteChar,
								strExtraKeywords)
						+ '.'
						+ DbTools.quotedWhenNeed(join.getColumnFrom()
								.getName(), strExtraNameChar,
								strQuoteChar, strExtraKeywords);
				result = result + join.getOperator();// "=";
				result = result
						+ ta2.getQaulifiedNameCorr(pNamePat,
								strExtraNameChar, strQuoteChar,
								strExtraKeywords)
						+ '.'
						+ DbTools.quotedWhenNeed(join.getColumnTo()
								.getName(), strExtraNameChar,
								strQuoteChar, strExtraKeywords);

			}
		}
		return result;
	}

	/**
	 * Appends one condition part to the where clause. The server side part is
	 * appended to the buffer, while formula conditions that must be evaluated
	 * locally are collected into the formula selection string.
	 */
	private boolean appendConditionPart(StringBuffer appendTo,
			CritNode node, String originalExpr,
			boolean hasAppended, boolean multiline, Hashtable params,
			Vector vars)
	{
		boolean isAppended = false;
		if (originalExpr == null
				|| originalExpr.trim().length() == 0)
			return isAppended;

		String Expr = null;
		String currentFormulaString = null;

		if (node == null)
		{
			// Without parsed parameters the part is rendered by replacing @names; with them,
			// FileQuery substitutes the parameter values.
			if (parameterValues == null || params == null || vars == null)
			{
				Expr = replaceAtNames(originalExpr);
			} else
			{
				Expr = FileQuery.getResolvedStatement(originalExpr,
						parameterValues, params, parseLookup, vars, unvs,
						ujdbcConnection);
			}
		} else
		{
			CritNode servNode = node.getServerNode();
			currentFormulaString = node.getLocalNode()
					.getFormulaString();

			// A non-empty local part is added to formulaSelectionString with &&: existing (A) and
			// new B give (A) && (B).
			if (currentFormulaString.trim().length() > 0)
			{
				if (formulaSelectionString.trim().length() > 0)
				{
					if (multiline)
					{
						formulaSelectionString += "\n";
					}
					formulaSelectionString += " && (" + currentFormulaString
							+ ")";
				} else
					formulaSelectionString = "(" + currentFormulaString + ")";
			}
			Expr = servNode.getConditionString();
		}

		// Returns true only when this part added text; the AND separator is written only when
		// something came before it.
		if (Expr.trim().length() > 0)
		{
			if (hasAppended)
			{
				if (multiline)
				{
					appendTo.append("\n");
				}
				appendTo.append(" AND ");
			}
			isAppended = true;
			appendTo.append("(");
			appendTo.append(Expr);
			appendTo.append(")");
		}

		return isAppended;
	}

	/**
	 * @return Returns the parameterValuePairs.
	 */
	public Hashtable getParameterValuePairs()
	{
		return parameterValues;
	}

	/**
	 * Builds the server-side where text and, as a side effect, formulaSelectionString, then caches
	 * it until modified or the cache flag is cleared. The join condition comes first, then either
	 * the replaced where clause alone or the AND expression, search condition groups, grid
	 * condition and extended where, each parenthesized and joined by AND. Parts with a parse tree
	 * are split into SQL and local formula text; parts without one are resolved as text.
	 * prepareWhereClauseString has to run first, since the trees and the grid text come from it.
	 */
	public String getWhereClauseString(boolean multiline)
	{
		ujdbcConnection = getUJDBCConnection();
		if (ujdbcConnection != null)
		{
			strExtraNameChar = ujdbcConnection.getSupportInfo()
					.getExtraNameChar();
			strQuoteChar = ujdbcConnection.getSupportInfo()
					.getQuoteChar();
			strExtraKeywords = ujdbcConnection.getSupportInfo()
					.getExtraKeywords();
		}
		if (!modified && whereClauseCached)
		{
			return serverSideWhere;
		}

		// Parameter values are written into the parsed mapping names before any node renders its
		// condition string.
		applyParameterValues(); // to set Parameter values

		String Expr = null;
		String currentFormulaString = null;
		StringBuffer whereClause = new StringBuffer();
		boolean isAppended = false;

		// Join
		String rStr = getJoinString(multiline, ujdbcConnection == null ? 0
				: ujdbcConnection.getQualifiedNamePattern(), strExtraNameChar,
				strQuoteChar, strExtraKeywords);
		formulaSelectionString = "";
		serverSideWhere = "";

		if (rStr != null && rStr.trim().length() != 0)
		{
			isAppended = true;
			whereClause.append(rStr);
		}

		// Replaced Where Clause
		if (sReplWhere != null)
		{
			// Use Replaced Where Clause
			if (sReplWhere.trim().length() == 0)
			{
				// REPLACE_WHERE_ONLY
			} else
			{
				if (replWhereNode == null)
				{
					// The replaced where clause is the only non-join part, so its local formula
					// text replaces formulaSelectionString rather than extending it.
					formulaSelectionString = "";
					if (parameterValues == null || replWhereParams == null
							|| replWhereVars == null)
					{
						Expr = replaceAtNames(sReplWhere);
					} else
					{
						Expr = FileQuery.getResolvedStatement(sReplWhere,
								parameterValues, replWhereParams, parseLookup,
								replWhereVars, unvs, ujdbcConnection);
					}
				} else
				{
					CritNode servNode = replWhereNode
							.getServerNode();
					formulaSelectionString = replWhereNode
							.getLocalNode().getFormulaString();
					Expr = servNode.getConditionString();
				}

				if (Expr.trim().length() > 0)
				{
					if (isAppended)
					{
						if (multiline)
						{
							whereClause.append("\n");
						}
						whereClause.append(" AND ");
					}
					isAppended = true;
					whereClause.append("(");
					whereClause.append(Expr);
					whereClause.append(")");
				}
			}

		} else
		// No Replaced Where clause. Using And Expresion instead
		{

			// And Expression
			if (sAndExpression != null && sAndExpression.trim().length() != 0)
			{
				if (andExpressionNode == null)
				{
					if (parameterValues == null || andExpressionParams == null
							|| andExpressionVars == null)
					{
						Expr = replaceAtNames(this.sAndExpression);
					} else
					{
						Expr = FileQuery.getResolvedStatement(sAndExpression,
								parameterValues, andExpressionParams,
								parseLookup, andExpressionVars, unvs,
								ujdbcConnection);
					}
				} else
				{
					CritNode servNode = andExpressionNode
							.getServerNode();
					// The AND expression is the first part that can contribute formula text, so it
					// sets formulaSelectionString instead of appending to it.
					formulaSelectionString = andExpressionNode
							.getLocalNode().getFormulaString();
					if (formulaSelectionString.trim().length() > 0)
					{
						formulaSelectionString = "("
								+ formulaSelectionString + ")";
					}
					Expr = servNode.getConditionString();
				}

				if (Expr.trim().length() > 0)
				{
					if (isAppended)
					{
						if (multiline)
						{
							whereClause.append("\n");
						}
						whereClause.append(" AND ");
					}
					isAppended = true;
					whereClause.append("(");
					whereClause.append(Expr);
					whereClause.append(")");
				}
			}

			// Search Condition Groups
			if (vSCGrps != null)
			{
				String scpStr = getStringOfSearchConditionGroups();
				if (scpStr != null && scpStr.trim().length() != 0)
				{
					if (searchGroupNode == null)
					{
						if (parameterValues == null
								|| searchGroupParams == null
								|| searchGroupVars == null)
						{
							Expr = replaceAtNames(scpStr);
						} else
						{
							Expr = FileQuery.getResolvedStatement(scpStr,
									parameterValues, searchGroupParams,
									parseLookup, searchGroupVars, unvs,
									ujdbcConnection);
						}
					} else
					{
						CritNode servNode = searchGroupNode
								.getServerNode();
						currentFormulaString = searchGroupNode
								.getLocalNode().getFormulaString();

						if (currentFormulaString.trim().length() > 0)
						{
							if (formulaSelectionString.trim().length() > 0)
							{
								if (multiline)
								{
									formulaSelectionString += "\n";
								}
								formulaSelectionString += " && ("
										+ currentFormulaString + ")";
							} else
								formulaSelectionString = "("
										+ currentFormulaString + ")";
						}
						Expr = servNode.getConditionString();
					}

					if (Expr.trim().length() > 0)
					{
						if (isAppended)
						{
							if (multiline)
							{
								whereClause.append("\n");
							}
							whereClause.append(" AND ");
						}
						isAppended = true;
						whereClause.append("(");
						whereClause.append(Expr);
						whereClause.append(")");
					}
				}
			}

			// Grid Condition String
			if (gridCondition != null && gridCondition.trim().length() != 0)
			{
				// Uses the grid text stored by prepareWhereClauseString, not a freshly built one.
				if (gridConditionNode == null)
				{
					if (parameterValues == null || gridConditionParams == null
							|| gridConditionVars == null)
					{
						Expr = replaceAtNames(gridCondition);
					} else
					{
						Expr = FileQuery.getResolvedStatement(gridCondition,
								parameterValues, gridConditionParams,
								parseLookup, gridConditionVars, unvs,
								ujdbcConnection);
					}
				} else
				{
					CritNode servNode = gridConditionNode
							.getServerNode();
					currentFormulaString = gridConditionNode
							.getLocalNode().getFormulaString();

					if (currentFormulaString.trim().length() > 0)
					{
						if (formulaSelectionString.trim().length() > 0)
						{
							if (multiline)
							{
								formulaSelectionString += "\n";
							}
							formulaSelectionString += " && ("
									+ currentFormulaString + ")";
						} else
							formulaSelectionString = "("
									+ currentFormulaString + ")";
					}
					Expr = servNode.getConditionString();
				}

				if (Expr.trim().length() > 0)
				{
					if (isAppended)
					{
						if (multiline)
						{
							whereClause.append("\n");
						}
						whereClause.append(" AND ");
					}
					isAppended = true;
					whereClause.append("(");
					whereClause.append(Expr);
					whereClause.append(")");
				}
			}

			// Extended Where Clause
			if (sExtWhere != null && sExtWhere.trim().length() != 0)
			{
				// The return value is not needed because no part follows the extended where
				// clause.
				appendConditionPart(whereClause, extWhereNode, sExtWhere,
						isAppended, multiline, extWhereParams, extWhereVars);
			}

		} // end of if(sReplWhere)

		serverSideWhere = whereClause.toString();

		whereClauseCached = true;
		return serverSideWhere;
	}

	private String replaceAtNames(String str)
	{
		if (str == null || str.trim().length() == 0)
			return str;
		StringBuffer rStrBuf = new StringBuffer();
		final int READY = 0;
		final int NAME = 1;
		final int NAME_IN_QUOTE = 2;

		char argChar = '\0';
		int iState = READY;
		StringBuffer nameBuf = new StringBuffer();

		int size = str.length();
		for (int i = 0; i < size; i++)
		{
			argChar = str.charAt(i);
			switch (iState)
			{
			case READY:
				if (argChar == '@')
				{
					iState = NAME;
					nameBuf.setLength(0);
				} else
				{
					rStrBuf.append(argChar);
				}
				break;
			case NAME:
				if (argChar == '"')
				{
					iState = NAME_IN_QUOTE;
					nameBuf.append(argChar);
				} else if (Character.isLetterOrDigit(argChar)
						|| argChar == '_')
				{
					nameBuf.append(argChar);
				} else
				{
					iState = READY;
					rStrBuf.append(getRealName(nameBuf.toString()));
					// Steps back so the character that ended the name is handled again in READY
					// state; an @ right after a name therefore starts a new name.
					i--;
				}
				break;
			case NAME_IN_QUOTE:
				nameBuf.append(argChar);
				if (argChar == '"')
				{
					iState = READY;
					rStrBuf.append(getRealName(nameBuf.toString()));
				}
				break;

			default:
				break;
			}
		}
		// A name running to the end of the text, or an unclosed quoted name, is still converted.
		if (iState != READY)
		{
			rStrBuf.append(getRealName(nameBuf.toString()));
		}
		return rStrBuf.toString();
	}

	/**
	 * With isReferencedTables true, returns the tables that no selected column uses, directly or
	 * through the tables a formula refers to; with false, returns the used tables in order of
	 * first use. Needs a universe when computed columns are present.
	 */
	private Vector collectTablesByColumns(boolean isReferencedTables)
	{
		PsqlTable curTable = null;
		Vector unRefTables = new Vector();
		Vector refTables = (Vector) vTables.clone();
		int i;
		int size = vSelCols.size();
		PsqlSelColumn curCol = null;

		for (i = 0; i < size; i++)
		{ // figure out whether some tables are not referenced
			curCol = (PsqlSelColumn) vSelCols.elementAt(i);
			if (curCol == null)
				continue;
			if (curCol.isCompCol())
			{
				// Computed columns without a matching universe formula contribute no tables.
				JetUFormula formula = unvs.getDatabase().getFormulaByResourceName(curCol.getName());
				if (formula == null)
					continue;
				Vector vRefTabs = RptPsqlTools.getRefTablesOfFormula(unvs,
						formula);
				int count = vRefTabs.size();
				for (int j = 0; j < count; j++)
				{
					PsqlTable psqlTab = getTableByUTable((JetUTableView) vRefTabs
							.elementAt(j));

					if (psqlTab != null && refTables.contains(psqlTab))
					{
						refTables.removeElement(psqlTab);
						if (!isReferencedTables)
						{
							unRefTables.addElement(psqlTab);
						}
					}
				}
			} else
			{
				curTable = curCol.getPsqlTable();
				if (curTable != null && refTables.contains(curTable))
				{
					refTables.removeElement(curTable);
					if (!isReferencedTables)
					{
						unRefTables.addElement(curTable);
					}
				}
			}
		}

		if (isReferencedTables)
			return refTables;
		else
			return unRefTables;
	}

	public String getRawQueryString(boolean multiline)
	{
		String select = "SELECT ";
		Vector copyTables = (Vector) this.vTables.clone();
		StringBuffer sb = new StringBuffer("SELECT ");
		if (this.isDistinct())
			sb.append("DISTINCT ");
		// getJoinedTables runs first because it removes the outer-joined tables from copyTables
		// before the plain list is built.
		String tStr = this.getJoinedTables(copyTables);
		String tStr2 = this.getNon_JoinedTables(copyTables);
		sb.append(this.buildSelectList());
		if (multiline)
			sb.append("\n");
		else
			sb.append(" ");
		sb.append("FROM ");
		sb.append(tStr2);
		if (tStr.length() > 0)
		{
			if (tStr2.length() > 0)
			{
				sb.append(",");
			}
			sb.append(tStr);
		}
		
		String where = getRawWhereClauseString(multiline);
		if (where.length() > 0)
		{
			if (multiline)
				sb.append("\n");
			else
				sb.append(" ");
			sb.append("WHERE ");
			sb.append(where);
		}
		select = sb.toString();
		return select;
	}

	/**
	 * Stores the SQL text of a parameter value on a parsed condition object. A MappingName takes
	 * the JetRptParameter value when one is given and the JetUParameter's own value otherwise,
	 * left unquoted when it is an SQL parameter, and is marked non-local once a value exists. A
	 * ValueExpressionPrimary is updated only from a JetRptParameter.
	 */
	private void setParameterValue(Object mapNameObj, Object paramObj,
			JetUParameter param)
	{
		if (mapNameObj == null)
			return;

		if (mapNameObj instanceof MappingName)
		{
			if (paramObj != null && paramObj instanceof JetRptParameter)
			{
				((MappingName) mapNameObj).paramVal = getValueOfRptParameter(
						((JetRptParameter) paramObj).type.get(),
						((JetRptParameter) paramObj).getValue(), unvs,
						ujdbcConnection,
						((MappingName) mapNameObj).isSqlParam);
				if (((MappingName) mapNameObj).paramVal != null)
				{
					((MappingName) mapNameObj).localId = false;
				}
			} else
			{
				((MappingName) mapNameObj).paramVal = getValueOfRptParameter(
						param.type.get(), param.getValue(), unvs,
						ujdbcConnection,
						((MappingName) mapNameObj).isSqlParam);
				if (((MappingName) mapNameObj).paramVal != null)
				{
					((MappingName) mapNameObj).localId = false;
				}

			}
		} else if (mapNameObj instanceof ValueExpressionPrimary)
		{
			if (paramObj != null && paramObj instanceof JetRptParameter)
			{
				((ValueExpressionPrimary) mapNameObj).paramValue = getValueOfRptParameter(
						((JetRptParameter) paramObj).type.get(),
						((JetRptParameter) paramObj).getValue(), unvs,
						ujdbcConnection, false);
			}
		}
	}

	/**
	 * Re-links formula columns to their universe formulas by name; a missing formula adds an error
	 * and, outside a check, removes the column.
	 */
	private void resolveFormulaColumns()
	{
		int i;
		PsqlSelColumn curSelCol = null;
		JetUFormula formula = null;
		JetUDatabase uDb = null;// get Database from Universe
		for (i = vSelCols.size() - 1; i >= 0; i--)
		{
			curSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
			if (curSelCol == null)
				continue;

			if (curSelCol.isCompCol()
					&& curSelCol instanceof RptPsqlFormulaColumn)
			{
				uDb = unvs.getDatabase(); // get Database from
											// Universe

				formula = uDb.getFormulaByResourceName(curSelCol.getName());
				if (formula == null)
				{
					errors += JResource.getMessage("CAT_PSQL_4", curSelCol
							.getName())
							+ "\n";
					if (!checkId)
						vSelCols.removeElementAt(i);
					curSelCol.setNotResolved();
				} else
				{
					((RptPsqlFormulaColumn) curSelCol)
							.setUFormulaEntity(formula);
				}
			}
		}
		if (getResolveErrors() != null)
		{
			resolved = false;
		} else
		{
			resolved = true;
		}
	}

	/*
	 * Invalidates(removes or sets errors) columns that refer to table that has
	 * an index.
	 */
	private void invalidateColumnsOfTable(int i, String name)
	{
		PsqlSelColumn column = null;
		for (int j = vSelCols.size() - 1; j >= 0; j--)
		{
			column = (PsqlSelColumn) vSelCols.elementAt(j);
			if (column == null)
				continue;

			if (column.tableIndex > i)
			{
				column.tableIndex--;
			} else if (column.tableIndex == i)
			{
				errors += JResource.getMessage("CAT_PSQL_5", new Object[] {
						name, column.getMappingName() })
						+ "\n";
				if (!checkId)
					vSelCols.removeElementAt(j);
				column.setNotResolved();
			}
		}
	}

		
	public String getConnectionName()
	{
		return connResourceName;
	}
}
