/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * The root of the page tree; the document fills in /Kids and /Count.
 */
public class PjPages extends PjPagesNode {
    public PjPages() {
        super("Pages");
    }
}
