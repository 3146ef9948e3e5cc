package jet.textobj;

import java.awt.Graphics;

/**
 * The component that shows and edits a TextobjHolder; the holder draws into its buffer image and
 * asks the container to bring it to the screen.
 */
public interface TextobjContainer {
	public Graphics getGraphics();

	/** Copies the whole buffer image to the screen. */
	public void repaintImage();

	/** Copies one rectangle of the buffer image to the screen. */
	public void repaintImage(int x, int y, int width, int height);

	public void fieldAdded(FieldDest fieldDest);

	public void fieldRemoved(FieldDest fieldDest);

	/** A format property (such as chrfmt.b) has changed through undo or redo. */
	public void propChanged(String propName);

	/** An editing action has been recorded for undo. */
	public void notifyAction();
}
