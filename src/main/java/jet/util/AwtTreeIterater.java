package jet.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Walks a tree of AWT components.
 */
public class AwtTreeIterater {
    /**
     * Removes every component below the given one, deepest first, so that a closed window's
     * components no longer hold each other.
     */
    public static void clearAwtTree(Component component) {
        if (!(component instanceof Container))
            return;
        Container container = (Container)component;
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
            clearAwtTree(children[i]);
        container.removeAll();
    }
}
