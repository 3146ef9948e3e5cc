package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

/**
 * A computed select column backed by a universe formula.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn {

	/*
	 * the UFormula linked to this formula from the JetUJetUniverse is connected to a real resource
	 * entity in the universe but his instance in the psql tools needs to be independant of it.
	 */
	private JetUFormula formula = null;

	public RptPsqlFormulaColumn() {
		// Starts as a computed column with a null expression. A formula column has no table or
		// expression of its own.
		super(null, null, 0, "",0,0,0,0,0,"");

		setCompCol(true);
		setExpressionOfCompCol(null);
	}
	
	/**
	 * The SQL type is taken from the formula only when it has a column description.
	 */
	public RptPsqlFormulaColumn(JetUFormula p_ufml) {
		this();
		formula = p_ufml;
		
		setName(p_ufml.getResourceName());
		if (p_ufml.getColDesc() != null)
			setType(p_ufml.getColDesc().getSqlType());
	}

	/**
	 * The copy shares the same formula object. vConditions must not be null, and Vector.clone is
	 * shallow, so condition elements are shared.
	 */
	public RptPsqlFormulaColumn getFmlColumnCopy() {
		RptPsqlFormulaColumn fmlCol = new RptPsqlFormulaColumn(formula);
		fmlCol.bHideId = bHideId;
		fmlCol.vConditions = (Vector) vConditions.clone();
		fmlCol.mappingName=mappingName;
		fmlCol.setSuperMappingName(getSuperMappingName());
		fmlCol.isNotResolved=isNotResolved;
		return fmlCol;
	}

	public PsqlSelColumn getCopy() {
		return getFmlColumnCopy();
	}

	public JetUFormula getUFormulaEntity(){
		return formula;
	}
	
	/**
	 * p_ufmlColumn must not be null.
	 */
	public void setUFormulaEntity(JetUFormula p_ufmlColumn){
		formula = p_ufmlColumn;
		DbColDesc colDesc = p_ufmlColumn.getColDesc();
		if (colDesc != null)
			setType(colDesc.getSqlType());
	}
}
