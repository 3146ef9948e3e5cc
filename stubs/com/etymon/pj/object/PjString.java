/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

public class PjString extends PjObject {
    String s;

    public PjString(String s) {
        this.s = s;
    }

    public void write(OutputStream out) throws IOException {
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(' || c == ')' || c == '\\')
                sb.append('\\');
            sb.append(c);
        }
        print(out, sb.append(')').toString());
    }
}
