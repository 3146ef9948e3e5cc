/*
 * Reads a JDBC connection's DatabaseMetaData into public flags and vectors that record what the
 * database supports and which catalogs (qualifiers), schemas (owners) and tables it has. init runs
 * the steps in a fixed order: getSupportInfo sets the support flags, getOwners and getQualifiers
 * run only if their flag was set, and getTables then queries tables for each qualifier/owner
 * combination and may replace both lists with the values actually seen. Column, primary-key and
 * foreign-key details are filled into PsqlTable objects on demand, and the key lookups need the
 * columns loaded first. Most metadata failures are swallowed, leaving defaults or partial data.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

public class PsqlJdbcDSInfo implements SqlSupportInfo
{
  /**
   * Must be set before any query method runs; getOnePsqlTable, getOwners and addTables return
   * early when it is null, while the others call getMetaData on it directly.
   */
  public Connection dbcon = null;

  public Vector vQualifiers = new Vector();
  public Vector vOwners = new Vector();
  public Vector vPsqlTables = new Vector();

  /**
   * Scratch lists that addTables fills during getTables with the distinct qualifiers and owners
   * found on returned tables; both are cleared at the start of each getTables.
   */
  public Vector vQlfs1  = new Vector();
  public Vector vOwners1= new Vector();

  public boolean bSuppOwner = false;
  public boolean bSuppQlf = false;
  public boolean bSuppQlfStart = false;
  public boolean bSuppQlfEnd = false;
  /**
   * Both become true in getSupportInfo, and updatePKey or updateFKeys turns one off when its key
   * query throws SQLException, so later tables skip that query until getSupportInfo runs again.
   */
  public boolean bSuppPKey = false;
  public boolean bSuppFKey = false;
  public boolean bSuppAlias = false;
  public boolean bSuppCorr = false;
  public boolean bSuppOuterJoin = false;
  
  public boolean bSuppCatInProc = false;
  public boolean bSuppSchInProc = false;

  public String sQuoteChar = "\"";

  public String sQlfSep = ".";
  public String sExtraNameChar = "";
  
  public String sStringFuncs = null;
  public String sNumericFuncs = null;
  public String sTimeDateFuncs = null;
  
  public String sDatabaseName = null;
  
  public String strExtraKeywords = "";
   
  public String getQuoteChar()
  {
    return sQuoteChar;
  }

  /**
   * Appends imported-key columns to table.vFKeys and groups rows that reference the same catalog,
   * schema and table into one PsqlFKey looked up with findSameFKey. Existing entries are extended
   * rather than cleared, so a second call adds the same column pairs again. A null qualifier or
   * owner becomes "", which JDBC treats as "no catalog/schema" rather than "any".
   */
  public void updateFKeys(PsqlTable table)
  {
    if (bSuppFKey == false)
      return;

    if (table == null)
      return;

    // Keys are read only once columns have been loaded, so addColumnsOfTable must run first.
    if (table.getColumns().size() == 0)
      return;
    
    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();
      java.sql.ResultSet rs;
      
      String qlf = table.getQualifier();
      String ownername = table.getOwner();
      String tabname = table.getName();
      
      if (qlf == null)
        qlf = "";
      
      if (ownername == null)
        ownername = "";
      
      boolean b = false;

      try
      {
        rs = dmd.getImportedKeys(qlf, ownername, tabname);
      }
      catch (java.sql.SQLException ex)
      {
        bSuppFKey = false;
        return;
      }
        
      b = rs.next();

      String pkn;
      String pkownern;
      String pkqlfn;
      String pkcoln;
      String fcoln;
      int pos;
      PsqlFKey psqlFKey;

      while (b)
      {
        
        // Columns follow the JDBC getImportedKeys layout: 1-3 are the referenced catalog, schema
        // and table, 4 is the referenced column, 8 is the local foreign-key column and 9 is the
        // sequence number within the key.
        pkqlfn = rs.getString(1);
        pkownern = rs.getString(2);
        pkn = rs.getString(3);
        pkcoln = rs.getString(4);

        // columns 5 to 7 are read in order but not used
        rs.getString(5);
        rs.getString(6);
        rs.getString(7);
        fcoln = rs.getString(8);
        pos = rs.getInt(9);
        
        psqlFKey = table.findSameFKey(pkqlfn, pkownern, pkn);
        if (psqlFKey == null)
        {
          psqlFKey = new PsqlFKey(pkqlfn, pkownern, pkn);
          table.vFKeys.addElement(psqlFKey);          
        }

        psqlFKey.keycols.addElement(new PsqlFKeyCol(pkcoln, fcoln, pos));

        b = rs.next();
      }

      rs.close();
    }
    catch (java.sql.SQLException e)
    {

    }
    
     
  }

  public boolean isSupportOuterJoin()
  {
    return bSuppOuterJoin;
  }
  
  public boolean supportsCatalogsInProcedureCalls()
  {
    return bSuppCatInProc;
  }
  
  public boolean supportsSchemasInProcedureCalls()
  {
    return bSuppSchInProc;
  }
  
  public boolean isQualifierAtStart()
  {
    return bSuppQlfStart;
  }

  /**
   * Appends each non-blank catalog name not already present, so repeated calls add only new names;
   * any exception ends the scan silently and keeps whatever was gathered.
   */
  public void getQualifiers()
  {
  
    String s = "";
    java.sql.ResultSet rs;
    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();

      rs = dmd.getCatalogs();
      boolean b = rs.next();
      while (b)
      {
        s = rs.getString(1);
        if (s.trim().length() == 0)
        {
        }
        else
        {
          if (DbTools.hasTheStringInVector(s, vQualifiers) == false)
          {
            vQualifiers.addElement(s);
          }

        }

        b = rs.next();
      }

      rs.close();
    }

    catch (java.sql.SQLException ex)
    {
    }
    catch (Exception ex)
    {
    }
  }

  public String getNumericFunctions()
  {
    return sNumericFuncs;
  }
  
  /**
   * Returns a PsqlTable for the first row matching the three patterns, or null when nothing
   * matches, dbcon is null or the query fails; further matching rows are ignored and no columns
   * are loaded.
   */
  public PsqlTable getOnePsqlTable(String qlfPattern, String ownernamePattern,
                                   String tableNamePattern)
  {

    if (dbcon == null)
      return null;

    java.sql.ResultSet rs;

    PsqlTable ptable = null;
    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();

      rs = dmd.getTables(qlfPattern, ownernamePattern, tableNamePattern, null);

      boolean b = rs.next();
      if (b)
      {
        String qlf        = rs.getString(1);
        String ownername  = rs.getString(2);
        String tableName  = rs.getString(3);
        String tableRemark= rs.getString(4);

        ptable = new PsqlTable(qlf, ownername, tableName, tableRemark);
      }

      rs.close();
    }
    catch (java.sql.SQLException ex)
    {
    }
    catch (Exception ex)
    {
    }

    return ptable;
  }

  /**
   * Loads columns only into a table that has none yet, so a second call does nothing. An empty
   * qualifier or owner becomes null, which in JDBC means the search is not narrowed by it.
   */
  public void addColumnsOfTable(PsqlTable table)
  {
    if (table == null)
      return;

    if (table.getColumns().size() != 0)
      return;

    java.sql.ResultSet rs;

    try
    {
      String qlf = table.getQualifier();
      String ownername = table.getOwner();
      String tablename = table.getName();

      if (qlf != null && qlf.length() == 0)
        qlf = null;

      if (ownername != null && ownername.length() == 0)
        ownername = null;

      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();
      String stypes = null;

      String sDriverName = dmd.getDriverName();

      // For a driver reporting this name, "%" is passed as the column-name pattern instead of
      // null.
      if (sDriverName.equals("InterClient") == true)
      {
        if (JDebug.DEBUG)
          JDebug.OUTMSG("JDBC Connection", this.getClass().getName(),
            "The current JDBC driver is InterClient.  Use \"%\" to get "
            + "information.", 1);
            
        stypes = "%";
      }

      rs = dmd.getColumns(qlf, ownername, tablename, stypes);  

      // If the first query returns no rows, the query is retried once with "%" as the column-name
      // pattern.
      boolean b = rs.next();
      if (b == false)
      {
        rs.close();
        rs = dmd.getColumns(qlf, ownername, tablename, "%");  
        b = rs.next();
      }

      PsqlColumn psqlCol;

      String name;
      int type;
      String type_name;
      int precision;
      int length;
      int radix;
      int nullable;
      int scale;
      String remark;

      while (b)
      {

        
        // Columns follow the getColumns layout: 4 name, 5 type code, 6 type name, 7 size, 9
        // decimal digits, 10 radix, 11 nullability, 12 remarks; length repeats the size because
        // column 8 is not read.
        name = rs.getString(4).trim();
        type = rs.getInt(5);
        type_name = rs.getString(6);
        precision = rs.getInt(7);
        length = precision;
        scale = rs.getInt(9);
        radix = rs.getInt(10);
        nullable = rs.getInt(11);
        remark = rs.getString(12);

        psqlCol = new PsqlColumn(name, type, type_name, precision, length,
                                 scale, radix, nullable, remark);


        table.addPsqlColumn(psqlCol);

        b = rs.next();

      }

      rs.close();
    }

    catch (java.sql.SQLException e)
    {

    }
    catch (Exception e)
    {
    }
  }

  public String getExtraNameChar()
  {
    return sExtraNameChar;
  }
  
  /**
   * Fills the support fields from DatabaseMetaData and wraps each call separately, so one
   * unsupported method leaves only its own field at its default. If getMetaData itself fails, the
   * method returns with every field unchanged.
   */
  public void getSupportInfo()
  {
    String schTerm = "";

    boolean suppSchInDM = false;

    String catTerm = "";
    boolean suppCatInDM = false;
    boolean catAtStart = false;
    java.sql.DatabaseMetaData dmd;

    try
    {
      dmd = dbcon.getMetaData();
    }
    catch (java.sql.SQLException e)
    {
      return;
    }

    try
    {
      schTerm = dmd.getSchemaTerm();
    }
    catch (Exception e)
    {
      schTerm = "";
    }

    // Owners count as supported if the schema term is non-blank or schemas are allowed in data
    // manipulation; qualifiers use the same rule with catalogs below.
    if (schTerm.trim().length() != 0)
      bSuppOwner = true;

    suppSchInDM = false;
    try
    {
      suppSchInDM = dmd.supportsSchemasInDataManipulation();
    }
    catch (Exception e)
    {

    }

    if (bSuppOwner == false && suppSchInDM)
      bSuppOwner = true;

    catTerm = "";
    try
    {
      catTerm = dmd.getCatalogTerm();
    }
    catch (Exception e)
    {
      catTerm = "";
    }

    if (catTerm.trim().length() != 0)
      bSuppQlf = true;

    suppCatInDM = false;
    try
    {
      suppCatInDM = dmd.supportsCatalogsInDataManipulation();
    }
    catch (Exception e)
    {

    }

    if (bSuppQlf == false && suppCatInDM)
      bSuppQlf = true;


    catAtStart = false;

    try
    {
      catAtStart = dmd.isCatalogAtStart();
    }
    catch (Exception e)
    {
      catAtStart = false;
    }

    // The start and end flags are set only when qualifiers are supported; otherwise both keep
    // their earlier values, which are false on a new object.
    if (bSuppQlf == true)
    {
      if (catAtStart == true)
      {
        bSuppQlfStart = true;
        bSuppQlfEnd = false;
      }
      else
      {
        bSuppQlfStart = false;
        bSuppQlfEnd = true;
      }
    }

    try
    {
      sQlfSep = dmd.getCatalogSeparator();
    }
    catch (Exception e)
    {
      sQlfSep = ".";
    }

    try
    {
      bSuppCorr = dmd.supportsTableCorrelationNames();
    }
    catch (Exception e)
    {
      bSuppCorr = false;
    }

    try
    {
      bSuppAlias = dmd.supportsColumnAliasing();
    }
    catch (Exception e)
    {
      bSuppAlias = false;
    }

    try
    {
      bSuppOuterJoin = dmd.supportsOuterJoins();
    }
    catch (Exception e)
    {
    }

    try
    {
      sDatabaseName = dmd.getDatabaseProductName();
    }
    catch (Exception e)
    {
    }

    try
    {
      sQuoteChar = dmd.getIdentifierQuoteString();
    }
    catch (Exception e)
    {
      sQuoteChar = "\"";
    }

    // These are set without asking the driver; updatePKey and updateFKeys clear them if the key
    // queries fail.
    bSuppPKey = true;
    bSuppFKey = true;
    
    try
    {
      sStringFuncs = dmd.getStringFunctions();
      sNumericFuncs = dmd.getNumericFunctions();
      sTimeDateFuncs = dmd.getTimeDateFunctions();
    }
    catch (Exception e)
    {
    }

    try
    {
      sExtraNameChar = dmd.getExtraNameCharacters();
    }
    catch (Exception e)
    {
      sExtraNameChar = "";
    }

    try
    {
      bSuppCatInProc = dmd.supportsCatalogsInProcedureCalls();
    }
    catch (Exception e)
    {
    }
    
    try
    {
      bSuppSchInProc = dmd.supportsSchemasInProcedureCalls();
    }
    catch (Exception e)
    {
    }
     
    try
    {
      // Hands the driver's extra keyword list to SQLKeywords through a static call, after keeping
      // a copy in strExtraKeywords.
      strExtraKeywords = dmd.getSQLKeywords();
      SQLKeywords.setDBMSExtraKeywords(strExtraKeywords);
    }
    catch (Exception e)
    {

    }
  }

  /**
   * Returns the stored owner string equal to the argument, compared case-sensitively, or null when
   * it is absent.
   */
  public String getOwnerByName(String ownername)
  {
    int l = vOwners.size();
    for (int i = 0; i < l; i++)
    {
      String s = (String) vOwners.elementAt(i);
      if (s.equals(ownername))
        return s;
    }

    return null;
  }

  public boolean isSupportQualifier()
  {
    return bSuppQlf;
  }

  public String getExtraKeywords()
  {
    return strExtraKeywords;
  }
  
  public String getStringFunctions()
  {
    return sStringFuncs;
  }

  /**
   * Chooses the queries from what getOwners and getQualifiers found. With both lists empty it
   * makes one unfiltered addTables call; with one list empty it makes one call per entry of the
   * other; otherwise it queries the cross product, so 2 qualifiers and 3 owners give 6 calls.
   */
  public void getTables()
  {
    vQlfs1.removeAllElements();
    vOwners1.removeAllElements();

    try
    {
      int i;
      int j;

      if (vQualifiers.size() == 0 && vOwners.size() == 0)
      {
        addTables(null, null);
      }
      else
      {

        if (vQualifiers.size() == 0)
        {
          for (i = 0; i < vOwners.size(); i++)
          {
            addTables(null, (String) vOwners.elementAt(i));
          }
        }
        else if (vOwners.size() == 0)
        {
          for (i = 0; i < vQualifiers.size(); i++)
          {
            addTables((String) vQualifiers.elementAt(i), null);
          }
        }
        else
        {
          for (i = 0; i < vQualifiers.size(); i++)
          {
            for (j = 0; j < vOwners.size(); j++)
            {
              addTables((String) vQualifiers.elementAt(i),
                        (String) vOwners.elementAt(j));
            }
          }  
        }
      }
    }

    catch (Exception e)
    {

    }

    // Names seen on returned tables replace the lists only when some were gathered. The
    // replacement is a new Vector, so references obtained earlier from getQualifiersVector or
    // getOwnersVector no longer track the current list.
    if (vQlfs1.size() > 0)
      vQualifiers = new Vector(vQlfs1);

    if (vOwners1.size() > 0)
      vOwners = new Vector(vOwners1);
  }

  /**
   * Same scan as getQualifiers, but over schemas into vOwners, and it returns at once when dbcon
   * is null.
   */
  public void getOwners()
  {

    if (dbcon == null)
      return;

    String s = "";

    java.sql.ResultSet rs;

    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();

      rs = dmd.getSchemas();
      boolean b = rs.next();
      while (b)
      {
        s = rs.getString(1);
        if (s.trim().length() == 0)
        {
        }
        else
        {
          if (DbTools.hasTheStringInVector(s, vOwners) == false)
          {
            vOwners.addElement(s);
          }
        }
        b = rs.next();
      }

      rs.close();
    }

    catch (java.sql.SQLException ex)
    {

    }
    catch (Exception ex)
    {

    }
  }

  public boolean isSupportAlias()
  {
    return bSuppAlias;
  }

  public boolean isSupportPKey()
  {
    return bSuppPKey;
  }

  /**
   * Appends the table's primary-key columns to vPKeyCols and keeps only rows whose table name,
   * qualifier and owner match the table, after nulls on both sides are mapped to "". Example: a
   * table with a null qualifier matches a row whose catalog is null. Existing key columns are not
   * cleared first.
   */
  public void updatePKey(PsqlTable table)
  {
    if (bSuppPKey == false)
      return;

    if (table == null)
      return;

    if (table.getColumns().size() == 0)
      return;

    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();
      java.sql.ResultSet rs;

      String qlf = table.getQualifier();
      String ownername = table.getOwner();
      String tabname = table.getName();

      if (qlf == null)
        qlf = "";

      if (ownername == null)
        ownername = "";

      boolean b = false;

      try
      {
        rs = dmd.getPrimaryKeys(qlf, ownername, tabname);
      }
      catch (java.sql.SQLException ex)
      {
        bSuppPKey = false;
        return;
      }


      String pkn = null;
      String pkownern = null;
      String pkqlfn = null;
      String pkcoln;
      int pos;

      b = rs.next();

      while (b)
      {

        pkqlfn = rs.getString(1);
        pkownern = rs.getString(2);
        pkn = rs.getString(3);
        pkcoln = rs.getString(4);
        // Columns follow the getPrimaryKeys layout: 1-3 are catalog, schema and table, 4 is the
        // column name and 5 is its sequence in the key.
        pos = rs.getInt(5);


        if (pkn.equals(tabname))
        {
          if (pkqlfn == null)
            pkqlfn = "";

          if (pkownern == null)
            pkownern = "";

          if (qlf.equals(pkqlfn) && ownername.equals(pkownern))
          {
            table.vPKeyCols.addElement(new PsqlKeyCol(pkcoln, pos));
          }

        }

        b = rs.next();

      }

      rs.close();
    }

    catch (java.sql.SQLException e)
    {

    }
  }

  public boolean isQualifierAtEnd()
  {
    return bSuppQlfEnd;
  }

  /**
   * Leaves dbcon null; setConnection and then init must be called before the lists are filled.
   */
  public PsqlJdbcDSInfo()
  {
  }

  /**
   * Runs init at once, so construction performs all the metadata queries on the given connection.
   */
  public PsqlJdbcDSInfo(Connection con)
  {
    dbcon = con;;

    init();
  }

  public Vector getQualifiersVector()
  {
    return vQualifiers;
  }

  /**
   * Loads columns for each table in turn; tables that already have columns are left as they are.
   */
  public void addColumnsToPsqlTablesVector(Vector vtables)
  {
    if (vtables == null)
      return;

    int i;
    int l = vtables.size();

    for (i = 0; i < l; i++)
    {
      addColumnsOfTable( (PsqlTable) vtables.elementAt(i));
    }
  }

  /**
   * Adds the tables for one qualifier/owner pair to vPsqlTables. The third getTables argument is
   * the table-name pattern, tried first as null and then as "%" if that returns no rows.
   */
  public void addTables(String qlf, String ownername)
  {

    if (dbcon == null)
      return;

    java.sql.ResultSet rs;

    try
    {
      java.sql.DatabaseMetaData dmd = dbcon.getMetaData();

      String stypes = null;


      String sDriverName = dmd.getDriverName();

      if (sDriverName.equals("InterClient") == true)
      {
        if (JDebug.DEBUG)
          JDebug.OUTMSG("JDBC Connection", this.getClass().getName(),
            "The current JDBC driver is InterClient.  Use \"%\" to get "
            + "information.", 1);
            
        stypes = "%";
      }
      else if (dbcon.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")
          &&
          java.util.Locale.getDefault().toString().startsWith("zh") == true)
      {
        Class c = dbcon.getClass();
        try
        {
          Method m;
          m = c.getDeclaredMethod("setDefaultRowPrefetch",
                                  new Class[] {Integer.TYPE});
          m.invoke(dbcon, new Object[] {new Integer(300)});
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }

      rs = dmd.getTables(qlf, ownername, stypes, null);
      boolean b = rs.next();
      if (b == false)
      {
        rs.close();
        rs = dmd.getTables(qlf, ownername, "%", null);

        b = rs.next();
      }

      String tab_name;
      PsqlTable ptable;
      PsqlTable ptable1;

      while (b)
      {
        String ql="", own="";
        
        ql = rs.getString(1);
        own = rs.getString(2);
        tab_name = rs.getString(3).trim();
        String tt  = rs.getString(4);
        
        
        ptable = new PsqlTable(ql, own, tab_name, tt);
        

        // With both filters given, rows are appended without a duplicate check. Otherwise a table
        // already in vPsqlTables with the same qualifier, owner and name is skipped, and the row's
        // qualifier or owner goes into vQlfs1 or vOwners1 when that filter was null.
        if (qlf != null && ownername != null)
        {
          vPsqlTables.addElement(ptable);
        }
        else
        {
          ptable1 = PsqlTable.getTableByName(vPsqlTables,
                                             ptable.getQualifier(),
                                             ptable.getOwner(),
                                             ptable.getName(), false);

          if (ptable1 == null)
          {
            vPsqlTables.addElement(ptable);
          }

          if (qlf == null && ql != null
              && DbTools.hasTheStringInVector(ql, vQlfs1) == false)
          {
            vQlfs1.addElement(ql);
          }

          if (ownername == null && own != null
              && DbTools.hasTheStringInVector(own, vOwners1) == false)
            vOwners1.addElement(own);
        }
          
        b = rs.next();
      }

      rs.close();
    }

    catch (java.sql.SQLException ex)
    {

    }
    catch (Exception ex)
    {

    }
  }
  
  public String getDatabaseName()
  {
    return sDatabaseName;
  }

  public Vector getPsqlTablesVector()
  {
    return vPsqlTables;
  }

  public boolean isSupportOwner()
  {
    return bSuppOwner;
  }

  public String getTimeDateFunctions()
  {
    return sTimeDateFuncs;
  }
  
  public boolean isSupportCorrelation()
  {
    return bSuppCorr;
  }
  
  public void setConnection(Connection dbcon)
  {
    this.dbcon = dbcon;
  }

  public boolean isSupportFKey()
  {
    return bSuppFKey;
  }

  /**
   * Calling it again appends to vPsqlTables, since getTables never clears that vector.
   */
  public void init()
  {
    getSupportInfo();
    if (bSuppOwner)
      getOwners();

    if (bSuppQlf)
      getQualifiers();

    getTables();
  }

  public String getQualifierSeparator()
  {
    return sQlfSep;
  }

  public Vector getOwnersVector()
  {
    return vOwners;
  }

  /**
   * Runs updatePKey before updateFKeys for each non-null table; both skip any table whose columns
   * have not been loaded.
   */
  public void updatePFKeysToPsqlTablesVector(Vector vtables)
  {
    if (vtables == null)
      return;

    int i;
    int l = vtables.size();

    PsqlTable ptable;

    for (i = 0; i < l; i++)
    {
      ptable = (PsqlTable) vtables.elementAt(i);

      if (ptable != null)
      {
        updatePKey(ptable);
        updateFKeys(ptable);
      }
    }
  }

  /**
   * Returns the stored qualifier string equal to q, compared case-sensitively, or null when it is
   * absent.
   */
  public String getQualifierByName(String q)
  {
    int i;

    int l = vQualifiers.size();

    String s;

    for (i = 0; i < l; i++)
    {
      s = (String) vQualifiers.elementAt(i);
      if (s.equals(q))
        return s;
    }

    return null;
  }

}
