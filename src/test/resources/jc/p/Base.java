/*
 * Superclass for Sub in another package: a public constant, a protected field set to 5 and a
 * doubling method.
 */
package p;

public class Base {
    public static final int TEN = 10;
    protected int k = 5;

    public Base() {
    }

    public int twice(int x) {
        return x * 2;
    }
}
