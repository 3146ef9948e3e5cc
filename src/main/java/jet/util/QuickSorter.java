/*
 * Sorts a range of a QuickSortableVector in place by quicksort, reading elements through nodeAt
 * and compareTo and reordering them only through swap. At construction the range covers the whole
 * vector; setRange can change it before sort. Direction is fixed by the boolean given to the
 * constructor. After sorting, sortComplete hands the sorted range back to the vector.
 */
package jet.util;

public class QuickSorter {

    QuickSortableVector target;

    int rangeStart = 0 , rangeEnd = 0;
    public static boolean ASCENDING = true;
    public static boolean DESCENDING = false;

    boolean ascending;

    public void setRange ( int a, int b ) {
        rangeStart = a;
        rangeEnd = b;
    }

    public QuickSorter( QuickSortableVector v , boolean aSort ) {

        target = v;

        ascending = aSort;

        rangeStart = 0;
        // Captured once here, so elements added to the vector later fall outside the default
        // range; an empty vector gives rangeEnd -1.
        rangeEnd = target.size()-1;

    }

    private void sortRangeAscending ( int start , int end ) {

        if ( target == null ) return;

        // Middle element as pivot, computed as start plus half the distance, e.g. start 4 and end
        // 9 give 6.
        int pivotIndex = ( (end-start)/2 + start );

        int i=start;
        int j=end;

        // The pivot node is held by reference, not by index, so it stays the comparison value even
        // after a swap moves it.
        QuickSortableNode nodeAtPivot = target.nodeAt(pivotIndex);
        QuickSortableNode node1 , node2;

        while ( i < j ) {

            node1 = target.nodeAt(i);

            // Both scans are bounded by the range ends, so they never read outside start..end;
            // nodes equal to the pivot stop both scans and get swapped, which keeps the partitions
            // even when there are many duplicates.
            while ( ( i < end ) && ( node1.compareTo( nodeAtPivot ) < 0 ) ) {
                node1 = target.nodeAt( ++i );
            }

            node2 = target.nodeAt(j);

            while ( ( j > start ) && ( node2.compareTo( nodeAtPivot )>0 ) ) {
                node2 = target.nodeAt(--j);
            }

            // After a swap both indices step past the pair; once they cross, start..j holds nodes
            // no greater than the pivot and i..end nodes no less, and each side is sorted
            // recursively.
            if ( i<=j ) {
                if ( i!=j  ) { target.swap(i,j); }
                i++;
                j--;
            }

        }

        if ( start < j ) { sortRangeAscending( start , j ); }
        if ( i < end )   { sortRangeAscending( i , end ); }

    }

    private void sortRangeDescending( int start , int end ) {

        if ( target == null ) return;

        int pivotIndex = ( (end-start)/2 + start );

        int i=start;
        int j=end;

        QuickSortableNode nodeAtPivot = target.nodeAt(pivotIndex);
        QuickSortableNode node1 , node2;

        while ( i < j ) {

            node1 = target.nodeAt(i);

            // Same partitioning as the ascending sort with the comparisons reversed, so larger
            // nodes move to the front.
            while ( ( i < end ) && ( node1.compareTo( nodeAtPivot )>0 ) ) {
                node1 = target.nodeAt( ++i );
            }

            node2 = target.nodeAt(j);

            while ( ( j > start ) && ( node2.compareTo( nodeAtPivot )<0 ) ) {
                node2 = target.nodeAt(--j);
            }

            if ( i<=j ) {
                if ( i!=j  ) { target.swap(i,j); }
                i++;
                j--;
            }

        }

        if ( start < j ) { sortRangeDescending( start, j ); }
        if ( i     < end ) { sortRangeDescending( i, end ); }

    }

    public void sort () {

        if ( ascending == ASCENDING ) {
            sortRangeAscending( rangeStart, rangeEnd );
        } else {
            sortRangeDescending( rangeStart, rangeEnd );
        }

        // Called even when the range is empty or holds a single element.
        target.sortComplete( rangeStart , rangeEnd );

    }

}
