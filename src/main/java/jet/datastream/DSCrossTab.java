/*
 * Extends the container stream format with a list of grid-info records: after the children come an
 * int count and then that many CTGridInfo entries, each of which reads and writes itself. The list
 * stays null when the stream carries none, and a null list is written as a count of zero, so
 * reading and writing agree.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSCrossTab extends DSContainer 
{
    private Vector gridInfos=null;
    /**
    * <strong>ForPublic</strong> Read the information
    *
    * @param stream DataInput
    * @param cmn DSDataStreamable
    * @exception IOException if an error occurs
    */
    protected void readProperties(DataInput stream, DSDataStreamable cmn) throws IOException
    {
        super.readProperties(stream,cmn);
        // An int count, unlike the short count used for children; a count of zero or less leaves
        // gridInfos null rather than empty.
        int size=stream.readInt();
        if(size>0)
        {
         this.gridInfos=new Vector();
         CTGridInfo grid=null;
         for(int i=0;i<size;i++)
         {
             grid=new CTGridInfo();
             grid.read(stream,cmn);
             this.gridInfos.addElement(grid);
         }
        }
       
    }

    /**
    * <strong>ForPublic</strong> Write the information
    *
    * @param stream DataOutput
    * @exception IOException if an error occurs
    */
    protected void writeProperties(DataOutput stream) throws IOException
    {
        super.writeProperties(stream);
        
        CTGridInfo grid=null;
        // A null list writes 0, which readProperties turns back into null.
        int size=this.gridInfos!=null?this.gridInfos.size():0;
        stream.writeInt(size);
        if(size>0)
        {
            for(int i=0;i<size;i++)
            {
                grid=(CTGridInfo)this.gridInfos.elementAt(i);
                grid.write(stream);
            }
        }
    }
    
    public void setGridInfos(Vector gridInfos)
    {
        this.gridInfos=gridInfos;
    }
    public Vector getGridInfos()
    {
        return this.gridInfos;
    }
}
