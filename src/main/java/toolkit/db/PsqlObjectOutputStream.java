/*
 * Writes values in the tagged format that PsqlObjectInputStream.readObject1 reads: a short id,
 * then a payload. Null writes only the null id. A Vector writes its id, its size, and then each
 * element recursively. A PsqlStorable goes to the accessor when one is set, and any other object
 * gets the normal id plus standard serialization.
 */
package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * PsqlObjectOutputStream definition
 * <p>
 */
public class PsqlObjectOutputStream extends ObjectOutputStream  
{
    private ObjectAccessor accessor = null;
    
    /**
     * Constructor
     * 
     * @param     objOuStm        Output Stream
     * @param     accessor        writes storable objects, may be null
     *
     */
    public PsqlObjectOutputStream(OutputStream objOuStm, 
                                  ObjectAccessor accessor)
    throws IOException 
    {
        // ObjectOutputStream writes the stream header here, which the reader's constructor
        // expects.
        super(objOuStm);
        this.accessor = accessor;
    }
        
    /**
     * Writes the object to output stream
     */
    public void writeObject1(Object o) 
    throws IOException 
    {
        if ( o == null ) 
        {
            // No payload follows, so the reader returns null after reading the id alone.
            writeShort(PsqlObjectInputStream.NULL_ID); // 0x7DBB - a null pointer
        }
        else 
        {
            // The Vector check comes first, so a Vector that is also a PsqlStorable is still
            // written element by element.
            if ( o instanceof Vector ) 
            {
                int size = ((java.util.Vector)o).size();
                writeShort(PsqlObjectInputStream.VECTOR_ID); // 0x306D - (12397d) a vector
                // The size is written before the elements so readVector knows how many values to
                // read; an empty vector writes the id and zero only.
                writeInt(size);
                for (int i=0; i<size; i++) 
                {
                    writeObject1( ((java.util.Vector)o).elementAt(i) );
                }
            }
            else if ( o instanceof PsqlStorable ) 
            {
                if ( accessor == null )
                {
                    writeShort(PsqlObjectInputStream.NORMAL_ID);
                    super.writeObject(o);
                }
                else 
                {
                    // No id is written here, so the accessor must write one that the reader's
                    // accessor recognizes.
                    accessor.writeObject(o, this);
                }
            }
            else 
            {
                writeShort(PsqlObjectInputStream.NORMAL_ID);
                super.writeObject(o);
            }
        }
    }
}
