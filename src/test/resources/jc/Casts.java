/**
 * Exercises conversions among byte, short and char; for n = 1, byte -1 stays -1 as a short but
 * becomes char 65535, and 40001 casts to short -25535 and back, while constants gives -31072, 4464
 * and 65336.
 */
public class Casts {
    public Casts() {
    }

    short sh;

    short take(short s) {
        return s;
    }

    public String variables(int n) {
        byte b = (byte) -n;
        short s = b;
        sh = b;
        char c = (char) b;
        char d = (char) (40000 + n);
        short t = (short) d;
        char u = (char) t;
        return s + " " + sh + " " + take(b) + " " + (int) c + " " + t + " " + (int) u;
    }

    public String constants(int n) {
        short s = (short) 100000;
        char c = (char) 70000;
        char m = (char) -200;
        return s + " " + (int) c + " " + (int) m;
    }
}
