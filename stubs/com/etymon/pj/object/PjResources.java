/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * A page's resources: its procedure sets, fonts and XObjects by name.
 */
public class PjResources extends PjDictionary {
    public void setProcSet(PjProcSet procSet) {
        set("ProcSet", procSet);
    }

    public void setFont(PjDictionary fonts) {
        set("Font", fonts);
    }

    public void setXObject(PjDictionary xObjects) {
        set("XObject", xObjects);
    }
}
