/**
 * Three classes in one file, two of them package-private: go(3) turns a Dial to 4 and then 5,
 * returning 10 + 300 = 310, and self adds 1 through a fresh Pair.
 */
class Dial {
    int v;

    public Dial() {
    }

    public int turn(int n) {
        v += n;
        return v * 2;
    }
}

public class Pair {
    public Pair() {
    }

    public int go(int n) {
        Dial d = new Dial();
        d.turn(n);
        return d.turn(1) + new Tick().at(n);
    }

    public int self(int n) {
        Pair p = new Pair();
        return p.go(n) + 1;
    }
}

class Tick {
    public Tick() {
    }

    public int at(int n) {
        return n * 100;
    }
}
