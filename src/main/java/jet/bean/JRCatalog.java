/*
 * A non-visual bean that creates, loads, saves and closes a catalog and edits its JDBC connection,
 * where portions, file queries and tables or views. setCatName, and optionally setReportHome, come
 * first; newCatalog or loadCatalog then check the environment once and fill unvs and udb. Every
 * edit method checks unvs first and throws JRCatalogException code 5 when no catalog is held.
 * Other numeric codes report a missing item, a rejected name or a failed read, write or driver
 * call.
 */
package jet.bean;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.util.Vector;

import jet.universe.ConnectionDesc;

public class JRCatalog 
{
   /**
    * Bit-flag message levels passed unchanged to JDebug.setDebugLevel by setShowInfoLevel.
    */
   public static final int vOff = 0x0000;
   public static final int vDebug = 0x0001;
   public static final int vError = 0x0004;
   public static final int TYPE_TABLE = 1;
   public static final int TYPE_VIEW = 2;
       
   private String reportHome = "";
   private String  catName = "";
   /**
    * Set once initialize's environment check passes, so later newCatalog or loadCatalog calls skip
    * the check.
    */
   protected boolean bInitialized = false;
   protected jet.universe.JetUUniverse unvs = null;
   /**
    * Always taken from unvs.getDatabase() when unvs is assigned. closeCatalog does not clear it,
    * but the unvs check still stops every later edit.
    */
   protected jet.universe.JetUDatabase udb = null;

    public JRCatalog()
    {
        super();
    }



    /**
     * For example, "sales" becomes "sales.cat" and then an absolute path resolved against the
     * working directory. The suffix check is case-sensitive, so "SALES.CAT" gets a second ".cat".
     * null is stored as it is, and newCatalog or loadCatalog then throw code 1.
     */
    public void setCatName(String name)
    {
         catName = name;
         if (name != null)
         {
            if (!catName.endsWith(".cat"))
                catName += ".cat";
            java.io.File catalogFile = new java.io.File(catName);
            catName = catalogFile.getAbsolutePath();
         }
    }

    public String getCatName()
    {
        return (catName);
    }

    /**
     * Returns the where portion's stored SQL text, or throws code 7 for an unknown name.
     */
    public String getWherePortionsSQL(String wpName) throws JRCatalogException
    {
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUWherePortion wp = udb.getWherePortionByResourceName(wpName);
        if (wp != null)
          return wp.getWherePortion();
        else
          throw new JRCatalogException(7); 
    }

    /**
     * File queries belong to the catalog's connection, so a missing connection gives code 13 and
     * an unknown query name gives code 14.
     */
    public String getFileQuerySQL(String fqName) throws JRCatalogException
    {
        jet.universe.JetUFileQuery fileQuery = null;
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUConnection connection = udb.getConnection();
        if (connection == null)
           throw new JRCatalogException(13);
        fileQuery = connection.GetFileQueryByResourceName(fqName);
        if (fileQuery == null)
           throw new JRCatalogException(14);
        return fileQuery.getSQLString();
    }
    
    public void deleteWherePortion(String wpName) throws JRCatalogException
    {
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUWherePortion wp = udb.getWherePortionByResourceName(wpName);
        if (wp != null)
           udb.removeWherePortion(wp);
        else
          throw new JRCatalogException(7);  
    }

    public void deleteFileQuery(String fqName) throws JRCatalogException
    {
        jet.universe.JetUFileQuery fileQuery = null;
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUConnection connection = udb.getConnection();
        if (connection == null)
           throw new JRCatalogException(13);
        fileQuery = connection.GetFileQueryByResourceName(fqName);
        if (fileQuery != null)
           connection.removeFileQuery(fileQuery);
        else
          throw new JRCatalogException(14);  
    }

    public void deleteConnection() throws JRCatalogException
    {
        jet.universe.JetUJDBCConnection connection = null;
        if (unvs == null)
           throw new JRCatalogException(5);
        // The connection is cast to JetUJDBCConnection here, as in the other connection methods.
        connection = (jet.universe.JetUJDBCConnection)udb.getConnection();
        if (connection == null)
           throw new JRCatalogException(13);
        udb.removeConnection(connection);
    }

    /**
     * Returns null, instead of throwing, when the catalog has no connection. The password is not
     * copied into the description.
     */
    public ConnectionDesc getConnectionDesc() throws JRCatalogException
    {
        jet.universe.JetUJDBCConnection connection = null;
        ConnectionDesc cd = null;

        if (unvs == null)
            throw new JRCatalogException(5);
        connection = (jet.universe.JetUJDBCConnection)udb.getConnection();
        if (connection != null)
        {
            cd = new ConnectionDesc();
            cd.strName = connection.getResourceName();
            cd.strURL = connection.getURL();
            cd.strUser = connection.getUID();
            cd.strDriver = connection.getJdbcDriver();
        }
        return cd;
    }

    public void modifyUserInfo(String user,String password) throws JRCatalogException
    {
        jet.universe.JetUJDBCConnection connection = null;

        // Null arguments are checked before the catalog, so they report code 16 even when no
        // catalog is loaded.
        if (user == null || password == null)
            throw new JRCatalogException(16);
        if (unvs == null)
            throw new JRCatalogException(5);
        connection = (jet.universe.JetUJDBCConnection)udb.getConnection();
        if (connection == null)
            throw new JRCatalogException(13);
        connection.setUID(user);
        connection.setPSWD(password);
    }

    /**
     * filePath must not be null, because java.io.File rejects a null path.
     */
    public boolean setLogFile(String filePath)
    {
       return JDebug.setFile(new java.io.File(filePath));
    }

    public void setShowInfoLevel(int infoLevel)
    {
        JDebug.setDebugLevel(infoLevel);
    }

    /**
     * IsWherePortionNameOK fills the buffer with text that becomes the message of the code 6
     * exception. The new where portion is built from groups and tied to the query named expName.
     */
    public void addWherePortion(String wpName, String expName, Vector group)
        throws JRCatalogException
    {
        if (unvs == null)
            throw new JRCatalogException(5);
        StringBuffer name = new StringBuffer();
        if (!udb.IsWherePortionNameOK(wpName,name))
            throw new JRCatalogException(6,
                                         name.toString());
        jet.universe.JetUWherePortion wp = new jet.universe.JetUWherePortion(wpName, "", group);
        wp.setQueryName(expName);
        udb.addWherePortion(wp);
    }

    /**
     * Same checks as the group version, but the where portion is built from raw SQL text.
     */
    public void  addWherePortion(String wpName, String expName, String sql)
        throws JRCatalogException
    {
        if (unvs == null)
            throw new JRCatalogException(5);
        StringBuffer name = new StringBuffer();
        if (!udb.IsWherePortionNameOK(wpName,name))
            throw new JRCatalogException(6,
                                         name.toString());
        jet.universe.JetUWherePortion wp = 
           new jet.universe.JetUWherePortion(wpName, "", sql);
        wp.setQueryName(expName);
        udb.addWherePortion(wp);
    }


    /**
     * The where portion keeps its name; only its groups and query name change. An unknown name
     * gives code 7.
     */
    public void modifyWherePortion(String oldWPName, String newExpName, Vector group)
        throws JRCatalogException
    {
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUWherePortion wp = udb.getWherePortionByResourceName(oldWPName);
        if (wp != null)
        {
           wp.setGroups(group);
           wp.setQueryName(newExpName);
        }
        else
          throw new JRCatalogException(7);
    }

    /**
     * Same as the group version, except that the SQL text is replaced.
     */
    public void modifyWherePortion(String oldWPName, String newExpName, String sql)
          throws JRCatalogException
    {
        if (unvs == null)
           throw new JRCatalogException(5);
        jet.universe.JetUWherePortion wp = udb.getWherePortionByResourceName(oldWPName);
        if (wp != null)
        {
           wp.setWherePortion(sql);
           wp.setQueryName(newExpName);
        }
        else
          throw new JRCatalogException(7);
    }


    /**
     * Order of steps: catalog check, connection check (13), then a name check scoped to the
     * connection's resource name (11). Only then is the query file parsed and added. A parse
     * failure becomes code 12 carrying the parser's message.
     */
    public void addFileQuery(String fqName, java.io.File vdqFile)
      throws JRCatalogException
    {
        jet.universe.psql.FileQuery fileQuery = null;
        if (unvs == null)
           throw new JRCatalogException(5);
        StringBuffer name = new StringBuffer();
        jet.universe.JetUConnection connection = udb.getConnection();
        if (connection == null)
           throw new JRCatalogException(13);

        StringBuffer hash = new StringBuffer();
        if (!udb.IsFileQueryNameOK(connection.getResourceName(), fqName, hash))
           throw new JRCatalogException(11);
        try
        {
           fileQuery  = jet.universe.psql.FileQuery.createFileQuery(vdqFile.getPath(), unvs);
           connection.addFileQuery(fqName, fileQuery);
        }
        catch (jet.universe.psql.BadFileQueryException e)
        {
           throw new JRCatalogException(12,e.getMessage());
        }
    }


    /**
     * Order: environment check, empty or null name (1), refusal by canCreateCatalog (2), build a
     * default universe, then save it at once through saveCatalog.
     */
    public void   newCatalog()
    throws JRCatalogException
    {
         if (!bInitialized)
             initialize();
         if (catName == null || catName.equals(""))
             throw new JRCatalogException(1);
         else if (!jet.universe.JetUUniverse.canCreateCatalog(catName))
             throw new JRCatalogException(2);
         unvs = jet.universe.JetUUniverse.BuildDefaultUniverse(catName);
         udb = unvs.getDatabase();
         saveCatalog();
    }

    /**
     * On failure bInitialized stays false, so the next newCatalog or loadCatalog runs the check
     * again; code 0 carries checkEnv's message.
     */
    protected void initialize()
       throws JRCatalogException
    {
        String chkString = jet.ReportEnv.checkEnv(reportHome);
        if (chkString != null)
            throw new JRCatalogException(0, chkString);
        bInitialized = true;
    }

    /**
     * Both read failures become code 3 with the original message. On failure unvs and udb keep
     * their previous values.
     */
    public void loadCatalog() throws JRCatalogException
    {
        if (!bInitialized)
            initialize();
        if (catName == null || catName.equals(""))
            throw new JRCatalogException(1);
        try
        {
            unvs = jet.universe.JetUUniverse.LoadUniverse(catName);
            udb = unvs.getDatabase();
        }
        catch(jet.jetc.ReadFailureException rfe)
        {
            throw new JRCatalogException(3, rfe.getMessage());
        }
        catch(jet.universe.exception.UniverseFileException ufe)
        {
            throw new JRCatalogException(3, ufe.getMessage());
        }
    }

    /**
     * For example, "out/new" becomes "out/new.cat", is made absolute, and is split into its parent
     * directory and file name for Save. catName is not updated.
     */
    public void saveCatalogAs(String newCatName) throws JRCatalogException
    {
         if (unvs == null)
             throw new JRCatalogException(5);
         try
         {
            if(newCatName == null)
                throw new JRCatalogException(1);
            String fullCatName;

            if (!newCatName.endsWith(".cat"))
                fullCatName = newCatName + ".cat";
            else
                fullCatName = newCatName;
            fullCatName = new java.io.File(fullCatName).getAbsolutePath();
            java.io.File catalogFile = new java.io.File(fullCatName);
            unvs.Save(catalogFile.getParent(), catalogFile.getName());
         }
         catch (jet.jetc.WriteFailureException wfe)
         {
           throw new JRCatalogException(4, wfe.getMessage());
         }
         catch (jet.universe.exception.FMLFileException wfe)
         {
           throw new JRCatalogException(4, wfe.getMessage());
         }
    }

    /**
     * Save is called without a path. Write and format failures both become code 4.
     */
    public void saveCatalog() throws JRCatalogException
    {
        if (unvs == null)
            throw new JRCatalogException(5);

        try
        {
            unvs.Save();
        }
        catch (jet.jetc.WriteFailureException wfe)
        {
          throw new JRCatalogException(4, wfe.getMessage());
        }
        catch (jet.universe.exception.FMLFileException wfe)
        {
          throw new JRCatalogException(4, wfe.getMessage());
        }
    }

    public void     closeCatalog()
    {

        if (unvs != null)
        {
            unvs.clearMem();
            unvs = null;
        }
    }

    public String   getReportHome()
    {
       return reportHome;
    }

    public void     setReportHome(String rh)
    {
         reportHome = rh;
    }

   /**
    * The catalog may hold only one connection, so any existing one gives code 8 and a name
    * rejected by IsConnectionNameOK gives code 9. Driver or SQL failures raised while the
    * connection is built become code 10.
    */
   public void addConnection(ConnectionDesc cd) throws JRCatalogException 
   {
        StringBuffer name = null;
        if (unvs == null)
            throw new JRCatalogException(5);
        if (udb.getConnections().size() > 0) 
            throw new JRCatalogException(8);
        else 
        {
            name = new StringBuffer();
            if (!udb.IsConnectionNameOK(cd.strName,name)) 
                throw new JRCatalogException(9);
            try 
            {
                jet.universe.JetUJDBCConnection connection = 
                         new jet.universe.JetUJDBCConnection(cd.strName, "", cd.strURL, 
                                                              cd.strUser, cd.strPassword, 0,
                                                              cd.strDriver);

                udb.addConnection(connection);
            }
            catch (SQLException sqle) 
            {

                throw new JRCatalogException(10,
                                             sqle.getMessage());
            }
            catch (ClassNotFoundException cnfe) 
            {
                throw new JRCatalogException(10,
                                             cnfe.getMessage());
            }
        }
   }

   /**
    * All fields are overwritten before fetchSupportInfo runs. If that call fails with code 10, the
    * new values stay on the connection.
    */
   public void modifyConnection(ConnectionDesc cd) throws JRCatalogException 
   {
        jet.universe.JetUJDBCConnection connection = null;
        if (unvs == null)
           throw new JRCatalogException(5);
        connection = (jet.universe.JetUJDBCConnection)udb.getConnection();
        if (connection != null) 
        {
            connection.setResourceName(cd.strName);
            connection.setURL(cd.strURL);
            connection.setUID(cd.strUser);
            connection.setPSWD(cd.strPassword);
            connection.setJdbcDriver(cd.strDriver);
            try 
            {
                connection.fetchSupportInfo();
            }
            catch (java.sql.SQLException e)
            {
               throw new JRCatalogException(10, e.getMessage());
            }
            catch (java.lang.ClassNotFoundException e1)
            {
               throw new JRCatalogException(10, e1.getMessage());
            }
        }
        else
           throw new JRCatalogException(13);
   }

   /**
    * Error types from AddTableViewException map 0 to 15, 1 to 17 and 2 to 13. Any other type
    * leaves the switch, and the method returns null. Driver and SQL failures become code 10.
    */
   public Vector addTableViews(String user, String password,String type,
                                  int regime) throws JRCatalogException 
   {
      Vector notAdded = null;
      if (unvs == null)
            throw new JRCatalogException(5);
      try 
      {
         notAdded = unvs.addTableViews(user, password, type, regime);
      }
      catch (jet.universe.exception.AddTableViewException e) 
      {
         switch (e.getErrorType()) 
         {
            case 0: 
            {
                throw new JRCatalogException(15,
                                             e.getMessage());
            }
            case 1: 
            {
                throw new JRCatalogException(17);
            }
            case 2: 
            {
                throw new JRCatalogException(13);
            }
          }
        }
        catch (java.lang.ClassNotFoundException e) 
        {
                throw new JRCatalogException(10,
                                             e.getMessage());
        }
        catch (SQLException esql) 
        {
                throw new JRCatalogException(10,
                                             esql.getMessage());
        }
        return notAdded;
   }

}
