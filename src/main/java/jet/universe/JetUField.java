package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * This class represents a Field in the database.
 * One instance of this class represents an individual field
 * The main attributes of a Field are:
 * <UL>
 * <LI>The field name (colName)
 * <LI>The label for the field(resourceName)
 * <LI>The SQL data type (sqlType)
 * <LI>The precision (precision)
 * <LI>The number of digits after the decimal point (scale)
 * <LI>Whether the field can contain null values (nullable)
 * </UL>
 *
 * @see JetUTableView
 * @see JetUResourceEntity
 */

public class JetUField extends JetUResourceEntity implements JetUDBField
{
    public JetString colName = new JetString( this, "ColumnName" ); // Name of the Field as defined for the database
    public JetNumber sqlType = new JetNumber( this, "SQLType" );   //	Corresponding SQL type
    public JetNumber precision = new JetNumber( this, "Precision" );   //	Precision of the field
    public JetNumber scale = new JetNumber( this, "Scale" );   //	Number of digits after the decimal point
    public JetNumber nullable = new JetNumber( this, "Nullable" );   //	Defines whether the field can contain null values


    /**
     * default constructor
     */
    public JetUField()
    {
    }

    /**
     * constructor 
     */
    public JetUField( String rs, String desc, String colName, int sqlType, int precision, int scale, int nullable )
    {
        super( rs, desc );
        this.colName.set( colName );
        this.sqlType.set( sqlType );
        this.precision.set( precision );
        this.scale.set( scale );
        this.nullable.set( nullable );
    }

    /**
     * Every attribute is copied from colDesc once; later changes to colDesc are not reflected.
     */
    public JetUField( String rs, String desc, DbColDesc colDesc )
    {
        super( rs, desc );
        colName.set( colDesc.getColName() );
        sqlType.set( colDesc.getSqlType() );
        precision.set( colDesc.getPrecision() );
        scale.set( colDesc.getScale() );
        nullable.set( colDesc.getNullable() );
    }

    /**
     * Gets the String object for the 'ColumnName' attribute.
     * Gets the name of the Field as referred to in the database.
     *
     * @return string object containing field name
     */
    public String getFldName()
    {
        return colName.get();
    }

    /**
     * Sets the String object for the 'ColumnName' attribute.
     *
     * @param fldName String object containing field name
     */
    public void setFldName( String fldName )
    {
        colName.set( fldName );
    }

    /**
     * Gets the integer object for the 'SQLType' attribute.
     *
     * @return SQL type
     */
    public int getSqlType()
    {
        return sqlType.get();
    }

    /**
     * Sets the field type.
     *
     * @param sqlType the type to which the field is set.
     */
    public void setSqlType( int sqlType )
    {
        this.sqlType.set( sqlType );
    }

    /**
     * Gets the integer object for the 'Precision' attribute.
     *
     * @return the precision value.
     */
    public int getPrecision()
    {
        return  precision.get();
    }

    /**
     * Set the precision value.
     * 
     * @param value, new precision value.
     */
    public void setPrecision( int value )
    {
        precision.set( value );
    }

    /**
     * Gets the integer object for the 'Scale' attribute.
     * Gets the Field's scale: i.e. the number of digits after the decimal point.
     *
     * @return object containing digits after the decimal point
     */
    public int getScale()
    {
        return  scale.get();
    }


    /**
     * Set the scale value
     *
     * @param value, new scale value.
     */
    public void setScale( int value )
    {
        scale.set( value );
    }

    /**
     * This method identifies if this field is nullable
     *
     * @return the nullable value of this field
     */
    public int getNullable()
    {
        return  nullable.get();
    }

    /**
     * Sets the nullable value
     *
     * @param value the value indicating whether or not the
     *              field can be set to null.
     */
    public void setNullable( int value )
    {
        nullable.set( value );
    }

    /**
     * Builds the column description of this field.
     *
     * @return a column description holding this field's attributes
     */
    public DbColDesc getColDesc()
    {
    	// A new DbColDesc is built on each call from the current attribute values, then the
    	// inherited case-sensitivity and encoding details are added.
    	DbColDesc colDesc = new DbColDesc(  getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
    	addCaseSensitiveInfo( colDesc );
        addEncodingPattern( colDesc );
      return  colDesc;
    }

    /**
     * return table information.
     */
    public JetUTableView getTable()
    {
        // Casts the parent, so a field attached anywhere but a JetUTableView throws
        // ClassCastException.
        return  (JetUTableView)getParent();
    }

    public JetUConnection getConnection()
    {
    	JetUTableView tbl = getTable();
        // Null when the field has no table.
        return  tbl != null ? tbl.getConnection() : null;
    }

    public String getConnectionName()
    {
    	JetUDBTreeNode connection = getConnection();
        return  connection != null ? connection.getResourceName() : null;
    }

    /**
     * Returns the table's resource name, not its database name.
     */
    public String getTableName()
    {
    	JetUDBTreeNode tbl = getTable();
        return  tbl != null ? tbl.getResourceName() : null;
    }

    /**
     * Mixes resource names with the database column name. Example: connection "Conn1", table
     * resource "Orders", column "ORD_ID" give "Conn1.Orders.ORD_ID". A missing connection or table
     * shows as "null".
     */
    public String get3PartName()
    {
        String connRes = getConnectionName();
        String tblRes = getTableName();
        String fName = getFldName();
        return  connRes + "." + tblRes + "." + fName;
    }

    public String getFullTabName()
    {
        return  getConnectionName() + "." + getTableName();
    }

     protected String getDefaultMapingName()
     {
            // Example: table resource "Orders" and column "ORD_ID" give "Orders_ORD_ID".
            return  getTableName() + "_" + getFldName();
     }
     
     public String getDefinition()
     {
            return   "real name: " +getConnectionName()+"."+ getTableName()+ "." + getFldName();
     }
     
    public String toString()
    {
        // The nullable value is printed last, before " ]".
        return  getClass().getName() + " [" + getConnectionName() + "|" + getTableName() + "|" + colName.get() + "|" + sqlType.get() + "|" + precision.get() + "|" + scale.get() + "|" + nullable.get() + " ]";
    }

}
