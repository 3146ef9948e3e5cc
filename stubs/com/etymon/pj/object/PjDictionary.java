/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * PjName keys to PjObject values.
 */
public class PjDictionary extends PjObject {
    Hashtable h;

    public PjDictionary() {
        this(new Hashtable());
    }

    public PjDictionary(Hashtable h) {
        this.h = h;
    }

    public Hashtable getHashtable() {
        return h;
    }

    public void add(PjName key, PjObject value) {
        h.put(key, value);
    }

    void set(String key, PjObject value) {
        h.put(new PjName(key), value);
    }

    public void write(OutputStream out) throws IOException {
        print(out, "<<");
        for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
            PjName key = (PjName) e.nextElement();
            print(out, " ");
            key.write(out);
            print(out, " ");
            ((PjObject) h.get(key)).write(out);
        }
        print(out, " >>");
    }
}
