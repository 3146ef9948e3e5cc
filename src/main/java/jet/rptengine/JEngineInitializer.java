/*
 * Prepares a report run by walking the report panel's object tree to gather the column names it
 * maps, its group and sort entries and the sections that hold formulas, then builds a universe
 * query engine over those columns. preinitEngine drives this: on its first successful call it
 * reads panel settings, collects fields, checks them against the named query and loads the Java
 * formula, and on every call with mapped fields it rebuilds the engine and takes the engine's
 * parameter buffer. The where portion and driver must be set before preinitEngine to reach the
 * engine. The initParams methods then fill values into the buffered parameters, and the run hooks
 * execute URLs stored on the panel.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptParameter;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.LoadUserDataSourceException;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.JURL;
import jet.util.TreeIterater;

import timer.Clocker;

public class JEngineInitializer implements EngineInitializer {
	protected JetRptReportPanel reportPanel;
	protected JetUUniverse universe;
	protected String uQueryName;

	protected String driverUrl = null;
	protected String whereName = null;
	protected String whereString = null;
	protected UQueryEngine engine = null;
	protected JRExternalQueryRunner jreqRunner = null;

	/**
	 * Names from group-by and report-level sort-by entries that resolve to universe parameters;
	 * set to null when none are found and passed in that form to the engine.
	 */
	protected Vector groupParams = null;
	protected Vector sortParams = null;
	/**
	 * Distinct column names referenced by panel properties, in order of first appearance; if it is
	 * empty, preinitEngine builds no engine.
	 */
	protected Vector mappingFlds = new Vector();
	protected Vector subLink = null;
	/**
	 * Maps a formula or sort name to the section it sits in; a later entry for the same name
	 * replaces the earlier one.
	 */
	protected Hashtable formulaToSection = new Hashtable();

	/**
	 * Set only after preinitEngine finishes without error, so a failed call collects the fields
	 * again next time.
	 */
	protected boolean bInitialized = false;
	/**
	 * Parameter buffer taken from the engine; getParameter looks entries up by upper-cased name.
	 */
	protected Hashtable paramsBuff = null;
	protected Hashtable paramDescs = null;
	/**
	 * Group-by names of group panels that do not resolve to universe parameters.
	 */
	private Vector groupBys = new Vector(3);

	protected JavaFormula javaFormula = null;

	public boolean bCompressNoRecord;
	public String norRecordTip;

	/**
	 * Leaves the panel and universe null for subclasses to set.
	 */
	protected JEngineInitializer() {
	}

	public JEngineInitializer(JetUUniverse universe, JetRptReportPanel panel) {
		this.reportPanel = panel;
		this.universe = universe;
	}

	/**
	 * 提取参数描述数组。
	 * 
	 * @return Hashtable 参数描述数据。
	 */
	public Hashtable getParamDescs() {
		return this.paramDescs;
	}

	/**
	 * 准备初始化引擎。主要是准备填充where portion带替换的参数值，以及一些其他参数。
	 * 
	 * @return boolean 表示是否需要等待参数初始化。
	 * @throws EngingPreinitException
	 */
	public boolean preinitEngine() throws EngingPreinitException {

		// The elapsed time is reported through clocker.output at the end of the method.
		Clocker clocker = new Clocker();
		clocker.reset();

		boolean bRet = false;
		try {
			// Panel settings, field collection, validation and formula loading run once; later
			// calls reuse the collected fields and only rebuild the engine.
			if (!bInitialized) {
				bCompressNoRecord = this.reportPanel.compressIfNoRecord.get();
				norRecordTip = this.reportPanel.noRecordTip.get();
				javaFormula = null;
				uQueryName = this.reportPanel.getDataSource().uQueryName.get();

				// 首先初始化所有必须绑定的变量：
				groupParams = new java.util.Vector(3);
				sortParams = new java.util.Vector(3);

				collectPanelFields();

				// Empty vectors become null before the engine is created from them.
				if (groupParams.size() == 0)
					groupParams = null;
				if (sortParams.size() == 0)
					sortParams = null;

				javaFormula = this.universe.loadJavaFormula();
				reportValidationCheck();
			}
			// With no mapped columns, no engine is built, paramsBuff keeps its previous value and
			// false is returned.
			if (mappingFlds.size() != 0) {
				initUDBEngine();
				paramsBuff = engine.getParamsBuff();
				bRet = paramsBuff.size() != 0;
				if (bRet) {
					paramDescs = new Hashtable(paramsBuff.size());
					for (Enumeration e = paramsBuff.keys(); e
							.hasMoreElements();) {
						Object key = e.nextElement();
						JetRptParameter p = (JetRptParameter) paramsBuff
								.get(key);
						try {
							// An invalid default value is ignored here so that every parameter
							// still gets a description in paramDescs.
							p.initParam(Locale.US);
						} catch (InvalidParameterException ipe) {
						}
						paramDescs.put(key, p.getParamDesc());
					}
				}
			}
		} catch (Throwable ex) {
			// Every failure, including checked exceptions passed through rethrow, is logged and
			// wrapped; bInitialized then stays false.
			JDebug.WARNING(ex);
			throw new EngingPreinitException(ex);
		}

		bInitialized = true;
		// Clearing the URL makes an initDriver call apply to this run only; the next engine uses
		// the panel's dataDriver unless initDriver is called again.
		driverUrl = null;

		clocker.output("Prepare Initializing Engine");
		return bRet;
	}

	/**
	 * Before preinitEngine sets uQueryName, the query name is null. Database fields and formula
	 * query fields are always listed; plain formulas only when canSummary allows.
	 */
	public Vector getAvlGroupFields() {
		Vector ret = new Vector();
		Vector dbfields = this.universe
				.getAvailableResourceEntitys(this.uQueryName);
		int size = dbfields.size();
		for (int i = 0; i < size; i++) {
			JetUResourceEntity urc = (JetUResourceEntity) dbfields.elementAt(i);
			if (urc instanceof JetUDBField) {
				ret.addElement(urc.getResourceName());
			} else if (urc instanceof JetUFmlQueryField) {
				ret.addElement(urc.getResourceName());
			} else if (urc instanceof JetUFormula) {
				JetUFormula fml = (JetUFormula) urc;
				if (fml.canSummary())
					ret.addElement(urc.getResourceName());
			}
		}
		return ret;
	}

	/**
	 * The duplicate check is case-sensitive, and names from JetColumnName properties are added
	 * without upper-casing, so "abc" and "ABC" can both appear.
	 */
	private void addMappingField(String fieldName) {
		if (!mappingFlds.contains(fieldName))
			mappingFlds.addElement(fieldName);
	}

	private void collectPanelFields() {
		try {
			// 首先初始化所有必须绑定的变量：
			groupBys.removeAllElements();
			if (groupParams == null)
				groupParams = new java.util.Vector(3);
			if (sortParams == null)
				sortParams = new java.util.Vector(3);
			mappingFlds.removeAllElements();
			formulaToSection.clear();

			TreeIterater iterator = new TreeIterater(this.reportPanel, false);
			JetObject object;
			// The iterator returns null once the whole tree under the report panel has been
			// visited.
			while ((object = (JetObject) iterator.next()) != null) {

				// 整理所有映射字段
				Hashtable properties = object.getProperties();
				Enumeration e = properties.keys();
				for (; e.hasMoreElements();) {
					Object value = e.nextElement();
					JetProperty property = (JetProperty) properties.get(value);
					// A property driven by another object contributes that object's upper-cased
					// name instead of its own value.
					if (property.isChangeByOther())
						addMappingField(((String) property.getChangeByObject())
								.toUpperCase());
					else {
						if (property instanceof JetColumnable) {
							if (property instanceof JetColumnName) {
								String name = property.toString();
								if (name != null && name.length() != 0)
									addMappingField(name);
							} else if (property instanceof JetVector) {
								Vector names = ((JetVector) property).get();
								for (int a = 0; a < names.size(); a++)
									addMappingField(names.elementAt(a)
											.toString().toUpperCase());
							}
						}
					}
				}

				// A database field bound to a parameter is rejected; one bound to a formula
				// records the formula with the field's parent section.
				if (object instanceof JetRptDBField) {
					// 映射字段Column Name
					JetUResourceEntity entity = universe.getResourceByName(
							uQueryName, ((JetRptDBField) object).columnName
									.get());
					if (entity instanceof JetUParameter) {
						throw new UserException(JResource.getMessage(
								"ENG_OBJ_MISMATCH", entity.getResourceName()));
					} else if (entity instanceof JetUFormula) {
						addFormulaSection(
								((JetRptDBField) object).columnName.get(),
								((JetRptDBField) object).getTheParentSection());
					}
				} else if (object instanceof JetRptParameterField) {
					JetUResourceEntity entity = universe.getResourceByName(
							uQueryName, ((JetRptParameterField) object).param
									.get());
					// A parameter field bound to a formula is rejected.
					if (entity instanceof JetUFormula) {
						throw new UserException(JResource.getMessage(
								"ENG_OBJ_MISMATCH", entity.getResourceName()));
					}
				} else if (object instanceof JetRptGroupPanel) {
					JetRptGroupPanel panel = (JetRptGroupPanel) object;
					// 取Group By
					if (!(panel instanceof JetRptReportPanel)) {
						JetString jstr = (JetString) panel
								.nameToProperty("GroupBy");
						JetUResourceEntity rsc = universe.getResourceByName(
								uQueryName, jstr.get());
						if (rsc != null && rsc instanceof JetUParameter) {
							groupParams.addElement(((JetString) panel
									.nameToProperty("GroupBy")).get());
						} else {
							groupBys.addElement(panel.groupBy.get());
						}
					}
					// 取Sort By
					JetVector jvec = (JetVector) panel.nameToProperty("SortBy");
					Vector descs = jvec.get();
					// For example, a report-level sort entry "Amount" becomes "AMOUNT"; if it is
					// not a parameter, it maps to the panel's first header section. Sort entries
					// of group panels are always mapped that way.
					if (object instanceof JetRptReportPanel) {
						for (int a = 0; a < descs.size(); a++) {
							String pname = descs.elementAt(a).toString()
									.toUpperCase();
							JetUResourceEntity rsc = universe.getResourceByName(
									uQueryName, pname);
							if (rsc != null && rsc instanceof JetUParameter) {
								groupParams.addElement(pname);
							} else
								addFormulaSection(pname,
										(JetRptSection) (panel.getHeaders()
												.elementAt(0)));
						}
					} else {
						for (int a = 0; a < descs.size(); a++) {
							String pname = descs.elementAt(a).toString()
									.toUpperCase();
							addFormulaSection(pname,
									(JetRptSection) (panel.getHeaders()
											.elementAt(0)));
						}
					}
				}
			}
		} catch (Throwable ex) {
			// Rethrown unwrapped, so the checked exception reaches preinitEngine's catch as it is.
			throw rethrow(ex);
		}
	}

	private void addFormulaSection(String fname, JetRptSection section) {
		formulaToSection.put(fname, section);
	}

	protected void initUDBEngine() throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, CannotFindQuery, SubLinkError,
			LoadUserDataSourceException {
		engine = UQueryEngine.createEngine(universe, uQueryName, this.mappingFlds,
				groupParams, subLink, false);

		// A where portion name takes precedence over a where string when both are set.
		if (this.whereName != null)
			engine.setWherePortionName(this.whereName);
		else if (this.whereString != null)
			engine.setWherePortionString(this.whereString);

		if (this.driverUrl == null)
			engine.setDSDriver(this.reportPanel.dataDriver.get());
		else
			engine.setDSDriver(this.driverUrl);
		// The external runner is attached only after initialize.
		engine.initialize();
		if (this.jreqRunner != null)
			engine.setExternalQueryRunner(this.jreqRunner);
	}

	public JetRptReportPanel getReportPanel() {
		return this.reportPanel;
	}

	/**
	 * 设置NamedQuery中where portion的字符串表达式。
	 * 
	 * @param whereString
	 *            String
	 */
	public void setWherePortionString(String whereString) {
		this.whereString = whereString;
	}

	/**
	 * 设置连结驱动程序。
	 * 
	 * @param inUrl
	 *            String 连接字符串
	 */
	public void initDriver(String inUrl) {
		this.driverUrl = inUrl;
	}

	/**
	 * 设置NamedQuery中where portion的名字。
	 * 
	 * @param name
	 *            String
	 */
	public void setWherePortionName(String name) {
		this.whereName = name;
	}

	/**
	 * Stored for engines created later and also applied at once to any engine that already exists.
	 */
	public void setExternalQueryRunner(JRExternalQueryRunner runner) {
		this.jreqRunner = runner;
		if (this.engine != null)
			this.engine.setExternalQueryRunner(this.jreqRunner);
	}

	private void reportValidationCheck() {
		try {
			// A null or empty query name fails here before the mapped fields are checked against
			// the query.
			if (uQueryName == null || uQueryName.equals("")) {
				throw new CannotFindQuery("");
			}
			universe.checkIfMappingFldsValidToQuery(uQueryName, mappingFlds);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * An empty beforeRun value does nothing; failures are only logged, so the report run goes on.
	 */
	public void beforeRun() {
		try {
			String torun = reportPanel.beforeRun.get();
			if (torun == null || torun.length() == 0)
				return;
			new JURL(torun).exec();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	/**
	 * Same as beforeRun but with the afterRun URL.
	 */
	public void afterRun() {
		try {
			String torun = reportPanel.afterRun.get();
			if (torun == null || torun.length() == 0)
				return;
			new JURL(torun).exec();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	public void afterInitParameter() {
		try {
			String toexec = reportPanel.afterInitParameter.get();
			if (toexec == null || toexec.length() == 0)
				return;
			JURL url = new JURL(toexec);

			String[] params = url.getParams();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					// An argument such as "@year" is replaced in the params array by the string
					// value of engine parameter "YEAR".
					if (params[i].startsWith("@")) {
						try {
							String pname = params[i].substring(1).toUpperCase();
							JetRptParameter prm = engine.getParameter(pname);
							params[i] = prm.getValue().toString();
						} catch (Exception e) {
						}
					}
				}
			}
			url.exec();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}

	}

	/**
	 * 按名字提取参数
	 * 
	 * @param paramName
	 *            String
	 * @return JetRptParameter
	 */
	public JetRptParameter getParameter(String paramName) {
		// Returns null until preinitEngine has taken a parameter buffer; the name is upper-cased
		// before lookup.
		if (paramsBuff != null) {
			return ((JetRptParameter) paramsBuff.get(paramName.toUpperCase()));
		}
		return null;
	}

	/**
	 * 提取所有参数列表。 参数Hashtable的格式为：
	 * 
	 * 参数名字 -- 参数。
	 * 
	 * @return Hashtable 参数列表
	 */
	public Hashtable getParameters() {
		return paramsBuff;
	}

	/**
	 * 以字符串形式初始化参数。
	 * 
	 * 该方法的传入参数paramValues为参数列表。它必为一个Hashtable，其中的成员均为参数名和制定参数值的字符串。
	 * 
	 * @param paramValues
	 *            Hashtable参数字符串列表。
	 * @param currentLocale
	 *            Locale 初始化参数所用的区域。
	 * @throws InvalidParameterException
	 *             当参数的值无效，或应提供的参数未找到会抛出该异常。
	 */
	public void initParamsWithString(Hashtable paramValues, Locale currentLocale)
			throws InvalidParameterException {
		// Nothing is done when preinitEngine has set no parameters. The copy records which
		// parameters still lack a value, while paramsBuff itself keeps every entry.
		if (paramsBuff != null && !paramsBuff.isEmpty()) {
			Hashtable ht = (Hashtable) paramsBuff.clone();
			if (paramValues != null) {
				Enumeration e = ht.keys();
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					// Lookup uses the same key as paramsBuff, so the caller's names must match its
					// case.
					String value = (String) paramValues.get(key);
					if (value != null) {
						ht.remove(key);
						JetRptParameter p = (JetRptParameter) paramsBuff
								.get(key);
						p.value.set(value);
						// An exception thrown here stops the loop, leaving later parameters unset.
						p.initParam(currentLocale);
					}
				}
			}
			// For example, with parameters A and B and only A supplied, A is set and initialized,
			// then B remains in the copy and the exception is thrown.
			if (ht.size() != 0) {
				throw new InvalidParameterException(
						JResource.getMessage("ENG_LOSEPARAM"));
			}
		}
	}

	/**
	 * Works like initParamsWithString, but each value comes from ParamDesc.value.
	 */
	public void initParamsWithDesc(Hashtable paramValues, Locale currentLocale)
			throws InvalidParameterException {
		if (paramsBuff != null && !paramsBuff.isEmpty()) {
			Hashtable ht = (Hashtable) paramsBuff.clone();
			if (paramValues != null) {
				Enumeration e = ht.keys();
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					ParamDesc paramDesc = (ParamDesc) paramValues.get(key);
					if (paramDesc != null) {
						ht.remove(key);
						JetRptParameter para = (JetRptParameter) paramsBuff
								.get(key);
						para.value.set(paramDesc.value);
						para.initParam(currentLocale);
					}
				}
				// Replaces the stored descriptions even when a missing parameter causes the
				// exception below.
				this.paramDescs = paramValues;
			}
			if (ht.size() != 0) {
				// 如果还有未提供值的参数，抛出错误
				throw new InvalidParameterException(
						JResource.getMessage("ENG_LOSEPARAM"));
			}
		}
	}

	/**
	 * Needs the engine built by preinitEngine; engine is null until then.
	 */
	public String getSqlStatement() {
		return engine.getSqlStatement();
	}

	public Vector getDrivers(String inUrl) {

		return UDSDriverManager.getDriverStringsByScheme(inUrl);
	}

	// 不经包装地重新抛出任何异常（包括受检异常）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
