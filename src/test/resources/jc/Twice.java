/**
 * Its switch repeats case 1, a duplicate label that fails to compile.
 */
public class Twice {
    public Twice() {
    }

    public int f(int n) {
        switch (n) {
        case 1:
            return 10;
        case 1:
            return 20;
        }
        return 0;
    }
}
