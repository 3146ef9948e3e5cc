/**
 * Exercises do-while, for and while loops with break and continue, the conditional operator, and
 * short-circuit && and || over locals and method calls.
 */
public class Flow {
    public Flow() {
    }

    public int down(int n) {
        int s = 0;
        // The body runs before the test, so down(0) still makes one pass and returns 0; down(3) is
        // 6.
        do {
            s += n;
            n--;
        } while (n > 0);
        return s;
    }

    public int odds(int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            // Skips even i, so odds(6) is 1 + 3 + 5 = 9.
            if (i % 2 == 0)
                continue;
            s += i;
        }
        return s;
    }

    public int count(int n) {
        int s = 0;
        while (true) {
            s++;
            // Leaves once s passes n, so count(n) is n + 1, or 1 for negative n.
            if (s > n)
                break;
        }
        return s;
    }

    public String size(int n) {
        return n > 3 ? "big" : "small";
    }

    public int forever(int n) {
        int s = 0;
        for (int i = 0; true; i++) {
            if (i > n)
                break;
            s += i;
        }
        // Counts up from the first loop's sum to the next multiple of 7; forever(6) goes from 21
        // to 28.
        for (;;) {
            s++;
            if (s % 7 == 0)
                break;
        }
        return s;
    }

    public int inner(int n) {
        int s = 0;
        for (int i = 0; i < 3; i++) {
            do {
                n--;
                // continue in a do-while jumps to the while test; inner(4) returns 304.
                if (n % 2 == 0)
                    continue;
                if (n < 0)
                    break;
                s += n;
            } while (n > 0);
            s += 100;
        }
        return s;
    }

    boolean pos(int n) {
        return n > 0;
    }

    public int calls(int n) {
        int s = 0;
        if (pos(n))
            s += 1;
        if (n > 1 ? pos(n - 2) : false)
            s += 10;
        // && binds tighter than ||; calls(3) returns 3111 and calls(0) returns 100.
        if (!pos(n) || pos(n) && n < 5)
            s += 100;
        while (pos(n)) {
            n--;
            s += 1000;
        }
        return s;
    }

    public int locals(int n) {
        boolean b = n > 1;
        int s = 0;
        if (b && n < 5)
            s += 1;
        if (b || n < -5)
            s += 10;
        return s;
    }
}
