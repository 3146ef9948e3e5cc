/*
 * Represents one column of a file query, copying the column's name, SQL type, precision, scale,
 * nullable flag and 1-based position from a StmtSelCol into named properties. The field finds its
 * query and connection by walking up its parents, from field to JetUFileQuery to JetUConnection.
 * getColDesc builds a column description from the stored properties, while getTableName and
 * getTable always return null.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

public class JetUFileQueryField extends JetUResourceEntity  implements JetUDBField,JetUQueriableField
{
    public JetString colName   = new JetString(this, "ColumnName");
    public JetNumber sqlType   = new JetNumber(this, "SQLType");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber scale     = new JetNumber(this, "Scale");
    public JetNumber nullable = new JetNumber(this, "Nullable");
    public JetNumber columnIndex = new JetNumber(this, "ColumnIndex");

    public int getSqlType()  {return sqlType.get();}
    public void setSqlType(int t) { sqlType.set(t);}
    public int getPrecision() {return precision.get();}
    public void setPrecision(int p) { precision.set(p);}
    /**
     * Gives null when the field has no parent query, or when the query has no parent connection.
     */
    public String getConnectionName() {
        JetUDBTreeNode tc = getConnection();
        if(tc != null)
            return tc.getResourceName();
        return null;
    }
    /**
     * Example: connection C, query Q, column ID, type 4, precision 10 and scale 0 give
     * Field[C|Q|ID|4|10|0| ]; a missing connection or query prints as null.
     */
    public String toString()      {
        StringBuffer sb = new StringBuffer();
        sb.append("Field[");
        sb.append(getConnectionName());
        sb.append("|");
        sb.append(getFileQueryName());
        sb.append("|");
        sb.append(colName.get());
        sb.append("|");
        sb.append(sqlType.get());
        sb.append("|");
        sb.append(precision.get());
        sb.append("|");
        sb.append(scale.get());
        sb.append("|");
        sb.append(" ]");
        return sb.toString();
    }

	public JetUFileQueryField() { }

	/**
	 * Keeps the StmtSelCol in col and copies its metadata; idx is the 1-based column position.
	 */
	public JetUFileQueryField(String rn, String rd, StmtSelCol sc, int idx)	{
		super(rn, rd);
		col = sc;

		colName.set(sc.getName());
		sqlType.set(sc.getType());
		precision.set(sc.getPrecision());
		scale.set(sc.getScale());
		nullable.set(sc.getNullable());
		columnIndex.set(idx);
	}
	
	/**
	 * For query Q and column ID, the default mapping name is Q_ID.
	 */
	protected String getDefaultMapingName(){ return getFileQueryName() + "_" + getFldName(); }
    public String getTableName() {
        return null;
    }
	public JetUQueriable getQueriable() {
		return this.getFileQuery();
	}
    public int getScale() {return scale.get();}
    public void setScale(int s) { scale.set(s);}
    public String getFldName() { return colName.get();}
	public String getQueriableName() {
		return this.getFileQueryName();
	}
	public void setFldName(String f) {	colName.set(f);	}
    public String getFileQueryName()      {
        JetUFileQuery pt = getFileQuery();
        if(pt != null)
            return pt.getResourceName();
        return null;
    }
	public JetUFileQuery getFileQuery() {return (JetUFileQuery) getParent();		}
	public int getNullable() {
		return nullable.get();
	}
	public void setNullable(int n) { nullable.set(n);}

	public int getColIndex() {		return columnIndex.get();	}	
	public void setColIndex(int idx) { columnIndex.set(idx);	}

	/**
	 * Built only from the stored properties, so it does not depend on col, which only the
	 * four-argument constructor sets.
	 */
	public DbColDesc getColDesc() {
		DbColDesc cd = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		addCaseSensitiveInfo(cd);
		addEncodingPattern(cd);
		return cd;
	}

    public JetUConnection getConnection() {
		JetUFileQuery pt = getFileQuery();
		if(pt != null)
            return pt.getConnection();
        return null;
    }

	/**
	 * Example result: real name: C.Q.ID.
	 */
	public String getDefinition() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("real name: ");
        buffer.append(getConnectionName()).append(".").append(getFileQueryName()).append(".").append(getFldName());
        return buffer.toString();
	}
    public JetUTableView getTable() {
		return null;
    }

	StmtSelCol col;
}
