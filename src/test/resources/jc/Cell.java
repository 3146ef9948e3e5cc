/**
 * Holds one int; both returns old * 10 + new, so make(4) is 49 plus 0 from the no-argument Cell.
 */
public class Cell {
    int v;

    public Cell() {
    }

    public Cell(int w) {
        v = w;
    }

    public int get() {
        return this.v;
    }

    public int both(int w) {
        int old = v;
        this.v = w;
        return old * 10 + v;
    }

    public int make(int w) {
        Cell c = new Cell(w);
        return c.both(9) + new Cell().get();
    }
}
