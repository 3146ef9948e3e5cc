/**
 * Calls gone on a Lost, a method neither Lost nor Object declares, so it fails to compile.
 */
public class Lost {
    public Lost() {
    }

    public int f(int n) {
        Lost l = new Lost();
        return l.gone(n);
    }
}
