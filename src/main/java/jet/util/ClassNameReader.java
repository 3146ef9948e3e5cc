package jet.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the name of the class that a class file defines.
 */
public class ClassNameReader {
    /**
     * @return the class name with dots, e.g. "a.b.C"
     */
    public static String getClassName(File classFile) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(classFile)));
        try {
            if (in.readInt() != 0xCAFEBABE)
                throw new IOException(classFile.getName() + " is not a class file");
            in.readUnsignedShort();
            in.readUnsignedShort();
            int count = in.readUnsignedShort();
            cp_info[] pool = new cp_info[count];
            for (int i = 1; i < count; i++) {
                pool[i] = new cp_info();
                pool[i].load(in);
                // long and double entries take two slots
                if (pool[i].getTag() == cp_info.CONSTANT_Long || pool[i].getTag() == cp_info.CONSTANT_Double)
                    i++;
            }
            in.readUnsignedShort();
            int thisClass = in.readUnsignedShort();
            return pool[pool[thisClass].getIndex0()].getUTF().replace('/', '.');
        } finally {
            in.close();
        }
    }
}
