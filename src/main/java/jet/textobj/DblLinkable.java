package jet.textobj;

/**
 * A node of a DblLinkedList; the links are kept in the node itself.
 */
public interface DblLinkable {
	public DblLinkable getNext();

	public DblLinkable getPrev();

	public void setNext(DblLinkable next);

	public void setPrev(DblLinkable prev);

	public boolean isHead();

	public boolean isTail();
}
