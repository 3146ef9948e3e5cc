/*
 * Holds one table column's JDBC metadata in public fields, decides whether two columns' SQL types
 * are close enough to join, and picks a display name from either the real name or an optional
 * mapping name. The show-mapping flag is the only private state, and getACopy does not carry it
 * over.
 */
package toolkit.db;

public class PsqlColumn
{
  public String name = null;
  public int type = -1;
  public String type_name = null;
  public int precision = 0;
  public int length = 0;
  public int scale = 0;
  /**
   * Defaults to 10 only for columns built with the no-argument constructor; the full constructor
   * stores whatever radix the caller passes.
   */
  public int radix = 10;
  public int nullable = 0;
  public String remarks = null;
  
  public String mappingName = null;
  
  private boolean bShowMappingName = false;
  
  public boolean isShowMappingName()
  {
    return bShowMappingName;
  }
  
  public String toString()
  {
    // Example: name "id" with no mapping gives "PsqlColumn:id(null)".
    return "PsqlColumn:" + name + "(" + mappingName + ")";
  }
 
  public PsqlColumn()
  {
  }
  
  public PsqlColumn(String name, int type, String type_name,
              int precision, int length, int scale, int radix, int nullable,
              String remarks)
  {
    this.name = name;
    this.type = type;
    this.type_name = type_name;
    this.precision = precision;
    this.length = length;
    this.scale = scale;
    this.radix = radix;
    this.nullable = nullable;
    this.remarks = remarks;
  }

	/**
	 * Returns true for two non-null columns whose java.sql.Types codes are equal, unless both are
	 * OTHER, or fall in the same family: approximate and exact numerics, integers, character
	 * strings, or binary. Example: INTEGER with BIGINT is true, INTEGER with DECIMAL is false, and
	 * OTHER with OTHER reaches the default branch and is false.
	 */
	public static boolean canJoin(PsqlColumn col1, PsqlColumn col2)
	{
		if (col1 == null || col2 == null)
		  return false;

		int t1 = col1.getType();
		int t2 = col2.getType();

		if (t1 == t2 && t2 != java.sql.Types.OTHER)
		  return true;

		switch (t1)
		{
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.FLOAT:
				if (t2 == java.sql.Types.DECIMAL
					|| t2 == java.sql.Types.DOUBLE
					|| t2 == java.sql.Types.FLOAT
					|| t2 == java.sql.Types.NUMERIC
					|| t2 == java.sql.Types.REAL)
					return true;
				break;

			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
				if (t2 == java.sql.Types.INTEGER
					|| t2 == java.sql.Types.BIGINT
					|| t2 == java.sql.Types.SMALLINT
					|| t2 == java.sql.Types.TINYINT)
					return true;
				break;

			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR:
				if (t2 == java.sql.Types.CHAR
					|| t2 == java.sql.Types.VARCHAR
					|| t2 == java.sql.Types.LONGVARCHAR)
					return true;
				break;

			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				if (t2 == java.sql.Types.BINARY
					|| t2 == java.sql.Types.VARBINARY
					|| t2 == java.sql.Types.LONGVARBINARY)
					return true;
				break;
			default:
				break;
		}


		return false;
	}
	
	public int getScale()
	{
	  return scale;
	}

	public void setMappingName(String mappingName)
	{
	  this.mappingName = mappingName;
	}

	public String getMappingName()
	{
	  return mappingName;
	}

	/**
	 * Example with name "cust_id" and mapping "Customer": flag off gives "cust_id", flag on gives
	 * "Customer", and flag on with a null mapping falls back to "cust_id".
	 */
	public String getShowName()
	{
	  if (bShowMappingName)
	  {
		if (mappingName == null)
		  return name;
		  
		return mappingName;
	  }
	  
	  return name;
	}
	
	/**
	 * Copies every public field, with strings shared by reference; bShowMappingName is not copied,
	 * so the copy always starts with the flag false.
	 */
	public PsqlColumn getACopy()
	{
	  PsqlColumn newCol = new PsqlColumn();
	  
	  newCol.name = name;
	  newCol.type = type;
	  newCol.type_name = type_name;
	  newCol.precision = precision;
	  newCol.length = length;
	  newCol.scale = scale;
	  newCol.radix = radix;
	  newCol.nullable = nullable;
	  newCol.remarks = remarks;
	  newCol.mappingName = mappingName;
	  
	  return newCol;
	}
	
	public int getNullable()
	{
	  return nullable;
	}
	
	public void setName(String s)
	{
	  name = s;
	}

	public String getName()
	{
	  return name;
	}

	public void setType(int t)
	{
	  type = t;
	}

	public int getType()
	{
	  return type;
	}

    public void setShowMappingName(boolean bShow)
    {
      bShowMappingName = bShow;
    }

    public int getPrecision()
    {
      return precision;
    }
}
