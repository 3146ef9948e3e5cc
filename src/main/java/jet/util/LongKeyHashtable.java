/*
 * Maps long keys to values by boxing each key as a Long in a Hashtable.
 */
package jet.util;

import java.util.Hashtable;

/**
 * A hashtable with long keys.
 */
public class LongKeyHashtable {
    private Hashtable table = new Hashtable();

    public Object get(long key) {
        return table.get(new Long(key));
    }

    public Object put(long key, Object value) {
        // Returns the value the key held before, or null.
        return table.put(new Long(key), value);
    }
}
