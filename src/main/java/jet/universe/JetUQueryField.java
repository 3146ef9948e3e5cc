/*
 * Abstract base for a column that a query exposes: it stores the name, SQL type, precision, scale
 * and nullability as stored properties and keeps a link to the select column it came from. The
 * PsqlSelColumn constructor copies that metadata and writes the field name back as the column's
 * mapping name. setResourceName keeps the two names equal afterwards. The parent is expected to be
 * a JetUQuery, through which getQuery, getQueryName and getMapTable reach the owning query.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

public abstract class JetUQueryField extends JetUResourceEntity implements JetUQueriableField {

    public JetString colName = new JetString(this, "ColumnName");

    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber scale = new JetNumber(this, "Scale");
    public JetNumber nullable = new JetNumber(this, "Nullable");

    /**
     * Set only by the PsqlSelColumn constructor; setResourceName and isNotResolved dereference it.
     */
    PsqlSelColumn col;

    public void setSqlType(int sqlType) {
        this.sqlType.set(sqlType);
    }

    public int getPrecision() {
        return precision.get();
    }

    public void setPrecision(int p) {
        precision.set(p);
    }

    /**
     * Joins the resource name, column name, SQL type, precision and scale with "|" and ends with
     * "| ]"; nullability is left out.
     */
    public String toString() {
        return "QueryField[" + getResourceName()
        + "|" + colName.get()
        + "|" + sqlType.get()
        + "|" + precision.get()
        + "|" + scale.get()
        + "|" + " ]";
    }

    public JetUQueryField() {
        super();
    }

    public JetUQueryField
    		(String name, 
    		String desc, 
    		String col, 
    		int type, 
    		int prec, 
    		int scale, 
    		int nullable) {
    	
        super(name, desc);

        colName.set(col);
        sqlType.set(type);
        this.precision.set(prec);
        this.scale.set(scale);
        this.nullable.set(nullable);
    }

    public JetUQueryField(String name, String desc, PsqlSelColumn col) {

        super(name, desc);
        this.col = col;
        colName.set(col.getName());// default name
        sqlType.set(col.getType());
        precision.set(col.getPrecision());
        scale.set(col.getScale());
        nullable.set(col.getNullable());
        // The column's mapping name follows the field name, so the select list uses the field's
        // name.
        col.setMappingName(name);
    }
    
    public JetUQuery getQuery() {
        return (JetUQuery) getParent();
    }
    
    public JetUQueriable getQueriable(){
    	return getQuery(); 
    }

    public int getScale() {
        return scale.get();
    }

    public void setScale(int s) {
        scale.set(s);
    }

    /**
     * Null when the field has no parent query.
     */
    public   String getQueryName() {
        JetUQuery uq = getQuery();
        String str = null;
        if (uq != null)
            str = uq.getResourceName();
        return str;
    }

    public String getQueriableName() {
        JetUQueriable uq = getQueriable();
        String str = null;
        if (uq != null)
            str = uq.getResourceName();
        return str;
    }

    public void setResourceName(String n) {
        super.setResourceName(n);
        col.setMappingName(n);
    }

    public String getFldName() {
        return colName.get();
    }

    public void setFldName(String name) {
        colName.set(name);
    }

    public boolean isNotResolved() {
        return col.isNotResolved();
    }

    public int getNullable() {
        return nullable.get();
    }

    public void setNullable(int _n) {
        nullable.set(_n);
    }

    /**
     * Built fresh from the stored properties, so changes made through the setters show up;
     * inherited helpers then add case-sensitivity and encoding details.
     */
    public DbColDesc getColDesc() {
        DbColDesc cd = new DbColDesc(
                getFldName(), 
                getSqlType(), 
                getPrecision(), 
                getScale(), 
                getNullable());
        addCaseSensitiveInfo(cd);
        addEncodingPattern(cd);
        return cd;
    }
    
    public abstract String getDefaultMapingName();
    
    public PsqlSelColumn getPsqlSelColumn(){
    	return col;
    }
    
      
    /**
     * For query "Q1" and column "CUST_ID" this gives "real name: Q1.CUST_ID".
     */
    public String getDefinition(){
    	return "real name: " + getQueryName() + "." + getFldName();
    }
    
    /**
     * Null when the field is detached from any query.
     */
    public UMapTable getMapTable(){
    	JetUQuery query=getQuery();
    	if(query!=null){
    		return query.getMapTable();
    	}
    	return null;
    }
    
    public int getSqlType()
	{
		return sqlType.get();
		
	}
    
}
