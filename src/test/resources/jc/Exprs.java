/**
 * Exercises arrays, conditionals, string concatenation with chars and floats, compound and
 * increment assignment on elements and fields, implicit narrowing and constant expressions; the
 * fields w, ia, bf, sf and static cf keep their changes across calls.
 */
public class Exprs {
    public Exprs() {
    }

    public long shift(int n) {
        long k = 2;
        // The result takes the int left operand's type, so the shift is done in 32 bits and only
        // then widened to long.
        return n << k;
    }

    public int grid(int n) {
        int[][] g = new int[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                g[i][j] = i * j;
        // Needs n >= 2; grid(4) reads g[3][2] = 6.
        return g[n - 1][n - 2];
    }

    public int init(int n) {
        int[] a = {1, 2, 3, n};
        int s = 0;
        for (int i = 0; i < a.length; i++)
            s += a[i];
        return s;
    }

    public long nested(int n) {
        long[][] w = {{1, 2}, {}, {n}};
        // The empty middle row adds 0, so nested(3) is 2 + 0 + 300 = 302.
        return w[0][1] + w[1].length * 10 + w[2][0] * 100;
    }

    public boolean isString(int n) {
        Object o = n > 2 ? (Object) "s" : (Object) new Integer(n);
        return o instanceof String;
    }

    public boolean big(int n) {
        return n > 2 ? true : false;
    }

    public boolean between(int n) {
        return (n > 2 && n < 9 || n == 0) ? true : false;
    }

    public String append(int n) {
        String s = "a";
        s += n;
        s += "b";
        // For n = 1 the cast gives 'A', so append(1) is a1bAc1.
        s += (char) (64 + n);
        s += "c" + n;
        return s;
    }

    public String floats(int n) {
        String s = "x" + 1.5f + n;
        s += 2.5f;
        return s;
    }

    long[] w = new long[2];

    public long elements(int n) {
        int[] a = new int[3];
        double[] d = {0.5};
        // For n = 1 on a fresh object, a ends {0, 3, 0}, d[0] is 0.5 + 0 + 2 = 2.5 and w[1] is 2,
        // giving 300 + 2 + 25000 = 25302.
        a[0] = a[1] += n;
        a[1]++;
        ++a[2];
        a[0]--;
        d[0] += --a[2] + a[1]++;
        this.w[1] += n;
        w[1]++;
        return a[0] * 1000 + a[1] * 100 + a[2] * 10 + w[1] + (long) (d[0] * 10000);
    }

    public String names(int n) {
        String[] s = {"a"};
        String t = "b";
        String[] u = new String[n];
        String v = "c";
        return s[0] + t + u.length + v;
    }

    byte bf = 127;
    short sf;
    static char cf;
    int[] ia = {7};

    public String narrow(int n) {
        int b = n;
        long k = 3;
        // Compound assignments narrow implicitly: b *= k multiplies as long and casts back to int,
        // and a += 1.5f truncates n + 1.5 to n + 1.
        b *= k;
        long a = n;
        a += 1.5f;
        byte x = 1;
        // 1 + 127 = 128 wraps to byte -128.
        x += 127;
        ia[0] *= k;
        sf -= k;
        bf++;
        bf -= k;
        sf--;
        // cf is static and starts at 0, so the first call wraps it to 65535.
        cf--;
        char c = (char) (n - 4);
        c--;
        char d = c;
        d -= k;
        return b + " " + a + " " + x + " " + ia[0] + " " + bf + " " + sf + " " + (int) cf + " " + (int) c + " " + (int) d;
    }

    /**
     * q is 12 / 3 = 4, so folded ends with 4 * 10 + 5 = 45.
     */
    int q = 12/(two() + 1), r = 5;

    int two() {
        return 2;
    }

    public String folded(int n) {
        long k = n * 3L;
        String s = "\033\0\377" + n;
        Integer i = java.lang.Integer.valueOf(n);
        // The complements sum to -3n - 1 - 5000000001, and both remainders are 1.5.
        return (~k + ~5000000000L) + " " + 5.5 % 2.0 + " " + 7.5f % 2f + " " + (s.charAt(0) + 0) + (s.charAt(1) + 0) + (s.charAt(2) + 0)
                + " " + Float.MAX_VALUE + " " + Long.MAX_VALUE + " " + i + s
                .length() + s. length() + " " + (q * 10 + r);
    }
}
