package guitools.toolkit;

import java.awt.Point;

/**
 * The container a Guideline lies in, mapping its coordinates to and from the board.
 */
public interface GlContainerPeer
{
    public Point mapToBoard(int x,int y);

    public Point mapToComp(int x,int y);
}
