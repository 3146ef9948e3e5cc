/*
 * Holds record indexes that a quick sort orders by one column: each node is that column's value at
 * the indexed record, and swaps exchange indexes, not records.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

class QuickSortIntVector extends IntVector implements QuickSortableVector {

	Record record = null;
	DbColDesc column = null;
	
	public QuickSortableNode nodeAt(int idx) {
		// Every call repositions and refreshes the one shared record before reading, so nodes are
		// read one at a time.
		record.setRecordIndex(elementAt(idx));
		record.refresh(true);
		return (DbValue) record.getCell(column).clone();
	}

	public boolean sortComplete(int start,int end){return true;}

	QuickSortIntVector(int initialSize,Record record, DbColDesc column) {
	  super(initialSize);
		this.record = record;
		this.column = column;
	}

	public void swap(int idx1, int idx2) {
		int temp1 = elementAt(idx1);
		int temp2 = elementAt(idx2);
		setElementAt(temp1,idx2);
		setElementAt(temp2,idx1);
	}
}
