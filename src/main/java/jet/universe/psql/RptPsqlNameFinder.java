package jet.universe.psql;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.SqlTools;

/**
 * Resolve variable field identifier to a valid sql syntax.
 * Given a MappingName, this class returns a formated String.
 */

public class RptPsqlNameFinder implements NameFinder{

	/**
	 * Must be non-null; every method dereferences it.
	 */
	public RptPsqlQuery qry = null;

	/**
	 * For field mapping names it returns either the column expression associated with the field
	 * (for computed columns) or the qualified name of the field. Other mapping names are returned
	 * unchanged.
	 */
	public String getFieldName(MappingName mappingName) {

		String qChar = "";
		String qStr = "\"";
		String reservedWords = "";
		// Without a connection, names are quoted with a double quote and no extra name characters
		// or keywords apply.
		JetUJDBCConnection jdbcConn = qry.getUJDBCConnection();
		if(jdbcConn !=null){
			JetUJdbcSupportInfo supportInfo=jdbcConn.getSupportInfo();
			qChar =supportInfo.getExtraNameChar();
			qStr = supportInfo.getQuoteChar();
			reservedWords = supportInfo.getExtraKeywords();
		}

		String fieldName = mappingName.name;
		int qlfOpt;

		// Only type 0 (field or order) names are rewritten; any other type returns the raw name.
		switch (mappingName.type) {
			case 0 :
				//returns order or field
				if (mappingName.obj != null) {
					// Without a connection, names are unqualified.
					qlfOpt = jdbcConn == null ? JetUJDBCConnection.PATTERN_1PART_NAME : jdbcConn.getQualifiedNamePattern();

					if (mappingName.obj instanceof JetUField) {
						JetUField field = (JetUField) mappingName.obj;
						JetUTableView tableView = field.getTable();
						if (tableView != null) {
							fieldName = PsqlTable.getQaulifiedName(qlfOpt, tableView.getQualifier(), tableView.getOwner(),
								tableView.getTableName(), qChar, qStr, reservedWords) + "." +
								DbTools.quotedWhenNeed(field.getFldName(), qChar, qStr, reservedWords);
						}
						else {
							fieldName = DbTools.quotedWhenNeed(field.getFldName(), qChar, qStr, reservedWords);
						}
					}
					else if (mappingName.obj instanceof JetUFldQueryField) {
						JetUFldQueryField field = (JetUFldQueryField) mappingName.obj;
						PsqlSelColumn psqlSelColumn = field.getPsqlSelColumn();

						if (psqlSelColumn != null) {

							if (psqlSelColumn.isCompCol()) {
								//in order to keep the same expression for all the fields that use
								//the same aggregate function in the select list, the expression
								//of computed columns need to be used
								fieldName = psqlSelColumn.getExpressionOfCompCol();
							}			
							else {

								PsqlTable psqlTable = psqlSelColumn.getPsqlTable();

								if (psqlTable != null)
									fieldName = psqlTable.getQaulifiedNameCorr(qlfOpt, qChar, qStr, reservedWords) + "."
										+ DbTools.quotedWhenNeed(field.getFldName(), qChar, qStr, reservedWords);
								else
									fieldName = DbTools.quotedWhenNeed(field.getTable().getTableName(), qChar, qStr, reservedWords)
										+ "."
										+ DbTools.quotedWhenNeed(field.getFldName(), qChar, qStr, reservedWords);
							}

						}
						else
							fieldName = DbTools.quotedWhenNeed(field.getTable().getTableName(), qChar, qStr, reservedWords)
								+ "." + DbTools.quotedWhenNeed(field.getFldName(), qChar, qStr, reservedWords);
					}
				}
				break;

			default :
				break;
		}

		return fieldName;
	}

	public RptPsqlNameFinder(RptPsqlQuery newQry) {
		qry = newQry;
	}

	/**
	 * @see NameFinder#getParameterValue(String)
	 */
	public String getParameterValue(String p_strParamResName) {

		String resName;
		resName = p_strParamResName;

		// Returns null when no parameter has this resource name.
		JetUParameter param = qry.getUniverse().getDatabase().getParameterByResourceName(resName);
		if (param != null) {
			return RptPsqlTools.getDefaultValueOfUParameter(param);
		}

		return null;
	}

	/**
	 * Recognize the type of the MappingName.
	 * @return false if not in the universe
	 */
	public boolean isLocalName(MappingName mappingName) {
		// Lookup order is formula, then parameter, then field or order. Matches are recorded in
		// the query's maps with "" as a placeholder value. Returns getLocalId for formulas, true
		// for JetUFmlQueryField, and false otherwise.
		JetUDatabase db = qry.getUniverse().getDatabase();
		JetUDBTreeNode dbConnection = qry.getUJDBCConnection();

		if (mappingName instanceof ColumnReference) {

			String name;
			String tab;
			ColumnReference colRef = (ColumnReference) mappingName;
			name = SqlTools.removeQuotes(colRef.col);

			//check if a formula
			colRef.obj = db.getFormulaByResourceName(name);

			// A table-qualified reference is never taken as a formula or parameter.
			if (colRef.obj != null && colRef.tab == null) {
				colRef.type = 1;
				colRef.name = name;
				qry.getFormulaValuePairs().put(colRef.obj, "");
				qry.getMappingNameFormulaPairs().put(mappingName, colRef.obj);
				return qry.getLocalId((JetUFormula) colRef.obj);
			}

			//check if a parameter
			JetUParameter param = db.getParameterByResourceName(name);
			if (param != null && colRef.tab == null) {
				colRef.obj = param;
				colRef.type = 2;
				colRef.name = name;

				colRef.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);

				qry.getParameterValuePairs().put(param, "");
				qry.getParameterObjectPairs().put(colRef, param);
				return false;
			}

			// tab stays null for an unqualified reference; it is only read in the branch below.
			tab = SqlTools.removeQuotes(colRef.tab);

			//field
			JetUDBTreeNode field = null;
			//the table or view
			JetUTableView table = null;

			if (colRef.tab != null) {
				//the table name is know
				String realTabName = tab;
				table = dbConnection == null ? null : db.GetTableOrViewByRealName(dbConnection.getResourceName(), realTabName);
			}
			else {
				//try to know if this an order
				JetUResourceEntity order = db.getResourceByName(name);
				if (order != null && (order instanceof JetUField || order instanceof JetUFldQueryField)) {
					mappingName.obj = order;
					colRef.name = name;
					return false;
				}

				//otherwise search the first table of the query for a field with that name
				PsqlTable psqlTab = (PsqlTable) qry.getPsqlTablesVector().elementAt(0);
				String realTabName = psqlTab.getName();
				table = dbConnection == null ? null : db.GetTableOrViewByRealName(dbConnection.getResourceName(), realTabName);

			}

			// With an unknown table or field, the unquoted name is kept and obj ends up null.
			if (table == null) {
				colRef.name = name;
			}
			else {
				field = table.getFieldByFieldName(name);
				if (field != null)
					colRef.name = field.getResourceName();
				else
					colRef.name = name;
			}

			mappingName.obj = field;
			return false;
		}
		//the mapping name is just the name
		String name = SqlTools.removeQuotes(mappingName.name);

		//check if a formula
		mappingName.obj = db.getFormulaByResourceName(name);

		if (mappingName.obj != null) {
			mappingName.type = 1;
			qry.getFormulaValuePairs().put(mappingName.obj, "");
			qry.getMappingNameFormulaPairs().put(mappingName, mappingName.obj);
			return qry.getLocalId((JetUFormula) mappingName.obj);
		}

		//check if a parameter
		JetUParameter param = db.getParameterByResourceName(name);
		if (param != null) {
			mappingName.type = 2;
			mappingName.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
			mappingName.obj = param;
			qry.getParameterValuePairs().put(param, "");
			qry.getParameterObjectPairs().put(mappingName, param);
			return false;
		}

		//check if a resource entity
		JetUResourceEntity order = db.getResourceByName(name);
		// obj is set for any entity found, but only field, order and formula-query-field entities
		// change type.
		mappingName.obj = order;

		if (order != null) {
			if (order instanceof JetUField || order instanceof JetUFldQueryField) {
				mappingName.type = 0;
				return false;
			}
			if (order instanceof JetUFmlQueryField) {
				mappingName.type = 1;
				return true;
			}
		}

		return false;
	}

}
