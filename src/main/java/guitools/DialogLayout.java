/*
 * Places each child at a rectangle given in dialog units, converted to pixels from the parent's
 * font: one horizontal unit is a quarter of the average character width and one vertical unit an
 * eighth of the font height. setShape stores a copy of each rectangle, and layoutContainer and
 * both preferredLayoutSize methods pass the stored shape or overall size through scaleRectangle
 * using the same two font measures. The add and remove callbacks do nothing, so only children
 * given a shape through setShape are ever moved.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Lays out components at fixed shapes given in dialog units, scaled by the
 * container's average character width and font height.
 */
public class DialogLayout implements LayoutManager {
	/**
	 * Maps each component to its own copy of its unscaled shape, so callers cannot change a stored
	 * shape in place.
	 */
	private Hashtable shapes = new Hashtable();
	private int layoutWidth;
	private int layoutHeight;

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public DialogLayout(Dimension size) {
		this(size.width, size.height);
	}

	public DialogLayout(int width,int height) {
		setLayoutSize(width,height);
	}

	public void setShape(Component comp,int x,int y,int width,int height) {
		shapes.put(comp,new Rectangle(x,y,width,height));
	}

	public void setShape(Component comp,Rectangle shape) {
		shapes.put(comp,new Rectangle(shape));
	}

	// Returns a copy of the shape of the given component.
	public Rectangle getShape(Component comp) {
		Rectangle shape = (Rectangle)shapes.get(comp);
		if (shape != null)
			return new Rectangle(shape);
		else
			return null;
	}

	@Override
	public void addLayoutComponent(String name,Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * For example, with an average character width of 7 and a font height of 16, a shape at x 40,
	 * y 24 becomes x 70, y 48; each result is truncated to int.
	 */
	private void scaleRectangle(Rectangle r,float f1,float f2) {
		r.x = (int)((float)(r.x)*f1/4f);
		r.y = (int)((float)(r.y)*f2/8f);
		r.width = (int)((float)(r.width)*f1/4f);
		r.height = (int)((float)(r.height)*f2/8f);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Without a font there are no metrics to scale by, so the current size is reported; insets
		// are never added to the result.
		if (parent.getFont() == null)
			return parent.getSize();
		else {
			Rectangle r = new Rectangle(0,0,layoutWidth,layoutHeight);

			scaleRectangle
			(r
					, averageCharWidth(parent)
					, fontHeight(parent)
					);
			return new Dimension(r.width,r.height);
		}
	}

	public void setLayoutSize(int width,int height) {
		layoutWidth = width;
		layoutHeight = height;
	}

	@Override
	public void layoutContainer(Container parent) {
		int compCount = parent.getComponentCount();

		if (compCount > 0) {
			float charWidth = averageCharWidth(parent);
			float fontHeight = fontHeight(parent);
			Insets insets = parent.getInsets();

			// One rectangle is refilled from each stored shape, so the stored dialog-unit values
			// are never scaled themselves.
			Rectangle r = new Rectangle();
			for (int index = 0; index < compCount; index++) {
				Component comp = parent.getComponent(index);
				Rectangle shape = (Rectangle)shapes.get(comp);
				if (shape != null) {
					r.x = shape.x;
					r.y = shape.y;
					r.height = shape.height;
					r.width = shape.width;

					scaleRectangle
					(r
							, charWidth
							, fontHeight
							);
					// Only the origin is shifted by the insets; the size comes straight from the
					// scaled shape.
					comp.setBounds
					(  r.x + insets.left
							, r.y + insets.top
							, r.width
							, r.height
							);
				}
			}
		}
	}

	public Dimension getLayoutSize() {
		return new Dimension(layoutWidth,layoutHeight);
	}

	public Dimension preferredLayoutSize(Container parent,Component child) {
		if (parent.getFont() == null)
			return child.getSize();
		else {
			// getShape returns a copy, so scaling it in place leaves the stored shape untouched.
			Rectangle r = getShape(child);
			if (r == null)
				return child.getSize();

			scaleRectangle
			(r
					, averageCharWidth(parent)
					, fontHeight(parent)
					);
			return new Dimension(r.width,r.height);
		}
	}

	private float fontHeight(Container parent) {
		FontMetrics fm = parent.getFontMetrics(parent.getFont());
		// The height is at least 12/5 of the average width: an average of 6 gives 14.4 even when
		// ascent plus descent is 13.
		return Math.max
				( (float)fm.getMaxAscent()+(float)fm.getMaxDescent()
				, averageCharWidth(parent)*12f/5f
				);
	}

	private static String printables = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Averages over all 62 letters and digits in printables rather than over one glyph.
	 */
	private float averageCharWidth(Container parent) {
		return
		(float)parent.getFontMetrics(parent.getFont()).stringWidth
		(printables)/(float)printables.length();
	}
}
