package toolkit.db;

import java.io.Serializable;

/**
 * Key column definition
 * <p>
 */
public class PsqlKeyCol implements Serializable 
{
    public String colName;
	
    public int kseq;
	
    /**
     * Creates a key column with its name and key sequence
     * 
     * @param     name            column name
     * @param     seq             key sequence
     *
     */
    public PsqlKeyCol(String name, int seq) 
    {
        colName  = name;
        kseq = seq;
    }

    public int getKSeq() { return kseq;}
	
    public String getName() { return colName;}
}
