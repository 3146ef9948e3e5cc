package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.util.BitmapReader;

/**
 * Reads a WMF image from a stream and keeps the bitmap of its stretch DIB record.<p>
 *
 */
public class WmfBuff {
/************************************************************************************************************
 *All fields <p>
 *************************************************************************************************************/
    short fileType;
    short headerSize;
    short version;
    int   fileSize;
    short numObjects;
    int   maxRecord;
    short numParameters;

    MemoryImageSource memImgSrc = null;                                                                 // if image loaded normally then this variable is not null
    ByteFromCharBufStream stream;

    int   rasterOp;
    short colorUsage;
    short srcHeight;
    short srcWidth;
    short srcY;
    short srcX;
    short destHeight;
    short destWidth;
    short destY;
    short destX;

    /*******************************
     * public functions <p>
     * ****************************/

    public
    short getDestHeight(){
        return destHeight;
    }

    public
    short getDestWidth(){
        return destWidth;
    }

    public
    WmfBuff(ByteFromCharBufStream aStream){
        stream = aStream;
        // Reads the whole stream at construction; afterwards the stream is at its end or where a
        // read failed.
        readRecords();
    }

    /****************************
     * helper functions <p>
     * *************************/

    private
    void readHeader(){
        try{
            // Fields must be read in this exact order since the stream is sequential; an
            // IOException stops partway, leaves the rest at zero, and readRecords still runs.
            fileType = stream.readShort();
            headerSize = stream.readShort();
            version = stream.readShort();
            fileSize = stream.readInt();
            numObjects = stream.readShort();
            maxRecord = stream.readInt();
            numParameters = stream.readShort();
        }
        catch (IOException e){
            if (JDebug.DEBUG) JDebug.WARNING(e);
        }
    }


    void readRecords(){
    /**
 METAFILERECORD = 
	{
	u_long / record size in words /
	u_short / record function /
	parameter1 : u_short ; / first record parameter /
	parameter2 : u_short ; / second record parameter /
        parameter3 : u_short ; / third record parameter /
        ...
        parameterN : u_short ; / Nth record parameter /
	 };
  */

        int len;
        short record;

        readHeader();
        
        try{
            // Only an IOException, such as reaching the end of the stream, ends this loop.
            while(true){
                // len counts 16-bit words for the whole record, including the 4-byte size and
                // 2-byte function just read.
                len    = stream.readInt();
   		record = stream.readShort();


                // If several such records appear, each overwrites the previous one, so the last
                // one's fields and bitmap are kept.
                if (record == 3907)  {                                          // META_STRETCHDIB
                    rasterOp = stream.readInt();
                    colorUsage = stream.readShort();
                    srcHeight = stream.readShort();
                    srcWidth = stream.readShort();
                    srcY = stream.readShort();
                    srcX = stream.readShort();
                    destHeight = stream.readShort();
                    destWidth = stream.readShort();
                    destY = stream.readShort();
                    destX = stream.readShort();
                    BitmapReader reader = new BitmapReader(stream);
                    memImgSrc = reader.getMemImgSrc();                 // BitmapReader reads the bitmap from the stream
                    // The bitmap was read instead of skipped, so the skip below must not run.
                    continue;
                }
                // A 10-word record is 20 bytes; 6 are already read, so 14 are skipped.
                stream.skipBytes(len * 2 - 6);
            }
        }
        catch (IOException e){
            // end of stream ends the record loop
        }
    }

    public
    MemoryImageSource getMemImgSrc(){
        return memImgSrc;
    }

    public
    short getDestX() {
        return destX;
    }

    public
    short getDestY() {
        return destY;
    }
}
