/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF object.
 */
public abstract class PjObject {
    /**
     * Writes the object in PDF syntax.
     */
    public abstract void write(OutputStream out) throws IOException;

    static void print(OutputStream out, String s) throws IOException {
        out.write(s.getBytes("ISO-8859-1"));
    }
}
