/*
 * Holds the settings of one JDBC data source as named Jet properties (URL, driver, user, password,
 * name patterns, date and time formats, isolation, read-only) and reads table and column metadata
 * through a java.sql.Connection obtained from and returned to ConnectionsBroker. Methods that need
 * the database check isConnecting, connect only when no connection is open, and disconnect
 * afterwards only if they opened it, so a connection the caller opened stays open. Driver
 * capabilities and type information live in a JetUJdbcSupportInfo child that is found or created
 * on demand and filled over a temporary connection.
 */
package jet.universe;

import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.universe.exception.AddTableViewException;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

public class JetUJDBCConnection extends JetUConnection implements DateTimeFormat{
	public static final int PATTERN_1PART_NAME=0,PATTERN_2PART_NAME=1,PATTERN_3PART_NAME=2;
	public static final int EXTRA_NAME_JDBC=0,EXTRA_NAME_USERDEFINED=1;
	public static final int ENCODINGAUTO=0,ENCODINGYES=1,ENCODINGNO=2;
	/**
	 * Differs from every java.sql.Connection isolation constant, so it can sit in the same
	 * enumeration as a separate choice.
	 */
	public static final int TRANSACTION_DEFAULT=-333221;
	public static final int TRANSACTION_NONE=Connection.TRANSACTION_NONE,TRANSACTION_READ_UNCOMMITTED=Connection.TRANSACTION_READ_UNCOMMITTED;
	public static final int TRANSACTION_READ_COMMITTED=Connection.TRANSACTION_READ_COMMITTED,TRANSACTION_REPEATABLE_READ=Connection.TRANSACTION_REPEATABLE_READ;
	public static final int TRANSACTION_SERIALIZABLE=Connection.TRANSACTION_SERIALIZABLE;
	
	/**
	 * Read-only has three states: default (0), true (1) and false (-1), stored as integers in the
	 * readOnly enumeration.
	 */
	public static final int READ_ONLY_DEFAULT=0;
	public static final int READ_ONLY_TRUE=1;
	public static final int READ_ONLY_FALSE=-1;
	
	public JetString url=new JetString(this,"URL");
	public JetString drv=new JetString(this,"Driver");
	public JetString user=new JetString(this,"User");
	public JetPassword password=new JetPassword(this,"Password");
	
	public JetEnumeration qualifiedNamePattern=new JetEnumeration(this,"QualifiedNamePattern");
	public JetEnumeration extraNamePattern=new JetEnumeration(this,"ExtraNamePattern");
	public JetEnumeration encodingPattern=new JetEnumeration(this,"EncodingPattern");
	public JetString dateFormat=new JetString(this,"DateFormat");
	public JetString timeFormat=new JetString(this,"TimeFormat");
	public JetString timestampFormat=new JetString(this,"TimestampFormat");
	public JetBoolean uptoDateSI=new JetBoolean(this,"uptoDateSI");
	public JetEnumeration transactionIsolation=new JetEnumeration(this,"TransactionIsolation");
	public JetEnumeration readOnly=new JetEnumeration(this,"ReadOnly");
	/**
	 * Transient, so the live connection is not kept with the stored properties; null means not
	 * connected, which is what isConnecting tests.
	 */
	protected transient Connection connection=null;	
	public int getQualifiedNamePattern(){ return qualifiedNamePattern.intValue();}
	public void setQualifiedNamePattern(int pat){qualifiedNamePattern.set(new Integer(pat));}		
	public void connect() throws java.sql.SQLException,ClassNotFoundException{
		// The only place the connection field is set to a non-null value; the broker opens or
		// hands out the connection from the four stored settings.
		this.connection=ConnectionsBroker.getConnection(url.get(),user.get(),password.get(),drv.get());	
	}
	/**
	 * Connects only if not connected yet, and then disconnects before returning; a connection
	 * that was open stays open.
	 */
	public Vector getFieldsOfTable(String qualifier,String schema,String tableName)
	throws java.sql.SQLException,ClassNotFoundException{			
		boolean isConnect=isConnecting();
		if(!isConnect) connect();
		ResultSet rst=null;
		try{
		DatabaseMetaData mdt=connection.getMetaData();
		// JDBC metadata reads an empty catalog or schema as "items without one" but null as
		// "ignore this criterion", so empty strings are widened to null.
		if(qualifier!=null && qualifier.length()==0) qualifier=null;
		if(schema!=null && schema.length()==0) schema=null;
		String columnNamePatter=null;
		if(mdt.getDriverName().equals("InterClient")){
			UDebug.OUTMSG(JResource.getDebugMsg("JDBC"),this.getClass().getName(),JResource.getDebugMsg("JDBC0"));	
			columnNamePatter="%";
		}			
		// For most drivers the column pattern is null here; only a driver reporting the name
		// InterClient gets "%" on the first query.
		rst=mdt.getColumns(qualifier,schema,tableName,columnNamePatter);
		Vector fields=new Vector();
		// If the first query yields no rows, it is repeated with the "%" column pattern before
		// giving up, so a driver that returns nothing for a null pattern still lists columns.
		boolean isEmpty=!rst.next();
		if(isEmpty){
			rst.close();
			rst=mdt.getColumns(qualifier,schema,tableName,"%");
			isEmpty=!rst.next();
		}
		while(!isEmpty){
			// Uses the standard getColumns columns 4, 5, 7, 9 and 11: column name, SQL type,
			// column size, decimal digits and nullability; the type is passed through
			// MappingSQLType first.
			fields.addElement(
				new DbColDesc(rst.getString(4).trim(),MappingSQLType.mapColType(rst.getInt(5)),
					rst.getInt(7),rst.getInt(9),rst.getInt(11))
				);	
			isEmpty=!rst.next();
		}
		return fields;	
		}finally{
			// The nested finally still disconnects when closing the result set throws, and
			// disconnects only when this call made the connection.
			try{ if(rst!=null) rst.close(); }finally{ if(!isConnect) disconnect(); }
		}
	}
	/**
	 * Fills each enumeration with its label and integer value and sets its default; both
	 * constructors call it before any property is read. Encoding, isolation and read-only labels
	 * come from dialog resources, while the stored value stays the integer.
	 */
	protected void initialize(){	
		qualifiedNamePattern.add("Unqualified",new Integer(PATTERN_1PART_NAME));
		qualifiedNamePattern.add("2Part",new Integer(PATTERN_2PART_NAME));
		qualifiedNamePattern.add("3Part",new Integer(PATTERN_3PART_NAME));
		qualifiedNamePattern.set(new Integer(PATTERN_1PART_NAME));
		extraNamePattern.add("Default(JDBC)",new Integer(EXTRA_NAME_JDBC));
		extraNamePattern.add("User Defined",new Integer(EXTRA_NAME_USERDEFINED));
		extraNamePattern.set(new Integer(EXTRA_NAME_JDBC));
		encodingPattern.add(JResource.getDlgText("ConnectDlg","encodeAuto"),new Integer(ENCODINGAUTO));
		encodingPattern.add(JResource.getDlgText("ConnectDlg","encodeYes"),new Integer(ENCODINGYES));
		encodingPattern.add(JResource.getDlgText("ConnectDlg","encodeNo"),new Integer(ENCODINGNO));
		encodingPattern.set(new Integer(ENCODINGAUTO));
		dateFormat.set(DbTools.DEF_DATE_FORMAT);
		timeFormat.set(DbTools.DEF_TIME_FORMAT);
		timestampFormat.set(DbTools.DEF_TIMESTAMP_FORMAT);
		uptoDateSI.set(false);
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationDefault"),new Integer(TRANSACTION_DEFAULT));
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationNone"),new Integer(TRANSACTION_NONE));
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationReadUn"),new Integer(TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationReadCo"),new Integer(TRANSACTION_READ_COMMITTED));
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationRepeat"),new Integer(TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add(JResource.getDlgText("ConnectDlg","isolationSerial"),new Integer(TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));
		readOnly.add(JResource.getDlgText("ConnectDlg","readonlyDefault"),new Integer(READ_ONLY_DEFAULT));
		readOnly.add(JResource.getDlgText("ConnectDlg","readonly"),new Integer(READ_ONLY_TRUE));
		readOnly.add(JResource.getDlgText("ConnectDlg","readWrite"),new Integer(READ_ONLY_FALSE));
		readOnly.set(new Integer(READ_ONLY_DEFAULT));
	}
	/**
	 * Opens a trial connection and frees it at once; true means the settings worked. On failure
	 * the message is appended to errMsgBuf, which must not be null, and false is returned; a
	 * missing driver class is reported through the CAT_91 message, with a null message passed as
	 * "".
	 */
	public static boolean IsConnectionOK(String url,String uid,String psw,String drv,StringBuffer errMsgBuf){
		Connection cn=null;
		try{
			String msg="URL:\t"+url+"\n"+"User:\t"+uid+"\n"+"Driver:\t"+drv+"\n";
			JDebug.OUTMSG(JResource.getDebugMsg("Catalog"),JetUJDBCConnection.class.getName(),msg,1);			
			cn=ConnectionsBroker.getConnection(url,uid,psw,drv);
			if(cn!=null) ConnectionsBroker.freeConnection(cn);
			return true;
		}catch (java.sql.SQLException e){
			errMsgBuf.append(e.getMessage());
			JDebug.WARNING(e);
			return false;
		}catch(java.lang.ClassNotFoundException e2){
			String pm=e2.getMessage();
			errMsgBuf.append(JResource.getMessage("CAT_91",pm==null?"":pm));
			JDebug.WARNING(e2);
			return false;
		}
	}
	public Vector getFieldsOfView(String phyName,String userId,String viewName)
	throws java.sql.SQLException,ClassNotFoundException{
		return getFieldsOfTable(phyName,userId,viewName);
	}
	public String getTimestampFormat(){return timestampFormat.get();}
	public String getPSWD(){ return password.get(); }
	public void setPSWD(String pd){ password.set(pd); }
	public int getExtraNamePattern(){ return extraNamePattern.intValue(); }	
	public void setExtraNamePattern(int pat){ extraNamePattern.set(new Integer(pat)); }	
	public void setTimestampFormat(String tsf){timestampFormat.set(tsf);}
	/**
	 * Bit 1 of the mask accepts tables (type 1) and bit 2 views (type 2); mask 3 accepts both, and
	 * type -1 never matches.
	 */
	private boolean matchesTypeMask(int ttype,int mask){
		if((mask&1)!=0) if(ttype==1) return true;
		if((mask&2)!=0) if(ttype==2) return true;
		return false;
	}	
	public void disconnect() throws SQLException{
		if(connection!=null){ 
			ConnectionsBroker.freeConnection(connection);
			connection=null;
		}
	}
	// shifts codes 9-11 to the JDBC DATE/TIME/TIMESTAMP values (91-93)
	public static final int mapColType(int colSQLType){
		switch(colSQLType){
			case 9:
			case 10:
			case 11:
				return colSQLType+82;
			default:
				return colSQLType;
		}
	}
	
	public int getEncodingPattern(){return encodingPattern.intValue();}
	public void setEncodingPattern(int pat){encodingPattern.set(new Integer(pat));}
	public String getJdbcDriver(){return drv.get();}
	public void setJdbcDriver(String drvStr){drv.set(drvStr);}
	/**
	 * Returns the first JetUJdbcSupportInfo among the children; if there is none, an empty one is
	 * created and added, so later calls find the same instance.
	 */
	public JetUJdbcSupportInfo getSupportInfo(){
		Vector children=getChildren();
		int childCount=children.size();
		JetUJdbcSupportInfo si=null;
		JetObject obj;			
		for(int i=0;i<childCount;i++){
			obj=(JetObject)children.elementAt(i);
			if(obj instanceof JetUJdbcSupportInfo) return(JetUJdbcSupportInfo)obj;
		}
		si = new JetUJdbcSupportInfo ();
		this.add(si);
		return si;
	}
	public String getUID() {return user.get();}
	public void setUID(String uid){user.set(uid);}
	/**
	 * Type info is loaded only when the cached list is empty, over a temporary connection when
	 * none is open; if the driver class or the query fails, the list is returned as it was.
	 */
	public Vector getTypeInfo () {
		JetUJdbcSupportInfo si = getSupportInfo();
		if (si != null) {
			Vector ret = si.getTypeInfo();
	        	if (ret.size() == 0) {
		    		boolean b=isConnecting();
		    		try{
		      			if (!b) connect();
		      			si.loadTypeInfo (this.getConnection());
		      			ret = si.getTypeInfo();
		    		}catch (ClassNotFoundException un) {
	    		}catch (SQLException se) {
	    		}finally{
	    			if (!b) try{ disconnect(); }catch (SQLException se) {}
	    		}
	   	}
      		return ret;
    	}
    	return null;
  }	
	/**
	 * Linear search of the type list by SQL type code; returns null when no entry has that code.
	 */
	private JetUJDBCTypeInfo getTypeInfo(int sqlType) {
        	Vector vti = getTypeInfo ();
		JetUJDBCTypeInfo ti = null;
		int size = vti.size();
		for (int i = 0; i < size; i++) {
			ti = (JetUJDBCTypeInfo)vti.elementAt (i);
			if (ti.DataType.get () == sqlType) return ti;
		}
		return null;
	}
  	/**
  	 * A type that the driver did not list is treated as case-insensitive.
  	 */
  	protected boolean isSQLTypeCaseSensitive(int sqlType) {
		JetUJDBCTypeInfo dri = getTypeInfo (sqlType);
		return (dri == null) ? false : dri.CaseSensitive.get();
  	}	  
	/**
	 * "TABLE" is checked first, so "SYSTEM TABLE" counts as a table (1); a type containing "VIEW"
	 * gives 2 and anything else -1.
	 */
	private int classifyTableType(String strType){
		if(	strType.indexOf("TABLE")!=-1) return 1;
		else if(strType.indexOf("VIEW")!=-1) return 2;
		else return -1;
	}
	public void setReadOnly(int pattern){ readOnly.set(new Integer(pattern)); }
	public int getReadOnly(){ return readOnly.intValue(); }
	/**
	 * Adds every table or view matched by the catalog, schema and name pattern and allowed by
	 * typeMask, loading its columns through the same connection. Names whose add failed are
	 * collected and thrown together as one AddTableViewException after the result set is closed
	 * and any connection this call opened is freed.
	 */
	public Vector addTableViews(String cat,String schem,String tableName,int typeMask) throws ClassNotFoundException,SQLException,AddTableViewException{
		Vector okTableViews=new Vector();
		boolean isConnect=isConnecting();
		StringBuffer failedNames=new StringBuffer();
		if(!isConnect)	this.connect();
		ResultSet rst=null;
		try{
		Connection con=getConnection();
		DatabaseMetaData dmd=con.getMetaData();
		rst=dmd.getTables(cat,schem,tableName,null);
		String tableName1,schemaName,catalogName,tableViewName;
		int ttype,i;
		catalogName=schemaName="";
		while(rst.next()){
			catalogName=rst.getString(1);
			schemaName=rst.getString(2);
			tableName1=rst.getString(3);
			ttype=classifyTableType(rst.getString(4));		
			if(!matchesTypeMask(ttype,typeMask)) continue;
			tableViewName=tableName1;
			// Finds an unused name by appending a counter: if ORDERS exists the loop tries
			// ORDERS0, then ORDERS1, and so on until isNameExist returns false.
			for(i=0;this.isNameExist(tableViewName);i++){ tableViewName=tableName1+String.valueOf(i);}
			toolkit.db.TableInfo info=new TableInfo(catalogName,schemaName,tableName1,ttype);
			info.getColumns(con);
			if(this.addTableView(tableViewName,info)==null){
				failedNames.append("Catalog Name: "+catalogName+"\n"+				
					"Schema Name: "+schemaName+"\n"+
					"Table Name: "+tableName1
					);
			}
			okTableViews.addElement(tableViewName);
		}
		}finally{
			try{ if(rst!=null) rst.close(); }finally{ if(!isConnect) this.disconnect(); }
		}
		// Thrown only after the finally block, so cleanup has already run.
		if(failedNames.length()>0) throw new AddTableViewException(AddTableViewException.ADD_FAILED,failedNames.toString());
		return okTableViews;
	}	
	public void setTransactionIsolation(int isolationLeve){
		transactionIsolation.set(new Integer(isolationLeve));
	}
	public int getTransactionIsolation(){
		return transactionIsolation.intValue();
	}	
	/**
	 * Copies the description, URL, user, password, qualified name pattern, driver and the three
	 * date and time formats; encoding, extra name, isolation and read-only keep this object's own
	 * values.
	 */
	public void copyPropsFrom(JetUJDBCConnection srcCon){
		this.setDesc(srcCon.getDesc());
		this.setURL(srcCon.getURL());
		this.setUID(srcCon.getUID());
		this.setPSWD(srcCon.getPSWD());
		this.setQualifiedNamePattern(srcCon.getQualifiedNamePattern());
		this.setJdbcDriver(srcCon.getJdbcDriver());
		this.setDateFormat(srcCon.getDateFormat());
		this.setTimeFormat(srcCon.getTimeFormat());
		this.setTimestampFormat(srcCon.getTimestampFormat());
	}
	public String getTimeFormat(){return timeFormat.get();}
	public void setTimeFormat(String pat){timeFormat.set(pat);}
	public boolean isConnecting(){
		if(connection==null) return false;
		else return true;
	}
	public JetUJDBCConnection(){
		initialize();
	}
	/**
	 * Reads the driver capabilities during construction, so building the object connects to the
	 * database and throws if the connection cannot be made.
	 */
	public JetUJDBCConnection(String name,
					String description,
					String url,
					String user,
					String psw,
					int qualifiedNamePattern,
					String jdbcdrv)throws SQLException,ClassNotFoundException {
		super(name,description);	
		initialize();
		this.url.set(url); 
		this.user.set(user);
		password.set(psw);
		drv.set(jdbcdrv);	
		this.qualifiedNamePattern.set(new Integer(qualifiedNamePattern));
		createSupportInfo();
	}
	public boolean isUptoDateSupportInfo(){return uptoDateSI.get();}
	/**
	 * Re-reads the support info only while uptoDateSI is true, then sets it false so the next call
	 * does nothing until the flag is set again.
	 */
	public void updateSupportInfo() throws SQLException,ClassNotFoundException {
		if(uptoDateSI.get()) {
			this.fetchSupportInfo();
			setUptoDateSupportInfo(false);
		}
	}
  	public String getDateFormat(){return dateFormat.get();}
	public void setDateFormat(String pat){dateFormat.set(pat);}
	public String getURL(){ return url.get(); }
	public void setURL(String v){ url.set(v); }
	public Connection getConnection(){ return connection;}
	/**
	 * The copy is built through the full constructor, so creating it connects and loads support
	 * info.
	 */
	public JetUConnection createNew() throws Exception{
		return new JetUJDBCConnection(getResourceName(),getDesc(),getURL(),getUID(),getPSWD(),getQualifiedNamePattern(),getJdbcDriver());
	}
	public void setUptoDateSupportInfo(boolean b){uptoDateSI.set(b);}
	/**
	 * Uses a temporary connection when none is open and frees it again when one was opened here.
	 */
	public void fetchSupportInfo() throws SQLException,ClassNotFoundException {
		boolean b=isConnecting();
		if(!b)connect();
		getSupportInfo().loadSupportInfo(getConnection());
		if(!b)disconnect();
	}
	/**
	 * Adds a fresh support-info child and fills it; fetchSupportInfo reaches it through
	 * getSupportInfo, which returns the first such child.
	 */
	protected void createSupportInfo() throws SQLException,ClassNotFoundException{			
		this.add(new JetUJdbcSupportInfo());
		fetchSupportInfo();
	}
}
