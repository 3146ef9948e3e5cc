/*
 * Binds a report to a named query in a universe and gathers the columns the report uses from it.
 * addMappngFldsToDS walks the whole report tree and collects each referenced column name,
 * upper-cased, into mappingFlds with a reference count. On the way it rejects a DB field that
 * resolves to a parameter and a parameter field that resolves to a formula. prepareParameter runs
 * that walk, checks the fields against the query, and builds a query engine to return its
 * parameter table. Formulas and parameters are then fetched by upper-cased name from the buffers.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptDataSource extends JetRptObject {

	public JetString uQueryName = new JetString(this, "QueryName");

	public JetCommand uQueryEditor = new JetCommand(this, "QueryEditor");

	/**
	 * A command id shared by every data source, allocated once when the class loads.
	 */
	public static int EDIT_QUERY = JetCommand.allocCommand();

	protected Vector datasourceListeners = new Vector();

	protected JetUUniverse curUniverse = null;

	protected UQueryEngine engine = null;

	protected Vector tabFldsBuff = null;

	protected HashVector frmlsBuff = null;

	protected Hashtable paramsBuff = null;

	protected DataBuffer dataBuffer = null;

	protected GroupModel reportModel = null;

	protected LeafGroupList groupable = null;

	/**
	 * Each name kept here also has a count in mappingFldCounts; countMappingFld and
	 * removeMappingFld keep the two in step.
	 */
	private Vector mappingFlds = new java.util.Vector();

	private Vector subLink = null;

	private int status = 0;

	protected Hashtable usedColDescs = new Hashtable();

	private Hashtable mappingFldCounts = new Hashtable();

	private Hashtable formulaToSection = new Hashtable();

	private int versionNo = 0;

	Hashtable paramFile;

	private boolean prepared = false;

	private Vector groupParams;

	private Vector pendingGroups = new Vector(3);

	/**
	 * The first sighting of a name adds it with count 1, and each later sighting adds one; for
	 * example, a column referenced three times ends with count 3. Callers pass names already
	 * upper-cased.
	 */
	private void countMappingFld(String fld) {
		String mFld = fld;
		if (mappingFlds.contains(mFld)) {
			int oldCount = ((Integer) mappingFldCounts.get(mFld)).intValue();
			Integer newC = new Integer(oldCount + 1);
			mappingFldCounts.put(mFld, newC);
			return;
		} else {
			this.hasNonParameterField(mappingFlds);
			mappingFlds.addElement(mFld);
			this.hasNonParameterField(mappingFlds);
			mappingFldCounts.put(mFld, new Integer(1));
			return;
		}
	}

	/**
	 * Clears the field list, the counts and the formula-to-section map before the walk, so
	 * repeated calls recount from zero rather than adding to earlier counts.
	 */
	public void addMappngFldsToDS() throws UserException {
		// clear all
		pendingGroups.removeAllElements();

		if (groupParams == null)
			groupParams = new Vector(3);

		// Assumes the root of this object's tree is a report panel.
		JetRptReportPanel report = (JetRptReportPanel) JetObject.getRoot(this);
		this.mappingFlds.removeAllElements();
		mappingFldCounts.clear();
		formulaToSection.clear();
		TreeIterater iter = new TreeIterater(report, false);
		JetObject obj;
		while ((obj = (JetObject) iter.next()) != null) {
			Hashtable props = obj.getProperties();
			Enumeration enum1 = props.keys();
			while (enum1.hasMoreElements()) {
				JetProperty pro = (JetProperty) props.get(enum1.nextElement());
				// A property that another object changes counts the name of that object and skips
				// the column checks below.
				if (pro.isChangeByOther()) {
					countMappingFld(((String) pro.getChangeByObject())
							.toUpperCase());
					continue;
				}
				if (pro instanceof JetColumnable) {

					if (pro instanceof JetColumnName) {
						JetColumnName propName = (JetColumnName) pro;

						String colName = propName.toString();
						// An empty or null column name is not counted.
						if (colName != null && colName.length() != 0) {
							countMappingFld(colName.toUpperCase());
						}
					} else if (pro instanceof JetVector) {
						// Every element of a vector property is counted, using its toString form
						// upper-cased.
						Vector sumNames = ((JetVector) pro).get();
						for (int i = 0; i < sumNames.size(); i++) {
							final String u = sumNames.elementAt(i).toString()
									.toUpperCase();
							countMappingFld(u);
						}
					}

				}
			}

			// Throwing here ends the walk part way through, leaving mappingFlds with only the
			// names gathered so far.
			if (obj instanceof JetRptDBField) { // a DB field must not map to a
												// parameter

				JetUDBTreeNode pro = this.curUniverse.getResourceByName(
						uQueryName.get(), ((JetRptDBField) obj).columnName
								.get());

				if (pro instanceof JetUParameter) {
					throw new UserException(JResource.getMessage(
							"ENG_OBJ_MISMATCH", pro.getResourceName()));
				}
			} else if (obj instanceof JetRptParameterField) {
				JetUDBTreeNode pro = this.curUniverse.getResourceByName(
						uQueryName.get(), ((JetRptParameterField) obj).param
								.get());

				if (pro instanceof JetUFormula) {
					throw new UserException(JResource.getMessage(
							"ENG_OBJ_MISMATCH", pro.getResourceName()));
				}
			}
		}
	}

	/**
	 * Returns 0 while the formula buffer has not been built.
	 */
	public int getFomulaCount() {
		return frmlsBuff != null ? frmlsBuff.size() : 0;
	}

	public GroupModel getReportModel() {
		return this.reportModel;
	}

	public String getUniversePath() {
		return curUniverse.getFilePath();
	}

	public JetRptDataSource() {
		this(null);
	}

	/**
	 * A null universe falls back to the current global universe.
	 */
	public JetRptDataSource(JetUUniverse aUni) {
		if (aUni != null)
			this.curUniverse = aUni;
		else
			this.curUniverse = JetUUniverse.GetCurrentUniverse();

		uQueryName.setEditFlag(2);
		uQueryName.setEditorType(JetProperty.QUERY_EDITOR);
		uQueryName.setCanChangeByOthers(false);
		this.addPropertyToGroup("QueryName", "Others");

		uQueryEditor.set(EDIT_QUERY);
		this.addPropertyToGroup("QueryEditor", "Others");
	}

	/**
	 * Recounts the mapping fields first, then returns null when the universe has no queriable with
	 * the current query name.
	 */
	public Vector getAllColumnsInCurQry() throws CannotFindQuery,
			UserException, InvalidEntityException {
		addMappngFldsToDS();
		JetUQueriable query = this.curUniverse
				.getQueriableByResourceName(uQueryName.get());
		if (query == null)
			return null;
		return query.getFields();
	}

	public Vector getSummariesInCurQuery() {
		return this.curUniverse.getDatabase().getAllSumsValidToQuery(
				uQueryName.get());
	}

	public String getInstancePrefix() {
		return "DataSource";
	}

	/**
	 * Lookup ignores case because keys are upper-cased; it returns null while the buffer is unset.
	 */
	public JetRptFormula getFormula(String name) {
		JetRptFormula aFrm = null;
		if (frmlsBuff != null) {
			aFrm = (JetRptFormula) frmlsBuff.get(name.toUpperCase());
		}
		return aFrm;
	}

	/**
	 * An empty groupParams is turned into null before the engine sees it. A UserException from
	 * prepareDataSource propagates, but any exception inside the try, or having no mapping fields,
	 * makes the result null.
	 */
	public Hashtable prepareParameter() throws UserException {
		groupParams = new Vector(3);

		this.prepareDataSource();

		if (groupParams.size() == 0)
			groupParams = null;
		try {
			this.reportValidationCheck();
			if (this.mappingFlds.size() == 0)
				return null;
			UQueryEngine engine = UQueryEngine.createEngine(this.curUniverse,
					this.uQueryName.get(), this.mappingFlds, groupParams,
					this.subLink, false);
			engine.initialize();
			return engine.getParamsBuff();
		} catch (Exception ex) {
			return null;
		}
	}

	public Vector getTabFldsBuff() {
		return this.tabFldsBuff;
	}

	public boolean canBeBrowse() {
		return true;
	}

	public Vector getMappingFlds() {
		return this.mappingFlds;
	}

	public int getParameterCount() {
		return this.paramsBuff != null ? paramsBuff.size() : 0;
	}

	public void setParameterFile(Hashtable t) {
		this.paramFile = t;
	}

	public String getPrefix() {
		return JResource.getLabel("DataSource");
	}

	public HashVector getFomulas() {
		return this.frmlsBuff;
	}

	public DbColDesc getSQLType(String tab) {
		return this.curUniverse.getSQLType(this.uQueryName.get(), tab);
	}

	public JetUUniverse getUniverse() {
		return this.curUniverse;
	}

	public void reportValidationCheck() throws CannotFindQuery,
			InvalidEntityException, MappingFldInvalidToQuery {
		// A missing or empty query name throws CannotFindQuery; otherwise the universe checks
		// every mapping field against the query.
		String currentQuery = uQueryName.get();
		if (currentQuery == null || currentQuery.equals(""))
			throw new CannotFindQuery("");
		else
			curUniverse.checkIfMappingFldsValidToQuery(currentQuery,
					this.mappingFlds);
	}

	public void setUniverse(JetUUniverse universe) {
		curUniverse = universe;
	}

	public JetRptParameter getParameter(String name) {
		if (this.paramsBuff != null)
			return (JetRptParameter) paramsBuff.get(name.toUpperCase());
		else
			return null;
	}

	public Hashtable getParameters() {
		return paramsBuff;
	}

	/**
	 * Returns true as soon as one field does not resolve to a parameter, and false for an empty
	 * vector or one made only of parameters.
	 */
	private boolean hasNonParameterField(Vector fields) {
		int length = fields.size();
		boolean result = false;
		for (int i = 0; i < length; i++) {
			JetUDBTreeNode node = this.curUniverse.getResourceByName(
					uQueryName.get(), (String) fields.elementAt(i));
			if (!(node instanceof JetUParameter)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public Vector getAllFomulasInCurQuery() {
		return this.curUniverse.getDatabase().getAllFomulasValidToQuery(
				this.uQueryName.get());
	}

	public void prepareDataSource() throws UserException {
		addMappngFldsToDS();
	}

	/**
	 * Decrements the name's count and removes it only when the count reaches zero; for example, a
	 * count of 2 becomes 1 and stays, while 1 becomes 0 and is removed. Unknown names are ignored.
	 */
	public void removeMappingFld(String fld) {
		String mFld = fld.toUpperCase();
		if (!mappingFlds.contains(mFld))
			return;

		int oldCount = ((Integer) mappingFldCounts.get(mFld)).intValue();
		oldCount--;
		Integer newC = new Integer(oldCount);

		if (oldCount == 0) {
			this.mappingFlds.removeElement(mFld);
			mappingFldCounts.remove(mFld);
		} else
			mappingFldCounts.put(mFld, newC);
	}
}
