/*
 * Describes one result column of a stored procedure. Its index, name, SQL type, precision, length,
 * scale, radix and nullability are kept as persisted properties, and getColDesc turns them into a
 * DbColDesc. getProcedure, getQueriable and getQueriableName reach the owning JetUProcedure by
 * casting the parent. The table-related methods and getDefinition return null.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcColumnInfo;

public class JetUProcField extends JetUResourceEntity implements JetUDBField, JetUQueriableField {
	public JetNumber columnIndex = new JetNumber(this, "ColumnIndex");
	public JetString colName     = new JetString(this, "ColumnName");
	public JetNumber sqlType     = new JetNumber(this, "SQLType");
	public JetNumber precision   = new JetNumber(this, "Precision");
	public JetNumber length      = new JetNumber(this, "Length");
	public JetNumber scale       = new JetNumber(this, "Scale");
	public JetNumber radix       = new JetNumber(this, "Radix");
	public JetNumber nullable    = new JetNumber(this, "Nullable");
	
	public int getSqlType() {
		return sqlType.get();
	}

	public void setSqlType(int i) {
		sqlType.set(i);
	}

	public int getPrecision() {
		return precision.get();
	}

	/**
	 * Sets the precision.
	 * @param precision The precision to set
	 */
	public void setPrecision(int precision) {
		this.precision.set(precision);
	}
	
	public String toString()
	{
        StringBuffer buf = new StringBuffer("ProcField[");
        // Produces text such as ProcField[name|procedure|column ]; the middle part is null while
        // the field has no parent.
        buf.append(getResourceName()).append("|").append(getQueriableName()).append("|").append(getFldName()).append(" ]");
        return buf.toString();
    }

	public JetUProcField()
	{
	}

	/**
	 * Length and radix are not taken from colInfo and keep their initial values.
	 */
	public JetUProcField(String strName, String strResDescription, ProcColumnInfo colInfo)
	{
		super(strName, strResDescription);
		this.columnIndex.set(colInfo.iIndex);
		this.colName.set(colInfo.strName);
		this.sqlType.set(colInfo.iSQLType);
		this.precision.set(colInfo.iPrecision);
		this.scale.set(colInfo.iScale);
		this.nullable.set(colInfo.iNullable);
	}
	
	public JetUProcedure getProcedure() {
		return (JetUProcedure)getParent();
	}

	public String getTableName() {
		return null;
	}

	public JetUQueriable getQueriable() {
		return (JetUQueriable)getProcedure();
	}

	public int getScale() {
		return scale.get();
	}

	/**
	 * Sets the scale.
	 * @param scale The scale to set
	 */
	public void setScale(int scale) {
		this.scale.set(scale);
	}

	public String getFldName() {
		return colName.get();
	}

	public String getQueriableName() {
		JetUDBTreeNode e = getProcedure();
		// A field not yet added to a procedure has no parent, so the procedure name is null.
		if (e != null) {
			return e.getResourceName();
		} else {
			return null;
		}
	}

	public void setFldName(String strFldName) {
		colName.set(strFldName);
	}

	public int getRadix() {
		return radix.get();
	}

	/**
	 * Sets the radix.
	 * @param radix The radix to set
	 */
	public void setRadix(int radix) {
		this.radix.set(radix);
	}

	public int getNullable() {
		return nullable.get();
	}

	public void setNullable(int nullable) {
		this.nullable.set(nullable);
	}

	public int getColIndex() {
		return columnIndex.get();
	}

	public void setColIndex(int colIndex) {
		this.columnIndex.set(colIndex);
	}

	public DbColDesc getColDesc() {
		// Passes the stored nullable value straight through as the fifth argument; length and
		// radix are not part of the description.
		DbColDesc r = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		addCaseSensitiveInfo(r);
		addEncodingPattern(r);
		return r;
	}

	public String getDefinition() {
		return null;
	}

	public int getLength() {
		return length.get();
	}

	public void setLength(int len) {
		length.set(len);
	}

	public JetUTableView getTable() {
		return null;
	}

}
