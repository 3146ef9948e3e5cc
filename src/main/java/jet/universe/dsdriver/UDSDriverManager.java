/*
 * Keeps one static, process-wide list of UDSDriver entries and stores it as one driver string per
 * line in jrdata.drv under Env.binPath. Driver lookups and changes call initialize first, except
 * rollback, which reloads by itself; initialize seeds the list once with the default CatalogQuery
 * driver and then the saved drivers. Each add, remove, load and rollback calls DriverChanged,
 * which notifies the registered UDSDriverManagerListener objects in the order they were added.
 * Save writes the list back without the default entry. rollback throws away in-memory changes by
 * rebuilding the list from the file.
 */
package jet.universe.dsdriver;

import java.util.Vector;

import jet.Env;

/*
UDSDriverManager 维护数据源驱动的列表，并为其在 Env.binPath 目录中提供了持久化机制。
*/
public class UDSDriverManager{

    protected static final String strDriverFile = "jrdata.drv";

    /**
     * Lazy-load guard; it is set after loading and never cleared, so only rollback reads the file
     * again.
     */
    protected static boolean bLoad = false;

    /**
     * initialize and rollback put the default driver first, followed by the file entries in file
     * order.
     */
    protected static Vector vecDrivers = new Vector();

    protected static Vector listeners = new Vector();

    protected static void initialize(){

      if(!bLoad){
         try{
             // setDriver takes the default branch for this name, and that branch does not throw.
             vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
         }
         catch(UDSDriverFormatException e){
         }

          // Listeners are notified only after loading, so they see the seeded list.
          Load();

          bLoad = true;
          DriverChanged();
      }
    }

    protected static void Load(){

      // If the file is missing, FileNotFoundException is swallowed and the list holds only the
      // default driver.
      java.io.File file=new java.io.File(Env.binPath,strDriverFile);
      java.io.BufferedReader in;
      try{
          in=new java.io.BufferedReader(new java.io.FileReader(file));
          String strDriver;
          while((strDriver=in.readLine())!=null){
            try{
              // Lines that fail to parse, including blank lines (no ":/"), are skipped, so one bad
              // line does not stop the rest from loading.
              vecDrivers.addElement(new UDSDriver(strDriver));
            }
            catch(UDSDriverFormatException e){
            }
          }
          in.close();
      }
      catch(java.io.FileNotFoundException e){
      }
      catch(java.io.IOException e){
      }
    }
/**
 * 删除指定的UDSDriver对象
 * @param d UDSDriver
 * @see UDSDriver
 */
public static  void removeDriver(UDSDriver d) {
    initialize();
    // UDSDriver defines no equals, so this removes the entry that is this same object; an unknown
    // object leaves the list unchanged, but listeners are still notified.
    vecDrivers.removeElement(d);
    DriverChanged();
}

/**
 * 删除指定名字的UDSDriver数据源
 * @param driverName java.lang.String
 * @return UDSDriver
 */
public static UDSDriver removeDriver(String driverName) {

    initialize();

    // The lookup ignores case; with no match d is null, nothing is removed and null is returned.
    UDSDriver d = getDriverByName(driverName);
    vecDrivers.removeElement(d);
    DriverChanged();
    return d;
}

/**
 * 从监听器链中移去指定的UDSDriverManagerListener接口，使其不被通知
 * @param listener UDSDriverManagerListener
 * @see UDSDriverManagerListener
 */
public static void removeDSDriverManagerListener(UDSDriverManagerListener listener){
    // Removing a listener that was never added does nothing.
    if(listeners.contains(listener)){
      listeners.removeElement(listener);
    }
}

/**
 * 根据Schema获取数据源，返回类型为由UDSDriver对象组成的Vector
 * @param scheme java.lang.String
 * @return java.util.Vector
 */
public static java.util.Vector getDriversByScheme(String scheme){

  initialize();

  Vector v = new Vector();

  int nDriver = vecDrivers.size();
  for(int i=0; i<nDriver; i++){
    UDSDriver d = (UDSDriver)vecDrivers.elementAt(i);

    //ignore the driver, whose scheme is not match
      if(scheme.equalsIgnoreCase(d.getScheme()) == false) {
        continue;
      }
    v.addElement(d);
  }
  return v;
}

public static void rollback(){
    // Does not call initialize: the list is cleared, seeded again and reloaded from the file, so
    // every unsaved add, remove or edit is lost, because edited objects are replaced by freshly
    // parsed ones.
    vecDrivers.removeAllElements();
    try{
      vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
    }catch(UDSDriverFormatException e){

    }
    Load();
    bLoad = true;
    DriverChanged();
}

public static void DriverChanged()
{
    int nListener = listeners.size();

    for(int i=0; i<nListener; i++){
        UDSDriverManagerListener listener = (UDSDriverManagerListener)listeners.elementAt(i);
        // Listeners run synchronously on the caller's thread.
        listener.DriverChanged();
    }
}

public static void addDriver(UDSDriver d){
    initialize();
    vecDrivers.addElement(d);
    DriverChanged();
}
public static void addDSDriverManagerListener(UDSDriverManagerListener listener){
    // Duplicates are ignored, so a listener is notified once per change.
    if(!listeners.contains(listener)){
      listeners.addElement(listener);
    }
}
/**
 * 根据Schema获取数据源，返回Vector中的元素是指定的所有匹配Schema的UDSDriver对象的整个连接字符串
 * 参照getURL() 方法返回的格式: Scheme:/<class-name>[;parameter[;parameter]+]
 * @param scheme java.lang.String
 * @return java.util.Vector
 * @see UDSDriver#getURL()
 */
public static Vector getDriverStringsByScheme(String scheme){

    Vector dest = new Vector();
    Vector src = getDriversByScheme(scheme);

    int nLen = src.size();

    for(int i=0; i<nLen; i++){
      UDSDriver d = (UDSDriver)src.elementAt(i);
      // Each element is the full string from getDriver, e.g. "Orders=jrquery:/a.B;x", or just
      // CatalogQuery for the default entry.
      dest.addElement(d.getDriver());
    }
  return dest;
}

/**
 * 根据Schema获取数据源，返回Vector中的元素是指定的所有匹配Schema的UDSDriver对象的驱动名字 <p>
 * @param scheme java.lang.String
 * @return java.util.Vector
 */
public static Vector getDriverNamesByScheme(String scheme){
    Vector dest = new Vector();
    Vector src = getDriversByScheme(scheme);
    int nLen = src.size();
    for(int i=0; i<nLen; i++){
      UDSDriver d = (UDSDriver)src.elementAt(i);
      dest.addElement(d.getDriverName());
    }
    return dest;
}

/**
 * 根据驱动名字获取数据源
 * @param driverName java.lang.String
 * @return UDSDriver
 */
public static UDSDriver getDriverByName(String driverName){

  initialize();

    int nDrivers = vecDrivers.size();
    for(int i=0; i<nDrivers; i++){
      UDSDriver d = (UDSDriver)vecDrivers.elementAt(i);
      // Comparison ignores case and the first match wins, so "orders" finds "Orders".
      if(driverName.equalsIgnoreCase(d.getDriverName())){
        return d;
      }
    }
    return null;
}

/**
 * 根据存储在系统中的UDSDriver对象返回一个list
 * @return java.util.Vector
 */
public static Vector getDrivers(){
    initialize();
    // Returns the shared Vector itself; changes made through it do not fire DriverChanged.
    return vecDrivers;
}

/**
 * 返回系统中所有的数据源驱动对象的整个连接字符串 <p>
 * 参照getURL() 方法返回的格式: Scheme:/<class-name>[;parameter[;parameter]+]
 * @return java.util.Vector
 * @see UDSDriver#getURL
 */
public static Vector getDriverStrings(){
    Vector dest = new Vector();
    Vector src = getDrivers();

    int nLen = src.size();

    for(int i=0; i<nLen; i++){
      UDSDriver d = (UDSDriver)src.elementAt(i);
      dest.addElement(d.getDriver());
    }
    return dest;
}

protected static void Save(){
    initialize();

    java.io.File file=new java.io.File(Env.binPath,strDriverFile);
    java.io.BufferedWriter out;
    try{
      out=new java.io.BufferedWriter(new java.io.FileWriter(file));
      int nDrivers = vecDrivers.size();
      for(int i=0; i<nDrivers; i++){
        UDSDriver d = (UDSDriver)vecDrivers.elementAt(i);

        // default driver should not be saved
        if(d.defaultDriver)
          continue;

        out.write(d.getDriver());

        // no line break after the last driver
        if((i+1) < nDrivers)
           out.newLine();
      }
      // IOException is swallowed, so a failed save is not reported to the caller.
      out.close();
    }
    catch(java.io.FileNotFoundException e){
    }
    catch(java.io.IOException e){
    }
}
}
