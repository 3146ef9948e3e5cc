/*
 * Reaches Base's inherited method, constant and protected field from another package; go(3) is 6 +
 * 10 + 5 = 21.
 */
package q;

import p.*;

public class Sub extends Base {
    public Sub() {
    }

    public int go(int n) {
        return twice(n) + TEN + k;
    }
}
