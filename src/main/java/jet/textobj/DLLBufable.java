package jet.textobj;

/**
 * An object that holds its children in a DLLBuf, in order, both linked and indexed.
 */
public interface DLLBufable {
	public Object objAt(int index);

	public int size();

	public int indexOf(Object obj);

	public int indexOf(Object obj, int start);

	public boolean isEmpty();

	/** True once something has been added. */
	public boolean isAdded();

	public DblLinkable getHead();

	public DblLinkable getTail();

	public void add(DblLinkable obj);

	public void append(DblLinkable obj);

	/** Puts obj right after after. */
	public void append(DblLinkable obj, DblLinkable after);

	/** Puts obj at the head. */
	public void insert(DblLinkable obj);

	/** Puts obj right before before. */
	public void insert(DblLinkable obj, DblLinkable before);

	public void insert(DblLinkable obj, int index);

	public void replace(DblLinkable newObj, DblLinkable oldObj);

	public void remove(DblLinkable obj);

	/** With removeEmpty, an owner left empty removes itself from its own owner. */
	public void remove(DblLinkable obj, boolean removeEmpty);

	public void removeAll();

	public void verify();
}
