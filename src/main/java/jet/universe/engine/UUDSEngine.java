/*
 * Runs a universe query against a user data source whose class is loaded by name and either
 * supplies a result set or is one itself. setQuery resolves the data source entity,
 * initMappingFields checks the mapped fields against it, and initQuery gathers its report
 * parameters into paramsBuff. createDbQuery substitutes parameter values, instantiates the class
 * and sets rs. isDirectResultSet then steers how _getResultSet refetches and how end releases.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptParameter;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

public class UUDSEngine extends UQueryEngine
{
  protected JetUUserDataSource uUDS; 
  JRUserDataSource userDataSource = null;
  JRResultSet directResultSet = null;
  boolean isDirectResultSet=false;
  
  public void end() throws SQLException
  {
    if(!isDirectResultSet)		
      userDataSource.releaseResultSet();	
    else
      directResultSet.close();	
  }

  /**
   * Scans the data source's parameter string; each name the DbTools helper extracts that names a
   * JetUParameter gets a report copy in paramsBuff under its upper-case name, so later lookups
   * ignore case. Other names are skipped.
   */
  protected void putParamInUDSToBuf()
  {
    JetRptParameter param = null;
    JetUResourceEntity uparam = null;
    JetUDatabase db = unvs.getDatabase();
    String pName;
    StringBuffer buff = new StringBuffer(uUDS.getParameter());
    StringBuffer separator = null;
    
	while((pName = DbTools.getFirstParameterNameInString(buff, new StringBuffer())) != null) {	 
      uparam = db.getResourceByName(pName);
      if (uparam != null && uparam instanceof JetUParameter) {
		param =	((JetUParameter) uparam).makeCopyForReport();	
		param.setBeColumn(false);
		paramsBuff.put(pName.toUpperCase(),param);
      }
    }
  }

  public UUDSEngine(JetUUniverse unvs, String udsName, Vector formulas, Vector params,
    Vector sorters,  boolean isReport) throws CannotFindEntity, 
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,
	FldNotFoundInQuery, SubLinkError
  {
    super(unvs, udsName, formulas, params, sorters, isReport);
    bUseUserDataSource = true;    
  }

  protected void setQuery(String qryName)
  {
    super.setQuery(qryName);
    // The cast means a query name resolving to anything but a JetUUserDataSource fails here with a
    // ClassCastException.
    uUDS = (JetUUserDataSource)unvs.getQueriableByResourceName(qryName);    
  }

  public boolean supportOrderBy()
  { return false; }


  protected void _getResultSet() throws SQLException, ClassNotFoundException,
    ParameterFormatInvalid
  { 
  	// A direct result set is reused as is; otherwise the data source is asked again with the last
  	// resolved parameter string.
  	if(isDirectResultSet)
  	  rs = directResultSet;
  	else	
      rs = userDataSource.getResultSet(uUDS.getResolvedParameter()); 
  }

  public void updateSubLink(Vector subLinks)
  {
	super.updateSubLink(subLinks);  	
	// New sub-link values must reach the resolved parameter string before the next fetch, so it is
	// rebuilt only when parameter links exist.
	if(!paramLinks.isEmpty())
	  putParameterToDataSource();

  }

  /**
   * Returns a 1-based array indexed by column and leaves slot 0 null, as well as the slots of
   * columns that are neither mapped nor local-where fields. Returns null when there are no fields.
   */
  public JRColDesc[] getColDescs()
  {     
    prepareBuffers();
    int nCnt = 0;
    if (vecDbFields != null)
      nCnt += vecDbFields.size();
    if (haveLocalWhere())
      nCnt += vecDbFieldsInLocalWhere.size();
    
    if (nCnt > 0)
    {
      // prepareBuffers sized the back-index as column count plus one, so a source with 3 fields
      // gives length 4 and columns 1 to 3.
      int nColCnt = aiDbFieldsBackIndex.length - 1;
      JRColDesc[] jrColDescs = new JRColDesc[nColCnt + 1];
      for (int i = 1; i <= nColCnt; i++)
      {	    
        String fldName;
        // -1 means the column is not a mapped field, so its name comes from the local-where
        // fields, if it is one of them.
        if (aiDbFieldsBackIndex[i] != -1)
          fldName = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
        else if (haveLocalWhere() && aiDbFieldsInLocalWhereBackIndex[i] > 0)
          fldName = (String) vecDbFieldsInLocalWhere.elementAt(
            aiDbFieldsInLocalWhereBackIndex[i] - 1);
        else
          continue;
		DbColDesc colDesc = unvs.getSQLType(strQueryName,fldName);    
		jrColDescs[i] = 
			new JRColDesc(fldName, colDesc.getSqlType(),
					  colDesc.getPrecision(), colDesc.getScale(), colDesc.getNullable());
      }
      return jrColDescs;
    }
    return null;
  }

  public void setOrderBy(Vector fieldNames, Vector orderDirections)
  { }

  protected void initMappingFields() 
    throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
     FldNotFoundInQuery
  {
    super.initMappingFields();    
    // Every mapped field must be a field of this same data source object, compared by reference,
    // or FldNotFoundInQuery is thrown.
    Enumeration eFldName = htDbFields.keys();
    while (eFldName.hasMoreElements())
    {
      Object o = eFldName.nextElement();
      JetUDBField uField = (JetUDBField) htDbFields.get(o);      
      if (!(uField instanceof JetUUDSField))
        throw new FldNotFoundInQuery(strQueryName, (String) o);
      if (((JetUUDSField) uField).getUDS()
        != uUDS)
        throw new FldNotFoundInQuery(strQueryName, (String) o);
    }    
  }

  protected void prepareBuffers()
  {
    // Without a data source or direct result set the mapping arrays keep their previous contents;
    // vecFormulas is refreshed either way.
    if((userDataSource != null) || (directResultSet != null))
    {
      int nColCnt = uUDS.getFields().size();
	  int iIndex =1;
	  vecDbFields = new Vector(htDbFields.size() + 1);
      aiDbFieldsBackIndex = new int[nColCnt + 1];
      for(int i = 1; i < nColCnt + 1; i++)
        aiDbFieldsBackIndex[i] = -1;
            
      // Maps each 1-based column to the 1-based position of its field in vecDbFields, -1 if
      // unmapped. Example: 3 columns, A at column 3 and B at column 1, enumerated A then B, give
      // vecDbFields [A, B] and back-index [_, 2, -1, 1].
      Enumeration eFields = htDbFields.keys();
      while(eFields.hasMoreElements())
      {
        Object o = eFields.nextElement();
        JetUDBField uField = (JetUDBField) htDbFields.get(o);
        int nFieldNo = ((JetUUDSField) uField).getColIndex();
        vecDbFields.addElement(o);
        aiDbFieldsBackIndex[nFieldNo] = iIndex;
		iIndex++;
      }    
    }
    vecFormulas = fmlsContainer.getFormulas();
  } 

  protected void createDbQuery() throws JRUserDataSourceException,
    LoadUserDataSourceException, JRResultSetException
  {
    String strClassName = uUDS.getUDSClassName();
	// Resolving first lets both branches below read the current parameter string.
	putParameterToDataSource();
    try
    {
      // Built with the no-argument constructor; a class that is neither kind leaves rs and both
      // holders unchanged.
      Class cls = Class.forName(strClassName);
      Object inst = cls.newInstance();
      if(inst instanceof JRUserDataSource)
      {
        userDataSource = (JRUserDataSource)inst;
        rs = userDataSource.getResultSet(uUDS.getResolvedParameter());
        isDirectResultSet=false;
      }else if (inst instanceof JRResultSet)
      {
        // Assigned before getColDescs because prepareBuffers builds the column mapping only once a
        // source object exists, and initialize needs that mapping.
        directResultSet = (JRResultSet)inst;
        rs = (ResultSet)inst;
        String sParameters[]=uUDS.parseParameter();
        JRColDesc jLocalColDesc[] = getColDescs();
        ((JRResultSet)rs).initialize(jLocalColDesc,sParameters);
        isDirectResultSet=true;
      }
    }
    catch (ClassNotFoundException ex ){
       // Codes 1, 2 and 3 match CLASS_NOT_FOUND, INSTANTIATION and ILLEGALACCESS in
       // LoadUserDataSourceException.
       throw new LoadUserDataSourceException(1, strClassName);
    }
    catch (InstantiationException e1){
       throw new LoadUserDataSourceException(2, strClassName);
    }
    catch (IllegalAccessException e2){
       throw new LoadUserDataSourceException(3, strClassName);
    }    
  }

  public boolean supportServerSubLink()
  {return false;};

  protected void initQuery()
  {putParamInUDSToBuf();}
  
  public boolean haveLocalWhere()
  {
    return !localLinks.isEmpty();
  }
  
  /**
   * For each extracted name found in paramsBuff, appends the text the helper left in
   * buffToTruncate, then the parameter's value; what remains in bufOriginal goes last.
   * StringBuffer.append(Object) turns a null value into the text null.
   */
  protected void putParameterToDataSource() {   
	  String pName;
	  JetRptParameter param = null;
	  StringBuffer whereBuffer = new StringBuffer();
	  StringBuffer bufOriginal = new StringBuffer(uUDS.getParameter());
	  StringBuffer buffToTruncate = new StringBuffer();
	  StringBuffer separator = null;
  
	  while((pName = DbTools.getFirstParameterNameInString(bufOriginal, buffToTruncate)) != null) {
		  param = (JetRptParameter)paramsBuff.get(pName.toUpperCase());		 
		  if (param != null) {		
			whereBuffer.append(buffToTruncate);			 	
			  
			Object oVal = param.value.get();
			whereBuffer.append(oVal);				
		  }
	  }	  
	  whereBuffer.append(bufOriginal);
	  
	  uUDS.setResolvedParameter(whereBuffer.toString());	 	  
 }     
}
