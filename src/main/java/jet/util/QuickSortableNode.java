package jet.util;

/**
 * A sort key that QuickSorter compares.
 */
public interface QuickSortableNode {
    public int compareTo(QuickSortableNode that);
}
