/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * One page; the document fills in /Parent and /Contents.
 */
public class PjPage extends PjPagesNode {
    public PjPage() {
        super("Page");
    }

    public void setCropBox(PjRectangle box) {
        set("CropBox", box);
    }

    public void setResources(PjReference resources) {
        set("Resources", resources);
    }
}
