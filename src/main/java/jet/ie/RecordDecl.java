/*
 * Column descriptions and record block layout of a dataset; the writer sets blockSize to recSize
 * times recordsPerBlock.
 */
package jet.ie;

import jet.connect.DbColDesc;

public class RecordDecl
{
    DbColDesc[] colDescs;
    int blockSize;
    int recordsPerBlock;
    int recSize;
    int recordCount;

    public String toString()
    {
        // Labels other than count have no separator, for example
        // RecordDecl=count:3,blockSize4096,recordsPerBlock32,recSize128,recCount10.
        StringBuffer buf = new StringBuffer("RecordDecl=");
        buf.append("count:").append(colDescs.length).
            append(",blockSize").append(blockSize).
            append(",recordsPerBlock").append(recordsPerBlock).
            append(",recSize").append(recSize).
            append(",recCount").append(recordCount);
        return buf.toString();
    }
}
