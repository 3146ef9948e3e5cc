/**
 * Holds a method f whose expression n + has no right operand, a syntax error.
 */
public class Broken {
    public Broken() {
    }

    public int f(int n) {
        int s = n +;
        return s;
    }
}
