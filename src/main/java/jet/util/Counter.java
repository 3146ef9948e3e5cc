package jet.util;

/**
 * A mutable int count, passed around where an Integer cannot change.
 */
public class Counter {
    private int count = 0;

    public int getCount() {
        return count;
    }

    public void increase() {
        count++;
    }
}
