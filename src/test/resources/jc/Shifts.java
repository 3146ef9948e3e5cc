/**
 * Exercises int and long shifts, their compound forms and a constant 16 + 16; for n = -1, >>> 28
 * gives 15 where >> 1 keeps -1, so assign(-1) is -8 - 1 + 15 = 6.
 */
public class Shifts {
    public Shifts() {
    }

    public int left(int n) {
        return n << 2;
    }

    public int right(int n) {
        return n >> 1;
    }

    public int unsigned(int n) {
        return n >>> 28;
    }

    public int folded() {
        return (1 << 4) + (64 >> 2);
    }

    public int assign(int n) {
        int a = n;
        a <<= 3;
        int b = n;
        b >>= 1;
        int c = n;
        c >>>= 28;
        return a + b + c;
    }

    public long wide(int n) {
        long l = n;
        return (l << 2) + (l >> 1) + (l >>> 60);
    }
}
