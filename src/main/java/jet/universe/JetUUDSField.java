/*
 * Holds one column of a user data source as a set of named property objects: index, column name,
 * SQL type, precision, length, scale, radix and nullability. The constructor that takes a
 * ColumnInfo fills these properties from driver metadata. The no-argument constructor leaves them
 * for setters to fill, which is how a clone is rebuilt. The owning data source is read through
 * getParent, which gives the names used for the class and the queriable. getColDesc turns the
 * stored values into a DbColDesc for use at run time.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;

/**
 * this is a UDS definition table entity
 *
 */
public class JetUUDSField extends JetUResourceEntity implements JetUDBField, JetUQueriableField
{
	public JetNumber columnIndex;
	public JetString colName;
	/**
	 * ref java.sql.Types
	 */
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber length;
	public JetNumber scale;
	public JetNumber radix;
	public JetNumber nullable;

	public int getSqlType()
	{
		return sqlType.get();
	}

	public String getClassName()
	{
		JetUDBTreeNode uds = getUDS();
		return uds != null ? uds.getResourceName() : null;
	}

	public void setSqlType(int sqlType)
	{
		this.sqlType.set(sqlType);
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int precision)
	{
		this.precision.set(precision);
	}

	public JetUUserDataSource getUDS()
	{
		// The parent is cast to the data source type. A parent of any other type throws
		// ClassCastException. A null parent gives null, and getClassName and getQueriableName
		// check for that null.
		return (JetUUserDataSource) this.getParent();
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		// For resource "Sales_ID" in data source "Sales" with column "ID", this gives "UDS
		// Column[Sales_ID|Sales|ID ]".
		buff.append("UDS Column[")
				.append(this.getResourceName())
				.append( "|" )
				.append(this.getClassName() )
				.append( "|" )
				.append(this.getFldName())
				.append( " ]" );
		return buff.toString();
	}

	public JetUUDSField()
	{
		// Each property is created with this entity as its owner and a fixed name. Both
		// constructors use the same names, so an entity built empty and then filled by setters
		// matches one built from a ColumnInfo.
		columnIndex = new JetNumber(this, "ColumnIndex");
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		length = new JetNumber(this, "Length");
		scale = new JetNumber(this, "Scale");
		radix = new JetNumber(this, "Radix");
		nullable = new JetNumber(this, "Nullable");
	}

	public JetUUDSField(String resourceName, String desc,
					   ColumnInfo ci)
	{
		super(resourceName, desc);

		columnIndex = new JetNumber(this, "ColumnIndex");
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		length = new JetNumber(this, "Length");
		scale = new JetNumber(this, "Scale");
		radix = new JetNumber(this, "Radix");
		nullable = new JetNumber(this, "Nullable");

		// Copies the ColumnInfo values one to one, so ci must not be null. The resource name
		// passed to super may differ from ci.strName, because callers may prefix it; the raw
		// column name is kept in colName.
		columnIndex.set(ci.iIndex);
		colName.set(ci.strName);
		sqlType.set(ci.iSQLType);
		precision.set(ci.iPrecision);
		length.set(ci.iLength);
		scale.set(ci.iScale);
		radix.set(ci.iRadix);
		nullable.set(ci.iNullable);
	}

	public String getTableName()
	{
		return null;
	}

	// implementation of JetUQueriableField interface
	public JetUQueriable getQueriable()
	{
		return getUDS();
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int scale)
	{
		this.scale.set(scale);
	}

	public String getFldName()
	{
		// The field name is the stored column name, not the resource name. For resource "Sales_ID"
		// this still returns "ID".
		return colName.get();
	}

	/** satisifies JetUQueriableField interface. it should be the same as queriable's name */
	public String getQueriableName()
	{
		String ret = null;
		JetUDBTreeNode uds = getUDS();
		if (uds != null)
		{
			ret = uds.getResourceName();
		}
		return ret;
	}

	public void setFldName(String fldName)
	{
		this.colName.set(fldName);
	}

	public int getRadix()
	{
		return radix.get();
	}

	public void setRadix(int radix)
	{
		this.radix.set(radix);
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public void setNullable(int nullable)
	{
		this.nullable.set(nullable);
	}

	public int getColIndex()
	{
		return columnIndex.get();
	}

	public void setColIndex(int colIndex)
	{
		this.columnIndex.set(colIndex);
	}

	public DbColDesc getColDesc()
	{
		// Length and radix are not passed to DbColDesc. The two inherited helpers then add
		// case-sensitivity and encoding details to the new descriptor.
		DbColDesc retVal = new DbColDesc(this.getFldName(),
										 this.getSqlType(),
										 this.getPrecision(),
										 this.getScale(),
										 this.getNullable());


		addCaseSensitiveInfo(retVal);
		addEncodingPattern(retVal);

		return retVal;
	}

	public String getDefinition()
	{
		return null;
	}

	public int getLength()
	{
		return length.get();
	}

	public void setLength(int length)
	{
		this.length.set(length);
	}

	/** get the table of field belongs to */
	public JetUTableView    getTable()
	{
		return null; // do nothing
	}


}
