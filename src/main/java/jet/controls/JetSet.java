/*
 * Keeps its children in one Vector and keeps each child's parent link in step with it, so an
 * object moved in is first taken out of its old container.
 */
package jet.controls;

import java.util.Vector;

/**
 * A JetObject that holds an ordered set of child objects.
 */
public class JetSet extends JetObject implements JetContainable {
    private Vector children = new Vector();

    public JetSet() {
    }

    public JetObject add(JetObject obj) {
        return add(obj, -1);
    }

    /**
     * The object leaves its old container first; index -1 appends.
     */
    public JetObject add(JetObject obj, int index) {
        JetContainable old = obj.getParent();
        // Already a child: nothing moves and index is ignored, so no duplicate entry appears.
        if (old == this)
            return obj;
        if (old != null)
            old.remove(obj);
        if (index == -1)
            children.addElement(obj);
        else
            children.insertElementAt(obj, index);
        obj.setParent(this);
        return obj;
    }

    public JetObject remove(JetObject obj) {
        children.removeElement(obj);
        obj.setParent(null);
        return obj;
    }

    public Vector getChildren() {
        return children;
    }

    public void broadcast(JetObject hint, int tag) {
        for (int i = 0; i < children.size(); i++) {
            JetObject o = (JetObject) children.elementAt(i);
            // Only container children are reached, and the hint object itself is skipped.
            if (o != hint && o instanceof JetContainable)
                ((JetContainable) o).broadcast(hint, tag);
        }
    }
}
