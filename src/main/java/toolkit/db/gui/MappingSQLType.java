package toolkit.db.gui;

import java.sql.Types;
import java.util.Hashtable;

/**
 * visualization of  SQL-type;
 */
public class MappingSQLType {
  //External use as for display
  public static final String TYPE_INTEGER   = "Integer";
  public static final String TYPE_NUMBER    = "Number";
  public static final String TYPE_STRING    = "String";
  public static final String TYPE_DECIMAL   = "Decimal";
  public static final String TYPE_CURRENCY  = "Currency";
  public static final String TYPE_BOOLEAN   = "Boolean";
  public static final String TYPE_DATE      = "Date";
  public static final String TYPE_TIME      = "Time";
  public static final String TYPE_DATETIME  = "DateTime";
  public static final String TYPE_BINARY    = "Binary";
  public static final String TYPE_NULL      = "Null";

  /**
   * Positions match the local type constants LONGVARCHAR (0) through TIMESTAMP (12).
   * mappingIntToSQLType indexes this array by those positions.
   */
  public static final String[] strSQLType = {
      "String",
      "java.math.BigDecimal",
      "boolean",
      "byte",
      "short",
      "int",
      "long",
      "float",
      "double",
      "java.io.InputStream",
      "java.sql.Date",
      "java.sql.Time",
      "java.sql.Timestamp"
     };

  public static final String strDefaultSQLType = "String";

/**
 * the property of every SQL-type :
 * the element iColProperty[*][0] -- lower bound of size;
 * the element iColProperty[*][1] -- upper bound of size;
 * the element iColProperty[*][2] -- lower bound of digit;
 * the element iColProperty[*][3] -- radix;
 */
  public static final int[][] iColProperty = {
      {0,0,0,0},                    /*  0 LONGVARCHAR*/
      {18,20,0,10},                 /* 1 NUMERIC */
      {1,1,0,2},                    /* 2 BIT*/
      {3,1,0,10},                    /* 3 TINYINT*/
      {5,2,0,10},                   /* 4 SMALLINT  */
      {10,4,0,10},                  /* 5 INTEGER  */
      {19,8,0,10},                    /* 6 BIGINT*/
      {7,4,0,10},                   /* 7 REAL  */
      {15,8,0,10},                  /* 8 DOUBLE*/
      {0,0,0,0},                    /* 9 LONGVARBINARY*/
      {8,8,0,0},                    /* 10 DATE*/
      {16,16,0,10},                 /* 11 TIME*/
      {23,16,3,10}                  /* 12 TIMESTAMP*/
  };


/**
 * the element i (starting from 0) of the strNullable -- is the name
 * which corresponds to the Integer constant, which is equal to  i.
 */
  public static final String[] strNullable = {
    "NO_NULLS",
    "NULLABLE",
    "NULLABLE_UNKNOWN"
  };

  //HashTables of visualization
  static Hashtable sqlTypeToIntMap = new Hashtable();
  static Hashtable nullableToIntMap = new Hashtable();

  public static final int LONGVARCHAR   = 0 ;
  public static final int NUMERIC       = 1 ;
  public static final int BIT           = 2 ;
  public static final int TINYINT       = 3 ;
  public static final int SMALLINT      = 4 ;
  public static final int INTEGER       = 5 ;
  public static final int BIGINT        = 6 ;
  public static final int REAL          = 7 ;
  public static final int DOUBLE        = 8 ;
  public static final int LONGVARBINARY = 9 ;
  public static final int DATE          = 10 ;
  public static final int TIME          = 11 ;
  public static final int TIMESTAMP     = 12 ;

  static {
    // Every name in strSQLType has a key here. Any other name makes get return null, so
    // mappingSQLTypeToInt throws NullPointerException.
    sqlTypeToIntMap.put("boolean",new Integer(Types.BIT));
    sqlTypeToIntMap.put("byte",new Integer(Types.TINYINT));
    sqlTypeToIntMap.put("short",new Integer(Types.SMALLINT));
    sqlTypeToIntMap.put("int",new Integer(Types.INTEGER));
    sqlTypeToIntMap.put("long",new Integer(Types.BIGINT));
    sqlTypeToIntMap.put("float",new Integer(Types.REAL));
    sqlTypeToIntMap.put("double",new Integer(Types.DOUBLE));
    sqlTypeToIntMap.put("java.math.BigDecimal",new Integer(Types.NUMERIC));
    sqlTypeToIntMap.put("String",new Integer(Types.LONGVARCHAR));
    sqlTypeToIntMap.put("java.sql.Date",new Integer(Types.DATE));
    sqlTypeToIntMap.put("java.sql.Time",new Integer(Types.TIME));
    sqlTypeToIntMap.put("java.sql.Timestamp",new Integer(Types.TIMESTAMP));
    sqlTypeToIntMap.put("java.io.InputStream",new Integer(Types.LONGVARBINARY));

    // The values equal each name's position in strNullable. An unknown name makes
    // mappingNullableType throw NullPointerException.
    nullableToIntMap.put("NO_NULLS",new Integer(0));
    nullableToIntMap.put("NULLABLE",new Integer(1));
    nullableToIntMap.put("NULLABLE_UNKNOWN",new Integer(2));
  }
  /**
   * Mapping numic type to String.
   * @param type the sql type.
   * @return more user-friendly text
   */
  public static final String mapSQLTypeToString(int type) {
    // DECIMAL and NUMERIC are shown as Currency. Codes not listed, such as Types.OTHER, give an
    // empty string.
    switch (type) {
      case Types.DATE:
        return MappingSQLType.TYPE_DATE;
      case Types.TIME:
        return MappingSQLType.TYPE_TIME;
      case Types.TIMESTAMP:
        return MappingSQLType.TYPE_DATETIME;

      case Types.BIT:
        return MappingSQLType.TYPE_BOOLEAN;

      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return MappingSQLType.TYPE_BINARY;

      case Types.NULL:
        return MappingSQLType.TYPE_NULL;

      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT:
        return MappingSQLType.TYPE_INTEGER;

      case Types.DECIMAL:
      case Types.NUMERIC:
        return MappingSQLType.TYPE_CURRENCY;

      case Types.DOUBLE:
      case Types.REAL:
      case Types.FLOAT:
      return MappingSQLType.TYPE_NUMBER;

      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      return MappingSQLType.TYPE_STRING;

      default:
        return "";
    }
  }

  /**
   * Mapping int type to SQL type in string format.
   *
   * @param type A int type.
   * @return SQLType A String.
   */
  public static String mappingIntToSQLType(int type) {
    // Types not listed, including CHAR, VARCHAR, FLOAT and DECIMAL, fall through to "String".
    switch (type) {
      case Types.BIT:             //SQL boolean
        return MappingSQLType.strSQLType[2];

      case Types.BIGINT:          //SQL longint
        return MappingSQLType.strSQLType[6];

      case Types.NUMERIC:         //SQL numeric
        return MappingSQLType.strSQLType[1];

      case Types.TIMESTAMP:       //SQL timestamp
        return MappingSQLType.strSQLType[12];

      case Types.INTEGER:         //SQL integer
        return MappingSQLType.strSQLType[5];

      case Types.TIME:            //SQL time
        return MappingSQLType.strSQLType[11];

      case Types.REAL:            //SQL real
        return MappingSQLType.strSQLType[7];

      case Types.DOUBLE:          //SQL double
        return MappingSQLType.strSQLType[8];

      case Types.LONGVARBINARY:   //SQL longvarbinary
        return MappingSQLType.strSQLType[9];

      case Types.DATE:            //SQL date
        return MappingSQLType.strSQLType[10];

      case Types.SMALLINT:        //SQL int16
        return MappingSQLType.strSQLType[4];

      case Types.TINYINT:         //SQL int8
        return MappingSQLType.strSQLType[3];

      case Types.LONGVARCHAR:
      default:
        return MappingSQLType.strSQLType[0];
    }
  }

  /**
   * Mapping the old date, time and timestamp type codes (9, 10, 11)
   * to the SQL types DATE, TIME and TIMESTAMP.
   * @param sqlType the type code
   * @return the mapped type, other codes unchanged
   */
  public static final int mapColType(int sqlType) {
    switch (sqlType) {
      case 9:
      case 10:
      case 11:
        // 9 + 82 = 91 (Types.DATE), 10 + 82 = 92 (Types.TIME), 11 + 82 = 93 (Types.TIMESTAMP).
        return sqlType + 82;
      default:
        return sqlType;
    }
  }

  /**
   * gives properties for SQL type.
   * @param strSQLType the SQL type name.
   * @return the column properties
   */
  public static   int[] getColumnProperty(String strSQLType) {
    // Every name in strSQLType maps to a case handled below, so those names never yield null.
    // Other names throw before the lookup.
    int iSqlType = mappingSQLTypeToInt(strSQLType);
    return getColumnProperty(iSqlType);
  }

  /**
   * gives properties for SQL type.
   * @param sqlType  for SQL type
   * @return the column properties, or null for an unknown type
   */
  public static   int[] getColumnProperty(int sqlType) {
    // Translates a java.sql.Types code into the local row index of iColProperty. CHAR, VARCHAR,
    // FLOAT and DECIMAL return null.
    switch (sqlType) {
      case Types.DATE:
        return iColProperty[10];

      case Types.BIGINT:
        return iColProperty[6];

      case Types.BIT:
        return iColProperty[2];

      case Types.TIME:
        return iColProperty[11];

      case Types.LONGVARBINARY:
        return iColProperty[9];

      case Types.TIMESTAMP:
        return iColProperty[12];

      case Types.NUMERIC:
        return  iColProperty[1];

      case Types.INTEGER:
        return iColProperty[5];

      case Types.TINYINT:
        return iColProperty[3];

      case Types.SMALLINT:
        return iColProperty[4];

      case Types.LONGVARCHAR:
        return iColProperty[0];

      case Types.REAL:
        return iColProperty[7];

      case Types.DOUBLE:
        return iColProperty[8];

      default:
        return null;
    }
  }

/**
 * gives integer value of SQLtypes, which corresponds to  JetSQLType.
 * @param JetSQLtype the SQL type name
 * @return int, the SQL type.
 */
  public static int mappingSQLTypeToInt (String JetSQLtype)
  {
    Integer iTmp = (Integer)sqlTypeToIntMap.get(JetSQLtype);
    return iTmp.intValue();
  }

/**
 * gives integer value of the nullable constant name.
 * @param nullable the nullable constant name
 * @return int, >= 0.
 */
  public static int mappingNullableType (String nullable)
  {
    Integer iTmp = (Integer)nullableToIntMap.get(nullable);
    return iTmp.intValue();
  }


}
