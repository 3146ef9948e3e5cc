package jet.util;

/**
 * A list that QuickSorter sorts in place through nodeAt and swap.
 */
public interface QuickSortableVector {
    public QuickSortableNode nodeAt(int index);

    public void swap(int i, int j);

    public int size();

    /**
     * Called once the range from start to end is sorted.
     */
    public boolean sortComplete(int start, int end);
}
