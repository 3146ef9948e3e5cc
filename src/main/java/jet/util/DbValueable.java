package jet.util;

/**
 * A data value that can be compared with another of its kind and copied.
 */
public interface DbValueable {
    public int compareTo(DbValueable that);

    public Object clone();
}
