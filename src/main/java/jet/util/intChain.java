/*
 * A doubly linked list of ints kept in one int array, three ints per node: the value, then the
 * array offsets of the previous and next nodes. Live nodes always fill slots 0 to length-1;
 * removal moves the node in the highest slot into the freed one, so slot order differs from list
 * order. elements(), toString() and removeElement() go by slot order, while the first, last and
 * indexed methods follow the links.
 */
package jet.util;

import java.util.NoSuchElementException;

public class intChain {
	static int stride = 3;
	public static int DEFAULT_SIZE = 10;
	public static int DEFAULT_CAPACITYINCREMENT = 10;
	public static int prev = 1;
	public static int next = 2;
	private int length = 0;
	private int[] data;
	/**
	 * firstIndex and lastIndex are slot numbers; multiplying by stride gives the offset of the
	 * head and tail nodes.
	 */
	private int firstIndex = 0;
	private int lastIndex = 0;
	private int capacityIncrement;

	public final synchronized int capacity() {
		return data.length / stride;
	}

	public synchronized int lastElement() {
		if (length == 0)
			throw new NoSuchElementException();
		return data[lastIndex * stride];
	}

	public synchronized int firstElement() {
		if (length == 0)
			throw new NoSuchElementException();
		return data[firstIndex * stride];
	}

	private int indexOfElement(int element) {
		int index = -1;
		for (int i = 0; i < length * stride; i += stride)
			if (data[i] == element) {
				index = i;
				break;
			}
		return index;
	}

	/**
	 * Adds room for capacityIncrement more nodes, e.g. the default ten slots (30 ints) become 60
	 * ints on the eleventh insert.
	 */
	private void grow() {
		int[] oldData = data;
		data = new int[oldData.length + capacityIncrement * stride];
		System.arraycopy(oldData, 0, data, 0, oldData.length);
	}

	public String toString() {
		String str = "";
		for (int i = 0; i < length; i++) {
			int idx = i * stride;
			str += "[" + i + "," + data[idx] + "," + data[idx + prev] + ","
					+ data[idx + next] + "]";
		}
		return str;
	}

	public intChain(int size, int capacityIncrement) {
		this.capacityIncrement = capacityIncrement;
		data = new int[size * stride];
	}

	public intChain(int size) {
		this(size, DEFAULT_CAPACITYINCREMENT);
	}

	public intChain() {
		this(DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT);
	}

	/**
	 * An index of -1 or length appends, 0 prepends, and anything between inserts before the node
	 * now at that list position. E.g. with A then B in slots 0 and 1, inserting X at 1 puts X in
	 * slot 2 with prev offset 0 and next offset 3, giving the list A, X, B.
	 */
	public synchronized void insertElementAt(int element, int index) {
		if (index > length)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + length);
		int idx;
		// When the list is empty, first and last already point to slot 0, so the value is stored
		// there without links.
		if (length == 0) {
			data[0] = element;
		} else {
			if (length == data.length / stride)
				grow();
			idx = length * stride;
			data[idx] = element;
			if (index == -1 || index == length) {
				int tail = lastIndex * stride;
				data[idx + prev] = tail;
				data[tail + next] = idx;
				lastIndex = length;
			} else if (index == 0) {
				int head = firstIndex * stride;
				data[idx + next] = head;
				data[head + prev] = idx;
				firstIndex = length;
			} else {
				int node = nodeAt(index);
				int p = data[node + prev];
				data[idx + prev] = p;
				data[idx + next] = node;
				data[p + next] = idx;
				data[node + prev] = idx;
			}
		}
		length++;
	}

	public synchronized int removeLastElement() {
		if (length == 0)
			throw new NoSuchElementException();
		return removeNode(lastIndex * stride);
	}

	public synchronized boolean removeElement(int element) {
		int index = indexOfElement(element);
		if (index != -1) {
			removeNode(index);
			return true;
		} else
			return false;
	}

	public synchronized int[] elements() {
		int[] retVal = new int[length];
		for (int i = 0; i < length; i++)
			retVal[i] = data[i * stride];
		return retVal;
	}

	public final synchronized int size() {
		return length;
	}

	public void addElement(int element) {
		insertElementAt(element, -1);
	}

	public synchronized int removeFirstElement() {
		if (length == 0)
			throw new NoSuchElementException();
		return removeNode(firstIndex * stride);
	}

	private int nodeAt(int index) {
		int node = firstIndex * stride;
		for (int i = 0; i < index; i++)
			node = data[node + next];
		return node;
	}

	/**
	 * Takes an array offset, not a list position. It unlinks the node, moving head or tail when
	 * the node is at an end, then refills the hole from the last slot; the four branches check
	 * whether the moved node is now head, tail, both or neither, so that neighbor links or end
	 * markers follow it to its new slot.
	 */
	private int removeNode(int index) {
		int element = data[index];
		if (length != 1) {
			int list = (length - 1) * stride; // the last node.
			int head = firstIndex * stride;
			int tail = lastIndex * stride;
			if (index == head) { // head of list.
				head = data[index + next];
				firstIndex = head / stride;
			} else if (index == tail) {
				tail = data[index + prev];
				lastIndex = tail / stride;
			} else {
				data[data[index + prev] + next] = data[index + next];
				data[data[index + next] + prev] = data[index + prev];
			}
			// Move the last slot into the freed one.
			if (index != list) { // If not the last node.
				data[index] = data[list];
				data[index + prev] = data[list + prev];
				data[index + next] = data[list + next];
				if (list == head && list != tail) { // only the last node being
													// in head.
					data[data[index + next] + prev] = index;
					firstIndex = index / stride;
				} else if (list == tail && list != head) { // only the last node
															// being in tail.
					data[data[index + prev] + next] = index;
					lastIndex = index / stride;
				} else if (list != tail && list != head) {
					data[data[index + next] + prev] = index;
					data[data[index + prev] + next] = index;
				} else {
					firstIndex = lastIndex = index / stride;
				}
			}
		}
		length--;
		return element;
	}

	public synchronized int removeElementAt(int index) {
		if (index >= length)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + length);
		return removeNode(nodeAt(index));
	}
}
