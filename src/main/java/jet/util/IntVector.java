/*
 * Growable list of primitive ints whose methods mirror java.util.Vector: elementData is the
 * backing array, its first elementCount entries are the contents, and capacityIncrement sets how
 * ensureCapacity grows it. Each method that writes past the current end calls ensureCapacity
 * first, while removals only shift entries and lower the count, leaving old values beyond it.
 */
package jet.util;

import java.util.NoSuchElementException;

public class IntVector {
	protected int elementData[];
	protected int elementCount;
	/**
	 * Positive: grow by this amount; zero or less: double the capacity.
	 */
	protected int capacityIncrement;
	
	/**
	 * Returns the backing array itself: its length is the capacity, only the first size() entries
	 * are contents, and writes through it change this vector.
	 */
	public int[] getAllElements(){
	    return elementData;
	}
	
	/**
	 * Example: capacity 10 with increment 0 and minCapacity 11 grows to 20; a capacity of 0
	 * doubles to 0, so minCapacity is used instead.
	 */
	public final synchronized void ensureCapacity(int minCapacity){
		int oldCapacity = elementData.length;
		if (minCapacity > oldCapacity) {
		    int oldData[] = elementData;
		    int newCapacity = (capacityIncrement > 0) ?
				(oldCapacity + capacityIncrement) : (oldCapacity * 2);
	    	if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
	    	}
	    	elementData = new int[newCapacity];
	    	System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
    }
    
	public final int capacity() {
		return elementData.length;
    }
	
	/**
	 * The target must hold at least size() ints; only that many are copied.
	 */
	public final synchronized void copyInto(int anArray[]) {
		int i = elementCount; 
		while (i-- > 0) {
	    	anArray[i] = elementData[i];
		}
    }
	
	public final synchronized int firstElement() {
		if (elementCount == 0) {
		    throw new NoSuchElementException();
		}
		return elementData[0];
    }
	
	public final synchronized int lastElement() {
		if (elementCount == 0) {
	    	throw new NoSuchElementException();
		}
		return elementData[elementCount - 1];
    }
    
	/**
	 * Formats as [1, 2, 3]; an empty vector gives [].
	 */
	public final synchronized String toString(){
		int max = size() - 1;
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for(int i = 0; i <= max; i++){
			buf.append(elementAt(i));
			if(i < max){
				buf.append(", ");
			}
		}
		buf.append("]");
		return buf.toString();
	}
	
	public IntVector(int initialCapacity, int capacityIncrement) {
		elementData = new int[initialCapacity];
		this.capacityIncrement = capacityIncrement;
    }
	
	public IntVector(int initialCapacity) {
		this(initialCapacity, 0);
    }
    
	public IntVector() {
		this(10);
	}
	
	/**
	 * index may equal size() to append; a larger one throws, and a negative one fails inside
	 * System.arraycopy.
	 */
	public final synchronized void insertElementAt(int object, int index) {
		if (index >= elementCount + 1) {
	    	throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
		}
		ensureCapacity(elementCount + 1);
		System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
		elementData[index] = object;
		elementCount++;
    }
    
	public final synchronized boolean removeElement(int element) {
    	int index = indexOf(element);
	    if (index >= 0) {
			removeElementAt(index);
			return true;
	    }
	    return false;
    }
    
	public final boolean contains(int elem) {
		return (indexOf(elem, 0) >= 0);
    }
    
	public final int size() {
		return elementCount;
    }

	/**
	 * Keeps the array and its capacity; old values stay in place until overwritten.
	 */
	public final synchronized void removeAllElements() {
		elementCount = 0;
    }
	
	public final int indexOf(int elem) {
		return indexOf(elem, 0);
	}
	
	public final synchronized int indexOf(int elem, int index) {
		for (int i = index; i < elementCount; i++)
	    	if (elem == elementData[i])
				return i;
		return -1;
	}
    
	/**
	 * An index at or past size() throws with both numbers in the message; a negative index fails
	 * on the array and is rethrown with a "< 0" message.
	 */
	public final synchronized int elementAt(int index) {
		if (index >= elementCount) {
	  		throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
    	try {
			return elementData[index];
		} catch (java.lang.ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
    }
    
	public final synchronized void setElementAt(int obj, int index) {
    	if (index >= elementCount) {
	  		throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
    	elementData[index] = obj;
    }
    
	public final synchronized void addElement(int obj) {
    	ensureCapacity(elementCount + 1);
    	elementData[elementCount++] = obj;
    }
    
	/**
	 * Shrinks capacity to exactly size(), so the next add reallocates.
	 */
	public final synchronized void trimToSize() {
    	int oldCapacity = elementData.length;
    	if (elementCount < oldCapacity) {
	    	int oldData[] = elementData;
	    	elementData = new int[elementCount];
	    	System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
    }
    
	/**
	 * Growing within the current capacity exposes whatever values are left in those slots; they
	 * are zero only in space newly allocated by ensureCapacity.
	 */
	public final synchronized void setSize(int size) {
    	if (size > elementCount) { 
	    	ensureCapacity(size);
		}
    	elementCount = size;
    }
    
	/**
	 * On an empty vector the start index is -1, so the loop does not run and -1 is returned.
	 */
	public final int lastIndexOf(int elem) {
    	return lastIndexOf(elem, elementCount - 1);
	}
	
	public final synchronized int lastIndexOf(int elem, int index) {
    	if (index >= elementCount) {
    	    throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
	
		for (int i = index; i >= 0; i--) {
	    	if (elem == elementData[i]){
				return i;
	    	}
		}
		return -1;
	}

	public final boolean isEmpty() {
		return (!(elementCount != 0));
	}
    
	/**
	 * Example: with 5 entries, removing index 1 copies the j = 3 entries at 2..4 down to 1..3;
	 * removing the last entry copies nothing.
	 */
	public final synchronized void removeElementAt(int index) {
		if (index >= elementCount) {
	    	throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
	    }
		else if (index < 0) {
	    	throw new ArrayIndexOutOfBoundsException(index);
		}
		int j = elementCount - index - 1;
	    if (j > 0) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
	    }
	    elementCount--;
    }

    /**
     * The copy's capacity equals size(), so its first add reallocates.
     */
    public synchronized Object clone(){
	 	IntVector node = new IntVector(elementCount, capacityIncrement);
	 	System.arraycopy(elementData, 0, node.elementData, 0, 
	 		  	                          elementCount);
		node.elementCount = elementCount;
		return node;
    }
}
