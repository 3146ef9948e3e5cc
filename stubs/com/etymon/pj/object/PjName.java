/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

public class PjName extends PjObject {
    public static final PjName TYPE = new PjName("Type");
    public static final PjName SUBTYPE = new PjName("Subtype");
    public static final PjName NAME = new PjName("Name");
    public static final PjName FILTER = new PjName("Filter");
    public static final PjName XOBJECT = new PjName("XObject");
    public static final PjName IMAGEC = new PjName("ImageC");

    String name;

    public PjName(String name) {
        this.name = name;
    }

    /**
     * Characters outside the regular printable ones are written as #xx.
     */
    public void write(OutputStream out) throws IOException {
        StringBuffer sb = new StringBuffer("/");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c > '~' || "#/()<>[]{}%".indexOf(c) >= 0) {
                sb.append('#').append(Character.forDigit((c >> 4) & 15, 16)).append(Character.forDigit(c & 15, 16));
            } else {
                sb.append(c);
            }
        }
        print(out, sb.toString());
    }

    public boolean equals(Object o) {
        return o instanceof PjName && ((PjName) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
