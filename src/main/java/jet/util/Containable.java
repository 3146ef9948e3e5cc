package jet.util;

import java.util.Vector;

/**
 * A tree node that holds children, as TreeIterater walks them.
 */
public interface Containable {
    public Vector getChildren();
}
