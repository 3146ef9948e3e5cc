package jet.textobj;

import jet.util.Assertion;

/**
 * A character of the text: a leaf object (a chr or a keyword such as \par or \tab) and the offset
 * of the character in it. A locked point refuses set(); Crack locks the points it lends out.
 */
public class CharPoint {
	Obj obj = null;
	int pos = 0;
	TextobjHolder owner;
	boolean locked = false;

	public CharPoint(TextobjHolder owner) {
		this.owner = owner;
	}

	/** An unlocked copy. */
	public CharPoint(CharPoint cp) {
		this.obj = cp.obj;
		this.pos = cp.pos;
		this.owner = cp.owner;
	}

	public CharPoint(Obj obj, int pos, TextobjHolder owner) {
		this.obj = obj;
		this.pos = pos;
		this.owner = owner;
	}

	void setOwner(TextobjHolder owner) {
		this.owner = owner;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void set(Obj obj, int pos) {
		if (locked)
			throw new Assertion("set on a locked CharPoint:" + this);
		this.obj = obj;
		this.pos = pos;
	}

	public final Obj getObj() {
		return obj;
	}

	public final int getObjPos() {
		return pos;
	}

	/** The paragraph that holds the object. */
	public Obj getPar() {
		return obj.getOwner();
	}

	/**
	 * Moves to the next character, across objects and paragraphs; objects without text are passed
	 * over. Returns false, without moving, at the last character.
	 */
	public boolean hasNextChar() {
		if (obj == null)
			return false;
		if (pos + 1 < obj.getTextSize()) {
			pos++;
			return true;
		}
		for (Obj o = obj.getNextLeaf(); o != null; o = o.getNextLeaf()) {
			if (o.getTextSize() > 0) {
				obj = o;
				pos = 0;
				return true;
			}
		}
		return false;
	}

	/** Moves to the previous character; returns false, without moving, at the first one. */
	public boolean hasPrevChar() {
		if (obj == null)
			return false;
		if (pos > 0) {
			pos--;
			return true;
		}
		for (Obj o = obj.getPrevLeaf(); o != null; o = o.getPrevLeaf()) {
			if (o.getTextSize() > 0) {
				obj = o;
				pos = o.getTextSize() - 1;
				return true;
			}
		}
		return false;
	}

	/** The point of the next character, or null at the last one. */
	public CharPoint getNextCharPoint() {
		CharPoint cp = new CharPoint(this);
		return cp.hasNextChar() ? cp : null;
	}

	/** The point of the previous character, or null at the first one. */
	public CharPoint getPrevCharPoint() {
		CharPoint cp = new CharPoint(this);
		return cp.hasPrevChar() ? cp : null;
	}

	/**
	 * The character at this point: the text character of a chr, '\t' for a tab and '\n' for a
	 * paragraph end; a picture or other object reads as a space. -1 without an object.
	 */
	public int getCurCharUnit() {
		if (obj == null)
			return -1;
		if (obj.isObj("kwd"))
			return Obj.isTab(obj) ? '\t' : '\n';
		Obj head = (Obj)((DLLBufable)obj).getHead();
		if (head != null && head.isObj("chars"))
			return ((CharsObj)head).charAt(pos);
		return ' ';
	}

	/** The crack just before this character. */
	public Crack getLeftCrack() {
		Crack crack = new Crack(owner);
		crack.moveTo(obj, pos);
		return crack;
	}

	/** The crack just after this character. */
	public Crack getRightCrack() {
		Crack crack = new Crack(owner);
		crack.moveTo(obj, pos + 1);
		return crack;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CharPoint))
			return false;
		CharPoint cp = (CharPoint)o;
		return cp.obj == obj && cp.pos == pos;
	}

	public String toString() {
		return "CharPoint[" + obj + "," + pos + "]";
	}
}
