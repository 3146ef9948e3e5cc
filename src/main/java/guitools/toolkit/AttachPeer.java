package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A component that can be attached to a Guideline, by its bounds on the board.
 */
public interface AttachPeer
{
    public Rectangle mapBoundsToBoard();
}
