/*
 * Declares what a queriable data source offers: a transaction isolation level and a read-only
 * setting, its fields with lookup by resource name, and checks on whether a field can be queried
 * from it. JetUProcedure implements it.
 */
package jet.universe;

import java.util.Vector;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

public interface JetUQueriable {
	public static final int TRANSACTION_DEFAULT          = -333221;		//尝试使用数据库默认的事务隔离级
	/**
	 * These five values equal the java.sql.Connection constants of the same names;
	 * TRANSACTION_DEFAULT lies outside that set.
	 */
	public static final int TRANSACTION_NONE             = 0;
	public static final int TRANSACTION_READ_UNCOMMITTED = 1;
	public static final int TRANSACTION_READ_COMMITTED   = 2;
	public static final int TRANSACTION_REPEATABLE_READ  = 4;
	public static final int TRANSACTION_SERIALIZABLE     = 8;
	
	public static final int READ_ONLY_DEFAULT			 = 0;
	public static final int READ_ONLY_TRUE				 = 1;	
	public static final int READ_ONLY_FALSE				 = -1;	
	
	public int getTransactionIsolation();

	public String getSQLString();
	
	//获取资源名称
	public String getResourceName();
    
    //设置资源名称
    public void setResourceName(String resourceName);
    
	//获取字段
	public Vector getFields();
	
	//根据资源名称获取字段
	public JetUResourceEntity getFieldByResourceName(String resourceName);
	
	//判断字段是否提供查询
	public boolean isFieldValidToQuery(JetUUniverse universe,String strFieldName) throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity;
	/**
	 * Same check for an entity that is already resolved, so callers holding it skip the name
	 * lookup.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe,JetUResourceEntity dstField) throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity; 
	
	//是否只读
	public int getReadOnly();
}
