/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An indirect reference to a registered object, by number and generation.
 */
public class PjReference extends PjObject {
    PjNumber obj;
    PjNumber gen;

    public PjReference(PjNumber obj) {
        this(obj, PjNumber.ZERO);
    }

    public PjReference(PjNumber obj, PjNumber gen) {
        this.obj = obj;
        this.gen = gen;
    }

    public void write(OutputStream out) throws IOException {
        obj.write(out);
        print(out, " ");
        gen.write(out);
        print(out, " R");
    }
}
