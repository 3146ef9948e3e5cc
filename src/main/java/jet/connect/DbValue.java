package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.util.DbValueable;
import jet.util.QuickSortableNode;

/**
 * DbValue is the base class for all data classes that map SQL data types to Java data/object types, also
 * responsible of holding the value and its null state. DbValue offers the
 * infrastructure to operate SQL data managed by ResultSet.
 * <p> your application usually only use most derived sub-classes of DbValue: 
 * DbTinyInt, DbSmallInt, DbInteger, DbChar, DbDecimal, DbReal...convenient sub-classes
 * to manipulate SQL values.
 * <p>
 * DbValue implements jet.util.QuickSortableNode and jet.util.DbValueable to achieve any type generic
 * sort/search.
 */

public abstract class DbValue implements QuickSortableNode, DbValueable {
	/*
	 * extended fields
	 * 
	 * desc - Column description 
	 * bNull - null flag. indicates if value is null. 
	 */
	public DbColDesc desc= null;
	/**
	 * Starts true, so a new value stays null until a set call.
	 */
	public boolean bNull= true;
	/*
	 * external description template by data type.
	 */
	public static DbColDesc DOUBLE_DESC= new DbColDesc("", Types.DOUBLE,
			15, 2, 2);
	/**
	 * These templates are shared static objects; changing one affects every value that uses it.
	 */
	public static DbColDesc CURRENCY_DESC= new DbColDesc("", Types.DECIMAL, 19,
			2, 2, true);
	public static DbColDesc DATE_DESC= new DbColDesc("", Types.DATE,
			15, 0, 2);
	public static DbColDesc TIME_DESC= new DbColDesc("", Types.TIME,
			15, 0, 2);
	public static DbColDesc CHAR_DESC= new DbColDesc("", Types.CHAR, 30, 0,
			2);
	public static DbColDesc INTEGER_DESC= new DbColDesc("", Types.INTEGER,
			15, 0, 2);

	/**
	 * return precision given in desc.
	 */
	public int getPrecision() {
		// Needs desc to be set; values built with the default constructor have none.
		return desc.precision;
	}
	/**
	 * internal function to set ds of data which may not be initiated(null),
	 * then copy the value.
	 */
	public void setfoo(DbValue that) {
		// Keeps the current desc when the source has none, then copies the value.
		if (that.desc != null)
			desc= that.desc;

		set(that);
	}
	/**
	 * set the value from a column of the result set.
	 */
	abstract public void set(ResultSet result, int column) throws SQLException;

	/**
	 * set all state/values of this object to input. The input is expected
	 * to be of the same type as this object.
	 */
	abstract public void set(DbValue that);

	/**
	 * set the value from its string representation. CHECK
	 * EACH DERIVED CLASS for exceptions.
	 */
	abstract public void setValue(String value);

	/**
	 * value string translates object to externalized representation.
	 */
	abstract public String toString();
	/**
	 * default constructor creates null-value
	 */
	public DbValue() {
	}
	/**
	 * default value construction
	 * 
	 * @param colDesc
	 *        column description
	 */
	public DbValue(DbColDesc colDesc) {
		this.desc= colDesc;
	}
	/**
	 * get scale given in desc.
	 */
	public int getScale() {
		return desc.scale;
	}
	/**
	 * whether the column is a currency column
	 */
	public boolean isCurrency() {
		return desc.isCurrency();
	}
	/** set it null */
	public void setNull() {
		bNull= true;
	}
	/**
	 * dedicated function for sort field comparison
	 */
	public int compareTo(QuickSortableNode that) {
		// Both overloads cast to DbValue, so comparing with any other node type throws
		// ClassCastException.
		return  compareTo(( DbValue)that);
	}
	/**
	 * for search purpose.
	 */
	public int compareTo(DbValueable that) {
	  return  compareTo(( DbValue)that);
	}
 /**
   * compare data based on it's type. Each derived class defines the rule.
   */
  public abstract int compareTo(DbValue that);

  /**
   * Chooses the subclass by the JDBC type in desc; FLOAT and REAL share DbReal, and the char types
   * share DbChar.
   */
  public static final DbValue makeDbValue(DbColDesc desc) {

    DbValue value= null;
    switch (desc.sqlType) {
    case Types.BIGINT:
      value= new DbBigInt(desc);
      break;
    case Types.BIT:
      value= new DbBit(desc);
      break;
    case Types.BINARY:
    case Types.LONGVARBINARY:
      value= new DbBinary(desc);
      break;
    case Types.CHAR:
    case Types.LONGVARCHAR:
    case Types.VARCHAR:
      value= new DbChar(desc);
      break;
    case Types.DOUBLE:
      value= new DbDouble(desc);
      break;
    case Types.DATE:
      value= new DbDate(desc);
      break;
    case Types.DECIMAL:
    case Types.NUMERIC:
      value= new DbDecimal(desc);
      break;
    case Types.FLOAT:
    case Types.REAL:
      value= new DbReal(desc);
      break;
    case Types.INTEGER:
      value= new DbInteger(desc);
      break;
    case Types.SMALLINT:
      value= new DbSmallInt(desc);
      break;
    case Types.TINYINT:
      value= new DbTinyInt(desc);
      break;
    case Types.TIME:
      value= new DbTime(desc);
      break;
    case Types.TIMESTAMP:
      value= new DbTimestamp(desc);
      break;
   }
   
   // For any SQL type not listed, null is returned, so callers must check for it.
   return value;
 }


  abstract public boolean equals(DbValue that) ;
      
  public boolean isNull()
  {
    return bNull;
  }

  public DbColDesc getColDesc()
  {    return desc;
  }

  public void setColDesc(DbColDesc colDesc)
  {
    desc= colDesc;
  }

  /**
   * Return a clone of this object.
   * @return Object a cloned object of this one.
   */
  public abstract Object clone();
  
  public int getSqlType()
  {
    // Needs desc to be set.
    return  desc.sqlType;
  }
}
