/*
 * Hands out the nodes of a DblLinkedList one by one by following each node's next link from the
 * head; an empty list yields no elements.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks a DblLinkedList from head to tail.
 */
class DblLinkedListEnumeration implements Enumeration {
	DblLinkable current;

	DblLinkedListEnumeration(DblLinkedList list) {
		current = list.getHead();
	}

	public boolean hasMoreElements() {
		return current != null;
	}

	public Object nextElement() {
		if (current == null)
			throw new NoSuchElementException("DblLinkedListEnumeration");
		DblLinkable ret = current;
		// The next link is read as the node is handed out, so the walk ends after the node whose
		// getNext returns null.
		current = current.getNext();
		return ret;
	}
}
