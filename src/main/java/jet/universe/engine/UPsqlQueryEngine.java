/*
 * Builds the database query for a universe query written in PowerSQL, on top of the generic query
 * engine. setQuery loads the universe query, a copy of its parsed RptPsqlQuery and its query-level
 * where formula. createDbQuery then puts each db-level field and computed column into per-table
 * column lists, creates table links and outer or self joins, and sets the combined where clause.
 * prepareBuffers walks the same tables and computed columns in the same order to map cursor
 * positions onto the field lists. Parameter values and server sublinks reach the where string
 * through setPSQLQueryWhere, setServerSubLink and setWhereClause, and updateSubLink runs these
 * again when links change.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptParameter;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;

/**
 * <p>Title: </p>
 *
 * <p>Description:
 * 该类处理基于PowerSQL的查询
 * </p>
 */

public class UPsqlQueryEngine extends UQueryEngine  {

  /**
   * 基于PowerSQL的查询描述
   */
  protected JetUQuery uQuery;

  /**
   * PowerSQL分析类
   */
  protected RptPsqlQuery psqlQuery;

  /**
   * 全局的Where公式
   */
  protected JetUWhereFormula fmlWhere;

  /**
   * 描述PowerSQL中使用的表的信息
   */
  protected Hashtable fakeTables = null;
  /**
   * DbQuery中的表
   */
  protected Hashtable dbTables = null;
  /**
   * 保存sql中的以表达式出现的列
   */
  protected Hashtable dbCompCols = null;
  /**
   * 保存sql中的以表达式出现的列
   */
  protected Vector CompCols = null;

  /**
   * 参数名与参数值对
   */
  protected Hashtable htPsqlParamPair = null;

  /**
   * query查询条件的字符串描述形式
   */
  protected String strPSQLQueryWhere = null;

  /**
   * sublink
   */
  protected String strSubLinkWhere = null;

  /**
   * 把局部WHERE条件中出现的公式放到缓冲中
   */
  protected void putFormulasInLocalWhereToBuffer()
      throws  FormulaHasGrammarError, QueryWhereFormulaGrammarError {
    // The base class buffers its local-where formulas first; the query-level formula is then added
    // under its own resource name.
    super.putFormulasInLocalWhereToBuffer();

    if (fmlWhere == null) {
      return; //该query中没有全局的公式
    }

    // A query-level formula that failed to parse stops processing with an error naming the query,
    // instead of being buffered.
    if (fmlWhere.isParsedOK() == false) {
      throw new QueryWhereFormulaGrammarError(uQuery.getResourceName());
    }

    fmlsInLocalWhere.putFormula(fmlWhere.getResourceName(), fmlWhere);
 }

  void reservedHookC() { }

  void reservedHookD() { }


     /**
      * 把PowerSQL里使用的参数和值转储到参数池中
      */
     protected void putParamToPsqlBuf() {
       // Takes the parameter/value pairs from psqlQuery and replaces each value with the
       // JetRptParameter held in paramsBuff, looked up by the parameter's upper-case resource
       // name.
       htPsqlParamPair = psqlQuery.getParameterValuePairs();
       int size = htPsqlParamPair.size();
       Enumeration enParams = htPsqlParamPair.keys();
       while (enParams.hasMoreElements()) {
         JetUResourceEntity in = (JetUParameter) enParams.nextElement();
         JetRptParameter inv = (JetRptParameter) paramsBuff.get(in.
             getResourceNameInUpperCase());
         // This only overwrites the value of a key that is already present, so the set of keys
         // being enumerated does not change.
         htPsqlParamPair.put(in, inv);
       }
     }

    /**
     * 构造函数处理查询中的字段,局部公式中出现的字段
     * @param unvs JetUUniverse:
     * @param qry String:
     * @param fld Vector:
     * @param fmlInWhere Vector:
     * @param slnk Vector:
     * @param bWorkable boolean: if construct a work engine
     */
    public UPsqlQueryEngine(JetUUniverse unvs, String qry,
                            Vector fld, Vector fmlInWhere, Vector slnk, boolean bWorkable)
        throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
        CannotUseGlobalVarInFrmlWhere,FormulaRingException,ParseFormulaFailedException,
        QueryWhereFormulaGrammarError,FldNotFoundInQuery,SubLinkError{
      super(unvs, qry, fld, fmlInWhere, slnk,bWorkable);
    }

   /**
    * setQuery
    * @param q String
    */
   protected void setQuery(String q) {
     // The base setup runs first; the universe query is then looked up by its resource name. Later
     // calls such as resolveFormulaWhere and setReplacedWhere act on the object returned by
     // getCopy, not on the one held by uQuery.
     super.setQuery(q);
     //get jet query
     uQuery = unvs.GetQueryByResourceName(q);
     //get rpt query
     psqlQuery = uQuery.getPsqlQuery().getCopy();
     //get query where
     fmlWhere = uQuery.getWhereFormula();
   }

   /**
    * 处理PowerSQL中的Where字句的内部转换
    * require: psqlQuery and paramsBuff
    */
   protected void setPSQLQueryWhere(){
     // Parameter values must be in place before the formula where is resolved and the where string
     // is rebuilt, because the string depends on those values.
     putParamToPsqlBuf();

     psqlQuery.resolveFormulaWhere(paramsBuff);

     //根据新的参数值处理where条件出现的子连接和表达式的sql对应形式
     psqlQuery.prepareWhereClauseString(false);

     // Stored for setWhereClause, which combines it with any sublink condition.
     strPSQLQueryWhere = psqlQuery.getWhereClauseString(false);
   }

  /**
   * 返回与该查询向关的Query级公式
   * @return String
   */
   public String getFormulaWhere(){
    // Null means the query has no query-level where formula.
    if(fmlWhere!=null) return fmlWhere.getResourceName();
    else return null;
   }

  /**
   * 合并PowerSQL的where条件和子连接条件,设置到DbQuery中
   */
  protected void setWhereClause(){
    // Example: a PowerSQL where of "a=1" and a sublink where of "b=2" give "a=1 and (b=2)". A null
    // or empty PowerSQL where with "b=2" gives just "b=2". An empty or null sublink leaves the
    // PowerSQL string as it is, which can be null.
    String strWhere = null;
    if(strPSQLQueryWhere!=null){
      strWhere = strPSQLQueryWhere;
    }
    if(strSubLinkWhere!=null && !strSubLinkWhere.equals("")){
      if(strPSQLQueryWhere!=null && !strPSQLQueryWhere.equals("")){
        // The sublink part is put in parentheses so any "or" inside it cannot join with the
        // PowerSQL condition.
        strWhere = strWhere + " and (" + strSubLinkWhere + ")";
      }else{
        strWhere = strSubLinkWhere;
      }
    }
    dbQuery.setWhereClause(strWhere);
  }


  //返回dbValue的值的字符串串想（字符串加上'）
  public String getDbValueString(RptPsqlQuery query, DbValue dbv) {
    // Character values go through convertStringString. Date, time and timestamp values are first
    // formatted with the connection's matching format and then passed to convertDateString. Every
    // other type, such as numbers, keeps its toString form.
    String str = dbv.toString();
    if (dbv instanceof DbChar) {
      str = RptPsqlQuery.convertStringString(str);
    } else if (dbv instanceof DbDateTime) { //Date? Time? DateTime?
      if (dbv instanceof DbDate) {
        str = ( (DbDateTime) dbv).toFormatString(jCnnt.getDateFormat());
      } else if (dbv instanceof DbTime) {
        str = ( (DbDateTime) dbv).toFormatString(jCnnt.getTimeFormat());
      } else if (dbv instanceof DbTimestamp) {
        str = ( (DbDateTime) dbv).toFormatString(jCnnt.getTimestampFormat());
      }
      // A DbDateTime of none of the three subtypes still goes through convertDateString, using its
      // plain toString text.
      str = RptPsqlQuery.convertDateString(str, unvs, jCnnt);
    }
    return str;
  }

  /**
   * 重置queryWhere中的Sublink
   * @param v Vector
   */
 public void updateSubLink(Vector v){
   // After the base update, server links rebuild the sublink string and parameter links rebuild
   // the PowerSQL where. The DbQuery where is set again only if one of the two lists is non-empty;
   // if both are empty, the clause already set stays.
   super.updateSubLink(v);
   if(serverLinks.isEmpty()==false){
     setServerSubLink();
   }
   if(paramLinks.isEmpty()==false){
     setPSQLQueryWhere();
   }

   if(serverLinks.isEmpty()==false || paramLinks.isEmpty()==false){
     setWhereClause();
   }
 }

   /**
    * 初始化应映射到DB级字段
    * @throws CannotFindFrmlRefFld
    * @throws CannotFindEntity
    * @throws FormulaHasGrammarError
    * @throws FldNotFoundInQuery
    */
   protected void initMappingFields() throws CannotFindEntity,CannotFindFrmlRefFld,
     FormulaHasGrammarError, FldNotFoundInQuery{
     // After the base mapping, every entry in htDbFields must be a JetUQueryField or a JetUField.
     // Otherwise FldNotFoundInQuery is thrown, naming the entry's key as a String.
     super.initMappingFields();
     Enumeration e = htDbFields.keys();
     Object o;
     JetUDBField dbField;
     while(e.hasMoreElements()){
       o = e.nextElement();
       dbField = (JetUDBField)htDbFields.get(o);
       if((dbField instanceof JetUQueryField)==false && (dbField instanceof JetUField)==false){
          throw new FldNotFoundInQuery(strQueryName,(String)o);
       }
     }
   }

  protected void prepareBuffers() {
     // This first counts every column of every table plus the computed columns, to size the
     // back-index arrays. Cursor positions start at 1, so slot 0 is never used.
     int tablecount = 0;

     // dbQuery is null when createDbQuery returned early because there were no db-level fields;
     // then no back indexes are built.
     if (dbQuery != null) {

       Enumeration e = dbTables.keys();
       String strKey;
       while (e.hasMoreElements()) {
         strKey = (String) e.nextElement();
         UFakeTable tb = (UFakeTable) fakeTables.get(strKey);
         tablecount += tb.columns.size();
       }
       if (CompCols != null) {
         tablecount += CompCols.size();
       }
       vecDbFields = new Vector(htDbFields.size()+1);
       // Example: two tables with 3 and 2 columns plus 1 computed column give tablecount 6 and an
       // array of length 7.
       aiDbFieldsBackIndex = new int[tablecount+1];
       //clear backIndex to -1
       for(int i=1;i<tablecount+1;i++){
         // -1 marks a cursor position that has no entry in that vector.
         aiDbFieldsBackIndex[i] = -1;
       }

       if (this.htDbFieldsInLocalWhere != null) {
         vecDbFieldsInLocalWhere = new Vector(htDbFieldsInLocalWhere.
                                              size()+1);
         aiDbFieldsInLocalWhereBackIndex = new int[tablecount+1];
         for(int i=1;i<tablecount+1;i++){
           aiDbFieldsInLocalWhereBackIndex[i] = -1;
         }
       }

       Vector vColumns = null;
       //the index in dbquery's cursorset
       int iIndex = 1;
       int iDbFieldsIndex = 1;
       int iFldInWhereIndex = 1;
       Enumeration En = dbTables.keys();
       // Tables are visited in dbTables key order, the same order createDbQuery used to append
       // them to the DbQuery. This keeps iIndex in step with the query's column order.
       while (En.hasMoreElements()) {
         strKey = (String) En.nextElement();
         UFakeTable tb = (UFakeTable) fakeTables.get(strKey);
         vColumns = tb.columns;
         // tablecount is reused here as the number of columns in the current table.
         tablecount = vColumns.size();
         for (int i = 0; i < tablecount; i++) {
           UFakeColumn col = (UFakeColumn) vColumns.elementAt(i);
           //局部where条件涉及的字段
           if (col.enabled) {
             if (htDbFieldsInLocalWhere != null) {
               // 将局部where条件涉及的字段
               // 记录到vecDbFieldsInLocalWhere中
               vecDbFieldsInLocalWhere.addElement(col.name);
               aiDbFieldsInLocalWhereBackIndex[iIndex] = iFldInWhereIndex++;
           }
         }
           else {  //非局部where条件涉及的字段
           // 将dbFields中涉及的字段在向量中进行记录
             vecDbFields.addElement(col.name);
             aiDbFieldsBackIndex[iIndex] = iDbFieldsIndex++;
         }
           // Example: columns A (select field), B (local where) and C (select field) give
           // aiDbFieldsBackIndex[1]=1 and [3]=2, and aiDbFieldsInLocalWhereBackIndex[2]=1.
           iIndex++;
         } //for each column
       } //each Table in DbQuery

       //compute columns
       if (CompCols != null) {
         // Computed columns come after all table columns and follow CompCols order, which is also
         // the order they were appended to the DbQuery.
         tablecount = CompCols.size();
         for (int i = 0; i < tablecount; i++) {
           UFakeColumn col = (UFakeColumn) CompCols.elementAt(i);
           //局部where条件涉及的字段
           if (col.enabled) {
             if (htDbFieldsInLocalWhere != null) {
               // 将局部where条件涉及的字段
               // 记录到vecDbFieldsInLocalWhere中
               vecDbFieldsInLocalWhere.addElement(col.name);
               aiDbFieldsInLocalWhereBackIndex[iIndex] = iFldInWhereIndex++;
             }
           }
           else {  //非局部where条件涉及的字段
             // 将dbFields中涉及的字段在向量中进行记录
             vecDbFields.addElement(col.name);
             aiDbFieldsBackIndex[iIndex] = iDbFieldsIndex++;
           }
           iIndex++;
         } //for each column
       }
     } //if dbQuery!=null
     super.prepareBuffers();

     //query prepare buffers

     if(fmlWhere!=null){
       // The query-level formula is given to the formula container after the base buffers are
       // prepared.
       this.fmlsContainer.setFormulaWhere(fmlWhere.getResourceName(),fmlWhere);
     }
   }


  void reservedHookE() { }

  /**
   * 由于Query本身是与具体的RptPsqlQuery查询相对应的
   * 必须继承父类方法
   * @throws FldNotFoundInQuery
   */
 protected void createDbQuery() throws FldNotFoundInQuery  {
   //compute db fields

    JetUJdbcSupportInfo spt = jCnnt.getSupportInfo();
    String extraNameChar = spt.getExtraNameChar();
    String quoteChar = spt.getQuoteChar();
    String extraKeywords = spt.getExtraKeywords();

    // With no db-level fields anywhere, dbQuery, fakeTables and dbTables stay null, and
    // prepareBuffers skips its db work.
    if (htDbFields.isEmpty() &&
        (htDbFieldsInLocalWhere == null ||
         htDbFieldsInLocalWhere.isEmpty())) {
      //其它查询条件不是数据库级字段
      return;
    }
    Vector psqlTables = psqlQuery.getPsqlTablesVector();
    int tablecount = psqlTables.size();
    fakeTables = new Hashtable();
    dbTables = new Hashtable();
    PsqlTable pst = null;
    DbTableLink dbt;
    for (int i = 0; i < tablecount; i++) {
      pst = (PsqlTable) psqlTables.elementAt(i);
      String strName = pst.getName();
      String strLorinNme = pst.getCorrelationName();
      // Each table is keyed by getNameCorr. Field routing below must produce the same key, and a
      // later table with the same key replaces the earlier one.
      String strKey = pst.getNameCorr();
      dbt = new DbTableLink(pst.getQualifier(), pst.getOwner(),
                            strName,
                            strLorinNme,
                            extraNameChar,
                            quoteChar,
                            extraKeywords);
      dbTables.put(strKey, dbt);
      fakeTables.put(strKey, new UFakeTable(strName));
    }
    Object oKey;
    String fName;
    JetUDBField fldTemp;
    UFakeTable uft;

    //遍历查询中的字段,将字段名或者计算字段的计算公式加入到DbQuery的变量table中
    String strKey;
    Enumeration e = htDbFields.keys();
    while (e.hasMoreElements()) {
      oKey = e.nextElement();
      fldTemp = (JetUDBField)htDbFields.get(oKey);
      fName = fldTemp.getFldName();
      //计算字段列
      if (fldTemp instanceof JetUCompColQueryField){
        //converter formula
        if ( (dbCompCols == null)||(CompCols==null)) {
          dbCompCols = new Hashtable();
          CompCols = new Vector();
        }
        DbCompCol dbCol = new DbCompCol(fName,
                                        ( (JetUCompColQueryField) fldTemp).
                                        getExpression());
        dbCompCols.put(oKey, dbCol);
        // false marks a selected field and true, further on, marks a local-where field.
        // prepareBuffers uses this flag to choose which list a column goes into.
        CompCols.addElement(new UFakeColumn( (String) oKey, false));
        continue;
      }

      //一般的数据库级字段
      if(fldTemp instanceof JetUFldQueryField){
        // Query fields are found by table alias and other fields by table name; either must match
        // a key from the table loop.
        strKey = ((JetUFldQueryField)fldTemp).getTableAlias();
      }else{
        strKey = fldTemp.getTableName();
      }
      dbt = (DbTableLink) dbTables.get(strKey);
      // The column is appended to the DbTableLink and to the UFakeTable in the same step, so their
      // column positions stay aligned.
      dbt.appendColumn(fName);

      uft = (UFakeTable) fakeTables.get(strKey);
      uft.appendColumn( (String) oKey, false);
    }

    if (htDbFieldsInLocalWhere != null) {
      Enumeration eD = htDbFieldsInLocalWhere.keys();
      //将局部WHERE中的字段构造在表结构对应的数据库查询中
      //并标明了字段属于局部WHERE中
      while (eD.hasMoreElements()) {
        oKey = eD.nextElement();
        fldTemp = (JetUDBField) htDbFieldsInLocalWhere.get(oKey);
        fName = fldTemp.getFldName();
        if (fldTemp instanceof JetUCompColQueryField) {
          if ( (dbCompCols == null)||(CompCols==null)) {
            dbCompCols = new Hashtable();
            CompCols = new Vector();
          }
          DbCompCol dbCol = new DbCompCol(fName,
                                          ( (JetUCompColQueryField) fldTemp).
                                          getExpression());
          dbCompCols.put(oKey, dbCol);
          CompCols.addElement(new UFakeColumn( (String) oKey, true));
          continue;
        }
        if(fldTemp instanceof JetUFldQueryField){
          strKey = ((JetUFldQueryField)fldTemp).getTableAlias();
        }else{
          strKey = fldTemp.getTableName();
        }
        dbt = (DbTableLink) dbTables.get(strKey);
        dbt.appendColumn(fName);

        uft = (UFakeTable) fakeTables.get(strKey);
        uft.appendColumn( (String) oKey, true); //记录在DbQuery中的位置
      }
    }

    // The connection's isolation and read-only settings are combined with those of the universe
    // query.
    JdbcDatabase jc = new JdbcDatabase(jCnnt.getURL(),
                                       jCnnt.getUID(), jCnnt.getPSWD(),
                                       jCnnt.getJdbcDriver(),
                                       DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(),
                                       uQuery.getTransactionIsolation()),
                                       DbTools.mergeReadOnly(jCnnt.getReadOnly(),
                                       uQuery.getReadOnly()));

    dbQuery = new DbQuery(jc,extraNameChar,quoteChar,extraKeywords);

    dbQuery.setQlfOpt(jCnnt.getQualifiedNamePattern());
    dbQuery.setDistinct(psqlQuery.isDistinct());
    // The PowerSQL where string is built here, so paramsBuff must already hold the parameter
    // values.
    setPSQLQueryWhere();


    //将表加到Query中
    Object ot;
    Enumeration en = dbTables.keys();
    while (en.hasMoreElements()) {
      ot = en.nextElement();
      DbTableLink dbtl = (DbTableLink) dbTables.get(ot);
      dbQuery.appendTable(dbtl);
    }

    //将计算字段加到Query中
    if(dbCompCols!=null){
      // Iterating the CompCols vector instead of the hashtable gives a fixed order, and
      // prepareBuffers relies on that order.
      for(int i=0;i<CompCols.size();i++){
        ot = ((UFakeColumn)CompCols.elementAt(i)).name;
        DbCompCol dbCol = (DbCompCol)dbCompCols.get(ot);
        dbQuery.appendTable(dbCol);
      }
    }

    Vector psqlJoins = psqlQuery.getPsqlJoinsVector();
    tablecount = psqlJoins.size();
    JoinsImpl jis = new JoinsImpl();
    jis.setDbQuery(dbQuery);
    jis.setSupportInfo(extraNameChar,quoteChar,extraKeywords);
    dbQuery.setJoinsIntf(jis);
    PsqlJoin psqlJoin;
    for(int i=0;i<tablecount;i++){
      psqlJoin = (PsqlJoin)psqlJoins.elementAt(i);
      //非Inner Join
      if((psqlJoin.isOuterJoin()) || (psqlJoin.isSelfJoin())){
        jis.addPsqlJoin(psqlJoin);
      }

    }

    if(serverLinks.isEmpty()==false){
      setServerSubLink();
    }

    setWhereClause();
    // After the where clause is set, the replacement where on psqlQuery is cleared.
    psqlQuery.setReplacedWhere(null);

  }

  /**
   * 把PowerSQL中的SQL中的参数放到参数池中
   */
  protected void putParamInPsqlToBuf(){
    // Registers each PowerSQL parameter under its upper-case resource name through putParameter.
    // The local size is not used.
    htPsqlParamPair = psqlQuery.getParameterValuePairs();
    int size = htPsqlParamPair.size();
    Enumeration enParams = htPsqlParamPair.keys();
    JetUParameter in;
    while(enParams.hasMoreElements()){
      in = (JetUParameter)enParams.nextElement();
      this.putParameter(in.getResourceNameInUpperCase(), in);
    }
  }

  /**
   * 清除一切资源
   */
  public void clearMem(){
    super.clearMem();
    uQuery = null;
    psqlQuery = null;
    fmlWhere = null;
    if(htDbFieldsInLocalWhere!=null){
      htDbFieldsInLocalWhere.clear();
    }
    htDbFieldsInLocalWhere = null;
    fmlsInLocalWhere = null;
    if(vecFormulasInLocalWhere!=null){
      vecFormulasInLocalWhere.clear();
    }
    vecFormulasInLocalWhere = null;

    fakeTables = null;
    dbTables = null;
    dbCompCols = null;
    CompCols = null;
  }
  void reservedHookF() { }

  /**
   * 初始化子连接的同时初始化PowerSQL分析类
   * 以进行SQL语句的正确解析
   */
  protected void initQuery(){
    // Installs strWherePortion as the replacement where and forces a reparse before the where
    // string is prepared. Parameters are collected last, after the reparse.
    psqlQuery.setReplacedWhere(strWherePortion);
    psqlQuery.setReparse();
    psqlQuery.prepareWhereClauseString(false);
    putParamInPsqlToBuf();
  }

 protected void setServerSubLink() {
   // Joins the conditions with " and ", each one built as qualified column name, operator string
   // and literal. Example: two qualifying comparers give "n1 op1 v1 and n2 op2 v2".
   int size = serverLinks.size();
   boolean bFirst = true;
   strSubLinkWhere = "";
   DbValueComparer dvc;
   String strFldName;
   for(int i=0;i<size;i++){
     dvc = (DbValueComparer)serverLinks.elementAt(i);
     //property should be field
     strFldName = dvc.columnName;
     // Comparers whose column does not resolve to a db-level field of this query are skipped. If
     // none qualify, the string stays empty and setWhereClause ignores it.
     if (!(unvs.getResourceByName(strQueryName, strFldName) instanceof JetUDBField)) {
       continue;
     }
     strFldName = getQaulifiedName(jCnnt, strFldName);
     if (bFirst == false) {
       strSubLinkWhere = strSubLinkWhere.concat(" and ");
     }
     else {
       bFirst = false;
     }
     strSubLinkWhere = strSubLinkWhere.concat(strFldName +dvc.getOperString()+ this.getDbValueString(psqlQuery,dvc.value));
   }
 }

 public boolean haveLocalWhere(){
  // A query-level where formula also counts as a local where.
  return super.haveLocalWhere() || this.fmlWhere!=null;
 }
}
