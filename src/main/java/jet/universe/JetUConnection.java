/*
 * Holds a database connection's children (tables and views, stored procedures and file queries)
 * and finds, lists, adds and removes them by kind. Every lookup scans getChildren() in order and
 * returns the first child of the wanted kind whose name matches ignoring case, or null. The add
 * methods create or take a child, refuse it when its resource name is already taken, attach it
 * with add() and then run the child's own initialization. The remove methods detach through
 * remove(). Connecting, disconnecting, creating a new connection and reading a table's fields are
 * left to subclasses.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.psql.FileQuery;

import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 *  JetUConnection is the base class for all connection object of universe
 *
 */
public abstract class JetUConnection extends JetUResourceContainer
{
	/**
	 * Both class references are resolved once, when this class is initialized. If either class
	 * cannot be loaded, classForName turns that into NoClassDefFoundError and class initialization
	 * fails.
	 */
	private static Class tableClass = classForName("jet.universe.JetUTable");
	private static Class viewClass = classForName("jet.universe.JetUView");
	
    /**
     * default constructor
     */
    public JetUConnection()
    {
    }

    /**
     * constructor
     */
    public JetUConnection(String resourceName, String desc)
    {
        super(resourceName, desc);
    }

    /* 
     * get a user file query 
     *
     */
    public JetUFileQuery GetFileQueryByResourceName(String filequeryName)
    {
        // Linear scan in child order: the first file query whose resource name equals the argument
        // ignoring case wins. With children "Q1" and "q1", a lookup of "Q1" returns whichever
        // comes first in the child list. A null argument matches nothing, since
        // equalsIgnoreCase(null) is false.
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUFileQuery retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUFileQuery))
            {
                retval = (JetUFileQuery) child;
                if (retval.getResourceName().equalsIgnoreCase(filequeryName))
                {
                    return retval;
                }
            }
        }
        return null;
    }

    /**
     * get a table or view info by table/view name
     */
    public JetUTableView GetTableOrViewByResourceName(String tableName)
    {
        // Tables and views share one namespace here: any JetUTableView matches, whatever isTable()
        // or isView() say.
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView))
            {
                retval = (JetUTableView) child;
                if (retval.getResourceName().equalsIgnoreCase(tableName))
                {
                    return retval;
                }
            }
        }
        return null;
    }

    
    /**
     * get a table or view info using the real table name
     */
    public JetUTableView GetTableOrViewByRealName(String tableName)
    {
        // Compares getTableName(), the name in the database, rather than the resource name. A
        // child with resource name "Customers" and table name "CUST_T" is found by "cust_t" here,
        // but by "customers" in GetTableOrViewByResourceName.
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView))
            {
                retval = (JetUTableView) child;
                if (retval.getTableName().equalsIgnoreCase(tableName))
                {
                    return retval;
                }
            }
        }
        return null;
    }  
    
    /**
     * Like GetTableOrViewByResourceName, but children whose isView() is false are skipped, so a
     * table with the requested name yields null.
     */
    public JetUTableView GetViewByResourceName(String viewName)
    {
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isView())
            {
                retval = (JetUTableView) child;
                if (retval.getResourceName().equalsIgnoreCase(viewName))
                {
                    return retval;
                }
            }
        }
        return null;
    }    

    /**
     * View-only counterpart of GetTableOrViewByRealName, matching on the database name.
     */
    public JetUTableView GetViewByRealName(String viewName)
    {
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isView())
            {
                retval = (JetUTableView) child;
                if (retval.getTableName().equalsIgnoreCase(viewName))
                {
                    return retval;
                }
            }
        }
        return null;
    }

    /**
     * Delegates to the container and hands back the same object so the caller can keep using it.
     * Each add method below attaches its child through this call.
     */
    public JetObject add(JetObject jetObj, int index)
    {
        super.add(jetObj,index);
        return  jetObj;        
    }

    /**
     * get a table info by table name
     */
    public JetUTableView GetTableByResourceName(String tableName)
    {
        // Table-only lookup: children whose isTable() is false are skipped even when the name
        // matches.
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isTable())
            {
                retval = (JetUTableView) child;
                if (retval.getResourceName().equalsIgnoreCase(tableName))
                {
                    return retval;
                }
            }
        }
        return null;
    }
    
    /**
     * Matches the database table name, among tables only.
     */
    public JetUTableView GetTableByRealName(String tableName)
    {
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUTableView retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isTable())
            {
                retval = (JetUTableView) child;
                if (retval.getTableName().equalsIgnoreCase(tableName))
                {
                    return retval;
                }
            }
        }
        return null;
    }
       
    /**
     * Case-insensitive resource-name lookup restricted to JetUProcedure children.
     */
    public JetUProcedure getProcedureByResourceName(String procName)
    {
        Vector v = getChildren();
        int vsize = v.size();
        JetObject child = null;
        JetUProcedure retval = null;
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) v.elementAt(i);
            if ((child instanceof JetUProcedure))
            {
                retval = (JetUProcedure) child;
                if (retval.getResourceName().equalsIgnoreCase(procName))
                {
                    return retval;
                }
            }
        }
        return null;
    }
    
    /**
     * get database object
     */
    public JetUDatabase getDatabase()
    {
        // Casts the parent to JetUDatabase. isQueryNameExist calls through this result whenever a
        // name is not found locally, so procedures and file queries can be added only once the
        // connection sits under a database.
        return (JetUDatabase) getParent();
    }

    public boolean IsTableNameExist(String tblName)
    {
        if (GetTableOrViewByResourceName(tblName) == null)
        {
            return false;
        }
        return true;
    }
    
    public boolean isProcedureNameExist(String procName)
    {
        if (getProcedureByResourceName(procName) == null)
        {
            return false;
        }
        return true;
    }

    public boolean isQueryNameExist(String queryName)
    {
        // Checks this connection's tables, views, file queries and procedures first. Only when
        // none matches does it defer to the database's own IsQueryNameExist check.
        return isNameExist(queryName) || getDatabase().IsQueryNameExist(queryName);
    }

    public boolean isFileQueryNameExist(String filequeryName)
    {
        if (GetFileQueryByResourceName(filequeryName) == null)
        {
            return false;
        }
        return true;
    }

    public boolean isNameExist(String sName)
    {
        // Names are shared across kinds: a table, file query or procedure with the same resource
        // name (ignoring case) makes the name taken for all of them.
        return IsTableNameExist(sName) || isFileQueryNameExist(sName) || isProcedureNameExist(sName);
    }
    
    public JetUTableView addTableView( String resourceName, int type, String tableName, String ownerName, String qualifierName)
    {    	
    	// The description is always empty. Null is returned when the resource name is already used
    	// by any child of this connection.
    	JetUTableView tblView = new JetUTableView( resourceName, "", type, tableName, ownerName, qualifierName );
    	return addTableView( tblView )? tblView : null;
    }
    
    /* add a table or view to connection children. */
    public JetUTableView addTableView(String resourceName, TableInfo tblInfo)
    {
        JetUTableView tblView = new JetUTableView(resourceName, "", tblInfo);
        return  addTableView(tblView) ? tblView  : null;
    }
    
    /**
     * Only the connection's own names are checked here, not the database's. InitAfterCreate runs
     * only after add() has attached the view, and is skipped entirely for a rejected name.
     */
    public boolean addTableView( JetUTableView tblView )
    {
        if (!isNameExist(tblView.getResourceName()))
        {
            add(tblView);
            tblView.InitAfterCreate();
            return true;
        }
        return false;
    }
    
    public boolean removeTableView(String resourceName)
    {
        // Looks up tables and views alike by resource name; returns false when none matches.
        JetUTableView tblView = GetTableOrViewByResourceName(resourceName);
        return  tblView != null ? removeTableView(tblView) : false;        
    }
     
    public boolean removeTableView( JetUTableView tblView)
    {
        // The result is true regardless of what remove() did.
        remove(tblView);
        return  true;
    }
    
     public Vector getTableViews()
     {
        // Returns a new Vector with tables and views in child order. Adding to it or removing from
        // it leaves the children as they are.
        Vector v = new Vector();
        Vector children = getChildren();
        JetObject child = null;
        int vsize = children.size();
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if ((child instanceof JetUTableView))
            {
                v.addElement(child);
            }
        }
        return v;
     }

    public boolean removeProcedure(String procName)
    {
        // A missing name gives false without calling remove().
        JetUProcedure procTable = getProcedureByResourceName(procName);
        return  procTable == null ?  false : removeProcedure(procTable);
    }

    public JetUProcedure addProcedure(String rs, ProcInfo pi)
    {
        // Unlike addTableView, the name check also consults the database through isQueryNameExist.
        // InitProcedure runs only for an accepted procedure.
        JetUProcedure procTable = new JetUProcedure(rs, "", pi);
        if (!this.isQueryNameExist(procTable.getResourceName()))
        {
            add( procTable );
            procTable.InitProcedure();
            return  procTable;
        }
        return  null;
    }
    
    public boolean addProcedure(JetUProcedure procTable)
    {
        // Same name check as above, but no initialization step is run for a procedure that is
        // passed in ready-made.
        if (!this.isQueryNameExist(procTable.getResourceName()))
        {
            add( procTable );
            return  true;
        }
        return  false;
    }

    public boolean removeProcedure(JetUProcedure procTable)
    {
        remove(procTable);
        return  true;
    }
    
    public boolean removeFileQUery(String fileQueryName)
    {
        // Returns false when no file query has that resource name.
        JetUFileQuery fq = GetFileQueryByResourceName(fileQueryName);
        return  fq != null ? removeFileQuery(fq) : false;
    }

    public boolean removeFileQuery(JetUFileQuery fq)
    {
        remove(fq);
        return  true;
    }

    public JetUFileQuery addFileQuery(String pathFileName, FileQuery fileQuery)
    {
        // The path and file name becomes the resource name, so it is the key that later lookups
        // and removals use.
        JetUFileQuery newFq = new JetUFileQuery(pathFileName, "", fileQuery);
        return addFileQuery(newFq)  ? newFq : null;      
    }

    public boolean addFileQuery(JetUFileQuery fileQuery)
    {
        // Uses the database-wide name check. InitAfterCreate follows add() and is skipped when the
        // name is taken.
        if (!isQueryNameExist(fileQuery.getResourceName()))
        {
            add(fileQuery);
            fileQuery.InitAfterCreate();
            return  true;
        }
        return  false;
    }

    public Vector getProcedures()
    {
        // Collects procedures in child order into a new Vector.
        Vector v = new Vector();
        Vector children = getChildren();
        JetObject child = null;
        int vsize = children.size();
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if ((child instanceof JetUProcedure))
            {
                v.addElement(child);
            }
        }
        return  v;
    }

    public Vector getTables()
    {
        // Only children whose isTable() is true are collected; views are left out.
        Vector v = new Vector();
        Vector children = getChildren();
        JetObject child = null;
        int vsize = children.size();
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isTable())
            {
                v.addElement(child);
            }
        }
        return  v;
    }

    public Vector getViews()
    {
        Vector v = new Vector();
        Vector children = getChildren();
        JetObject child = null;
        int vsize = children.size();
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if ((child instanceof JetUTableView) && ((JetUTableView) child).isView())
            {
                v.addElement(child);
            }
        }
        return  v;
    }

    public Vector getFileQueries()
    {
        // File queries in child order, in a new Vector.
        Vector v = new Vector();
        Vector children = getChildren();
        JetObject child = null;
        int vsize = children.size();
        for (int i = 0; i < vsize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFileQuery)
            {
                v.addElement(child);
            }
        }
        return  v;
    }

    abstract public Vector getFieldsOfTable(String catalog, String schema,  String tblName) throws SQLException, ClassNotFoundException;

    /**
     * connect to database
     */
   abstract public void connect() throws Exception;

    /**
     * disconnect from database
     */
   abstract public void disconnect() throws Exception;

    /**
     * create a new connection
     */
   abstract public JetUConnection createNew() throws Exception;

    /**
     * Before a save: stores the file query of each file query child as its JetFileQuery child.
     */
    void refresh()
    {
        initFileQueries();
    }

    // rebuilds the file query object of every file query child
    void initFileQueries()
    {
        // Calls rebuildFileQueryObject on each file query child in child order, leaving other
        // children untouched. refresh() relies on this loop, so every file query is rebuilt in one
        // pass.
        Vector children = getChildren();
        JetObject child = null;
        int size = children.size();
        for (int i = 0; i < size; i++)
        {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFileQuery)
            {
                JetUFileQuery jqf = (JetUFileQuery) child;
                jqf.rebuildFileQueryObject();
            }
        }
    }
    
    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, keeping only
     * the message, so this can be called from static field initializers.
     */
    private static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch(ClassNotFoundException ex)
      {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    } 

}
