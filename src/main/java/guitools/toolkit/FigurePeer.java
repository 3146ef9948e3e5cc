package guitools.toolkit;

import java.awt.Graphics;

/**
 * A figure painted in two passes: the interior first, the shape (outline and content) over
 * everything painted in between.
 */
public interface FigurePeer
{
    public void paintInterior(Graphics g);

    public void paintShape(Graphics g);
}
