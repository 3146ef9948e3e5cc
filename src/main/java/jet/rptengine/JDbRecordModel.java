/*
 * Keeps the query engine that produced the result set. On an SQLException during fetch it either
 * ends the engine's query or closes only the result set, chosen by a flag, and then rethrows the
 * exception.
 */
package jet.rptengine;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.universe.engine.UQueryEngine;

class JDbRecordModel extends DbRecordModel {
	UQueryEngine engine;
	/**
	 * True by default: a fetch error ends the whole engine query instead of only closing the
	 * result set.
	 */
	boolean closeConnectionOnError = true;

	public JDbRecordModel(DbColDesc[] colds, Groupable ctrl) {
		super(colds, ctrl);
	}

	public void setCloseConnection( boolean close ){
	    closeConnectionOnError = close;
	}
	
	/**
	 * 设置SQL执行结果集
	 */
	public void setResultSet(ResultSet set, UQueryEngine engine) throws SQLException {
		super.setResultSet(set);
		this.engine = engine;
	}

	public void fetch() throws SQLException {
		try {
			super.fetch();
		} catch (SQLException ex) {
			// Without an engine nothing is closed, and the exception is still rethrown.
			if (engine != null){
			    if( closeConnectionOnError )
			        engine.end(); //引擎出现SQL异常，关闭向SQL源发起的Query
			    else
			        getResultSet().close();
			}
			throw ex;
		} //try
	}

}
