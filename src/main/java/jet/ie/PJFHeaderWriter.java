/*
 * Writes the inherited header fields to a PJF output in a fixed order: tag, version, revision,
 * header length, two timestamps, the ie flag, a background-absent byte, then the background RGB.
 */
package jet.ie;

import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader
{
    void write(PJFDataOutput out)
    {
        try
        {
            out.write(tag);
            out.writeInt(version);
            out.writeLong(revisionNo);
            out.writeInt(headerLength);
            out.writeUTC(timeOfBuilt);
            out.writeUTC(timeOfDataFetch);
			out.writeBoolean(ie);
			out.writeByte(noBackground? 1 : 0);
			out.writeInt(background);
        }
        catch (Throwable ex)
        { 
            // Checked I/O exceptions pass through unchanged without a throws clause.
            throw rethrow(ex); 
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
