/**
 * Mixes int, long and double arithmetic; go(4) is 8 / 4.0 + 4 = 6.0 and back(2) is 9.0 + 4 = 13.0.
 */
public class Widen {
    public Widen() {
    }

    public double go(int n) {
        long l = n * 2L;
        double d = l / 4.0 + n;
        return d;
    }

    public double back(int n) {
        long l = 3L * n;
        return 1.5 * l + 2L * n;
    }
}
