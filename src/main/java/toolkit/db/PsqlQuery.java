/*
 * Holds the editable model of a SQL query (tables, selected, group-by and order-by columns, joins,
 * AND and HAVING expressions, search-condition groups) and turns parts of it back into SQL text.
 * The constructor creates the vectors and copies the static _Def flags into the instance flags.
 * initialPsqlTables re-binds the query's tables to a model's table list and drops those it cannot
 * find. update then prunes selected columns whose table is gone and re-resolves each join against
 * vTables, collecting messages in errors. getJoinString renders the resolved joins as an AND
 * chain, and getStringOfWPGroups renders search-condition groups.
 */
package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import jet.JResource;

public class PsqlQuery implements Serializable {

	/**
	 * Defaults read only by the constructor; changing them affects instances created afterwards,
	 * not existing ones.
	 */
	public static boolean bStateOfJoinOnForeignKeys_Def=true;
	public static boolean bStateOfJoinOnPrimaryKey_Def=true;
	public static boolean bStateOfJoinOnLikeName_Def=true;
	public static boolean bStateOfShowTableNames_Def=false;
	public static boolean bShowMappingName_Def=false;
	public static boolean bStateOfProhibitCartesianProducts_Def=true;

	protected String mappingName=null;

	// checkId - when false, joins that cannot be resolved are removed in updatePsqlJoins
	protected boolean checkId=true;
	/**
	 * Accumulated resolve messages, one per failed join per updatePsqlJoins call, each ending in a
	 * newline; being transient it is null after deserialization, which updatePsqlJoins turns back
	 * into an empty string before appending.
	 */
	protected transient String errors="";

	/**
	 * Joins refer to entries of this vector by position (getIndexOfTableFrom/To), so removing or
	 * reordering tables changes which tables the joins resolve to.
	 */
	public Vector vTables;
	public Vector vSelCols;
	public Vector vGroupbySelCols;
	public Vector vOrderbySelCols;
	public Vector vPsqlJoin;
	/**
	 * Each element is a Vector of String[] rows read by getStringOfWPGroups; unlike the other
	 * vectors it is not created by newVectors and stays null until assigned.
	 */
	public Vector vSCGrps=null; // vector for group of search conditions

	public String sAndExpression=null;
	public Vector vAndExpression;

	public String sHavingExpression=null;
	public Vector vHavingExpression;

	protected String sExtWhere=null; // extended where addition
	protected String sReplWhere=null; // replaced where addition

	/**
	 * Has no static default and is not set by the constructor.
	 */
	public boolean bStateOfUnqualifiedName=true;
	public boolean bStateOfJoinOnForeignKeys=true;
	public boolean bStateOfJoinOnPrimaryKey=true;
	public boolean bStateOfJoinOnLikeName=true;
	public boolean bStateOfShowTableNames=false;
	public boolean bShowMappingName=false;
	public boolean bStateOfProhibitCartesianProducts=true;
	public boolean bDistinct=false;

	public Object objConnectInfo=null;

	/**
	 * Selects how updatePsqlJoins looks up join columns: 0 matches by column name, any other value
	 * by mapping name, after which the join's sColFrom/sColTo are rewritten to the resolved
	 * columns' names.
	 */
	public int ver=1; //default version behavior

	public Vector getAndExpressionVector() { return vAndExpression; }
	
	
	
	
	public boolean isShowMappingName(){return this.bShowMappingName;  }
	
	
	
	/**
	 *  initial psql tables information from cqm model.
	 */
   public void initialPsqlTables( Vector vCQMTables ){
        // Walks backwards so that removeElementAt(i) does not shift entries not yet visited.
        int n = vTables.size();
        PsqlTable psTmp=null;
        PsqlTable cqmTabCopy=null;
        for( int i=n-1; i>=0; i-- ){
            psTmp = (PsqlTable)vTables.elementAt(i);
            if(psTmp==null){
              vTables.removeElementAt(i);  // remove table
              continue;
            }
            // A table survives only if the model holds one with the same qualifier, owner and
            // name; its column list is then replaced by that model table's columns.
            cqmTabCopy = PsqlTable.getTableByName( vCQMTables, psTmp.getQualifier(),psTmp.getOwner(),psTmp.getName(), false );
            if( cqmTabCopy==null ){
                vTables.removeElementAt(i);  // remove table
            }else{
                psTmp.newVectors();
                psTmp.setColumns(cqmTabCopy.getColumns()); //cqmTabCopy.getColumns() - vector of psqlColumns
            }
        }
   }    /* initialPsqlTables */

	
	/**
	 *  sync selected columns from cqm model.
	 */
    public void updateSelColumns(){
        //delete all selected columns not from selected tables
        int n = vSelCols.size();
        PsqlSelColumn selCol=null;
		PsqlTable tab=null;
        // Backward loop for the same removal reason as initialPsqlTables; null entries and
        // computed columns are skipped before any lookup, so they are never removed here.
        for(int i=n-1;i>=0;i--){
          selCol = ((PsqlSelColumn)vSelCols.elementAt(i));
          if( selCol==null || selCol.isCompCol() ) continue;
          tab = PsqlTable.getTableByName( this.vTables,selCol.getQualifier(), selCol.getOwner(), selCol.getTableName(), false );
	      // Assigned before the null check; getTablesForUnselectedCols later matches selected
	      // columns to tables through this reference.
	      selCol.table = tab;
          if( tab==null ){
             vSelCols.removeElementAt(i); 
			 continue;
          }
        }
     }


   public void setExtendedWhere(String sEW){ this.sExtWhere=sEW; }
   public String getExtendedWhere(){ return sExtWhere; }

   public void setMappingName(String sMN){ this.mappingName=sMN; }
   public String getMappingName(){ return mappingName; }

   public boolean isDistinct(){ return this.bDistinct; }
   public boolean getStateOfShowTableNames() { return this.bStateOfShowTableNames; }

	
	 /**
	  * Runs both resolve passes against the current vTables; neither pass reads what the other
	  * changes.
	  */
	 protected void update(Vector vNLS){
		 this.updateSelColumns();
		 this.updatePsqlJoins();
	 }
	
	
	 
	   public Vector getPsqlJoinsVector(){ return this.vPsqlJoin; }	
       public void setPsqlJoinsVector(Vector vPJ){ this.vPsqlJoin=vPJ; }
	  
	   
	// setCheckId - when false, joins that cannot be resolved are removed in updatePsqlJoins
    public void setCheckId(boolean bCheckId) {
		this.checkId=bCheckId; 
	}
	
	
   public boolean getStateOfUnqualifiedName() { return this.bStateOfUnqualifiedName; } 
   public boolean getStateOfJoinOnPrimaryKey() { return this.bStateOfJoinOnPrimaryKey; }
   public boolean getStateOfJoinOnLikeName() { return this.bStateOfJoinOnLikeName; }
   public void setShowMappingName(boolean bShMN) {this.bShowMappingName=bShMN; }
   public boolean getStateOfProhibitCartesianProducts() { return this.bStateOfProhibitCartesianProducts; }  
   public void setDistinct(boolean bOL) {this.bDistinct=bOL; }
   public boolean getStateOfJoinOnForeignKeys() { return this.bStateOfJoinOnForeignKeys; } 
	
	
   private void newVectors(){
	   this.vTables=new Vector(); 
	   this.vSelCols=new Vector(); 
	   this.vGroupbySelCols=new Vector(); 
	   this.vOrderbySelCols=new Vector(); 
	   this.vPsqlJoin=new Vector();   
	   this.vAndExpression=new Vector();
	   this.vHavingExpression=new Vector();
   }
	

   /**
    * All vectors except vSCGrps start empty, and the six join and display flags take the current
    * static defaults.
    */
   public PsqlQuery( ){
    this.newVectors(); 
	this.bStateOfJoinOnForeignKeys=bStateOfJoinOnForeignKeys_Def; 
	this.bStateOfJoinOnPrimaryKey=bStateOfJoinOnPrimaryKey_Def;
	this.bStateOfJoinOnLikeName=bStateOfJoinOnLikeName_Def;
	this.bStateOfShowTableNames=bStateOfShowTableNames_Def;
	this.bShowMappingName=bShowMappingName_Def;
	this.bStateOfProhibitCartesianProducts=bStateOfProhibitCartesianProducts_Def;
    } /* PsqlQuery */  
   
   

   public String getAndExpressionString(){return sAndExpression;}
   public String getHavingExpressionString(){return sHavingExpression;}
   /**
    * Builds the join predicates: each usable join becomes one parenthesised term, and terms are
    * joined by AND, with a newline and two spaces before each AND when bPretty is set. Tables are
    * written through getQaulifiedNameCorr(mode) and columns through DbTools.quotedWhenNeed; a side
    * whose table is null is written as the column name alone. With no usable joins the result is
    * an empty string.
    */
   public String getJoinString(boolean bPretty,int mode){
	  boolean hasAfter=false;
      StringBuffer sb=new StringBuffer("");	
 	  PsqlJoin psJoin=null;
	  int sz=0; 
      PsqlColumn psCol=null;
      PsqlTable psTab=null;
	  sz=vPsqlJoin.size();
	  String dop=null;
	  for(int k=0;k<sz;k++){
	    psJoin=(PsqlJoin)vPsqlJoin.elementAt(k);
		// Unresolved joins and SQL-92 outer joins are left out of this predicate string entirely.
		if( psJoin.isNotResolved() || psJoin.isOuterJoin() && psJoin.isSql92() ) continue; 
		if(hasAfter){
			if(bPretty) sb.append("\n  ");
			else sb.append(" ");
			sb.append("AND ");	
		}
		else hasAfter=true;
	    sb.append("(");
		boolean reversedJoinOp=false;
		dop=null;
		// Outer joins that reach this point use the (+) marker. For a left outer join the sides
		// are swapped and the operator reversed through DbTools.getReversedOperator, so a left
		// join from tabA.x to tabB.y with operator op gives (tabB.y (+) R tabA.x), R being the
		// reversed op, while a right join gives (tabA.x (+) op tabB.y).
		if( !psJoin.isOuterJoin() ) dop=psJoin.getOperator();
		else {
		   if( psJoin.isLeftOuterJoin() ) {
			   dop=" (+) "+DbTools.getReversedOperator( psJoin.getOperator() );
			   reversedJoinOp=true;
		   }else if( psJoin.isRightOuterJoin() ) dop=" (+) "+psJoin.getOperator();
		        else dop=psJoin.getOperator();
		}
		// ------------------------ get (l) parametr of join
		if(reversedJoinOp){
           psCol = psJoin.getColumnTo();
           psTab = psJoin.getTableTo();
		}else{
           psCol = psJoin.getColumnFrom();
           psTab = psJoin.getTableFrom();
		}
		if(psTab!=null){
		  sb.append( psTab.getQaulifiedNameCorr(mode) );
		  sb.append(".");
		}
		sb.append( DbTools.quotedWhenNeed(psCol.getName()) );
		// ------------------------ operator
		sb.append( dop );
		// ----------------------- get (r) parametr of join
		if( reversedJoinOp ){
          psCol = psJoin.getColumnFrom();
          psTab = psJoin.getTableFrom();
		}else{
          psCol = psJoin.getColumnTo();
          psTab = psJoin.getTableTo();
		}		
		if(psTab!=null){
  		  sb.append( psTab.getQaulifiedNameCorr(mode) );
		  sb.append(".");
		}
		sb.append( DbTools.quotedWhenNeed(psCol.getName()) );
	    sb.append(")");
	  }
	  return sb.toString();  
   }/* getJoinString */ 
    
   public Vector getSearchConditionGroups() { return this.vSCGrps; }
   public String getStringOfSearchConditionGroups() {
        return getStringOfWPGroups( this.vSCGrps ); 
   }
   
   public void setReplacedWhere(String sRW){ this.sReplWhere=sRW; }
   public String getReplacedWhere(){  return sReplWhere; }
   

   /**
    * Same output as the two-argument getJoinString, except that pre, post and ic are passed on to
    * the table-name and column-quoting helpers; the skip rules and (+) handling are the same, so a
    * change to one overload usually belongs in both.
    */
   public String getJoinString(boolean bPretty,int mode, String pre, String post, String ic){
      StringBuffer sb=new StringBuffer("");	
 	  boolean hasAfter=false;
 	  PsqlJoin psJoin=null;
	  int sz=0; 
      PsqlColumn psCol=null;
      PsqlTable psTab=null;
	  sz=vPsqlJoin.size();
	  String dop=null;
	  for(int k=0;k<sz;k++){
	    psJoin=(PsqlJoin)vPsqlJoin.elementAt(k);
		if( psJoin.isNotResolved() || psJoin.isOuterJoin() && psJoin.isSql92() ) continue; 
		if(hasAfter){
			if(bPretty) sb.append("\n  ");
			else sb.append(" ");
			sb.append("AND ");	
		}
		else hasAfter=true;
	    sb.append("(");
		boolean reversedJoinOp=false;
		dop=null;
		if( !psJoin.isOuterJoin() ) dop=psJoin.getOperator();
		else {
		   if( psJoin.isLeftOuterJoin() ) {
			   dop=" (+) "+DbTools.getReversedOperator( psJoin.getOperator() );
			   reversedJoinOp=true;
		   }else if( psJoin.isRightOuterJoin() ) dop=" (+) "+psJoin.getOperator();
		        else dop=psJoin.getOperator();
		}
		// ------------------------ get (l) parametr of join
		if(reversedJoinOp){
           psCol = psJoin.getColumnTo();
           psTab = psJoin.getTableTo();
		}else{
           psCol = psJoin.getColumnFrom();
           psTab = psJoin.getTableFrom();
		}
		if(psTab!=null){
		  sb.append( psTab.getQaulifiedNameCorr(mode, pre, post, ic) );
		  sb.append(".");
		}
		sb.append( DbTools.quotedWhenNeed(psCol.getName(),pre,post,ic) );
		// ------------------------ operator
		sb.append( dop );
		// ----------------------- get (r) parametr of join
		if( reversedJoinOp ){
          psCol = psJoin.getColumnFrom();
          psTab = psJoin.getTableFrom();
		}else{
          psCol = psJoin.getColumnTo();
          psTab = psJoin.getTableTo();
		}		
		if(psTab!=null){
  		  sb.append( psTab.getQaulifiedNameCorr(mode, pre, post, ic) );
		  sb.append(".");
		}
		sb.append( DbTools.quotedWhenNeed(psCol.getName(),pre,post,ic) );
	    sb.append(")");
	  }//for
	  return sb.toString();  
   }/* getJoinString */ 

   
    /**
     * Returns null for a null vector and an empty string for an empty one. Each row is a String[]
     * whose first three entries are written space-separated and whose fourth is a connector:
     * inside a group it goes between rows, and the last row's connector goes between this group
     * and the next. Example: groups [[{A,=,1,AND},{B,>,2,OR}],[{C,<,3,AND}]] give (A = 1 AND B >
     * 2) OR (C < 3), and the final AND is dropped.
     */
    public static String getStringOfWPGroups(Vector vWPGroups){
	   String sRetWP=null;
       if ( vWPGroups==null ) return sRetWP;
       Vector vGrp=null;
       StringBuffer sb=new StringBuffer();
       String next=null;
       String[] strGrp=null;
       int szG=0;
       int szGrps=vWPGroups.size();
       for(int i=0;i<szGrps;i++){
          vGrp=(Vector)vWPGroups.elementAt(i);
          szG=vGrp.size();
          sb.append("(");
          for(int j=0;j<szG;j++){
             strGrp=(String[])vGrp.elementAt(j);
             sb.append(strGrp[0]);  sb.append(" ");
             sb.append(strGrp[1]);  sb.append(" ");
             sb.append(strGrp[2]);  
			 if(j==szG-1) next=strGrp[3];
			 else {sb.append(" "); sb.append(strGrp[3]); sb.append(" ");}
          }
          sb.append(")");
		  if( i<(szGrps-1) ){  sb.append(" "); sb.append(next); sb.append(" ");}
       }
       return sb.toString();
   
   
   
   }/* getStringOfWPGroups */ 



   public void removeJoins(){	   
	   this.vPsqlJoin.removeAllElements();
   }

   
   /**
    * Clears both the parsed vector and the string form, so neither is left behind without the
    * other.
    */
   public void removeAndConditions(){
	   this.vAndExpression.removeAllElements();
	   this.sAndExpression=null; 
   }

   public Vector getPsqlTablesVector(){ return this.vTables; }

   
   public boolean hasCompCols() { return DbTools.hasCompCols(vSelCols); }	
   
   
   /**
    * Re-binds each join to vTables through its stored table indexes, then finds its from- and
    * to-columns in those tables and records each column's position in its table's column list in
    * idxColFrom and idxColTo.
    */
   public void updatePsqlJoins(){
	   PsqlJoin vj=null;
	   
	   PsqlTable psTab=null;
	   PsqlColumn psCol=null;
	   int idx;
	   
	   int nTabs=this.vTables.size();
	   if( this.errors==null ) this.errors="";
	   
	   	// Iterates backwards so removing join j leaves the unvisited joins at their positions;
	   	// messages number joins as j+1, their 1-based position.
	   	for( int j=this.vPsqlJoin.size()-1; j>=0; j-- ){  // join1,...,joinN
		  vj = (PsqlJoin)this.vPsqlJoin.elementAt(j);
          idx = vj.getIndexOfTableFrom();
		  // check indentification of table_from 
          if( idx>=nTabs ) {
			 this.errors = this.errors + JResource.getMessage("CAT_PSQL_10",""+(j+1))+"\n";			  
			 // Whatever checkId is, a failing join is marked not resolved and skipped; only when
			 // checkId is false is it also removed from vPsqlJoin. getJoinString leaves marked
			 // joins out.
			 if( !checkId ) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue;   
		  }
		  psTab = (PsqlTable)this.vTables.elementAt(idx);
		  if(psTab==null) {
			 this.errors = this.errors + JResource.getMessage("CAT_PSQL_11",""+(j+1) ) + "\n";
			 if( !checkId ) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue;   
		  }   
		  vj.setTableFrom(psTab);
          int idxFrom=idx;
		  // check indentification of table_to		  
		  idx = vj.getIndexOfTableTo();
  	      if( idx>=nTabs ) {
			 this.errors = this.errors + JResource.getMessage("CAT_PSQL_12",""+(j+1))+"\n";			  
			 if( !this.checkId ) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue;   
		  }		  

		  psTab = (PsqlTable)this.vTables.elementAt(idx);
		 
		  if(psTab==null) {
			 this.errors = this.errors + JResource.getMessage("CAT_PSQL_13",""+(j+1))+"\n";			 
			 if(!this.checkId) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue; 
		  }   
		  vj.setTableTo(psTab);
		  
		  PsqlTable finalTableFrom=null;
		  
		  // table_from resolved above
		  finalTableFrom =  (PsqlTable)this.vTables.elementAt(idxFrom);
		  
		  // check column_from
		  psCol=null;
		  // Without a bound column the stored name string is looked up; otherwise the bound
		  // column's name (ver 0) or mapping name is looked up again, so the join ends up holding
		  // the column object the current table contains.
		  if( vj.getColumnFrom()==null ) {
  	         psCol = ( ver==0 ? finalTableFrom.getColumnByName( vj.sColFrom ): finalTableFrom.getColumnByMappingName( vj.sColFrom) );
		  }else {
	         psCol = ( ver==0 ? finalTableFrom.getColumnByName( vj.getColumnFrom().getName() ) : finalTableFrom.getColumnByMappingName( vj.getColumnFrom().getMappingName() ) );
		  }
		  if(psCol==null) {
			  this.errors = this.errors + JResource.getMessage("CAT_PSQL_14", new Object[]{""+(j+1),vj.sColFrom}) + "\n";			  
		      if( !this.checkId ) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue; 
		  }   
          
		  //--------------------//
		  vj.setColumnFrom(psCol);
          vj.idxColFrom = finalTableFrom.getColumns().indexOf(psCol);
		  PsqlColumn psColFrom=psCol;

		  // check table_to, and then column_to and get index of this column
		  psCol=null;
		  if( vj.getColumnTo()==null ) {
  	         // psTab still holds the to-table bound above.
  	         psCol = ( ver==0 ? psTab.getColumnByName( vj.sColTo ): psTab.getColumnByMappingName( vj.sColTo) );
		  }else {
	         psCol = ( ver==0 ? psTab.getColumnByName( vj.getColumnTo().getName() ) : psTab.getColumnByMappingName( vj.getColumnTo().getMappingName() ) );
		  }
		  if(psCol==null) {
	  		  this.errors = this.errors + JResource.getMessage("CAT_PSQL_15", new Object[]{""+(j+1),vj.sColTo} )+"\n";			  
		      if( !this.checkId ) this.vPsqlJoin.removeElementAt(j); vj.setNotResolved(); continue; 
		  }   
	      // With mapping-name lookup the stored strings are overwritten with physical column
	      // names, so later reads of sColFrom/sColTo see names rather than mapping names.
	      if( ver!=0 ) {  vj.sColFrom = psColFrom.getName();  vj.sColTo = psCol.getName(); }
		  //-------------------------------
		  vj.setColumnTo(psCol);		 
          vj.idxColTo = psTab.getColumns().indexOf(psCol);
		
		}/*  for  join */ 
   
   }/* updatePsqlJoins */  

   
    public Object getConnectInfoObj() { return objConnectInfo; }
   
   /**
    * Returns null rather than an empty string when no message was collected, so callers can test
    * for null.
    */
   public String getResolveErrors(){  if( this.errors==null || this.errors.length() == 0 ) return null; return this.errors; }
	
	
   /**
    * Returns copies of all query tables from which the selected columns have been removed.
    * Matching goes through each selected column's table reference, by qualifier, owner, name and
    * correlation name, then by column name. Selected columns without a table reference are
    * skipped; updateSelColumns is what sets that reference for non-computed columns.
    */
   public Vector getTablesForUnselectedCols(){
	        // The local vTables shadows the field but refers to the same vector.
	        Vector vTables=this.getPsqlTablesVector();
        	int n = vTables.size();
        	PsqlTable psTab = null;
        	Vector vTables_ToCreate=new Vector();
		
		for(int i=0;i<n;i++) {
                psTab = (PsqlTable)vTables.elementAt(i);
                vTables_ToCreate.addElement( psTab.getCopy() );
		}
         
		Vector vPc = this.getSelColsVector();

		n = vPc.size();
		
		PsqlColumn psCol = null;
		PsqlSelColumn psSCol = null;
                PsqlTable psTabToFind=null;
		for(int i=0;i<n;i++)
		{
		   psSCol = (PsqlSelColumn)vPc.elementAt(i);
		   if( psSCol.table==null ) continue;

                   psTabToFind = PsqlTable.getTableByName( vTables_ToCreate, psSCol.table.getQualifier(), psSCol.table.getOwner(),psSCol.table.getName(),psSCol.table.getCorrelationName(), false );
		   if( psTabToFind==null ) continue;

		   psCol = psTabToFind.getColumnByName( psSCol.getName() );
			
		   if( psCol==null ) continue;
		   psTabToFind.columns.removeElement( psCol );
		}

       return  vTables_ToCreate;            
   }
   
   
   

   
  
	
   public Vector getHavingExpressionVector(){  return this.vHavingExpression; }	
   public Vector getSelColsVector(){ return this.vSelCols;  } 		
   public Vector getGroupbyColsVector(){ return this.vGroupbySelCols; }
   public void setConnectInfo(Object ci){   this.objConnectInfo=ci;   }
   public Vector getOrderbyColsVector(){ return this.vOrderbySelCols; }	

	
}
