/*
 * Holds one stored-procedure parameter as a catalog resource. The constructor copies each field of
 * a ProcParaInfo into named JetNumber and JetString properties, and the getters and setters read
 * and write those properties. getColDesc turns the SQL type, precision, scale and nullability into
 * a DbColDesc. getDefinition and toString build text from the parent procedure's name and the
 * stored values.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcParaInfo;

/**
 * A parameter of a stored procedure. Its parent is a JetUProcedure; the value is the one the
 * procedure is called with unless a report supplies another.
 */
public class JetUProcParameter extends JetUResourceEntity
{
    /**
     * Each property is created with this object as its owner and a property name such as "Index";
     * paramType holds the procedure column kind that isINParameter tests.
     */
    public JetNumber paramIndex = new JetNumber(this, "Index");
    public JetString paramName = new JetString(this, "ParameterName");
    public JetNumber paramType = new JetNumber(this, "Type");
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetString sqlTypeName = new JetString(this, "SQLTypeName");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber length = new JetNumber(this, "Length");
    public JetNumber scale = new JetNumber(this, "Scale");
    public JetNumber radix = new JetNumber(this, "Radix");
    public JetNumber nullable = new JetNumber(this, "Nullable");
    public JetString value = new JetString(this, "Value");

    public JetUProcParameter()
    {
    }

    public JetUProcParameter(String strName, String strDesc, ProcParaInfo pi)
    {
        // The resource name and description come from the caller, while the procedure's own name
        // for the parameter goes into paramName, so the two can differ.
        super(strName, strDesc);
        paramIndex.set(pi.iIndex);
        paramName.set(pi.strName);
        paramType.set(pi.iType);
        sqlType.set(pi.iSQLType);
        sqlTypeName.set(pi.strSQLTypeName);
        precision.set(pi.iPrecision);
        length.set(pi.iLength);
        scale.set(pi.iScale);
        radix.set(pi.iRadix);
        nullable.set(pi.iNullable);
        // The starting value comes from pi.getValue(), so a parameter has a value from the moment
        // it is made.
        value.set(pi.getValue());
    }

    public JetUProcedure getProcedure()
    {
        // Null while the parameter has no parent; a parent of any other type fails the cast with a
        // ClassCastException.
        return (JetUProcedure) getParent();
    }

    public String getProcedureName()
    {
        JetUProcedure proc = getProcedure();
        // A detached parameter gives null rather than an exception, so getDefinition then shows
        // "null" before the dot.
        return proc != null ? proc.getProcedureName() : null;
    }

    /**
     * IN and INOUT parameters take a value (the types of DatabaseMetaData.procedureColumnIn and
     * procedureColumnInOut).
     */
    public boolean isINParameter()
    {
        // Example: a type of 1 (procedureColumnIn) or 2 (procedureColumnInOut) gives true; 4
        // (procedureColumnOut) or 5 (procedureColumnReturn) gives false.
        int type = getType();
        return type == 1 || type == 2;
    }

    public int getIndex()                  { return paramIndex.get(); }
    public void setIndex(int index)        { paramIndex.set(index); }

    public String getParameterName()       { return paramName.get(); }
    /** Sets the parameter name as the procedure knows it. */
    public void set(String name)           { paramName.set(name); }

    public int getType()                   { return paramType.get(); }
    public void setType(int type)          { paramType.set(type); }

    public int getSQLType()                { return sqlType.get(); }
    public void setSQLType(int type)       { sqlType.set(type); }

    public String getSQLTypeName()         { return sqlTypeName.get(); }
    public void setSQLTypeName(String s)   { sqlTypeName.set(s); }

    public int getPrecision()              { return precision.get(); }
    public void setPrecision(int p)        { precision.set(p); }

    public int getLength()                 { return length.get(); }
    public void setLength(int l)           { length.set(l); }

    public int getScale()                  { return scale.get(); }
    public void setScale(int s)            { scale.set(s); }

    public int getRadix()                  { return radix.get(); }
    public void setRadix(int r)            { radix.set(r); }

    public int getNullable()               { return nullable.get(); }
    public void setNullable(int n)         { nullable.set(n); }

    public String getValue()               { return value.get(); }
    public void setValue(String v)         { value.set(v); }

    public DbColDesc getColDesc()
    {
        // Length and radix are not passed; the description is built from the name, SQL type,
        // precision, scale and nullability only.
        DbColDesc cd = new DbColDesc(getParameterName(), getSQLType(), getPrecision(), getScale(), getNullable());
        // The two inherited add calls fill cd further in place, and both run before cd is
        // returned.
        addCaseSensitiveInfo(cd);
        addEncodingPattern(cd);
        return cd;
    }

    public String getDefinition()
    {
        // Example: parameter "p_id" of procedure "GetOrders" gives "parameter: GetOrders.p_id".
        return "parameter: " + getProcedureName() + "." + getParameterName();
    }

    public String toString()
    {
        // Shows the resource name beside the procedure's own parameter name, e.g.
        // "ProcParameter[ID|p_id|INTEGER|5 ]".
        return "ProcParameter[" + getResourceName() + "|" + getParameterName() + "|" + getSQLTypeName() + "|" + getValue() + " ]";
    }
}
