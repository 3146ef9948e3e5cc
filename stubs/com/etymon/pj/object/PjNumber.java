/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

public class PjNumber extends PjObject {
    public static final PjNumber ZERO = new PjNumber(0);

    float value;

    public PjNumber(float value) {
        this.value = value;
    }

    /**
     * Whole numbers without a point, others in plain decimal notation (PDF has no exponents).
     */
    public void write(OutputStream out) throws IOException {
        if (value == (int) value)
            print(out, String.valueOf((int) value));
        else
            print(out, new BigDecimal(Float.toString(value)).toPlainString());
    }
}
