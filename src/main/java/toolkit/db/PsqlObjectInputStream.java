/*
 * Reads values in a tagged format: each value starts with a short id that chooses how the rest is
 * decoded. The null id yields null with nothing more read. The vector id yields an element count
 * followed by that many tagged values. The normal id yields an object read by standard Java
 * deserialization. Any other id goes to the accessor, or to standard deserialization when there is
 * none. readVector and readObject1 call each other, so nested vectors are read recursively. Values
 * must be read in the order PsqlObjectOutputStream wrote them.
 */
package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * PsqlObjectInputStream definition
 * <p>
 */
public class PsqlObjectInputStream extends ObjectInputStream  
{
    /**
     * Each id must fit in a signed short (at most 0x7FFF), because the writer uses writeShort and
     * readObject1 switches on a short; ids other than VECTOR_ID, NULL_ID and NORMAL_ID match no
     * case and reach the default branch.
     */
    public static final int VECTOR_ID = 0x306D;
    
    public static final int TABLE_ID = 0x306B;
    
    public static final int COLUMN_ID = 0x3069;
    
    public static final int SELCOLUMN_ID = 0x3067;
    
    public static final int QUERY_ID = 0x3065;
    
    public static final int JOIN_ID = 0x3063;
    
    public static final int CONNECTINFO_ID = 0x3061;
    
    public static final int NORMAL_ID = 0x7DBD;
    
    public static final int NULL_ID =0x7DBB;
    
    /**
     * When this is null, unknown ids are read with standard deserialization.
     */
    private ObjectAccessor accessor = null;

    /**
     * Constructor
     * 
     * @param     objInStm        input stream
     * @param     accessor        reads objects with custom type ids, may be null
     *
     */
    public PsqlObjectInputStream(InputStream objInStm, 
                                 ObjectAccessor accessor)
    throws IOException, StreamCorruptedException 
    {
        // ObjectInputStream reads the stream header here, so construction fails if the header is
        // missing.
        super(objInStm);
        this.accessor = accessor;
    }

    /**
     * Reads an element count followed by that many objects
     */
    public Vector readVector() 
    throws IOException, ClassNotFoundException 
    {
        Vector v = new Vector();
        // A count of zero or less gives an empty vector.
        int count = readInt();
        for ( int i=0; i<count; i++) 
        {
            // Each element carries its own id, so an element that is itself a vector recurses
            // through readVector.
            v.addElement( readObject1() );
        }
        return v;
    }
    
    /**
     * Read the object from input stream
     */
    public Object readObject1()
    throws OptionalDataException, ClassNotFoundException, IOException
    {
        Object o = null;
        short sId = readShort();

        switch (sId) 
        {
            case VECTOR_ID:                  // vector object
                o = readVector();
                break;
            case NULL_ID:                    // null object
                o = null;
                break;
            case NORMAL_ID:                  // normal java object
                o = super.readObject();
                break;
            default:  
                if ( accessor == null ) 
                {
                    o = super.readObject();
                }
                else 
                {                    
                    // The accessor gets the id already read and this stream, and must consume
                    // exactly the bytes its writer produced, or every later read is misaligned.
                    o = accessor.readObject(sId ,this);
                }
        }
        return o;
    }
}
