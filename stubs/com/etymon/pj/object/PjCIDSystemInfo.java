/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * The character collection of a CID font.
 */
public class PjCIDSystemInfo extends PjDictionary {
    public static final PjCIDSystemInfo GB1 = new PjCIDSystemInfo("GB1", 2);
    public static final PjCIDSystemInfo CNS1 = new PjCIDSystemInfo("CNS1", 0);

    PjCIDSystemInfo(String ordering, int supplement) {
        set("Registry", new PjString("Adobe"));
        set("Ordering", new PjString(ordering));
        set("Supplement", new PjNumber(supplement));
    }
}
