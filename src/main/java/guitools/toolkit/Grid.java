package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A container that aligns its children to a grid.
 */
public interface Grid
{
    public void alignRect(Rectangle rect);
}
