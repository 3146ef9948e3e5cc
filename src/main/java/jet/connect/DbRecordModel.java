package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

/**
 * This class is the model which contains the column meta data
 * and the current record fetched from the result set.
 *
 * @see DbRecord
 */
public class DbRecordModel {
    private DbColDesc[] colDescs;
	private Hashtable nameIndex = new Hashtable();
	private ResultSet resultSet;
	private int fetchCount = 0;
	public Record currentRecord;
	Groupable groupable = null;
	
	DbBuffer dbBuffer = null;

	/**
	 * Maps result-set column i (1-based) to a cell index; -1 skips the column and slot 0 is never
	 * read.
	 */
	private int[] columnMap;
	
	public boolean hasName(String name)
	{
		if( nameIndex.get(name) == null)
			return false;

		return true;
	}


	public boolean addAlias(String name, String alias)
	{
		boolean isAdded = false;
		Integer index = (Integer)nameIndex.get(name.toUpperCase());
		if( index != null)
		{
			// The original name is looked up in upper case, but the alias is stored and later
			// matched exactly as given.
			nameIndex.put(alias, index);
			isAdded = true;
		}
		
		return isAdded;
	}

	public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		this.colDescs = colDescs;
		this.groupable = groupable;
		// With grouping, slot 0 is an unnamed INTEGER statistics column and real columns shift up
		// by one. For example, three columns become four descriptors, and the names map to 1..3.
		if (groupable != null) { // add column for group statistics
			DbColDesc[] tmp = new DbColDesc[colDescs.length + 1];
			tmp[0] = new DbColDesc(null, Types.INTEGER, 0, 0, 2);
			System.arraycopy(colDescs, 0, tmp, 1, colDescs.length);
			tmp[0].colIndex = 0;
			this.colDescs = tmp;
		}
		// Slot 0 is skipped because its name is null and Hashtable rejects null keys.
		for (int i = groupable != null ? 1 : 0; i < this.colDescs.length; i++) {
			this.colDescs[i].colIndex = i;
			nameIndex.put(this.colDescs[i].colName, new Integer(i));
		}
		this.currentRecord = createRecord();
	}
	
	public boolean hasGroupColumn()
	{
		if( groupable == null) return false;
		
		return true;
	}
	
	public void setResultSet( ResultSet rs ) throws SQLException
	{
		this.resultSet = rs;
	}
	
	public ResultSet getResultSet()
	{
		return this.resultSet; 
	}
	
	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public Groupable getGroupable() {
		return groupable;
	}
	
	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}
	
	public void setDbBuffer(DbBuffer buffer){
	    this.dbBuffer = buffer;
	}
	
	public DbBuffer getDbBuffer(){
	    return this.dbBuffer;
	}
	

	/**
	 * Gets a column descriptor by its column number.
	 * @param col column number
	 */
	public DbColDesc getColDesc(int col) {
		return colDescs[col];
	}


	/**
	* Gets the index of a cell by its name.
	* @param name cell name
	*/

	public int indexOfCell(String name) {
		try {
			return ((Integer)nameIndex.get(name)).intValue();
		} catch (NullPointerException e) {
			// An unknown name surfaces as NullPointerException.
			throw e;
		}
	}
	
	public void clear() {
		// After this, createRecord() and clone() fail.
		colDescs = null;
	}
	

	/* column indexes for use fetch. */
	public void setColumnMap(int[] colIndex) {	  
		columnMap =colIndex;	  
	}	 


	public void fetch() throws SQLException {
		if (resultSet == null) throw new NoRecordsFoundException();
		// Each successful next() overwrites the cells of currentRecord in place.
		boolean hasNext = resultSet.next();
		
		if (hasNext) {
			DbValue values[] =currentRecord.getValueArray();
			for (int i = 1; i < columnMap.length; i++) {
				if (columnMap[i] != -1) {
					values[columnMap[i]].set(resultSet, i);
				}			  
			}
			fetchCount++;
			return;
		}
		// No rows at all gives NoRecordsFoundException; running past the last row after at least
		// one fetch gives EndOfRecordsException.
		if(fetchCount == 0)
			throw new NoRecordsFoundException();

		throw new EndOfRecordsException();
	}

	 
   public Object clone()
   {
   	   // Drops the group column in slot 0 when present and keeps the same groupable, so the constructor recreates it;
   	   // the descriptors are shared, and their index fields are rewritten.
   	   int skip = groupable != null ? 1 : 0;
   	   DbColDesc[] colDescs = new DbColDesc[this.colDescs.length-skip];
   	   if( colDescs.length != 0 )
       System.arraycopy(this.colDescs, skip, colDescs ,0, colDescs.length );
       return new DbRecordModel( colDescs,groupable);
   }


   public Record createRecord() {
	   DbRecord record = new DbRecord(this);
	   // One cell per descriptor, including the group column when present.
	   record.cells = new DbValue[colDescs.length];
	   for (int i=0; i < colDescs.length; i++)
	   {	  record.cells[i] = DbValue.makeDbValue(colDescs[i]) ;
	   }
	   return record;
   }
  
}
