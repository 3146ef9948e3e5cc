/**
 * Exercises ++ and -- on long and double locals; lng(1) is 2 * 100 + 3 = 203, and dbl(5) is 3 + 4
 * = 7 because ++y runs after the left operand is read.
 */
public class Incr {
    public Incr() {
    }

    public long lng(int n) {
        long k = n;
        k++;
        k++;
        k--;
        ++k;
        long m = k--;
        return k * 100 + m;
    }

    public double dbl(double x) {
        double y = x;
        y--;
        y--;
        y++;
        --y;
        return y + ++y;
    }
}
