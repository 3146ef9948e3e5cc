package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Vector;

public class PsqlJoin implements Serializable, PsqlStorable 
{
    protected final byte version = 0x01;
	
    transient PsqlTable tableFrom = null;
	
    transient PsqlTable tableTo = null;
	
    transient PsqlColumn columnFrom = null;
	
    transient PsqlColumn columnTo = null;
	
    /**
     * indexOfV(query,table from)
     */
    public int idxTblFrom;
	
    /**
     * indexOfV(query,table to)
     */
    public int idxTblTo;
	
    /**
     * indexOfV(table from, column from) 
     */
    public int idxColFrom;
	
    /**
     * indexOfV(table to, column to)
     */
    public int idxColTo;
	
    /**
     * comparison operator
     */
    public String strOperator;
	
    public String sColFrom = null;
	
    public String sColTo = null;
	
    /**
     * outer join flags: 0x01 right, 0x02 full, 0x04 left
     */
    int outerJoin = 0;
	
    boolean isSql92 = true;
	
    boolean selfJoin = false;

    /**
	 * Returns the index of TableFrom in the query
	 */
    public int getIndexOfTableFrom() 
    { 
        return idxTblFrom; 
    }
    
    /**
	 * Sets the index of TableFrom in the query
	 */
    public void setIndexOfTableFrom(int tf) 
    { 
        idxTblFrom = tf; 
    }
    
    /**
	 * Returns the index of Columnfrom in the TableFrom
	 */
    public int getIndexOfColumnFrom() 
    { 
        return idxColFrom; 
    }
    
    /**
	 * Returns the table this join comes from
	 */
    public PsqlTable getTableFrom() 
    { 
        return tableFrom; 
    }
    
    /**
	 * Returns the column this join comes from
	 */
    public PsqlColumn getColumnFrom() 
    { 
        return columnFrom; 
    }
    
    /**
	 * Returns the index of TableTo in the query
	 */
    public int getIndexOfTableTo() 
    { 
        return idxTblTo; 
    }
    
    /**
	 * Sets the index of TableTo in the query
	 */
    public void setIndexOfTableTo(int tt) 
    { 
        idxTblTo = tt; 
    }
    
    /**
	 * Returns the index of ColumnTo in the TableTo
	 */
    public int getIndexOfColumnTo() 
    { 
        return idxColTo; 
    }
    
    /**
	 * Returns the table this join points to
	 */
    public PsqlTable getTableTo() 
    { 
        return tableTo; 
    }
    
    /**
	 * Returns the column this join points to
	 */
    public PsqlColumn getColumnTo() 
    { 
        return columnTo; 
    }
    
    /**
	 * Sets the table this join comes from
	 */
    public void setTableFrom(PsqlTable that) 
    { 
        tableFrom = that; 
    }
    
    /**
	 * Sets the table this join points to
	 */
    public void setTableTo(PsqlTable that) 
    { 
        tableTo = that; 
    }
    
    /**
	 * Default Constructor
	 */
    public PsqlJoin() { }

    /**
	 * pass the indexOfV of table from and table to in v, pass table from, 
     * table to, column from, column to, and the operator used to join
	 */
    public PsqlJoin(Vector v, PsqlTable tf, PsqlTable tt,
                    PsqlColumn cf, PsqlColumn ct, String opr)
    {
        tableFrom  = tf;
        tableTo    = tt;
        columnFrom = cf;
        columnTo   = ct;
        strOperator = opr;
		
        idxTblFrom  = v.indexOf(tf);
        idxTblTo    = v.indexOf(tt);
        idxColFrom  = tf.getColumns().indexOf(cf);
        idxColTo    = tt.getColumns().indexOf(ct);

        sColFrom = cf.getName();
        sColTo   = ct.getName();
    }
	
    /**
	 * Sets the column to which this link comes from
	 */
    public void setColumnFrom(PsqlColumn that)  
    { 
        columnFrom = that; 
    }
    
    /**
	 * Sets the column to which this link points
	 */
    public void setColumnTo(PsqlColumn that) 
    { 
        columnTo = that; 
    }
	
    public void setSelfJoin(boolean flag) 
    { 
        selfJoin = flag; 
    }
    
    /**
	 * return whether it is a Sql92 join or not (returns true if sql92)
	 */
    public boolean isSql92() 
    { 
        return isSql92; 
    }

    private transient boolean isNotResolved = false;

    /**
     * Marks the join as not resolved
     */
    public void setNotResolved()
    {
        isNotResolved = true;
    }

    /**
     * Write the object to the output stream
     * 
     * @param     objOuStm            Output Stream
     * 
     */
    public void writeObj(PsqlObjectOutputStream objOuStm)
    throws IOException
    {
        objOuStm.write(version);     
		
        // version 1 begins
        objOuStm.writeInt(idxTblFrom);
        objOuStm.writeInt(idxTblTo);
        objOuStm.writeInt(idxColFrom);
        objOuStm.writeInt(idxColTo);
        objOuStm.writeObject(strOperator);
    }

    /**
     * Read the object from the input stream implementation
     * 
     * @param     objInStm            Input Stream
     * 
     */
    public void readObj(PsqlObjectInputStream objInStm)
    throws IOException, ClassNotFoundException, OptionalDataException
    {
        // version byte
        objInStm.read();
        
        // version 1 begins
        idxTblFrom = objInStm.readInt();
        idxTblTo = objInStm.readInt();
        idxColFrom = objInStm.readInt();
        idxColTo = objInStm.readInt();
        strOperator = (String)objInStm.readObject();
    }

    public void setOuterJoin( int flag ) 
    { 
        outerJoin = flag; 
    }
    
    public int getOuterJoin()     
    { 
        return outerJoin; 
    }
    
    
    /** 
     * returns true if full outer join
     */
    public boolean isFullOuterJoin() 
    { 
        return ((outerJoin & 0x02) == 0) ? false : true; 
    }
    
    public boolean isSelfJoin() 
    { 
        return selfJoin; 
    }
    
    public boolean isNotResolved() 
    { 
        return isNotResolved; 
    }    

    /**
     * Returns a copy of this join with copies of its tables and columns
     */
    public PsqlJoin getCopy()
    {
        PsqlJoin join = new PsqlJoin();
        join.tableFrom = tableFrom.getCopy();
        join.tableTo = tableTo.getCopy();
        join.columnFrom = columnFrom.getACopy();
        join.columnTo = columnTo.getACopy();
        join.idxTblFrom = idxTblFrom;
        join.idxTblTo = idxTblTo;
        join.idxColFrom = idxColFrom;
        join.idxColTo = idxColTo;
        join.strOperator = strOperator;
        join.sColFrom = sColFrom;
        join.sColTo = sColTo;
        join.isSql92 = isSql92;
        join.outerJoin = outerJoin;
        join.selfJoin = selfJoin;
        join.isNotResolved = isNotResolved;
        return join;
    }
    
 
    /**
	 * returns true if OuterJoin specified
	 */
    public boolean isOuterJoin() 
    { 
        return ((outerJoin & 0x07) == 0) ? false : true;
    }
	
    /**
	 * returns true if left outer join
	 */
    public boolean isLeftOuterJoin()  
    { 
        return ((outerJoin & 0x04) == 0) ? false : true;
    }
	
    /**
	 * returns true if right outer join
	 */
    public boolean isRightOuterJoin() 
    { 
        return ((outerJoin & 0x01) == 0) ? false : true;
    }
    

    public void setSql92(boolean bFlag)     
    { 
        isSql92 = bFlag; 
    } 
	
    public String getOperator() { return strOperator;}
}
