/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * A node of the page tree: the Pages root or a Page.
 */
public class PjPagesNode extends PjDictionary {
    PjPagesNode(String type) {
        set("Type", new PjName(type));
    }

    public void setMediaBox(PjRectangle box) {
        set("MediaBox", box);
    }
}
