/*
 * Holds one row as an array of DbValue cells, created and filled by DbRecordModel.createRecord,
 * and reads cells by position, by column descriptor or by name through the model's name index.
 * update and refresh pass this record to the model's dbBuffer, so the model needs a buffer set
 * first. Two records are equal exactly when their record indexes match.
 */
package jet.connect;

import java.sql.Types;

import jet.util.DbValueable;

/**
 * A record of database values whose columns are described by a DbRecordModel.
 * @see DbRecordModel
 */
public class DbRecord implements Record {
	/**
	 * Stays null until the model's createRecord fills it, so toString and size need that call
	 * first.
	 */
	protected DbValue[]  cells = null;
	private DbRecordModel model;
	/**
	 * Index of this record in the table. 
	 */
	private int recordIndex = -1;
	
	public DbValueable getValue(int index) {
    	return cells[index];
    }
    
    public DbValueable getValue(String strName) {
        return getCell(strName);
    }

	public void setRecordModel(DbRecordModel model)
	{
		this.model = model;
	}

	public DbRecordModel getRecordModel()
	{
		return model;
	}

	public DbRecord(DbRecordModel model)
	{	this.model = model;
	}

	public String toString()
	{	String res = "";
		for (int i = 0; i < cells.length; i++)
		{	int type = cells[i].getSqlType();
			switch (type)
			{	case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:

					// Character cells are wrapped in double quotes, so a row holding abc and 5
					// prints as "abc", 5.
					res += "\"" + cells[i].toString() + "\"";
					break;
				default:
				 	res += cells[i].toString();
			}
			if (i < cells.length - 1)
			{	res += ", ";
			}
		}
		return res;
	}
	
	 /**
     * Returns the number of cells in this record.
     */
	public int size()
	{	return cells.length;
	}

	public DbValue[] getValueArray()
	{	return cells;
	}
    
	public void update()
	{
	    model.dbBuffer.updateRecord(this);
	}
	
	public boolean equals(Object o)
	{
	    if(  !(o instanceof DbRecord) ) return false;
	    
	    DbRecord record = (DbRecord)o;
	    // Only the index is compared, so two records still at the default -1 count as equal
	    // whatever their cells hold.
	    if(  record.getRecordIndex() == this.recordIndex ) return true;
	    
	    return false;
	}
	
	public void setRecordIndex(int recordIndex)
	{
	    this.recordIndex = recordIndex;
	}
	
	public int getRecordIndex()
	{
	    return this.recordIndex;
	}
	
	public DbValue getCell(int index)
	{
		return cells[index];
	}
	
	public DbValue getCell(DbColDesc dbColDesc)
	{
		// colIndex is assigned by the DbRecordModel constructor, which places a group column at
		// slot 0 when there is one.
		return cells[dbColDesc.colIndex];
	}

	public DbValue getCell(String strName)
	{
		// The name must match a stored key exactly; an unknown name makes indexOfCell throw
		// NullPointerException.
		return getCell(model.indexOfCell(strName) );
	}
	
	public void refresh( boolean calculatePK )
	{   
	    model.dbBuffer.refreshRecord(this,calculatePK);
	}
}
