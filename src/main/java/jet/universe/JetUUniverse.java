/*
 * Manages a report catalog ("universe") as a tree whose children are a database node, a class tree
 * and a document folder, and keeps track of the single current universe that registered listeners
 * follow. Catalogs are read through `ReportLoader`, checked for a version label and number, then
 * rebuilt by `afterInit`/`InitAfterLoad`, which refreshes the class tree, adopts a matching
 * formula file and migrates old versions. Saving first prepares the compiled formula file
 * (generating it by running a compiler if needed and copying it to `<name>.fml`), then backs up
 * the old catalog and writes the tree with the class tree swapped for the user-class tree.
 * Where-portions, report entries and queries are edited through the database or document nodes,
 * and the where-portion edits save the catalog at once. `refer`/`free` and the cached flag decide
 * when a universe that is not current releases its tree.
 */
package jet.universe;

import guitools.toolkit.JDebug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jc.CommandLine;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.util.FileUtil;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 *   <code> JetUUniverse </code> represents a universe.
 */
public class JetUUniverse extends JetUTree
	implements JetRootable {
	
	/**
	 * Catalog files end in ".cat"; the wildcard form is what `canCreateCatalog` uses to find
	 * existing catalogs in a directory.
	 */
	public static final String CAT_FILE_EXTENSION = ".cat";
	public static final String CAT_FILE_WILDCARD = "*"+CAT_FILE_EXTENSION;
	public static final String BACKUP_FILE_EXTENSION = ".backup";
	public static final String FORMULA_FILE_EXTENSION = ".fml";
	
	/**
	 * One loader is shared by every universe, so each call to `loadJavaFormula` defines its class
	 * through the same loader.
	 */
	private static final FormulaClassLoader formulaClassLoader = new FormulaClassLoader();

	/**
	 * These are single-bit flags, so they can be ORed together; `addTableViews` accepts only
	 * combinations of TABLE and VIEW.
	 */
	public static final int TYPE_TABLE = 1;
	public static final int TYPE_VIEW = 2;
	public static final int TYPE_ALIAS = 4;
	public static final int TYPE_SYNONYM = 8;

    public JetString name = new JetString(this, "Name");
    public JetString description = new JetString(this, "Description");
    /**
     * `version` holds a label and `versionNumber` a format number; `readUniverse` accepts only an
     * empty or "single-user" label with a number of at most 4.
     */
    public JetString version = new JetString( this, "Version");
    public JetNumber versionNumber = new JetNumber( this, "VersionNumber");
	
	private File catalogFile = null;
	protected transient boolean bIsModified = false;		//True only after changes made 

	protected static JetUUniverse curUniverse = null;	//The current universe
	/**
	 * Shared by all universes; every notification method walks this list in the order listeners
	 * were added.
	 */
	protected static Vector listeners = new Vector();

	private Hashtable namingTable = new Hashtable();
	/**
	 * Created lazily by `getNamingCount`, so it can be null until first asked for.
	 */
	private Hashtable namingCount = null;

	/**
	 * The compiled formula file in use, either adopted from an existing `.fml` at load or produced
	 * by `generateFormulaFile`; null when neither applies.
	 */
	protected File flFormulaFile = null;
	/**
	 * True when `flFormulaFile` must still be copied to the catalog's `.fml` path on the next
	 * save.
	 */
	boolean needUpdateFmlFile;
	/**
	 * True only when `flFormulaFile` was produced by `generateFormulaFile`, which is what allows
	 * `clearMem` and a later generation to delete it.
	 */
	boolean formulaFileGenerated;
	
	/**
	 * Counts `refer` calls not yet matched by `free`; `free` releases the tree only when this
	 * reaches zero.
	 */
	private int refCount = 0;
	private boolean cached = false;

    public JetUUniverse() {
	}

	/**
	* Construct with file name
	*
	* @param strFileName File Name which will be used to save universe
	*/
	private JetUUniverse(String strFileName) {
		// Sets both the catalog file and the universe name from the path, e.g. "/data/sales.cat"
		// gives the name "sales".
		this();
		setFullFileName( new File(strFileName));
	}
    /**
     * return class name according to fml file
     * @param fmlFile fml File
     * @return class name according to fml file
     */	
	public static String getClassNameOfFMLFile(File fmlFile) {
		String ret = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(fmlFile);
			DataInputStream iis = new DataInputStream (
					new BufferedInputStream(is));
			// The file holds class bytes (`loadJavaFormula` passes them to `defineClass`), so the
			// reads follow the class-file header: magic number, minor and major version, then the
			// constant-pool entry count.
			iis.readInt();
			iis.readUnsignedShort();
			iis.readUnsignedShort();
			int count = iis.readUnsignedShort();
			cp_info[] ents = new cp_info[count];
			// Pool indexes start at 1, so slot 0 of `ents` stays empty and the count is one more
			// than the number of slots.
			int i = 1;
			while (i < count) {
				cp_info cpinfo = new cp_info();
				cpinfo.load(iis);
				ents[i] = cpinfo;
				i++;
				// Entries tagged 5 or 6 take two pool slots, so the index advances once more and
				// the next slot stays null.
				switch (cpinfo.getTag()) {
				case 5:
				case 6:
					i++;
					// Slide an extra one
				}
			}
			// After the pool come access flags, the index of this class's entry, and the
			// superclass index; only the middle value is kept.
			iis.readUnsignedShort();
			int classinfoindex = iis.readUnsignedShort();
			iis.readUnsignedShort();
			// The class entry refers to a UTF entry holding the name in slash form, e.g.
			// "a/b/Formulas" becomes "a.b.Formulas".
			cp_info class_name = ents[classinfoindex];
			String classname = ents[class_name.getIndex0()]
					.getUTF().replace('/', '.');
			ret = classname;
			iis.close();
		} catch (IOException e) {
			// On a read error the stream is closed and null is returned, since `ret` is assigned
			// only after the name is found.
			if (is != null) {
				try { is.close(); } catch (IOException ce) { }
			}
			return ret;
		}
		return ret;
	}

    public static boolean createCatalog(String fileName, String desc, 
										ConnectionDesc connDesc ) {

		// `fileName` is the target directory here; creation is refused if the directory is missing
		// or already holds any ".cat" file.
		if ( !canCreateCatalog(fileName,desc) ){
			JDebug.OUTMSG(
				JResource.getDebugMsg("Catalog"), 
				"JetUUniverse",
				"Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.",
				1
			);
			return false;
		}
		// The new catalog is named after the description, e.g. directory "/data" and desc "sales"
		// give "/data/sales.cat".
		JetUUniverse catalog = BuildDefaultUniverse( 
								(new File(fileName, desc+CAT_FILE_EXTENSION)).getPath() );
		catalog.getDatabase().addConnection(
			connDesc.strName,			// Resource Name
			"",					// Description
			connDesc.strURL,		// URL
			connDesc.strUser,		// User Name
			connDesc.strPassword,	// Password
			0,
			connDesc.strDriver	// Jdbc Driver
		);		
	    // Write and formula-file failures are logged and reported as false rather than thrown.
	    boolean bSave;
		try {
            bSave = catalog.Save();
        } catch (WriteFailureException e) {
			bSave = false;
			JDebug.OUTMSG( 
				JResource.getDebugMsg("Catalog"),
				"JetUUniverse",
				e.getMessage(),
				1
				);
        } catch (FMLFileException e) {
			bSave = false;
			JDebug.OUTMSG( 
				JResource.getDebugMsg("Catalog"),
				"JetUUniverse",
				e.getMessage(),
				1
				);
        }
		return bSave;
	}

    public static boolean isInUse( JetUUniverse universe, JetUTreeNode obj, StringBuffer references ){
		// Every listener is asked even after one reports use, so each can append its own
		// references to the buffer.
		boolean inuse = false;
    	int nlistener = listeners.size();
    	for ( int i=0; i<nlistener; ++i ){
    		UUniverseListener l = (UUniverseListener)listeners.elementAt(i);
    		if ( l.isInUse(universe, obj, references) ) inuse = true;
    	}
    	return inuse;
	}

	public static JetUUniverse GetCurrentUniverse() {
		return curUniverse;
	}
	
	private static void setCurrentUniverse( JetUUniverse u ) {
        // Listeners are told of closing while `curUniverse` is still the old one, then told of the
        // change, and only after that is the old tree cleared, so listeners can still read it
        // during both calls.
        Closing();
		JetUUniverse old = curUniverse;
		curUniverse = u;
		notifyUniverseChanged(old);
		if (old!=null) 
			old.clearMem();
        
	}
    
	protected boolean renameTo( DocObject from, DocObject to ){
		boolean result = false;
		// An existing target stops the rename and returns false.
		if ( to.exists() ) return result;
		String pparent = from.getParent();
		String cparent = to.getParent();
		// Only a rename within the same parent folder (compared ignoring case) renames the node;
		// any other pair with a free target still returns true.
		if ( pparent != null && cparent != null ){
			if ( pparent.equalsIgnoreCase(cparent) ){
				JetUDocNode node = getDocNodeByPath(from.getPath());
				node.setName(to.getName());	
			}
		}
		result = true;
		return result;
	}

	public boolean isNeedSaveCatalog() {
		// A save is needed when the catalog file is not on disk yet, the tree was changed, the
		// formula file still has to be copied, or no formula file is known.
		return !catalogFile.exists() ||
					   IsModified() ||
					   isNeedUpdateFmlFile() ||
					   flFormulaFile == null;
	}
	
	public static JetUUniverse BuildDefaultUniverse( String curCatalogFullFileName ) {
		// The universe is built in memory only; nothing is written until `Save` is called.
		JetUUniverse u = new JetUUniverse( curCatalogFullFileName );
		u.InitAfterCreate();
		return u;
	}
	
	public boolean IsQueryNameExist(  String name ) {
		return getDatabase().IsQueryNameExist( name );
	}
	
	public boolean isQueriableExist( String name ) {
		return getDatabase().isQueriableExist(name);
	}

	public static ConnectionDesc getCatalogsDataSource( String filePath ){

		ConnectionDesc connDesc = null;
		try {
			File catalog = new File( filePath );
			// The catalog is read but never made current, so open listeners are not notified.
			JetUUniverse universe = LoadUniverse( 
									catalog.getParent(), catalog.getName() );
			JetUJDBCConnection connection = (JetUJDBCConnection)universe.getDatabase().getConnection();
			connDesc = new ConnectionDesc();
			connDesc.strName = connection.getResourceName();
			connDesc.strURL = connection.getURL();
			connDesc.strUser = connection.getUID();
			connDesc.strDriver = connection.getJdbcDriver();
		} catch ( ReadFailureException e ) {			
		} catch (UniverseFileException e) {			
		}
		// Null is returned when the catalog cannot be read; the password is not copied into the
		// result.
		return connDesc;
	}

	public void free(){
		// The count never goes below zero; memory is released only if no universe at all is
		// current, this one is not cached, and no references remain.
		if (refCount > 0) refCount--; 
		if (curUniverse == null && !cached && refCount == 0)
			clearMem();
	}
    
    public static void objectChanged( JetUUniverse universe, JetUTreeNode obj, int changed ) {
        // Relays a change on one tree node to every registered listener.
        int nlistener = listeners.size();
        for ( int i=0; i<nlistener; ++i )
            ((UUniverseListener)listeners.elementAt(i)).objectChanged(universe, obj, changed);
    }

	public boolean checkIfMappingFldsValidToQuery(   
							String qName,
							Vector mappingFlds )
			throws InvalidEntityException
		, CannotFindQuery
	{
		return getDatabase().checkIfMappingFldsValidToQuery( qName, mappingFlds );
	}    

	private boolean backupCatalogFile() {
		String fullFileName = getFullFileName();
		File backupFile = new File(fullFileName + BACKUP_FILE_EXTENSION);
		File catFile = new File(fullFileName);
		// Any older backup is removed first so the rename can succeed; with no catalog on disk the
		// result is true.
		if (backupFile.exists()) backupFile.delete();
		boolean result = true;
		if (catFile.exists()) result = catFile.renameTo(backupFile);
		return result;
	}
    
    public JetUQueriable getQueriableByResourceName( String name ) {
        return getDatabase().getQueriableByResourceName( name );
    }

	public boolean saveWherePortion( String name, String queryName, String wherePortion ) {
		// Creating the portion with an empty description; the query name ties it to one query.
		JetUWherePortion jetwhere = new JetUWherePortion( name, "", wherePortion);
		jetwhere.setQueryName(queryName);
		return saveWherePortion( jetwhere );
	}

	public boolean saveWherePortion( String name, String queryName, Vector v ) {
		JetUWherePortion where = new JetUWherePortion( name, "", v);
		where.setQueryName(queryName);
		return saveWherePortion( where );
	}
	
	public boolean saveWherePortion( String name, String wherePortion ){
		// An empty query name leaves the portion usable with any query, as
		// `getAvailableWherePortions(String)` treats "" as a match.
		return saveWherePortion( name, "", wherePortion );
	}

	public boolean saveWherePortion( String name, Vector qFields ){
		return saveWherePortion( name, "", qFields );
	}	
    
	protected boolean saveWherePortion( JetUWherePortion where ){
		boolean result = false;
		JetUDatabase dbase = getDatabase();
		// The catalog is written only if the database accepted the portion; the result is false if
		// either step fails.
		if (dbase.addWherePortion(where)){
			result = saveCatalog();
    	}
        return result;        
	}

	public String getWherePortion( String name ){
		JetUWherePortion where = getDatabase().getWherePortionByResourceName(name);
		if ( where != null ){
			return where.getWherePortion();
		}else{
			return null;
		}
	}

	public void setNamingCount( Hashtable ht ) {
		this.namingCount = ht;
	}

	public Hashtable getNamingCount() {
		// Created on first request so callers always get a table to fill.
		if ( namingCount == null ) {
			namingCount = new Hashtable();
		}
		return namingCount;
	}
	
	public void setModified(boolean flag) {
		bIsModified = flag;
	}
		
	public boolean isSearchable( JetUResourceEntity em ) {
		boolean searchable = false;
		if ( em != null ) {
			DbColDesc desc = em.getColDesc();
			if ( desc != null ) {
				searchable = isSearchable( desc );
			}
		}
		return searchable;
	}
		
	/**
	 * Check if the column described in the desc can be used in a 
	 * where clause.
	 * @param desc Column description
	 * @return boolean, true means that the column can be used in a where 
	 *		clause.
	 * @see  DbColDesc
	 */
	boolean isSearchable( DbColDesc desc  ) {
		// Only a JDBC connection has type information; any other connection, or none, yields
		// false.
		boolean searchable = false;
		JetUConnection conn = getDatabase().getConnection();
		if ( conn != null ) {
			if ( conn instanceof JetUJDBCConnection ) {
				Vector types = ((JetUJDBCConnection)conn).getTypeInfo();
				int nElement = types.size();
				JetUJDBCTypeInfo info = null;
				// The first type-info entry whose mapped type equals the column's SQL type decides
				// the answer; later entries are ignored.
				for ( int i=0; i<nElement; i++ ) {
					info = (JetUJDBCTypeInfo)types.elementAt(i);
					if ( JetUJDBCConnection.mapColType( info.DataType.get() ) == desc.sqlType ) {
						short value = (short)info.Searchable.get();
						// Only the Searchable values 2 and 3 count as usable in a where clause.
						return (value == 3) || (value == 2);
					}
				}
			}
		}
		// Reached only when no type entry matches the column's SQL type.
		return searchable;
	}	

	public Vector getFormulasInDatabase() {
		return getDatabase().getFormulas();
	}

	public Vector getAllDocFiles() {
		return getDocumentTree().getAllDocFiles();
	}
    
    //used in query
	public Enumeration getAvailableQueryFields( String name ) {
		// Returns null when no query has this name, and otherwise descriptors for selectable
		// entities followed by the columns of unselected tables.
		Vector av = new Vector();
		JetUQuery query = GetQueryByResourceName(name);
		if ( query != null ) {
			getDatabase();
			Vector resources = getAvailableResourceEntitys( name );
			int size = resources.size();
			for ( int i=0; i<size; i++ ) {
				JetUResourceEntity em = (JetUResourceEntity)resources.elementAt(i);
				// Accepted are plain query fields other than formula query fields, non-group-by
				// formulas that are not summaries, and parameters.
				if (em instanceof JetUQueryField && !(em instanceof JetUFmlQueryField) ||
					 em instanceof JetUFormula&&!((JetUFormula)em).isGroupBy() &&
					 !(em instanceof JetUSummary) ||
					 em instanceof JetUParameter ) {
					QueryFieldDesc fd = new QueryFieldDesc();
					DbColDesc desc = em.getColDesc();
					fd.strFieldName = desc.colName;
					fd.iSqlType = desc.sqlType;
					fd.iPrecision = desc.precision;
					fd.iScale = desc.scale;
					fd.iNullable = desc.nullable;
					
					// Field type codes set here: 1 for a table column (with its table identity), 2
					// for a computed column, 3 for a formula, 4 for a parameter.
					if ( em instanceof JetUFldQueryField ) {
						fd.iFieldType = 1;
						PsqlTable table = ((JetUFldQueryField)em).col.getPsqlTable();
						fd.strTableAlias = table.getCorrelationName();
						fd.bTableAlias = fd.strTableAlias != null;
						fd.strTableQualifier = table.getQualifier();
						fd.strTableOwner = table.getOwner();
						fd.strTableName = table.getName();
					} else if ( em instanceof JetUCompColQueryField ) {
						fd.iFieldType = 2;
					} else if ( em instanceof JetUFormula ) {
						fd.iFieldType = 3;
					} else if ( em instanceof JetUParameter ) {
						fd.iFieldType = 4;
					}
					av.addElement(fd);
				}
			}
			// Every column of each table listed by the query as having unselected columns is added
			// as a type 1 field, so one table with five columns adds five descriptors.
			Vector uFields = query.getPsqlQuery().getTablesForUnselectedCols();
			int newSize = uFields.size();
			for ( int i=0; i<newSize; i++ ) {
				PsqlTable table = (PsqlTable)uFields.elementAt(i);
				Vector cols = table.getColumns();
				int newSize1 = cols.size();
				for ( int j=0; j<newSize1; j++ ) {
					PsqlColumn col = (PsqlColumn)cols.elementAt(j);
					QueryFieldDesc fd = new QueryFieldDesc();
					fd.iFieldType = 1;
					fd.strFieldName = col.name;
					fd.iSqlType = col.type;
					fd.iPrecision = col.precision;
					fd.iScale = col.scale;
					fd.iNullable = col.nullable;
					fd.strTableAlias = table.getCorrelationName();
					fd.bTableAlias = fd.strTableAlias != null;
					fd.strTableQualifier = table.getQualifier();
					fd.strTableOwner = table.getOwner();
					fd.strTableName = table.getName();
					av.addElement(fd);
				}	
			}
			return av.elements();
		}
		return null;
	}
    
	public void clearMem() {
		// The naming table is cleared first so names from this tree cannot match anything after
		// release.
		namingTable.clear();
		TreeIterater iter = new TreeIterater(this,true);
		JetObject tmp;
		//this is a dependent tree. we need free up referenced object
		while ( (tmp = (JetObject)iter.next()) != null ) {
			// The tests run as an if/else chain, so each node gets at most one `clearMem` call
			// before it is deleted.
			if ( tmp instanceof JetUFileQuery )
				( (JetUFileQuery)tmp ).clearMem();
			else if ( tmp instanceof JetUQuery )
				((JetUQuery)tmp).clearMem();
			else if (tmp instanceof JetUDatabase )
				((JetUDatabase)tmp).clearMem();
	
			tmp.delete();	
		}
		// A formula file adopted from disk is kept; only one generated during this session is
		// deleted.
		if (flFormulaFile != null && formulaFileGenerated)
			flFormulaFile.delete();
	}
	protected static void Closing() {
		// Passes the universe that is current at the time of the call, which `setCurrentUniverse`
		// relies on to report the old one.
		int nlistener = listeners.size();
		for ( int i=0; i<nlistener; ++i )
			((UUniverseListener)listeners.elementAt(i)).UniverseClosing(curUniverse);
	}
    
	/**
	 * Initializes members within an universe object neededed for an
	 * empty universe.
	 */
	public void InitAfterCreate() {
		//add version
		version.set("single-user");
		// New catalogs start at format 4, the number `readUniverse` accepts and `updateVersion`
		// migrates to.
		versionNumber.set(4);
		JetUDatabase database = new JetUDatabase();
		add( database );
		database.InitAfterCreate();
		// Resetting the cached list makes `createClassTree` build fresh built-in class nodes for
		// this universe.
		JetUBuildInClassNode.vAllBuildIn = null;
		JetUClassTreeNode classTree = createClassTree();
		add( classTree );
        add( new JetUDocFolder( JResource.getMenuLabel("DocumentTree") , "" ) );
	}
    
	public String toString() {
		return "Name: " + getName();
	}

	/**
	 * This function is called right after saving
	 * the catalog
	 */
	void onSaved() {
	}
	public boolean isNeedUpdateFmlFile(){
		return needUpdateFmlFile;
	}

	public static void removeUniverseListener(UUniverseListener listener) {
		// Removing an unregistered listener does nothing.
		if ( listeners.contains(listener) ) listeners.removeElement(listener);
	}
	
	public boolean isFMLFileMatch(File fmlFile){
		// The file matches only when the class name read from it equals the database's current
		// formulas class name; an unreadable file gives null and so no match.
		String className = getDatabase().getCurFormulasFullClassName();
		return className.equals( getClassNameOfFMLFile(fmlFile) );
	}

	public static String getCatNameFromFileName( String fileName ){
		String catName = null;
		// The extension is cut at its last occurrence, e.g. "sales.cat" gives "sales"; a name
		// without ".cat" at the end gives null.
		if ( fileName.endsWith(CAT_FILE_EXTENSION)){
			catName = fileName.substring(0, fileName.lastIndexOf(CAT_FILE_EXTENSION));
		}
		return catName;
	}
	
	public static void closeCurrentUniverse(){
		// Unlike `setCurrentUniverse`, this releases and unsets the current universe without
		// notifying listeners.
		if ( curUniverse != null ) {
			curUniverse.clearMem();
        	curUniverse = null;
        }
	}

	public static JetUUniverse LoadUniverse( String curCatalogFullFileName )
			throws ReadFailureException
		, UniverseFileException
	{
		File f = new File( curCatalogFullFileName );
		// Reads without making the universe current; `OpenUniverse` is the variant that also
		// switches the current universe.
		return LoadUniverse( f.getParent(), f.getName() );		
	}

	public static JetUUniverse LoadUniverse(String filePath, String fileName)
			throws ReadFailureException
		, UniverseFileException
	{
		return readUniverse( filePath, fileName );
	}
    
	public JetUQuery GetQueryByResourceName( String name ) {
		return getDatabase().GetQueryByResourceName(name);
	}
	
	public JetUResourceEntity getResourceByName(String name) {
		return getDatabase().getResourceByName(name);
	}
	
	public JetUResourceEntity getResourceByName( String queryName, String resourceName) {
		return getDatabase().getResourceByName( queryName, resourceName );
	}

	public void setCached( boolean flag ) {
		cached = flag;
	}

	/**
	 * Notify each listener that the universe has been changed
	 */
	private static void notifyUniverseChanged(JetUUniverse oldUniverse) {
        int nlistener = listeners.size();
        for ( int i=0; i<nlistener; ++i )
            ((UUniverseListener)listeners.elementAt(i)).UniverseChanged(oldUniverse, curUniverse);
    }
	
	/**
	 * return doc node by its locator
	 * @param locator locator of the node wanted
	 * @return JetUDocNode
	 */
	public JetUDocNode getDocNodeByPath(String locator) {
		JetUDocNode entity = null;
		JetUDocFolder folder = getDocumentTree();
		if ( folder != null ) {
			// Null when there is no document tree or no node with this locator.
			entity = folder.getChildByLocator(locator);
		}
		return entity;
	}
	public static boolean canCreateCatalog( String fileName ){
		File f = new File( fileName );
		// The catalog's parent directory is what gets checked.
		return canCreateCatalog( new File(f.getParent()) );
	}
	public static boolean canCreateCatalog( String path, String fileName ){
		// Only the directory is checked; the file name argument is not used.
		File f = new File(path);
		return canCreateCatalog(f);
	}
	protected static boolean canCreateCatalog( File f ) {
		boolean canCreate = false;
		if ( f.exists() ){
			// A directory that cannot be listed yields null, which counts as creatable just like a
			// directory with no ".cat" files.
			String[] list = f.list( new WildcardMatcher( CAT_FILE_WILDCARD, false ) );
			canCreate = list == null || list.length == 0;
		}
		return canCreate;
	}
	
	protected boolean createReportFolder( String folderPath )
	    throws DocException {
		// Always true on return; failures surface only as `DocException`.
		getDocumentTree().addFolder(folderPath);
		return true;
	}
		
	public static void addUniverseListener(UUniverseListener listener) {
		// Duplicate registrations are ignored, so each listener is notified once per event.
		if ( !listeners.contains(listener) ) 
			listeners.addElement(listener);
	}

	public boolean modifyWherePortion( String name, String queryName, String wherePortion ) {
		return modifyWherePortion( name, queryName, (Object)wherePortion );
	}
	
	public boolean modifyWherePortion( String name, String queryName, Vector wherePortion ) {
		return modifyWherePortion( name, queryName, (Object)wherePortion );
	}
	
	public boolean modifyWherePortion( String name, String queryName, Object wherePortion ) {
		boolean modified = false;
		JetUWherePortion where = getDatabase().getWherePortionByResourceName( name );
		if ( where != null ) {
			// A String replaces the where text and a Vector replaces the groups; any other type
			// only updates the query name.
			if ( wherePortion instanceof String ) {
				where.setWherePortion( (String)wherePortion );
			} else if ( wherePortion instanceof Vector ){
				where.setGroups( (Vector)wherePortion );				
			} 
			where.setQueryName( queryName );
			modified = true;
		}
		// The catalog is written only when the portion was found, and the result then depends on
		// the save.
		if ( modified ) modified = saveCatalog();
		return modified;
	}

	public JetUUserDefinedClassNode getClassTree() {
		// Returns the first user-defined class node among direct children, or null if none.
		Vector v = getChildren();
		int size = v.size();
		JetObject child = null;
		for ( int i=0; i<size; i++ ) {
			child = (JetObject)v.elementAt(i);
			if ( child instanceof JetUUserDefinedClassNode ) 
				return (JetUUserDefinedClassNode)child;
		}
		return null;
	}
	
	public JetUDocFolder getDocumentTree() {
		// Returns the first document folder among direct children, or null if none.
		Vector v = getChildren();
		int size = v.size();
		JetObject child = null;
		for ( int i=0; i<size; i++ ) {
			child = (JetObject)v.elementAt(i);
			if ( child instanceof JetUDocFolder ) 
				return (JetUDocFolder)child;
		}
		return null;
	}

	public boolean IsModified() {
		return bIsModified;
	}

	public Hashtable getNamingTable() {
		return this.namingTable;
	}
	public void setNamingTable( Hashtable ht ) {
		this.namingTable = ht;
	}
	
	protected void updateVersion(){
		// Migration steps are cumulative: a file at version 2 runs the steps for versions at most
		// 2 and at most 3, then is stamped 4.
		int verNo = versionNumber.get();
		JetUDatabase dbase = getDatabase();
		if ( dbase == null ) return;
		// Formula parse errors are ignored so loading continues.
		if ( verNo <= 0 ) {
			try {
				dbase.parseFormulas( false );				
			} catch ( ParseFormulaFailedException e ) {
			}
		} 
		// Support information is fetched from the connection; SQL and driver-class errors are
		// ignored.
		if (verNo <= 1 ) {
			JetUJDBCConnection conn = (JetUJDBCConnection)dbase.getConnection();
			if ( conn != null ) {
				try {
					conn.fetchSupportInfo();				
				} catch (SQLException e) {
				} catch ( ClassNotFoundException ee ) {
				}
			}
		}
		// Catalogs from before version 3 lacked a document tree, so an empty one is added.
		if ( verNo <= 2 ) {
        	add( new JetUDocFolder( JResource.getMenuLabel("DocumentTree") , "" ) );
        } 
		if ( verNo <= 3 ) {
			//translate user data source
			JetUResourceContainer connection = dbase.getConnection();
			if ( connection != null ) {
				// User data sources are first collected and only then moved, so the connection's
				// child list is not changed while it is being scanned.
				Vector vuds = new Vector();
				Vector children = connection.getChildren();
				int size = children.size();
				JetObject child = null;
				for ( int i=0; i<size; i++ ) {
					child = (JetObject)children.elementAt(i);
					if ( child instanceof JetUUserDataSource ) {
						vuds.addElement(child);
					}
				}

				JetUResourceContainer uds=null;
				// Each source is added under the database, its fields get `AfterAdd`, and then it
				// is removed from the connection.
				for ( int i=0; i<vuds.size(); i++ ) {
					uds = (JetUUserDataSource) vuds.elementAt(i);
					dbase.add( uds );
					Vector children1 = uds.getChildren();
					int size1 = children1.size();
					for ( int j=0; j<size1; j++ ) {
						JetUUDSField dsf = (JetUUDSField)children1.elementAt(j);
						dsf.AfterAdd();
					}
					connection.remove( (JetObject)vuds.elementAt(i) );
				}
			}
		}
		// Marking the tree modified makes `isNeedSaveCatalog` true, so the migrated form is
		// written on the next save.
		versionNumber.set(4);
		setModified(true);
	}
	public Vector getQueriables() {
		return getDatabase().getQueriables();
	}	
	public JetUDatabase getDatabase() {
		Vector v = getChildren();
		int size = v.size();
		JetObject child = null;
		for ( int i=0; i<size; i++ ) {
			child = (JetObject)v.elementAt(i);
			if ( child instanceof JetUDatabase ) 
				return (JetUDatabase)child;
		}
		return null;
	}
    
    public void afterInit() {
        super.afterInit();
        InitAfterLoad();
    }
        
	public void output(OutputStream os) throws WriteFailureException{
		// Only user classes are written: the full class tree is swapped for the user-class tree,
		// left out entirely when it is empty.
		JetUClassTreeNode classTree = getClassTree();
		JetUTree userClasses = classTree.buildAllUserClassTree();

		remove( classTree );
		if ( userClasses.getChildren().size() > 0 ) 
			add( userClasses );
		try {
		    ReportLoader.save( this, os, "Catalog" );        
		} catch (WriteFailureException e) {
		    throw e;
		} finally {
			remove(userClasses);
			add(classTree);		
		}
        
	}
    
	public void objectModified() {
		setModified(true);
	}
	
	public synchronized JetObject add(JetObject aChild, int index) {
		super.add(aChild,index);
		return aChild;
	}
	

	public Vector getClasses() {
		return getClassTree().getClasses();
	}
	
	public Enumeration getAvailableWherePortions() {
		Vector allQueries = new Vector();
		Vector wheres = getDatabase().getWherePortions();
		int size = wheres.size();
		for ( int i=0; i<size; i++ ) {
			JetUWherePortion where = (JetUWherePortion)wheres.elementAt(i);
			allQueries.addElement( where.getResourceName() );
		}
		return allQueries.elements();
	}

	public Enumeration getAvailableWherePortions( String queryName ) {
		Vector allQueries = new Vector();
		// Portions with an empty query name are offered for every query; others match the given
		// name ignoring case.
		Vector wheres = getDatabase().getWherePortions();
		int size = wheres.size();
		for ( int i=0; i<size; i++ ) {
			JetUWherePortion where = (JetUWherePortion)wheres.elementAt(i);
			if ( where.getQueryName().equals("") || 
				 queryName.equalsIgnoreCase(where.getQueryName()) ) {
				allQueries.addElement( where.getResourceName() );
			} 
		}
		return allQueries.elements();		
	}
    
    public String getDesc(){
    	return description.get();
    }
    
    public void setDesc( String desc ){
        description.set(desc );
    }	  

	//open
	public static JetUUniverse OpenUniverse(String fullCatalogFileName)
			throws ReadFailureException
		, UniverseFileException
	{
		File f = new File(fullCatalogFileName);
		return OpenUniverse( f.getParent(), f.getName() );

	}
    
	public static JetUUniverse OpenUniverse(String filePath,
											 String fileName)
			throws ReadFailureException
		, UniverseFileException
	{
		JetUUniverse u = readUniverse( filePath, fileName );
		// The read happens first, so a failed read leaves the previous current universe open.
		setCurrentUniverse(u);		//Close it first
		return u;
	}
        
	public void InitAfterLoad() {
		//ClassTree
		JetUBuildInClassNode.vAllBuildIn = null; 
		JetUTree oldClassTree = getClassTree();
		Vector newClasses = JetUBuildInClassNode.getAllBuildInClasses();
		// Saved class nodes are indexed by name so their state can be carried onto the fresh
		// built-in nodes.
		if ( oldClassTree != null ) {
			remove( oldClassTree );
			Vector oldClasses = oldClassTree.getChildren();
			Hashtable ht = new Hashtable();
			JetUClassTreeNode n = null;
			JetUBuildInClassNode c = null;
			JetUBuildInClassNode oldNode = null;
			//construct hashtable for old classes
			for ( int i=0; i<oldClasses.size(); i++ ) {
				n = (JetUBuildInClassNode)oldClasses.elementAt(i);
				ht.put(n.getName(),n);
			}
			
			//update the new build-in classes from the matching old ones
			for ( int i=0; i<newClasses.size(); i++ ) {
				c = (JetUBuildInClassNode)newClasses.elementAt(i);
				// Removing the match from the table leaves only saved classes with no current
				// built-in counterpart, which are not added back.
				oldNode = (JetUBuildInClassNode) ht.remove(c.getName());
				if ( oldNode != null ) c.changeNode(oldNode);

			}
			
			if ( ht.size() > 0 ) {
			} 
			add( createClassTree() );
		} else {
			add( createClassTree() );
		}
		//formula file exists
		File file = getFMLFile();
		// An existing `.fml` next to the catalog is adopted only if it was built for this
		// catalog's formulas class.
		if ( file.exists() && isFMLFileMatch(file) ) {
			flFormulaFile = file;
		}
		// Both flags start false after load, so a loaded formula file is neither copied again nor
		// deleted by `clearMem`.
		needUpdateFmlFile = false;
		formulaFileGenerated = false;
		setModified(false);
		JDebug.OUTMSG( 
			JResource.getDebugMsg("Catalog"), 
			this.getClass().getName(),
			"Catalog version is: "+versionNumber.get(),
			1
		);
		// Migration runs after `setModified(false)`, so an older file ends up marked modified.
		if ( versionNumber.get() < 4 ) updateVersion();
	}

	public JavaFormula loadJavaFormula() 
			throws GenerateFormulasCodeException
		, ReadFailureException    	
		, ClassNotFoundException
		, FileNotFoundException
		, IOException
		, InstantiationException
		, IllegalAccessException
		, GenerateFormulasCodeException
		, LoadJavaFormulaException
	{
		JavaFormula formulas = null;
		JetUDatabase dbase = getDatabase();		
		// Compiles first when no formula file is known or the database reports its generated code
		// is out of date; a failed compile throws.
		if ( flFormulaFile == null || dbase.isNeedGenerateJava() ) {
			if ( !generateFormulaFile() ) {
				throw new LoadJavaFormulaException(2);
			}
		}
		// The whole file is read into one array sized from `available()`.
		FileInputStream fis = new FileInputStream( flFormulaFile );
		byte[] ba = new byte[ fis.available() ];
		fis.read( ba );	
		fis.close();
		String className = dbase.getCurFormulasFullClassName();
		// The bytes are defined under the database's current class name and an instance is
		// created, which requires a public no-argument constructor.
		Class clazz  = formulaClassLoader.defineClass( className, ba );
		formulas = (JavaFormula)clazz.newInstance();
		return formulas;
	}

	public Vector getGroupByFormula( String queryName ) {
		return getDatabase().getGroupByFormula(queryName);
	}

	public Vector getGroupByFormula( String queryName, String formulaName ) {
		return getDatabase().getGroupByFormula(queryName, formulaName);
	}
	
	void prepareFormulaFiles() throws FMLFileException {
		JetUDatabase dbase = getDatabase();
		// Generation failures are logged, not thrown, so saving continues even if the formula file
		// could not be built.
		if ( flFormulaFile == null || dbase.isNeedGenerateJava() ) {
			boolean formulaGenerated = false;
			try{
				formulaGenerated = generateFormulaFile();
			}catch(GenerateFormulasCodeException e){
				JDebug.OUTMSG( 
					JResource.getDebugMsg("Catalog"), 
					this.getClass().getName(),
					e.getMessage(),
					1
				);
			}
			if ( !formulaGenerated )
				JDebug.OUTMSG( 
					JResource.getDebugMsg("Catalog"), 
					this.getClass().getName(),
					JResource.getMessage("CAT_FML_EXCP_3"),
					1
				);
		}
		// When the compiled file already is this catalog's `.fml` path there is nothing to copy.
		if ( needUpdateFmlFile && flFormulaFile != null
				&& getFMLFile().getAbsoluteFile().equals(flFormulaFile.getAbsoluteFile()) )
			needUpdateFmlFile = false;
		// The old `.fml` is deleted before copying; failure to delete or to copy throws
		// `FMLFileException` and stops the save.
		if ( needUpdateFmlFile ){
			File fmlFile = getFMLFile();
			boolean deleted = true;
			if ( fmlFile.exists() ){
				deleted = fmlFile.delete();
			}
			if ( !deleted ){
				throw new FMLFileException( fmlFile.getPath());
			}
			try{
				FileUtil.copy(flFormulaFile, fmlFile);
			}catch(IOException e){
				throw new FMLFileException(fmlFile.getPath());
			}
			needUpdateFmlFile = false;			
		}
		// Runs on every preparation, whether or not formulas were regenerated.
		getDatabase().refreshQueriesAndConnections();
	}
    
    protected void SaveToJetFile(String filePath) 
    	throws WriteFailureException{
    	// Same class-tree swap as in `output`, but writing to a path; the full tree is restored in
    	// the finally block.
    	JetUClassTreeNode classTree = getClassTree();
		JetUTree userClasses = classTree.buildAllUserClassTree();

		remove( classTree );
		if ( userClasses.getChildren().size() > 0 ) 
			add( userClasses );
		try {
    		ReportLoader saver = new ReportLoader();
		    ReportLoader.save( this, "Catalog", filePath );        
		} catch (WriteFailureException e) {
		    throw e;
		} finally {
			remove(userClasses);
			add(classTree);		
		}
    }
    
    /**
     * generate jet formula java file, compile the file to byte code file,
     * return true if succeed
     * @return boolean
     */	
	public boolean generateFormulaFile() 
			throws GenerateFormulasCodeException
	{
		// Source is generated first; its path must end in ".java" for the output name computed
		// below.
		JetUDatabase dbase = getDatabase();
		dbase.generateFormulaCodes(true,false);
		String fileName = dbase.getCurFormulasFullFileName();
		boolean runSucceed = false;
		// The compiler arguments are the classpath option, the classpath value and the source
		// file.
		String[] argsJavac = new String[3];
		String classPath = System.getProperty("java.class.path");
		argsJavac[0] =	"-cp";	
		argsJavac[1] = classPath;
		argsJavac[2] = fileName;
		String curplatform = System.getProperty("java.vendor");
		// The vendor and version checks are plain substring and string comparisons on system
		// properties.
		if ( curplatform.indexOf("Sun") >= 0 ) {
			String curjdk = System.getProperty("java.version");
			if ( curjdk.compareTo("1.2") >= 0 ) {
				// Without "rt.jar" on the classpath, the boot class path is appended after a
				// separator.
				if ( classPath.indexOf("rt.jar") < 0 ){
					if (!classPath.endsWith(File.pathSeparator)) {
						argsJavac[1] = argsJavac[1]+File.pathSeparator;
					}
					argsJavac[1] = argsJavac[1]+System.getProperty("sun.boot.class.path"); 
				}
			}
		}else if ( curplatform.indexOf("Microsoft") >= 0 ) {
			// For this vendor two archives from `Env.libPath` are prepended with a ";" separator.
			argsJavac[1] = Env.libPath+"report.zip;"+Env.libPath+"JREngine.zip;"+argsJavac[1];		
		}
		// The compile runs in-process through `CommandLine.Main`, whose boolean result decides
		// success.
		runSucceed = CommandLine.Main(argsJavac);
		File file = new File(fileName);
		// The generated source is deleted whether the compile succeeded or not.
		file.delete();
		if ( runSucceed ){
			// delete the previously generated formula file
			if ( this.formulaFileGenerated 
					&& flFormulaFile != null ) flFormulaFile.delete();
			// The output path swaps ".java" for ".c_", e.g. "/tmp/Fml1.java" becomes
			// "/tmp/Fml1.c_".
			fileName = fileName.substring(
									   0,
									   fileName.length() - ".java".length ()
									   );

			fileName = fileName + ".c_";
			flFormulaFile = new File(fileName);
			// The new file must still be copied to the catalog's `.fml`, and it may be deleted
			// later because it was generated here.
			needUpdateFmlFile = true;
			formulaFileGenerated = true;
		}
		return runSucceed;
	}
    
	 private static JetUUniverse readUniverse(String filePath, String fileName) 
			throws ReadFailureException
		, UniverseFileException
	 {
	 	// Anything other than a `JetUUniverse` at the root is rejected as a format error.
	 	JetUUniverse universe = null;
        Object ucls = null;
        ReportLoader loader = new ReportLoader(filePath, fileName);
		ucls = loader.load();
        if ( ucls instanceof JetUUniverse ) {
        	universe = (JetUUniverse)ucls;
        	String ver = universe.version.get();
        	// A null, empty or "single-user" label (any case) is accepted, but only with a version
        	// number of at most 4; any other label is a version mismatch.
        	if ( ver == null || ver.equals("") || "single-user".equalsIgnoreCase(ver) ) {
        		if ( universe.versionNumber.get() > 4 ) {
        			throw new UniverseFileException(fileName,UniverseFileException.VERSION_NUM_MISMATCH,universe.versionNumber.get(),4);
	        	}
			} else {
                throw new UniverseFileException(fileName,UniverseFileException.VERSION_MISMATCH);
	        }
        }else{
           throw new UniverseFileException(fileName,UniverseFileException.FORMAT_ERR);
        }
        return universe;
	}
	
	public void setName(String aName) {
		name.set( aName );
		// Listeners are notified only when this universe is the current one.
		notifyNameChanged(this);
	}
	
	public String getName() {
		return name.get();
	}
	
	public String getFullFileName() {
		String fullFileName = null;
		try {
			// Falls back to the non-canonical path when resolving the canonical one fails.
			fullFileName = catalogFile.getCanonicalPath();
		} catch ( IOException e ) {
			fullFileName = catalogFile.getPath();
		}
		return fullFileName;
	}
		
	public void setFullFileName( File file ) {		
		catalogFile = new File( file.getParent(),file.getName() );		
		String catName = file.getName();
		// The name is the file name up to its last dot, e.g. "sales.cat" gives "sales"; the name
		// must contain a dot.
		setName( catName.substring(0, catName.lastIndexOf('.')) );
	}

	public JetUWorkingSet getWorkingSetByName(String name) {
		// Always null here.
		return null;
	}
	
	public static JetUUniverse NewUniverse(String fullCatalogFileName) {
		// The new universe replaces the current one and the old one is released.
		JetUUniverse u = BuildDefaultUniverse(fullCatalogFileName);
		setCurrentUniverse(u);	//Closed the old one
		return u;
	}
	
	public JetUConnection getConnectionByResourceName(String name) {
		return getDatabase().getConnectionByResourceName(name);
	}

	public boolean isCached() {
		return cached;
	}

	private void notifyNameChanged( JetUUniverse universe) {
		if ( universe == curUniverse ) {
			int nlistener = listeners.size();
			for ( int i=0; i<nlistener; ++i )
				((UUniverseListener)listeners.elementAt(i)).UniverseNameChanged();
		}
	}

	public Vector getSummaries( String queryName, Vector groups, String dimension ) {
		return getDatabase().getSummaries(queryName, groups, dimension);	
	}
	
	public DbColDesc getSQLType( String formulaName ){
		return getDatabase().getSQLType( formulaName );
	}

	public DbColDesc getSQLType( String queryName, String dimension ){
		return getDatabase().getSQLType( queryName, dimension);
	}
	
	public boolean addFileQuery( String qName, File file, StringBuffer errMsg) {
		boolean result = true;
		JetUDatabase d = getDatabase();
		JetUConnection con = d.getConnection();
		StringBuffer tmp = new StringBuffer();
		// The name is checked against the current connection; the reason for a rejection is
		// appended to `errMsg`.
		if ( d.IsFileQueryNameOK( con.getResourceName(), qName, tmp ) ) {
			try {
				FileQuery query = FileQuery.createFileQuery(file.getPath(),this);
				con.addFileQuery(qName,query);
			} catch ( BadFileQueryException e ) {
				result = false;
				errMsg.append(e.getMessage());
			}
		} else {
			result = false;
			errMsg.append(tmp);
		}
		return result;
	}

	public boolean saveCatalog()
	{
		// Returns whatever `Save` returned, or false after logging a write or formula-file error.
		boolean result = true;
	    boolean bSave;
		try {
            bSave = Save();
        } catch (WriteFailureException e) {
            bSave = false;
			result = false;
			JDebug.OUTMSG( 
				JResource.getDebugMsg("Catalog"),
				"JetUUniverse",
				e.getMessage(),
				1
				);
        } catch (FMLFileException e) {
            bSave = false;
			result = false;
			JDebug.OUTMSG( 
				JResource.getDebugMsg("Catalog"),
				"JetUUniverse",
				e.getMessage(),
				1
				);
        }
		if ( result ) {
			if (bSave) {
				result = true;
			} else {
				result = false;
			}
		}
		
    	return result;
	}

	public Vector addTableViews( String filter, String scheme, String fileQueryName, int type )
		throws AddTableViewException, ClassNotFoundException, SQLException {
		JetUJDBCConnection cc = (JetUJDBCConnection)getDatabase().getConnection();
		if ( cc == null ) throw new AddTableViewException(AddTableViewException.NO_CONNECTION);
		// Any bit above the lowest two rejects the request, e.g. TABLE|VIEW = 3 passes but ALIAS =
		// 4 gives 1 after the shift and is rejected.
		if ( type >> 2 != 0 ) throw new AddTableViewException(AddTableViewException.INVALID_TYPE);

		return cc.addTableViews(filter,scheme,fileQueryName,type);
	}
	
	/**
	* Saves this universe to its catalog file.
	*
	* @throws WriteFailureException if there are any problem writing the
	*		  universe to file.
	* @see JetUUniverse#SaveTo
	* @see JetUUniverse#getFullFileName
	******************************************************************************/
	public boolean Save()
		throws WriteFailureException, FMLFileException
	{
		// Returns true or throws; there is no false result.
		boolean retVal = true;
		// The formula file is prepared before anything is written, so an `FMLFileException` leaves
		// the old catalog in place.
		prepareFormulaFiles();
		// The current catalog becomes the ".backup" file before being overwritten; the rename
		// result is not checked.
		backupCatalogFile();
		
		SaveToJetFile( getFullFileName() );
		onSaved();
		// The modified flag is cleared only after a successful write.
		setModified(false);
		return retVal;
			
	}  // Save

	/**
	* Saves this universe under the given path and file name, which
	* also become its new catalog file and name.
	* @see JetUUniverse#Save
	* @see JetUUniverse#SaveTo
	*
	*******************************************************************************/
	public boolean Save( String filePath, String fileName )
		throws WriteFailureException, FMLFileException 
	{
		// Forcing the flag makes the formula file be copied to the `.fml` of the new location,
		// unless it is already that file.
		needUpdateFmlFile = true;
		setFullFileName( new File(filePath, fileName) );
		return Save();
		
	}

	public File getFMLFile() {
		// Built from the catalog directory and the universe name, e.g. "/data/sales.cat" gives
		// "/data/sales.fml".
		String path = getFilePath() + getName() + FORMULA_FILE_EXTENSION;
		return new File(path);
	}

	public boolean deleteWherePortion(String name) {
		boolean result = true;
		
		boolean deleted = false;
		JetUDatabase db = getDatabase();
		deleted = db.removeWherePortion( name );
		// The catalog is written only if the portion was removed, and the result then depends on
		// the save.
		if ( deleted ) deleted = saveCatalog();
		result = deleted;
		return result;
	}
	public int getRefCount() {
		return refCount;
	}

	protected static JetUUserDefinedClassNode createClassTree(){
		// Each call builds a new user-defined class node holding every built-in class.
		Vector newClasses = JetUBuildInClassNode.getAllBuildInClasses();
		JetUUserDefinedClassNode classTree = 
					new JetUUserDefinedClassNode();
		for (int i=0; i<newClasses.size(); i++ )
			classTree.add( (JetUBuildInClassNode)newClasses.elementAt(i) );
		return classTree;	
	}
	protected boolean createReportEntity( String path,
										  String template ) 
		throws DocException {
		// Creates a report entry with empty schedule fields and zero dates and type.
		return createReportEntity(path,
		                          template,
		                          "",
		                          "",
		                          "",
		                          "",
		                          "",
		                          "",
		                          0,
		                          0,
		                          0);
	}
	protected boolean createReportEntity( 
		 	String path,
		 	String entityName,
		
		 	String schedName,
		 	String server,
		 	String group,
		 	String user,
		 	String pass,
		 	String comment,
		 	long startDate,
		 	long endDate,
			long type ) 
		 	throws DocException {


		getDocumentTree();
		// The folder path is created before lookup, so the node is found unless the path names a
		// non-folder entry.
		createReportFolder( path );
		JetUDocNode node = getDocNodeByPath( path );
		if ( node != null ) {
			if ( node instanceof JetUDocFolder ) {
		 		((JetUDocFolder)node).addReport(
		 			entityName,
		 			schedName,
		 			server,
		 			group,
		 			user,
		 			pass,
		 			comment,
					startDate,
					endDate,
					type
					);
				return true;
			}
		}
		return false;
	}	

	public Vector getAllUserGUINode() {
		JetUUserDefinedClassNode treeNode = getClassTree();
		// Null when there is no class tree; otherwise the GUI nodes collected from it.
		if ( treeNode == null ) {
			return null;
		} else {
			Vector v = new Vector();
			JetUClassTreeNode.collectUserGUINodes(treeNode,v);
			return v;
		}
	}
    
    JetUClassTreeNode findClassNodeByName( String className ){
        JetUClassTreeNode node = null;
        Vector children = getClassTree().getChildren();
        int size = children.size();
        // Only direct children are searched, with a case-sensitive name comparison.
        for ( int i=0; i<size; i++ ){
        	node = (JetUClassTreeNode)children.elementAt(i);
        	if ( node.getName().equals(className) ) {
        		return node;
        	}
        }
        return null;		
    }
	protected boolean deleteReport( DocObject doc, boolean deleteServerVersion ) {
		// False when no node has the document's path; otherwise the node's own delete result.
		JetUDocNode node = getDocNodeByPath(doc.getPath());
		if ( node == null ) {
			return false;
		} else {
			return node.delete(deleteServerVersion);
		}	
		
	}

	public void refer() {
		// Each call must be matched by one `free` before the tree can be released.
		refCount++;
	}

	public boolean SaveTo(File file) 
		throws WriteFailureException, FMLFileException{
		boolean retVal = true;
		// Unlike `Save`, this neither backs up, nor changes the catalog file or name, nor clears
		// the modified flag.
		prepareFormulaFiles();
		//copy  fml file
		String filePath = file.getParent()+File.separator;
		String fileName = file.getName();
		// The target must end in ".cat", since the formula copy is named from it.
		String catName = getCatNameFromFileName(fileName);
		if ( catName == null ) {
			throw new WriteFailureException(JResource.getMessage("CAT_INVALID_CAT_FILE",fileName));
		}
		// The formula file is copied beside the target, e.g. "/out/copy.cat" gets "/out/copy.fml".
		File tempFmlFile = new File( filePath+catName+FORMULA_FILE_EXTENSION );
		
		try{
			FileUtil.copy(flFormulaFile, tempFmlFile);
		}catch (IOException e){
			throw new FMLFileException(tempFmlFile.getPath());
		}		
		
		SaveToJetFile( file.getPath() );

		onSaved();
		
		return retVal;

	}
	
	public Vector getAvailableResourceEntitys( String name ){
		return getDatabase().getAvailableResourceEntitys( name);
	}	

	public String getFilePath() {
		// Always ends with a separator, so a file name can be appended directly.
		return catalogFile.getParent()+File.separator;
	}

	public JetUClassTreeNode getClassByName( String name ) {
		return getClassTree().getClassByName(name);
	}

}
