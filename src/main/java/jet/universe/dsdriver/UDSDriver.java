/*
 * Models a data source driver as a name plus a URL of the form scheme:/class.name;param;param, and
 * converts between the single string name=URL and separate fields. setDriver and the String
 * constructor fill scheme, className and params through parseDriver and parseURL. getDriver,
 * getURL and getParamsString rebuild strings from those fields. The name CatalogQuery is handled
 * specially: it gets the jrquery scheme and the defaultDriver flag without any parsing, and
 * getDriver then returns just that name. Before a class name from a URL is accepted, each
 * dot-separated segment must be a Java identifier.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

/*
UDSDriver 类封装了数据源驱动
*/
public class UDSDriver{

    /**
     * Text before the first '=' in a driver string; parseDriver sets it to an empty string when
     * there is no '='.
     */
    String driverName;

    String scheme;

    String className;

    /**
     * Starts as an empty array so buildParamsString works before any parsing; setParams and the
     * four-argument constructor can replace it with null.
     */
    String params[] = new String[0];

    /**
     * Set only by setDriver for the default name; it makes getDriver skip buildDriver and makes
     * UDSDriverManager.Save skip this entry.
     */
    boolean defaultDriver = false;

    public  static final char driverDelimiter = '=';
    /**
     * Splits scheme from class name, e.g. "jrquery:/a.B;x" is split at index 7 into "jrquery" and
     * "a.B;x".
     */
    public  static final String schemeDelimiter = ":/";
    public  static final String strParameterDelimiter = ";";
    public  static final char pathPrefix = '/';
    public  static final String strPackageDelimiter = ".";

    // default driver name and its scheme
    public static final String strJRQueryScheme = "jrquery";
    public static final String strDefaultDriverName = "CatalogQuery";

/**
 * @return String
 */
public String getClassName() {
    return className;
}

/**
 * @param strDriver java.lang.String
 */
public void setDriver(String strDriver) throws UDSDriverFormatException {
    // default driver
    if (strDriver.equals(strDefaultDriverName)) {
      // The match is exact and case-sensitive; the default driver is not parsed as a URL, so
      // className stays unset and params stays the empty array.
      this.driverName = strDefaultDriverName;
      this.scheme = strJRQueryScheme;
      defaultDriver = true;
    }
    else
      parseDriver(strDriver);

}

/**
 * @return String
 */
public String getDriver(){
    // name for default driver
    if(defaultDriver)
      return strDefaultDriverName;

    // For a parsed driver named "Orders" with URL "jrquery:/a.B;x", this yields
    // "Orders=jrquery:/a.B;x".
    return buildDriver();
}

/**
 * @param strParameters java.lang.String
 */
protected void parseParamsString(String strParameters){
    // A null string leaves the previous params unchanged; an empty or ';'-only string yields a
    // zero-length array, and StringTokenizer collapses runs of ';', so "x;;y" gives two params.
    if(strParameters != null) {
      StringTokenizer st = new StringTokenizer(strParameters, strParameterDelimiter);
      Vector p = new Vector();
      while(st.hasMoreTokens()){
          String strParameter = st.nextToken();
          p.addElement(strParameter);
      }
      // get the right value for driver with more parameters
      int count = p.size();
      params = new String[count];
      for (int i = 0; i < count; i++) {
    params[i] = (String)p.elementAt(i);
      }
    }
}

public UDSDriver() {
    }

    public UDSDriver(String strDriver) throws UDSDriverFormatException{
    setDriver(strDriver);
}

public UDSDriver(String strDriverName, String strURL) throws UDSDriverFormatException{
    // The URL is parsed first, so a format error throws before the name is assigned.
    setURL(strURL);
    setDriverName(strDriverName);
}

/**
 * Takes the values as given with no checks; params may be null here.
 */
public UDSDriver(String strDriverName, String strScheme, String strClass, String strParams[]) {
  setDriverName(strDriverName);
  scheme = strScheme;
  className = strClass;
  params = strParams;
}

/**
 * 设置参数字符串
 * @param str java.lang.String
 */
public void setParamsString(String str)
{
  parseParamsString(str);
}

/**
 * 得到参数字符串
 * @return java.lang.String
 */
public String getParamsString()
{
    return buildParamsString();
}

//check the class name whether valid.
public static boolean isValidClassName(String className)
{
    // StringTokenizer would silently drop the empty segments that leading, trailing or doubled
    // dots produce, so those are rejected first; "a..B" fails here while "a.B" goes on to the
    // identifier check.
    if(className.startsWith(strPackageDelimiter) || className.endsWith(strPackageDelimiter)
       || className.indexOf(strPackageDelimiter + strPackageDelimiter) >= 0)
      return false;
    StringTokenizer st = new StringTokenizer(className, strPackageDelimiter);
    while(st.hasMoreTokens())
    {
      // Every segment must be a Java identifier, so "a.1B" fails on "1B".
      if(!isIdentifier(st.nextToken()))
    return false;
    }
    return true;
}

/**
 * @return java.lang.String
 */
protected String buildParamsString()
{
    String s = "";

    // Joins with ';' and no trailing delimiter, so {"x","y"} gives "x;y" and an empty array gives
    // "".
    int nParams = params.length;
    for(int i=0; i<nParams; i++){
      s += params[i];
      if((i+1) < nParams){
    s += strParameterDelimiter;
      }
    }
    return s;
}

public boolean isDefaultDriver()
{
  return defaultDriver;
}

/**
 * @return java.lang.String
 */
public String toString() {
  String strParams = "";
  // params can be null after setParams or the four-argument constructor, so it is checked before
  // joining.
  if (params != null) {
    int nParams = params.length;
    for (int i = 0; i < nParams; i++) {
      strParams += params[i];
      if ((i + 1) < nParams) {
        strParams += strParameterDelimiter;
      }
    }
  }//check whether has parameters

  return "UDSDriver[DriverName=" + driverName + "," +
         "Scheme=" + scheme + "," +
         "ClassName=" + className + "," +
         "Params=" + strParams + "]";
}


protected void parseURL(String strURL)throws UDSDriverFormatException{
    int nIndex;

    nIndex = strURL.indexOf(schemeDelimiter);
    if(nIndex < 0)
      throw new UDSDriverFormatException(0,"");

    // Fields are assigned as parsing goes on, so a URL rejected further down leaves the new
    // scheme, and possibly className, in place.
    scheme = strURL.substring(0, nIndex);

    String strParams = null;
    // The search starts after ":/", so the class name ends at the next ';'. For
    // "jrquery:/a.B;x;y", n is 12, className is "a.B" and strParams is "x;y".
    int n = strURL.indexOf(strParameterDelimiter, nIndex + schemeDelimiter.length());
    if(n < 0){
      className = strURL.substring(nIndex + schemeDelimiter.length(), strURL.length());
    }else{
      className = strURL.substring(nIndex + schemeDelimiter.length(), n);
      strParams = strURL.substring(n+1, strURL.length());
    }

    // Rejects URLs with nothing after ":/", such as "jrquery:/" or "jrquery:/;x".
    if(className == null || className.length() == 0){
      throw new UDSDriverFormatException(2,"");
    }

    //validate the class name is whether valid.
    if(!isValidClassName(className)){
      throw new UDSDriverFormatException(1, className);
    }

    // make sure that user has set parameters
    if(strParams == null || strParams.length() == 0) {
      params = new String[0];
      return;
    }

    setParamsString(strParams);
}

protected String buildURL(){
    String strURL = "";

    // Builds the URL in steps and stops at the first missing part, so a driver with a scheme but
    // no class yields just the scheme, without ":/".
    if(scheme == null || scheme.length() == 0){
      return strURL;
    }

    strURL += scheme;

    if(className == null || className.length() == 0){
      return strURL;
    }

    strURL += schemeDelimiter + className;

    String strParams = getParamsString();
    if(strParams == null || strParams.length() == 0){
      return strURL;
    }

    strURL += strParameterDelimiter + strParams;

    return strURL;
}

public static boolean isIdentifier(String ident){
    int length = ident.length();
    // Precondition: ident is non-empty, since charAt(0) throws otherwise; tokens passed in by
    // isValidClassName are never empty.
    if(!Character.isJavaIdentifierStart(ident.charAt(0))){
      return false;
    }

    for(int i=1; i<length; i++){
      if(!Character.isJavaIdentifierPart(ident.charAt(i))){
    return false;
      }
    }
    return true;
}

public void setURL(String strURL)throws UDSDriverFormatException{
    parseURL(strURL);
}

/**
 * @return String
 */
public String getURL(){
    return buildURL();
}

/**
 * @param strName java.lang.String
 */
public void setDriverName(String strName){
    driverName = strName;
}

/**
 * @param strDriver java.lang.String
 */
protected void parseDriver(String strDriver)throws UDSDriverFormatException{

    // Only the first '=' splits, so "Orders=jrquery:/a.B;k=v" gives the name "Orders" and the URL
    // "jrquery:/a.B;k=v".
    int nIndex = strDriver.indexOf(driverDelimiter);
    if(nIndex < 0){
      driverName = "";  // have no DriverName
      setURL(strDriver);
    }
    else{
      driverName = strDriver.substring(0, nIndex);
      setURL(strDriver.substring(nIndex + 1, strDriver.length()));
    }
}

/**
 * @return String
 */
public String buildDriver(){
    // An empty name produces a leading '=', e.g. "=jrquery:/a.B", which parseDriver reads back as
    // an empty name.
    return getDriverName() + driverDelimiter + getURL();
}

/**
 * @return String
 */
public String getDriverName(){
    return driverName;
}

/**
 * @param scheme java.lang.String
 */
public void setScheme(String scheme) {
  this.scheme = scheme;
}

/**
 * @return String
 */
public String getScheme() {
  return scheme;
}

/**
 * @param strParams String[]
 */
public void setParams(String[] strParams) {
    params = strParams;
}

/**
 * @return String[]
 */
public String[] getParams() {
  return params;
}

/**
 * @param className java.lang.String
 */
public void setClassName(String className) {
  this.className = className;
}
}
