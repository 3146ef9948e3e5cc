/**
 * Exercises try, catch and finally: returns from try and catch, nested handlers picked by
 * exception type, a finally that counts into a field, and a checked exception from a helper.
 */
public class Handlers {
    int k;

    public Handlers() {
    }

    int count(String[] s) {
        return s.length;
    }

    public int length(int n) {
        return count(new String[n]);
    }

    public int message(int n) {
        try {
            // Parsing always fails on the leading x, so the result is the length of the
            // exception's message.
            return Integer.parseInt("x" + n);
        } catch (NumberFormatException e) {
            return e.getMessage().length();
        }
    }

    public int rethrown(int n) {
        try {
            if (n > 0)
                throw new IllegalStateException("xy");
            return 0;
        } catch (RuntimeException e) {
            return 5;
        } finally {
            // Assigning n here leaves the returned value as it was: 5 when n > 0, else 0.
            n = 9;
        }
    }

    public int which(int n) {
        int r = 0;
        try {
            try {
                r = 10 / n;
                // This matches neither inner catch, so after the finally it reaches the outer
                // handler, which sets r to 3.
                if (n > 3)
                    throw new IllegalStateException("xyz");
            } catch (ArithmeticException e) {
                r = -1;
            } catch (IllegalArgumentException e) {
                r = -2;
            } finally {
                // k is a field that grows on every call, whichever path is taken; which(0) on a
                // fresh object is -1 + 1 + 100 = 100.
                k++;
            }
        } catch (RuntimeException e) {
            r = e.getMessage().length();
        }
        switch (n) {
        case 1:
            try {
                // check(2) throws Bad, so which(1) gets 10 + 50 plus 100 * k.
                check(n + 1);
            } catch (Bad e) {
                r += 50;
            }
            break;
        default:
            r++;
        }
        return r + 100 * k;
    }

    public int own(int n) {
        try {
            check(n);
            return 0;
        } catch (Bad b) {
            return 9;
        }
    }

    void check(int n) throws Bad {
        if (n > 1)
            throw new Bad();
    }
}

/**
 * A checked exception, so check must declare it and its callers must catch it.
 */
class Bad extends Exception {
}
