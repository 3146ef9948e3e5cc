/*
 * Represents a report field bound to one column of a data source. afterInit stores the enclosing
 * data source in the dataSource property, and the later lookups go through it: the column name
 * selects a formula for the group-by vector and the summary flag, or a universe resource for
 * canSummary. checkIsSummary caches its answer after the first call, and getTheParentSection
 * climbs the parent chain to the enclosing section.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class JetRptDBField extends JetRptField
{	
	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this,"DataSource");
	
	public JetColumnName columnName = new JetColumnName(this,"ColumnName");

	public JetBoolean suppressedIfNull = new JetBoolean(this,"SuppressedIfNull",false);
	
	public JetString displayNull = new JetString(this,"DisplayNull");

	public JetString attLabel = new JetString(this,"attLabel");

	public JetBoolean isModifyWidth = new JetBoolean(this, "__isModifyWidth", false);

	/**
	 * Null until checkIsSummary first runs; after that it holds the answer computed from the
	 * formula.
	 */
	Boolean summaryCache = null;
	
	/**
	 * Binds the dataSource property to the data source found by getRptDataSource, which the
	 * lookups in this class rely on.
	 */
	public void afterInit()
	{
		JetRptDataSource parent = getRptDataSource();
		dataSource.setObject(parent);
	}

	public JetRptDBField()
	{		
		objectType=258;
		addPropertyToGroup("SuppressedIfNull","Others");
		addPropertyToGroup("DisplayNull", "Others");
		addPropertyToGroup("ColumnName","Others");	
		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		columnName.setEditFlag(2);
		// Because the column name can't be changed by other objects, JetRptDataSource counts it as
		// a column name rather than as a change-by-other reference.
		columnName.setCanChangeByOthers(false);
		// Both properties are marked transient.
		attLabel.setTransient(true);
		isModifyWidth.setTransient(true);
		displayNull.set("");
	}
	
	public String getInstancePrefix()
	{
		return "DBField";
	}

	protected boolean addToDatasource()
	{
		return true;
	}
	/**
	 * Returns null when no data source is bound or the column has no formula in the data source's
	 * formula buffer.
	 */
	public Vector getGroupByVector()
	{
		JetRptDataSource dataSource=this.dataSource.get();
		if (dataSource!=null)
		{
			JetRptFormula frml=dataSource.getFormula(columnName.get());
			if (frml!=null)
			{
				return frml.getGroupByVector();
			}			
		}
		return null;
	}

	/**
	 * Returns false when the column name resolves to no resource. A plain column resolves to true,
	 * a summary to false, and a formula to whatever its own canSummary says.
	 */
	public boolean canSummary()
	{
		String resourceName = columnName.get();
		JetUResourceEntity node = dataSource.get().getUniverse()
				.getResourceByName(resourceName);
		boolean canSummary = false;
		if (node != null)
		{
			if (node instanceof JetUSummary)
			{
				canSummary = false; // a summary can't be summarized again
			} else if (node instanceof JetUFormula && !((JetUFormula) node).canSummary())
			{
				canSummary = false; // Non-summary Formular can't be summarized.
			} else
			{
				canSummary = true;
			}
		}
		return canSummary;
	}

	public String getPrefix()
	{
		return JResource.getLabel("DBField");
	}

	/**
	 * Walks up the parent links until it reaches a JetRptSection. It throws an Error if the chain
	 * ends without one.
	 */
	public JetRptSection getTheParentSection(){
		JetContainable section=getParent();
		while(section!=null && !(section instanceof JetRptSection)) {

			section = ((JetObject)section).getParent();
		}
		if(section==null) {
			throw new Error("Error parent! the object is "+this);
		}
		return (JetRptSection)section;
	}

	/**
	 * The first call looks up the column's formula and stores whether it is a sum formula; later
	 * calls return the stored answer without another lookup. No data source or no formula counts
	 * as false.
	 */
	public boolean checkIsSummary(){
		if(summaryCache==null) {
			boolean isSummary = false;
			JetRptDataSource dataSource=this.dataSource.get();
			if(dataSource!=null) {
				final JetRptFormula frml=dataSource.getFormula(columnName.get());
				if (frml!=null) {
					isSummary = frml.isSumFormula();
				}
			}
			summaryCache = new Boolean(isSummary);
		}
		return summaryCache.booleanValue();
	}
}
