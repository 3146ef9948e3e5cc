package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A lightweight component drawn on a paint board: whether it erases its background, and where it
 * lies in the board's coordinates.
 */
public interface TransparentPeer
{
    public boolean hasEraser();

    public Rectangle mapBoundsToBoard();
}
