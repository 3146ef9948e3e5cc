/**
 * Exercises labeled break and continue across nested for, while and do-while loops, switches with
 * and without default, nested switches and an else that pairs past a loop body.
 */
public class Jumps {
    public Jumps() {
    }

    public int or(int n) {
        return n | 6;
    }

    public int labels(int n) {
        int c = 0;
        outer: for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (j > i)
                    continue outer;
                if (i * j > 6)
                    break outer;
                c++;
            }
        }
        int k = 0;
        top: while (k < n) {
            k++;
            int m = 0;
            do {
                m++;
                if (m == 2)
                    continue top;
                switch (k) {
                case 4:
                    // A plain break would only leave the switch; break top leaves the while when k
                    // reaches 4.
                    break top;
                }
                c += 100;
            } while (m < 5);
        }
        return c;
    }

    public int skip(int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            switch (i % 3) {
            case 0:
                // continue here continues the for and skips the s += 100 below; skip(3) is 0 + 110
                // + 101 = 211.
                continue;
            case 1:
                s += 10;
                break;
            default:
                s += 1;
            }
            s += 100;
        }
        return s;
    }

    public int noDefault(int n) {
        switch (n) {
        case 1:
            return 10;
        case 5:
            return 50;
        }
        return 0;
    }

    public int nested(int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            switch (i % 3) {
            case 0:
                switch (i) {
                case 3:
                    s += 10;
                    break;
                default:
                    s += 1;
                }
                // Without this break case 0 falls through into default; nested(4) is 1 + 100 + 100
                // + 10 = 211.
                break;
            default:
                s += 100;
            }
        }
        return s;
    }

    public int loopThen(int n) {
        int s = 0;
        for (int k = 0; k < 2; k++) {
            int i = 0;
            // The else pairs with if (n > 0), the while being its whole branch; loopThen(3) is 12
            // and loopThen(0) is 8.
            if (n > 0)
                while (i < n)
                    s += i++;
            else
                s = 9;
            if (n > 1)
                for (i = 0; i < n; i++)
                    s += i;
            else
                s--;
        }
        return s;
    }

    public int onlyDefault(int n) {
        int s = 0;
        switch (n) {
        default:
            s = n + 1;
            break;
        }
        return s;
    }
}
