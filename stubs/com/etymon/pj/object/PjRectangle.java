/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * [llx lly urx ury]
 */
public class PjRectangle extends PjObject {
    PjNumber llx = PjNumber.ZERO, lly = PjNumber.ZERO, urx = PjNumber.ZERO, ury = PjNumber.ZERO;

    public void setLowerLeftX(PjNumber n) {
        llx = n;
    }

    public void setLowerLeftY(PjNumber n) {
        lly = n;
    }

    public void setUpperRightX(PjNumber n) {
        urx = n;
    }

    public void setUpperRightY(PjNumber n) {
        ury = n;
    }

    public void write(OutputStream out) throws IOException {
        print(out, "[");
        llx.write(out);
        print(out, " ");
        lly.write(out);
        print(out, " ");
        urx.write(out);
        print(out, " ");
        ury.write(out);
        print(out, "]");
    }
}
