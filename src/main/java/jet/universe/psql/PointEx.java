package jet.universe.psql;

import java.awt.Point;

/**
 * The span of a reference in the text of a file query: x is the position of its marker, y the
 * position after its end. id is true for a ':' reference and false for an '@' one.
 */
public class PointEx extends Point
{
    public boolean id = false;

    public PointEx()
    {
    }

    public PointEx(Point pt)
    {
        super(pt);
    }
}
