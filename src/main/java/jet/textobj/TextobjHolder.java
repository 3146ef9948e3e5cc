package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Root of the holder tree of a text object being shown and edited: it holds the page laid out from
 * the rtf, the caret (textHolder), the marked selection and the undo stack, and paints into the
 * buffer image of its container (owner).
 */
public class TextobjHolder extends Holder {
	public Image bufImage = null;
	/** Background picture; without one, backgrounds are filled with their colour. */
	public Image bkImage = null;
	TextobjContainer owner;
	public RtfDest rtf;
	PageHolder page;
	Caret textHolder;
	CharSelection markSelection;
	UndoStack undoStack = new UndoStack();
	/** While set, nothing is painted. */
	boolean lockPaint = false;
	public int marginX = 0;
	public int offx = 0;
	public int offy = 0;
	Color background = Color.white;

	public TextobjHolder(TextobjContainer owner, RtfDest rtf) {
		this.owner = owner;
		this.rtf = rtf;
		rtf.setTextobjHolder(this);
		page = new PageHolder();
		page.setRtf(rtf);
		page.mtrcTmpl = rtf.getChrMtrcTmpl();
		add(page);
		textHolder = new Caret(this);
		markSelection = new CharSelection(null, null, 0);
		undoStack.setOwner(this);
	}

	public TextobjContainer getOwner() {
		return owner;
	}

	public Color getBackground() {
		return background;
	}

	/** The area of the container the text is shown in. */
	public Rectangle validRect() {
		return new Rectangle(x + left, y + top, width - left - right, height - top - bottom);
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/** Lays the page out over this holder's area and puts the caret back on its character. */
	public void doLayout() {
		page.offx = offx;
		page.offy = offy;
		page.setBounds(x + left, y + top, width - left - right, height - top - bottom);
		marginX = page.x + page.left;
		page.doLayout();
		layoutOk = page.layoutOk;
		if (layoutOk)
			textHolder.mapRtfToHolder();
	}

	/** Painting is held off while locked; unlocking paints everything. */
	public void setLockPaint(boolean lock) {
		lockPaint = lock;
		if (!lock)
			refresh();
	}

	/** Lays the text out again and paints it into the buffer image and onto the container. */
	void refresh() {
		doLayout();
		if (lockPaint || bufImage == null)
			return;
		Graphics g = bufImage.getGraphics();
		g.setClip(validRect());
		ExtGraphics eg = new ExtGraphics(g, g, offx, offy);
		paint(eg);
		eg.dispose();
		owner.repaintImage();
	}

	/** The first character of the text. */
	public CharPoint getNextPageHead() {
		CharPoint cp = new CharPoint(firstLeaf(), 0, this);
		if (cp.getObj().getTextSize() == 0)
			cp.hasNextChar();
		return cp;
	}

	/** The last character of the text. */
	public CharPoint getPrevPageHead() {
		Obj leaf = firstLeaf();
		for (Obj o = leaf; o != null; o = o.getNextLeaf())
			leaf = o;
		CharPoint cp = new CharPoint(leaf, Math.max(leaf.getTextSize() - 1, 0), this);
		if (leaf.getTextSize() == 0)
			cp.hasPrevChar();
		return cp;
	}

	private Obj firstLeaf() {
		return (Obj)((ParObj)textHolder.getSecObj().getHead()).getHead();
	}

	/**
	 * Marks the text from one character up to, not including, the other, in either order, and
	 * puts the caret at the end of the range. A null point stands for the end of the text.
	 */
	public void select(CharPoint from, CharPoint to, boolean show) {
		Crack start = from == null ? textHolder.getPageEnd() : from.getLeftCrack();
		Crack end = to == null ? textHolder.getPageEnd() : to.getLeftCrack();
		markSelection.mark(start, end);
		textHolder.moveTo(markSelection.selEnd);
		if (show)
			refresh();
	}

	public void cancelSelection() {
		if (!markSelection.isMarking())
			return;
		markSelection.cancel();
		refresh();
	}

	/**
	 * Removes the marked text and puts the caret where it began. With record, the removal is kept
	 * on the undo stack.
	 */
	public void cutSelection(boolean record) {
		if (!markSelection.isMarking())
			return;
		Crack start = new Crack(markSelection.selStart);
		if (record) {
			undoStack.beginRecording();
			undoStack.beginDeleteRange(markSelection.selStart, markSelection.selEnd);
			undoStack.pendingSelection.remove();
			undoStack.addPendingSelection();
			undoStack.flushPending();
		} else {
			new CharSelection(markSelection.selStart, markSelection.selEnd, 1).remove();
		}
		markSelection.cancel();
		textHolder.set(start);
		refresh();
	}

	/**
	 * Inserts text before the character right of the caret, in that character's format, and moves
	 * the caret after it. The insertion is kept on the undo stack.
	 */
	public void insertStringAtCaret(String text) {
		if (text.length() == 0)
			return;
		Crack start = new Crack(textHolder);
		CharPoint at = textHolder.getRightCharPointSafe();
		Obj obj = at.getObj();
		int pos = at.getObjPos();
		Obj head = obj.isObj("chr") ? (Obj)((ChrObj)obj).getHead() : null;
		if (head != null && head.isObj("chars") && obj.getFldOwner() == null) {
			((CharsObj)head).getText().insert(text, pos);
			pos += text.length();
		} else {
			ChrObj chr = ChrObj.newChrObj(obj.getObjValue("chrfmt"), new jet.util.CharBuf(text));
			((ParObj)obj.getOwner()).insert(chr, obj);
			pos = 0;
		}
		undoStack.beginRecording();
		Crack end = new Crack(textHolder);
		end.set(obj, pos);
		undoStack.beginInsertRange(start, end);
		undoStack.addPendingSelection();
		undoStack.flushPending();
		textHolder.set(end);
		refresh();
	}

	/** A field's text has changed; the text is laid out and painted again. */
	public void fieldUpdated(FieldDest fieldDest, boolean reformulate) {
		refresh();
	}
}
