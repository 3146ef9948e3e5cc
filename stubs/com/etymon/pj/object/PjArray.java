/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class PjArray extends PjObject {
    Vector v;
    int perLine;

    public PjArray(Vector v) {
        this(v, 0);
    }

    /**
     * perLine elements are written on each line; 0 writes all on one.
     */
    public PjArray(Vector v, int perLine) {
        this.v = v;
        this.perLine = perLine;
    }

    public void write(OutputStream out) throws IOException {
        print(out, "[");
        for (int i = 0; i < v.size(); i++) {
            if (i > 0)
                print(out, perLine > 0 && i % perLine == 0 ? "\n" : " ");
            ((PjObject) v.elementAt(i)).write(out);
        }
        print(out, "]");
    }
}
