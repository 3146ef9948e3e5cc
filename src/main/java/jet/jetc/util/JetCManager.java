/*
 * Caches objects read from compiled files, keyed by File, so repeated loads of an unchanged file
 * share one in-memory tree. loadObject is the entry point: it waits out other threads loading the
 * same file, looks in the preloaded and cached maps, reuses a hit if the file has not changed
 * since caching, and otherwise reads with JetCReader and passes the result to cacheObject. Report
 * panels and universes have separate size limits and enable flags. Preloaded entries, filled by
 * cacheReports and cacheCatalogs, are never chosen for eviction. The cachedObjects map also serves
 * as the monitor for every lock, wait and notify.
 */
package jet.jetc.util;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;
import jet.util.FontSets;
import jet.util.HashVector;

public class JetCManager implements EnginePerformance {

  /**
   * Stays zero until set; while both limits are zero, hasCacheCapacity is false and loadObject
   * reads every file without touching any map.
   */
  private int catalogCacheSize = 0;
  private int reportCacheSize = 0;
  /**
   * Files registered through preloadFiles; findUnreferencedEntry never evicts them, and
   * _uncacheJetc drops them only when includePreloaded is true.
   */
  private Hashtable preloadedObjects;
  /**
   * Every cached object by File, whatever its kind; this object is also the shared lock and the
   * wait/notify monitor.
   */
  private HashVector cachedObjects;
  private HashVector cachedCatalogs;
  private HashVector cachedReports;
  /**
   * File to Long lastModified, recorded when the object was added and compared on each later load.
   */
  private Hashtable fileTimestamps;
  /**
   * Files a thread is reading now; other threads loading the same file poll with 500 ms waits
   * until it is removed.
   */
  private Vector filesBeingLoaded;
  private boolean reportCacheEnabled = false;
  private boolean catalogCacheEnabled = false;
  /**
   * Static, so each list is built once per class no matter how many managers exist; non-null means
   * it was already built.
   */
  private static Vector catalogRefClasses = null;
  private static Vector reportRefClasses = null;
  private static Vector engineRefClasses = null;

  /**
   * Turning caching off drops cached catalogs that were not preloaded; turning it on only affects
   * later loads.
   */
  public void cacheLoadedCatalogs(boolean enabled) {
    this.catalogCacheEnabled = enabled;
    if (!this.catalogCacheEnabled) {
      _uncacheJetc(this.cachedCatalogs, false);
    }
  }
  public void uncacheReports(Vector fileNames) {
    _uncacheJetc(fileNames, true);
  }

  /**
   * Ignored unless the new size exceeds the number already cached, but it can still lower the
   * limit: limit 10 with 3 cached and size 5 sets 5, while size 3 is ignored.
   */
  public void setCatCacheSize(int size) {
    if (size > this.cachedCatalogs.size()) {
      this.catalogCacheSize = size;
    }
  }

  /**
   * Returns the first key in enumeration order whose object has no references and was not
   * preloaded, or null if none qualifies, in which case cacheObject leaves the new object
   * uncached.
   */
  private final Object findUnreferencedEntry(HashVector cache) {
    Object key = null;
    Object result = null;

    for (Enumeration keys = cache.keys(); keys.hasMoreElements(); ) {
      key = keys.nextElement();
      if ((((JetRootable)cache.get(key)).getRefCount() == 0) && (this.preloadedObjects.get(key) == null)) {
        result = key;
        break;
      }
    }
    return result;
  }

  /**
   * Removes the file from every map; the object is unmarked as cached, and its memory is released
   * only when nothing still refers to it, so current holders keep a usable tree.
   */
  private final void uncacheFile(File file) {
    JetObject object = (JetObject)this.cachedObjects.get(file);
    if (object != null) {
      Object rootable = null;
      if ((object instanceof JetRootable)) {
        rootable = (JetRootable)object;
      }

      this.preloadedObjects.remove(file);
      this.cachedObjects.remove(file);
      this.cachedCatalogs.remove(file);
      this.cachedReports.remove(file);
      this.fileTimestamps.remove(file);

      if (rootable != null) {
        ((JetRootable)rootable).setCached(false);
  
        if (((JetRootable)rootable).getRefCount() == 0) {
          ((JetRootable)rootable).clearMem();
          System.gc();
        }
      }
    }
  }

  /**
   * Reads each path with forceCache true so the enable flags are bypassed; the result maps each
   * failing path string to its exception and is empty when all succeed.
   */
  private Hashtable preloadFiles(Vector fileNames)
  {
    Hashtable failures = new Hashtable();

    for (int i = 0; i < fileNames.size(); i++) {
      File file = new File((String)fileNames.elementAt(i));
      try {
        FileInputStream stream = new FileInputStream(file);
        JetObject object;
        try {
          object = loadObject(file, stream, true, true);
        }
        finally {
          // Closing in finally releases the stream even when the read throws.
          stream.close();
        }
        // Registered as preloaded only if cacheObject actually stored it; a full cache with
        // nothing evictable leaves the file out.
        if (this.cachedObjects.get(file) != null)
          this.preloadedObjects.put(file, object);
      }
      catch (Exception e) {
        failures.put(fileNames.elementAt(i), e);
      }
    }
    return failures; }

  public JetCManager() {
    this.cachedCatalogs = new HashVector();
    this.cachedReports = new HashVector();
    this.cachedObjects = new HashVector();
    this.preloadedObjects = new Hashtable();
    this.fileTimestamps = new Hashtable();
    this.filesBeingLoaded = new Vector();
    // Registers this instance with ReportLoader as soon as it is built.
    ReportLoader.setJetCManager(this);
  }

  public void uncacheCatalogs(Vector fileNames) {
    _uncacheJetc(fileNames, true);
  }

  /**
   * Loads each listed class and keeps an instance of those with a public no-argument constructor;
   * a class that is missing or has no such constructor is skipped, and is listed only in debug
   * mode.
   */
  public void cacheCatalogRefClass() {
    if (catalogRefClasses != null) return;
    if (JDebug.DEBUG) {
      JDebug.INFO("Caching catalog referred java classes...");
    }

    String[] classNames = { "jet.connect.Db", "jet.connect.DbBigInt", "jet.connect.DbBinary", "jet.connect.DbBit", "jet.connect.DbChar", "jet.connect.DbColDesc", "jet.connect.DbDate", "jet.connect.DbDecimal", "jet.connect.DbDouble", "jet.connect.DbTime", "jet.connect.DbTimestamp", "jet.controls.JetBoolean", "jet.controls.JetColumnName", "jet.controls.JetEnumeration", "jet.controls.JetNumber", "jet.controls.JetPassword", "jet.controls.JetReference", "jet.controls.JetString", "jet.controls.JetStringList", "jet.formula.AggDesc", "jet.formula.Average", "jet.formula.DataTypeDef", "jet.formula.fBinaryArray", "jet.formula.fBoolArray", "jet.formula.fBoolRange", "jet.formula.fCurArray", "jet.formula.fCurRange", "jet.formula.fCurrency", "jet.formula.fDateArray", "jet.formula.fDateRange", "jet.formula.fDateTimeArray", "jet.formula.fDateTimeRange", "jet.formula.fImage", "jet.formula.fImageArray", "jet.formula.fIntArray", "jet.formula.fIntRange", "jet.formula.fNumArray", "jet.formula.fNumRange", "jet.formula.FormulaClassLoader", "jet.formula.FormulaInfo", "jet.formula.fStrArray", "jet.formula.fStrRange", "jet.formula.fText", "jet.formula.fTimeArray", "jet.formula.fTimeRange", "jet.formula.JetRptParameter", "jet.formula.SqlwNode", "jet.formula.SymbolInfo", "jet.formula.VarsTable", "jet.universe.JetUBuildInClassNode", "jet.universe.JetUConnection", "jet.universe.JetUDatabase", "jet.universe.JetUDocNode", "jet.universe.JetUField", "jet.universe.JetUFileQuery", "jet.universe.JetUFileQueryField", "jet.universe.JetUFldQueryField", "jet.universe.JetUFmlQueryField", "jet.universe.JetUFormula", "jet.universe.JetUJDBCConnection", "jet.universe.JetUJdbcSupportInfo", "jet.universe.JetUJDBCTypeInfo", "jet.universe.JetUParameter", "jet.universe.JetUProcedure", "jet.universe.JetUProcField", "jet.universe.JetUProcParameter", "jet.universe.JetUQuery", "jet.universe.JetUSummary", "jet.universe.JetUTable", "jet.universe.JetUTableView", "jet.universe.JetUUDSField", "jet.universe.JetUUniverse", "jet.universe.JetUUserDataSource", "jet.universe.JetUUserDefinedClassNode", "jet.universe.JetUView", "jet.universe.JetUWhereFormula", "jet.universe.JetUWherePortion", "jet.universe.SupportedSQLType", "jet.universe.UDebug", "jet.universe.UMapTable", "jet.universe.engine.UFakeColumn", "jet.universe.engine.UFakeTable", "jet.universe.engine.UFileQueryEngine", "jet.universe.engine.UProcedureEngine", "jet.universe.engine.UPsqlQueryEngine", "jet.universe.engine.UQueryEngine", "jet.universe.engine.UUDSEngine", "jet.universe.psql.JetFileQuery", "jet.universe.psql.JetStmtSelCol", "jet.universe.psql.JetRptPsqlQuery", "jet.universe.psql.JetPsqlQuery", "jet.universe.psql.JetPsqlTable", "jet.universe.psql.JetPsqlSelColumn", "jet.universe.psql.JetPsqlColumn", "jet.universe.psql.JetPsqlJoin", "jet.universe.psql.JetPsqlCondition", "jet.universe.psql.JetPsqlAndCondition", "jet.universe.psql.FileQuery", "jet.universe.psql.RptPsqlQuery", "jet.universe.psql.RptPsqlFormulaColumn", "jet.universe.psql.BadFileQueryException", "jet.universe.psql.FileQuery", "jet.universe.psql.JetFileQuery", "jet.universe.psql.JetPsqlAndCondition", "jet.universe.psql.JetPsqlColumn", "jet.universe.psql.JetPsqlCondition", "jet.universe.psql.JetPsqlJoin", "jet.universe.psql.JetPsqlQuery", "jet.universe.psql.JetPsqlSelColumn", "jet.universe.psql.JetPsqlTable", "jet.universe.psql.JetRptPsqlQuery", "jet.universe.psql.JetSCGroup", "jet.universe.psql.JetStmtSelCol", "jet.universe.psql.JoinsImpl", "jet.universe.psql.RptPsqlFormulaColumn", "jet.universe.psql.RptPsqlNameFinder", "jet.universe.psql.RptPsqlQuery", "jet.universe.psql.RptPsqlTools", "jet.universe.psql.WhereClauseParser", "jet.util.TreeIterater", "toolkit.db.DbTools", "toolkit.db.PsqlColumn", "toolkit.db.PsqlJoin", "toolkit.db.PsqlQuery", "toolkit.db.PsqlSelColumn", "toolkit.db.PsqlTable", "toolkit.db.sql.Token", "toolkit.db.sql.CritNode", "toolkit.db.sql.TKTreeNode", "toolkit.db.sql.Predicate", "toolkit.db.sql.PredicateComparison", "toolkit.db.sql.RowValueConstructor", "toolkit.db.sql.RowValueConstructorElement", "toolkit.db.sql.ValueExpression", "toolkit.db.sql.NumericValueExpression", "toolkit.db.sql.Term", "toolkit.db.sql.Factor", "toolkit.db.sql.NumericPrimary", "toolkit.db.sql.ValueExpressionPrimary", "toolkit.db.sql.Literal", "toolkit.db.sql.CompOprt", "toolkit.db.StmtSelCol" };

    int count = classNames.length;
    Class clazz = null;
    Vector failedClasses = null;
    if (JDebug.DEBUG) failedClasses = new Vector(0);
    // Set before the loop, so later calls return at the guard even if some classes fail.
    catalogRefClasses = new Vector();

    for (int i = 0; i < count; i++) {
      try {
        clazz = Class.forName(classNames[i]);
        Constructor[] constructors = clazz.getConstructors();
        // Guards a null array, treating it as no constructors.
        int constructorCount = constructors == null ? 0 : constructors.length;
        boolean hasDefaultConstructor = false;

        for (int index = 0; index < constructorCount; index++) {
          Class[] parameterTypes = constructors[index].getParameterTypes();
          if ((parameterTypes == null) || (parameterTypes.length == 0)) {
            hasDefaultConstructor = true;
            break;
          }
        }

        if (hasDefaultConstructor)
          catalogRefClasses.addElement(clazz.newInstance());
        else if (JDebug.DEBUG)
          failedClasses.addElement(classNames[i]); 
      } catch (Exception e) { 
        // Any failure in loading or instantiating is caught per class, so the remaining names are
        // still processed.
        if (JDebug.DEBUG) failedClasses.addElement(classNames[i]); 
      }
    }

    // failedClasses is only created in debug mode, so the report below must not run otherwise.
    if (!JDebug.DEBUG) return;

    int failedCount = failedClasses.size();

    if (failedCount <= 0) return;

    JDebug.INFO("");
    JDebug.INFO("!!! !!! !!! !!! Failed Classes !!! !!! !!! !!! !!! !!!");

    for (int i = 0; i < failedCount; i++)
      JDebug.INFO((String)failedClasses.elementAt(i));
  }

  public void cacheReportRefClass() {
    if (reportRefClasses != null) return;
    // Created before the attempt, so a failed load is not retried on later calls.
    reportRefClasses = new Vector(1);
    try {
      Class clazz = Class.forName("jet.bean.JREngine");
      reportRefClasses.addElement(clazz.newInstance());
    } 
    catch (Exception e) {
      if (JDebug.DEBUG)
        JDebug.WARNING(e);
    }
  }

  public void cacheEngineRefClass()
  {
    if (engineRefClasses != null) return;
    // Same pattern as the report list: built once, failure logged only in debug mode.
    engineRefClasses = new Vector(1);
    try {
      Class clazz = Class.forName("jet.bean.JREngine");
      engineRefClasses.addElement(clazz.newInstance());
    } 
    catch (Exception e) {
      if (JDebug.DEBUG)
        JDebug.WARNING(e);
    }
  }

  /**
   * Copies the report cache under the shared lock so the caller gets a snapshot that later cache
   * changes do not alter.
   */
  public Vector getCachedRptNames() {
    Object names = null;
    HashVector lock = this.cachedObjects;
    synchronized (lock) {
      names = (Vector)this.cachedReports.clone();
    }
    return (Vector)names;
  }

  /**
   * Raises the report limit to fit the whole list first, e.g. 4 files with limit 2 and fewer than
   * 4 cached sets the limit to 4.
   */
  public Hashtable cacheReports(Vector fileNames) {
    if (fileNames.size() > this.reportCacheSize)
      setRptCacheSize(fileNames.size());
    return preloadFiles(fileNames);
  }

  /**
   * Caching is active when either limit is positive.
   */
  private final boolean hasCacheCapacity() {
    boolean result = true;
    if (this.catalogCacheSize + this.reportCacheSize <= 0) {
      result = false;
    }
    return result;
  }

  /**
   * Same as cacheReports but for the catalog limit.
   */
  public Hashtable cacheCatalogs(Vector fileNames) {
    if (fileNames.size() > this.catalogCacheSize) {
      setCatCacheSize(fileNames.size());
    }
    return preloadFiles(fileNames);
  }

  public void loadFonts() {
    FontSets.preLoadAllFonts();
  }

  public void setRptCacheSize(int size)
  {
    if (size > this.cachedReports.size())
      this.reportCacheSize = size;
  }

  /**
   * Public loads never force caching, so the enable flags decide whether the result is kept.
   */
  public JetObject loadObject(File file, InputStream stream, boolean initialize)
    throws ReadFailureException
  {
    return loadObject(file, stream, initialize, false);
  }

  private JetObject loadObject(File file, InputStream stream, boolean initialize, boolean forceCache)
    throws ReadFailureException
  {
    JetObject object = null;
    try {
      // With no capacity the whole wait, lookup and cache path is skipped and the file is simply
      // read.
      if (hasCacheCapacity()) {
        boolean waited = false;
        HashVector waitLock = this.cachedObjects;
        synchronized (waitLock) {
          // wait while another thread is loading the same file
          while (this.filesBeingLoaded.contains(file)) {
            try {
              waited = true;
              this.cachedObjects.wait(500L);
            }
            catch (Exception e) {
            }
          }
          if (!waited)
            this.filesBeingLoaded.addElement(file);
        }
        // notify wakes a single waiter, so a thread that was woken passes the signal on.
        if (waited)
          notifyCacheWaiters();
        long lastModified = file.lastModified();
        Long timestamp = (Long)this.fileTimestamps.get(file);
        // Preloaded objects are checked first, then the general cache under the lock.
        JetObject cached = (JetObject)this.preloadedObjects.get(file);

        if (cached == null) {
          HashVector readLock = this.cachedObjects;
          synchronized (readLock) {
            cached = (JetObject)this.cachedObjects.get(file);
          }
        }

        // reuse the cached object unless the file changed since it was cached
        if ((cached != null) && (lastModified <= timestamp.longValue())) {
          // A hit adds a reference before returning, so eviction and uncacheFile will not free it
          // while the caller uses it; the finally block still unregisters the file.
          object = cached;
          ((JetRootable)object).refer();
          return object;
        }
      }
      // Miss or changed file: read a fresh tree, which is referenced once for the caller before
      // any caching.
      JetCReader reader = new JetCReader(file.toString());
      object = reader.read(new DataInputStream(stream));
      if ((object != null) && ((object instanceof JetRootable))) {
        ((JetRootable)object).refer();
        // Files reporting a version below this value get createNamingSystemB instead of
        // createNamingSystem.
        if (reader.getVersion() < 65539)
          object.createNamingSystemB();
        else {
          object.createNamingSystem();
        }
        // Universes receive their full file name before afterNewTree runs over the new tree.
        if (initialize) {
          if ((object instanceof JetUUniverse)) {
            ((JetUUniverse)object).setFullFileName(file);
          }
          JetObject.afterNewTree(object);
        }

        // Only JetRootable results are offered to the cache.
        if (hasCacheCapacity()) {
          cacheObject((JetRootable)object, file, forceCache);
        }
      }
    }
    finally {
      // Unregistering in finally, even after a read failure, keeps polling threads from waiting on
      // this file indefinitely.
      if (hasCacheCapacity())
        this.filesBeingLoaded.removeElement(file);
    }
    return object;
  }

  /**
   * Unless forced, a report panel or universe is dropped when its kind's flag is off; waiters are
   * notified on every path.
   */
  private final void addToCache(JetRootable rootable, File file, boolean force)
  {
    if (!force) {
      if (((rootable instanceof JetRptReportPanel)) && (!this.reportCacheEnabled)) {
        notifyCacheWaiters();
        return;
      }if (((rootable instanceof JetUUniverse)) && (!this.catalogCacheEnabled)) {
        notifyCacheWaiters();
        return;
      }
    }

    // A later edit gives the file a larger lastModified than this value, which makes loadObject
    // read it again.
    this.fileTimestamps.put(file, new Long(file.lastModified()));
    this.cachedObjects.put(file, rootable);
    rootable.setCached(true);
    // Objects of other kinds are stored only in cachedObjects and never counted against either
    // limit.
    if ((rootable instanceof JetRptReportPanel))
      this.cachedReports.put(file, rootable);
    else if ((rootable instanceof JetUUniverse))
      this.cachedCatalogs.put(file, rootable);
    notifyCacheWaiters();
  }

  /**
   * Snapshot of the catalog cache taken under the shared lock, like getCachedRptNames.
   */
  public Vector getCachedCatNames()
  {
    Object names = null;
    HashVector lock = this.cachedObjects;
    synchronized (lock) {
      names = (Vector)this.cachedCatalogs.clone();
    }
    return (Vector)names;
  }

  /**
   * Mirrors cacheLoadedCatalogs: switching off drops reports that were not preloaded.
   */
  public void cacheLoadedReports(boolean enabled)
  {
    this.reportCacheEnabled = enabled;
    if (!this.reportCacheEnabled) {
      _uncacheJetc(this.cachedReports, false);
    }
  }

  /**
   * Iterates over a copy because uncacheFile removes entries from the vectors passed in by
   * cacheLoadedReports and cacheLoadedCatalogs; each element's toString is used as the path.
   */
  public final void _uncacheJetc(Vector fileNames, boolean includePreloaded)
  {
    Vector names = (Vector)fileNames.clone();
    for (int i = 0; i < names.size(); i++) {
      File file = new File(names.elementAt(i).toString());
      if ((this.preloadedObjects.get(file) == null) || (includePreloaded))
        uncacheFile(file);
    }
  }

  /**
   * An existing entry for the file is replaced at once, old one uncached then new one added, with
   * no limit check.
   */
  private final void cacheObject(JetRootable rootable, File file, boolean force) {
    HashVector lock = this.cachedObjects;
    synchronized (lock) {
      if ((JetRootable)this.cachedObjects.get(file) != null) {
        uncacheFile(file);
        addToCache(rootable, file, force);
        return;
      }
    }

    Object evictKey = null;
    boolean hasRoom = false;

    // When a kind is at its limit, the first unreferenced, non-preloaded entry is evicted to make
    // room; with limit 2 and two referenced reports, a new report stays uncached but is still
    // returned to the caller.
    if ((rootable instanceof JetRptReportPanel)) {
      if (this.cachedReports.size() == this.reportCacheSize) {
        evictKey = findUnreferencedEntry(this.cachedReports);
      }
      else
        hasRoom = true;
    }
    else if ((rootable instanceof JetUUniverse)) {
      if (this.cachedCatalogs.size() == this.catalogCacheSize)
        evictKey = findUnreferencedEntry(this.cachedCatalogs);
      else {
        hasRoom = true;
      }

    }

    // Objects that are neither kind leave both evictKey and hasRoom unset and are not cached here.
    if (evictKey != null) {
      uncacheFile((File)evictKey);
      addToCache(rootable, file, force);
    } else if (hasRoom) {
      addToCache(rootable, file, force);
    }
    notifyCacheWaiters();
  }
  public void clearMem() {
  }
  /**
   * Wakes one thread waiting on the shared monitor; waiters also time out every 500 ms, so a lost
   * signal only delays them.
   */
  private void notifyCacheWaiters() {
    HashVector lock = this.cachedObjects;
    synchronized (lock) {
      try {
        this.cachedObjects.notify();
      }
      catch (Exception e) {
      }
    }
  }
}
