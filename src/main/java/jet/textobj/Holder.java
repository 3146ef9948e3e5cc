/*
 * Rectangular block in a tree of text layout blocks, holding an absolute position and size, inner
 * margins, a parent link, its children in a DLLBuf, and prev/next links so it can itself sit in a
 * parent's list. Every move goes through translate, which shifts the whole subtree by the same
 * delta, so children stay in document coordinates. Painting and caret placement recurse into
 * children, and ancestor lookups walk the parent chain that the insert, append and add methods
 * set.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * テキストのレイアウト階層（行、段落、ページなど）を構成する矩形ブロックのハンドル。<br>
 * 子ハンドルを双方向リストで保持する。<br>
 */

public class Holder implements DLLBufable, DblLinkable {
	/**
	 * Children hold absolute document coordinates too, so change x and y only through setLocation,
	 * moveTo or setBounds, which move the subtree together.
	 */
	protected int x; //ドキュメント上の左上の位置 
	protected int y; //ドキュメント上の左上の位置 

	/** 現在の表示のブロックで、表示可能範囲 */
	protected int width;
	/** 現在の表示のブロックで、表示可能範囲 */
	protected int height;

	/** 表示範囲（テキスト文字）ブロック構造で、レイアウト描画有効領域 */
	protected int top;
	/**
	 * left, bottom and right belong with top; setInsets writes all four together and getInsets
	 * returns them in a new Insets, so editing that object leaves this block unchanged.
	 */
	protected int left;
	protected int bottom;
	protected int right;

	Holder parent;
	/** 階層下レベルのブロックリスト
	 * （テキストの行->段落->ページ->テキスト）
	 *  チェイン形式のリストアクセス保持
	 */
	DLLBuf children = new DLLBuf();
	public ChrMtrcTmpl mtrcTmpl;
	boolean modified = false;
	public int markStartPos;
	public int marksize;
	static Color defaultColor = Color.black;
	public Color norBkground = Color.white;
	public boolean nowMark;
	boolean enabled = true;
	/** レイアウト処理の結果状態（0 は継続） */
	int layoutStatus = 0;
	public boolean layoutOk;

	// 表示可能範囲設定
	public final void setInsets(Insets insets) {
		top = insets.top;
		left = insets.left;
		bottom = insets.bottom;
		right = insets.right;
	}

	public final void setInsets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public final Insets getInsets() {
		return new Insets(top, left, bottom, right);
	}

	/**
	 * Linear scan that returns the first frame overlapping rect, or null when frames is null or
	 * none overlaps; every element must be a Holder or the cast fails.
	 */
	public Holder getIntersectFrame(Rectangle rect, DLLBuf frames) {
		if (frames == null) return null;
		for (int i = 0; i < frames.size(); i++) {
			Holder t = (Holder) frames.objAt(i);
			if (intersects(rect, t))
				return t;
		}
		return null;
	}

	public Holder getIntersectFrame(int x, int y, int w, int h, DLLBuf frames) {
		if (frames == null) return null;
		for (int i = 0; i < frames.size(); i++) {
			Holder t = (Holder) frames.objAt(i);
			if (intersects(x, y, w, h, t))
				return t;
		}
		return null;
	}

	public Image getBufImage() {
		return getTextobjHolder().bufImage;
	}

	public void drawBufBkground(ExtGraphics g, Color color, int x, int y, int w, int h) {
	}

	DblLinkable prev = null;
	DblLinkable next = null;

	public DblLinkable getPrev() {
		return prev;
	}

	public void setPrev(DblLinkable prev) {
		this.prev = prev;
	}

	// 物理的なサイズの設定
	public final void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public final void setSize(Dimension size) {
		width  = size.width;
		height = size.height;
	}

	public final Dimension getSize() {
		return new Dimension(width, height);
	}

	// 指定された矩形とハンドルの領域が重なるか
	public final boolean intersects(int x, int y, int w, int h, Holder holder) {
		return (x + w > holder.x && y + h > holder.y &&
				x < holder.x + holder.width && y < holder.y + holder.height);
	}

	public final boolean intersects(Rectangle rect, Holder holder) {
		return (rect.x + rect.width > holder.x && rect.y + rect.height > holder.y &&
				rect.x < holder.x + holder.width && rect.y < holder.y + holder.height);
	}

	public void doLayout() {
		layoutOk = false;
	}

	public void remove(DblLinkable child) {
		remove(child, false);
	}

	/**
	 * 子ハンドルを削除する。<br>
	 * removeEmpty が true で空になった場合は、親からも自身を削除する。<br>
	 */
	public void remove(DblLinkable child, boolean removeEmpty) {
		// With removeEmpty set, emptiness cascades upward: a block left without children removes
		// itself from its parent, and so on until an ancestor still has children or the root is
		// reached.
		children.remove(child);
		if (removeEmpty && isEmpty() && getParent() != null)
			getParent().remove(this, true);
	}

	public String toString() {
		String className = getClass().getName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return (className + "@" + hashCode() +
			" [" + x + "," + y + "," + width + "," + height + "]");
	}

	public Object objAt(int index) {
		return children.objAt(index);
	}

	/**
	 * このハンドルと子ハンドルを平行移動する。<br>
	 */
	protected void translate(int x, int y) {
		this.x += x;
		this.y += y;
		for (int i = 0; i < children.size(); i++) {
			Holder child = (Holder) children.objAt(i);
			child.translate(x, y);
		}
	}

	public void verify() {
	}

	public void insert(DblLinkable child, DblLinkable ref) {
		children.insert(child, ref);
		((Holder) child).setParent(this);
	}

	public void insert(DblLinkable child) {
		children.insert(child);
		((Holder) child).setParent(this);
	}

	public void insert(DblLinkable child, int index) {
		children.insert(child, index);
		((Holder) child).setParent(this);
	}

	public void append(DblLinkable child, DblLinkable ref) {
		children.append(child, ref);
		((Holder) child).setParent(this);
	}

	public DblLinkable getTail() {
		return children.getTail();
	}

	public void append(DblLinkable child) {
		children.append(child);
		((Holder) child).setParent(this);
	}

	public void drawRawBkground(ExtGraphics g, Color color, int x, int y, int w, int h) {
		// Coordinates arrive in document space and are converted by subtracting the graphics
		// offsets; without a colour the same region of the text object's background image is
		// copied to the same place, and nothing is drawn when there is no image.
		Graphics g0 = g.getGraphics();
		if (color != null) {
			g0.setColor(color);
			g0.fillRect(x - g.getOffX(), y - g.getOffY(), w, h);
		} else {
			TextobjHolder holder = getTextobjHolder();
			if (holder.bkImage != null) {
				g0.drawImage(holder.bkImage,
					x - g.getOffX(),
					y - g.getOffY(),
					x + w - g.getOffX(),
					y + h - g.getOffY(),
					x - g.getOffX(),
					y - g.getOffY(),
					x + w - g.getOffX(),
					y + h - g.getOffY(),
					(Component) holder.owner);
			}
		}
	}

	// ノードの位置の移動処理
	public final void setLocation(Point point) {
		// Moves by the difference from the current position, so going from x=10 to point.x=25
		// shifts the block and all its children right by 15.
		translate(point.x - x, point.y - y);
	}

	public final Point getLocation() {
		return new Point(x, y);
	}

	public final void setLocation(int newX, int newY) {
		translate(newX - x, newY - y);
	}

	/**
	 * クリップ領域と重なる子ハンドルを描画する。
	 */
	public void paintBetween(int from, int to, ExtGraphics g) {
		Rectangle t = g.getClipBounds();
		for (int i = 0; i < children.size(); i++) {
			Holder child = (Holder) children.objAt(i);
			if (intersects(t.x, t.y, t.width, t.height, child))
				child.paint(g);
		}
	}

	public void add(DblLinkable child) {
		children.add(child);
		((Holder) child).setParent(this);
	}

	public DblLinkable getNext() {
		return next;
	}

	public void setNext(DblLinkable next) {
		this.next = next;
	}

	public void replace(DblLinkable child, DblLinkable other) {
		children.replace(child, other);
		((Holder) child).setParent(this);
	}

	public int indexOf(Object o) {
		return children.indexOf(o);
	}

	public int indexOf(Object o, int level) {
		return children.indexOf(o, level);
	}

	public DLLBuf split(DblLinkable child) {
		return children.split(child);
	}

	// ブロックの矩形を設定する
	public final void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public DblLinkable getHead() {
		return children.getHead();
	}

	public final void setBounds(int x, int y, int w, int h) {
		// Location first, because translate moves the children; setSize then changes only this
		// block's own width and height.
		setLocation(x, y);
		setSize(w, h);
	}

	public final Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public boolean isTail() {
		if (next != null) return false;
		return true;
	}

	public void removeAll() {
		children.removeAll();
	}

	/**
	 * このハンドルから親ノードをたどり、ページハンドルを取得する。<br>
	 *
	 * @return 該当するページハンドル、見つかなかった場合はnull
	 **/
	public PageHolder getPageHolder() {
		Holder p;
		// The loop tests this block first, so a PageHolder returns itself; reaching a null parent
		// ends the walk and null is returned.
		for (p = this; !(p instanceof PageHolder);) {
			p = p.getParent();
			if (p == null) break;
		}
		return (PageHolder) p;
	}

	// 親ノードをたどり、テキストオブジェクトハンドルを取得する
	public TextobjHolder getTextobjHolder() {
		Holder p;
		for (p = this; !(p instanceof TextobjHolder);) {
			p = p.getParent();
			if (p == null) break;
		}
		return (TextobjHolder) p;
	}

	public boolean isHead() {
		if (prev != null) return false;
		return true;
	}

	public void drawBkground(ExtGraphics g, Color color, int x, int y, int w, int h) {
		drawRawBkground(g, color, x, y, w, h);
	}

	/**
	 * コンストラクタ. 親ノードを持つ場合に使用する.
	 * @param p 親ノード
	 */
	public Holder(Holder p) {
		parent = p;
		nowMark = false;
	}

	public Holder() {
		parent = null;
		nowMark = false;
	}

	/**
	 * 指定された色の補色を返す.
	 */
	public static Color getComplementaryColor(Color color) {
		// Each channel is inverted and the result is opaque, so (255, 0, 64) becomes (0, 255,
		// 191).
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
	}

	/**
	 * クリップ領域と重なる子ハンドルを描画する．
	 * クリップ領域が空の場合はすべての子ハンドルを描画する．
	 */
	public void paint(ExtGraphics g) {
		Rectangle clip = g.getClipBounds();
		for (int i = 0; i < children.size(); i++) {
			Holder child = (Holder) children.objAt(i);
			if (clip.width == 0 || clip.height == 0  ||
				intersects(clip.x, clip.y, clip.width, clip.height, child)) {
				child.paint(g);
			}
		}
	}

	public final Holder getParent() {
		return parent;
	}

	public final void setParent(Holder parent) {
		this.parent = parent;
	}

	public boolean moveCaretToPoint(int px, int py, Caret caret) {
		// Only a point inside this block is passed on; children are asked in list order and the
		// first that accepts wins, so this base version returns true only through a subclass
		// override further down.
		if (!getBounds().contains(px, py)) {
			return false;
		}
		Holder child;
		for (child = (Holder) children.getHead(); child != null;
			child = (Holder) child.getNext()) {
			if (child.moveCaretToPoint(px, py, caret)) {
				return true;
			}
		}
		return false;
	}

	public int size() {
		return children.size();
	}

	public boolean isAdded() {
		return (!children.isEmpty());
	}

	// デバッグ時に、ハンドルの階層をインデント付きで出力する
	public void dump(int indent) {
		// Does nothing unless JDebug.DEBUG is set; each level adds four spaces before the block's
		// toString text.
		if (JDebug.DEBUG) {
			String spt = "";
			for (int i = 0; i < indent; i++)
				spt = spt + "    ";
			JDebug.INFO(spt + this);
			for (int i = 0; i < children.size(); i++) {
				Holder child = (Holder) children.objAt(i);
				child.dump(indent + 1);
			}
		}
	}

	// ノードの位置の移動処理
	protected void moveTo(int x, int y) {
		translate(x - this.x, y - this.y);
	}

	public boolean hasChildren() {
		return (!children.isEmpty());
	}

	public Graphics getBufGraphics() {
		if (getTextobjHolder().bufImage == null) {
			return null;
		}
		return getTextobjHolder().bufImage.getGraphics();
	}
}
