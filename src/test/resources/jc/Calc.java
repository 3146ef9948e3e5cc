/**
 * Exercises int loops, long and double arithmetic, a field counter and string concatenation;
 * sum(4) is 10, fact(3) is 6 * 3 + 5000000000 = 5000000018, area scales by 1.5 - 0.5 = 1.0, greet
 * counts its calls in count, and odd(-3) is false because % keeps the dividend's sign.
 */
public class Calc {
    int count;
    long total = 5000000000L;
    double scale = 1.5;

    public Calc() {
    }

    public int sum(int n) {
        int s = 0;
        for (int i = 1; i <= n; i++) {
            s += i;
        }
        return s;
    }

    public long fact(int n) {
        long r = 1;
        while (n > 1 && r > 0) {
            r = r * n;
            n--;
        }
        return r * 3L + total;
    }

    public double area(double r) {
        double s = scale;
        s -= 0.5;
        return Math.PI * r * r * s;
    }

    public String greet(String name, int n) {
        count++;
        return "Hello " + name.toUpperCase() + " " + n + "/" + count + " " + Math.max(2L, 9L);
    }

    public boolean odd(int n) {
        return n % 2 == 1;
    }
}
