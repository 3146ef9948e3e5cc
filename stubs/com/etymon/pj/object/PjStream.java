/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

public class PjStream extends PjObject {
    PjDictionary dict = new PjDictionary();
    byte[] data;

    public PjStream(byte[] data) {
        this.data = data;
    }

    public PjDictionary getDictionary() {
        return dict;
    }

    /**
     * A copy of this stream with its data deflated and FlateDecode put before its other filters.
     */
    public PjStream flateCompress() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(bytes);
        z.write(data);
        z.close();
        PjStream s = new PjStream(bytes.toByteArray());
        s.dict.h.putAll(dict.h);
        PjName flate = new PjName("FlateDecode");
        Object filter = dict.h.get(PjName.FILTER);
        if (filter == null) {
            s.dict.h.put(PjName.FILTER, flate);
        } else {
            Vector filters = new Vector();
            filters.addElement(flate);
            filters.addElement(filter);
            s.dict.h.put(PjName.FILTER, new PjArray(filters));
        }
        return s;
    }

    public void write(OutputStream out) throws IOException {
        final int length = data.length;
        dict.h.put(new PjName("Length"), new PjObject() {
            public void write(OutputStream o) throws IOException {
                print(o, String.valueOf(length));
            }
        });
        dict.write(out);
        print(out, "\nstream\n");
        out.write(data);
        print(out, "\nendstream");
    }
}
