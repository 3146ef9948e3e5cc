package guitools.toolkit;

import java.awt.Point;

/**
 * A container guide lines can lie in, mapping their positions to and from the board.
 */
public class GuidelineContainer extends TContainer implements GlContainerPeer
{
    public Point mapToComp(int x,int y)
    {
        Point o = TPeerImpl.innerOrigin(this);
        return new Point(x - o.x,y - o.y);
    }
}
