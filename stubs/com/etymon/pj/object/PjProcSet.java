/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.util.Vector;

/**
 * The array of procedure set names, such as /PDF and /Text.
 */
public class PjProcSet extends PjArray {
    public PjProcSet(Vector names) {
        super(names);
    }
}
