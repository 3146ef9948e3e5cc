package jet.controls;

import java.util.Vector;

import jet.util.Containable;

/**
 * A JetObject that holds child objects. The children are the live vector, and an object lives in
 * one container at a time.
 */
public interface JetContainable extends Containable {
    public JetObject add(JetObject obj);
    public JetObject remove(JetObject obj);
    public Vector getChildren();
    public void broadcast(JetObject hint, int tag);
}
