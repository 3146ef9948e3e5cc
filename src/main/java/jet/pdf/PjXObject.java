/*
 * Image XObject stream whose dictionary is filled from the constructor arguments: hex-encoded
 * data, size and bits per component. It also gets either an Indexed colour space over a palette
 * object, or DeviceRGB with a Decode array.
 */
package jet.pdf;

import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

public class PjXObject
    extends PjStream
{
    public PjXObject(String name, byte[] data, int palletteRef,
                     Dimension size, int colorBits)
    {
        super(data);
        Hashtable hashtable = getDictionary().getHashtable();
        hashtable.put(PjName.TYPE, PjName.XOBJECT);
        hashtable.put(PjName.SUBTYPE, new PjName("Image"));
        hashtable.put(PjName.NAME, new PjName(name));
        hashtable.put(new PjName("Width"), new PjNumber(size.width));
        hashtable.put(new PjName("Height"), new PjNumber(size.height));

        // Capped at 8, so a 24- or 32-bit direct model gives 8 bits per component, and an 8-bit
        // indexed model stays at 8.
        int bitsPerComponent = colorBits > 8 ? 8 : colorBits;
        hashtable.put(new PjName("BitsPerComponent"),
                      new PjNumber(bitsPerComponent));
        hashtable.put(PjName.FILTER, new PjName("ASCIIHexDecode"));

        Vector array = new Vector();
        // -1 means there is no palette; regImage passes it for direct-colour images.
        if (palletteRef != -1)
        {
            //ColorSpace:Indexed
            array.addElement(new PjName("Indexed"));
            //Base
            array.addElement(new PjName("DeviceRGB"));
            //Hival
            array.addElement(new PjNumber( (1 << bitsPerComponent) - 1));
            //Lookup
            array.addElement(new PjReference(new PjNumber(palletteRef)));

            // Hival is 2^bits - 1, e.g. 255 for 8 bits, which matches the 256-entry table that
            // getPallette builds.
            PjArray indexedArray = new PjArray(array);
            hashtable.put(new PjName("ColorSpace"), indexedArray);
        }
        else
        {
            //ColorSpace:DeviceRGB
            hashtable.put(new PjName("ColorSpace"), new PjName("DeviceRGB"));

            // Each of red, green and blue decodes over the range 0 to 1.
            array.addElement(new PjNumber(0f)); //red
            array.addElement(new PjNumber(1f));
            array.addElement(new PjNumber(0f)); //green
            array.addElement(new PjNumber(1f));
            array.addElement(new PjNumber(0f)); //blue
            array.addElement(new PjNumber(1f));
            PjArray rgbArray = new PjArray(array);
            hashtable.put(new PjName("Decode"), rgbArray);
        }
    }

}
