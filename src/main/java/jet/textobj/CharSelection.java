package jet.textobj;

/**
 * A range of text between two cracks, selStart included and selEnd excluded. It serves as the
 * marked selection of a TextobjHolder and as an undo record: type 0 an insertion, 1 a deletion,
 * 2 a format change of propName to newValue. clipboard keeps the text a removal took away.
 */
public class CharSelection {
	Crack selStart;
	Crack selEnd;
	int type;
	String propName = null;
	String newValue = null;
	CharBlock clipboard = null;
	boolean marking = false;

	public CharSelection(Crack selStart, Crack selEnd, int type) {
		this.selStart = selStart == null ? null : new Crack(selStart);
		this.selEnd = selEnd == null ? null : new Crack(selEnd);
		this.type = type;
	}

	/** True while this is a marked range of the text. */
	public boolean isMarking() {
		return marking;
	}

	public void cancel() {
		marking = false;
	}

	/** Marks the range from one crack to the other, in either order. */
	void mark(Crack from, Crack to) {
		selStart = new Crack(from);
		selEnd = new Crack(to);
		normalize();
		marking = true;
	}

	/** Puts the earlier crack in selStart. */
	void normalize() {
		if (selStart != null && selEnd != null && selStart.compareTo(selEnd) == 1) {
			Crack c = selStart;
			selStart = selEnd;
			selEnd = c;
		}
	}

	/**
	 * Splits the chr objects at both ends of the range, so the range starts and ends on object
	 * boundaries. Offsets within the paragraphs, and so the cracks, stay as they are.
	 */
	void splitOnEdge() {
		CharPoint right = selStart.getRightCharPointSafe();
		CharPoint left = selEnd.getLeftCharPointSafe();
		if (left != null && left.getObj().isObj("chr"))
			((ChrObj)left.getObj()).split(left.getObjPos() + 1);
		if (right != null && right.getObj().isObj("chr"))
			((ChrObj)right.getObj()).split(right.getObjPos());
	}

	/**
	 * Removes the text of the range, keeping a copy in clipboard. A paragraph end inside the range
	 * joins the next paragraph to its own; the last paragraph end of the section stays. An empty
	 * range removes nothing.
	 */
	void remove() {
		if (selStart.compareTo(selEnd) == 0)
			return;
		clipboard = new CharBlock(this);
		splitOnEdge();
		CharPoint first = selStart.getRightCharPointSafe();
		CharPoint last = selEnd.getLeftCharPointSafe();
		if (first == null || last == null)
			return;
		Obj leaf = first.getObj();
		Obj lastLeaf = last.getObj();
		while (true) {
			Obj next = (leaf == lastLeaf) ? null : leaf.getNextLeaf();
			ParObj par = (ParObj)leaf.getOwner();
			if (Obj.isPar(leaf)) {
				ParObj nextPar = (ParObj)par.getNext();
				if (nextPar != null) {
					par.remove(leaf);
					while (!nextPar.isEmpty()) {
						Obj o = (Obj)nextPar.getHead();
						nextPar.remove(o);
						par.append(o);
					}
					((DLLBufable)nextPar.getOwner()).remove(nextPar);
				}
			} else {
				FieldDest fd = leaf.getFldOwner();
				if (fd != null && fd.getOwner() instanceof RtfDest)
					((RtfDest)fd.getOwner()).removeFieldDest(fd);
				par.remove(leaf);
			}
			if (next == null)
				break;
			leaf = next;
		}
	}
}
